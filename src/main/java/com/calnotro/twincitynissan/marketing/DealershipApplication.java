package com.calnotro.twincitynissan.marketing;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.Widget.GetBasicAPIDetails;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The application object (the manifest's Application class). It holds the one Volley request
 * queue, the dealer database name used by every web service call, and small process-wide values
 * the screens hand to each other.
 */
public class DealershipApplication extends Application {

    private static final String TAG = DealershipApplication.class.getSimpleName();

    /**
     * The dealer's database name; every web service call names it as db_name or in its json.
     */
    public static String Db_name = "TCNissan";

    /**
     * Root folder for the files the app writes (staff image cache). Set when the application is
     * created.
     */
    public static String STORAGE_ROOT_PATH;

    // Inventory web service actions (sent as "webservice" by inventory/* and Widget/CallInventoryAPI).
    public static final String INV_GET_MAKE = "getInventoryMake";
    public static final String INV_GET_MODEL = "getInventoryModel";
    public static final String INV_GET_YEAR = "getInventoryYear";
    public static final String INV_GET_YEAR_ALL = "getInventoryYearAll";
    public static final String INV_GET_BODYTYPE = "getInventoryBodyType";
    public static final String INV_GET_TRIM = "getInventoryTrim";
    public static final String INV_REQUEST_INFO = "SubmitRequestInfo";
    public static final String GET_INVENTORY = "getInventoryAll";
    public static final String GET_INVENTORY_BY_STOCK = "getInventoryByStock";
    public static final String GET_INVENTORY_OTHERS = "getInventoryOthers";

    /**
     * Id of the channel the push service posts on (NotificationCompat.Builder.setChannelId("3")).
     */
    private static final String NOTIFICATION_CHANNEL_ID = "3";

    private static DealershipApplication mInstance;
    private static String apiDatabaseName = Db_name;

    private static String vehiclePath;
    private static String path1, path2, path3, path4, path5;
    private static final HashMap<String, Boolean> homeStatus = new HashMap<>();
    private static final HashMap<String, Integer> salesRepPosition = new HashMap<>();

    /**
     * Screen events logged through firebaseAnalytics; clearAnalyticEvnets empties the list.
     */
    private static final List<String> analyticEvents = new ArrayList<>();

    private RequestQueue mRequestQueue;
    private String preferenceName = Db_name;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        File root = getExternalFilesDir(null);
        STORAGE_ROOT_PATH = (root != null ? root : getFilesDir()).getAbsolutePath();
        createNotificationChannel();
    }

    public static synchronized DealershipApplication getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Queues the request on the one application queue, tagged so it can be told apart.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * True when the active network can reach the internet.
     */
    public static boolean isConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showSnackBar(Context context, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Records a screen view. The events are kept in memory only; they are sent nowhere.
     */
    public static void firebaseAnalytics(Activity activity, String screenName) {
        String event = (activity != null ? activity.getClass().getSimpleName() : "") + ":" + screenName;
        synchronized (analyticEvents) {
            analyticEvents.add(event);
        }
        Log.d(TAG, "screen_view " + event);
    }

    public static void clearAnalyticEvnets() {
        synchronized (analyticEvents) {
            analyticEvents.clear();
        }
    }

    public static String getAPIDatabaseName() {
        return apiDatabaseName;
    }

    public void setDatabaseName(String databaseName) {
        apiDatabaseName = databaseName;
    }

    public void setPreferenceName(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    public String getPreferenceName() {
        return preferenceName;
    }

    /**
     * The database helper kept for this context's application (see DatabaseHelper.getHelper).
     */
    public static DatabaseHelper getDatabaseHelper(Context context) {
        return DatabaseHelper.getHelper(context);
    }

    /**
     * Fetches the dealer's basic information (GetInfo) and stores it in the local tables.
     */
    public static void storeBasicInformation(Context context) {
        new GetBasicAPIDetails(null, context, false).execute();
    }

    /**
     * Opens this app's store listing.
     */
    public static void rateMyApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * True when the SIM card is ready, so a call can be placed.
     */
    public static boolean checkSimCardStatus(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Returns the URL with its path and query percent-encoded (e.g. spaces in image names), or
     * null when it is not a valid URL.
     */
    public static String getEncodedURL(String urlString) {
        try {
            URL url = new URL(urlString);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                    url.getPath(), url.getQuery(), url.getRef());
            return uri.toASCIIString();
        } catch (Exception e) {
            Log.e(TAG, "getEncodedURL " + urlString, e);
            return null;
        }
    }

    public static String getDealerAddress() {
        return getBasicInfoValue("physicalAddress");
    }

    public static String getDealerLatitude() {
        return getBasicInfoValue("latitude");
    }

    public static String getDelaerLongitude() {
        return getBasicInfoValue("longitude");
    }

    /**
     * A column of the stored basicinfo table; as on the screens, the last row wins.
     */
    private static String getBasicInfoValue(String column) {
        ArrayList<HashMap<String, String>> rows = DatabaseHelper.getAllDetails("basicinfo");
        String value = null;
        if (rows != null) {
            for (HashMap<String, String> row : rows) {
                value = row.get(column);
            }
        }
        return value;
    }

    public static void setvehiclepath(String path) {
        vehiclePath = path;
    }

    public static String getvehiclepath() {
        return vehiclePath;
    }

    public static void setPath1(String path) {
        path1 = path;
    }

    public static void setPath2(String path) {
        path2 = path;
    }

    public static void setPath3(String path) {
        path3 = path;
    }

    public static void setPath4(String path) {
        path4 = path;
    }

    public static void setPath5(String path) {
        path5 = path;
    }

    public static void setHomeStatus(String key, boolean status) {
        homeStatus.put(key, status);
    }

    public static boolean getHomeStatus(String key) {
        Boolean status = homeStatus.get(key);
        return status != null && status;
    }

    public static void setSalesRepPostion(String key, int position) {
        salesRepPosition.put(key, position);
    }

    /**
     * The stored list position, or -1 when none was stored.
     */
    public static int getSalesRepPostion(String key) {
        Integer position = salesRepPosition.get(key);
        return position != null ? position : -1;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }
}
