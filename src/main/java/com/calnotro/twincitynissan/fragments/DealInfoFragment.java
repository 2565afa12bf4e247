/*
 * Shows one dealership special and lets the user call, email, book online or share it.
 * onCreateView reads the deal id from the arguments and loads the user and vehicle lists.
 * initViews then wires the activity's toolbar, reads the dealer's phone numbers and emails from
 * the "basicinfo" table, and starts getDealListItem, which fetches the deal over Volley. On
 * success setInfoDetails fills the views, starts LoadImage and stores the deal category, which
 * chooses the department used by the call and mail buttons (1 service, 2 sales, 3 parts). The
 * pDialog field is shared by the booking request, the deal request and the image load; each
 * dismiss closes whichever dialog was shown last.
 */
package com.calnotro.twincitynissan.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.Widget.PushNotifi_ButtonAction_Track_Api;
import com.calnotro.twincitynissan.adapter.PopupAdapter;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.marketing.UserProfileActivity;
import com.calnotro.twincitynissan.model.DealsInfo;
import com.calnotro.twincitynissan.model.OnlineBookingUrlResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.utils.TwitterShare;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TwitterShare's callbacks so the twitterShare helper built in initViews can report
 * authorize and post results here. The fragment's own OnClickListener serves only the share
 * button.
 */
