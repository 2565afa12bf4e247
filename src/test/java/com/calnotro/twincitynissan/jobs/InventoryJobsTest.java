/*
 * Robolectric tests for the inventory flow started from the home grid's Inventory tile: the search
 * screen, the results screen with All/New/Used tabs, car details and the photo viewer. Search
 * spinners are filled from server requests made as choices change, and the Search button starts
 * the results activity with the chosen choices as extras. Results tests build InventoryListTab
 * directly from such extras, then check the requests, the tab labels, paging on scroll, per-tab
 * stock types and the local filter box. Details tests follow a row's intent into
 * InventoryCarDetails and check its fetch, photos, profile prompt, call permission and the
 * test-drive and info requests. The RobolectricTabs shadows in the Config run the tab activity and
 * tab host.
 */
package com.calnotro.twincitynissan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.MainActivity;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.TestApp;
import com.calnotro.twincitynissan.inventory.ImageViewer;
import com.calnotro.twincitynissan.inventory.InventoryCarDetails;
import com.calnotro.twincitynissan.inventory.InventoryListTab;
import com.calnotro.twincitynissan.inventory.InventorySearch;
import com.calnotro.twincitynissan.marketing.UserProfileActivity;
import com.calnotro.twincitynissan.utils.SharedDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import dealerstub.DealerServer;

