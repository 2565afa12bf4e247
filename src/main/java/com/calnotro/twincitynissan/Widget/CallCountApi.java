/*
 * Posts the first execute() argument as json, together with the database name given at
 * construction, to the fixed endpoint on a background thread, and only logs the outcome. No
 * listener or dialog is involved. doInBackground returns null on every path, so onPostExecute
 * always logs a null response.
 */
package com.calnotro.twincitynissan.Widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

public class CallCountApi extends AsyncTask<String, Integer, String> {
    private Context context;
    private List<BasicNameValuePair> namePairs;
    private String db_name;

    public CallCountApi(Context context, String db_name) {
        this.context = context;
        this.db_name = db_name;
    }

    /**
     * This constructor leaves db_name null, so the db_name pair is built with a null value.
     */
    public CallCountApi(Context context) {
        this.context = context;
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
            // The body is only logged here; the method still falls through to return null.
            Log.d("result", "success" + result);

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
        Log.d("response", "result" + response);
    }
}
