/*
 * Represents a selectable staff name as a SalesStaffs entry that is never a section. The name is
 * fixed at construction and the checked flag can change. The static comparator orders entries by
 * name regardless of case.
 */
package com.calnotro.twincitynissan.model;

import com.calnotro.twincitynissan.listener.SalesStaffs;

import java.util.Comparator;

public class StaffNames implements SalesStaffs{

    public final String staffName;
    public boolean checked;

    public String getStaffName() {
        return staffName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public StaffNames(String staffName) {
        this.staffName = staffName;

    }

    public StaffNames(String staffName, boolean checked) {
        this.staffName = staffName;
        this.checked = checked;
    }

    /**
     * Upper-cases both names and then compares them, so "ann" sorts before "Bob" because ANN is
     * less than BOB. A null name throws a NullPointerException.
     */
    public static Comparator<StaffNames> staffNamesComparator = new Comparator<StaffNames>() {
        @Override
        public int compare(StaffNames s1, StaffNames s2) {

            String staffName1 = s1.getStaffName().toUpperCase();
            String staffName2 = s2.getStaffName().toUpperCase();

            //ascending order
            return staffName1.compareTo(staffName2);
        }
    };

    @Override
    public boolean isSection() {
        // Always false, so no StaffNames object is ever treated as a section entry.
        return false;
    }
}
