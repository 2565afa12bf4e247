package com.calnotro.twincitynissan.listener;

/**
 * Called by CallServiceReminderApi once the reminder details are stored, so the screen can show
 * them.
 */
public interface IServiceReminderApi {
    void updateViews();
}
