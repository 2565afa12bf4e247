package com.calnotro.twincitynissan.listener;

/**
 * The mail and call buttons of a staff row. Each passes the staff member's address or number.
 */
public interface StaffItemClickListener {
    void onMailListener(String mailID);

    void onCalllListener(String mobileNo);
}
