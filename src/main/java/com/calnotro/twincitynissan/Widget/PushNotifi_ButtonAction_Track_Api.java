package com.calnotro.twincitynissan.Widget;

import android.content.Context;

/**
 * Reports which button (call, email, web) the customer pressed on a deal
 * (dealButtonClickedDetails). Fire-and-forget like CallCountApi: the reply is only logged.
 */
public class PushNotifi_ButtonAction_Track_Api extends CallCountApi {

    public PushNotifi_ButtonAction_Track_Api(Context context, String db_name) {
        super(context, db_name);
    }
}
