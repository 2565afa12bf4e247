/*
 * Runs one GetInfo request as a background task. onPreExecute may show a progress dialog.
 * doInBackground posts the request and writes the reply into the database and preferences on the
 * worker thread. onPostExecute then closes the dialog and passes the raw reply, or null, to the
 * listener on the main thread. The reply reaches the listener even when its resultCode reports
 * failure and nothing was stored.
 */
package com.calnotro.twincitynissan.Widget;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.utils.DoProgressDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the dealer's basic information (GetInfo) and stores it in the local tables the screens
 * read: basicinfo, hoursofoperation and staff (rows), privacy, collision_email and sales_no (one
 * value each). A table whose key is missing from the reply keeps its stored content. The dealer
 * website also goes to the default preference "DealerWebsite" used by the deal share text.
 */
public class GetBasicAPIDetails extends AsyncTask<String, Integer, String> {

    private static final String TAG = "GetBasicAPIDetails";
    private static final int SUCCESS = 0;
    /**
     * Keys whose value is a JSON array of row objects; each key names both the reply field and the
     * table it is written to.
     */
    private static final String[] ROW_TABLES = {"basicinfo", "hoursofoperation", "staff"};
    /**
     * Keys whose value is a single value; each is written as text to the table of the same name.
     */
    private static final String[] VALUE_TABLES = {"privacy", "collision_email", "sales_no"};

    private CallAPI.CallAPIFinishedListener finishedListener;
    private Context context;
    private boolean status;
    private DoProgressDialog miDialog;
    /**
     * Used only inside doInBackground, where it is rebuilt on every run.
     */
    private List<BasicNameValuePair> namePairs;

    /**
     * @param finishedListener gets the raw reply once it is stored, or null for none
     * @param status           shows a progress dialog meanwhile (context must then be an Activity)
     */
    public GetBasicAPIDetails(CallAPI.CallAPIFinishedListener finishedListener, Context context, boolean status) {
        this.finishedListener = finishedListener;
        this.context = context;
        this.status = status;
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
        try {
            String webserviceURL = "https://uat.dealer-api.example/api/WebserviceMasterController.php";
            JSONObject json = new JSONObject();
            json.put("webservice", "GetInfo");
            json.put("version", "0");

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(webserviceURL);
            namePairs = new ArrayList<BasicNameValuePair>();
            // The database name comes from the application, not from a constructor argument.
            namePairs.add(new BasicNameValuePair("db_name", DealershipApplication.getAPIDatabaseName()));
            namePairs.add(new BasicNameValuePair("json", json.toString()));

            httpPost.setEntity(new UrlEncodedFormEntity(namePairs));
            HttpResponse response = httpClient.execute(httpPost);
            String result = EntityUtils.toString(response.getEntity());
            // Storing runs here on the worker thread, before the reply is returned, so the
            // database is already updated when the listener is called.
            storeResult(result);
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // A reply that is not JSON, or a row that is not an object, ends here. The listener
            // then gets null even though the request itself succeeded.
            Log.e(TAG, "GetInfo reply not stored", e);
        }
        return null;
    }

    private void storeResult(String result) throws JSONException {
        JSONObject obj = new JSONObject(result);
        // A missing resultCode counts as -1, so only an explicit 0 stores anything.
        if (obj.optInt("resultCode", -1) != SUCCESS) {
            Log.d(TAG, "GetInfo resultCode " + obj.opt("resultCode"));
            return;
        }
        DatabaseHelper helper = DealershipApplication.getDatabaseHelper(context);
        for (String table : ROW_TABLES) {
            JSONArray array = obj.optJSONArray(table);
            // A missing or non-array key leaves that table as it was; an empty array is still
            // passed on, as an empty row list.
            if (array != null) {
                helper.insertDetails(table, rows(array));
            }
        }
        for (String table : VALUE_TABLES) {
            // has alone would accept a JSON null, and the second check keeps a null from being
            // written. getString turns a number such as 12 into "12".
            if (obj.has(table) && !obj.isNull(table)) {
                helper.insertDetail(table, obj.getString(table));
            }
        }
        String website = null;
        JSONArray basicInfo = obj.optJSONArray("basicinfo");
        // An empty or missing basicinfo array leaves website null, so the stored DealerWebsite
        // keeps its earlier value.
        if (basicInfo != null && basicInfo.length() > 0) {
            // As on the screens, the last basicinfo row wins.
            JSONObject row = basicInfo.getJSONObject(basicInfo.length() - 1);
            // Checking isNull first makes a JSON null give null here rather than text; a row with
            // no website key also gives null.
            website = row.isNull("website") ? null : row.optString("website", null);
        }
        if (website != null) {
            // apply updates the preference in memory at once and writes it to disk in the
            // background.
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                    .edit().putString("DealerWebsite", website).apply();
        }
    }

    /**
     * Each JSON object as a column → text map; a JSON null stays null.
     */
    private ArrayList<HashMap<String, String>> rows(JSONArray array) throws JSONException {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws if an element is not an object, which stops storing at that
            // point; tables handled earlier in storeResult stay written.
            JSONObject object = array.getJSONObject(i);
            HashMap<String, String> row = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null becomes a null map value rather than text; numbers, booleans and
                // nested objects or arrays arrive as their JSON text.
                row.put(key, object.isNull(key) ? null : object.getString(key));
            }
            rows.add(row);
        }
        return rows;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // miDialog is only set when status was true, so the null check covers the no-dialog case.
        if (miDialog != null && miDialog.isShowing()) {
            miDialog.dismiss();
        }
        if (finishedListener != null) {
            // Runs on the main thread; response is null after any network or parse failure.
            finishedListener.onTaskFinished(response);
        }
    }
}
