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

/**
 * Reports which button (call, email, web) the customer pressed on a deal
 * (dealButtonClickedDetails). Fire-and-forget: the reply is only logged.
 */
public class PushNotifi_ButtonAction_Track_Api extends AsyncTask<String, Integer, String> {
    private Context context;
    private String db_name;
    private List<BasicNameValuePair> namePairs;

    public PushNotifi_ButtonAction_Track_Api(Context context, String db_name) {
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
            return EntityUtils.toString(response.getEntity());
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
        Log.d("dealButtonClicked", "result" + response);
    }
}
