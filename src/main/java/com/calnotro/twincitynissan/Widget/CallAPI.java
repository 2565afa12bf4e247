/*
 * Sends a form-encoded POST on a background thread and hands the raw response body to a listener
 * on the main thread. onPreExecute can show a progress dialog first. doInBackground posts either
 * the pairs given to the constructor or a pair built from the application's database name plus one
 * built from the first execute() argument. onPostExecute closes the dialog and reports the body,
 * or null after a failure, to the listener.
 */
package com.calnotro.twincitynissan.Widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

public class CallAPI extends AsyncTask<String, Integer, String> {

    private static final String TAG = "Call Api Response";
    /**
     * True by default, so every constructor except the boolean one shows the progress dialog.
     */
    private boolean status = true;
    private DoProgressDialog miDialog;
    private Context context;
    private String requestURL;
    private List<BasicNameValuePair> namePairs;
    private CallAPIFinishedListener finishedListener;

    public CallAPI(Context context, CallAPIFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
        this.context = context;
    }

    public CallAPI(Context context, CallAPIFinishedListener finishedListener,
                   List<BasicNameValuePair> namePairs, String requestURL) {
        this.finishedListener = finishedListener;
        this.context = context;
        this.requestURL = requestURL;
        this.namePairs = namePairs;
    }

    /**
     * Sets no listener, so the response is dropped once the dialog closes; passing false skips the
     * dialog entirely.
     */
    public CallAPI(Context context, boolean status) {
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
        // Needs either a json argument or preset pairs. With neither, no request is made and the
        // listener receives null.
        if (params.length > 0 || namePairs != null) {
            try {
                String webserviceURL = "https://uat.dealer-api.example/api/WebserviceMasterController.php";
                String url = "";
                // A URL given to the four-argument constructor replaces the default endpoint.
                if (requestURL != null) {
                    url = requestURL;
                } else {
                    url = webserviceURL;
                }
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                // Without preset pairs, the body is db_name, taken from the application's static
                // database name, plus json from params[0]. The Activity cast requires context to
                // be an Activity on this path.
                if (namePairs == null) {
                    namePairs = new ArrayList<>();
                    DealershipApplication dealershipApplication = (DealershipApplication) ((Activity) context).getApplication();
                    String dbName = DealershipApplication.getAPIDatabaseName();

                    namePairs.add(new BasicNameValuePair("db_name", dbName));
                    namePairs.add(new BasicNameValuePair("json", params[0]));
                }
                httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
                // Execute HTTP Post Request
                HttpResponse response = httpClient.execute(httpPost);
                // The whole body is read as text whatever the HTTP status, so an error page
                // reaches the listener as an ordinary string.
                String result = EntityUtils.toString(response.getEntity());
                Log.d("result", result);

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
        // Reached after any caught failure, or when neither input was supplied.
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
            // The listener is null when the boolean constructor was used.
            if (finishedListener != null) {
                finishedListener.onTaskFinished(response);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extends the inventory task's listener, so one callback object can be passed to both CallAPI
     * and CallInventoryAPI.
     */
    public interface CallAPIFinishedListener extends CallInventoryAPI.CallAPIFinishedListener {
        void onTaskFinished(String result);
    }
}
