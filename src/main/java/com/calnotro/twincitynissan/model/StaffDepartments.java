package com.calnotro.twincitynissan.model;

import com.calnotro.twincitynissan.listener.SalesStaffs;

/**
 * A department heading ("Sales", "Service", ...) between staff names in the sales-rep list.
 */
public class StaffDepartments implements SalesStaffs {

    private final String title;

    public StaffDepartments(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Always true: a department entry is a section heading.
     */
    @Override
    public boolean isSection() {
        return true;
    }
}
