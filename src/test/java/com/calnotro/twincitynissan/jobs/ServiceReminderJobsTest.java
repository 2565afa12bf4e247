/*
 * These Robolectric tests cover the service reminder opened from a notification-tap intent, the
 * appointment form it leads to, and the feedback form, all run against the TestApp stub server.
 * openReminder starts MainActivity with the tap extras. shown() settles and reads the fragment in
 * frame_container, and progressDialogs() finds progress dialogs by their content view.
 * openAppointment goes from the reminder to the Schedule button, then to ServiceFragment and its
 * first child page. submitAndLeave checks that an answer or failure arriving after the user leaves
 * does not disturb the home screen. Tests check recorded request fields, screen text, dialog state
 * and which fragment ends up shown.
 */
package com.calnotro.twincitynissan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.MainActivity;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.ServiceReminder;
import com.calnotro.twincitynissan.TestApp;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.fragments.newsfragments.NewsTabview;
import com.calnotro.twincitynissan.fragments.servicefragments.AppointmentFragment;
import com.calnotro.twincitynissan.fragments.servicefragments.FeedbackFragment;
import com.calnotro.twincitynissan.fragments.servicefragments.ServiceFragment;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import dealerstub.DealerServer;

/** The service reminder opened from a notification tap, and the appointment request it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ServiceReminderJobsTest {

    /**
     * Cleared before each test, so lastRequest and the request counts only see calls made by the
     * current test.
     */
    private DealerServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestApp.server();
        server.clear();
        app = RuntimeEnvironment.getApplication();
        TestApp.online();
    }

    /**
     * Resets the dialog record first, so progressDialogs() only sees dialogs from this activity.
     * The extras are those of a reminder notification tap, with only the alert id and the type.
     */
    private MainActivity openReminder(String alertId) {
        ShadowDialog.reset();
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("type", "Service Reminder").putExtra("service_remainder_alertId", alertId);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Fragment shown(MainActivity activity) {
        // Settling first lets pending fragment transactions and posted work run, so the container
        // holds the screen most recently shown.
        TestApp.settle(100);
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity activity, int id) {
        // Searches the whole window, so both header views and views inside the current fragment
        // are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The dialogs of views.Progress (their content is a ProgressBar) shown so far. */
    private static List<Dialog> progressDialogs() {
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts as a progress dialog when the first child of its content view is a
            // ProgressBar, whatever the dialog's class.
            ViewGroup content = dialog.getWindow().findViewById(android.R.id.content);
            if (content.getChildAt(0) instanceof ProgressBar) {
                found.add(dialog);
            }
        }
        return found;
    }

    private static boolean progressShowing() {
        return progressDialogs().stream().anyMatch(Dialog::isShowing);
    }

    /** The reminder screen, then the Schedule service button, which leads to the service screen's appointment page. */
    private View openAppointment() {
        MainActivity activity = openReminder("501");
        // Waits until the Schedule button is visible and the first name is filled, meaning the
        // reminder details have loaded; clicking earlier could act on an empty reminder.
        assertTrue(TestApp.waitFor(() -> activity.findViewById(R.id.b1).getVisibility() == View.VISIBLE
                && text(activity, R.id.fnametxtfld).equals("Pat")));
        activity.findViewById(R.id.b1).performClick();
        Fragment service = shown(activity);
        assertTrue(service instanceof ServiceFragment);
        // ServiceFragment adds its page as a child fragment after it is shown, so the page is
        // waited for before reading index 0.
        assertTrue(TestApp.waitFor(() -> !service.getChildFragmentManager().getFragments().isEmpty()));
        Fragment page = service.getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof AppointmentFragment);
        return page.getView();
    }

    /** A screen opened the way the home screen opens it, on a fresh MainActivity. */
    private static View open(Fragment screen) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The reset comes after setup, so dialogs from the main screen's own launch are not
        // counted.
        ShadowDialog.reset();
        activity.addFragment(screen, 100);
        // The new screen must be the one now in the container.
        assertTrue(shown(activity) == screen);
        return screen.getView();
    }

    /** Once the feedback is answered, its thank-you dialog's "Back to feedback". */
    private static void backToFeedback() {
        // The thank-you dialog is an AlertDialog; its positive button is "Back to feedback".
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle(100);
    }

    /** Submits the form and leaves it at once; then its answer arrives, or with the server stopped, its failure. */
    private void submitAndLeave(View form, String webservice, boolean serverUp) {
        // Clearing first makes lastRequest(webservice) non-null only for this submit.
        server.clear();
        form.findViewById(R.id.submit).performClick();
        MainActivity activity = (MainActivity) form.getContext();
        // Back is pressed right after the click, before the request can finish.
        activity.onBackPressed();
        // With the server up, waits for the request to reach the stub; with it stopped no request
        // is recorded, so the wait is skipped.
        assertTrue(!serverUp || TestApp.waitFor(() -> server.lastRequest(webservice) != null));
        // Leaves time for the late answer or failure to be handled; afterwards the home screen
        // must still be shown.
        TestApp.settle(1000);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void reminderShowsCustomerAndVehicle() {
        MainActivity activity = openReminder("501");
        assertTrue(shown(activity) instanceof ServiceReminder);
        assertTrue(TestApp.waitFor(() -> text(activity, R.id.fnametxtfld).equals("Pat")));
        assertEquals("Jordan", text(activity, R.id.lnametxtfld));
        assertEquals("Nissan", text(activity, R.id.maketxtltd));
        assertEquals("Rogue", text(activity, R.id.modeltxtltd));
        assertEquals("2020", text(activity, R.id.yeartxtltd));
        assertTrue(text(activity, R.id.textView2).startsWith("Hi Pat, just a reminder"));
        assertTrue(text(activity, R.id.textView2).contains("your Nissan, Rogue is due for service"));
        assertEquals("Service Reminder", text(activity, R.id.headerText));
        // At least one progress dialog was shown, and it is closed once the details have arrived.
        assertFalse(progressDialogs().isEmpty());
        assertFalse(progressShowing());
        // The details request uses the alert id from the tap extras.
        assertEquals("501", server.lastRequest("getServiceReminderDetails").get("AlertID"));
        assertTrue(TestApp.waitFor(() -> server.lastRequest("reminderClickedDetails") != null));
        assertEquals("501", server.lastRequest("reminderClickedDetails").get("AlertID"));
        // The click report carries "notificaionClicked" set to "1", with the key spelled as the
        // request sends it.
        assertEquals("1", server.lastRequest("reminderClickedDetails").get("notificaionClicked"));
    }

    @Test
    public void failedReminderRequestClosesProgress() {
        // With the server stopped, the failed request must still close the progress dialog, and
        // the reminder screen stays.
        server.stop();
        MainActivity activity = openReminder("501");
        assertFalse(progressDialogs().isEmpty());
        assertTrue(TestApp.waitFor(() -> !progressShowing()));
        assertTrue(shown(activity) instanceof ServiceReminder);
    }

    @Test
    public void reminderAnsweredAfterLeavingLeavesNextScreenAlone() {
        // The paused executor holds the reminder's AsyncTask until runAll. This keeps the request
        // pending while the user goes home and then to the news screen.
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        MainActivity activity = openReminder("501");
        // Cancelling the progress dialog stands for the user backing out of the spinner before
        // leaving.
        progressDialogs().get(0).cancel();
        activity.findViewById(R.id.home).performClick();
        shown(activity).getView().findViewById(R.id.news_image).performClick();
        assertTrue(shown(activity) instanceof NewsTabview);
        network.runAll();
        TestApp.settle(500);
        // The header still shows the news screen's title, so the late reminder answer did not
        // rewrite the screen that replaced it.
        assertEquals("Facebook", text(activity, R.id.headerText));
    }

    @Test
    public void scheduleServiceOpensAppointmentForm() {
        TestApp.createProfile("Pat", "Jordan", "5555550150", "pat.jordan@mail.example");
        // Clears after creating the profile, so only the Schedule click and the requests that
        // follow it are recorded.
        server.clear();
        View form = openAppointment();
        assertTrue(TestApp.waitFor(() -> server.lastRequest("remainderScheduleServiceClicked") != null));
        Map<String, String> click = server.lastRequest("remainderScheduleServiceClicked");
        assertEquals("501", click.get("AlertID"));
        assertEquals("1", click.get("scheduleServiceClicked"));
        assertEquals("Welcome Back Pat !", text(form, R.id.tv_username));
        // The date field starts at today in yyyy/MM/dd form.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(form, R.id.service_date));
        // Back leaves the form instead of the service screen opening it again.
        MainActivity activity = (MainActivity) form.getContext();
        // Back from the form returns to home, not to the service screen.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void appointmentForStoredVehicleSendsChosenVehicle() {
        TestApp.createProfile("Pat", "Jordan", "5555550150", "pat.jordan@mail.example");
        int userId = SharedDataUtils.getPreferences(app, "user_id", 0);
        // Stored access token, expected in the request as "Bearer token-501".
        SharedDataUtils.savePreferences(app, "access_token_app", "token-501");
        // Mileage as the vehicle form stores it after an edit: grouped with commas.
        DatabaseManager.getInstance(app).insertVehicle(new DBVehicle(null, "" + userId, "Nissan", "Rogue", "2020",
                "automatic", "45,230", "", "5N1AT2MV6LC000301", "", ""));
        DatabaseManager.getInstance(app).insertVehicle(new DBVehicle(null, "" + userId, "Nissan", "Sentra", "2022",
                "automatic", "12,500", "", "3N1AB8CV3NY000302", "", ""));
        server.clear();
        View form = openAppointment();
        // With stored vehicles the typed-make field is hidden; with none it is visible, as the
        // validation test checks.
        assertEquals(View.GONE, form.findViewById(R.id.veh_make_layout).getVisibility());
        Spinner vehicles = form.findViewById(R.id.toolbar_spinner);
        // On this spinner, position 2 is the second inserted vehicle, as the make, model and year
        // sent below confirm.
        vehicles.setSelection(2);
        TestApp.settle(100);
        // Picking the vehicle fills its stored mileage, commas included, and it is sent unchanged.
        assertEquals("12,500", text(form, R.id.et_mileage));
        ((EditText) form.findViewById(R.id.service_type)).setText("Oil Change");
        ((EditText) form.findViewById(R.id.et_instruction)).setText("Morning please");
        form.findViewById(R.id.submit).performClick();

        assertTrue(TestApp.waitFor(() -> server.lastRequest("submitApplnInfo") != null));
        Map<String, String> sent = server.lastRequest("submitApplnInfo");
        assertEquals("Bearer token-501", sent.get("authorization"));
        assertEquals("" + userId, sent.get("userId"));
        assertEquals("Pat", sent.get("AppointmentFirstName"));
        assertEquals("pat.jordan@mail.example", sent.get("AppointmentEmail"));
        assertEquals("Oil Change", sent.get("AppointmentService"));
        assertEquals("Nissan", sent.get("AppointmentMake"));
        assertEquals("Sentra", sent.get("AppointmentModel"));
        assertEquals("2022", sent.get("AppointmentCarYear"));
        assertEquals("12,500", sent.get("AppointmentCarMileage"));
        assertEquals(text(form, R.id.service_date), sent.get("AppointmentDate"));
        assertEquals("Morning please", sent.get("AppointmentAdditionalInfo"));

        // The thank-you dialog is recognised by its msg_title view, because other dialogs may be
        // the latest one until it appears.
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg_title) != null));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals("Thank You Pat! \uD83D\uDE03", text(thanks.getWindow().getDecorView(), R.id.msg_title));
        assertEquals(app.getString(R.string.thankyou_service), text(thanks.getWindow().getDecorView(), R.id.suc_msg));
        thanks.findViewById(R.id.msg_ok).performClick();
        assertFalse(thanks.isShowing());
    }

    @Test
    public void appointmentValidationAndTypedMake() {
        TestApp.createProfile("Pat", "Jordan", "5555550150", "pat.jordan@mail.example");
        server.clear();
        View form = openAppointment();
        assertEquals(View.VISIBLE, form.findViewById(R.id.veh_make_layout).getVisibility());
        ((EditText) form.findViewById(R.id.service_type)).setText("Brakes");
        form.findViewById(R.id.submit).performClick();
        // Service type is filled but mileage is empty, so only the mileage error is expected.
        assertEquals("Please Enter Mileage",
                ((TextInputLayout) form.findViewById(R.id.mileage_layout1)).getError().toString());

        ((EditText) form.findViewById(R.id.et_mileage)).setText("30000");
        ((EditText) form.findViewById(R.id.service_type)).setText("");
        form.findViewById(R.id.submit).performClick();
        // Mileage is filled and service type is cleared, so the service-type error shows and no
        // request goes out.
        assertEquals(app.getString(R.string.vechile_name),
                ((TextInputLayout) form.findViewById(R.id.serviceInputLayout)).getError().toString());
        TestApp.settle(500);
        assertNull(server.lastRequest("submitApplnInfo"));

        ((EditText) form.findViewById(R.id.service_type)).setText("Brakes");
        ((EditText) form.findViewById(R.id.et_vehicleMake)).setText("Honda");
        form.findViewById(R.id.submit).performClick();
        assertTrue(TestApp.waitFor(() -> server.lastRequest("submitApplnInfo") != null));
        Map<String, String> sent = server.lastRequest("submitApplnInfo");
        assertEquals("Honda", sent.get("AppointmentMake"));
        // With no stored vehicle and only a make typed, the model is sent as an empty string.
        assertEquals("", sent.get("AppointmentModel"));
        assertEquals("30000", sent.get("AppointmentCarMileage"));
        assertEquals("Brakes", sent.get("AppointmentService"));
    }

    @Test
    public void appointmentAnsweredOrFailedAfterLeavingIsIgnored() {
        TestApp.createProfile("Pat", "Jordan", "5555550150", "pat.jordan@mail.example");
        // Runs the same leave-after-submit flow twice, on a fresh form each time: first with the
        // server answering, then with it stopped so the request fails. The stop is never undone,
        // which is why the server-up pass runs first.
        for (boolean serverUp : new boolean[]{true, false}) {
            View form = open(new AppointmentFragment());
            ((EditText) form.findViewById(R.id.et_mileage)).setText("30000");
            ((EditText) form.findViewById(R.id.service_type)).setText("Brakes");
            if (!serverUp) {
                server.stop();
            }
            submitAndLeave(form, "submitApplnInfo", serverUp);
        }
    }

    @Test
    public void feedbackSendsPickedVehicleAndRatings() {
        TestApp.createProfile("Pat", "Jordan", "5555550150", "pat.jordan@mail.example");
        int userId = SharedDataUtils.getPreferences(app, "user_id", 0);
        DatabaseManager.getInstance(app).insertVehicle(new DBVehicle(null, "" + userId, "Nissan", "Rogue", "2020",
                "automatic", "45,230", "", "5N1AT2MV6LC000301", "", ""));
        DatabaseManager.getInstance(app).insertVehicle(new DBVehicle(null, "" + userId, "Toyota", "Camry", "2022",
                "automatic", "12,500", "", "4T1B11HK5NU000302", "", ""));
        server.clear();
        View form = open(new FeedbackFragment());
        Spinner vehicles = form.findViewById(R.id.toolbar_spinner);
        // On this spinner, position 1 is the first inserted vehicle, as the make, model and year
        // sent below show.
        vehicles.setSelection(1);
        // The two rating buttons clicked are expected to send "Poor" for courtesy and "Very Poor"
        // for overall.
        form.findViewById(R.id.status_btn_2).performClick();
        form.findViewById(R.id.status_four_1).performClick();
        form.findViewById(R.id.submit).performClick();
        assertTrue(TestApp.waitFor(() -> server.lastRequest("SubmitCustomerFeedback") != null));
        Map<String, String> sent = server.lastRequest("SubmitCustomerFeedback");
        assertEquals("Nissan", sent.get("make"));
        assertEquals("Rogue", sent.get("model"));
        assertEquals("2020", sent.get("year"));
        assertEquals("Poor", sent.get("courtesy"));
        assertEquals("Very Poor", sent.get("overall"));

        // Back to feedback shows every rating as Excellent again, and that is what is sent next.
        backToFeedback();
        server.clear();
        // The vehicle is picked again before each submit after returning to the form.
        vehicles.setSelection(1);
        form.findViewById(R.id.submit).performClick();
        assertTrue(TestApp.waitFor(() -> server.lastRequest("SubmitCustomerFeedback") != null));
        assertEquals("Excellent", server.lastRequest("SubmitCustomerFeedback").get("courtesy"));
        assertEquals("Excellent", server.lastRequest("SubmitCustomerFeedback").get("overall"));
        backToFeedback();
        vehicles.setSelection(1);

        // Leaving while the request is out: neither its answer nor its failure reaches the gone form.
        submitAndLeave(form, "SubmitCustomerFeedback", true);
        form = open(new FeedbackFragment());
        ((Spinner) form.findViewById(R.id.toolbar_spinner)).setSelection(1);
        server.stop();
        submitAndLeave(form, "SubmitCustomerFeedback", false);
    }
}
