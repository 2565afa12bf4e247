/*
 * Exercises MainActivity's startup behaviour under Robolectric against the local dealer server:
 * the home grid tiles, the first-launch notification prompt, the once-per-install download count,
 * the forced update check, toolbar navigation and Call us. launch() resets recorded dialogs and
 * builds a fresh MainActivity from the launcher intent. Several launches in one test share the
 * app's preferences and database, which shows how a later start differs from the first. shown()
 * idles the main looper before reading frame_container, and sent() counts recorded requests by
 * webservice name. tearDown() removes the data-file property and clears the server so a changed
 * latest version does not carry into later tests.
 */
package com.calnotro.twincitynissan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.MainActivity;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.TestApp;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.fragments.DealFragment;
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.fragments.informationfragments.DealerInfoFragment;
import com.calnotro.twincitynissan.fragments.newsfragments.NewsTabview;
import com.calnotro.twincitynissan.fragments.settingsfragments.CustomizeFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.twincitynissan.fragments.toolsfragments.CollisionIfoFragment;
import com.calnotro.twincitynissan.marketing.UserProfileActivity;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import dealerstub.DealerServer;

/** Starting the app — home grid, first-launch prompt, install count, forced update, navigation, Call us. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private DealerServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestApp.server();
        server.clear();
        TestApp.online();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // serveLatestVersion() sets this property; clearing it lets the next clear() load the
        // default data again.
        System.clearProperty("dealerstub.data");
        server.clear();
    }

    private ActivityController<MainActivity> launch() {
        // With dialogs reset, getLatestDialog() returns null unless this launch showed one.
        ShadowDialog.reset();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private long sent(String webservice) {
        // Counts every recorded request of that name since the last clear().
        return server.requests().stream().filter(r -> webservice.equals(r.get("webservice"))).count();
    }

    @Test
    public void homeGridTilesOpenTheirScreens() {
        ActivityController<MainActivity> home = launch();
        MainActivity activity = home.get();
        assertTrue(shown(activity) instanceof HomeFragment);
        // The home grid hides the toolbar; other screens show it.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());

        // Inventory and Collision Report first ask for storage with the system prompt, not in the app settings.
        activity.findViewById(R.id.inventory_image).performClick();
        // Storage is not granted in this test, so the Inventory tile asks for write storage first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // Only the system prompt was started, not the app's settings page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The call_perission_pref preferences are cleared before the Tools tile, which then starts
        // no activity.
        app.getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE).edit().clear().commit();
        activity.findViewById(R.id.tools_image).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.info_image).performClick();
        assertTrue(shown(activity) instanceof DealerInfoFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        activity.onBackPressed();
        activity.findViewById(R.id.news_image).performClick();
        assertTrue(shown(activity) instanceof NewsTabview);
        activity.onBackPressed();
        activity.findViewById(R.id.customize_image).performClick();
        assertTrue(shown(activity) instanceof CustomizeFragment);
        activity.onBackPressed();

        // No user in the local database yet: Deals asks for a profile first, and Create opens it.
        activity.findViewById(R.id.deals_image).performClick();
        // The profile prompt is an androidx AlertDialog, so it is read through ShadowDialog rather
        // than ShadowAlertDialog.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(activity);
        assertEquals(UserProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown(activity) instanceof HomeFragment);

        // Back on the home screen after saving the profile, Deals opens.
        TestApp.createProfile("Pat", "Doe", "555-123-4567", "pat@example.com");
        // Cycling the activity back to resumed makes it run its return path after the profile was
        // saved elsewhere.
        home.pause().stop().restart().start().resume();
        activity.findViewById(R.id.deals_image).performClick();
        assertTrue(shown(activity) instanceof DealFragment);
    }

    @Test
    public void firstLaunchAsksForNotificationsOnce() {
        MainActivity activity = launch().get();
        android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.halter_would_like_to_send_notifications),
                ((TextView) prompt.findViewById(R.id.txt_message)).getText().toString());
        // OK stores push_noti = 1 and continues to UserProfileActivity.
        prompt.findViewById(R.id.btn_ok).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(1, SharedDataUtils.getPreferences(app, "push_noti", -1));
        assertEquals(UserProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        launch();
        // The answer is remembered, so a second launch shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dontAllowStoresZero() {
        launch();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_dont_allow).performClick();
        // Don't Allow stores 0 rather than leaving the preference unset.
        assertEquals(0, SharedDataUtils.getPreferences(app, "push_noti", -1));
    }

    @Test
    public void installCountIsSentOncePerInstall() {
        launch();
        // Exactly one request after the first launch, carrying the db_name and mobile_type fields
        // checked below.
        assertTrue(TestApp.waitFor(() -> sent("saveDownloadCounts") == 1));
        assertEquals("dma", server.lastRequest("saveDownloadCounts").get("db_name"));
        assertEquals("android", server.lastRequest("saveDownloadCounts").get("mobile_type"));
        launch();
        // The 1.5 s pause gives a second request time to be recorded if the second launch sent
        // one.
        TestApp.settle(1500);
        assertEquals(1, sent("saveDownloadCounts"));
    }

    @Test
    public void forcedUpdateDialogOnlyForANewerVersion() throws Exception {
        launch();
        TestApp.settle(1000);
        // The first launch does not check for an update.
        assertEquals(0, sent("forceUpdateStatus"));

        // Second launch: the served latest version equals the app's versionName (1.0), so returning shows nothing.
        ActivityController<MainActivity> second = launch();
        // The second launch stores the served latest version, "1.0" here.
        assertTrue(TestApp.waitFor(() -> "1.0".equals(SharedDataUtils.getPreferences(app, "latestappversionname", ""))));
        assertEquals("TCNissan", server.lastRequest("forceUpdateStatus").get("db"));
        second.pause().stop().restart().start().resume();
        // The served version equals the app's, so returning to the app shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        serveLatestVersion("2.0");
        ActivityController<MainActivity> third = launch();
        assertTrue(TestApp.waitFor(() -> "2.0".equals(SharedDataUtils.getPreferences(app, "latestappversionname", ""))));
        // The newer version is only stored at launch; the update dialog appears when the activity
        // comes back to the front.
        assertNull(ShadowDialog.getLatestDialog());
        third.pause().stop().restart().start().resume();
        android.app.AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals("Latest Update Available Now!", shadowOf(update).getTitle().toString());
    }

    /** Serves a data file whose app.latestVersion is the given one (the stand-in reloads its data on clear()). */
    private void serveLatestVersion(String version) throws Exception {
        JsonObject data;
        // Reads the default dealer.json resource from the classpath, the same data the server
        // loads.
        try (InputStreamReader in = new InputStreamReader(DealerServer.class.getResourceAsStream("/dealer.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        data.getAsJsonObject("app").addProperty("latestVersion", version);
        File file = File.createTempFile("dealer", ".json");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("dealerstub.data", file.getPath());
        // clear() must follow setProperty() so the reload reads the new file.
        server.clear();
    }

    @Test
    public void toolbarBackHomeAndLeavingTheApp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApp.createProfile("Pat", "Doe", "555-123-4567", "pat@example.com");
        MainActivity activity = launch().get();
        // Clearing activities started during launch lets the assertNull below check only what
        // navigation started.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.customize_image).performClick();
        assertTrue(shown(activity) instanceof CustomizeFragment);
        activity.findViewById(R.id.home).performClick();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());

        activity.findViewById(R.id.news_image).performClick();
        assertTrue(shown(activity) instanceof NewsTabview);
        activity.findViewById(R.id.back).performClick();
        assertTrue(shown(activity) instanceof HomeFragment);
        // After those toolbar returns, system back still reaches CustomizeFragment, which stayed
        // beneath the home screen.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof CustomizeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        activity.findViewById(R.id.back).performClick();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back on the home screen starts the launcher's home intent instead of finishing the
        // activity.
        activity.onBackPressed();
        Intent leave = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, leave.getAction());
        assertTrue(leave.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());

        // A screen that sets no listener of its own gets MainActivity's back and home, not those a
        // closed screen (Deals, the collision list) left on the toolbar.
        activity.findViewById(R.id.deals_image).performClick();
        assertTrue(shown(activity) instanceof DealFragment);
        activity.findViewById(R.id.back).performClick();
        assertTrue(shown(activity) instanceof HomeFragment);
        activity.findViewById(R.id.tools_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shown(activity) instanceof VehicleFormFragment);
        activity.findViewById(R.id.back).performClick();
        assertTrue(shown(activity) instanceof HomeFragment);

        activity.findViewById(R.id.tools_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(shown(activity) instanceof CollisionIfoFragment);
        activity.findViewById(R.id.back).performClick();
        assertTrue(shown(activity) instanceof HomeFragment);
        activity.findViewById(R.id.news_image).performClick();
        assertTrue(shown(activity) instanceof NewsTabview);
        activity.findViewById(R.id.home).performClick();
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void callUsDialsTheDealersAppContactNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Saving the profile fetches the dealer's basic information (GetInfo) into the local basicinfo table.
        TestApp.createProfile("Pat", "Doe", "555-123-4567", "pat@example.com");
        MainActivity activity = launch().get();
        activity.findViewById(R.id.img_callus).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // The number is taken from the last basicinfo row.
        ArrayList<HashMap<String, String>> basicinfo = DatabaseHelper.getAllDetails("basicinfo");
        String number = basicinfo.get(basicinfo.size() - 1).get("appcontactphone");
        assertNotNull(number);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent dials that number as a tel: URI.
        assertEquals("tel:" + number, call.getDataString());
    }
}
