/*
 * Shows one deal opened from a push notification and lets the user call, email, share it or open
 * an online booking page. createInstance puts the deal id in the arguments, onCreateView reads it
 * back, and initViews wires the buttons, loads dealer numbers and emails from the local database
 * and, when online, starts getDealListItem. A good response fills dealInfoDetails, and
 * setInfoDetails then sets dealcategoryvalue. The call and email buttons read that value to pick
 * the service (1), sales (2) or parts (3) contact. Call, email and booking presses are also
 * reported through buttonactionapi, and one dialog field, pDialog, is shared by the deal fetch,
 * the image load and the booking-URL fetch.
 */
package com.calnotro.twincitynissan.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.Widget.PushNotifi_ButtonAction_Track_Api;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.DealsInfo;
import com.calnotro.twincitynissan.model.OnlineBookingUrlResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.utils.TwitterShare;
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
 * The fragment is its own click listener only for the share button, which initViews registers with
 * setOnClickListener(this); every other button gets an anonymous listener.
 */
public class PushNotificationDealFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    /**
     * Filled in initViews from the "basicinfo" table and left null when that table has no rows;
     * the matching permission method passes one of them to callFunction.
     */
    private String serviceNo,salesNo,partsNo;
    private com.calnotro.twincitynissan.views.Progress progress;
    /**
     * Rows from the local "basicinfo" table, each a map from column name to value, read once in
     * initViews.
     */
    private ArrayList<HashMap<String, String>> dealerBasicInformation;
    ArrayList<String> socialNetwork;
    private String bookingUrl;
    private TwitterShare twitterShare;
    RelativeLayout root;
    private Dialog pDialog;
    String dealId;
    /**
     * The three request codes let onRequestPermissionsResult tell which department's CALL_PHONE
     * request is answering: service, sales or parts.
     */
    private static final int P_SERVICE_PERMISSION_CODE = 212;
    private static final int P_SALES_PERMISSION_CODE = 211;
    private static final int P_PARTS_PERMISSION_CODE = 213;
    /**
     * Each flag is set to true when CALL_PHONE is found granted on a press, or when the matching
     * request code returns a grant.
     */
    private  boolean pn_servicePermissionGranted,pn_salesPermissionGranted,pn_partsPermissionGranted;
    /**
     * All three point to the same preferences file and use the same "call_perission" key, so a
     * request made for any one department marks the permission as asked for all three.
     */
    private SharedPreferences pn_servicePreferences,pn_salesPreferences,pn_partsPreferences;
    private static final int CALL1 = 13232, CALL2 = 22323, CALL3 = 32323;
    String websiteUrl;
    private String salesEmail,serviceEmail,partsEmail;
    private PopupWindow popupWindow;
    private TextView dealName, description, dealFrom, dealTo;
    private Bitmap bitmap;
    private ImageView dealImage;
    Button callno, mail, onlinebooking;
   /**
    * Stays null until getDealListItem gets result code 0, so the share handler and setInfoDetails
    * can only read deal data after that.
    */
   DealsInfo dealInfoDetails;
    LinearLayout onlinebookinglayout;
    /**
     * Read from the "push_noti" preference with a default of 0 and sent unchanged as pushNotifFlag
     * in the deal request.
     */
    private int  push;

   /**
    * Holds 0 until a deal loads. With 0, or any value other than 1 to 3, the call and email
    * handlers match no branch and only send the report.
    */
   private int dealcategoryvalue;
    String strtext;
    TextView title,webbookingText;
    Button home;
    private int userId;
    private int twitCheck, facecheck;
    ImageButton back;
    Toolbar toolbar;
