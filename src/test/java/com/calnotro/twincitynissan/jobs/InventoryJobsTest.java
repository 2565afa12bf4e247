package com.calnotro.twincitynissan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dealerstub.DealerServer;

/** Issue 13: inventory search, results (All/New/Used tabs) and car details, from the home grid's Inventory tile. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InventoryJobsTest.RealTabActivity.class, InventoryJobsTest.RealTabHost.class, InventoryJobsTest.RealTabSpec.class,
        InventoryJobsTest.TabActivities.class})
public class InventoryJobsTest {

    /** Robolectric's TabActivity and TabHost shadows stand in an empty, detached tab host; these let the real ones run. */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The framework's LocalActivityManager needs the system server; this starts each tab's activity with Robolectric. */
    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        @RealObject
        private LocalActivityManager manager;
        private final Map<String, Activity> started = new HashMap<>();
        private String current;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            if (!started.containsKey(id)) {
                Activity child = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null).resume().get();
                ReflectionHelpers.setField(Activity.class, child, "mParent", ReflectionHelpers.getField(manager, "mParent"));
                started.put(id, child);
            }
            current = id;
            return started.get(id).getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.get(id);
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return started.get(current);
        }

        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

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
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void searchLoadsChoicesAndOpensResults() {
        InventorySearch search = openSearch();
        Spinner make = search.findViewById(R.id.make);
        Spinner model = search.findViewById(R.id.model);
        Spinner year = search.findViewById(R.id.year);
        Spinner price = search.findViewById(R.id.priceRange);
        assertTrue(TestApp.waitFor(() -> make.getCount() > 1));
        assertEquals(List.of("All", "Ford", "Honda", "Nissan", "Toyota"), items(make));
        assertEquals("< $10,000", price.getItemAtPosition(1));
        assertEquals(7, price.getCount());

        make.setSelection(items(make).indexOf("Nissan"));
        assertTrue(TestApp.waitFor(() -> model.getCount() > 1 && year.getCount() > 1));
        assertTrue(items(model).containsAll(List.of("Altima", "Rogue", "Versa")));
        assertEquals(List.of("All", "2025", "2024", "2022", "2020", "2019", "2018", "2016"), items(year));
        assertEquals("Nissan", server.lastRequest("getInventoryBodyType").get("cMake"));
        assertEquals("Nissan", server.lastRequest("getInventoryTrim").get("cMake"));

        model.setSelection(items(model).indexOf("Rogue"));
        assertTrue(TestApp.waitFor(() -> year.getCount() == 3));
        assertEquals("Rogue", server.lastRequest("getInventoryYear").get("sModel"));
        year.setSelection(items(year).indexOf("2024"));
        price.setSelection(items(price).indexOf("< $40,000"));
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.searchBtn).performClick();
        ShadowActivity.IntentForResult results = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(InventoryListTab.class.getName(), results.intent.getComponent().getClassName());
        assertEquals(111, results.requestCode);
        assertEquals("Nissan", results.intent.getStringExtra("make"));
        assertEquals("Rogue", results.intent.getStringExtra("model"));
        assertEquals("2024", results.intent.getStringExtra("year"));
        assertEquals("< $40,000", results.intent.getStringExtra("price"));

        // Clear resets every choice, so Search then asks for all stock; a stock number goes alone.
        search.findViewById(R.id.clearBtn).performClick();
        assertTrue(TestApp.waitFor(() -> make.getCount() == 5));
        assertEquals(0, make.getSelectedItemPosition());
        assertEquals(1, model.getCount());
        search.findViewById(R.id.searchBtn).performClick();
        Intent all = shadowOf(search).getNextStartedActivity();
        assertTrue(all.getBooleanExtra("all", false));
        assertFalse(all.hasExtra("make") || all.hasExtra("price") || all.hasExtra("stockNumber"));
        ((EditText) search.findViewById(R.id.editInp)).setText("U2003");
        search.findViewById(R.id.searchBtn).performClick();
        Intent stock = shadowOf(search).getNextStartedActivity();
        assertEquals("U2003", stock.getStringExtra("stockNumber"));
        assertFalse(stock.hasExtra("all"));
    }

    @Test
    public void resultsShowTabsPageAndFilter() {
        InventoryListTab results = openResults(new Intent().putExtra("all", true));
        assertEquals("getInventoryCounts", server.requests().get(0).get("webservice"));
        assertEquals("0", server.lastRequest("getInventoryAll").get("offsetLimit"));
        TabHost tabs = results.getTabHost();
        assertEquals(List.of("All(21)", "New(9)", "Used(12)"), tabLabels(tabs));
        RecyclerView all = list(tabs);
        assertEquals(10, all.getAdapter().getItemCount());
        assertEquals("2024 Nissan Rogue", rowText(all, 0, R.id.carName));
        assertEquals("$36,990", rowText(all, 0, R.id.carPrice));

        // Scrolling to the end pages in ten more.
        scrollToEnd(all);
        assertTrue(TestApp.waitFor(() -> all.getAdapter().getItemCount() == 20));
        assertEquals("10", server.lastRequest("getInventoryAll").get("offsetLimit"));

        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        assertTrue(TestApp.waitFor(() -> "U".equals(server.lastRequest("getInventoryAll").get("stockType"))));
        RecyclerView used = list(tabs);
        assertTrue(TestApp.waitFor(() -> used.getAdapter().getItemCount() == 10));
        assertEquals("Mileage : 84,210", rowText(used, 0, R.id.carMileage));
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        assertTrue(TestApp.waitFor(() -> "N".equals(server.lastRequest("getInventoryAll").get("stockType"))));
        RecyclerView fresh = list(tabs);
        assertTrue(TestApp.waitFor(() -> fresh.getAdapter().getItemCount() == 9));

        // The search box filters the open tab's rows by year or stock number, and clearing it brings them back.
        EditText box = results.findViewById(R.id.editInputList);
        box.setText("2025");
        assertEquals(3, list(tabs).getAdapter().getItemCount());
        box.setText("");
        assertEquals(9, list(tabs).getAdapter().getItemCount());
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        box.setText("u18");
        assertEquals(List.of("2018 Toyota Camry", "2018 Nissan Versa"),
                List.of(rowText(list(tabs), 0, R.id.carName), rowText(list(tabs), 1, R.id.carName)));
        assertEquals("u18", app.getSharedPreferences("InventoryStock", 0).getString("stockNumber", null));
    }

    @Test
    public void carDetailsShowsSpecsPhotosAndSendsRequests() {
        forgetStarted();
        InventoryListTab results = openResults(new Intent().putExtra("all", true));
        list(results.getTabHost()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.listRL).performClick();
        Intent open = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(InventoryCarDetails.class.getName(), open.getComponent().getClassName());
        InventoryCarDetails details = Robolectric.buildActivity(InventoryCarDetails.class, open).setup().get();
        assertTrue(TestApp.waitFor(() -> "AWD".contentEquals(((TextView) details.findViewById(R.id.drive)).getText())));
        assertEquals("N2401", server.lastRequest("GetInventoryByStockValue").get("StockNo"));
        assertEquals("SV", ((TextView) details.findViewById(R.id.trim)).getText().toString());
        assertEquals("2024 Nissan Rogue", ((TextView) details.findViewById(R.id.headerText)).getText().toString());
        assertEquals(2, ((ViewFlipper) details.findViewById(R.id.flipper)).getChildCount());
        details.findViewById(R.id.zoom).performClick();
        Intent zoom = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(ImageViewer.class.getName(), zoom.getComponent().getClassName());
        assertEquals("https://www.dealer-site.example/inventory/photos/N2401-1.jpg", zoom.getStringExtra("image"));

        // Without a stored user_id a test drive asks for a profile first.
        details.findViewById(R.id.scheduleInfo).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dont_user_profile), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult profile = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(UserProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertNull(server.lastRequest("SumbitInventoryTestDrive"));

        // With a stored profile (and the dealer's sales number): call seller, test drive and request info.
        TestApp.createProfile("Pat", "Quinn", "5555550177", "pat@mail.example");
        String userId = String.valueOf(SharedDataUtils.getPreferences(app, "user_id", 0));
        forgetStarted();
        InventoryCarDetails signedIn = Robolectric.buildActivity(InventoryCarDetails.class, open).setup().get();
        signedIn.findViewById(R.id.callSeller).performClick();
        int code = shadowOf(signedIn).getLastRequestedPermission().requestCode;
        forgetStarted();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        signedIn.onRequestPermissionsResult(code, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(signedIn).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5555550102", call.getDataString());

        signedIn.findViewById(R.id.scheduleInfo).performClick();
        assertEquals("Thank You Pat! \ud83d\ude03", dialogText(R.id.msg_title));
        assertEquals(app.getString(R.string.inventory_thankyou), dialogText(R.id.suc_msg));
        assertTrue(TestApp.waitFor(() -> server.lastRequest("SumbitInventoryTestDrive") != null));
        Map<String, String> drive = server.lastRequest("SumbitInventoryTestDrive");
        assertEquals(List.of(userId, "N2401", "Nissan", "Rogue", "2024"),
                List.of(drive.get("userId"), drive.get("StockNo"), drive.get("cMake"), drive.get("SModel"), drive.get("year")));
        signedIn.findViewById(R.id.requestInfo).performClick();
        assertEquals(app.getString(R.string.thankyou_requestinfo), dialogText(R.id.suc_msg));
        assertTrue(TestApp.waitFor(() -> server.lastRequest("SubmitRequestInfo") != null));
        Map<String, String> info = server.lastRequest("SubmitRequestInfo");
        assertEquals(List.of(userId, "Pat", "Quinn", "5555550177", "pat@mail.example", "N2401"),
                List.of(info.get("userId"), info.get("firstName"), info.get("lastName"), info.get("phoneNumber"),
                        info.get("email"), info.get("stockNo")));
    }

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
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedActivityForResult() != null) {
            // drops the activities started so far
        }
    }

    private InventoryListTab openResults(Intent extras) {
        Intent intent = new Intent(app, InventoryListTab.class).putExtras(extras);
        InventoryListTab results = Robolectric.buildActivity(InventoryListTab.class, intent).setup().get();
        assertTrue(TestApp.waitFor(() -> results.getTabHost().getTabWidget().getTabCount() == 3));
        assertTrue(TestApp.waitFor(() -> list(results.getTabHost()).getAdapter().getItemCount() > 0));
        return results;
    }

    private static RecyclerView list(TabHost tabs) {
        return tabs.getCurrentView().findViewById(R.id.recyclerView);
    }

    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String rowText(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static List<String> tabLabels(TabHost tabs) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            labels.add(((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.invValue)).getText().toString());
        }
        return labels;
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return items;
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
