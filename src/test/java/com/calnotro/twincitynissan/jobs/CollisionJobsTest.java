/*
 * Drives the collision-report feature through MainActivity as a user would, checking both the
 * local database and the form fields the server received. Every test starts with a stored profile,
 * one vehicle and a cleared request log, opens the Collision tile, and then taps, types and waits.
 * A new report is sent with CollisionID -1 and stored under the id the server returns. From then
 * on each of the four tabs (accident, other driver, police, additional) must send to and write to
 * that same report, also across deletes, reopening from the list, leaving early and activity
 * recreation. Helpers find the current screen in frame_container and its tab pages among that
 * screen's child fragments.
 */
package com.calnotro.twincitynissan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.MainActivity;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.TestApp;
import com.calnotro.twincitynissan.dao.DBAccident;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.fragments.toolsfragments.AccidentInfo;
import com.calnotro.twincitynissan.fragments.toolsfragments.AdditionalInfo;
import com.calnotro.twincitynissan.fragments.toolsfragments.OtherDriverInfo;
import com.calnotro.twincitynissan.fragments.toolsfragments.PoliceInfo;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import dealerstub.DealerServer;

/** Collision reports, from the home grid's Collision tile (stored user and vehicle). */
@RunWith(RobolectricTestRunner.class)
public class CollisionJobsTest {