private View rootView;

    /**
     * Put the id into the arguments Bundle and not a field, because onCreateView reads it with
     * getArguments().getString("dealId") and the arguments are kept when the system recreates the
     * fragment. A fragment built without this factory has no arguments to read.
     */
    public static PushNotificationDealFragment createInstance(String dealId) {
        PushNotificationDealFragment fragment = new PushNotificationDealFragment();
        Bundle args = new Bundle();
        args.putString("dealId", dealId);
        fragment.setArguments(args);

        return fragment;
    }

    private void setDeal(String dealId) {
        this.dealId = dealId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The layout must exist before initViews runs, since initViews looks up every deal view
        // through rootView.
        rootView = inflater.inflate(R.layout.push_notification_deal_info, container, false);
        setDeal(getArguments().getString("dealId"));
        // Looked up in the host activity, not in this layout, so the activity must hold a view
        // with this id.
        home=getActivity().findViewById(R.id.home);

        // The application context is kept for preferences, toasts and snack bars, so these calls
        // do not hold the activity.
        mContext = getActivity().getApplicationContext();
        DealershipApplication.firebaseAnalytics(getActivity(), "DEALS Detail Screen");

        //hide keyboard on start activity
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Created before initViews because initViews may start getDealListItem at once, and that
        // method shows the dialog through progress.
        progress = new com.calnotro.twincitynissan.views.Progress(getActivity());
        initViews();
        return rootView;
    }

    /**
     * The toolbar, back button and header text belong to the host activity. This fragment only
     * changes their listener and text.
     */
    private void initViews() {
        toolbar = getActivity().findViewById(R.id.toolbar);
        back=toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
       title=getActivity().findViewById(R.id.headerText);
       title.setText("Deals");

        // All three lookups return the same preferences file, so they share one "call_perission"
        // flag.
        pn_salesPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        pn_servicePreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        pn_partsPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        dealerBasicInformation = DatabaseHelper.getAllDetails("basicinfo");

        // Each pass overwrites the same six fields, so the last row wins. With two rows the second
        // row's numbers and emails are kept. With no rows the fields stay null.
        if (dealerBasicInformation != null && dealerBasicInformation.size() > 0) {
            for (int i = 0; i < dealerBasicInformation.size(); i++) {
                serviceNo = dealerBasicInformation.get(i).get("mainServiceNum");
                salesNo = dealerBasicInformation.get(i).get("mainSalesNum");
                partsNo = dealerBasicInformation.get(i).get("mainPartsNum");

                serviceEmail = dealerBasicInformation.get(i).get("mainServiceEmail");
                salesEmail = dealerBasicInformation.get(i).get("mainSalesEmail");
                partsEmail = dealerBasicInformation.get(i).get("mainPartsEmail");
            }

        }

        // websiteUrl defaults to "" when no dealer website was saved, and the share text then
        // carries an empty line in its place.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        websiteUrl = sp.getString("DealerWebsite", "");
        socialNetwork = new ArrayList<>();
        root = (RelativeLayout) rootView.findViewById(R.id.dealInfoRootLayout);
        onlinebookinglayout=(LinearLayout)rootView.findViewById(R.id.linear1);
        dealImage = (ImageView) rootView.findViewById(R.id.dealImage);
        dealName = (TextView) rootView.findViewById(R.id.dealTitle);
        description = (TextView) rootView.findViewById(R.id.dealDes);
        dealFrom = (TextView) rootView.findViewById(R.id.dealFrom);
        dealTo = (TextView) rootView.findViewById(R.id.dealTo);
        callno=(Button) rootView.findViewById(R.id.phno);
        mail=(Button) rootView.findViewById(R.id.message);
        onlinebooking=(Button) rootView.findViewById(R.id.onlineBooking);
        webbookingText=(TextView)rootView.findViewById(R.id.webbookingText);


        // Sends the "call" report first, then picks the department permission check from the deal
        // category.
        callno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonactionapi("call");
                if(dealcategoryvalue==1){
                    servicePermission();
                }else if(dealcategoryvalue==2){
                    salesPermission();
                }else if(dealcategoryvalue==3){
                    partsPermission();
                }
            }
        });
        // Opens the email chooser for the deal's department first, then sends the "email" report.
        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dealcategoryvalue==2){
                    salesEmail();
                }else if(dealcategoryvalue==3){
                    partsMail();
                }
                else if(dealcategoryvalue==1){
                    serviceMail();
                }
                buttonactionapi("email");
            }
        });

        // The header text changes before the fetch, and the browser opens only after
        // initAPICallForOnlineBookingUrl gets an answer.
        onlinebooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText("RiversideAuto");
                buttonactionapi("web");
               initAPICallForOnlineBookingUrl();
            }
        });


        // Both preferences default to 0 when unset. They are read here, before getDealListItem
        // puts them into the request.
        push = SharedDataUtils.getPreferences(mContext,"push_noti",0);
        userId = SharedDataUtils.getPreferences(mContext,"user_id",0);
        Button share =(Button) rootView.findViewById(R.id.share);
        share.setOnClickListener(this);

        facecheck = SharedDataUtils.getPreferences(mContext, "fb_check", 0);

        // Without a connection the deal is never fetched, so the text views stay empty,
        // dealInfoDetails stays null and dealcategoryvalue stays 0.
        if (DealershipApplication.isConnection(mContext)) {
            getDealListItem();
        } else {
            DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.no_internet));
        }


    }

    /**
     * Shows the dialog and sends a GET whose JSON travels in the query string. On success
     * triggerBrowser dismisses the dialog. The error listener and the JSONException branch dismiss
     * it here.
     */
    private void initAPICallForOnlineBookingUrl() { //call api
        pDialog = progress.showProgress();
        // The dialog cannot be closed by a tap outside it, so it stays up until one of the
        // dismissal paths runs.
        pDialog.setCanceledOnTouchOutside(false);
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("webservice", "GetInfo");
            requestJson.put("version", "0");
            requestJson.put("getOnlineBookingUrl", "true");
            String requestUrl = "https://backend.example/api/WebserviceMasterController.php?db_name=TCNissan"
                    + "&json=" + requestJson.toString();
            // Only spaces become %20; braces, quotes and colons from the JSON go into the URL as
            // they are.
            String escapedRequestUrl = requestUrl.replaceAll(" ", "%20");

            GsonRequest<OnlineBookingUrlResponse> onlineBookingUrlGsonRequest = new GsonRequest<OnlineBookingUrlResponse>(Request.Method.GET, escapedRequestUrl, OnlineBookingUrlResponse.class,
                    null, new Response.Listener<OnlineBookingUrlResponse>() {
                @Override
                public void onResponse(OnlineBookingUrlResponse onlineBookingUrlResponse) {
                    // The user may have left this screen before the answer.
                    if (!isAdded()) return;
                    // The result code is compared as a string. Any code other than "0", or an
                    // empty URL with code "0", falls back to the fixed schedule page.
                    if(onlineBookingUrlResponse.getResultCode().equals("0")){
                        if(!onlineBookingUrlResponse.getOnlineBookingUrl().equals("")){
                            bookingUrl = onlineBookingUrlResponse.getOnlineBookingUrl();
                            // The URL can arrive with HTML-escaped ampersands, so "a=1&amp;b=2"
                            // becomes "a=1&b=2" before it is opened.
                            bookingUrl = bookingUrl.replace("&amp;","&");
                        }else {
                            bookingUrl = "https://www.dealer.example/service/schedule-service-online.htm";
                        }
                    }else {
                        bookingUrl = "https://www.dealer.example/service/schedule-service-online.htm";
                    }
                    // getContext is not null here because the isAdded check above has passed.
                    triggerBrowser(getContext(),bookingUrl);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progress.dismissProgress(pDialog);
                    Log.i("response", "error");
                    if (volleyError != null) {
                        Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();
                    }
                }
            }, null);

            DealershipApplication.getInstance().addToRequestQueue(onlineBookingUrlGsonRequest, "user_profile_category");
        } catch (JSONException e) {
            Log.d("JsonException", e.getMessage());
            progress.dismissProgress(pDialog);
            Toast.makeText(mContext, "SomethingWent Wrong!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks a browser with AppAuth's default matcher. A Custom Tab is used when that browser
     * supports it, and plain ACTION_VIEW otherwise. A null url returns before anything starts.
     */
    public void triggerBrowser(@NonNull Context context, @Nullable String url) {
        if (url == null) return;

        // BrowserSelector returns null when it finds no browser that matches. Then a plain
        // ACTION_VIEW with no package is sent, and the system chooses the handler.
        BrowserDescriptor browser = BrowserSelector.select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());
        Uri uri = Uri.parse(url);
        Intent intent;

        // The Custom Tab intent is used only when a browser was found and supports tabs. Otherwise
        // the plain view intent keeps the same data and flags.
        if (browser != null && browser.useCustomTab) {
            intent = PushNotificationDealFragment.getCustomTabIntent(context).intent;
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
        }

        // Pinning the package makes the chosen browser open the link, not a chooser.
        if (browser != null) {
            intent.setPackage(browser.packageName);
        }

        intent.setData(uri);
        // The title-hiding extra is added in both branches, after the intent has been chosen.
        intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, CustomTabsIntent.NO_TITLE);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from any Context, including a non-activity
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        // This is the success-path dismissal for the dialog shown by
        // initAPICallForOnlineBookingUrl, done after the browser has been started.
        progress.dismissProgress(pDialog);
    }


    /**
     * Builds the tab with a black toolbar and no title, and uses the same slide-in and slide-out
     * animations on entry and exit.
     */
    public static CustomTabsIntent getCustomTabIntent(@NonNull Context context) {
        return new CustomTabManager(context)
                .createTabBuilder()
                .setToolbarColor(ActivityCompat.getColor(context, R.color.black))
                .setShowTitle(false)
                .setStartAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .setExitAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .build();
    }


