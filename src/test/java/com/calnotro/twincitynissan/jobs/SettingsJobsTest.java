/*
 * Drives the Settings screens of MainActivity under Robolectric against a local dealer server.
 * Each test checks the requests sent and what ends up in the local database and shared
 * preferences. Each test calls settings() to launch the app and reach CustomizeFragment, then
 * works through small helpers. click() waits for a given fragment in frame_container. send()
 * clicks and returns the matching request recorded after the click. leave() clicks and presses
 * back at once, so the reply is handled after the screen is gone. setUp() clears the server, marks
 * the device online and grants storage and camera before every test, and tests that need a user
 * create a profile through TestApp first.
 */
package com.calnotro.twincitynissan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.MainActivity;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.TestApp;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.fragments.settingsfragments.*;
import com.calnotro.twincitynissan.marketing.UserProfileActivity;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.facebook.FacebookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import dealerstub.DealerServer;

/** Settings (home grid's Customize tile) — profile, vehicles, driver's licence and plates, insurance, toggles. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private DealerServer server;
    private Application app;
    private DatabaseManager db;
    private ActivityController<MainActivity> controller; // the one settings() started
    /**
     * Reassigned when the licence test rebuilds MainActivity from saved state, so the helpers then
     * act on the new instance while controller still refers to the first one.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        server = TestApp.server();
        // Clearing the recorded requests makes lastRequest() and the request counts see only this
        // test's traffic.
        server.clear();
        TestApp.online();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the photo and storage paths do not stop at a system prompt; the
        // photo permission test denies them again itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        db = DatabaseManager.getInstance(app);
    }

    /** Starts the app and opens Settings from the home grid's Customize tile. */
    private void settings() {
        // Uses the package's launch intent so MainActivity starts as it would from the launcher;
        // setup() takes it through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        activity = controller.get();
        // settings() may be called again mid-test, which starts a fresh activity and controller
        // and leaves the earlier ones unused.
        click(R.id.customize_image, CustomizeFragment.class);
    }

    private Fragment shown() {
        // Idling the main looper first lets pending fragment transactions commit, otherwise
        // frame_container could still hold the previous screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view, then waits for the given screen (null: none). */
    private void click(int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        // With a null screen the click is only performed, for clicks that start an activity, open
        // a dialog or stay on the same fragment.
        if (screen != null) {
            assertTrue(TestApp.waitFor(() -> screen.isInstance(shown())));
        }
    }

    /** Clicks the view and returns the request it sends. */
    private Map<String, String> send(int id, String webservice) {
        // The count before the click means an earlier request with the same webservice name cannot
        // satisfy the wait.
        int before = server.requests().size();
        activity.findViewById(id).performClick();
        assertTrue(webservice + " was not sent", TestApp.waitFor(() -> server.requests().stream().skip(before)
                .anyMatch(r -> webservice.equals(r.get("webservice")))));
        // After the wait this is the request the click caused, unless another request of that name
        // arrived in between.
        return server.lastRequest(webservice);
    }

    /** A finger tap at the middle of the view, dispatched from the window as the touch screen does. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's centre, e.g. a 80x40 view placed at (100, 200) gives
        // (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sent from the root view, the events go through normal hit testing, so a view left
            // covering the form would take the tap where performClick() would not notice it.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    private int userId() {
        // 0 is returned while no profile has been saved.
        return SharedDataUtils.getPreferences(app, "user_id", 0);
    }

    private static String plates(Map<String, String> request) {
        // Joins the three plate fields with spaces; a field missing from the request appears as
        // "null".
        return request.get("PlateNo1") + " " + request.get("PlateNo2") + " " + request.get("PlateNo3");
    }

    /** Clicks the view, then leaves the screen with back before the answer to its request arrives. */
    private void leave(int id) {
        activity.findViewById(id).performClick();
        // Back is pressed before the main looper runs, so the server's answer is delivered after
        // the fragment has been left.
        activity.onBackPressed();
    }

    private static boolean spinnerShown() {
        // The exact-class check matches only a plain Dialog, such as a progress spinner, and
        // leaves out AlertDialogs and other subclasses.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getClass() == Dialog.class && d.isShowing());
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this works only for rows that are on screen.
        return ((RecyclerView) activity.findViewById(R.id.vehicleList)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void userProfileOpensTheCreateScreenOrTheEditFormAndSaves() {
        settings();
        click(R.id.user_profile, null);
        // Without a saved profile, the profile tile starts UserProfileActivity instead of showing
        // the edit form.
        assertEquals(UserProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestApp.createProfile("Ann", "Lee", "555-123-4567", "ann@mail.example");
        int id = userId();
        // Relaunching after the profile exists lets Settings read the new user.
        settings();
        click(R.id.user_profile, UserProfileFragment.class);
        assertEquals("ann@mail.example", text(R.id.emailUser));
        // The salesperson picker lists the dealer's sales staff after "unknown"; a tap fills the field.
        click(R.id.et_salesperson, null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView staff = activity.findViewById(R.id.lv_salesperson);
        // Four entries: "unknown" followed by three staff members from the server's data.
        assertEquals(4, staff.getAdapter().getCount());
        // Position 1 is the first staff member after "unknown".
        shadowOf(staff).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chris Patel", text(R.id.et_salesperson));
        // Back on the form, a tap reaches its fields again.
        tap(activity.findViewById(R.id.lastname));
        assertTrue(activity.findViewById(R.id.lastname).isFocused());
        type(R.id.lastname, "Stone");
        Map<String, String> request = send(R.id.submit, "createOrUpdateProfile");
        // The stored user id is sent, so the server updates the existing profile rather than
        // creating a new one.
        assertEquals(String.valueOf(id), request.get("userId"));
        assertEquals("Chris Patel", request.get("salesPerson"));
        assertTrue(TestApp.waitFor(() -> "Stone".equals(db.getByUserListId(id).get(0).getPersonal_profile_last_name())));
        // Still one local user, so the save updated the row instead of adding one.
        assertEquals(1, db.listUsers().size());
        // Cancel returns to Settings; a save answered after the user left is still stored.
        click(R.id.user_profile, UserProfileFragment.class);
        click(R.id.cancel, CustomizeFragment.class);
        click(R.id.user_profile, UserProfileFragment.class);
        type(R.id.lastname, "Gray");
        leave(R.id.submit);
        assertTrue(TestApp.waitFor(() -> "Gray".equals(db.getByUserListId(id).get(0).getPersonal_profile_last_name())));
    }

    @Test
    public void vehiclesAreAddedListedEditedAndDeleted() {
        settings();
        click(R.id.vehicle_profile, null);
        // Without a profile, the vehicle tile only shows an alert with the dont_user_profile
        // message.
        assertEquals(app.getString(R.string.dont_user_profile), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TestApp.createProfile("Ann", "Lee", "555-123-4567", "ann@mail.example");
        settings();
        click(R.id.vehicle_profile, VehicleFormFragment.class);
        type(R.id.make, "Nissan");
        type(R.id.model, "Rogue");
        type(R.id.year, "2020");
        type(R.id.mileage, "12000");
        type(R.id.vin, "VIN123");
        type(R.id.additional, "Dent on door #2");
        // A photo taken with the camera is kept as a file and stored with the vehicle.
        click(R.id.addImage, null);
        // Item 0 of the photo choice dialog is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries an 8x8 bitmap in the "data" extra, the way a camera thumbnail
        // is returned.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        Map<String, String> sent = send(R.id.submit, "SubmitVehicleProfile");
        assertEquals(String.valueOf(userId()), sent.get("userId"));
        assertEquals("Dent on door #2", sent.get("comments"));
        assertTrue(TestApp.waitFor(() -> db.listVehicle().size() == 1));
        DBVehicle stored = db.listVehicle().get(0);
        // The stored image path must name a file that exists on disk.
        assertTrue(new File(stored.getVehicle_image()).isFile());
        // The list shows the vehicle and an add row; the vehicle opens prefilled and is updated in place.
        click(R.id.vehicle_profile, VehicleProfileFragment.class);
        // Two items: the saved vehicle plus the add row.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.vehicleList)).getAdapter().getItemCount());
        row(0).findViewById(R.id.listItemText).performClick();
        assertTrue(shown() instanceof VehicleFormFragment);
        // The stored mileage is shown with grouping, so 12000 appears as "12,000".
        assertEquals("12,000", text(R.id.mileage));
        // The image button's text changes to replace_image because the vehicle already has a
        // photo.
        assertEquals(app.getString(R.string.replace_image), text(R.id.addImage));
        type(R.id.mileage, "15000");
        send(R.id.submit, "SubmitVehicleProfile");
        assertTrue(TestApp.waitFor(() -> "15000".equals(db.listVehicle().get(0).getVehicle_profile_mileage())));
        assertEquals(1, db.listVehicle().size());
        // Same id and one row, so the edit replaced the vehicle in place.
        assertEquals(stored.getId(), db.listVehicle().get(0).getId());
        row(0).findViewById(R.id.listItemText).performClick();
        assertTrue(shown() instanceof VehicleFormFragment);
        type(R.id.mileage, "16000");
        leave(R.id.submit);
        assertTrue(TestApp.waitFor(() -> "16000".equals(db.listVehicle().get(0).getVehicle_profile_mileage())));
        // Delete asks first; then the server and the local table lose the vehicle.
        assertTrue(shown() instanceof VehicleProfileFragment);
        row(0).findViewById(R.id.img_rv_list_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.waitFor(() -> db.listVehicle().isEmpty()));
        assertEquals(String.valueOf(stored.getId()), server.lastRequest("DeleteVehicleProfile").get("vehicleId"));
        // A vehicle the server does not have: offline its delete keeps it listed, online the refusal is shown.
        db.insertVehicle(new DBVehicle(999L, String.valueOf(userId()), "Nissan", "Leaf", "2019", "Manual", "100", "", "", "", null));
        activity.onBackPressed();
        click(R.id.vehicle_profile, VehicleProfileFragment.class);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Empty NetworkCapabilities carry no internet capability, so the app sees no connection.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        row(0).findViewById(R.id.img_rv_list_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still two items (vehicle plus add row): the offline delete removed nothing.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.vehicleList)).getAdapter().getItemCount());
        TestApp.online();
        ShadowToast.reset();
        row(0).findViewById(R.id.img_rv_list_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for both the request for 999 and the spinner to close ensures the answer has
        // been handled before the toast is read.
        assertTrue(TestApp.waitFor(() -> server.lastRequest("DeleteVehicleProfile").get("vehicleId").equals("999") && !spinnerShown()));
        assertEquals("We Are Unable to Process Your Request At This Time. Please Try Again Later.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Vehicle Details Deleted Successfully!"));
        assertEquals(1, db.listVehicle().size());
    }

    @Test
    public void vehiclePhotoAsksForPermissionsAndSkipsAnEmptyPick() {
        TestApp.createProfile("Ann", "Lee", "555-123-4567", "ann@mail.example");
        // All three are denied so every photo path must ask through the system prompt.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        settings();
        // Storage was never asked for, so the screen asks (here refused) instead of opening the app's settings.
        click(R.id.vehicle_profile, VehicleFormFragment.class);
        // answerPrompt(false) refuses; the first permission the form asked for is read storage.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, answerPrompt(false)[0]);
        // Granting the camera opens the photo choices; granting storage then opens the library.
        click(R.id.addImage, null);
        assertEquals(Manifest.permission.CAMERA, answerPrompt(true)[0]);
        // With the rationale flag now true for storage, choosing the library asks again through
        // the system prompt, which answerPrompt(true) then grants.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // Item 1 of the photo choice dialog is the library.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answerPrompt(true);
        ShadowActivity.IntentForResult library = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, library.intent.getAction());
        // A picked item without a file row leaves the form as it was.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // An empty RoboCursor gives the picked content URI no rows, so no file path can be read
        // from it.
        shadowOf(app.getContentResolver()).setCursor(picked, new RoboCursor());
        shadowOf(activity).receiveResult(library.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(shown() instanceof VehicleFormFragment);
    }

    /** Answers the open permission prompt as the system does; returns the permissions it asked for. */
    private String[] answerPrompt(boolean grant) {
        // The permission request arrives as the next activity started for result, with the asked
        // names in the REQUEST_PERMISSIONS_NAMES extra.
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting before the result is delivered means any permission check in the callback
            // already sees the new state.
            shadowOf(app).grantPermissions(names);
        }
        // The result mirrors what the system returns: the names and one grant or deny code per
        // name, in the same order.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Idling runs the permission callbacks before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    @Test
    public void driverLicenceAndPlatesAreSavedAndDeleted() {
        // The licence screens keep the main licence in these preferences; the delete check below
        // reads license_plate from them.
        SharedPreferences licence = app.getSharedPreferences("Licence_info", Context.MODE_PRIVATE);
        TestApp.createProfile("Ann", "Lee", "555-123-4567", "ann@mail.example");
        settings();
        click(R.id.driver_info, DriverInfoFragment.class);
        click(R.id.listRL1, DriverInfoFragment.class); // a plate needs the main licence first
        click(R.id.listRL, DriverLicenceInfoFirstFragment.class);
        assertEquals("License Info", activity.getTitle().toString());
        type(R.id.licence, "D1234");
        // Expiry is typed as year/month/day.
        type(R.id.licence_expiry, "2030/3/5");
        assertEquals("D1234", send(R.id.licence_submit, "submitDriverProfile").get("DriverLicense"));
        assertTrue(TestApp.waitFor(() -> shown() instanceof DriverInfoFragment));
        for (String plate : new String[]{"AAA111", "BBB222", "CCC333"}) {
            // A new plate's id is the time of day to the second, so plates are added a second apart.
            TestApp.settle(1100);
            click(R.id.listRL1, DriverLicenceFragment.class);
            type(R.id.licence, plate);
            type(R.id.licence_expiry, "2031/1/1");
            send(R.id.licence_submit, "submitDriverProfile");
            assertTrue(TestApp.waitFor(() -> shown() instanceof DriverInfoFragment));
        }
        // The last save carries all three plates in order.
        assertEquals("AAA111 BBB222 CCC333", plates(server.lastRequest("submitDriverProfile")));
        // After three plates the add-plate row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.listRL1).getVisibility());
        // Editing plate 2 keeps plates 1 and 3; saving the licence again keeps all three.
        click(R.id.listRL02, DriverLicenceFragment.class);
        // Rebuilt from its saved state after the process was ended (statics gone), the screen still shows plate 2.
        Bundle state = new Bundle();
        // Saving the state and then nulling the static bundle means the rebuilt activity must
        // restore plate 2 from the Bundle alone.
        controller.saveInstanceState(state);
        DriverLicenceFragment.bundle = null;
        activity = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup(state).get();
        activity.onBackPressed(); // the recreated main screen puts its home screen on top
        assertTrue(shown() instanceof DriverLicenceFragment);
        assertEquals("BBB222", text(R.id.licence));
        type(R.id.licence, "BBB999");
        assertEquals("AAA111 BBB999 CCC333", plates(send(R.id.licence_submit, "submitDriverProfile")));
        assertTrue(TestApp.waitFor(() -> shown() instanceof DriverInfoFragment));
        // The list label takes the form "License Plate #<n>- <number>".
        assertEquals("License Plate #2- BBB999", text(R.id.second));
        click(R.id.listRL, DriverLicenceInfoFirstFragment.class);
        assertEquals("D1234", text(R.id.licence));
        assertEquals("AAA111 BBB999 CCC333", plates(send(R.id.licence_submit, "submitDriverProfile")));
        assertTrue(TestApp.waitFor(() -> shown() instanceof DriverInfoFragment));
        click(R.id.img_delete_first_license, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting plate 1 leaves two rows in the local licence table.
        assertTrue(TestApp.waitFor(() -> db.getLicence().size() == 2));
        assertEquals("plate1", server.lastRequest("softDeleteProfile").get("deleteDriversProfile"));
        // The remaining plates are renumbered, so BBB999 moves from #2 to #1.
        assertEquals("License Plate #1- BBB999", text(R.id.first));
        click(R.id.img_delete_main_license, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The default "x" makes the wait pass only once license_plate is stored as an empty
        // string, not while the key is absent.
        assertTrue(TestApp.waitFor(() -> licence.getString("license_plate", "x").isEmpty()));
        assertEquals("licence", server.lastRequest("softDeleteProfile").get("deleteDriversProfile"));
        // Saves answered after the user left are still stored; a '#' in the number arrives intact.
        click(R.id.listRL, DriverLicenceInfoFirstFragment.class);
        type(R.id.licence, "E56#78");
        type(R.id.licence_expiry, "2032/1/1");
        leave(R.id.licence_submit);
        assertTrue(TestApp.waitFor(() -> "E56#78".equals(licence.getString("license_plate", ""))));
        click(R.id.listRL1, DriverLicenceFragment.class);
        type(R.id.licence, "DDD444");
        type(R.id.licence_expiry, "2032/1/1");
        leave(R.id.licence_submit);
        // Three rows: the two plates left after the delete plus DDD444.
        assertTrue(TestApp.waitFor(() -> db.getLicence().size() == 3));
    }

    @Test
    public void insuranceIsSavedAndPrefilled() {
        TestApp.createProfile("Ann", "Lee", "555-123-4567", "ann@mail.example");
        settings();
        click(R.id.insurance_info, InsuranceInfoFragment.class);
        type(R.id.policy_vendor, "Acme Insurance");
        type(R.id.policy_no, "P-77");
        type(R.id.agent_name, "Bo Agent");
        type(R.id.agent_phone, "555-222-3333");
        type(R.id.agent_mail, "bo@acme.example");
        assertEquals(String.valueOf(userId()), send(R.id.update, "submitInsuranceProfile").get("userId"));
        // A successful insurance save returns to CustomizeFragment.
        assertTrue(TestApp.waitFor(() -> shown() instanceof CustomizeFragment));
        // One insurance row for this user.
        assertEquals(1, db.listInsurance(userId()).size());
        click(R.id.insurance_info, InsuranceInfoFragment.class);
        assertEquals("P-77", text(R.id.policy_no));
        assertEquals("555-222-3333", text(R.id.agent_phone));
        // A save answered after the user left is still stored.
        type(R.id.policy_no, "P-78");
        leave(R.id.update);
        assertTrue(TestApp.waitFor(() -> "P-78".equals(db.listInsurance(userId()).get(0).getPersonal_profile_insurance_policy_no())));
    }

    @Test
    public void togglesPrivacyPolicyAndRating() {
        TestApp.createProfile("Ann", "Lee", "555-123-4567", "ann@mail.example");
        settings();
        Map<String, String> request = send(R.id.pushNotiCheck, "createOrUpdateProfile");
        // The checkbox is read after the click, so the test holds whichever state it started in.
        boolean on = ((CheckBox) activity.findViewById(R.id.pushNotiCheck)).isChecked();
        assertEquals(String.valueOf(on), request.get("pushNotifFlag"));
        assertEquals(String.valueOf(userId()), request.get("userId"));
        // push_noti holds 1 when checked and 0 otherwise; the default -1 keeps the wait failing
        // until a value is stored.
        assertTrue(TestApp.waitFor(() -> SharedDataUtils.getPreferences(app, "push_noti", -1) == (on ? 1 : 0)));
        click(R.id.twitterCheck, null);
        assertEquals(1, SharedDataUtils.getPreferences(app, "twit_check", 0));
        click(R.id.fbCheck, null);
        assertEquals(1, SharedDataUtils.getPreferences(app, "fb_check", 0));
        // Checking the Facebook box both stores fb_check = 1 and starts FacebookActivity.
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.fbCheck, null);
        // A second click turns fb_check back to 0.
        assertEquals(0, SharedDataUtils.getPreferences(app, "fb_check", 1));
        // The privacy link came with GetInfo (stored when the profile was made).
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.policy).getVisibility());
        click(R.id.policy, null);
        // The privacy link is started through the application, so it is read from the
        // application's shadow rather than the activity's.
        assertEquals("https://www.dealer.example/privacy.htm", shadowOf(app).getNextStartedActivity().getDataString());
        click(R.id.rate_my_app, null);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The push setting answered after the user left Settings is still stored.
        leave(R.id.pushNotiCheck);
        // The second toggle flips the stored value away from the one stored above.
        assertTrue(TestApp.waitFor(() -> SharedDataUtils.getPreferences(app, "push_noti", -1) == (on ? 0 : 1)));
    }
}
