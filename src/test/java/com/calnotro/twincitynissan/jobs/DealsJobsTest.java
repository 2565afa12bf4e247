/*
 * Robolectric tests that drive MainActivity through the deals screens: the category list, a
 * category's deal list, a single deal's detail with its contact buttons, and the vehicle quote
 * form. setUp creates a user profile and reads back its stored id, and each test then calls
 * openDeals to launch the activity and reach the category list. Assertions check which fragment
 * fills the container, the RecyclerView rows, the dialogs tracked by ShadowDialog and the request
 * maps recorded by the dealer server. serveWithout points the server at trimmed data through a
 * system property, and tearDown clears that property after every test.
 */
package com.calnotro.twincitynissan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.MainActivity;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.TestApp;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.fragments.DealFragment;
import com.calnotro.twincitynissan.fragments.DealInfoFragment;
import com.calnotro.twincitynissan.fragments.DealListFragment;
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.fragments.VechileQuoteFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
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
import java.util.Map;

import dealerstub.DealerServer;

/** Deals from the home grid's Deals tile (categories, list, detail) and the vehicle quote. */
@RunWith(RobolectricTestRunner.class)
public class DealsJobsTest {

    /**
     * Shared server from TestApp, cleared in setUp and again inside tests so that lastRequest
     * lookups only see requests made after that point.
     */
    private DealerServer server;
    private Application app;
    /**
     * Read from preferences with 0 as the default, and compared as a string against the userId
     * sent in requests.
     */
    private int userId;
    /**
     * Kept from openDeals so dealScreensKeepTheirDealWhenRecreated can recreate the same activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = TestApp.server();
        // Cleared before the profile is created and again after it, so the profile's own requests
        // do not answer a test's request lookups.
        server.clear();
        app = RuntimeEnvironment.getApplication();
        TestApp.createProfile("Pat", "Jordan", "5555550150", "pat.jordan@mail.example");
        userId = SharedDataUtils.getPreferences(app, "user_id", 0);
        server.clear();
    }

    @After
    public void tearDown() {
        // serveWithout sets this property, and clearing it stops the trimmed data from carrying
        // over into the next test.
        System.clearProperty("dealerstub.data");
    }

    /** MainActivity from the launcher, then the home grid's Deals tile; waits for the category rows. */
    private MainActivity openDeals() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        // Dialogs from the launch are forgotten, so spinnerShown and getLatestDialog only see
        // dialogs opened by the deals screens.
        ShadowDialog.reset();
        activity.findViewById(R.id.deals_image).performClick();
        assertTrue(shown(activity) instanceof DealFragment);
        // Five rows are expected; the tests read positions 1 to 3 as the Service, Sales and Parts
        // categories and position 4 as the quote footer.
        assertTrue(TestApp.waitFor(() -> list(activity).getAdapter() != null && list(activity).getChildCount() == 5));
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        // Waits briefly before the lookup so a click's pending fragment transaction has time to
        // replace the container's fragment.
        TestApp.settle(100);
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static RecyclerView list(MainActivity activity) {
        View view = shown(activity).getView();
        // The category screen and the deal list screen name their RecyclerView differently, so
        // deals_list is tried first and deal_list is used when it is absent.
        return view.findViewById(view.findViewById(R.id.deals_list) != null ? R.id.deals_list : R.id.deal_list);
    }