    /**
     * lastRequest gives the form fields of the latest call to a named service, or null if no such
     * call came.
     */
    private DealerServer server;
    private Application app;
    private DatabaseManager db;
    /**
     * Kept so that recreate can rebuild the activity; activity is read again after each rebuild
     * because the old instance is replaced.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = TestApp.server();
        // Emptied so that lastRequest sees only this test's calls.
        server.clear();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the camera, gallery, location and call paths run without prompts;
        // two tests deny one permission for a while to reach the prompt paths.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        // The profile e-mail given here is the recipient of the report mail checked later.
        TestApp.createProfile("Ann", "Lee", "555-555-0199", "ann@mail.example");
        db = DatabaseManager.getInstance(app);
        // The vehicle's make is what the accident tab sends, and its make plus model is what it
        // stores.
        db.insertVehicle(new DBVehicle(1L, "1", "Nissan", "Rogue", "2019", "automatic", "12000", "", "VIN1", "", null));
        SharedDataUtils.savePreferences(app, "Initial Login Screen", 2);
    }

    @Test
    public void reportListOpensAddsAndDeletesReports() {
        // Three stored reports, each holding only an address.
        for (String address : new String[]{"1 First St", "2 Second St", "3 Third St"}) {
            DBAccident accident = new DBAccident();
            accident.setCollision_address(address);
            db.insertAccidentInfo(accident);
        }
        openCollisionTile();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.collision_list)).getChildCount());
        // Row labels count from 1, so row index 1 reads "# 2".
        assertEquals("Collision Report # 2", ((TextView) row(1, R.id.roadsideTxt)).getText().toString());
        // With three reports the add button is hidden; once one is deleted it shows again.
        assertEquals(View.GONE, activity.findViewById(R.id.roadside).getVisibility());

        // An existing report opens with all four tabs and its saved fields, while a new one opens
        // with only the accident tab.
        clickAndSettle(row(1, R.id.roadsideTxt));
        assertEquals(4, tabs().getTabCount());
        assertEquals("2 Second St", text(page(AccidentInfo.class), R.id.addressEdit));

        back();
        // Deleting row 0 moves the second report to the front.
        deleteReport(0);
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("2 Second St", db.listAccidentIfo().get(0).getCollision_address());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.roadside).getVisibility());

        clickAndSettle(activity.findViewById(R.id.roadside));
        assertEquals(1, tabs().getTabCount());
        assertEquals("", text(page(AccidentInfo.class), R.id.addressEdit));
    }

    @Test
    public void accidentTabValidatesSavesAndOpensTheOtherTabs() {
        // Taking id 5 means the later lookup by id 1 can only find the row stored under the
        // server's CollisionID.
        DBAccident earlier = new DBAccident();
        earlier.setId(5L);
        db.insertAccidentInfo(earlier);
        openCollisionTile();
        clickAndSettle(activity.findViewById(R.id.roadside));
        AccidentInfo accident = page(AccidentInfo.class);
        // Without the storage permission the first gallery choice asks the system prompt; a later
        // one, refused for good (no rationale due), opens the app's settings.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(accident, R.id.image1);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1); // choose_library
        // Robolectric records a permission request as a started activity with this action; request
        // code 1 belongs to the gallery path.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        click(accident, R.id.image1);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Restored so that the date and gallery steps below are not blocked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(accident, R.id.calendar_button);
        // The picker is a child fragment of the shown screen and is found by its tag.
        DatePickerDialog datePicker = (DatePickerDialog) shown().getChildFragmentManager().findFragmentByTag("Datepickerdialog");
        // Months are zero-based here, so 2 is sent as 3 in CollisionDateTime.
        datePicker.onDayOfMonthSelected(2024, 2, 7);
        datePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Flushes the framework fragment manager so that the latest dialog read next is the time
        // picker opened after the date is accepted.
        activity.getFragmentManager().executePendingTransactions();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 14 and minute 5; the minute goes out unpadded as "5".
        timePicker.updateTime(14, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without an address, the save shows the field error and sends nothing.
        click(accident, R.id.saveBtn);
        assertEquals("Address ", error(accident, R.id.addressError));
        assertNull(server.lastRequest("submitCollisionInfo"));

        // Opens the map screen in frame_container; the simulated fix supplies the coordinates that
        // parking_use hands back.
        click(accident, R.id.locationMap);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.45);
        fix.setLongitude(-80.49);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestApp.settle(300);
        clickAndSettle(shown().getView().findViewById(R.id.parking_use));
        // The page is looked up again after returning from the map. Weather spinner index 2 is the
        // rain string that is sent later.
        accident = page(AccidentInfo.class);
        ((Spinner) accident.getView().findViewById(R.id.toolbar_spinner)).setSelection(1);
        ((Spinner) accident.getView().findViewById(R.id.weather_spinner)).setSelection(2);
        click(accident, R.id.image2);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1); // choose_library
        // A pick the provider gives no file path for leaves the slot as it was.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://photos.example/images/8")));
        click(accident, R.id.image2);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        // This second pick resolves: the cursor's DATA column gives a file path, which is stored
        // as the second image.
        Uri picked = Uri.parse("content://photos.example/images/9");
        RoboCursor media = new RoboCursor();
        media.setColumnNames(List.of(MediaStore.MediaColumns.DATA));
        media.setResults(new Object[][]{{"/sdcard/DCIM/crash.jpg"}});
        shadowOf(app.getContentResolver()).setCursor(picked, media);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // With the address filled the save goes through; four tabs appear only after the server
        // has answered.
        click(accident, R.id.saveBtn);
        assertTrue(TestApp.waitFor(() -> tabs().getTabCount() == 4));

        Map<String, String> sent = server.lastRequest("submitCollisionInfo");
        assertEquals("-1", sent.get("CollisionID"));
        assertEquals("2024/3/7 14:5:20", sent.get("CollisionDateTime"));
        // The address is the latitude, a comma and a space, then the longitude picked on the map.
        assertEquals("43.45, -80.49", sent.get("CollisionAddress"));
        assertEquals("Nissan", sent.get("CollisionVehicle"));
        assertEquals(app.getString(R.string.rain), sent.get("CollisionWeather"));
        // Stored under the server's CollisionID (1), and the tabs now belong to that report.
        DBAccident stored = db.getAccidentById(1);
        // Stored as make, " - ", model, while only the make was sent.
        assertEquals("Nissan - Rogue", stored.getCollision_vechile_type());
        assertEquals("/sdcard/DCIM/crash.jpg", stored.getCollision_accident_image_path2());
        // After saving, the other-driver tab at index 1 is selected.
        assertEquals(1, tabs().getSelectedTabPosition());
        assertEquals("43.45, -80.49", text(page(AccidentInfo.class), R.id.addressEdit));
    }

    @Test
    public void otherDriverAndPoliceTabsWriteTheirOwnReport() {
        openCollisionTile();
        // Saves two reports, deletes the first, then saves a third, so the list holds the second
        // and the third, and the open tabs belong to the third.
        saveNewReport("1 First St");
        back();
        saveNewReport("2 Second St");
        back();
        deleteReport(0);
        saveNewReport("3 Third St");
        // After the delete, index 1 is the third report.
        long third = db.listAccidentIfo().get(1).getId();

        OtherDriverInfo driver = page(OtherDriverInfo.class);
        type(driver, R.id.driverName, "Bob Stone");
        type(driver, R.id.phoneNo, "555123");
        click(driver, R.id.otherInfoSubmit);
        // "555123" lacks the expected phone format and is refused before any request goes out.
        assertEquals(app.getString(R.string.phno_error), error(driver, R.id.phoneNo_layout));
        assertNull(server.lastRequest("submitOtherDriverInfo"));
        type(driver, R.id.phoneNo, "555-123-4567");
        type(driver, R.id.licencePlateTxt, "BXRT 210");
        type(driver, R.id.policy, "POL-7781");
        click(driver, R.id.otherInfoSubmit);
        assertTrue(TestApp.waitFor(() -> tabs().getSelectedTabPosition() == 2));
        Map<String, String> sentDriver = server.lastRequest("submitOtherDriverInfo");
        assertEquals(String.valueOf(third), sentDriver.get("CollisionID"));
        // No picture was taken, so the licence picture field goes out empty.
        assertEquals(List.of("BXRT 210", "POL-7781", ""), List.of(sentDriver.get("CollisionOtherDriverPlate"),
                sentDriver.get("CollisionOtherDriverInsuranceNo"), sentDriver.get("CollisionOtherDriverLicPic")));

        PoliceInfo police = page(PoliceInfo.class);
        type(police, R.id.phoneNumber, "12");
        click(police, R.id.submit);
        // A partial police phone number is refused, while an empty one is accepted below.
        assertEquals(app.getString(R.string.phone_no), error(police, R.id.phoneNo_layout));
        type(police, R.id.phoneNumber, "");
        type(police, R.id.officerName, "Officer Kay");
        type(police, R.id.report, "R-2024-1");
        type(police, R.id.badge, "#4471");
        click(police, R.id.submit);
        assertTrue(TestApp.waitFor(() -> tabs().getSelectedTabPosition() == 3));
        assertEquals(String.valueOf(third), server.lastRequest("submitPoliceInfo").get("CollisionID"));
        assertEquals("#4471", server.lastRequest("submitPoliceInfo").get("CollisionPoliceBatch"));
        // The police submit also writes the officer name into the same local report.
        assertEquals("Officer Kay", db.getAccidentById(third).getCollision_police_name());
        long second = db.listAccidentIfo().get(0).getId();

        back();
        // Row 1 is the third report, and its tabs show what was saved on it.
        clickAndSettle(row(1, R.id.roadsideTxt));
        assertEquals("Bob Stone", text(page(OtherDriverInfo.class), R.id.driverName));
        tabs().getTabAt(2).select();
        TestApp.settle(300);
        assertEquals("R-2024-1", text(page(PoliceInfo.class), R.id.report));
        back();
        // Row 0 is the second report, untouched so far, so its fields start empty and its
        // submission carries its own id.
        clickAndSettle(row(0, R.id.roadsideTxt));
        driver = page(OtherDriverInfo.class);
        assertEquals("", text(driver, R.id.driverName));
        type(driver, R.id.driverName, "Cy Young");
        type(driver, R.id.phoneNo, "555-987-6543");
        click(driver, R.id.otherInfoSubmit);
        assertTrue(TestApp.waitFor(() -> tabs().getSelectedTabPosition() == 2));
        assertEquals(String.valueOf(second), server.lastRequest("submitOtherDriverInfo").get("CollisionID"));
        assertEquals("Cy Young", db.getAccidentById(second).getCollision_other_driver_name());
    }

    @Test
    public void additionalTabEmailsSendsToCollisionCentreAndCallsTowing() {
        openCollisionTile();
        saveNewReport("1 First St");
        long id = db.listAccidentIfo().get(0).getId();
        tabs().getTabAt(3).select();
        TestApp.settle(300);
        AdditionalInfo additional = page(AdditionalInfo.class);
        // Without the call permission the system prompt asks for it, and granting it places the call.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        click(additional, R.id.call_towing);
        // The code from the prompt is fed back as if the user had granted the permission; granting
        // it leads straight to the call.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.settle(100);
        assertEquals("tel:5555550100", shadowOf(activity).getNextStartedActivity().getDataString());

        type(additional, R.id.witness_1_name, "Wendy");
        type(additional, R.id.witness_1_phone, "555-222-3333");
        type(additional, R.id.additionInfo, "Light was red at pole #4");
        // A partial second-witness phone number blocks the submit, and nothing is written to the
        // report.
        type(additional, R.id.witness_2_phone, "555-22");
        click(additional, R.id.submit);
        assertEquals("Witness 2 phone no #", error(additional, R.id.witness_2Phone_layout));
        assertNull(db.getAccidentById(id).getCollision_notes());
        type(additional, R.id.witness_2_phone, "");

        // With that field cleared, the submit stores the notes and opens a send-multiple mail to
        // the profile's address with the report in the body.
        click(additional, R.id.submit);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("ann@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Collision Address  : 1 First St"));
        assertTrue(body, body.contains("Collision Witness 1 Name : Wendy"));
        assertEquals("Light was red at pole #4", db.getAccidentById(id).getCollision_notes());

        // This button posts the additional info first and opens a mail to the collision centre
        // only after the reply, hence the wait for a started activity.
        click(additional, R.id.collision_center);
        assertTrue(TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Map<String, String> sent = server.lastRequest("submitAddnlInfo");
        assertEquals(String.valueOf(id), sent.get("CollisionID"));
        assertEquals("Wendy", sent.get("CollisionWitness1Name"));
        assertEquals("Light was red at pole #4", sent.get("CollisionNotes"));
        mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("collision@dealer-site.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // With the permission now held, the tap places the call without a prompt.
        click(additional, R.id.call_towing);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5555550100", call.getDataString());
    }

    @Test
    public void leavingTheTabsBeforeTheAnswerKeepsTheAppRunning() {
        openCollisionTile();
        saveNewReport("1 First St");
        type(page(OtherDriverInfo.class), R.id.driverName, "Bob Stone");
        type(page(OtherDriverInfo.class), R.id.phoneNo, "555-123-4567");
        // Each page is left right after its submit; the late reply must only close the progress
        // dialog, and the single report must survive.
        submitAndLeave(page(OtherDriverInfo.class), R.id.otherInfoSubmit);
        clickAndSettle(row(0, R.id.roadsideTxt));
        submitAndLeave(page(AccidentInfo.class), R.id.saveBtn);
        clickAndSettle(row(0, R.id.roadsideTxt));
        tabs().getTabAt(2).select();
        TestApp.settle(300);
        type(page(PoliceInfo.class), R.id.officerName, "Officer Kay");
        submitAndLeave(page(PoliceInfo.class), R.id.submit);
        clickAndSettle(row(0, R.id.roadsideTxt));
        tabs().getTabAt(3).select();
        TestApp.settle(300);
        submitAndLeave(page(AdditionalInfo.class), R.id.collision_center);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.collision_list)).getChildCount());
    }

    @Test
    public void tabsKeepTheirReportWhenTheScreenIsRecreated() {
        openCollisionTile();
        clickAndSettle(activity.findViewById(R.id.roadside));
        click(page(AccidentInfo.class), R.id.calendar_button);
        DatePickerDialog datePicker = (DatePickerDialog) shown().getChildFragmentManager().findFragmentByTag("Datepickerdialog");
        datePicker.onDayOfMonthSelected(2024, 2, 7);
        datePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        activity.getFragmentManager().executePendingTransactions();
        // The rebuild happens while the time picker is open, and the positive button of the
        // rebuilt dialog must still work.
        recreate(); // with the time picker open
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back();
        // The screen still holds one tab, that of a new report.
        assertEquals(1, tabs().getTabCount());
        type(page(AccidentInfo.class), R.id.addressEdit, "1 First St");
        click(page(AccidentInfo.class), R.id.saveBtn);
        assertTrue(TestApp.waitFor(() -> tabs().getTabCount() == 4));
        // Still sent as a new report (-1) after the rebuild.
        assertEquals("-1", server.lastRequest("submitCollisionInfo").get("CollisionID"));
        String id = String.valueOf(db.listAccidentIfo().get(0).getId());

        // After a rebuild with four tabs open, the other-driver and police pages still send the
        // stored report's id.
        recreate();
        back();
        type(page(OtherDriverInfo.class), R.id.driverName, "Bob Stone");
        type(page(OtherDriverInfo.class), R.id.phoneNo, "555-123-4567");
        click(page(OtherDriverInfo.class), R.id.otherInfoSubmit);
        assertTrue(TestApp.waitFor(() -> tabs().getSelectedTabPosition() == 2));
        assertEquals(id, server.lastRequest("submitOtherDriverInfo").get("CollisionID"));
        click(page(PoliceInfo.class), R.id.submit);
        assertTrue(TestApp.waitFor(() -> tabs().getSelectedTabPosition() == 3));
        assertEquals(id, server.lastRequest("submitPoliceInfo").get("CollisionID"));
    }

    // ---- helpers ----

    private void openCollisionTile() {
        // setup() runs create, start and resume; tools_image is the home tile that leads to the
        // report list.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        clickAndSettle(activity.findViewById(R.id.tools_image));
    }

    /** As after a rotation: the activity and its screens are rebuilt from their saved state. */
    private void recreate() {
        // The controller puts a new instance in place, so activity must be read again.
        controller.recreate();
        activity = controller.get();
        TestApp.settle(300);
    }

