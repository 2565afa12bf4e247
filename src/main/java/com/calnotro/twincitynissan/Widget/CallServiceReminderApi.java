/*
 * Fetches one service-reminder record for a database name on a background thread and copies its
 * customer and vehicle fields into shared preferences. doInBackground posts db_name and the first
 * execute() argument as json to the fixed endpoint. onPostExecute hands the body to processResult.
 * processResult writes eight preference keys when resultCode is 0 and a values entry exists, then
 * calls the listener's updateViews.
 */
package com.calnotro.twincitynissan.Widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calnotro.twincitynissan.listener.IServiceReminderApi;
import com.calnotro.twincitynissan.utils.DoProgressDialog;
import com.calnotro.twincitynissan.utils.SharedDataUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CallServiceReminderApi extends AsyncTask<String, Integer, String> {
    private static final int SUCCESS = 0;
    private boolean status = true;
    private DoProgressDialog miDialog;
    private Context context;
    private String db_name;
    private List<BasicNameValuePair> namePairs;
    /**
     * A null listener makes the final updateViews call throw, and onPostExecute catches that
     * exception.
     */
    IServiceReminderApi iServiceReminderApi;

    public CallServiceReminderApi(Context context, String db_name, IServiceReminderApi iServiceReminderApi) {
        this.context = context;
        this.db_name = db_name;
        this.iServiceReminderApi = iServiceReminderApi;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpResponse response;
        try {
            String webserviceURL = "https://uat.dealer-api.example/api/WebserviceMasterController.php";

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(webserviceURL);
            namePairs = new ArrayList<BasicNameValuePair>();

            namePairs.add(new BasicNameValuePair("db_name", db_name));

            // Callers must pass at least one argument, because params[0] is read without a length
            // check.
            namePairs.add(new BasicNameValuePair("json", params[0]));

            httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
            // Execute HTTP Post Request
            response = httpClient.execute(httpPost);
            String result = EntityUtils.toString(response.getEntity());
            Log.d("Api call output", result);
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("error", e.getMessage());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.e("error", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("error", e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            // Exceptions other than JSONException and the null result of a failed request skip
            // updateViews and are caught and printed here.
            processResult(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void processResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // The code is read as text and then parsed, so "0" maps to SUCCESS. Any other code
            // writes nothing and goes straight on to updateViews.
            int resultCode = Integer.parseInt(obj.getString("resultCode"));
            switch (resultCode) {
                case SUCCESS:
                    if (obj.has("values")) {
                        // getString returns text whether values is a nested object or a string
                        // holding one, and that text is parsed again.
                        String values = obj.getString("values");
                        JSONObject object = new JSONObject(values);

                        // Each key is read and saved before the next one is read. A missing key,
                        // including a firstName key with different capitalisation, stops
                        // processing with the earlier keys already saved.
                        String firstName = object.getString("firstName");
                        SharedDataUtils.savePreferences(context, "srfname", firstName);
                        String LastName = object.getString("LastName");
                        SharedDataUtils.savePreferences(context, "srlname", LastName);
                        String Email = object.getString("Email");
                        SharedDataUtils.savePreferences(context, "sremail", Email);
                        String Phone = object.getString("Phone");
                        SharedDataUtils.savePreferences(context, "srphoneNumber", Phone);
                        String vehiclemake = object.getString("VehicleMake");
                        SharedDataUtils.savePreferences(context, "srmake", vehiclemake);
                        String vehiclemodel = object.getString("VehicleModel");
                        SharedDataUtils.savePreferences(context, "srmodel", vehiclemodel);
                        String vehicleyear = object.getString("VehicleYear");
                        SharedDataUtils.savePreferences(context, "sryear", vehicleyear);
                        String vehiclevin = object.getString("VehicleVin");
                        SharedDataUtils.savePreferences(context, "srvinno", vehiclevin);
                    }
                    break;

            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        // Runs even after a JSONException or a failed request (null result), so the listener may
        // see stale or partly updated preferences.
        iServiceReminderApi.updateViews();

    }

}