/** Inventory search, results (All/New/Used tabs) and car details, from the home grid's Inventory tile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RobolectricTabs.RealTabActivity.class, RobolectricTabs.RealTabHost.class, RobolectricTabs.RealTabSpec.class,
        RobolectricTabs.TabActivities.class})
public class InventoryJobsTest {

    // Cleared before each test, so requests().get(0) and lastRequest only see this test's calls.
    private DealerServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestApp.server();
        server.clear();
        app = RuntimeEnvironment.getApplication();
        TestApp.online();
        // Spinners notify their listener on layout, as on a device, not from inside setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Clears the system property so later tests in the same JVM get the default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void searchLoadsChoicesAndOpensResults() {
        InventorySearch search = openSearch();
        Spinner make = search.findViewById(R.id.make);
        Spinner model = search.findViewById(R.id.model);
        Spinner year = search.findViewById(R.id.year);
        Spinner price = search.findViewById(R.id.priceRange);
        Spinner body = search.findViewById(R.id.bodytype);
        // The make list starts with only "All"; more entries mean the server's makes arrived.
        assertTrue(TestApp.waitFor(() -> make.getCount() > 1));
        assertEquals(List.of("All", "Ford", "Honda", "Nissan", "Toyota"), items(make));
        assertEquals(7, price.getCount()); // "All" and price_range_values

        // Choosing a make sends the trim, model and year requests that fill the dependent
        // spinners.
        make.setSelection(items(make).indexOf("Nissan"));
        assertTrue(TestApp.waitFor(() -> model.getCount() > 1 && year.getCount() > 1));
        assertTrue(items(model).containsAll(List.of("Altima", "Rogue", "Versa")));
        assertEquals(List.of("All", "2025", "2024", "2022", "2020", "2019", "2018", "2016"), items(year));
        assertTrue(TestApp.waitFor(() -> body.getCount() > 1));
        assertEquals(List.of("All", "Hatchback", "Sedan", "SUV", "Truck"), items(body));
        assertEquals("Nissan", server.lastRequest("getInventoryTrim").get("cMake"));

        model.setSelection(items(model).indexOf("Rogue"));
        // Three entries are "All" plus the two years returned for that model.
        assertTrue(TestApp.waitFor(() -> year.getCount() == 3));
        assertEquals("Rogue", server.lastRequest("getInventoryYear").get("sModel"));
        year.setSelection(items(year).indexOf("2024"));
        price.setSelection(items(price).indexOf("< $40,000"));
        // Idling lets the spinners lay out and fire their listeners before Search reads their
        // selections.
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.searchBtn).performClick();
        // Search starts InventoryListTab for a result, carrying the chosen values as string
        // extras.
        ShadowActivity.IntentForResult results = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(InventoryListTab.class.getName(), results.intent.getComponent().getClassName());
        assertEquals(List.of("Nissan", "Rogue", "2024", "< $40,000"), List.of(results.intent.getStringExtra("make"),
                results.intent.getStringExtra("model"), results.intent.getStringExtra("year"), results.intent.getStringExtra("price")));

        // Clear resets every choice, so Search then asks for all stock; a stock number goes alone.
        search.findViewById(R.id.clearBtn).performClick();
        // Reset is asynchronous: the makes come back, the make shows "All" and the model list
        // holds only "All".
        assertTrue(TestApp.waitFor(() -> make.getCount() == 5 && make.getSelectedItemPosition() == 0 && model.getCount() == 1));
        search.findViewById(R.id.searchBtn).performClick();
        Intent all = shadowOf(search).getNextStartedActivity();
        assertTrue(all.getBooleanExtra("all", false));
        // With every choice at "All" and no stock number, only the "all" flag is sent.
        assertFalse(all.hasExtra("make") || all.hasExtra("price") || all.hasExtra("stockNumber"));
        ((EditText) search.findViewById(R.id.editInp)).setText("U2003");
        search.findViewById(R.id.searchBtn).performClick();
        Intent stock = shadowOf(search).getNextStartedActivity();
        assertEquals("U2003", stock.getStringExtra("stockNumber"));
        // A typed stock number is sent by itself, without the "all" flag.
        assertFalse(stock.hasExtra("all"));

        // Once the make was set back to All, a year picked and set back to All no longer limits the search.
        ((EditText) search.findViewById(R.id.editInp)).setText("");
        make.setSelection(items(make).indexOf("Nissan"));
        assertTrue(TestApp.waitFor(() -> model.getCount() > 1 && year.getCount() > 1));
        // The extra wait lets the second year request finish, so it cannot refill the year list
        // after the reset below.
        TestApp.settle(1000); // the year list is asked again once the models arrive
        // A down event on the spinner comes before the reset to "All", as a finger touch would.
        make.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        make.setSelection(0);
        // With the make back at "All", the year list shrinks to its single "All" entry.
        assertTrue(TestApp.waitFor(() -> make.getCount() == 5 && year.getCount() == 1));
        make.setSelection(items(make).indexOf("Nissan"));
        assertTrue(TestApp.waitFor(() -> model.getCount() > 1 && year.getCount() > 1));
        TestApp.settle(1000);
        year.setSelection(items(year).indexOf("2024"));
        // Idling after each change lets the year listener run once for 2024 and once for "All".
        shadowOf(Looper.getMainLooper()).idle();
        year.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.searchBtn).performClick();
        Intent noYear = shadowOf(search).getNextStartedActivity();
        assertEquals("Nissan", noYear.getStringExtra("make"));
        assertFalse(noYear.hasExtra("year"));
    }

    @Test
    public void resultsShowTabsPageAndFilter() {
        InventoryListTab results = openResults(new Intent().putExtra("make", "Nissan"));
        // The counts request is sent before any list request.
        assertEquals("getInventoryCounts", server.requests().get(0).get("webservice"));
        Map<String, String> sent = server.lastRequest("getInventoryOthers");
        // With only a make given, the other filters go out as "%" wildcards, the price as 0 to
        // 10000000, and paging starts at offset 0.
        assertEquals(List.of("Nissan", "%", "%", "0", "10000000", "0"), List.of(sent.get("cMake"), sent.get("sModel"),
                sent.get("year"), sent.get("minPrice"), sent.get("maxPrice"), sent.get("offsetLimit")));
        TabHost tabs = results.getTabHost();
        // Labels put each stock type's count in brackets: 9 new plus 5 used gives All(14).
        assertEquals(List.of("All(14)", "New(9)", "Used(5)"), tabLabels(tabs));
        RecyclerView all = list(tabs);
        // The first page holds ten rows.
        assertEquals(10, all.getAdapter().getItemCount());
        assertEquals("2024 Nissan Rogue", rowText(all, 0, R.id.carName));
        assertEquals("$36,990", rowText(all, 0, R.id.carPrice));

        // Scrolling to the end pages in the next ones, reported to the list as four inserted rows.
        int[] inserted = {0};
        // The one-element array lets the anonymous observer add to a count the test reads
        // afterwards.
        all.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        scrollToEnd(all);
        assertTrue(TestApp.waitFor(() -> all.getAdapter().getItemCount() == 14));
        assertEquals(4, inserted[0]);
        // The next page's offset equals the ten rows already shown.
        assertEquals("10", server.lastRequest("getInventoryOthers").get("offsetLimit"));
        assertEquals("2022 Nissan Sentra", rowText(all, 13, R.id.carName));
        // A row bound again to a used car shows its mileage.
        assertEquals(View.VISIBLE, all.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.carMileage).getVisibility());

        // Tab 2 is Used; switching sends a request with stockType "U" and replaces the list with
        // the five used cars.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        assertTrue(TestApp.waitFor(() -> "U".equals(server.lastRequest("getInventoryOthers").get("stockType"))));
        assertTrue(TestApp.waitFor(() -> list(tabs).getAdapter().getItemCount() == 5));
        assertEquals("Mileage : 48,350", rowText(list(tabs), 0, R.id.carMileage));
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        assertTrue(TestApp.waitFor(() -> "N".equals(server.lastRequest("getInventoryOthers").get("stockType"))));
        assertTrue(TestApp.waitFor(() -> list(tabs).getAdapter().getItemCount() == 9));

        // The search box filters the open tab's rows by year or stock number, and clearing it brings them back.
        EditText box = results.findViewById(R.id.editInputList);
        box.setText("2025");
        // No wait is needed: the count changes as soon as the text changes, so filtering runs on
        // the rows already loaded.
        assertEquals(3, list(tabs).getAdapter().getItemCount());
        box.setText("");
        assertEquals(9, list(tabs).getAdapter().getItemCount());
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        // "u1" matches stock numbers on the All tab, and the typed text is also saved under
        // "InventoryStock".
        box.setText("u1");
        assertEquals(List.of("2016 Nissan Altima", "2019 Nissan Frontier", "2018 Nissan Versa"),
                IntStream.range(0, 3).mapToObj(i -> rowText(list(tabs), i, R.id.carName)).collect(Collectors.toList()));
        assertEquals("u1", app.getSharedPreferences("InventoryStock", 0).getString("stockNumber", null));

        // The header's back button forgets the search.
        results.findViewById(R.id.back).performClick();
        assertNull(app.getSharedPreferences("InventoryStock", 0).getString("stockNumber", null));
        // Besides removing the saved search, the back button finishes the results activity.
        assertTrue(results.isFinishing());
    }

    @Test
    public void carDetailsShowsSpecsPhotosAndSendsRequests() {
        InventoryListTab results = openResults(new Intent().putExtra("all", true));
        // Clicking a row's listRL starts InventoryCarDetails; the intent is read from the
        // application shadow.
        list(results.getTabHost()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.listRL).performClick();
        Intent open = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(InventoryCarDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("Contact Us!", rowText(list(results.getTabHost()), 9, R.id.carPrice)); // U1801: no price, no miles yet
        // Robolectric does not start activities from intents, so the details screen is built from
        // the captured intent.
        InventoryCarDetails details = Robolectric.buildActivity(InventoryCarDetails.class, open).setup().get();
        // The drive field fills only after GetInventoryByStockValue answers for the first row's
        // stock number.
        assertTrue(TestApp.waitFor(() -> text(details.getWindow().getDecorView(), R.id.drive).equals("AWD")));
        assertEquals("N2401", server.lastRequest("GetInventoryByStockValue").get("StockNo"));
        assertEquals(List.of("SV", "2024 Nissan Rogue"), List.of(text(details.findViewById(R.id.general_info), R.id.trim),
                text(details.findViewById(R.id.mainheader), R.id.headerText)));
        ViewFlipper flipper = details.findViewById(R.id.flipper);
        // Two photos become two flipper children; the first is checked once its bitmap is loaded.
        assertEquals(2, flipper.getChildCount());
        ImageView photo = (ImageView) flipper.getChildAt(0);
        assertTrue(TestApp.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 160)); // the stand-in's photo
        details.findViewById(R.id.zoom).performClick();
        // Zoom starts ImageViewer with the current photo's URL as the "image" extra.
        Intent zoom = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(ImageViewer.class.getName(), zoom.getComponent().getClassName());
        assertEquals("https://www.dealer-site.example/inventory/photos/N2401-1.jpg", zoom.getStringExtra("image"));
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, zoom).setup().get();
        assertEquals("2024 Nissan Rogue", text(viewer.getWindow().getDecorView(), R.id.headerText));

        // Without a stored user_id a test drive asks for a profile first.
        details.findViewById(R.id.scheduleInfo).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's message is the dont_user_profile string; its positive button starts
        // UserProfileActivity for a result.
        assertEquals(app.getString(R.string.dont_user_profile), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult profile = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(UserProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        // No test-drive request is sent while the profile is missing.
        assertNull(server.lastRequest("SumbitInventoryTestDrive"));

        // With a stored profile (and the dealer's sales number): call seller, test drive and request info.
        TestApp.createProfile("Pat", "Quinn", "5555550177", "pat@mail.example");
        // Keeps the real id so it can be restored and compared with the ids the requests send.
        String userId = String.valueOf(SharedDataUtils.getPreferences(app, "user_id", 0));
        SharedDataUtils.savePreferences(app, "user_id", 0); // a saved id that matches no stored user
        // A screen is set up once while the saved id is 0; nothing from it is checked.
        Robolectric.buildActivity(InventoryCarDetails.class, open).setup();
        SharedDataUtils.savePreferences(app, "user_id", Integer.parseInt(userId));
        // Drops intents queued by the setups so far, so later reads only see what signedIn starts.
        forgetStarted();
        InventoryCarDetails signedIn = Robolectric.buildActivity(InventoryCarDetails.class, open).setup().get();
        signedIn.findViewById(R.id.callSeller).performClick();
        // Without CALL_PHONE the click requests the permission; its request code is kept to answer
        // the request by hand.
        int code = shadowOf(signedIn).getLastRequestedPermission().requestCode;
        forgetStarted();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The grant is fed straight into the activity's callback, which then starts the call to
        // the sales number.
        signedIn.onRequestPermissionsResult(code, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5555550102", call.getDataString());

        signedIn.findViewById(R.id.scheduleInfo).performClick();
        // Tapping test drive shows the thank-you dialog at once; the request is awaited
        // afterwards.
        assertEquals("Thank You Pat! \ud83d\ude03", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg_title));
        assertEquals(app.getString(R.string.inventory_thankyou), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.suc_msg));
        assertTrue(TestApp.waitFor(() -> server.lastRequest("SumbitInventoryTestDrive") != null));
        Map<String, String> drive = server.lastRequest("SumbitInventoryTestDrive");
        // The test-drive request carries the stored user id and the car's stock number, make,
        // model and year.
        assertEquals(List.of(userId, "N2401", "Nissan", "Rogue", "2024"),
                List.of(drive.get("userId"), drive.get("StockNo"), drive.get("cMake"), drive.get("SModel"), drive.get("year")));
        signedIn.findViewById(R.id.requestInfo).performClick();
        assertEquals(app.getString(R.string.thankyou_requestinfo), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.suc_msg));
        assertTrue(TestApp.waitFor(() -> server.lastRequest("SubmitRequestInfo") != null));
        Map<String, String> info = server.lastRequest("SubmitRequestInfo");
        // Request info sends the stored profile's name, phone and email along with the car's stock
        // number.
        assertEquals(List.of(userId, "Pat", "Quinn", "5555550177", "pat@mail.example", "N2401"),
                List.of(info.get("userId"), info.get("firstName"), info.get("lastName"), info.get("phoneNumber"),
                        info.get("email"), info.get("stockNo")));
    }

    // At xhdpi one dp is two pixels, so the title's size must equal the dimension in pixels,
    // within half a pixel, even for a long title.
    @Test
    @Config(qualifiers = "xhdpi")
    public void imageViewerLongTitleKeepsItsPixelSize() {
        Intent intent = new Intent(app, ImageViewer.class).putExtra("title", "2024 Nissan Pathfinder Platinum");
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
        assertEquals(app.getResources().getDimension(R.dimen.inv_title_text),
                ((TextView) viewer.findViewById(R.id.headerText)).getTextSize(), 0.5f);
    }

    // Settling lets MainActivity finish startup, and forgetStarted drops anything it started, so
    // the next intent read is the one the tile starts.
    private InventorySearch openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle(500);
        forgetStarted();
        main.findViewById(R.id.inventory_image).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InventorySearch.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InventorySearch.class, intent).setup().get();
    }

    private void forgetStarted() {
        // Because || stops at the first non-null, the loop may take several rounds; it ends only
        // when one check finds both queues empty.
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedActivityForResult() != null) {
            // drops the activities started so far
        }
    }

    // Waits until the counts give three tabs and the first list request has filled the current
    // tab.
    private InventoryListTab openResults(Intent extras) {
        Intent intent = new Intent(app, InventoryListTab.class).putExtras(extras);
        InventoryListTab results = Robolectric.buildActivity(InventoryListTab.class, intent).setup().get();
        assertTrue(TestApp.waitFor(() -> results.getTabHost().getTabWidget().getTabCount() == 3));
        assertTrue(TestApp.waitFor(() -> list(results.getTabHost()).getAdapter().getItemCount() > 0));
        return results;
    }

    private static RecyclerView list(TabHost tabs) {
        // Each tab's content view has its own recyclerView, so this returns the list of the tab
        // currently shown.
        return tabs.getCurrentView().findViewById(R.id.recyclerView);
    }

    // Smooth scrolling advances with looper time; 20 steps of 100 ms give it two seconds to reach
    // the last row and trigger paging.
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Scrolling first ensures the holder is bound; findViewHolderForAdapterPosition returns
        // null for rows not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    private static List<String> tabLabels(TabHost tabs) {
        // Reads each tab indicator's invValue text, such as "All(14)".
        return IntStream.range(0, tabs.getTabWidget().getTabCount())
                .mapToObj(i -> text(tabs.getTabWidget().getChildTabViewAt(i), R.id.invValue)).collect(Collectors.toList());
    }

    private static List<String> items(Spinner spinner) {
        // String.valueOf turns each item into text and gives "null" for a null item instead of
        // throwing.
        return IntStream.range(0, spinner.getCount()).mapToObj(i -> String.valueOf(spinner.getItemAtPosition(i))).collect(Collectors.toList());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