    private static View row(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // throws here, so callers first wait on getChildCount.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given string;
     * a partial match does not count.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean spinnerShown() {
        // Any showing dialog that is not an AlertDialog counts as the progress spinner, so an
        // error alert can be on screen while this returns false.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && !(d instanceof AlertDialog));
    }

    /** Serves the stand-in's data without the given deal and without the deal categories, whose requests then fail. */
    private void serveWithout(String dealId) throws Exception {
        JsonObject data;
        // Starts from the server's bundled dealer.json resource, so every other record stays as
        // the tests expect.
        try (InputStreamReader in = new InputStreamReader(DealerServer.class.getResourceAsStream("/dealer.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        data.remove("dealCategories");
        JsonArray deals = data.getAsJsonArray("deals");
        // Walking backwards keeps removal from shifting items not yet checked; with matches at
        // indexes 1 and 2, a forward loop would remove index 1, move the other match to 1 and step
        // past it.
        for (int i = deals.size() - 1; i >= 0; i--) {
            if (dealId.equals(deals.get(i).getAsJsonObject().get("id").getAsString())) {
                deals.remove(i);
            }
        }
        // The temporary file is only deleted when the JVM exits, and the system property below is
        // what points the server at it.
        File file = File.createTempFile("dealer", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("dealerstub.data", file.getPath());
        server.clear();
    }

    /** The last dealButtonClickedDetails request for this button, or null. */
    private Map<String, String> clicked(String button) {
        // Every recorded request is scanned and each match overwrites the last, so the latest
        // click wins; null is returned when there is none.
        Map<String, String> found = null;
        for (Map<String, String> request : server.requests()) {
            if ("dealButtonClickedDetails".equals(request.get("webservice"))
                    && button.equals(request.get("clickButton"))) {
                found = request;
            }
        }
        return found;
    }

    private void addVehicle(String model, String year, String mileage) {
        // The owner is the profile's userId as a string, and the fields after mileage are left
        // empty.
        DatabaseManager.getInstance(app).insertVehicle(new DBVehicle(null, "" + userId, "Nissan", model, year,
                "automatic", mileage, "", "", "", ""));
    }

    @Test
    public void categoriesListedWithCounts() {
        MainActivity activity = openDeals();
        // The header belongs to the activity rather than the fragment, so it is searched from the
        // window's decor view.
        assertEquals("Dealership Specials", text(activity.getWindow().getDecorView(), R.id.headerText));
        assertEquals("Service", text(row(activity, 1), R.id.dealsText));
        assertEquals("2", text(row(activity, 1), R.id.dealsValue));
        assertEquals("Sales", text(row(activity, 2), R.id.dealsText));
        assertEquals("1", text(row(activity, 2), R.id.dealsValue));
        assertEquals("Parts", text(row(activity, 3), R.id.dealsText));
        assertEquals("0", text(row(activity, 3), R.id.dealsValue));
        assertEquals(app.getString(R.string.my_vehiclequote), text(row(activity, 4), R.id.btnFooter));
        // The category request must carry the dealer id from the app's string resources.
        assertEquals(app.getString(R.string.dealer_id), server.lastRequest("GetAllDealCategories").get("dealerId"));
    }

    @Test
    public void categoryOpensListOrDealAndBackReturns() {
        MainActivity activity = openDeals();
        // Service holds two deals, so it opens the deal list instead of a single deal.
        row(activity, 1).performClick();
        assertTrue(shown(activity) instanceof DealListFragment);
        assertTrue(TestApp.waitFor(() -> list(activity).getChildCount() == 2));
        assertEquals("Oil Change Special", text(row(activity, 0), R.id.dealsText));
        assertEquals("1", server.lastRequest("GetDealsByCategory").get("categoryId"));
        // The second Service deal has id 102, and opening it reports a view for this user.
        row(activity, 1).performClick();
        assertTrue(shown(activity) instanceof DealInfoFragment);
        assertTrue(TestApp.waitFor(() -> server.lastRequest("dealViewedCustomers") != null));
        Map<String, String> viewed = server.lastRequest("dealViewedCustomers");
        assertEquals("102", viewed.get("dealid"));
        assertEquals("" + userId, viewed.get("userId"));
        assertEquals("2", viewed.get("viewedFrom"));

        activity.findViewById(R.id.back).performClick();
        assertTrue(shown(activity) instanceof DealListFragment);
        activity.findViewById(R.id.back).performClick();
        assertTrue(shown(activity) instanceof DealFragment);

        assertTrue(TestApp.waitFor(() -> list(activity).getChildCount() == 5));
        server.clear();
        // Sales holds one deal, so tapping it goes straight to deal 201's detail without a list.
        row(activity, 2).performClick();
        assertTrue(TestApp.waitFor(() -> shown(activity) instanceof DealInfoFragment));
        assertEquals("201", server.lastRequest("GetDealDetails").get("dealId"));
        assertTrue(TestApp.waitFor(() -> server.lastRequest("dealViewedCustomers") != null));
        assertEquals("201", server.lastRequest("dealViewedCustomers").get("dealid"));

        activity.findViewById(R.id.back).performClick();
        assertTrue(shown(activity) instanceof DealFragment);
        assertTrue(TestApp.waitFor(() -> list(activity).getChildCount() == 5));
        // Parts holds no deals, so the category screen stays and shows a message instead.
        row(activity, 3).performClick();
        assertTrue(shown(activity) instanceof DealFragment);
        assertTrue(TestApp.waitFor(() -> showsText(activity.getWindow().getDecorView(), "No deal available in parts")));

        // Leaving before the single deal arrives keeps the user where they went.
        server.clear();
        // Back is pressed right after tapping Sales; once the single deal's answer arrives, the
        // home screen must still be shown.
        row(activity, 2).performClick();
        activity.onBackPressed();
        assertTrue(TestApp.waitFor(() -> server.lastRequest("GetDealsByCategory") != null));
        TestApp.settle(300);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void failedAnswersCloseTheSpinner() throws Exception {
        MainActivity activity = openDeals();
        row(activity, 1).performClick();
        assertTrue(TestApp.waitFor(() -> list(activity).getChildCount() == 2));
        // The winter tire deal is withdrawn, and the deal categories can no longer be served.
        serveWithout("102");
        row(activity, 1).performClick();
        assertTrue(shown(activity) instanceof DealInfoFragment);
        // The failed detail answer must close the spinner and show the generic error text.
        assertTrue(TestApp.waitFor(() -> !spinnerShown() && showsText(activity.getWindow().getDecorView(),
                "We Are Unable to Process Your Request At This Time. Please Try Again Later.")));
        // Share before a deal is shown does nothing.
        shadowOf(activity).clearNextStartedActivities();
        // Started activities were cleared just before, so a null next activity proves share opened
        // nothing.
        shown(activity).getView().findViewById(R.id.share).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        assertTrue(shown(activity) instanceof DealListFragment);
        // Each back press is followed by a check that no spinner stays open, including over the
        // category screen whose request now fails.
        assertTrue(TestApp.waitFor(() -> !spinnerShown()));
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof DealFragment);
        assertTrue(TestApp.waitFor(() -> !spinnerShown()));

        // Closing the spinner and leaving before the failed answer arrives stays quiet.
        activity.onBackPressed();
        server.clear();
        activity.findViewById(R.id.deals_image).performClick();
        // Runs the Deals tile's transaction at once, so the new fragment's spinner exists to be
        // cancelled.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Cancelling the spinner and pressing back before the failed category answer arrives must
        // leave the home screen in place.
        ShadowDialog.getLatestDialog().cancel();
        activity.onBackPressed();
        assertTrue(TestApp.waitFor(() -> server.lastRequest("GetAllDealCategories") != null));
        TestApp.settle(300);
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void dealScreensKeepTheirDealWhenRecreated() {
        MainActivity activity = openDeals();
        row(activity, 1).performClick();
        assertTrue(TestApp.waitFor(() -> list(activity).getChildCount() == 2));
        // The same controller is recreated, which exercises the saved-state path of the deal list
        // fragment.
        MainActivity again = controller.recreate().get();
        // The recreated activity puts the home screen on top; back shows the restored list.
        assertTrue(shown(again) instanceof HomeFragment);
        again.onBackPressed();
        assertTrue(shown(again) instanceof DealListFragment);
        assertTrue(TestApp.waitFor(() -> list(again).getChildCount() == 2));
        // The restored list asks for category 1 again, showing that the category survived
        // recreation.
        assertEquals("1", server.lastRequest("GetDealsByCategory").get("categoryId"));
        row(again, 1).performClick();
        assertTrue(TestApp.waitFor(() -> server.lastRequest("GetDealDetails") != null));
        server.clear();
        // Recreating while deal 102's detail is shown must request that same deal again.
        controller.recreate();
        assertTrue(TestApp.waitFor(() -> server.lastRequest("GetDealDetails") != null));
        assertEquals("102", server.lastRequest("GetDealDetails").get("dealId"));
    }

    @Test
    public void dealDetailButtons() {
        // Granted first so the call button can start ACTION_CALL directly.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity activity = openDeals();
        row(activity, 1).performClick();
        assertTrue(TestApp.waitFor(() -> list(activity).getChildCount() == 2));
        // The first Service deal is deal 101.
        row(activity, 0).performClick();
        View deal = shown(activity).getView();
        assertTrue(TestApp.waitFor(() -> text(deal, R.id.dealTitle).equals("Oil Change Special")));
        assertTrue(text(deal, R.id.dealDes).startsWith("Synthetic blend oil change"));
        assertTrue(text(deal, R.id.dealFrom).endsWith("01-01-2024"));
        assertTrue(text(deal, R.id.dealTo).endsWith("12-31-2099"));
        // The request's progress and the image's both close once the deal is shown.
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && !(d instanceof AlertDialog))));
        assertEquals("101", server.lastRequest("GetDealDetails").get("dealId"));
        // Clearing started activities lets each getNextStartedActivity below see only the intent
        // from the button just pressed.
        shadowOf(activity).clearNextStartedActivities();

        deal.findViewById(R.id.phno).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5555550103", call.getDataString());
        assertTrue(TestApp.waitFor(() -> clicked("call") != null));
        // The call click is reported to the server along with the deal type.
        assertEquals("1", clicked("call").get("dealtype"));

        deal.findViewById(R.id.message).performClick();
        // The mail intent comes wrapped in a chooser, so the SENDTO intent is read from
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("service@dealer-site.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Deal Enquiry", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(TestApp.waitFor(() -> clicked("email") != null));

        deal.findViewById(R.id.onlineBooking).performClick();
        // The booking address is fetched through GetInfo first, so the browser intent only starts
        // once that answer is in.
        assertTrue(TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals("true", server.lastRequest("GetInfo").get("getOnlineBookingUrl"));
        assertEquals("https://www.dealer-site.example/service/schedule-service-online.htm?source=app&dealer=1",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Once the booking page opens, no spinner is left over the deal.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof AlertDialog)));
        assertTrue(TestApp.waitFor(() -> clicked("web") != null));

        deal.findViewById(R.id.share).performClick();
        // Share also goes through a chooser, and its text joins the site address, the deal
        // description and the end date.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hi there I got this deal from:\nhttps://www.dealer-site.example/\n"
                        + "Synthetic blend oil change, filter and tire rotation for $49.95.\nValidTo:12-31-2099",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Closing the spinner and leaving before the booking address arrives opens nothing.
        server.clear();
        // The spinner is cancelled and back is pressed before the booking address arrives; the
        // late answer must start no activity.
        deal.findViewById(R.id.onlineBooking).performClick();
        ShadowDialog.getLatestDialog().cancel();
        activity.onBackPressed();
        assertTrue(TestApp.waitFor(() -> server.lastRequest("GetInfo") != null));
        TestApp.settle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void quoteWithoutVehicleAsksToAddOne() {
        MainActivity activity = openDeals();
        // This user has no saved vehicles, so the quote button asks to add one instead of opening
        // the form.
        row(activity, 4).findViewById(R.id.btnFooter).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Vehicle", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shown(activity) instanceof VehicleFormFragment);
        activity.onBackPressed();

        assertTrue(TestApp.waitFor(() -> list(activity).getChildCount() == 5));
        row(activity, 4).findViewById(R.id.btnFooter).performClick();
        // The negative button skips adding a vehicle and opens the quote form with a free-text
        // make field.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(shown(activity) instanceof VechileQuoteFragment);
        View form = shown(activity).getView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.vehicleMakeEdit).getVisibility());
        ((EditText) form.findViewById(R.id.vehicleMakeEdit)).setText("Honda");
        // Submitting without a mileage sets the mileage error on its layout.
        form.findViewById(R.id.chkBtn).performClick();
        assertEquals(app.getString(R.string.mileage),
                ((TextInputLayout) form.findViewById(R.id.millageError)).getError().toString());
        TestApp.settle(500);
        // The wait gives any stray submission time to reach the server before checking that none
        // was sent.
        assertNull(server.lastRequest("SubmitQuoteRequest"));
    }

    @Test
    public void quoteForPickedVehicle() {
        addVehicle("Rogue", "2020", "45,230");
        addVehicle("Sentra", "2022", "12,500");
        MainActivity activity = openDeals();
        row(activity, 4).findViewById(R.id.btnFooter).performClick();
        assertTrue(shown(activity) instanceof VechileQuoteFragment);
        View form = shown(activity).getView();
        assertEquals("What's My Vehicle Quote", text(activity.getWindow().getDecorView(), R.id.headerText));
        ((Spinner) form.findViewById(R.id.vechile_spinner)).setSelection(2);
        TestApp.settle(100);
        // Picking a vehicle copies its stored mileage into the form unchanged, commas included.
        assertEquals("12,500", text(form, R.id.milageEdit));
        form.findViewById(R.id.chkBtn).performClick();

        assertTrue(TestApp.waitFor(() -> server.lastRequest("SubmitQuoteRequest") != null));
        Map<String, String> sent = server.lastRequest("SubmitQuoteRequest");
        assertEquals("" + userId, sent.get("userId"));
        assertEquals("Pat", sent.get("firstName"));
        assertEquals("pat.jordan@mail.example", sent.get("email"));
        assertEquals("Nissan", sent.get("make"));
        assertEquals("Sentra", sent.get("model"));
        assertEquals("2022", sent.get("year"));
        assertEquals("12,500", sent.get("mileage"));
        // The thank-you dialog is the one that has a msg_title view, which tells it apart from the
        // progress spinner.
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg_title) != null));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("Thank You Pat! \uD83D\uDE03", text(thanks.getWindow().getDecorView(), R.id.msg_title));
        assertEquals(app.getString(R.string.thankyou_quote), text(thanks.getWindow().getDecorView(), R.id.suc_msg));
        // Dismissing the thank-you dialog returns to the category screen.
        thanks.findViewById(R.id.msg_ok).performClick();
        assertTrue(shown(activity) instanceof DealFragment);

        // Closing the spinner and leaving before the answer arrives stays quiet.
        server.clear();
        row(activity, 4).findViewById(R.id.btnFooter).performClick();
        View again = shown(activity).getView();
        ((Spinner) again.findViewById(R.id.vechile_spinner)).setSelection(1);
        TestApp.settle(100);
        again.findViewById(R.id.chkBtn).performClick();
        // The spinner is cancelled and back is pressed before the quote answer arrives; the
        // category screen must remain and no thank-you must appear.
        ShadowDialog.getLatestDialog().cancel();
        activity.onBackPressed();
        assertTrue(TestApp.waitFor(() -> server.lastRequest("SubmitQuoteRequest") != null));
        TestApp.settle(300);
        assertTrue(shown(activity) instanceof DealFragment);
    }
}