public class DealInfoFragment extends Fragment implements
        TwitterShare.TwitterShareCallBack, View.OnClickListener {

    /**
     * The framework recreates fragments through this constructor, which is why the deal id travels
     * in the arguments Bundle rather than in a constructor parameter.
     */
    public DealInfoFragment() {
        // Required empty public constructor
    }

    RelativeLayout root;
    private View rootView;
    /**
     * Holds the most recently shown progress dialog. getDealListItem,
     * initAPICallForOnlineBookingUrl and LoadImage.onPreExecute each overwrite it, so a dismiss
     * only reaches the latest one.
     */
    private Dialog pDialog;
    private Progress progress;
    /**
     * Set by the booking response, either to the server's URL or to the fixed fallback page, just
     * before triggerBrowser opens it.
     */
    private String bookingUrl;
    ImageButton back;
    Toolbar toolbar;
    TextView title;
    /**
     * Comes from the "dealId" argument and is sent as "dealId" in the GetDealDetails request body.
     */
    String dealId;
    /**
     * Stays null until a deal response with result code 0 arrives. onClick checks for null, while
     * the WhatsApp, Twitter and popup mail helpers read it directly.
     */
    DealsInfo dealInfoDetails;
    private Bitmap bitmap;
    private ImageView dealImage;
    private TextView dealName;
    private TextView description;
    private TextView dealFrom;
    private TextView dealTo;
    Button callno;
    Button mail;
    Button onlinebooking;
    TextView onlinebookingTxt;
    /**
     * Read from the default preferences key "DealerWebsite"; it is "" when that key is absent,
     * which leaves an empty line in the shared text.
     */
    String websiteUrl;
    /**
     * Each value comes from the last row of the "basicinfo" table; all stay null when the table
     * returns no rows.
     */
    private String serviceNo, salesNo, partsNo, serviceEmail, salesEmail, partsEmail;
    private ArrayList<HashMap<String, String>> dealerBasicInformation;
    /**
     * Stays 0 until setInfoDetails stores the deal's category. The buttons map 1 to service, 2 to
     * sales and 3 to parts; any other value makes the call and mail buttons send only the click
     * report.
     */
    private int dealcategoryvalue;
    private int facecheck;
    private int twitCheck;
    /**
     * Labels shown in the share popup. A label's index equals its ListView position, which
     * socialNetworkConnection uses to look it up.
     */
    ArrayList<String> socialNetwork;
    /**
     * Kept in a field so dismissPopup can close it after a list item is picked.
     */
    private PopupWindow popupWindow;
    private TwitterShare twitterShare;
    private Context mContext;
    /**
     * Read from the "push_noti" preference and sent as "pushNotifFlag" with the deal request.
     */
    private int push;
    private List<DBUser> user;
    private List<DBVehicle> vehicles;
    private int userId;
    private IDatabaseManager databaseUSerManager;

    /**
     * Request codes passed to ActivityCompat.requestPermissions, one per department so the three
     * CALL_PHONE requests can be told apart.
     */
    private static final int P_SERVICE_PERMISSION_CODE = 212;
    private static final int P_SALES_PERMISSION_CODE = 211;
    private static final int P_PARTS_PERMISSION_CODE = 213;
    /**
     * Each flag is set only when CALL_PHONE was already granted at the moment that department's
     * number is dialled.
     */
    private boolean pn_servicePermissionGranted, pn_salesPermissionGranted, pn_partsPermissionGranted;
    /**
     * All three handles open the same "call_perission_pref" file and use the same "call_perission"
     * key. A request made from any department therefore marks all three as already asked.
     */
    private SharedPreferences pn_servicePreferences, pn_salesPreferences, pn_partsPreferences;

    // Creates a fragment for the given deal id
    public static DealInfoFragment createInstance(String id) {
        // The id is kept in the arguments, so an instance the system recreates carries it too.
        DealInfoFragment dealInfo = new DealInfoFragment();
        Bundle args = new Bundle();
        args.putString("dealId", id);
        dealInfo.setArguments(args);
        return dealInfo;
    }

    // Stores the deal id
    private void setDeal(String id) {
        this.dealId = id;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings_deal_info, container, false);
        // Precondition: the fragment was built through createInstance. Without arguments,
        // getArguments() returns null and this line throws.
        setDeal(getArguments().getString("dealId"));
        // The application context outlives the activity. It is used below for preferences, toasts,
        // snackbars and the tracking request.
        mContext = getActivity().getApplicationContext();
        databaseUSerManager = DatabaseManager.getInstance(mContext);
        // The user and vehicle lists are read once, each time the view is created.
        user = databaseUSerManager.listUsers();

        vehicles = DatabaseManager.getInstance(mContext).listVehicle();


        DealershipApplication.firebaseAnalytics(getActivity(), "DEALS Detail Screen");
        // Keeps the soft keyboard closed when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Progress must exist before initViews, because initViews may call getDealListItem, which
        // shows a progress dialog at once.
        progress = new Progress(getActivity());
        initViews();
        return rootView;
    }

    private void initViews() {
        // The toolbar belongs to the host activity's layout rather than rootView, so the host must
        // contain R.id.toolbar with an R.id.back button inside it.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        back = (ImageButton) toolbar.findViewById(R.id.back);
        // The toolbar is the activity's, so this listener stays after this screen is popped back
        // to the deal list, when getActivity() is null; it keeps the activity it was set for.
        final Activity host = getActivity();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onBackPressed();
            }
        });


        // The shared activity header is overwritten with this screen's title each time the view is
        // created.
        title = getActivity().findViewById(R.id.headerText);
        title.setText("Dealership Specials");
        // These three handles refer to the same preferences file.
        pn_salesPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        pn_servicePreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        pn_partsPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        // Each pass of the loop overwrites all six fields, so the last row wins. With two rows,
        // for example, the numbers and emails all come from the second row. A null or empty list
        // leaves every field null, and the mail helpers then show their snackbar instead.
        dealerBasicInformation = DatabaseHelper.getAllDetails("basicinfo");
        if (dealerBasicInformation != null && dealerBasicInformation.size() > 0) {
            for (int mm = 0; mm < dealerBasicInformation.size(); mm++) {
                serviceNo = dealerBasicInformation.get(mm).get("mainServiceNum");
                salesNo = dealerBasicInformation.get(mm).get("mainSalesNum");
                partsNo = dealerBasicInformation.get(mm).get("mainPartsNum");
                serviceEmail = dealerBasicInformation.get(mm).get("mainServiceEmail");
                salesEmail = dealerBasicInformation.get(mm).get("mainSalesEmail");
                partsEmail = dealerBasicInformation.get(mm).get("mainPartsEmail");
            }
        }
        // Initializes the Facebook SDK with the application context before any share action can
        // run.
        facebookSDKInitialize();

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        websiteUrl = sp.getString("DealerWebsite", "");
        socialNetwork = new ArrayList<>();

        // Passes this fragment as the callback target, so onTwitterAuthorizeCompleted and
        // onTwitterPostCompleted receive the helper's results.
        twitterShare = new TwitterShare(getActivity(), DealInfoFragment.this);
        root = (RelativeLayout) rootView.findViewById(R.id.dealInfoRootLayout);
        dealImage = (ImageView) rootView.findViewById(R.id.dealImage);
        dealName = (TextView) rootView.findViewById(R.id.dealTitle);
        description = (TextView) rootView.findViewById(R.id.dealDes);
        dealFrom = (TextView) rootView.findViewById(R.id.dealFrom);
        dealTo = (TextView) rootView.findViewById(R.id.dealTo);
        callno = (Button) rootView.findViewById(R.id.phno);
        mail = (Button) rootView.findViewById(R.id.message);
        onlinebooking = (Button) rootView.findViewById(R.id.onlineBooking);
        onlinebookingTxt = (TextView) rootView.findViewById(R.id.webbookingText);
        // The click is reported first. Each department helper then either dials at once or goes
        // through the permission request or app-settings path.
        callno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonactionapi("call");

                // Before the deal loads, dealcategoryvalue is 0, so no branch runs and only the
                // click report is sent.
                if (dealcategoryvalue == 1) {
                    servicePermission();
                } else if (dealcategoryvalue == 2) {
                    salesPermission();
                } else if (dealcategoryvalue == 3) {
                    partsPermission();
                }
            }
        });

        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same category mapping as the call button. Here the mail chooser starts
                // before the click report is sent.
                if (dealcategoryvalue == 2) {
                    salesEmail();
                } else if (dealcategoryvalue == 3) {
                    partsMail();
                } else if (dealcategoryvalue == 1) {
                    serviceMail();
                }
                buttonactionapi("email");

            }
        });

        // The booking button is hidden by setInfoDetails for categories 2 and 3, so it is only
        // pressable for category 1, any other category, or before the deal loads.
        onlinebooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonactionapi("web");
                // initAPICallForOnlineBookingUrl shows the progress dialog; it is closed in
                // triggerBrowser on success, or in the error listener on failure.
                initAPICallForOnlineBookingUrl();
            }
        });

        // push and userId must be read before getDealListItem below puts them in the request body.
        // Moving these reads after that call would send their field defaults of 0.
        push = SharedDataUtils.getPreferences(mContext, "push_noti", 0);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        Button share = (Button) rootView.findViewById(R.id.share);
        // The share button uses this fragment's onClick.
        share.setOnClickListener(this);

        facecheck = SharedDataUtils.getPreferences(mContext, "fb_check", 0);

        // With no connection the deal is never requested. dealInfoDetails then stays null, share
        // does nothing and the category stays 0.
        if (DealershipApplication.isConnection(mContext))
            getDealListItem();
        else
            DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.no_internet));

    }

    private void initAPICallForOnlineBookingUrl() {
        // The dialog is shown before the request is queued. Blocking outside taps keeps it open
        // while waiting.
        pDialog = progress.showProgress();
        pDialog.setCanceledOnTouchOutside(false);
        JSONObject jsonObject = new JSONObject();
        try {
            // Request body: a GetInfo call that asks for the booking URL. The JSON text is placed
            // directly in the query string.
            jsonObject.put("webservice", "GetInfo");
            jsonObject.put("version", "0");
            jsonObject.put("getOnlineBookingUrl", "true");
            String jsonUrl = "https://uat.service-host.example/api/WebserviceMasterController.php?db_name=TCNissan&json=" + jsonObject.toString();
            // Only spaces are escaped; a value "a b", for example, becomes "a%20b". Other
            // characters of the JSON text are left unescaped.
            jsonUrl = jsonUrl.replaceAll(" ", "%20");
            // GsonRequest parses the reply into OnlineBookingUrlResponse on the success path.
            GsonRequest request = new GsonRequest<OnlineBookingUrlResponse>(Request.Method.GET, jsonUrl, OnlineBookingUrlResponse.class, null, new Response.Listener<OnlineBookingUrlResponse>() {
                @Override
                public void onResponse(OnlineBookingUrlResponse response) {
                    // The user may have left this screen before the answer.
                    if (!isAdded()) return;
                    // The booking response's result code is compared as the string "0", while the
                    // deal response compares an int.
                    if (response.getResultCode().equals("0")) {
                        // An empty URL and a non-"0" result code both fall back to the same fixed
                        // scheduling page.
                        if (!response.getOnlineBookingUrl().equals("")) {
                            // The server may send HTML-escaped ampersands. For example,
                            // "a?x=1&amp;y=2" becomes "a?x=1&y=2" before it is opened.
                            bookingUrl = response.getOnlineBookingUrl().replace("&amp;", "&");
                        } else {
                            bookingUrl = "https://www.dealer-site.example/service/schedule-service-online.htm";
                        }
                    } else {
                        bookingUrl = "https://www.dealer-site.example/service/schedule-service-online.htm";
                    }

                    // getContext() is non-null here because of the isAdded check above.
                    triggerBrowser(getContext(), bookingUrl);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Closes the dialog shown by initAPICallForOnlineBookingUrl. The toast uses
                    // the application context, which stays valid even if the screen has been left.
                    progress.dismissProgress(pDialog);
                    Log.i("response", "error");
                    if (error != null) {
                        Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            }, null);
            DealershipApplication.getInstance().addToRequestQueue(request, "user_profile_category");
        } catch (JSONException je) {
            Log.d("JsonException", je.getMessage());
            progress.dismissProgress(pDialog);
            Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * AppAuth's BrowserSelector picks a browser with the default matcher. A null url starts
     * nothing and skips the dismiss, so the progress dialog is only closed after an activity has
     * been started.
     */
    public void triggerBrowser(Context context, String url) {

        if (url != null) {
            BrowserDescriptor browser = BrowserSelector.select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());

            Uri uri = Uri.parse(url);

            Intent intent;
            // A custom tab is used only when the selected browser supports one; otherwise a plain
            // ACTION_VIEW intent is built.
            if (browser != null && browser.useCustomTab) {
                intent = getCustomTabIntent(context).intent;
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
            }

            // When no browser is found, no package is set, so the system resolves any app that
            // handles the URI.
            if (browser != null)
                intent.setPackage(browser.packageName);
            intent.setData(uri);

            // NO_TITLE keeps the page title out of the tab toolbar.
            intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, CustomTabsIntent.NO_TITLE);

            // setFlags replaces any flags already on the intent. NEW_TASK allows starting from a
            // non-activity context, since this method is public and takes any Context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            progress.dismissProgress(pDialog);
        }
    }

    /**
     * Builds a tab with a black toolbar and no title. The enter and exit animations use the same
     * pair of slide resources.
     */
    public static CustomTabsIntent getCustomTabIntent(Context context) {
        CustomTabManager tab = new CustomTabManager(context);

        return tab.createTabBuilder()
                .setToolbarColor(ActivityCompat.getColor(context, R.color.black))
                .setShowTitle(false)
                .setStartAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .setExitAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .build();
    }

    /**
     * Handles three cases. If CALL_PHONE is granted, it dials serviceNo. If a rationale is due, it
     * asks again. Otherwise the stored flag decides: a rationale is also false on the very first
     * ask, so an unset flag means "never asked" and triggers a request, while a set flag leads to
     * app settings.
     */
    private void servicePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                // Permission was denied before, ask again
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_SERVICE_PERMISSION_CODE);
            } else {
                // A set flag combined with no rationale means an earlier request was already made,
                // so the user is sent to the app's settings page.
                if (pn_servicePreferences.getBoolean("call_perission", false)) {
                    openAppSettings();
                    Toast.makeText(getActivity(), "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_LONG).show();
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_SERVICE_PERMISSION_CODE);
                    // The flag is written after the request. apply() updates the in-memory
                    // preferences at once and saves to disk in the background.
                    SharedPreferences.Editor editor = pn_servicePreferences.edit();
                    editor.putBoolean("call_perission", true);
                    editor.apply();
                }
            }
        } else {
            //You already have the permission, just go ahead.
            pn_servicePermissionGranted = true;
            // Reports a "call" click and dials the service number.
            buttonactionapi("call");
            callFunction(serviceNo);
        }

    }

    /**
     * Same flow as servicePermission, using the sales request code and salesNo.
     */
    private void salesPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                // Permission was denied before, ask again
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_SALES_PERMISSION_CODE);
            } else {
                if (pn_salesPreferences.getBoolean("call_perission", false)) {
                    openAppSettings();
                    Toast.makeText(getActivity(), "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_LONG).show();
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_SALES_PERMISSION_CODE);
                    SharedPreferences.Editor editor = pn_salesPreferences.edit();
                    editor.putBoolean("call_perission", true);
                    editor.apply();
                }
            }
        } else {
            //You already have the permission, just go ahead.
            pn_salesPermissionGranted = true;
            buttonactionapi("call");
            callFunction(salesNo);
        }
    }

    /**
     * Same flow as servicePermission, using the parts request code and partsNo.
     */
    private void partsPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                // Permission was denied before, ask again
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_PARTS_PERMISSION_CODE);
            } else {
                if (pn_partsPreferences.getBoolean("call_perission", false)) {
                    openAppSettings();
                    Toast.makeText(getActivity(), "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_LONG).show();
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, P_PARTS_PERMISSION_CODE);
                    SharedPreferences.Editor editor = pn_partsPreferences.edit();
                    editor.putBoolean("call_perission", true);
                    editor.apply();
                }
            }
        } else {
            //You already have the permission, just go ahead.
            pn_partsPermissionGranted = true;
            buttonactionapi("call");
            callFunction(partsNo);
        }
    }

    /**
     * Maps CALL1 to sales, CALL2 to service and CALL3 to parts, an order different from the
     * category numbers. requestCode is unboxed in the comparisons, so a null Integer throws. If
     * the permission is missing, dealerPermission handles it instead of dialling.
     */
    public void askForPermissionNumber(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            dealerPermission(permission, requestCode);

        } else {
            // Call phone

            if (requestCode == CALL1) {

                callFunction(salesNo);
            } else if (requestCode == CALL2) {

                callFunction(serviceNo);

            } else if (requestCode == CALL3) {

                callFunction(partsNo);

            }
        }
    }

    /**
     * Uses the fragment's requestPermissions, so the result goes to this fragment, unlike the
     * department helpers, which ask through the activity. Without a rationale it goes straight to
     * app settings, without the stored-flag check.
     */
    public void dealerPermission(String permission, Integer requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            //This is called if user has denied the permission before
            //In this case I am just asking the permission again

            requestPermissions(new String[]{permission}, requestCode);

        } else {
            openAppSettings();
            Toast.makeText(mContext, "Call permission denied. Please provide the permission Manually!", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Distinct request codes used only by askForPermissionNumber.
     */
    private static final int CALL1 = 13232;
    private static final int CALL2 = 22323;
    private static final int CALL3 = 32323;


    /**
     * ACTION_CALL dials right away and needs CALL_PHONE, which is why every caller checks the
     * permission first.
     */
    private void callFunction(String phoneNumber) {
        // Builds the number into a "tel:" URI. The flags start the dialer in a new task.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);
    }

    /**
     * Opens this app's own details page, identified by a "package" URI, where the user can grant
     * the permission by hand.
     */
    public void openAppSettings() {

        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                .fromParts("package", getActivity().getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }

    /**
     * Opens an email chooser addressed to the sales address, with a fixed subject and body. A null
     * or empty address shows a snackbar instead.
     */
    private void salesEmail() {
        if (salesEmail != null && !salesEmail.isEmpty()) {
            Intent mailto = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", salesEmail, null));
            mailto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            mailto.putExtra(Intent.EXTRA_SUBJECT, "Deal Enquiry");
            mailto.putExtra(Intent.EXTRA_TEXT, "Hi, I would like to know about the deal");

            startActivity(Intent.createChooser(mailto, "Send email..."));
        } else
            DealershipApplication.showSnackBar(mContext, root, "Check Sales Email");
    }

    /**
     * Same as salesEmail, using the service address.
     */
    private void serviceMail() {
        if (serviceEmail != null && !serviceEmail.isEmpty()) {

            Intent mailto = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", serviceEmail, null));
            mailto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            mailto.putExtra(Intent.EXTRA_SUBJECT, "Deal Enquiry");
            mailto.putExtra(Intent.EXTRA_TEXT, "Hi, I would like to know about the deal");

            startActivity(Intent.createChooser(mailto, "Send email..."));
        } else
            DealershipApplication.showSnackBar(mContext, root, "Check Service Email");
    }

    /**
     * Same as salesEmail, using the parts address.
     */
    private void partsMail() {
        if (partsEmail != null && !partsEmail.isEmpty()) {

            Intent mailto = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", partsEmail, null));
            mailto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            mailto.putExtra(Intent.EXTRA_SUBJECT, "Deal Enquiry");
            mailto.putExtra(Intent.EXTRA_TEXT, "Hi, I would like to know about the deal");

            startActivity(Intent.createChooser(mailto, "Send email..."));
        } else
            DealershipApplication.showSnackBar(mContext, root, "Check Parts Email");
    }

    /**
     * Builds the GetDealDetails body from the dealer id resource, userId, dealId and the push
     * flag. A JSONException is only printed, and the request is still sent with whatever keys were
     * put before it.
     */
    public void getDealListItem() {
        pDialog = progress.showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("webservice", "GetDealDetails");
            jsonObject.put("dealerId", getResources().getString(R.string.dealer_id));
            jsonObject.put("userId", userId);
            jsonObject.put("dealId", dealId);
            jsonObject.put("pushNotifFlag", push);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The database name comes from DealershipApplication.getAPIDatabaseName(), while the
        // booking request uses a fixed name.
        String jsonUrl = "https://uat.service-host.example/api/WebserviceMasterController.php?db_name=" +
                DealershipApplication.getAPIDatabaseName() + "&json=&json=" + jsonObject.toString();
        GsonRequest request = new GsonRequest<DealsInfo>(Request.Method.GET, jsonUrl, DealsInfo.class, null, new Response.Listener<DealsInfo>() {
            @Override
            public void onResponse(DealsInfo response) {
                // The user may have left this screen before the answer.
                if (!isAdded()) return;
                // Only result code 0 fills the views. Any other code leaves the screen empty and
                // shows the failure message.
                if (response.getResultCode() == 0) {
                    // The field must be set before setInfoDetails reads it. The dialog is closed
                    // first because setInfoDetails starts LoadImage, whose onPreExecute overwrites
                    // pDialog; dismissing after that would leave this dialog open with no
                    // reference to it.
                    dealInfoDetails = response;
                    progress.dismissProgress(pDialog);
                    setInfoDetails();
                } else {
                    DealershipApplication.showSnackBar(mContext, root, "We Are Unable to Process Your Request At This Time. Please Try Again Later.");
                    progress.dismissProgress(pDialog);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("response", "error");
                // The error path checks isAdded after logging. The snackbar and the dismiss only
                // run for a non-null error.
                if (!isAdded()) return;
                if (error != null) {
                    DealershipApplication.showSnackBar(mContext, root, "We Are Unable to Process Your Request At This Time. Please Try Again Later.");
                    progress.dismissProgress(pDialog);
                }
            }
        }, null);
        DealershipApplication.getInstance().addToRequestQueue(request, "deals_category");
    }

    /**
     * Starts the image download, then fills the text views and stores the category. Example:
     * category 2 hides both the booking button and its label, while category 1 leaves them
     * visible.
     */
    public void setInfoDetails() {
        new LoadImage().execute(dealInfoDetails.getImage());
        dealName.setText(dealInfoDetails.getName());

        description.setText(dealInfoDetails.getDescription());
        dealFrom.setText("Valid From  :  " + dealInfoDetails.getValidFrom());
        dealTo.setText("Valid To       :  " + dealInfoDetails.getValidTo());

        // The stored category is later used by the call and mail buttons and sent as "dealtype" by
        // buttonactionapi.
        dealcategoryvalue = dealInfoDetails.getDealCategory();
        Log.d("dealcategory", String.valueOf(dealInfoDetails.getDealCategory()));
        if (dealcategoryvalue == 3 || dealcategoryvalue == 2) {
            onlinebooking.setVisibility(View.GONE);
            onlinebookingTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Initializes the Facebook SDK with mContext, the application context.
     */
    public void facebookSDKInitialize() {
        FacebookSdk.sdkInitialize(mContext);
    }

    @Override
    public void onClick(View v) {
        // Only the share button is registered with this listener, so the view is not checked.
        // Before the deal has loaded there is nothing to share.
        if (dealInfoDetails == null) return;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Hi there I got this deal from:\n" + websiteUrl + "\n" +
                dealInfoDetails.getDescription() + "\n" + "ValidTo:" + dealInfoDetails.getValidTo());
        startActivity(Intent.createChooser(share, "Share via"));
    }


    /**
     * Builds a 500-pixel-wide, focusable popup list. The list holds only the "Email" label;
     * picking it goes through socialNetworkConnection, which matches the label against string
     * resources.
     */
    private PopupWindow popupWindowsort() {
        // initialize a pop up window type
        socialNetwork.clear();
        // Clearing first keeps repeated calls from adding duplicate labels.
        popupWindow = new PopupWindow(mContext);
        socialNetwork.add("Email");
        PopupAdapter adapter = new PopupAdapter(
                mContext, socialNetwork);

        ListView listViewSort = new ListView(mContext);
        listViewSort.setAdapter(adapter);
        listViewSort.setOnItemClickListener(onItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setWidth(500);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(20);

        popupWindow.setContentView(listViewSort);

        return popupWindow;
    }

    /**
     * Runs the chosen share action first, then closes the popup.
     */
    private AdapterView.OnItemClickListener onItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                socialNetworkConnection(position);
                dismissPopup();
            }
        };
    }


    /**
     * Labels are matched by text, not by position. A label that matches none of the four cases
     * does nothing.
     */
    private void socialNetworkConnection(int position) {
        if (socialNetwork.get(position).equals(getResources().getString(R.string.facebook_compare))) {
            fbConnect();
        } else if (socialNetwork.get(position).equals(getResources().getString(R.string.twitter))) {
            twitterConnect();
        } else if (socialNetwork.get(position).equals(getResources().getString(R.string.mail))) {
            mailConnect();
        } else if (socialNetwork.get(position).equals("Whatsapp")) {
            shareViaWhatsapp();
        }
    }

    /**
     * Limits the share to the WhatsApp package. If it is not installed, ActivityNotFoundException
     * opens its store page instead. Below KitKat nothing is started. dealInfoDetails must be
     * non-null.
     */
    public void shareViaWhatsapp() {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I got a deal from SAMPLE AUTO DEALER, Here's the Details" + "\n" + "Title:" + dealInfoDetails.getName() + "\n" + "Description:" + dealInfoDetails.getDescription());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getActivity().startActivity(whatsappIntent);
            }

        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")));
        }
    }


    /**
     * Targets the Facebook app's share activity by class name. Any exception, such as the app
     * being absent, falls back to the web sharer with websiteUrl appended as-is.
     */
    private void fbConnect() {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler");
            intent.setAction("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", websiteUrl);
            startActivity(intent);
        } catch (Exception e) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + websiteUrl;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl)));
        }
    }

    private void twitterConnect() {
        String message;

        // Example: "Deal from Dealer App:", then the description, "Valid From: ", "Valid To: " and
        // the website, each on its own line.
        message = "Deal from Dealer App:" + "\n" + dealInfoDetails.getDescription() + "\n" + "Valid From: " + dealInfoDetails.getValidFrom() + "\n" + "Valid To: " + dealInfoDetails.getValidTo() + "\n" + websiteUrl;
        shareTwitter(message);
    }

    /**
     * Queries every activity that takes plain text, pins the intent to the first one whose package
     * starts with the Twitter app's package name, and otherwise opens the web tweet page with the
     * encoded text.
     */
    private void shareTwitter(final String tweet) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, tweet);
        intent.setType("text/plain");
        final PackageManager pm = getActivity().getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean twitterInstalled = false;
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                intent.setClassName(
                        info.activityInfo.packageName,
                        info.activityInfo.name);
                twitterInstalled = true;
                break;
            }
        }

        if (twitterInstalled) {
            startActivity(intent);
        } else {
            Intent i = new Intent();
            i.putExtra(Intent.EXTRA_TEXT, tweet);
            i.setAction(Intent.ACTION_VIEW);
            // The text is URL-encoded for the query; for example "a b" followed by a newline
            // becomes "a+b%0A".
            i.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(tweet)));
            startActivity(i);
            Toast.makeText(getActivity(), "Twitter app isn't found so redirected to browser view!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Java requires every platform to support UTF-8, so in practice the catch branch returning ""
     * does not run.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("TAG", "UTF-8 should always be supported", e);
            return "";
        }
    }

    private void mailConnect() {

        try {
            // The message is built as HTML: the description, then the validity dates and the
            // website separated by <br/> tags.
            String fMessage = dealInfoDetails.getDescription()
                    + "     "
                    + "<br/><br/>"
                    + "Valid from : "
                    + dealInfoDetails.getValidFrom()
                    + "<br/>"
                    + " Valid to : "
                    + dealInfoDetails.getValidTo()
                    + "<br/>"
                    + websiteUrl
                    + "<br/><br/>";


            // The image string is run through Html.fromHtml here, which drops any markup. The
            // whole message is passed through fromHtml again in shareDatetoMail, which turns the
            // <br/> tags into line breaks.
            if (!TextUtils.isEmpty(dealInfoDetails.getImage())) {
                fMessage += Html
                        .fromHtml(dealInfoDetails.getImage())
                        + "  ";

            }

            // Any exception here, including dealInfoDetails being null, is caught and only logged,
            // so no chooser appears.
            shareDatetoMail(fMessage);
        } catch (Exception e) {
            Log.i("", "" + e);
        }
    }


    private void shareDatetoMail(String fMessage) {
        /* Send it off to the Activity-Chooser */
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});

        // Html.fromHtml turns the <br/> tags into line breaks and gives a styled CharSequence as
        // the body.
        intent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml(fMessage));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The deal name becomes the email subject.
        intent.putExtra(Intent.EXTRA_SUBJECT, dealInfoDetails.getName());
        startActivity(createEmailOnlyChooserIntent(intent, "Send via email"));

    }


    // Builds a chooser limited to apps that handle mailto links
    private Intent createEmailOnlyChooserIntent(Intent source,
                                                String chooserTitle) {
        // Collects one copy of the source intent for each app that handles mailto links, each copy
        // pinned to that app's package.
        List<Intent> intents = new ArrayList<>();
        // The address here only serves the query for mailto handlers; it is not used in the
        // message.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                "info@domain.com", null));
        List<ResolveInfo> activities = getActivity().getPackageManager()
                .queryIntentActivities(i, 0);

        for (ResolveInfo ri : activities) {
            Intent target = new Intent(source);
            target.setPackage(ri.activityInfo.packageName);
            intents.add(target);
        }

        // The first copy becomes the chooser's main target and the rest go in
        // EXTRA_INITIAL_INTENTS, so each mail app appears once. With three mail apps, for example,
        // one is the main target and two are initial intents. With none, a plain chooser over the
        // source intent is returned.
        if (!intents.isEmpty()) {
            Intent chooserIntent = Intent.createChooser(intents.remove(0),
                    chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    intents.toArray(new Parcelable[intents.size()]));

            return chooserIntent;
        } else {
            return Intent.createChooser(source, chooserTitle);
        }
    }

    /**
     * The null check is needed because the popup exists only after popupWindowsort has run.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onTwitterAuthorizeCompleted(boolean success) {
        // On a successful authorization, the helper immediately posts the message "Welcome".
        if (success) {
            Log.i("Login : ", "Success ");
            twitterShare.postMessage("Welcome");
        } else {
            Log.i("Login : ", "Faild ");
        }
    }

    @Override
    public void onTwitterPostCompleted(boolean success, String returnMsg) {
        // Both outcomes show returnMsg in a snackbar; only the log text differs.
        if (success) {
            Log.i("Post : ", "Success -> " + returnMsg);
            DealershipApplication.showSnackBar(mContext, root, returnMsg);
        } else {
            Log.i("Post : ", "Faild -> " + returnMsg);
            DealershipApplication.showSnackBar(mContext, root, returnMsg);

        }
    }

    //Fragment Replacer
    private void addFragment(Fragment fragment, int POSITION) {
        // The toolbar is hidden for HomeFragment and shown for any other fragment.
        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        // POSITION serves as both the fragment tag and the back-stack name; 7, for example,
        // becomes "7".
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment, Integer.toString(POSITION)).addToBackStack(Integer.toString(POSITION)).commit();
    }

    /**
     * Sends a dealButtonClickedDetails record with the database name, the current category, the
     * viewed customer id and the clicked button name. Before the deal loads, the category is 0. If
     * the stored customer id is null, org.json leaves that key out of the body.
     */
    void buttonactionapi(String click) {
        JSONObject jsobject = new JSONObject();
        String dbName = DealershipApplication.Db_name;

        try {
            jsobject.put("webservice", "dealButtonClickedDetails");
            jsobject.put("db", dbName);
            jsobject.put("dealtype", dealcategoryvalue);
            jsobject.put("viewedCustomerID", SharedDataUtils.getPreferences(mContext, "pushviewedcustomerid", null));
            jsobject.put("clickButton", click);

        } catch (JSONException jse) {
            jse.printStackTrace();
        }
        // The JSON text is handed to PushNotifi_ButtonAction_Track_Api as its only execute
        // argument.
        new PushNotifi_ButtonAction_Track_Api(mContext, dbName).execute(new String[]{jsobject.toString()});
    }

    /**
     * Asks the user to create a profile. "Create" opens UserProfileActivity and "Cancel" just
     * closes the dialog.
     */
    public void createUSerProfileInfo() {
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilderUserInput
                .setTitle("Welcome")
                .setMessage("Please create your user profile in order to continue");
        alertDialogBuilderUserInput.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                startActivity(intent);
            }
        });
        alertDialogBuilderUserInput.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog ad = alertDialogBuilderUserInput.create();
        ad.show();
    }

    /**
     * Greets the user by the "f_name" preference ("Hi !" when it is empty). "Create" replaces the
     * screen with VehicleFormFragment under position 7, which keeps the toolbar visible.
     */
    public void createVechileProfileInfo() {

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilderUserInput
                .setTitle("Hi " + SharedDataUtils.getPreferences(mContext, "f_name", "") + "!")
                .setMessage("We'd prefer you create your Vehicle profile so we have your details.");
        alertDialogBuilderUserInput.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addFragment(new VehicleFormFragment(), 7);
            }
        });
        alertDialogBuilderUserInput.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog ad = alertDialogBuilderUserInput.create();
        ad.show();
    }


    /**
     * Downloads the deal image on a background thread and shows its own progress dialog while
     * loading.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This overwrites pDialog, which is why getDealListItem dismisses its own dialog
            // before setInfoDetails starts this task.
            pDialog = progress.showProgress();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // getContent() is cast to InputStream. Any exception, such as a bad URL, a network
                // failure or a null image string, is only logged. The method then returns the
                // bitmap field unchanged: null, or the image from an earlier load.
                bitmap = BitmapFactory.decodeStream((InputStream) new URL(
                        args[0]).getContent());
            } catch (Exception e) {
                Log.i("", "" + e);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            // Both branches close the dialog; a null image leaves the ImageView as it was.
            if (image != null) {
                dealImage.setImageBitmap(image);
                progress.dismissProgress(pDialog);
            } else {
                progress.dismissProgress(pDialog);
            }
        }
    }
}
