/*
 * Follows the same background POST flow as CallAPI, but the database name can be chosen per task.
 * The db_name pair comes from remoteDatabaseName, which starts as the application's static name
 * and can be replaced by the three-argument constructor. The json pair comes from the first
 * execute() argument. onPostExecute closes the optional dialog and passes the body, or null after
 * a failure, to the listener.
 */
package com.calnotro.twincitynissan.Widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.utils.DoProgressDialog;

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

public class CallInventoryAPI extends AsyncTask<String, Integer, String> {

    private static final String TAG = "Call Api Response";
    private static final int SUCCESS = 0;
    private static final int FAILURE = 2;
    private CallAPIFinishedListener finishedListener;
    private boolean status = true;
    private DoProgressDialog miDialog;
    private Context context;
    private String requestURL;
    private List<BasicNameValuePair> namePairs;
    /**
     * Holds the response body read in doInBackground; it stays null if the request failed.
     */
    String result;
    /**
     * Set during construction before any constructor body runs. The three-argument constructor
     * overwrites it, and the other constructors keep the static value.
     */
    private String remoteDatabaseName = DealershipApplication.getAPIDatabaseName();

    /**
     * Takes CallAPI's listener type, which extends this class's listener, so the same callback
     * object serves both tasks.
     */
    public CallInventoryAPI(Context context, com.calnotro.twincitynissan.Widget.CallAPI.CallAPIFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
        this.context = context;
    }

    /**
     * A null name here makes doInBackground fall back to reading the application's static name at
     * request time.
     */
    public CallInventoryAPI(Context context, CallAPIFinishedListener finishedListener, String remoteDatabaseName) {
        this.finishedListener = finishedListener;
        this.context = context;
        this.remoteDatabaseName = remoteDatabaseName;
    }

    /**
     * Preset pairs are posted as given, so no db_name or json pair is added. A non-null requestURL
     * replaces the default endpoint.
     */
    public CallInventoryAPI(Context context, CallAPIFinishedListener finishedListener,
                            List<BasicNameValuePair> namePairs, String requestURL) {
        this.finishedListener = finishedListener;
        this.context = context;
        this.requestURL = requestURL;
        this.namePairs = namePairs;
    }

    /**
     * Sets no listener, so the response is discarded once the dialog closes; false suppresses the
     * dialog.
     */
    public CallInventoryAPI(Context context, boolean status) {
        this.status = status;
        this.context = context;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (status) {
            miDialog = new DoProgressDialog(context);
            miDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Runs only when there is a json argument or preset pairs; otherwise null is returned
        // without any request.
        if (params.length > 0 || namePairs != null) {
            try {
                String webserviceURL = "https://uat.dealer-api.example/api/WebserviceMasterController.php";
                String url = "";
                if (requestURL != null) {
                    url = requestURL;
                } else {
                    url = webserviceURL;
                }

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                if (namePairs == null) {

                    namePairs = new ArrayList<>();

                    if (remoteDatabaseName != null) {
                        namePairs.add(new BasicNameValuePair("db_name", remoteDatabaseName));
                    } else {
                        // This fallback needs context to be an Activity because of the cast.
                        DealershipApplication dealershipApplication = (DealershipApplication) ((Activity) context).getApplication();
                        String dbName = DealershipApplication.getAPIDatabaseName();
                        namePairs.add(new BasicNameValuePair("db_name", dbName));
                    }

                    namePairs.add(new BasicNameValuePair("json", params[0]));
                }

                httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
                // Execute HTTP Post Request
                HttpResponse response = httpClient.execute(httpPost);
                // The body is read whatever the HTTP status and is also kept in the result field.
                result = EntityUtils.toString(response.getEntity());

                return result;

            } catch (UnsupportedEncodingException e) {
                closeDialog();
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                closeDialog();
                e.printStackTrace();
            } catch (IOException e) {
                closeDialog();
                e.printStackTrace();
            }

        }
        return null;
    }

    private void closeDialog() {
        if (miDialog != null && miDialog.isShowing()) {
            miDialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            closeDialog();
            // The listener is null with the boolean constructor. An exception thrown by the
            // listener is caught and printed below.
            if (finishedListener != null)
                finishedListener.onTaskFinished(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base callback type; CallAPI's listener extends it.
     */
    public interface CallAPIFinishedListener {
        void onTaskFinished(String result);
    }
}