/**
 * Four outcomes. If the permission is already granted, it dials serviceNo. If a rationale is due,
 * it asks again. If the shared flag is set and no rationale is due, the case is treated as "don't
 * ask again" and settings open. Otherwise it asks for the first time and sets the flag. Example:
 * first press, no rationale and flag false, so it asks and sets the flag. The user denies, the
 * next press gets a rationale, and it asks again. The user denies with don't-ask-again: no
 * rationale, flag true, so settings open.
 */
private void servicePermission() {


    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE)
            != PackageManager.PERMISSION_GRANTED) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                android.Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    P_SERVICE_PERMISSION_CODE);
        } else if (pn_servicePreferences.getBoolean("call_perission", false)) {
            //Previously Permission Request was cancelled with 'Dont Ask Again',
            // Redirect to Settings
            openAppSettings();
            Toast.makeText(getActivity(), "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_LONG).show();

        } else {
            //just request the permission
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    P_SERVICE_PERMISSION_CODE);
            // The flag is written right after the first request, so a later press that gets no
            // rationale goes to settings and does not ask again.
            SharedPreferences.Editor editor = pn_servicePreferences.edit();
            editor.putBoolean("call_perission", true);
            editor.apply();

        }

    } else {
        // A call is placed only on this branch. A grant that arrives later through
        // onRequestPermissionsResult only sets the flag, so the user presses call again to dial.
        pn_servicePermissionGranted = true;
        buttonactionapi("call");
        callFunction(serviceNo);
    }

}

    /**
     * Same four outcomes as servicePermission, with the sales request code and salesNo. The asked
     * flag is the shared one, so a request from another department counts here too.
     */
    private void salesPermission() {


        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    android.Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.CALL_PHONE},
                        P_SALES_PERMISSION_CODE);
            } else if (pn_salesPreferences.getBoolean("call_perission", false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings
                openAppSettings();
                Toast.makeText(getActivity(), "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_LONG).show();

            } else {
                //just request the permission
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.CALL_PHONE},
                        P_SALES_PERMISSION_CODE);
                SharedPreferences.Editor editor = pn_salesPreferences.edit();
                editor.putBoolean("call_perission", true);
                editor.apply();

            }

        } else {
            pn_salesPermissionGranted = true;
            buttonactionapi("call");
            callFunction(salesNo);
        }

    }

    /**
     * Same four outcomes as servicePermission, with the parts request code and partsNo, reading
     * and writing the same shared asked flag.
     */
    private void partsPermission() {


        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    android.Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.CALL_PHONE},
                        P_PARTS_PERMISSION_CODE);
            } else if (pn_partsPreferences.getBoolean("call_perission", false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings
                openAppSettings();
                Toast.makeText(getActivity(), "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_LONG).show();

            } else {
                //just request the permission
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.CALL_PHONE},
                        P_PARTS_PERMISSION_CODE);
                SharedPreferences.Editor editor = pn_partsPreferences.edit();
                editor.putBoolean("call_perission", true);
                editor.apply();

            }

        } else {
            pn_partsPermissionGranted = true;
            buttonactionapi("call");
            callFunction(partsNo);
        }

    }




    /**
     * Asks through the fragment's own requestPermissions, so the answer comes to this fragment's
     * onRequestPermissionsResult with key as the request code. Without a rationale it goes
     * straight to the app settings page.
     */
    public void dealerPermission(String permission, Integer key) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),permission)) {
            String[] perList = new String[1];
            perList[0] = permission;
            requestPermissions(perList, key);
        } else {
            openAppSettings();
            Toast.makeText(mContext, "Call permission denied. Please provide the permission Manually!", Toast.LENGTH_SHORT).show();
        }

    }

 /**
  * ACTION_CALL dials at once and needs CALL_PHONE, so it is reached only from the branches that
  * found the permission granted.
  */
 private void callFunction(String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(callIntent);
    }
    /**
     * Opens this app's details page in system settings, identified by its package name, where the
     * call permission can be turned on by hand.
     */
    public void openAppSettings() {
        Intent settingPage = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        settingPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(settingPage);
    }



    /**
     * A null or empty sales address shows a snack bar instead. With an address, ACTION_SENDTO with
     * a mailto URI limits the chooser to email apps, and the subject and body are fixed text.
     */
    private void salesEmail() {
        if (!TextUtils.isEmpty(salesEmail)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", salesEmail, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Deal Enquiry");
            intent.putExtra(Intent.EXTRA_TEXT, "Hi, I would like to know about the deal");
            startActivity(Intent.createChooser(intent, "Send email..."));
        } else {
            DealershipApplication.showSnackBar(mContext, root, "Check Sales Email");
        }
    }

    /**
     * Same as salesEmail but with the service address and its own snack bar message when that
     * address is null or empty.
     */
    private void serviceMail() {
        if (!TextUtils.isEmpty(serviceEmail)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", serviceEmail, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Deal Enquiry");
            intent.putExtra(Intent.EXTRA_TEXT, "Hi, I would like to know about the deal");
            startActivity(Intent.createChooser(intent, "Send email..."));
        } else {
            DealershipApplication.showSnackBar(mContext, root, "Check Service Email");
        }
    }

    /**
     * Same as salesEmail but with the parts address and its own snack bar message when that
     * address is null or empty.
     */
    private void partsMail() {
        if (!TextUtils.isEmpty(partsEmail)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", partsEmail, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Deal Enquiry");
            intent.putExtra(Intent.EXTRA_TEXT, "Hi, I would like to know about the deal");
            startActivity(Intent.createChooser(intent, "Send email..."));
        } else {
            DealershipApplication.showSnackBar(mContext, root, "Check Parts Email");
        }
    }




    /**
     * Sends the dealer id from resources, the user id, the deal id and the push flag. A
     * JSONException is only printed, and the request still goes out with the fields added before
     * it.
     */
    public void getDealListItem() {

        pDialog = progress.showProgress();
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("webservice", "GetDealDetails");
            requestJson.put("dealerId", getResources().getString(R.string.dealer_id));
            requestJson.put("userId", userId);
            requestJson.put("dealId", dealId);
            requestJson.put("pushNotifFlag", push);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The database name comes from the application, and the JSON is appended to the query
        // string unescaped.
        String requestUrl = "https://backend.example/api/WebserviceMasterController.php?db_name="
                + DealershipApplication.getAPIDatabaseName() + "&json=&json=" + requestJson.toString();
        GsonRequest<DealsInfo> dealListRequest = new GsonRequest<DealsInfo>(Request.Method.GET, requestUrl, DealsInfo.class,
                null, new Response.Listener<DealsInfo>() {
            @Override
            public void onResponse(DealsInfo info) {
                // The user may have left this screen before the answer.
                if (!isAdded()) return;

                // Only result code 0 fills the views. Any other code shows the failure message.
                if (info.getResultCode() == 0) {
                    // Stored before setInfoDetails runs, because that method reads every value
                    // from this field.
                    dealInfoDetails = info;
                    // The dialog is dismissed before setInfoDetails, because LoadImage then puts a
                    // new dialog in pDialog. In the reverse order the reference to this fetch
                    // dialog would be lost and it could not be closed.
                    progress.dismissProgress(pDialog);
                    setInfoDetails();


                } else {
                    DealershipApplication.showSnackBar(mContext, root, "We Are Unable to Process Your Request At This Time. Please Try Again Later.");
                    progress.dismissProgress(pDialog);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("response", "error");
                // Returns before touching views when the fragment has already been removed.
                if (!isAdded()) return;
                if (volleyError != null) {
                    DealershipApplication.showSnackBar(mContext, root, "We Are Unable to Process Your Request At This Time. Please Try Again Later.");
                    progress.dismissProgress(pDialog);
                }
            }
        }, null);

        DealershipApplication.getInstance().addToRequestQueue(dealListRequest, "deals_category");

    }


    /**
     * Starts the image load, which shows its own dialog, then fills the text and stores the
     * category. Sales (2) and parts (3) deals hide the booking button and its label. Service (1)
     * and any other value keep them visible.
     */
    public void setInfoDetails() {

        new LoadImage().execute(new String[]{dealInfoDetails.getImage()});
        dealName.setText(dealInfoDetails.getName());
        description.setText(dealInfoDetails.getDescription());
        dealFrom.setText("Valid From  :  " + dealInfoDetails.getValidFrom());
        dealTo.setText("Valid To       :  " + dealInfoDetails.getValidTo());
        dealcategoryvalue = dealInfoDetails.getDealCategory();
        Log.d("dealcategory", String.valueOf(dealInfoDetails.getDealCategory()));
        if(dealcategoryvalue==3||dealcategoryvalue==2){
            onlinebooking.setVisibility(View.GONE);
            webbookingText.setVisibility(View.GONE);
        }


    }

    /**
     * Downloads the deal image on a background thread and sets it on the main thread, with the
     * shared dialog open while it loads.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = progress.showProgress();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // Any failure here, such as a bad URL or a network error, is only logged. The
                // method then returns the bitmap field as it stands, which is null unless an
                // earlier load in this fragment succeeded.
                bitmap = BitmapFactory.decodeStream((InputStream) new URL(args[0]).getContent());

            } catch (Exception e) {
                Log.i("", "" + e);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            // The dialog is dismissed whether or not an image arrived. A null image leaves the
            // layout's own image in place.
            if (image != null) {
                dealImage.setImageBitmap(image);
                progress.dismissProgress(pDialog);
            } else {
                progress.dismissProgress(pDialog);
            }
        }
    }

    /**
     * Share handler. It builds plain text from the website preference, the description and the end
     * date, once the deal has loaded.
     */
    @Override
    public void onClick(View v) {
        // Returns without action until a deal has loaded. The text joins the website, description
        // and end date on separate lines.
        if (dealInfoDetails == null) return;
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_TEXT,"Hi there I got this deal from:"+"\n"+websiteUrl+"\n"+dealInfoDetails.getDescription()+"\n"+"ValidTo:"+dealInfoDetails.getValidTo());

        startActivity(Intent.createChooser(i, "Share via"));

    }

    /**
     * Percent-encodes the text as UTF-8. Every Java runtime supports UTF-8, so the "" fallback
     * should not be reached.
     */
    private String urlEncode(String data) {
        try {
            return URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("TAG", "UTF-8 should always be supported", e);
            return "";
        }
    }



    /**
     * Builds an HTML body from the description, the validity dates and the website, adds the image
     * string as text when present, and hands it to shareDatetoMail. Any exception, including one
     * from a null dealInfoDetails, is only logged.
     */
    private void mailConnect() {
        String emailBody = null;
        try {

            emailBody = dealInfoDetails.getDescription() + "     " + "<br/><br/>" + "Valid from : " + dealInfoDetails.getValidFrom() + "<br/>" + " Valid to : " +
                    dealInfoDetails.getValidTo() + "<br/>" + websiteUrl + "<br/><br/>";
            if (!TextUtils.isEmpty(dealInfoDetails.getImage())) {
                emailBody = emailBody + Html.fromHtml(dealInfoDetails.getImage()) + "  ";
            }
            shareDatetoMail(emailBody);
        } catch (Exception e) {
            Log.i("", "" + e);
        }

    }

    /**
     * The HTML body becomes styled text, the deal name is the subject and the recipient list holds
     * one empty address for the user to fill in.
     */
    private void shareDatetoMail(String emailBody) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("image/jpeg");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));
        email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        email.putExtra(Intent.EXTRA_SUBJECT, dealInfoDetails.getName());
        startActivity(createEmailOnlyChooserIntent(email, "Send via email"));
    }

    // Builds a chooser limited to apps that handle mailto links
    private Intent createEmailOnlyChooserIntent(Intent source, String chooserTitle) {
        // Looks up the apps that handle a mailto link, then makes a copy of source for each of
        // those packages.
        List<Intent> intentList = new ArrayList<>();

        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "info@domain.com", null));

        List<ResolveInfo> activities = getActivity().getPackageManager()
                .queryIntentActivities(i, 0);
        for (ResolveInfo ri : activities) {
            Intent target = new Intent(source);
            target.setPackage(ri.activityInfo.packageName);
            intentList.add(target);
        }
        // The first copy becomes the chooser's main target and the rest go in as initial intents.
        // With three email apps that is one main target and two extras. With none, a plain chooser
        // over source is returned.
        if (!intentList.isEmpty()) {
            Intent chooserIntent = Intent.createChooser(intentList.remove(0), chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
            return chooserIntent;
        } else {
            return Intent.createChooser(source, chooserTitle);
        }
    }

    /**
     * The toolbar is hidden only for HomeFragment. countValue, turned into a string, is both the
     * fragment tag and the back stack name, so 4 gives "4" for both.
     */
    private void addFragment(Fragment fragment, int countValue) {
        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        FragmentManager manger = getActivity().getSupportFragmentManager();
        FragmentTransaction trasnsation = manger.beginTransaction();
        trasnsation.replace(R.id.frame_container, fragment, Integer.toString(countValue));
        trasnsation.addToBackStack(Integer.toString(countValue));
        trasnsation.commit();
    }


    /**
     * Sends the database name, the deal category, the stored viewed customer id and the button
     * label to the tracking task. Before a deal loads, the category sent is 0.
     */
    void buttonactionapi(String clickedbutton){
        JSONObject request  = new JSONObject();

        String db = DealershipApplication.Db_name;

        try {
            request.put("webservice","dealButtonClickedDetails");
            request.put("db", db);
            request.put("dealtype", dealcategoryvalue);
            request.put("viewedCustomerID", SharedDataUtils.getPreferences(mContext, "pushviewedcustomerid", null));
            request.put("clickButton", clickedbutton);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        PushNotifi_ButtonAction_Track_Api buttonAction_track_api = new PushNotifi_ButtonAction_Track_Api(mContext,db);
        buttonAction_track_api.execute(request.toString());

    }



    /**
     * Each case only records whether CALL_PHONE was granted for that department and does not place
     * the call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case P_SERVICE_PERMISSION_CODE  : {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pn_servicePermissionGranted = true;
                }
                return;
            }

            case P_SALES_PERMISSION_CODE  : {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pn_salesPermissionGranted = true;
                }
                return;
            }

            case P_PARTS_PERMISSION_CODE  : {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pn_partsPermissionGranted =true;
                }
                return;
            }
        }
    }
}
