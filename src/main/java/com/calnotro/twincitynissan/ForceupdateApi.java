package com.calnotro.twincitynissan;

import android.content.Context;

import com.calnotro.twincitynissan.Widget.WebserviceFormPost;
import com.calnotro.twincitynissan.utils.SharedDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the web service (forceUpdateStatus) whether an update is forced and which app version is
 * the latest, and stores both where MainActivity.forceupdatealertdialog() reads them.
 */
public class ForceupdateApi extends WebserviceFormPost {
    private static final int SUCCESS = 0;

    public ForceupdateApi(Context context, String db_name) {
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
            // Stored only on success, so a failed check keeps the previous answer.
            if (obj.optInt("resultCode", -1) == SUCCESS) {
                SharedDataUtils.savePreferences(context, "forceupdatebooleanvalue",
                        obj.optBoolean("forceUpdateStatus", false));
                SharedDataUtils.savePreferences(context, "latestappversionname",
                        obj.optString("androidVersionName", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
