package com.calnotro.twincitynissan.Widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

/**
 * Reports that the customer viewed a deal (dealViewedCustomers). The id the server gives that
 * view is kept in pref "pushviewedcustomerid", which the deal screens send back with their
 * button-click tracking.
 */
public class PushNotificationTrackApi extends AsyncTask<String, Integer, String> {
    private static final int SUCCESS = 0;
    private Context context;
    private String db_name;
    private List<BasicNameValuePair> namePairs;

    public PushNotificationTrackApi(Context context, String db_name) {
        this.context = context;
        this.db_name = db_name;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String learnMoreURL = "https://uat.dealer-api.example/api/WebserviceMasterController.php";

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(learnMoreURL);
            namePairs = new ArrayList<BasicNameValuePair>();
            namePairs.add(new BasicNameValuePair("db_name", db_name));
            namePairs.add(new BasicNameValuePair("json", params[0]));

            httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
            HttpResponse response = httpClient.execute(httpPost);
            String result = EntityUtils.toString(response.getEntity());
            Log.d("dealViewed", result);
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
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
