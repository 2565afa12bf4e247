/*
 * Fetches service history for a database name on a background thread and copies it into shared
 * preferences on the main thread. doInBackground posts db_name and the first execute() argument as
 * json to the fixed endpoint, then returns the body or null. onPostExecute passes the body to
 * processResult, which parses resultCode. On success it writes a flag, the record count and each
 * record's fields under fixed keys. Every record writes the same keys, so once the loop ends the
 * preferences hold the last record's values.
 */
package com.calnotro.twincitynissan.Widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    public class CallServiceHistoryApi extends AsyncTask<String, Integer, String> {
        private static final int SUCCESS = 0;
        private static final int FAILURE = 2;
        private DoProgressDialog miDialog;
        private Context context;
        private String db_name;
        private List<BasicNameValuePair> namePairs;
        /**
         * Raw JSON text of serviceHistoryDetails from the last successful response.
         */
        String values;
        JSONArray servicehistoryrecords;
        /**
         * Mirrors the serhisboolcheck preference: false after resultCode 0, true after 2, and
         * unchanged for any other code.
         */
        boolean valuesh;

        public CallServiceHistoryApi(Context context, String db_name) {
            this.context = context;
            this.db_name = db_name;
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

                // Callers must pass at least one argument, because params[0] is read without a
                // length check.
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
            // Reached after a caught failure; processResult then receives null, and anything it
            // throws beyond JSONException is caught in onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                processResult(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void processResult(String result){
            try {
                JSONObject obj = new JSONObject(result) ;
                // resultCode may arrive as a number or a string, since getString returns text for
                // either. Non-numeric text throws NumberFormatException, which skips the
                // JSONException catch and is caught in onPostExecute.
                int resultCode = Integer.parseInt(obj.getString("resultCode"));
                switch (resultCode) {
                    case SUCCESS:
                        // The failure flag is cleared before the details are checked, so it is
                        // cleared even when serviceHistoryDetails is absent.
                        valuesh= false;
                        SharedDataUtils.savePreferences(context,"serhisboolcheck",false);
                        if(obj.has("serviceHistoryDetails")){
                            values=obj.getString("serviceHistoryDetails");
                            Log.d("serviceHistoryDetails",values);
                            // The details are read twice, once as text and once as an array. The
                            // saved count is the number of records, for example 3 for a
                            // three-element array. An empty array saves 0 and the loop writes
                            // nothing more.
                            servicehistoryrecords = obj.getJSONArray("serviceHistoryDetails");
                            int count=servicehistoryrecords.length();
                            SharedDataUtils.savePreferences(context,"shcountcheck",count);
                            Log.d("servicehistoryrecords",Integer.toString(count));

                            List<String> vinlist = new ArrayList<>();
                            JSONArray array = new JSONArray(values);
                            // Each element is turned back into text and parsed again for every
                            // field. A missing key throws JSONException, which ends the loop and
                            // leaves the earlier records' writes in place.
                            for (int i = 0; i < array.length(); i++) {
                                Log.d("CallService",array.getString(i));
                                Log.d("CallService",new JSONObject(array.getString(i)).getString("LastName"));
                                Log.d("CallService",new JSONObject(array.getString(i)).getString("Email"));
                                Log.d("CallService",new JSONObject(array.getString(i)).getString("Phone"));
                                Log.d("CallService",new JSONObject(array.getString(i)).getString("RONumber"));
                                // Reads the first operation code, so an empty OperationCodes array
                                // throws here, before any of this record's fields are saved.
                                Log.d("CallService",new JSONArray(new JSONObject(array.getString(i)).getString("OperationCodes")).getString(0));
                                String Email =new JSONObject(array.getString(i)).getString("Email");
                                // The keys are fixed, so with two records every sh key ends up
                                // holding the second record's values.
                                SharedDataUtils.savePreferences(context,"shemail",Email);
                                String Vin =new JSONObject(array.getString(i)).getString("VehicleVin");
                                vinlist.add(Vin);
                                String rodate =new JSONObject(array.getString(i)).getString("RODate");
                                SharedDataUtils.savePreferences(context,"shrodate",rodate);
                                String ronumber =new JSONObject(array.getString(i)).getString("RONumber");
                                SharedDataUtils.savePreferences(context,"shronumber",ronumber);
                                String invoicedate =new JSONObject(array.getString(i)).getString("InvoiceDate");
                                SharedDataUtils.savePreferences(context,"shinvoicedate",invoicedate);
                                String vmake =new JSONObject(array.getString(i)).getString("VehicleMake");
                                SharedDataUtils.savePreferences(context,"shvmake",vmake);
                                String vmodel =new JSONObject(array.getString(i)).getString("VehicleModel");
                                SharedDataUtils.savePreferences(context,"shvmodel",vmodel);
                                String vyear =new JSONObject(array.getString(i)).getString("VehicleYear");
                                SharedDataUtils.savePreferences(context,"shvyear",vyear);
                                String Amount =new JSONObject(array.getString(i)).getString("ROAmount");
                                SharedDataUtils.savePreferences(context,"roamount",Amount);

                                // OperationDescriptions must hold an object with CODE1, CODE2 and
                                // CODE3; each code is parsed from a fresh copy.
                                String CODE1 =new JSONObject(new JSONObject(array.getString(i)).getString("OperationDescriptions")).getString("CODE1");
                                String CODE2 =new JSONObject(new JSONObject(array.getString(i)).getString("OperationDescriptions")).getString("CODE2");
                                String CODE3 =new JSONObject(new JSONObject(array.getString(i)).getString("OperationDescriptions")).getString("CODE3");

                                SharedDataUtils.savePreferences(context,"operadesc1",CODE1);
                                SharedDataUtils.savePreferences(context,"operadesc2",CODE2);
                                SharedDataUtils.savePreferences(context,"operadesc3",CODE3);

                            }


                            break;
                        }
                        // Ends the success case when serviceHistoryDetails is missing; the flag is
                        // the only preference written.
                        break;
                    // Codes other than 0 and 2 change neither the flag nor any preference.
                    case FAILURE:
                        valuesh= true;
                        SharedDataUtils.savePreferences(context,"serhisboolcheck",true);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
