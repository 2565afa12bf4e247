/*
 * Runs the app's home screen: a grid of icons whose clicks open dealer screens by replacing the
 * activity's frame_container, launch an inventory activity, open a service-booking page in a
 * browser or custom tab, or place a phone call. Before several screens it checks the network,
 * runtime permissions and whether a user and a vehicle profile exist in the local database, and it
 * shows a dialog leading to the profile forms when they are missing. The user and vehicle lists
 * are cached in fields and reloaded on resume, while the dealer phone numbers are read once the
 * view exists and kept in static fields. Flags in a private preferences file record that a
 * permission prompt was already shown, so a later ask with no rationale sends the user to the
 * app's settings page instead. The toolbar, header title and home button belong to the host
 * activity and are switched as screens change.
 */
package com.calnotro.twincitynissan.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.fragments.informationfragments.DealerInfoFragment;
import com.calnotro.twincitynissan.fragments.newsfragments.NewsTabview;
import com.calnotro.twincitynissan.fragments.referralfragments.ReferralFormFragment;
import com.calnotro.twincitynissan.fragments.servicefragments.AppointmentFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.CollisionReportVehicleform;
import com.calnotro.twincitynissan.fragments.settingsfragments.CustomizeFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.twincitynissan.fragments.toolsfragments.CollisionIfoFragment;
import com.calnotro.twincitynissan.fragments.toolsfragments.ToolsFragment;
import com.calnotro.twincitynissan.inventory.InventorySearch;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.marketing.UserProfileActivity;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.IconImageView;
import com.calnotro.twincitynissan.views.Progress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * Request code for CALL_PHONE, passed by both requests in the call-us branch of onClick.
     */
    private static final int P_CALL_PERMISSION_CODE = 211;
    /**
     * Request code that onRequestPermissionsResult acts on; a granted first result under it sets
     * pn_callPermissionGranted.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL = 1111;
    /**
     * Request code for WRITE_EXTERNAL_STORAGE, shared by the Collision Report and Inventory
     * prompts.
     */
    public static final int MY_PERMISSIONS_REQUEST_STORAGE = 1100;
    /**
     * Holds the application context, not the activity, so an activity started from it needs
     * FLAG_ACTIVITY_NEW_TASK, which triggerBrowser sets.
     */
    private Context mContext;
    private Activity activity;
    private IconImageView inventoryIcon, refarralIcon, newsIcon,
            dealIcon, toolsIcon, customizeIcon, serviceIcon, informationIcon, mitshubishideals, toyotadeals, contactUsIcon, callus;
    private View rootView;
    private IDatabaseManager databaseUSerManager;
    /**
     * Click handlers branch on whether these cached lists are empty instead of querying the
     * database, so a change made elsewhere counts only after the next reload.
     */
    private List<DBUser> user;
    private List<DBVehicle> vehicles;
    /**
     * Host activity as cast in onAttach; collisionReport hands CollisionIfoFragment to it so the
     * host performs the screen switch.
     */
    private OnFragmentChangeListener mListenerTools;
    RelativeLayout bgLayout, relativeLayout;
    private FloatingActionMenu fam;
    Toolbar toolbar;
    private FloatingActionButton online_booking, request_appointment;
    Button home;
    private ArrayList<HashMap<String, String>> dealerBasicInformation;
    /**
     * Static so other classes can read it; onViewCreated fills it from the last basicinfo row.
     */
    public static String partsNo;
    private boolean pn_callPermissionGranted;
    Dialog pDialog;
    Progress progress;
    TextView title;
    /**
     * Static dealer phone number dialled by callusmethod; onViewCreated fills it from the last
     * basicinfo row.
     */
    public static String appcontactno;
    /**
     * Private preferences file holding the booleans "call_perission" and "storage_perission", each
     * set once its system prompt has been requested; the storage flag is shared by two features.
     */
    private SharedPreferences pn_callPreferences;

    /**
     * Public no-argument constructor, which the framework uses to recreate the fragment; it only
     * logs.
     */
    public HomeFragment() {
        Log.i("Constructor", "Empty");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        activity = getActivity();

        mContext = activity.getApplicationContext();
        databaseUSerManager = DatabaseManager.getInstance(mContext);
        // The user and vehicle lists are read when the view is created and again on each resume,
        // so a profile saved from the prompt counts on return. collisionReport reloads them too.
        user = databaseUSerManager.listUsers();
        vehicles = DatabaseManager.getInstance(mContext).listVehicle();
        bgLayout = rootView.findViewById(R.id.bgLayout);
        // initView needs rootView set and the activity's own layout present, since it looks up
        // headerText, toolbar and home on the activity rather than on rootView.
        initView();
        hideSoftKeyboard();
        // Sends an analytics screen event for the home screen; each feature click sends its own.
        DealershipApplication.firebaseAnalytics(activity, "Home Screen");
        return rootView;
    }

    /**
     * Acts only when some view in the activity holds focus, closing the keyboard through that
     * view's window token; with no focused view nothing happens.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Binds the icon grid to this fragment's onClick, resets the shared header (app name as title,
     * home button hidden) and sets up the floating action menu, which starts hidden and is shown
     * only while it is expanded.
     */
    private void initView() {
        title = getActivity().findViewById(R.id.headerText);
        serviceIcon = rootView.findViewById(R.id.service_image);
        dealIcon = rootView.findViewById(R.id.deals_image);
        newsIcon = rootView.findViewById(R.id.news_image);
        informationIcon = rootView.findViewById(R.id.info_image);
        refarralIcon = rootView.findViewById(R.id.referral_image);
        toolsIcon = rootView.findViewById(R.id.tools_image);
        inventoryIcon = rootView.findViewById(R.id.inventory_image);
        customizeIcon = rootView.findViewById(R.id.customize_image);
        callus = rootView.findViewById(R.id.img_callus);
        pn_callPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        toolbar = getActivity().findViewById(R.id.toolbar);

        serviceIcon.setOnClickListener(this);
        dealIcon.setOnClickListener(this);
        newsIcon.setOnClickListener(this);
        informationIcon.setOnClickListener(this);
        refarralIcon.setOnClickListener(this);
        toolsIcon.setOnClickListener(this);
        inventoryIcon.setOnClickListener(this);
        customizeIcon.setOnClickListener(this);
        callus.setOnClickListener(this);
        getActivity().setTitle(getResources().getString(R.string.app_name));
        home = getActivity().findViewById(R.id.home);
        // Hidden on the home screen; most click branches below make it visible again as they
        // leave.
        home.setVisibility(View.INVISIBLE);
        // One Progress helper per view; a dialog it shows is kept in pDialog and dismissed by
        // triggerBrowser.
        progress = new Progress(getActivity());

        fam = rootView.findViewById(R.id.fab_menu);
        fam.setVisibility(View.INVISIBLE);
        // Outside touches do not collapse the menu; it closes only through its own click listener
        // or after one of its buttons is handled.
        fam.setClosedOnTouchOutside(false);

        online_booking = rootView.findViewById(R.id.online_booking);
        online_booking.setLabelText("Online Booking");

        request_appointment = rootView.findViewById(R.id.req_est);
        request_appointment.setLabelText("Quick Appointment");

        // Each call returns a new listener, but the listener tells the buttons apart by comparing
        // v with the two fields, so either instance handles both buttons.
        online_booking.setOnClickListener(onButtonClick());
        request_appointment.setOnClickListener(onButtonClick());

        fam.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                // Hiding on collapse keeps the closed menu off the screen, so it is visible only
                // while expanded.
                if (!opened) {
                    fam.setVisibility(View.INVISIBLE);
                }
            }
        });

        fam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the open menu with animation; the toggle listener above then hides it.
                if (fam.isOpened()) {
                    fam.close(true);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        user = databaseUSerManager.listUsers();
        vehicles = DatabaseManager.getInstance(mContext).listVehicle();
        // Hidden on every resume because addFragment makes it visible for any screen other than
        // HomeFragment, and returning here must undo that.
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Replaces frame_container with mFragment and pushes the step on the back stack, so Back
     * returns to this screen. position becomes both the tag and the back stack name, for example 5
     * gives "5". The toolbar is shown for every fragment except a HomeFragment.
     */
    private void addFragment(Fragment mFragment, int position) {
        if (mFragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        // commit schedules the transaction, so the new screen appears after this click returns,
        // not at once.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, mFragment, Integer.toString(position))
                .addToBackStack(Integer.toString(position))
                .commit();
    }

    @Override
    public void onClick(View v) {
        // Most branches set the activity's header text and show the home button even when the
        // screen is refused for lack of network.
        switch (v.getId()) {
            case R.id.service_image:
                DealershipApplication.firebaseAnalytics(activity, "Service Screen");
                title.setText("Quick Appointment");
                // The progress dialog is shown before the browser starts and dismissed inside
                // triggerBrowser once the intent has been sent; touches outside cannot cancel it.
                pDialog = progress.showProgress();
                pDialog.setCanceledOnTouchOutside(false);
                triggerBrowser(mContext,"https://www.dealer-site.example/service/schedule-nissan-service-online.htm");
                home.setVisibility(View.VISIBLE);
                break;
            case R.id.news_image:
                DealershipApplication.firebaseAnalytics(activity, "News Screen");
                title.setText("Facebook");
                // newsFragmentCall checks the network itself and shows a no-internet toast when
                // offline.
                newsFragmentCall();
                home.setVisibility(View.VISIBLE);
                break;
            case R.id.deals_image:
                DealershipApplication.firebaseAnalytics(activity, "Deals Screen");
                // Connectivity is checked first, then dealFragmentCall requires a saved user and
                // otherwise shows the profile prompt.
                if (DealershipApplication.isConnection(mContext))
                    dealFragmentCall();
                else
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                title.setText("Dealership Specials");
                home.setVisibility(View.VISIBLE);
                break;
            case R.id.info_image:
                DealershipApplication.firebaseAnalytics(activity, "Info Screen");
                title.setText("Info");
                // Info needs only a connection, with no user or vehicle profile.
                if (DealershipApplication.isConnection(mContext))
                    addFragment(new DealerInfoFragment(), 5);
                else
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                home.setVisibility(View.VISIBLE);
                break;
            case R.id.tools_image:
                title.setText("Collision Report");
                    // Connectivity comes before permission; with storage granted, collisionReport
                    // decides between the report, the vehicle prompt and the profile prompt.
                    if (DealershipApplication.isConnection(mContext)) {
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, the request goes through the fragment and
                            // its result arrives in this fragment's onRequestPermissionsResult.
                            // Otherwise the first ask requests through the activity, and only a
                            // later one (the "storage_perission" flag is set) opens the app
                            // settings.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_STORAGE);
                            } else if (!pn_callPreferences.getBoolean("storage_perission", false)) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
                                // Set as soon as the prompt is requested, whatever the user
                                // answers, so the flag means "asked once", not "granted".
                                pn_callPreferences.edit().putBoolean("storage_perission", true).apply();
                            } else {
                                Toast.makeText(mContext, "Please enable Storage permission manually to use Collision Report in the app !!!", Toast.LENGTH_SHORT).show();
                                openAppSettings();
                            }
                        } else {
                            collisionReport();
                        }
                    } else
                        Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                break;
            case R.id.referral_image:
                DealershipApplication.firebaseAnalytics(activity, "Referral Screen");
                title.setText("Referrals");
                // Referral needs a saved user first; the network check happens afterwards in
                // referralFragmentCall.
                if (user.isEmpty()) {
                    createUSerProfileInfo();
                    Log.i("user count :", "user profile function ");
                } else {
                    referralFragmentCall();
                }
                home.setVisibility(View.VISIBLE);
                break;
            case R.id.inventory_image:
                // Braces are missing, so the final else pairs with this connectivity check and the
                // inner else with the permission check.
                if (DealershipApplication.isConnection(mContext))
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // As for Collision Report: the first ask shows the system prompt, a later
                        // one without a rationale opens the app settings.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || !pn_callPreferences.getBoolean("storage_perission", false)) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_STORAGE);
                            // Set on both request paths here. Since Collision Report uses the same
                            // flag, a first ask from either feature makes a later ask with no
                            // rationale from the other go to settings.
                            pn_callPreferences.edit().putBoolean("storage_perission", true).apply();
                        } else {
                            Toast.makeText(mContext, "Please enable Storage permission manually to use Inventory feature in the app !!!", Toast.LENGTH_SHORT).show();
                            openAppSettings();
                        }
                    } else {
                        // With permission held, inventory search opens as its own activity rather
                        // than through addFragment, so the toolbar, title and home button are left
                        // unchanged.
                        Intent intent = new Intent(getActivity(), InventorySearch.class);
                        startActivity(intent);
                    }
                else
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                break;
            case R.id.customize_image:
                DealershipApplication.firebaseAnalytics(activity, "Customize Screen");
                title.setText("Settings");
                // Settings needs only a connection; CustomizeFragment goes in under tag "100".
                if (DealershipApplication.isConnection(mContext))

                    addFragment(CustomizeFragment.createInstance(), 100);
                else
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                home.setVisibility(View.VISIBLE);
                break;
            case R.id.img_callus: {

                    // Traced: the first tap without permission and without a rationale requests
                    // and sets "call_perission"; after a denial the system may offer a rationale,
                    // so the next tap requests again; once no rationale is offered and the flag is
                    // set, the tap opens settings instead.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                                    P_CALL_PERMISSION_CODE);
                        } else {
                            // Already asked once and denied for good: send the user to the app settings
                            if (pn_callPreferences.getBoolean("call_perission", false)) {
                                openAppSettings();
                                Toast.makeText(activity, "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_LONG).show();
                                return;
                            }
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_CALL_PERMISSION_CODE);
                            SharedPreferences.Editor pn_editor = pn_callPreferences.edit();
                            pn_editor.putBoolean("call_perission", true);
                            pn_editor.apply();
                        }
                    } else {
                        // With permission already held the call is placed at once to the number
                        // loaded in onViewCreated.
                        pn_callPermissionGranted = true;
                        callusmethod();
                    }

            }
            break;
        }
    }

    private void FabFragmentCall() {
        fam.setVisibility(View.VISIBLE);
        fam.open(true);
        fam.setBackgroundColor(getResources().getColor(R.color.color_White));
    }

    /**
     * Opens DealFragment under tag "32" only when at least one user row is cached; with none it
     * shows the profile prompt.
     */
    public void dealFragmentCall() {
        if (!user.isEmpty())
            addFragment(new DealFragment(), 32);
        else if (user.isEmpty()) {
            createUSerProfileInfo();
            Log.i("usercount :", "user profile function");
        }
    }

    /**
     * Only MY_PERMISSIONS_REQUEST_CALL is handled, and only the first result is read. An empty
     * grantResults, which the framework sends when a request is cancelled, leaves the flag
     * unchanged; other codes fall through with no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pn_callPermissionGranted = true;
                }
            }
        }
    }

    /**
     * Reads the dealer's basicinfo rows once the view exists. Each row overwrites both static
     * numbers, so the last row wins: with two rows, appcontactno and partsNo come from the second.
     * With a null or empty result both keep their earlier value.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dealerBasicInformation = DatabaseHelper.getAllDetails("basicinfo");
        if (dealerBasicInformation != null && dealerBasicInformation.size() > 0) {
            for (int i = 0; i < dealerBasicInformation.size(); i++) {
                appcontactno = dealerBasicInformation.get(i).get("appcontactphone");
                partsNo = dealerBasicInformation.get(i).get("mainPartsNum");
                System.out.println(appcontactno);

            }
        }
    }

    private void toolsFragmentCall() {
        if (!user.isEmpty()) addFragment(new ToolsFragment(), 7);
        else {
            if (user.isEmpty()) {
                createUSerProfileInfo();
                Log.i("usercount :", "user profile function");
            }
            if (!user.isEmpty() && vehicles.isEmpty()) {
                Log.i("VechileCount :", "vechile profile function");
                createVechileProfileInfo();
            }
        }
    }

    /**
     * Runs after a storage grant is confirmed. A user with no vehicle can add one
     * (VehicleFormFragment under tag "7") or continue straight to the report; with no user, only
     * the profile prompt appears and the report is not opened.
     */
    private void collisionReport() {
        user = databaseUSerManager.listUsers();
        vehicles = DatabaseManager.getInstance(mContext).listVehicle();
        if (!user.isEmpty() && !vehicles.isEmpty()) {
            // The host switches the screen through OnFragmentChangeListener, so the toolbar is not
            // changed here as addFragment would do.
            mListenerTools.fragmentChange(CollisionIfoFragment.createInstance());
        } else {
            if (user.isEmpty()) {
                createUSerProfileInfo();
                Log.i("user count :", "user profile function ");
            } else if (!user.isEmpty() && vehicles.isEmpty()) {
                Log.i("Vechile count :", "vechile profile function ");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Hi " + SharedDataUtils.getPreferences(mContext, "f_name", "") + "!")
                        .setMessage("We'd prefer you create your Vehicle profile so we have your details.");
                builder.setPositiveButton("Add Vehicle", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        addFragment(new VehicleFormFragment(), 7);
                    }
                });
                builder.setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        mListenerTools.fragmentChange(CollisionIfoFragment.createInstance());
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Same pattern as the next two helpers: a network check, then addFragment, or a no-internet
     * toast when offline.
     */
    private void referralFragmentCall() {
        if (DealershipApplication.isConnection(mContext))
            addFragment(new ReferralFormFragment(), 6);
        else
            Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
    }

    private void newsFragmentCall() {
        if (DealershipApplication.isConnection(mContext))
            addFragment(new NewsTabview(), 4);
        else
            Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached from the Quick Appointment floating button, directly or through the Continue button
     * of the vehicle prompt.
     */
    private void serviceFragmentCall() {
        if (DealershipApplication.isConnection(mContext))
            addFragment(new AppointmentFragment(), 100);
        else
            Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
    }

    /**
     * Launches the profile screen. The new profile is seen once this fragment resumes.
     */
    public void createUSerProfileInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Welcome")
                .setMessage("Please create your user profile in order to continue");
        // The dialog saves nothing itself; Create starts UserProfileActivity and Cancel only
        // dismisses, and in both cases the screen the user tapped stays unopened.
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Prompt toward the vehicle form: Create replaces the frame with VehicleFormFragment under tag
     * "7", Cancel leaves the user on this screen. The greeting reads "f_name" from shared
     * preferences.
     */
    public void createVechileProfileInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Hi " + SharedDataUtils.getPreferences(mContext, "f_name", "") + "!")
                .setMessage("We'd prefer you create your Vehicle profile so we have your details.");
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                addFragment(new VehicleFormFragment(), 7);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void collisioncreateVechileProfileInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Hi " + SharedDataUtils.getPreferences(mContext, "f_name", "") + "!")
                .setMessage("We'd prefer you create your Vehicle profile so we have your details.");
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                addFragment(new CollisionReportVehicleform(), 0);
            }
        });
        builder.setNegativeButton("Add Vehicle", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Casts the host to OnFragmentChangeListener; if the cast fails the exception is only logged
     * and mListenerTools stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListenerTools = (OnFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            Log.i("", " Tools fragment attachment issue : " + e);
        }
    }

    /**
     * Opens this app's details page in system settings, addressed by a package URI built from the
     * package name, where the user can grant permissions by hand.
     */
    public void openAppSettings() {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * ACTION_CALL dials without a confirmation screen and needs CALL_PHONE, which onClick checks
     * before calling this.
     */
    void callusmethod() {
        Intent i = new Intent(Intent.ACTION_CALL);
        i.setData(Uri.parse("tel:" + appcontactno));
        startActivity(i);
    }

    /**
     * Dials the parts number loaded in onViewCreated through the same ACTION_CALL route as
     * callusmethod, so it needs CALL_PHONE as well.
     */
    void partsCall() {
        Intent i = new Intent(Intent.ACTION_CALL);
        i.setData(Uri.parse("tel:" + partsNo));
        startActivity(i);
    }

    /**
     * Serves both floating action buttons. Online Booking opens the booking page in a browser;
     * Quick Appointment runs the same user and vehicle checks as Collision Report before opening
     * AppointmentFragment. Either way the menu is then collapsed and hidden.
     */
    private View.OnClickListener onButtonClick() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == online_booking) {
                    title.setText("Online Booking");
                    pDialog = progress.showProgress();
                    pDialog.setCanceledOnTouchOutside(false);
                    triggerBrowser(mContext,"https://www.dealer-site.example/service/schedule-nissan-service-online.htm");
                    home.setVisibility(View.VISIBLE);
                } else if (v == request_appointment) {
                    title.setText("Quick Appointment");
                    // With no saved user only the profile prompt shows; the appointment screen is
                    // not opened.
                    if (user.isEmpty()) {
                        createUSerProfileInfo();
                        Log.i("user count :", "user profile function ");
                    } else {
                        if (!user.isEmpty() && vehicles.isEmpty()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                            builder.setTitle("Hi " + SharedDataUtils.getPreferences(mContext, "f_name", "") + "!")
                                    .setMessage("We'd prefer you create your Vehicle profile so we have your details.");
                            builder.setPositiveButton("Add Vehicle", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    addFragment(new VehicleFormFragment(), 0);
                                }
                            });
                            builder.setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // Continue skips the vehicle form and still needs a connection
                                    // inside serviceFragmentCall.
                                    serviceFragmentCall();
                                }
                            });
                            builder.create().show();
                        } else {
                            serviceFragmentCall();
                        }
                    }
                    home.setVisibility(View.VISIBLE);
                }
                fam.close(true);
                // Set to GONE after closing, while the toggle listener sets INVISIBLE; either
                // keeps the menu hidden until it is shown again.
                fam.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Opens url in the browser picked by AppAuth's default browser matcher, using a custom tab
     * when that browser supports one. The caller's progress dialog is closed at the end.
     */
    public void triggerBrowser(final Context context, String url) {
        if (url != null) {
            BrowserDescriptor descr = BrowserSelector.select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());
            Uri uri = Uri.parse(url);
            // Use a custom tab when the selected browser supports it, otherwise a plain VIEW intent
            Intent intent = null;
            if (descr != null && descr.useCustomTab) {
                // Only the built Intent is taken, carrying the custom tab extras such as the
                // toolbar colour.
                intent = getCustomTabIntent(context).intent;
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
            }
            if (descr != null) {
                // Pinning the package sends the link to the selected browser instead of letting
                // the system resolve or offer a choice.
                intent.setPackage(descr.packageName);
            }
            // Required because the context passed in here is the application context, not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            // Requests a hidden page title in the tab, matching setShowTitle(false) in
            // getCustomTabIntent.
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", CustomTabsIntent.NO_TITLE);
            context.startActivity(intent);
            // Dismissed right after the intent is sent, not when the page finishes loading.
            progress.dismissProgress(pDialog);
        }
    }

    /**
     * Builds a custom tab with a black toolbar, no title and the same slide-in and slide-out pair
     * for entering and for leaving; a new CustomTabManager is created on each call.
     */
    public static CustomTabsIntent getCustomTabIntent(final Context context) {
        CustomTabManager customTabManager = new CustomTabManager(context);
        CustomTabsIntent.Builder intentBuilder = customTabManager.createTabBuilder()
                .setToolbarColor(
                        ActivityCompat.getColor(context, R.color.black)
                )
                .setShowTitle(false)
                .setStartAnimations(context,R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left)
                .setExitAnimations(context,R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left);

        return intentBuilder.build();
    }

    private void adjustFontScale(Configuration configuration) {
        configuration.fontScale = (float) 1.0;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getActivity().getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }
}
