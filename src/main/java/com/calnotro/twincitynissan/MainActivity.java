/*
 * Hosts the app's screens in one container, swapping fragments into frame_container through
 * addFragment, which puts each on the back stack under a numeric tag and hides the toolbar only
 * for the home screen. On creation it reads saved preferences to choose between a first-run
 * notification prompt and a version check, sends a download count once, and then uses the launch
 * intent's extras to open a deal, news or service-reminder screen and report the tap. Fragment
 * listener callbacks all lead back into addFragment, and Back pops the stack until one entry is
 * left, then sends the user to the launcher.
 */
package com.calnotro.twincitynissan;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calnotro.twincitynissan.Widget.CallCountApi;
import com.calnotro.twincitynissan.Widget.PushNotificationTrackApi;
import com.calnotro.twincitynissan.Widget.ServiceReminderTrackApi;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.fragments.DealFragment;
import com.calnotro.twincitynissan.fragments.DealInfoFragment;
import com.calnotro.twincitynissan.fragments.DealListFragment;
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.fragments.PushNotificationDealFragment;
import com.calnotro.twincitynissan.fragments.VechileQuoteFragment;
import com.calnotro.twincitynissan.fragments.newsfragments.NewsTabview;
import com.calnotro.twincitynissan.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.twincitynissan.fragments.toolsfragments.CollisionIfoFragment;
import com.calnotro.twincitynissan.fragments.toolsfragments.CollisionTabview;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.marketing.UserProfileActivity;
import com.calnotro.twincitynissan.model.Deals;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.utils.Utils;
import com.calnotro.twincitynissan.utils.VersionChecker;
import com.calnotro.twincitynissan.views.Progress;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fragments' listener interfaces so their clicks become screen changes here, each
 * one through addFragment.
 */
public class MainActivity extends AppCompatActivity implements DealFragment.OnDealListener, DealListFragment.OnDealInfoListener, CollisionIfoFragment.OnCollisionListener, OnFragmentChangeListener {
    public final static int MY_REQUEST_CODE = 1;
    static final String TAG = "MainActivity";
    /**
     * Set to true once storecountapicall starts its request; being static it lasts for the
     * process, while the saved "flagvalue" preference is what skips the call on later launches.
     */
    public static boolean downloadCountSent = false;
    AlertDialog.Builder alertDialogBuilder;
    ImageButton back;
    TextView title, header;
    Button home;
    boolean checkBool;
    IDatabaseManager databaseUSerManager;
    String notificationID, serviceRemainderAlertId;
    Toolbar toolbar;
    AlertDialog.Builder builder;
    private Progress progress;
    private Dialog pDialog;
    private int userId;
    private List<DBUser> user;
    private List<Deals> deals;
    private Context mContext;
    private SimpleDateFormat dateFormat;
    private String date;
    private Calendar calendar;
    /**
     * Name handed to CallCountApi in storecountapicall; it is separate from the dbName field put
     * inside that request's JSON.
     */
    String dbName = "dma";
    boolean notificationHome;
    boolean flagvalueforApiCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        calendar = Calendar.getInstance();
        // Today's date, formatted once at creation as two-digit day, two-digit month and
        // four-digit year; pushnotificationApicall sends it as the seen date, so it stays the
        // creation day however long the activity lives.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(calendar.getTime());
        builder = new AlertDialog.Builder(this);
        mContext = this;
        // Read before initView, because initView uses it to decide whether the download count is
        // sent.
        flagvalueforApiCall = SharedDataUtils.getPreferences(this, "flagvalue", false);
        // initView must run before redirectView: it commits HomeFragment first, so a screen opened
        // from a notification sits above home and Back returns to it.
        initView();
        header = (TextView) findViewById(R.id.headerText);
        setPrimary();
        redirectView();

