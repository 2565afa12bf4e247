package com.calnotro.twincitynissan.Widget;

import android.content.Context;

import com.calnotro.twincitynissan.utils.SharedDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports that the customer viewed a deal (dealViewedCustomers). The id the server gives that
 * view is kept in pref "pushviewedcustomerid", which the deal screens send back with their
 * button-click tracking.
 */
public class PushNotificationTrackApi extends WebserviceFormPost {
    private static final int SUCCESS = 0;

    public PushNotificationTrackApi(Context context, String db_name) {
        super(context, db_name);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (response == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.optInt("resultCode", -1) == SUCCESS && obj.has("viewedCustomerID")) {
                SharedDataUtils.savePreferences(context, "pushviewedcustomerid", obj.getString("viewedCustomerID"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
