package com.calnotro.twincitynissan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.MainActivity;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.TestApp;
import com.calnotro.twincitynissan.dao.DBInsurance;
import com.calnotro.twincitynissan.dao.DBLicenceInfo;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.fragments.settingsfragments.CustomizeFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.DriverInfoFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.DriverLicenceFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.DriverLicenceInfoFirstFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.InsuranceInfoFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.UserProfileFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.VehicleProfileFragment;
import com.calnotro.twincitynissan.marketing.UserProfileActivity;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.facebook.FacebookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import dealerstub.DealerServer;

/** Issue 14: the Settings screen (home grid's Customize tile) — profile, vehicles, driver's licence and plates, insurance, toggles. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private DealerServer server;
    private Application app;
    private DatabaseManager db;

    @Before
    public void setUp() {
        server = TestApp.server();
        server.clear();
        TestApp.online();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        db = DatabaseManager.getInstance(app);
    }

    /** Starts the app and opens Settings from the home grid's Customize tile. */
    private MainActivity settings() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        activity.findViewById(R.id.customize_image).performClick();
        assertTrue(shown(activity) instanceof CustomizeFragment);
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int sent(String webservice) {
        return (int) server.requests().stream().filter(r -> webservice.equals(r.get("webservice"))).count();
    }

    private Map<String, String> after(String webservice, int before) {
        assertTrue(webservice + " was not sent", TestApp.waitFor(() -> sent(webservice) > before));
        return server.lastRequest(webservice);
    }

    private int userId() {
        return SharedDataUtils.getPreferences(app, "user_id", 0);
    }

    private static AlertDialog answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void userProfileOpensTheCreateScreenOrTheEditFormAndSaves() {
        MainActivity activity = settings();
        activity.findViewById(R.id.user_profile).performClick();
        assertEquals(UserProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestApp.createProfile("Ann", "Lee", "555-123-4567", "ann@mail.example");
        int id = userId();
        activity = settings();
        activity.findViewById(R.id.user_profile).performClick();
        assertTrue(shown(activity) instanceof UserProfileFragment);
        assertEquals("Ann", text(activity, R.id.firstname));
        assertEquals("ann@mail.example", text(activity, R.id.emailUser));

        // The salesperson picker lists the dealer's sales staff; a tap fills the field.
        activity.findViewById(R.id.et_salesperson).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView staff = activity.findViewById(R.id.lv_salesperson);
        assertEquals(4, staff.getAdapter().getCount());
        shadowOf(staff).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Chris Patel", text(activity, R.id.et_salesperson));

        // A bad email is refused without a request.
        int before = sent("createOrUpdateProfile");
        type(activity, R.id.emailUser, "ann@");
        activity.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.ivalid_email),
                ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(R.id.email_layout)).getError().toString());
        type(activity, R.id.emailUser, "ann@mail.example");
        type(activity, R.id.lastname, "Stone");
        activity.findViewById(R.id.submit).performClick();
        Map<String, String> request = after("createOrUpdateProfile", before);
        assertEquals(String.valueOf(id), request.get("userId"));
        assertEquals("Stone", request.get("lastName"));
        assertEquals("Chris Patel", request.get("salesPerson"));
        assertTrue(TestApp.waitFor(() -> "Stone".equals(db.getByUserListId(id).get(0).getPersonal_profile_last_name())));
        assertEquals(1, db.listUsers().size());
        assertEquals(id, userId());
        assertTrue(shown(activity) instanceof CustomizeFragment);
    }

    @Test
    public void vehiclesAreAddedListedEditedAndDeleted() {
        MainActivity activity = settings();
        activity.findViewById(R.id.vehicle_profile).performClick();
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.welcome), shadowOf(welcome).getTitle().toString());
        assertEquals(app.getString(R.string.dont_user_profile), shadowOf(welcome).getMessage().toString());

        TestApp.createProfile("Ann", "Lee", "555-123-4567", "ann@mail.example");
        activity = settings();
        activity.findViewById(R.id.vehicle_profile).performClick();
        assertTrue(shown(activity) instanceof VehicleFormFragment);
        int before = sent("SubmitVehicleProfile");
        type(activity, R.id.make, "Nissan");
        type(activity, R.id.model, "Rogue");
        activity.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.yearerror), ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(R.id.year_layout)).getError().toString());
        type(activity, R.id.year, "2020");
        type(activity, R.id.mileage, "12000");
        type(activity, R.id.vin, "VIN123");
        // A photo taken with the camera is kept as a file and stored with the vehicle.
        activity.findViewById(R.id.addImage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        activity.findViewById(R.id.submit).performClick();
        Map<String, String> request = after("SubmitVehicleProfile", before);
        assertEquals("Rogue", request.get("model"));
        assertEquals(String.valueOf(userId()), request.get("userId"));
        assertTrue(TestApp.waitFor(() -> db.listVehicle().size() == 1));
        DBVehicle stored = db.listVehicle().get(0);
        assertEquals("Nissan", stored.getVehicle_profile_make());
        assertTrue(new File(stored.getVehicle_image()).isFile());
        assertTrue(shown(activity) instanceof CustomizeFragment);

        // The list shows the vehicle and an add row; the vehicle opens prefilled and is updated in place.
        activity.findViewById(R.id.vehicle_profile).performClick();
        assertTrue(shown(activity) instanceof VehicleProfileFragment);
        RecyclerView list = activity.findViewById(R.id.vehicleList);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.listItemText).performClick();
        assertTrue(shown(activity) instanceof VehicleFormFragment);
        assertEquals("12,000", text(activity, R.id.mileage));
        assertEquals(app.getString(R.string.replace_image), text(activity, R.id.addImage));
        type(activity, R.id.mileage, "15000");
        before = sent("SubmitVehicleProfile");
        activity.findViewById(R.id.submit).performClick();
        after("SubmitVehicleProfile", before);
        assertTrue(TestApp.waitFor(() -> "15000".equals(db.listVehicle().get(0).getVehicle_profile_mileage())));
        assertEquals(1, db.listVehicle().size());
        assertEquals(stored.getId(), db.listVehicle().get(0).getId());

        // Delete asks first, then the server and the local table lose the vehicle.
        assertTrue(shown(activity) instanceof VehicleProfileFragment);
        list = activity.findViewById(R.id.vehicleList);
        row(list, 0).findViewById(R.id.img_rv_list_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        request = after("DeleteVehicleProfile", 0);
        assertEquals(String.valueOf(stored.getId()), request.get("vehicleId"));
        assertTrue(TestApp.waitFor(() -> db.listVehicle().isEmpty()));
    }

    private SharedPreferences licencePrefs() {
        return app.getSharedPreferences("Licence_info", Context.MODE_PRIVATE);
    }

    @Test
    public void driverLicenceAndPlatesAreSavedAndDeleted() {
        TestApp.createProfile("Ann", "Lee", "555-123-4567", "ann@mail.example");
        MainActivity activity = settings();
        activity.findViewById(R.id.driver_info).performClick();
        assertTrue(shown(activity) instanceof DriverInfoFragment);

        // A plate needs the main licence first.
        activity.findViewById(R.id.listRL1).performClick();
        assertTrue(shown(activity) instanceof DriverInfoFragment);

        activity.findViewById(R.id.listRL).performClick();
        assertTrue(shown(activity) instanceof DriverLicenceInfoFirstFragment);
        assertEquals("License Info", activity.getTitle().toString());
        type(activity, R.id.licence, "D1234");
        type(activity, R.id.licence_expiry, "2030/3/5");
        activity.findViewById(R.id.licence_submit).performClick();
        Map<String, String> request = after("submitDriverProfile", 0);
        assertEquals("D1234", request.get("DriverLicense"));
        assertTrue(TestApp.waitFor(() -> "D1234".equals(licencePrefs().getString("license_plate", ""))));
        assertTrue(shown(activity) instanceof DriverInfoFragment);

        for (String plate : new String[]{"AAA111", "BBB222", "CCC333"}) {
            // A new plate's id is the time of day to the second, so plates are added a second apart.
            TestApp.settle(1100);
            activity.findViewById(R.id.listRL1).performClick();
            assertTrue(shown(activity) instanceof DriverLicenceFragment);
            int before = sent("submitDriverProfile");
            type(activity, R.id.licence, plate);
            type(activity, R.id.licence_expiry, "2031/1/1");
            activity.findViewById(R.id.licence_submit).performClick();
            after("submitDriverProfile", before);
            assertTrue(TestApp.waitFor(() -> shown(activity) instanceof DriverInfoFragment));
        }
        request = server.lastRequest("submitDriverProfile");
        assertEquals("AAA111", request.get("PlateNo1"));
        assertEquals("BBB222", request.get("PlateNo2"));
        assertEquals("CCC333", request.get("PlateNo3"));
        assertEquals(3, db.getLicence().size());
        assertEquals(View.GONE, activity.findViewById(R.id.listRL1).getVisibility());

        // Editing plate 2 keeps plates 1 and 3; saving the licence again keeps all three.
        activity.findViewById(R.id.listRL02).performClick();
        assertTrue(shown(activity) instanceof DriverLicenceFragment);
        assertEquals("BBB222", text(activity, R.id.licence));
        type(activity, R.id.licence, "BBB999");
        int before = sent("submitDriverProfile");
        activity.findViewById(R.id.licence_submit).performClick();
        request = after("submitDriverProfile", before);
        assertEquals("AAA111", request.get("PlateNo1"));
        assertEquals("BBB999", request.get("PlateNo2"));
        assertEquals("CCC333", request.get("PlateNo3"));
        assertTrue(TestApp.waitFor(() -> shown(activity) instanceof DriverInfoFragment));
        assertEquals("License Plate #2- BBB999", text(activity, R.id.second));

        activity.findViewById(R.id.listRL).performClick();
        assertTrue(shown(activity) instanceof DriverLicenceInfoFirstFragment);
        assertEquals("D1234", text(activity, R.id.licence));
        before = sent("submitDriverProfile");
        activity.findViewById(R.id.licence_submit).performClick();
        request = after("submitDriverProfile", before);
        assertEquals("BBB999", request.get("PlateNo2"));
        assertEquals("CCC333", request.get("PlateNo3"));
        assertTrue(TestApp.waitFor(() -> shown(activity) instanceof DriverInfoFragment));

        // Deleting plate 1 and the licence.
        activity.findViewById(R.id.img_delete_first_license).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("plate1", after("softDeleteProfile", 0).get("deleteDriversProfile"));
        assertTrue(TestApp.waitFor(() -> db.getLicence().size() == 2));
        assertEquals("License Plate #1- BBB999", text(activity, R.id.first));
        activity.findViewById(R.id.img_delete_main_license).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("licence", after("softDeleteProfile", 1).get("deleteDriversProfile"));
        assertTrue(TestApp.waitFor(() -> licencePrefs().getString("license_plate", "x").isEmpty()));
    }

    @Test
    public void insuranceIsValidatedSavedAndPrefilled() {
        TestApp.createProfile("Ann", "Lee", "555-123-4567", "ann@mail.example");
        MainActivity activity = settings();
        activity.findViewById(R.id.insurance_info).performClick();
        assertTrue(shown(activity) instanceof InsuranceInfoFragment);
        type(activity, R.id.policy_vendor, "Acme Insurance");
        type(activity, R.id.policy_no, "P-77");
        type(activity, R.id.agent_name, "Bo Agent");
        type(activity, R.id.agent_phone, "555");
        type(activity, R.id.agent_mail, "bo@acme.example");
        activity.findViewById(R.id.update).performClick();
        assertEquals(app.getString(R.string.policy_agent_phone_error),
                ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(R.id.agent_phone_layout)).getError().toString());
        assertEquals(0, sent("submitInsuranceProfile"));

        type(activity, R.id.agent_phone, "555-222-3333");
        activity.findViewById(R.id.update).performClick();
        Map<String, String> request = after("submitInsuranceProfile", 0);
        assertEquals("Acme Insurance", request.get("InsuranceVendor"));
        assertEquals(String.valueOf(userId()), request.get("userId"));
        assertTrue(TestApp.waitFor(() -> !db.listInsurance(userId()).isEmpty()));
        assertTrue(shown(activity) instanceof CustomizeFragment);

        activity.findViewById(R.id.insurance_info).performClick();
        assertTrue(shown(activity) instanceof InsuranceInfoFragment);
        assertEquals("P-77", text(activity, R.id.policy_no));
        assertEquals("555-222-3333", text(activity, R.id.agent_phone));
    }

    @Test
    public void togglesPrivacyPolicyAndRating() {
        TestApp.createProfile("Ann", "Lee", "555-123-4567", "ann@mail.example");
        MainActivity activity = settings();
        activity.findViewById(R.id.pushNotiCheck).performClick();
        boolean on = ((android.widget.CheckBox) activity.findViewById(R.id.pushNotiCheck)).isChecked();
        Map<String, String> request = after("createOrUpdateProfile", sent("createOrUpdateProfile"));
        assertEquals(String.valueOf(on), request.get("pushNotifFlag"));
        assertEquals(String.valueOf(userId()), request.get("userId"));
        assertTrue(TestApp.waitFor(() -> SharedDataUtils.getPreferences(app, "push_noti", -1) == (on ? 1 : 0)));

        activity.findViewById(R.id.twitterCheck).performClick();
        assertEquals(1, SharedDataUtils.getPreferences(app, "twit_check", 0));
        activity.findViewById(R.id.fbCheck).performClick();
        assertEquals(1, SharedDataUtils.getPreferences(app, "fb_check", 0));
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.fbCheck).performClick();
        assertEquals(0, SharedDataUtils.getPreferences(app, "fb_check", 1));
        shadowOf(activity).clearNextStartedActivities();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.policy).getVisibility());
        activity.findViewById(R.id.policy).performClick();
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals("https://www.dealer.example/privacy.htm", policy.getDataString());

        activity.findViewById(R.id.rate_my_app).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), rate.getDataString());
    }
}
