/*
 * Turns incoming push messages into stored messages and tappable system notifications, and keeps
 * the latest push token in preferences. onMessageReceived goes on only when the push flag
 * preference equals 1. generateNotification then parses the data map's message entry as JSON and
 * merges AlertID into it. handleReceivedMessage saves a DBMessage and posts a notification that
 * opens MainActivity. The static fields id, dbNotify and type are overwritten with each handled
 * message's values.
 */
package com.calnotro.twincitynissan.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calnotro.twincitynissan.MainActivity;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBMessage;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseMyMessage;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.utils.Constants;
import com.calnotro.twincitynissan.utils.SharedDataUtils;

import java.sql.Timestamp;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessagingService extends FirebaseMessagingService {

    private Context context;
    private static final String TAG = "MyFirebaseMsgService";
    public static String id,message,dbNotify,type,title;
    /**
     * Static, so one reference is shared by every instance of the service; handleReceivedMessage
     * replaces it from DatabaseManager.getInstance before each insert.
     */
    private static IDatabaseMyMessage databaseManager;
    private int pushFlag;

    /**
     * Called when a new push token is issued; stores it in the push token preferences.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SharedPreferences pushTokenPreferences = getSharedPreferences(Constants.MY_TOKEN_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pushTokenPreferences.edit();
        editor.putString(Constants.PREF_NOTIFICATION_TOKEN, token);
        editor.apply();
    }

    /**
     * Expects string keys id (an integer), message, db and type. Any missing key throws a
     * JSONException, which is caught at the end and stops the remaining steps: a payload without
     * type is still inserted, because the insert comes before type is read, but no notification is
     * posted.
     */
    public void handleReceivedMessage(JSONObject jobj, Context appcontext) {
        // One timestamp serves as both the created and the updated time of the new record.
        long currentTime= System.currentTimeMillis();
        Timestamp ts = new Timestamp(currentTime);
        Log.d("jobj", String.valueOf(jobj));
        String alertID;
        try {
            // The data map's AlertID, copied into the message JSON. A missing key yields "",
            // which sends the notification to the home route instead of the reminder route.
            alertID= String.valueOf(jobj.get("AlertID"));
        } catch (JSONException e) {
            e.printStackTrace();
            alertID="";
        }

        final DBMessage msg = new DBMessage();

        try {
            msg.setInventoryId(Integer.parseInt(jobj.getString("id")));
            id = jobj.getString("id");
            msg.setType("Android");
            msg.setDetails(jobj.getString("message"));
            msg.setCreatedAt(ts);
            msg.setUpdatedAt(ts);
            dbNotify = jobj.getString("db");

            databaseManager=DatabaseManager.getInstance(appcontext);

            databaseManager.insertMessage(msg);
            if (dbNotify != null && dbNotify.equals(DealershipApplication.getAPIDatabaseName())) {
                msg.setTitle("Maple Grove Motors");
            }
            type = jobj.getString("type");

            NotificationManager mNotificationManager = (NotificationManager) appcontext.getSystemService(appcontext.NOTIFICATION_SERVICE);
            Intent intent = new Intent(appcontext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("id", id);
            intent.putExtra("type", type);
            if(!alertID.equals("")){
                intent.putExtra(Constants.SERVICE_REMAINDER_ALERTID, alertID);
                intent.putExtra(Constants.PUSH_SERVICE_REMAINDER, true);
            }
            else {
                intent.putExtra(Constants.PUSH_HOME, true);
            }
            intent.putExtra("db", dbNotify);
            // The request code comes from the clock, so each notification gets its own
            // PendingIntent; a repeated code with FLAG_UPDATE_CURRENT would replace an earlier
            // intent's extras with these.
            PendingIntent contentIntent = PendingIntent.getActivity(appcontext, (int) System.currentTimeMillis(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // On releases with notification channels, the notification appears only if a channel
            // with id 3 is registered; priority and sound defaults matter only on older releases.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appcontext)
                    .setSmallIcon(R.drawable.push_47img)
                    .setColor(Color.parseColor("#318BDD"))
                    .setContentText(msg.getDetails())
                    .setContentIntent(contentIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg.getDetails()))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setChannelId("3")
                    .setDefaults(Notification.DEFAULT_SOUND);
            // The clock-based id keeps each message as its own notification instead of replacing
            // the previous one; the long is truncated to int, so uniqueness holds only in
            // practice.
            mNotificationManager.notify( (int) System.currentTimeMillis(), mBuilder.build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void generateNotification(Context appContext, RemoteMessage message) {
        // A push without a message entry (a notification payload only) has nothing to store.
        if (message.getData().get("message") == null) return;
        try {
            // org.json's put with a null value removes the key, so a data map without AlertID
            // leaves none in the JSON, and handleReceivedMessage falls back to an empty alert id.
            JSONObject messageJson = new JSONObject(message.getData().get("message"));
            messageJson.put("AlertID", message.getData().get("AlertID"));
            Map<String, String> params = message.getData();
            // The data map already held a message entry to get here, so this test always passes.
            if (params != null && params.size() > 0) {
                handleReceivedMessage(messageJson, appContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "From: " + message.getFrom());
        // Check if message contains a data object.
        if (message.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + message.getData());
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
        }

        context = getApplicationContext();

         // Read again on every message, so a change to the flag applies to the next push; only the
         // value 1 lets a notification through.
         pushFlag = SharedDataUtils.getPreferences(context, Constants.PUSH_NOTIFICATION_FLAG, 0);

        if (pushFlag == 1) {
            generateNotification(context, message);
        }
    }
}
