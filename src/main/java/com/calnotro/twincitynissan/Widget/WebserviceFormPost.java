package com.calnotro.twincitynissan.Widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts db_name and the json argument as a form to the web service off the main thread and
 * returns the reply text, or null when the request fails; subclasses read it in onPostExecute.
 */
public abstract class WebserviceFormPost extends AsyncTask<String, Integer, String> {
    protected final Context context;
    private final String db_name;

    protected WebserviceFormPost(Context context, String db_name) {
        this.context = context;
        this.db_name = db_name;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpPost httpPost = new HttpPost("https://uat.dealer-api.example/api/WebserviceMasterController.php");
            List<BasicNameValuePair> namePairs = new ArrayList<BasicNameValuePair>();
            namePairs.add(new BasicNameValuePair("db_name", db_name));
            namePairs.add(new BasicNameValuePair("json", params[0]));
            httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
            String result = EntityUtils.toString(new DefaultHttpClient().execute(httpPost).getEntity());
            Log.d(getClass().getSimpleName(), result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
