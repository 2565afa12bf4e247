package com.calnotro.twincitynissan.Widget;

import android.content.Context;

/**
 * Reports that the customer opened a service-reminder notification (reminderClickedDetails).
 * Fire-and-forget like CallCountApi: the reply is only logged.
 */
public class ServiceReminderTrackApi extends CallCountApi {

    public ServiceReminderTrackApi(Context context, String db_name) {
        super(context, db_name);
    }
}
