/*
 * These Robolectric tests drive the account profile, the salesperson picker, push-token storage,
 * incoming push messages and notification-tap intents against the stub dealer server held by
 * TestApp. Each test builds real activities or a fresh NotificationMessagingService and clicks
 * views. It then waits with TestApp.waitFor or settle, because the app's requests finish
 * asynchronously. The checks read the stub's recorded requests, shared preferences, the local
 * database, posted notifications and started intents. The token saved by onNewToken in the first
 * test must come back as the "token" field of the profile request, so that call has to come before
 * the submit.
 */
package com.calnotro.twincitynissan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.MainActivity;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.ServiceReminder;
import com.calnotro.twincitynissan.TestApp;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.fragments.PushNotificationDealFragment;
import com.calnotro.twincitynissan.fragments.newsfragments.NewsTabview;
import com.calnotro.twincitynissan.fragments.settingsfragments.SalesPersonFragment;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.marketing.UserProfileActivity;
import com.calnotro.twincitynissan.model.StaffNames;
import com.calnotro.twincitynissan.pushnotification.NotificationMessagingService;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import dealerstub.DealerServer;

/** The account profile, the salesperson picker, the push token, push messages and notification taps. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePushJobsTest {

    /**
     * Shared stub from TestApp; each test clears it first, so lastRequest only ever returns
     * requests made by the current test.
     */
    private DealerServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestApp.server();
        // Without this clear, a request left over from an earlier test could satisfy a later
        // assertNull or waitFor by accident.
        server.clear();
        TestApp.online();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Overwrites all four fields on every call, so each row of the invalid table is checked
     * against a whole form rather than against text left over from the previous row.
     */
    private static void fill(UserProfileActivity activity, String first, String last, String phone, String email) {
        ((EditText) activity.findViewById(R.id.firstname)).setText(first);
        ((EditText) activity.findViewById(R.id.lastname)).setText(last);
        ((EditText) activity.findViewById(R.id.phoneUser)).setText(phone);
        ((EditText) activity.findViewById(R.id.emailUser)).setText(email);
    }

    /**
     * Returns the TextInputLayout's current error, or null when none is set; the caller wraps it
     * in String.valueOf, so a missing error fails as the text "null" rather than throwing.
     */
    private static CharSequence error(UserProfileActivity activity, int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }

    /**
     * Builds and creates a new service instance on every call. Anything the service remembers
     * between calls must therefore live in preferences or the database, which is what the push
     * test depends on.
     */
    private NotificationMessagingService service() {
        return Robolectric.buildService(NotificationMessagingService.class).create().get();
    }

    @Test
    public void accountInfoValidatesThenCreatesAndUpdatesTheUser() {
        // onNewToken keeps the token in the "pushtokenpref" preferences under
        // "notification_token"; the same value must later appear in the profile request.
        service().onNewToken("token-abc");
        assertEquals("token-abc", app.getSharedPreferences("pushtokenpref", Context.MODE_PRIVATE).getString("notification_token", null));

        // Reached from the first-launch prompt's OK.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The OK button of the first-launch dialog starts the profile screen, and that intent is
        // replayed so the activity gets the same extras as a real launch.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();

        // Each row holds the four field values, the id of the layout that should show the error
        // (as a string so it fits the String[][]), and the expected message. Each row breaks one
        // rule: an empty first name, an empty last name, a short phone number, an empty email, or
        // an email with no dot after the @.
        String[][] invalid = {
                {"", "Doe", "555-123-4567", "pat@example.com", "" + R.id.first_name_layout, app.getString(R.string.invalid_fname)},
                {"Pat", "", "555-123-4567", "pat@example.com", "" + R.id.last_name_layout, app.getString(R.string.invalid_lname)},
                {"Pat", "Doe", "555-123", "pat@example.com", "" + R.id.phone_number_layout, app.getString(R.string.invalid_phone_no)},
                {"Pat", "Doe", "555-123-4567", "", "" + R.id.email_layout, app.getString(R.string.email_noval)},
                {"Pat", "Doe", "555-123-4567", "pat@example", "" + R.id.email_layout, app.getString(R.string.ivalid_email)}};
        for (String[] form : invalid) {
            fill(activity, form[0], form[1], form[2], form[3]);
            activity.findViewById(R.id.submit).performClick();
            // parseInt turns the stored layout id back into an int so the error can be read from
            // that layout.
            assertEquals(form[5], String.valueOf(error(activity, Integer.parseInt(form[4]))));
        }
        // Gives any request the submits may have started time to reach the stub before asserting
        // that none was sent.
        TestApp.settle(500);
        assertNull(server.lastRequest("createOrUpdateProfile"));

        // The email is given in mixed case; the request is expected to carry it all in lower case.
        fill(activity, "Pat", "Doe", "555-123-4567", "Pat@Example.com");
        activity.findViewById(R.id.submit).performClick();
        // user_id stays 0 until the server's answer has been handled, so a non-zero value means
        // the create round trip is complete.
        assertTrue(TestApp.waitFor(() -> SharedDataUtils.getPreferences(app, "user_id", 0) != 0));
        Map<String, String> sent = server.lastRequest("createOrUpdateProfile");
        assertEquals("Pat", sent.get("firstName"));
        assertEquals("pat@example.com", sent.get("email"));
        assertEquals("555-123-4567", sent.get("phoneNumber"));
        assertEquals("token-abc", sent.get("token"));
        // No userId on the first submit, which is what makes this request a create.
        assertNull(sent.get("userId"));
        int userId = SharedDataUtils.getPreferences(app, "user_id", 0);
        List<DBUser> users = DatabaseManager.getInstance(app).listUsers();
        // Exactly one local user row, stored under the id the server returned; the in-memory
        // profile from Utils.getUser carries the same id.
        assertEquals(1, users.size());
        assertEquals(userId, users.get(0).getUser_id());
        assertEquals("" + userId, Utils.getUser(app).getProfile().get(0).getPersonalProfileUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After the profile is saved, a vehicle-profile fetch for the new user id follows.
        assertTrue(TestApp.waitFor(() -> server.lastRequest("getVehicleProfile") != null));
        assertEquals("" + userId, server.lastRequest("getVehicleProfile").get("userId"));

        // A second submit updates the same user.
        UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // A new profile screen fills its fields from the stored user.
        assertEquals("Pat", ((EditText) again.findViewById(R.id.firstname)).getText().toString());
        ((EditText) again.findViewById(R.id.addressUser)).setText("12 Main St");
        again.findViewById(R.id.submit).performClick();
        // The wait covers both the second request and the local address update, because the
        // request can reach the stub before the database row is rewritten.
        assertTrue(TestApp.waitFor(() -> server.requests().stream().filter(r -> "createOrUpdateProfile".equals(r.get("webservice"))).count() == 2
                && "12 Main St".equals(DatabaseManager.getInstance(app).listUsers().get(0).getPersonal_profile_address())));
        // This time the request carries the stored userId, and the row count stays at 1, so the
        // second submit updates the user rather than adding one.
        assertEquals("" + userId, server.lastRequest("createOrUpdateProfile").get("userId"));
        assertEquals(1, DatabaseManager.getInstance(app).listUsers().size());
    }

    @Test
    public void salespersonPickerListsStaffFromGetInfo() {
        TestApp.createProfile("Pat", "Doe", "555-123-4567", "pat@example.com");
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        activity.findViewById(R.id.et_salesperson).performClick();
        // Idling the main looper runs the pending fragment transaction that puts the picker in the
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container_layout);
        assertTrue(picker instanceof SalesPersonFragment);

        // Builds the expected names from the staff table: rows whose type is "sales" in any letter
        // case. A TreeSet makes the comparison ignore order and duplicates.
        TreeSet<String> sales = new TreeSet<>();
        for (HashMap<String, String> row : DatabaseHelper.getAllDetails("staff")) {
            if ("sales".equalsIgnoreCase(row.get("type"))) {
                sales.add(row.get("name"));
            }
        }
        ListView list = picker.getView().findViewById(R.id.lv_salesperson);
        TreeSet<String> listed = new TreeSet<>();
        // Starts at position 1, so adapter position 0 is left out of the comparison; only the
        // later rows must match the sales staff.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            listed.add(((StaffNames) list.getAdapter().getItem(i)).getStaffName());
        }
        // Requires at least two sales names, so the equality below is not met trivially by an
        // empty or single-entry list.
        assertTrue(sales.size() > 1);
        assertEquals(sales, listed);

        // Clicks the last row; performItemClick with a null view is enough to fire the picker's
        // listener.
        int position = list.getAdapter().getCount() - 1;
        String name = ((StaffNames) list.getAdapter().getItem(position)).getStaffName();
        list.performItemClick(null, position, position);
        assertEquals(name, ((EditText) activity.findViewById(R.id.et_salesperson)).getText().toString());
        // The header returning to "Account Info" shows that the picker closed after the pick.
        assertEquals("Account Info", ((TextView) activity.findViewById(R.id.headerText)).getText().toString());

        // The picker's header back goes back once: one main screen, and this screen closes.
        activity.findViewById(R.id.et_salesperson).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the intents started so far, so the checks below see only what the header back
        // button starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second poll returning null proves back started exactly one main screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        // Cancel leaves the same way.
        UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        again.findViewById(R.id.cancel).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void pushMessageIsStoredAndPostedWhenAllowed() {
        // The "message" entry carries a JSON string whose id, message text, db and type fields end
        // up as the notification text and tap extras. AlertID travels as its own data entry.
        RemoteMessage message = new RemoteMessage.Builder("dealer@fcm.example")
                .addData("message", "{\"id\":\"501\",\"message\":\"Your Rogue is due for service\",\"db\":\"TCNissan\",\"type\":\"Service Reminder\"}")
                .addData("AlertID", "501").build();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // With "push_noti" at 0, the message must not be posted as a notification.
        SharedDataUtils.savePreferences(app, "push_noti", 0);
        service().onMessageReceived(message);
        assertEquals(0, shadowOf(manager).size());

        SharedDataUtils.savePreferences(app, "push_noti", 1);
        service().onMessageReceived(message);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your Rogue is due for service", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The posted notification's channel must exist in the notification manager.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // The tap intent carries the JSON's id, type and db, plus AlertID under
        // "service_remainder_alertId", which are the same extras that tap() builds by hand.
        Bundle tap = shadowOf(notification.contentIntent).getSavedIntent().getExtras();
        assertEquals("501", tap.getString("id"));
        assertEquals("Service Reminder", tap.getString("type"));
        assertEquals("TCNissan", tap.getString("db"));
        assertEquals("501", tap.getString("service_remainder_alertId"));
        // The message table holds a single row after two deliveries of the same message, the first
        // made while notifications were off.
        try (Cursor stored = DealershipApplication.getDatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT details FROM message", null)) {
            assertTrue(stored.moveToFirst());
            assertEquals("Your Rogue is due for service", stored.getString(0));
            assertEquals(1, stored.getCount());
        }

        // A push without a message entry is passed over.
        service().onMessageReceived(new RemoteMessage.Builder("dealer@fcm.example").addData("AlertID", "502").build());
        assertEquals(1, shadowOf(manager).size());
    }

    /**
     * Builds the intent a notification tap opens; a null alertId leaves out the reminder extra so
     * the missing-id path can be tested. Idling lets fragment transactions commit before the
     * container is read.
     */
    private Fragment tap(String type, String id, String alertId) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("type", type).putExtra("id", id).putExtra("db", "TCNissan");
        if (alertId != null) {
            intent.putExtra("service_remainder_alertId", alertId);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * The progress spinner is recognised as a showing dialog whose class is exactly Dialog, which
     * leaves out AlertDialog and other subclasses.
     */
    private static boolean spinnerShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getClass() == Dialog.class && d.isShowing());
    }

    @Test
    public void notificationTapsOpenTheirScreens() {
        Fragment deal = tap("Deal", "101", null);
        assertTrue(deal instanceof PushNotificationDealFragment);
        TextView title = deal.getView().findViewById(R.id.dealTitle);
        assertTrue(TestApp.waitFor(() -> "Oil Change Special".contentEquals(title.getText())));
        assertEquals("101", server.lastRequest("GetDealDetails").get("dealId"));
        assertTrue(TestApp.waitFor(() -> server.lastRequest("dealViewedCustomers") != null));
        assertEquals("101", server.lastRequest("dealViewedCustomers").get("dealid"));
        // The view-tracking request must carry viewedFrom "3" for a deal opened from a tap.
        assertEquals("3", server.lastRequest("dealViewedCustomers").get("viewedFrom"));
        // Online booking opens the page and leaves no progress spinner over the deal.
        assertTrue(TestApp.waitFor(() -> !spinnerShown()));
        deal.getView().findViewById(R.id.onlineBooking).performClick();
        assertTrue(TestApp.waitFor(() -> shadowOf(deal.getActivity()).peekNextStartedActivity() != null));
        assertFalse(spinnerShown());
        // A deal no longer offered: the spinner closes, and share does nothing.
        Fragment gone = tap("Deal", "999", null);
        // The condition waits until the latest deal request is the one for 999, since until then
        // lastRequest still returns the request for 101.
        assertTrue(TestApp.waitFor(() -> server.lastRequest("GetDealDetails").get("dealId").equals("999") && !spinnerShown()));
        // Clears earlier intents so that a null result shows the share click started nothing.
        shadowOf(gone.getActivity()).clearNextStartedActivities();
        gone.getView().findViewById(R.id.share).performClick();
        assertNull(shadowOf(gone.getActivity()).getNextStartedActivity());

        assertTrue(tap("news", null, null) instanceof NewsTabview);
        assertTrue(tap("Service Reminder", "501", "501") instanceof ServiceReminder);
        // A reminder tap without an alert id opens no reminder and shows the toast instead.
        tap("Service Reminder", "501", null);
        assertEquals("Please Check Service Remainder Option", ShadowToast.getTextOfLatestToast());
    }
}