        // Assigned after redirectView; nothing in onCreate reads it, but quoteClick uses it later.
        databaseUSerManager = DatabaseManager.getInstance(mContext);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
    }

    private void initView() {

        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.headerText);
        back = findViewById(R.id.back);
        home = findViewById(R.id.home);
        progress = new Progress(this);
        back.setClickable(true);

        setSupportActionBar(toolbar);

        // The preference is 0 only on first run: the notification prompt shows once and the value
        // becomes 1, so every later launch runs the version check instead.
        if (SharedDataUtils.getPreferences(mContext, "Initial Login Screen", 0) == 0) {
            this.showmessage(getString(R.string.halter_notification_alert));
            SharedDataUtils.savePreferences(mContext, "Initial Login Screen", 1);
        } else if (SharedDataUtils.getPreferences(mContext, "Initial Login Screen", 0) == 1) {
            forceupdateapicall();
        }
        final View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                onBackPressed();
            }
        };

        final View.OnClickListener homeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes a new home entry rather than popping back to the first one, so the stack
                // keeps growing.
                addFragment(new HomeFragment(), 200);
                hideSoftKeyboard();
            }
        };
        // Screens set their own listeners on these two buttons; each newly attached screen starts
        // from these again, before it sets its own, so no closed screen's listener is left on them.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                back.setOnClickListener(backListener);
                home.setOnClickListener(homeListener);
            }
        }, false);

        // Tag "200" marks the home screen; the same tag is reused each time home is added.
        addFragment(new HomeFragment(), 200);

        // storecountapicall saves "flagvalue" as true, so later launches skip it.
        if (!flagvalueforApiCall) {
            storecountapicall();
        }

        hideSoftKeyboard();

    }

    public void hideSoftKeyboard() {
        // With no focused view there is no keyboard window to hide, and getCurrentFocus would give
        // null.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The index is used as both the fragment tag and the back-stack name, and several callers
     * share values such as 0, 2 and 4, so tags are not unique. The toolbar changes at once while
     * the commit runs later.
     */
    public void addFragment(Fragment fragment, int index) {

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, Integer.toString(index))
                .addToBackStack(Integer.toString(index))
                .commit();

        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    private void redirectView() {
        // Extras are present when the activity is started with them, such as from a notification
        // tap; a plain launch gives null and the home screen stays.
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            serviceRemainderAlertId = bundle.getString("service_remainder_alertId");
            notificationID = bundle.getString("id");
            String type = bundle.getString("type");
            notificationHome = bundle.getBoolean("push_home");
            String dbName = bundle.getString("db");

            // Only when a "db" extra is present are the application's database and preference
            // names set, both to DealershipApplication.Db_name.
            if (dbName != null) {
                String db = DealershipApplication.Db_name;
                ((DealershipApplication) getApplication()).setDatabaseName(db);
                ((DealershipApplication) getApplication()).setPreferenceName(db);
            }

            // "Deal" or "Deals" match in any case, while "news" and "Service Reminder" must match
            // exactly after trimming; for example "DEALS" opens a deal but "News" opens nothing.
            if (type == null) {
                // no notification type, nothing to redirect to
            } else if (type.equalsIgnoreCase("Deal") || type.equalsIgnoreCase("Deals")) {

                // Offline, only a toast is shown: no deal screen opens and no view is reported.
                if (DealershipApplication.isConnection(mContext)) {
                    PushNotificationDealFragment dealFragment = PushNotificationDealFragment.createInstance(notificationID);
                    addFragment(dealFragment, 0);
                    pushnotificationApicall();
                } else {
                    Toast.makeText(this, "Please switch ON your internet connection to receive Push Notifications ...", Toast.LENGTH_LONG).show();
                }

            } else if (type.trim().equals("news")) {
                if (DealershipApplication.isConnection(mContext)) {
                    NewsTabview tab = new NewsTabview();
                    addFragment(tab, 4);
                } else {
                    Toast.makeText(this, "Please switch ON your internet connection to receive Push Notifications ...", Toast.LENGTH_LONG).show();
                }

            } else if (type.trim().equals("Service Reminder")) {
                // A missing or empty alert id shows a toast and skips both the reminder screen and
                // its tracking call.
                if (serviceRemainderAlertId == null || serviceRemainderAlertId.equals("")) {
                    Toast.makeText(MainActivity.this, "Please Check Service Remainder Option", Toast.LENGTH_SHORT).show();
                } else {
                    if (DealershipApplication.isConnection(mContext)) {
                        Fragment serviceReminder = ServiceReminder.createInstance(serviceRemainderAlertId);
                        addFragment(serviceReminder, 4);
                        serviceremaindertrackapicall();

                    } else {
                        Toast.makeText(this, "Please switch ON your internet connection to receive Push Notifications ...", Toast.LENGTH_LONG).show();
                    }
                }


            }

        }
    }

    /**
     * Reports a service-reminder tap for the alert id taken from the intent in redirectView,
     * through ServiceReminderTrackApi with the JSON as a string.
     */
    private void serviceremaindertrackapicall() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice", "reminderClickedDetails");
            jsonObject.put("notificaionClicked", "1");
            jsonObject.put("AlertID", serviceRemainderAlertId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new ServiceReminderTrackApi(mContext, "TCNissan").execute(jsonObject.toString());
    }

    /**
     * Reports which deal was opened from a notification, with the user id read fresh from
     * preferences (default 0) and the creation date.
     */
    private void pushnotificationApicall() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice", "dealViewedCustomers");
            jsonObject.put("db", "TCNissan");
            jsonObject.put("dealid", notificationID);

            jsonObject.put("userId", SharedDataUtils.getPreferences(mContext, "user_id", 0));

            jsonObject.put("seendate", date);
            jsonObject.put("viewedFrom", "3");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        new PushNotificationTrackApi(mContext, "TCNissan").execute(jsonObject.toString());
    }


    @Override
    protected void onRestart() {
        // The flag is read from saved preferences; when it is true, returning to the activity
        // shows the update dialog again.
        if (SharedDataUtils.getPreferences(mContext, "forceupdatebooleanvalue", false)) {
            forceupdatealertdialog();
        }
        super.onRestart();
    }

    private void setPrimary() {
        // setNavigationBarColor and setStatusBarColor exist only from Lollipop, so older devices
        // keep default bar colours; both bars get the light grey darkened by factor 0.8.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Utils.darker(getResources().getColor(R.color.color_light_gery), 0.8f));
            getWindow().setStatusBarColor(Utils.darker(getResources().getColor(R.color.color_light_gery), 0.8f));
        }
    }


    /**
     * OK saves push_noti as 1 and opens the user profile, Don't Allow saves 0; the dialog cannot
     * be cancelled, so only one of these buttons closes it.
     */
    private void showmessage(String message) {

        View view = LayoutInflater.from(this).inflate(R.layout.custom_alert_dialog, null);

        TextView title = (TextView) view.findViewById(R.id.txt_title);
        title.setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.txt_message);
        textView.setText(R.string.halter_would_like_to_send_notifications);

        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .create();

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedDataUtils.savePreferences(mContext, "push_noti", 1);
                alertDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, UserProfileActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.btn_dont_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedDataUtils.savePreferences(mContext, "push_noti", 0);
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(view);
        alertDialog.show();
        alertDialog.setCancelable(false);

    }

    /**
     * The greeting uses the saved first name, so with none saved it reads "Hi !". Add Vehicle
     * opens the vehicle form under tag 7, and Continue opens the quote screen anyway.
     */
    public void createVechileProfileInfo() {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("Hi " + SharedDataUtils.getPreferences(mContext, "f_name", "") + "!")
                .setMessage("We'd prefer you create your Vehicle profile so we have your details.")
                .setPositiveButton("Add Vehicle", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        addFragment(new VehicleFormFragment(), 7);
                    }
                })
                .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        addFragment(VechileQuoteFragment.createInstance(), 0);
                    }
                })

                .show();
    }

    @Override
    public void dealClick(String key, String dealsTitle) {
        DealListFragment dealListFragment = DealListFragment.createInstance(key, dealsTitle);
        addFragment(dealListFragment, 33);
    }

    @Override
    public void quoteClick() {
        List<DBUser> user = databaseUSerManager.listUsers();
        List<DBVehicle> vehicle = DatabaseManager.getInstance(mContext).listVehicle();
        // If either the user list or the vehicle list is empty, the profile prompt is shown
        // instead of the quote screen.
        if ((user.isEmpty()) || vehicle.isEmpty()) {
            createVechileProfileInfo();
        } else {
            title.setText("What's My Vehicle Worth");
            VechileQuoteFragment vechileQuoteFragment = VechileQuoteFragment.createInstance();
            addFragment(vechileQuoteFragment, 0);
        }
    }


    @Override
    public void dealItemClick(String id) {
        DealInfoFragment dealInfoFragment = DealInfoFragment.createInstance(id);
        addFragment(dealInfoFragment, 0);
    }

    @Override
    public void fragmentChange(Fragment fragment) {
        addFragment(fragment, 2);
    }

    @Override
    public void collisionClick(Long id) {
        Log.d("collision Id : ", "  " + id);
        CollisionTabview collisionTabview = new CollisionTabview();
        // The id is set on the tab view before it is added, so the tab view has it when it is
        // shown.
        collisionTabview.setValue(id);
        addFragment(collisionTabview, 110);
    }


    @Override
    public void onBackPressed() {

        // "false_login" defaults to true; when it is false the press is consumed and nothing
        // navigates, since the superclass method is not called.
        checkBool = SharedDataUtils.getPreferences(this, "false_login", true);
        if (checkBool) {
            checkLastFragment();
        } else if (SharedDataUtils.getPreferences(mContext, "Initial Login Screen", 0) == 0) {
        }
    }

    private void checkLastFragment() {

        // Example: with home plus one screen the count is 2 and lastIndex is 1, so the toolbar is
        // hidden, because popping leaves home showing. With three entries it stays visible; with
        // one entry lastIndex is 0 and the launcher branch runs.
        int lastIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (lastIndex == 1) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        if (lastIndex >= 1) {

            getSupportFragmentManager().popBackStackImmediate();
        }
        else{
            // Saved analytics events are cleared, then the home screen is brought up; the activity
            // itself is not finished.
            DealershipApplication.clearAnalyticEvnets();
            Intent intent=new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    public void phoneNumber() {

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:5555550100"));
        // The call starts only when CALL_PHONE is already granted; otherwise the method does
        // nothing and asks for no permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    /**
     * Both flags are set as soon as the request is started, whatever its outcome, so a failed
     * request is not retried on later launches.
     */
    void storecountapicall() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice", "saveDownloadCounts");
            jsonObject.put("mobile_type", "android");
            jsonObject.put("dbName", "TCNissan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallCountApi(mContext, dbName).execute(jsonObject.toString());
        downloadCountSent = true;
        SharedDataUtils.savePreferences(mContext, "flagvalue", true);
        Log.d("boolean", downloadCountSent + "");
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        // Fixing fontScale at 1.0 makes the system font-size setting have no effect on this
        // activity's text; the override is applied only on API 17 and above.
        config.fontScale = (float) 1.0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            applyOverrideConfiguration(config);
        }
    }

    public void forceupdatealertdialog() {
        String latestVersionName = SharedDataUtils.getPreferences(mContext, "latestappversionname", "");

        try {
            String installedVersionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            // The installed versionName is compared with the one saved in preferences, and only a
            // LESSER result shows the dialog.
            VersionChecker.ComparisonResult comparisonResult = VersionChecker.compare(installedVersionName, latestVersionName);
            if (comparisonResult == VersionChecker.ComparisonResult.LESSER) {
                alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.setMessage("Your phone doesn't have the latest version of the " + "Riverside Motors" + " App. Select OK to update the app from the Play Store");
                alertDialogBuilder.setPositiveButton(Html.fromHtml("<font color='#000000'>OK</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final String appPackageName = "com.calnotro.twincitynissan";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("Latest Update Available Now!");
                // The dialog cannot be cancelled, and its only button opens the app's Play Store
                // page.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each launch after the first; the server request carries the app's database name.
     */
    public void forceupdateapicall() {
        JSONObject jsonObject = new JSONObject();
        String dbname = DealershipApplication.Db_name;
        try {
            jsonObject.put("webservice", "forceUpdateStatus");
            jsonObject.put("db", dbname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ForceupdateApi(mContext, dbname).execute(jsonObject.toString());
    }

    /**
     * Null, empty or unparseable input gives 0, so "12.5" becomes 12.5 while "abc" becomes 0 and
     * the parse error is logged.
     */
    double ParseDouble(String strNumber) {
        if (strNumber != null && strNumber.length() > 0) {
            try {
                return Double.parseDouble(strNumber);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
                return 0;
            }
        } else return 0;
    }
}
