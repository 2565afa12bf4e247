/*
 * Robolectric tests that drive MainActivity's home grid tiles into dealer info, team tabs, news
 * pages and the referral form. Each test starts from a cleared DealerServer log with the network
 * online, launches the activity, clicks views and idles the main looper. It then checks the
 * fragment in frame_container, the texts shown, the intents started and the requests the server
 * recorded. The staff and contacts helpers seed the database and the contacts provider with known
 * rows, so that screens which read stored data show predictable names.
 */
package com.calnotro.twincitynissan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnotro.twincitynissan.MainActivity;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.TestApp;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.fragments.informationfragments.DealerInfoFragment;
import com.calnotro.twincitynissan.fragments.informationfragments.MapFragment;
import com.calnotro.twincitynissan.fragments.informationfragments.RoadsideAssistanceFragment;
import com.calnotro.twincitynissan.fragments.newsfragments.Mitshubishiwebview;
import com.calnotro.twincitynissan.fragments.newsfragments.NewsTabview;
import com.calnotro.twincitynissan.fragments.newsfragments.SocialWebLoadView;
import com.calnotro.twincitynissan.fragments.referralfragments.ReferralFormFragment;
import com.calnotro.twincitynissan.fragments.referralfragments.SelectSalesRepFragment;
import com.calnotro.twincitynissan.fragments.teamfragments.TeamFragment;
import com.calnotro.twincitynissan.marketing.UserProfileActivity;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import dealerstub.DealerServer;