    /** Taps the button and leaves the tabs at once; the answer then only closes the progress dialog. */
    private void submitAndLeave(Fragment page, int id) {
        // The dialog read right after the tap is the progress dialog the submit opened; waitFor
        // gives up after ten seconds if it is still showing.
        page.getView().findViewById(id).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        back();
        assertTrue(TestApp.waitFor(() -> !progress.isShowing()));
    }

    /** Adds a report with only its address and saves it; its four tabs stay open. */
    private void saveNewReport(String address) {
        // roadside is the list's add button.
        clickAndSettle(activity.findViewById(R.id.roadside));
        type(page(AccidentInfo.class), R.id.addressEdit, address);
        click(page(AccidentInfo.class), R.id.saveBtn);
        assertTrue(TestApp.waitFor(() -> tabs().getTabCount() == 4));
        TestApp.settle(300);
    }

    private void deleteReport(int row) {
        // The confirmation's positive button performs the delete.
        clickAndSettle(row(row, R.id.delete_report));
        clickAndSettle(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void back() {
        // Helpers that navigate run the looper for 300 ms afterwards, and form taps for 100 ms.
        activity.onBackPressed();
        TestApp.settle(300);
    }

    private Fragment shown() {
        // Whatever screen frame_container holds right now.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private View row(int row, int id) {
        // The index counts laid-out rows, so only rows that are on screen can be reached.
        return ((RecyclerView) activity.findViewById(R.id.collision_list)).getChildAt(row).findViewById(id);
    }

    private TabLayout tabs() {
        return shown().getView().findViewById(R.id.tabs);
    }

    /**
     * reduce keeps the last match, so when the child manager holds several pages of one type, the
     * most recently added one that has a view is used; null if none has a view.
     */
    private <T extends Fragment> T page(Class<T> type) {
        return shown().getChildFragmentManager().getFragments().stream()
                .filter(page -> type.isInstance(page) && page.getView() != null).map(type::cast).reduce((a, b) -> b).orElse(null);
    }

    private static void clickAndSettle(View view) {
        view.performClick();
        TestApp.settle(300);
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        TestApp.settle(100);
    }

    /**
     * Sets the text without running the looper; the click that follows settles it.
     */
    private static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String error(Fragment fragment, int id) {
        // String.valueOf turns a missing error into "null".
        return String.valueOf(((TextInputLayout) fragment.getView().findViewById(id)).getError());
    }
}
