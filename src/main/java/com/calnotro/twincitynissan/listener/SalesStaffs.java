package com.calnotro.twincitynissan.listener;

/**
 * An entry of the sales representative list: either a department header (a section) or a staff
 * name.
 */
public interface SalesStaffs {
    boolean isSection();
}