/** Dealer info, news and referral, opened from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class InfoNewsReferralJobsTest {

    /**
     * Shared server from TestApp; it is cleared in setUp so that lastRequest and requests only see
     * calls made by the current test.
     */
    private DealerServer server;
    private Application app;

    @Before
    public void setUp() {
        // The log is cleared before anything launches, so requests sent during activity startup
        // still land in this test's log.
        server = TestApp.server();
        server.clear();
        TestApp.online();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() runs create, start and resume; resetting ShadowDialog afterwards drops dialogs shown
     * during startup, so getLatestDialog later returns one the test caused.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.reset();
        return activity;
    }

    /**
     * Idles the main looper first because fragment transactions from clicks are committed
     * asynchronously; returns whatever fragment currently sits in frame_container, or null when
     * none does.
     */
    private static Fragment shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Throws if the id is absent from the current layout (NullPointerException) or is not a
     * TextView (ClassCastException).
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling lets posted click work run before the shadow's queue is read; getNextStartedActivity
     * removes and returns the oldest started intent, or null once the queue is empty.
     */
    private Intent started(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void dealerInfoStoresGetInfoAndShowsContacts() {
        // With CALL_PHONE already granted, the sales number click is expected to start ACTION_CALL
        // at once rather than ask for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
        // No geocoding backend here (Robolectric's blocking lookup only times out); the map takes the stored position.
        ShadowGeocoder.setIsPresent(false);
        // This first visit shows only what is already stored; the assertions below check the
        // tables that the refresh fills, and the second visit checks the screen.
        MainActivity activity = launch();
        activity.findViewById(R.id.info_image).performClick();
        assertTrue(shown(activity) instanceof DealerInfoFragment);
        // The screen reads what is stored; the GetInfo refresh it starts fills the tables for the next visit.
        assertTrue(TestApp.waitFor(() -> DatabaseHelper.getAllDetails("staff").size() == 8));
        // On a fresh database the test expects GetInfo to carry version "0".
        assertEquals("0", server.lastRequest("GetInfo").get("version"));
        assertEquals(3, DatabaseHelper.getAllDetails("hoursofoperation").size());
        assertEquals("Twin City Nissan", DatabaseHelper.getAllDetails("basicinfo").get(0).get("dealershipName"));

        // Back pops the info screen, and reopening rebuilds it from the tables that the finished
        // GetInfo call filled, so the texts below are the server's values.
        activity.onBackPressed();
        activity.findViewById(R.id.info_image).performClick();
        assertTrue(shown(activity) instanceof DealerInfoFragment);
        assertEquals("Twin City Nissan", text(activity, R.id.dealer_name));
        assertEquals("1200 Example Avenue, Springfield, ON A1B 2C3", text(activity, R.id.address));
        assertTrue(text(activity, R.id.descText).startsWith("Family-owned dealership"));
        assertEquals("9:00 AM - 8:00 PM", text(activity, R.id.sales_hour_monday));
        assertEquals("8:00 AM - 2:00 PM", text(activity, R.id.service_hour_saturday));
        assertEquals("Closed", text(activity, R.id.parts_hour_saturday));
        assertEquals("5555550103", text(activity, R.id.service_No));

        activity.findViewById(R.id.sales_No).performClick();
        // started() also idles, so each click's intent is read in the same order as the clicks.
        Intent call = started(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5555550102", call.getDataString());
        activity.findViewById(R.id.parts_email).performClick();
        // The email click starts a chooser, so the ACTION_SENDTO intent is unwrapped from its
        // EXTRA_INTENT.
        Intent mail = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("parts@dealer-site.example", mail.getData().getSchemeSpecificPart());
        activity.findViewById(R.id.website).performClick();
        assertEquals("https://www.dealer-site.example/", started(activity).getDataString());

        // With no geocoder present, the map is expected to show the stored coordinates text.
        activity.findViewById(R.id.dealerLocationMap).performClick();
        assertTrue(shown(activity) instanceof MapFragment);
        assertEquals("43.2557, -79.8711", text(activity, R.id.map_coordinates));
        activity.onBackPressed();
        activity.findViewById(R.id.roadside).performClick();
        assertTrue(shown(activity) instanceof RoadsideAssistanceFragment);
        assertTrue(text(activity, R.id.roadside_description).startsWith("24/7 roadside assistance"));
        assertEquals("5555550199", text(activity, R.id.roadside_number));
    }

    @Test
    public void teamShowsATabPerStaffType() {
        // Pairs are type then name; "parts" has no tab of its own, so Lee Quinn appears on neither
        // the Sales nor the Service tab.
        staff("sales", "Chris Patel", "service", "Taylor Brooks", "sales", "Dana O'Neil", "parts", "Lee Quinn");
        MainActivity activity = launch();
        // Opened offline, the screen keeps the seeded staff instead of a GetInfo refresh
        // overwriting them.
        openInfoOffline(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.team).getVisibility());
        activity.findViewById(R.id.team).performClick();
        assertTrue(shown(activity) instanceof TeamFragment);
        // No management staff: All, Sales, Service.
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        // Tab 1 is Sales; names keep the order of the stored rows.
        assertEquals(List.of("Chris Patel", "Dana O'Neil"), staffOnTab(activity, 1));
        assertEquals(List.of("Taylor Brooks"), staffOnTab(activity, 2));

        // Staff of no known type: the All tab lists them.
        staff("parts", "Lee Quinn", "finance", "Robin Cole");
        // The first back pops TeamFragment and the second pops DealerInfoFragment, returning to
        // the home grid where info_image can be clicked again.
        activity.onBackPressed();
        activity.onBackPressed();
        openInfoOffline(activity);
        activity.findViewById(R.id.team).performClick();
        assertTrue(shown(activity) instanceof TeamFragment);
        // Neither "parts" nor "finance" matches a tab type, so only the All tab remains, and it
        // lists only the rows from the latest staff call.
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertEquals(List.of("Lee Quinn", "Robin Cole"), staffOnTab(activity, 0));
    }

    /** Opens dealer info (online, as the home tile asks), offline before the screen starts: it shows the stored staff. */
    private void openInfoOffline(MainActivity activity) {
        // The tile is clicked while online; the fragment itself only starts when shown() idles the
        // looper, after the capabilities change.
        TestApp.online();
        activity.findViewById(R.id.info_image).performClick();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network's capabilities with an empty set, so the connectivity check
        // made when the screen starts finds no internet.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertTrue(shown(activity) instanceof DealerInfoFragment);
    }

    /** Stores staff rows (type, name pairs) as GetInfo does. */
    private void staff(String... typeAndName) {
        // One row per pair; an odd count throws ArrayIndexOutOfBoundsException on typeAndName[i +
        // 1]. The id is the pair's array index: ("sales", "A", "parts", "B") gives ids "0" and
        // "2".
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < typeAndName.length; i += 2) {
            rows.add(Map.of("id", String.valueOf(i), "type", typeAndName[i], "name", typeAndName[i + 1], "staffimage", ""));
        }
        // Rows go through the same insertDetails call used for the "staff" table, so the team
        // screen reads them as it would read server data.
        DatabaseHelper.getHelper(app).insertDetails("staff", rows);
    }

    /** The names listed on a team tab's page. */
    private static List<String> staffOnTab(MainActivity activity, int tab) {
        // Selecting the tab and idling moves the pager; instantiateItem then returns the page
        // fragment the adapter already holds for that position.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.staff_list);
        // A 480 by 2000 layout binds every row of a short list; findViewHolderForAdapterPosition
        // returns null for rows that were never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void newsShowsFourSocialPages() {
        MainActivity activity = launch();
        activity.findViewById(R.id.news_image).performClick();
        assertTrue(shown(activity) instanceof NewsTabview);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The count is fixed at four, one page per social network header listed below.
        assertEquals(4, tabs.getTabCount());
        String[] pages = {"https://www.facebook.com/ExampleDealerPage/", "https://twitter.com/example_dealer",
                "https://www.instagram.com/exampledealer/", "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"};
        String[] headers = {"Facebook", "Twitter", "Instagram", "Youtube"};
        // Counting down from the last tab means every select moves the pager off its current page,
        // including the final return to page 0, which starts out selected.
        for (int i = 3; i >= 0; i--) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(headers[i], text(activity, R.id.headerText));
            SocialWebLoadView page = (SocialWebLoadView) pager.getAdapter().instantiateItem(pager, i);
            WebView web = page.getWebview();
            // The shadow's last loaded URL shows which address the page's WebView was told to
            // open.
            assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
        }
    }

    @Test
    public void newsScreensSetTheirHeaderOnOpening() {
        // From a news notification, not through the home tile that sets the header itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("type", "news")).setup().get();
        // The news extra makes MainActivity open the news tabs itself at launch, so this header
        // comes from the screen and not from a tile click.
        assertTrue(shown(activity) instanceof NewsTabview);
        assertEquals("Facebook", text(activity, R.id.headerText));
        // Pushed directly, so the "News" header can only have been set by the fragment itself.
        activity.addFragment(new Mitshubishiwebview(), 4);
        assertTrue(shown(activity) instanceof Mitshubishiwebview);
        assertEquals("News", text(activity, R.id.headerText));
    }

    @Test
    public void newsPagesKeepTheirAddressWhenRecreated() {
        // setup() leaves the controller holding the activity, so recreate() can later destroy it
        // and build a new one with its saved state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.news_image).performClick();
        assertTrue(shown(controller.get()) instanceof NewsTabview);
        // recreate() rebuilds the activity; the fragment manager restores NewsTabview and its
        // pager pages from saved state.
        MainActivity activity = controller.recreate().get();
        // The restarted activity puts its home screen on top; back returns to the rebuilt news pages.
        activity.onBackPressed();
        // Gives posted work time to finish before the restored pages are inspected.
        TestApp.settle(300);
        assertTrue(shown(activity) instanceof NewsTabview);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Page 0's WebView must have loaded its address again after the rebuild, not come back
        // blank.
        SocialWebLoadView page = (SocialWebLoadView) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("https://www.facebook.com/ExampleDealerPage/", shadowOf(page.getWebview()).getLastLoadedUrl());
    }

    @Test
    public void referralNeedsAProfile() {
        // No profile has been created, so the referral tile is expected to prompt instead of
        // opening the form.
        MainActivity activity = launch();
        activity.findViewById(R.id.referral_image).performClick();
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The positive button leads to UserProfileActivity, and the referral form is never pushed.
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(UserProfileActivity.class.getName(), started(activity).getComponent().getClassName());
        assertFalse(shown(activity) instanceof ReferralFormFragment);
    }

    @Test
    public void referralSendsTheFormWithContactAndSalesRep() {
        // The profile lets the referral tile open the form; the token is later sent as the Bearer
        // authorization of SubmitReferral.
        TestApp.createProfile("Pat", "Quinn", "5555550177", "pat@mail.example");
        SharedDataUtils.savePreferences(app, "access_token_app", "token-1");
        // READ_CONTACTS is granted so the friend picker starts ACTION_PICK directly, with no
        // permission request in between.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity activity = launch();
        activity.findViewById(R.id.referral_image).performClick();
        assertTrue(shown(activity) instanceof ReferralFormFragment);
        // Opening the form shows an intro dialog whose OK button dismisses it.
        Dialog intro = ShadowDialog.getLatestDialog();
        intro.findViewById(R.id.buttonOk).performClick();
        assertFalse(intro.isShowing());

        // A sales rep from the stored staff: the list starts with the Sales header, then its names.
        activity.findViewById(R.id.btn_pick_rep_name).performClick();
        assertTrue(shown(activity) instanceof SelectSalesRepFragment);
        RecyclerView reps = activity.findViewById(R.id.sales_rep_list);
        reps.measure(0, 0);
        reps.layout(0, 0, 480, 2000);
        // Twelve rows in all: eight stored names plus four other rows, such as the Sales header
        // that sits at position 0, so position 1 is the first sales name.
        assertEquals(8 + 4, reps.getAdapter().getItemCount());
        reps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dealLayout).performClick();
        assertTrue(shown(activity) instanceof ReferralFormFragment);
        assertEquals("Chris Patel", text(activity, R.id.refereral_sales_rep));
        // Opened again, only the chosen rep is ticked, also on rows that reuse scrolled-off ones;
        // after a screen on top and back, the list is not doubled.
        activity.findViewById(R.id.btn_pick_rep_name).performClick();
        assertTrue(shown(activity) instanceof SelectSalesRepFragment);
        reps = activity.findViewById(R.id.sales_rep_list);
        reps.measure(0, 0);
        // A 200-pixel-high list shows only a few rows, so scrolling 20 times by 40 pixels rebinds
        // recycled holders and checks the radio state on every rebind.
        reps.layout(0, 0, 480, 200);
        for (int step = 0; step < 20; step++) {
            reps.scrollBy(0, 40);
            for (int i = 0; i < reps.getChildCount(); i++) {
                View row = reps.getChildAt(i);
                if (row.findViewById(R.id.dealsText) != null) {
                    // Rows without dealsText, such as headers, are skipped; on all other rows only
                    // adapter position 1 may be checked.
                    assertEquals(reps.getChildAdapterPosition(row) == 1, ((RadioButton) row.findViewById(R.id.dealsText)).isChecked());
                }
            }
        }
        // Home puts another screen on top; back returns to the rep list, whose count must still be
        // 12 and not double.
        activity.findViewById(R.id.home).performClick();
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof SelectSalesRepFragment);
        reps = activity.findViewById(R.id.sales_rep_list);
        assertEquals(8 + 4, reps.getAdapter().getItemCount());
        reps.measure(0, 0);
        reps.layout(0, 0, 480, 2000);
        reps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dealLayout).performClick();
        assertTrue(shown(activity) instanceof ReferralFormFragment);

        // The friend comes from the contacts.
        activity.findViewById(R.id.pick_refereral_name).performClick();
        // The request intent is kept so receiveResult can deliver the reply under the same request
        // code.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked contact's URI ends in id "7"; the three cursors answer the contact, phone and
        // email lookups the form makes for it.
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        contacts(contact, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER}, new Object[]{"7", "Robin Friend", "1"});
        contacts(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, new Object[]{"(555) 555-0188"});
        contacts(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.DATA}, new Object[]{"robin@mail.example"});
        // Delivering RESULT_OK with the contact URI runs the form's result handling, which fills
        // the name and email fields.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("Robin Friend", text(activity, R.id.refereral_name));
        assertEquals("robin@mail.example", text(activity, R.id.refereral_email));

        // Validation errors show and send nothing.
        EditText email = activity.findViewById(R.id.refereral_email);
        // "robin@" fails the email check; the next click also sets a three-digit phone number so
        // the phone error shows too.
        email.setText("robin@");
        activity.findViewById(R.id.btn_submit_refferal).performClick();
        assertEquals(app.getString(R.string.ivalid_email), ((TextInputLayout) activity.findViewById(R.id.email_error)).getError());
        ((EditText) activity.findViewById(R.id.refereral_phoneno)).setText("555");
        activity.findViewById(R.id.btn_submit_refferal).performClick();
        assertEquals("Enter phone no #", ((TextInputLayout) activity.findViewById(R.id.phone_Error)).getError());
        // settle lets any asynchronous send start; the server must still have no SubmitReferral.
        TestApp.settle(300);
        assertNull(server.lastRequest("SubmitReferral"));

        ((EditText) activity.findViewById(R.id.refereral_phoneno)).setText("5555550188");
        email.setText("robin@mail.example");
        ((EditText) activity.findViewById(R.id.refereral_comments)).setText("Wants an SUV");
        activity.findViewById(R.id.btn_submit_refferal).performClick();
        // The intro dialog has no msg_title, so this waits specifically for the thank-you dialog
        // the successful send shows.
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg_title) != null));
        Map<String, String> sent = server.lastRequest("SubmitReferral");
        assertEquals("Bearer token-1", sent.get("authorization"));
        // user_id is the value createProfile stored in preferences.
        assertEquals(String.valueOf(SharedDataUtils.getPreferences(app, "user_id", 0)), sent.get("user_id"));
        assertEquals("Pat", sent.get("referrer_name"));
        assertEquals("Robin Friend", sent.get("referee_name"));
        assertEquals("5555550188", sent.get("referee_phone"));
        assertEquals("robin@mail.example", sent.get("referee_email"));
        assertEquals("Chris Patel", sent.get("sales_rep"));
        assertEquals("Wants an SUV", sent.get("referrer_notes"));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("Thank You Pat! 😃", ((TextView) thanks.findViewById(R.id.msg_title)).getText().toString());
        // Dismissing the thank-you dialog also leaves the referral form.
        thanks.findViewById(R.id.msg_ok).performClick();
        assertFalse(shown(activity) instanceof ReferralFormFragment);
    }

    /** What the contacts provider answers for a URI (one row). */
    private void contacts(Uri uri, String[] columns, Object[] row) {
        // A RoboCursor with one row; setCursor ties it to that exact URI, so each query the form
        // makes for it gets this row.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(columns));
        cursor.setResults(new Object[][]{row});
        shadowOf(app.getContentResolver()).setCursor(uri, cursor);
    }
}
