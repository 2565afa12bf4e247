/*
 * Builds the settings screen. It reads saved flags (push notifications, Facebook, Twitter, user
 * id) from shared preferences into checkbox views, then routes each row click through onClick to
 * one of several places: a profile, vehicle, driver or insurance screen, a browser tab, or a
 * toggle handler. Navigation goes through the host activity's OnFragmentChangeListener, captured
 * in onAttach. Screens that need a profile show a "create profile" dialog instead when the stored
 * user id is 0. The push toggle either sends the whole local profile plus the flag in a Volley GET
 * request, or saves the flag locally when no profile exists. Facebook login results only arrive
 * because onActivityResult forwards them to the CallbackManager created in onCreateView.
 */
package com.calnotro.twincitynissan.fragments.settingsfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.fragments.DealInfoFragment;
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.marketing.UserProfileActivity;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.utils.TwitterShare;
import com.calnotro.twincitynissan.views.CheckboxView;
import com.calnotro.twincitynissan.views.FbLogin;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.util.List;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every settings row and toggle, and as the TwitterShare
 * callback, so both dispatch paths end up in methods of this class.
 */
public class CustomizeFragment extends Fragment implements TwitterShare.TwitterShareCallBack, View.OnClickListener {
    private View rootView;
    private RelativeLayout userProfile, vehicleProfile, driverInfo, insuranceInfo, rateThisApp, policy;
    /**
     * Read once in initViews from the "user_id" preference with a default of 0, and 0 is treated
     * everywhere below as "no profile yet".
     */
    private int userId;
    private DatabaseManager databaseManager;
    /**
     * Rows for userId from the local database; empty when no row exists. userProfileCreated
     * reloads it, and updatePushNotificationFlagAPI reads its first entry.
     */
    private List<DBUser> user;
    private List<DBVehicle> vehicleList;
    private TwitterShare twitterShare;
    Toolbar toolbar;
    TextView title, privacyPolicy;
    ImageButton backButton;
    private CheckboxView pushNotiFlag, twitter, facebook;
    /**
     * Snapshots of the stored flags taken in initViews: 1 means checked and any other value
     * unchecked, so they do not track later toggles.
     */
    private int push, facecheck, twitCheck;

    /**
     * The progress dialog most recently shown, shared by the policy, push and Twitter flows, which
     * each dismiss it through progress.dismissProgress.
     */
    private Dialog pDialog;
    private Progress progress;
    private Activity activity;
    /**
     * Looked up in initViews; the policy row is only shown when this value is non-null and
     * non-empty.
     */
    String privacyPolicyLink;

    /***Facebook***/
    private CallbackManager callbackManager;
    private FbLogin fblogin;
    /**
     * Fetched lazily through getLoginManager; read that method rather than this field directly.
     */
    private LoginManager loginManager;
    /***end***/
    private Context mContext;
    private int counter = 0;
    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null.
     */
    private OnFragmentChangeListener mListener;

    /**
     * Takes no arguments, so all state comes from preferences and the database in initViews.
     */
    public static CustomizeFragment createInstance() {
        CustomizeFragment fragment = new CustomizeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // The application context is used for preferences, toasts and the database so that they
        // outlive this fragment's activity.
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);
        getActivity().setTitle("Customize");
        // Creates callbackManager before any login can start; getLoginDetails and onActivityResult
        // both rely on it being non-null.
        facebookSDKInitialize();
        rootView = inflater.inflate(R.layout.settings, container, false);
        // rootView must be assigned first because initViews looks up most of its views inside it.
        initViews();
        toolbar.setVisibility(View.VISIBLE);
        title.setText("Settings");
        return rootView;
    }

    private void initViews() {
        // The toolbar and header text live in the activity's layout, not in rootView, so they are
        // found through getActivity().
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        title = (TextView) getActivity().findViewById(R.id.headerText);

        fblogin = (FbLogin) rootView.findViewById(R.id.login_button);
        userProfile = (RelativeLayout) rootView.findViewById(R.id.user_profile);
        vehicleProfile = (RelativeLayout) rootView.findViewById(R.id.vehicle_profile);
        // Passes this fragment as the callback, so login and post results come back to
        // onTwitterAuthorizeCompleted and onTwitterPostCompleted.
        twitterShare = new TwitterShare(getActivity(), this);

        backButton = (ImageButton)toolbar.findViewById(R.id.back);
        policy = (RelativeLayout) rootView.findViewById(R.id.policy);
        privacyPolicy = (TextView)rootView.findViewById(R.id.privacypolicy);
        pushNotiFlag = (CheckboxView) rootView.findViewById(R.id.pushNotiCheck);
        twitter = (CheckboxView) rootView.findViewById(R.id.twitterCheck);
        facebook = (CheckboxView) rootView.findViewById(R.id.fbCheck);
        driverInfo = (RelativeLayout) rootView.findViewById(R.id.driver_info);
        insuranceInfo = (RelativeLayout) rootView.findViewById(R.id.insurance_info);
        rateThisApp = (RelativeLayout) rootView.findViewById(R.id.rate_my_app);

        databaseManager = DatabaseManager.getInstance(mContext);

        // With no stored id, 0 is returned and the profile-dependent rows show the create-profile
        // dialog instead of navigating.
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        user = databaseManager.getByUserListId(userId);
        push = SharedDataUtils.getPreferences(mContext, "push_noti", 0);
        facecheck = SharedDataUtils.getPreferences(mContext, "fb_check", 0);
        twitCheck = SharedDataUtils.getPreferences(mContext, "twit_check", 0);
        pushNotiFlag.setOnCheckedChangeListener(null);
        // Turning off state saving keeps the view from restoring its own checked state, so the
        // value set just below from preferences is what the user sees.
        pushNotiFlag.setSaveEnabled(false);

        // For example, a stored push_noti of 1 shows the box checked, while 0 or a missing value
        // (default 0) shows it unchecked; the two blocks below follow the same rule.
        if (push == 1) {
            pushNotiFlag.setChecked(true);
        } else {
            pushNotiFlag.setChecked(false);
        }

        if (facecheck == 1) {
            facebook.setChecked(true);
        } else {
            facebook.setChecked(false);
        }

        if (twitCheck == 1) {
            twitter.setChecked(true);
        } else {
            twitter.setChecked(false);
        }

        // Looks up the "privacy" entry; both a null and an empty result hide the policy row.
        privacyPolicyLink = DatabaseHelper.getDetailBasedOnTable("privacy");

        if ((privacyPolicyLink != null)) {
            if(!TextUtils.isEmpty(privacyPolicyLink)) {
                policy.setVisibility(View.VISIBLE);
            } else {
                policy.setVisibility(View.GONE);
            }
        } else {
            policy.setVisibility(View.GONE);
        }

        // Wraps the label's existing text in a SpannableString and underlines it from index 0 to
        // its full length, keeping the text set in the layout.
        String policyLabel = privacyPolicy.getText().toString();
        SpannableString content = new SpannableString(policyLabel);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        privacyPolicy.setText(content);

        // All rows and toggles share this fragment's onClick; ids not handled there directly fall
        // through to checkNotificationAndShareEnable.
        policy.setOnClickListener(this);
        driverInfo.setOnClickListener(this);
        insuranceInfo.setOnClickListener(this);
        userProfile.setOnClickListener(this);
        vehicleProfile.setOnClickListener(this);
        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
        pushNotiFlag.setOnClickListener(this);
        rateThisApp.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * Uses the Activity overload of onAttach. If the host does not implement
     * OnFragmentChangeListener, the ClassCastException is only logged and mListener stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            Log.i("", "" + e);
        }
    }

    /**
     * Only logs the authorization outcome; the twit_check preference was already saved in
     * twitCheck before login started.
     */
    @Override
    public void onTwitterAuthorizeCompleted(boolean flag) {
        if (flag)
            Log.i("Login : ", "Success ");
        else
            Log.i("Login : ", "Faild ");
    }

    /**
     * Only logs whether a post succeeded, together with the message passed back.
     */
    @Override
    public void onTwitterPostCompleted(boolean flag, String message) {
        if (flag)
            Log.i("Post : ", "Success -> " + message);
        else
            Log.i("Post : ", "Faild -> " + message);
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            case R.id.user_profile:
                // With no local profile row or no stored id, UserProfileActivity opens to create
                // one; otherwise the existing profile is shown as a fragment through the listener.
                if (user.isEmpty() || userId == 0) {
                Intent userintent = new Intent(getActivity(), UserProfileActivity.class);
                startActivity(userintent);
                } else {
                    mListener.fragmentChange(UserProfileFragment.createInstance());
                }
                break;
            case R.id.policy:
                // The progress dialog is shown before the browser launch and dismissed inside
                // triggerBrowser after startActivity; setCanceledOnTouchOutside(false) keeps it up
                // until then.
                pDialog = progress.showProgress();
                pDialog.setCanceledOnTouchOutside(false);
                triggerBrowser(getContext(), privacyPolicyLink);
                break;
            case R.id.driver_info:
                licenceCheck();
                break;
            case R.id.insurance_info:
                insuranceCheck();
                break;
            case R.id.rate_my_app:
                rateMyApp();
                break;
            case R.id.back:
                if (getActivity() != null) {
                    // popBackStackImmediate runs the pop synchronously instead of scheduling it.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
                break;
            default:
                // The Facebook, Twitter, push and vehicle ids are handled by the second switch.
                checkNotificationAndShareEnable(view);
                break;
        }
    }

    private void rateMyApp(){
        DealershipApplication.rateMyApp(getActivity());
    }

    /**
     * Gated on userId alone, unlike the user_profile row, which also checks the user list.
     */
    public void licenceCheck() {

        if(userId==0){
            showPopUp(getResources().getString(R.string.dont_user_profile));
        } else {
            mListener.fragmentChange(DriverInfoFragment.createInstance());
        }
    }

    public void insuranceCheck() {

        if(userId==0){
            showPopUp(getResources().getString(R.string.dont_user_profile));
        } else {
            mListener.fragmentChange(InsuranceInfoFragment.createInstance());
        }
    }

    /**
     * Does nothing when url is null. Otherwise it opens the link in the browser chosen by
     * AppAuth's default matcher, as a Custom Tab when that browser supports one and as a plain
     * ACTION_VIEW otherwise.
     */
    public void triggerBrowser(final Context context, final String url) {
        if (url != null) {
            BrowserDescriptor descriptor = BrowserSelector.select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());
            Uri uri = Uri.parse(url);
            final Intent intent;
            if (descriptor == null || !descriptor.useCustomTab) {
                intent = new Intent(Intent.ACTION_VIEW);
            } else {
                CustomTabsIntent customTabsIntent = getCustomTabIntent(context);
                intent = customTabsIntent.intent;
            }
            // When a browser was found, the intent is pinned to its package so the selected
            // browser handles it rather than a chooser.
            if (descriptor != null)
                intent.setPackage(descriptor.packageName);
            intent.setData(uri);
            // NO_TITLE matches setShowTitle(false) in getCustomTabIntent.
            intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, CustomTabsIntent.NO_TITLE);
            // NEW_TASK lets the intent start from the non-activity Context this method accepts;
            // setFlags replaces any flags already on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            progress.dismissProgress(pDialog);
        }
    }

    /**
     * Static, so it can be built from any Context: black toolbar, hidden page title, and the same
     * slide-in/slide-out animation pair on both entry and exit.
     */
    public static CustomTabsIntent getCustomTabIntent(final Context context) {
        return new CustomTabManager(context)
                .createTabBuilder()
                .setToolbarColor(ActivityCompat.getColor(context, R.color.black))
                .setShowTitle(false)
                .setStartAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .setExitAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .build();
    }


    /**
     * Second dispatch for the toggles and the vehicle row; any other id does nothing.
     */
    private void checkNotificationAndShareEnable(final View view) {
        switch (view.getId()) {
            case R.id.fbCheck:
                fbCechk();
                break;
            case R.id.twitterCheck:
                twitCheck();
                break;
            case R.id.vehicle_profile:
                checkVehicleProfile();
                break;
            case R.id.pushNotiCheck:
                notificationCheck();
                break;
        }
    }

    /***Facebook intialisation**/
    LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    /**
     * Reloads the shared user field for the current userId as a side effect, and returns true only
     * when a row exists and the id is nonzero.
     */
    private boolean userProfileCreated() {
        user = databaseManager.getByUserListId(userId);
        if (user.isEmpty()||userId == 0 ) {
            return false;
        } else {
            return true;
        }
    }


    /****Push Notification****/
    private void notificationCheck() {
        if (userProfileCreated()) {
            pDialog = progress.showProgress();
            if (pushNotiFlag.isChecked()) {
                updatePushNotificationFlagAPI(true);
                pushNotiFlag.setChecked(true);
            } else {
                updatePushNotificationFlagAPI(false);
                pushNotiFlag.setChecked(false);
            }
        } else {
            if (pushNotiFlag.isChecked()) {
                pushNotiFlag.setChecked(true);
                SharedDataUtils.savePreferences(mContext, "push_noti", 1);
            } else {
                SharedDataUtils.savePreferences(mContext, "push_noti", 0);
                pushNotiFlag.setChecked(false);
            }
        }
    }


    private void updatePushNotificationFlagAPI(final boolean pushNotificiationFlag) {
        // The push token is read from the separate "pushtokenpref" file; it is null when none has
        // been stored, and JSONObject.put with a null value removes the key instead of storing it.
        SharedPreferences pref = getActivity().getSharedPreferences("pushtokenpref", Context.MODE_PRIVATE);
        String token = pref.getString("notification_token", null);
        JSONObject jsonObject = new JSONObject();
        try {
            // notificationCheck only calls this after userProfileCreated returned true, so the
            // webservice and userId entries are present and user has a first row for the lookups
            // below.
            if (!user.isEmpty() && userId != 0) {
                jsonObject.put("webservice", "createOrUpdateProfile");
                jsonObject.put("userId", userId);
            }
            jsonObject.put("pushNotifFlag", String.valueOf(pushNotificiationFlag));
            jsonObject.put("dealerId", 1);
            jsonObject.put("firstName", user.get(0).getPersonal_profile_first_name());
            jsonObject.put("lastName", user.get(0).getPersonal_profile_last_name());
            jsonObject.put("phoneNumber", user.get(0).getPersonal_profile_mobile());
            jsonObject.put("email", user.get(0).getPersonal_profile_email());
            jsonObject.put("address", user.get(0).getPersonal_profile_address());
            jsonObject.put("postalCode", user.get(0).getPersonal_profile_postal_code());
            jsonObject.put("userName", "");
            jsonObject.put("password", getPassword());
            jsonObject.put("referral_name", "");
            jsonObject.put("device", "Android");
            jsonObject.put("token", token);
            Log.i("pushnotification Id", "" +token);

            // The whole JSON object travels as one URL-encoded "json" query parameter of a GET
            // request, next to the database name from DealershipApplication.
            String json = jsonObject.toString();
            String URL = "https://uat.backend.example/api/WebserviceMasterController.php?db_name="
                    + DealershipApplication.getAPIDatabaseName() + "&json=" + Uri.encode(json);
            // Uri.encode already turns spaces in the JSON into %20, so this replacement only
            // affects spaces in the rest of the URL, such as the database name.
            URL = URL.replaceAll(" ", "%20");
            // The response body is parsed into ProfileResponse, whose result code and user id are
            // read in onResponse.
            GsonRequest customeRequest = new GsonRequest(Request.Method.GET, URL, ProfileResponse.class,
                    null, new Response.Listener<ProfileResponse>() {

                @Override
                public void onResponse(ProfileResponse response) {
                    // The dialog is dismissed first on both the success and error paths, so it
                    // never outlives the request.
                    progress.dismissProgress(pDialog);
                    // A result code of 0 counts as success: the requested flag is saved as 1 or 0
                    // and a toast confirms it. Any other code leaves push_noti unchanged and shows
                    // a snackbar.
                    if (response.getResultCode() == 0) {
                        if (pushNotificiationFlag) {
                            SharedDataUtils.savePreferences(mContext, "push_noti", 1);
                            Toast.makeText(mContext, "Push Notification Enabled Successfully!", Toast.LENGTH_LONG).show();
                        } else {
                            SharedDataUtils.savePreferences(mContext, "push_noti", 0);
                            Toast.makeText(mContext, "Push Notification Disabled Successfully!", Toast.LENGTH_LONG).show();
                        }
                        // user_id is overwritten with the response value only when the result
                        // code was 0.
                        SharedDataUtils.savePreferences(mContext, "user_id", response.getUserId());
                    } else {
                        DealershipApplication.showSnackBar(mContext, rootView, "profile is not updated");
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server failures only show a generic toast; push_noti keeps its
                    // previous value.
                    progress.dismissProgress(pDialog);
                    Log.i("response", "error");
                    if (error != null) {
                        Toast.makeText(mContext, "We Are Unable to Process Your Request At This Time. Please Try Again Later.", Toast.LENGTH_LONG).show();
                    }
                }
            }, null);
            // Queued on the application's shared request queue under the "user_profile_category"
            // tag.
            DealershipApplication.getInstance().addToRequestQueue(customeRequest, "user_profile_category");
        } catch (JSONException e) {
            // A JSONException while building the body is only logged, and no request is queued.
            Log.i("", "User profile JSONException" + e);
        }
    }

    /***Facebook Login**/
    private void fbCechk() {
        if (facebook.isChecked()) {
            facebook.setChecked(true);
            fblogin.callOnClick();
            fblogin.setReadPermissions("email,publish_actions");
            getLoginDetails(fblogin);
            SharedDataUtils.savePreferences(mContext, "fb_check", 1);
        } else {
            getLoginManager().logOut();
            facebook.setChecked(false);
            SharedDataUtils.savePreferences(mContext, "fb_check", 0);
        }
    }

    /***Twitter Login**/
    private void twitCheck() {
        if (twitter.isChecked()) {
            pDialog = progress.showProgress();
            twitter.setChecked(true);
            SharedDataUtils.savePreferences(mContext, "twit_check", 1);

            if (twitterShare != null) {
                twitterShare.login(true);
            } else {
                Toast.makeText(mContext, "Enable twitter ", Toast.LENGTH_SHORT).show();
            }
            progress.dismissProgress(pDialog);
        } else {
            twitter.setChecked(false);
            SharedDataUtils.savePreferences(mContext, "access_token", null);
            SharedDataUtils.savePreferences(mContext, "access_secret", null);
            SharedDataUtils.savePreferences(mContext, "twit_check", 0);
        }
    }

    /***Facebook intialisation**/
    protected void facebookSDKInitialize() {
        // Initializes the SDK with the application context; it runs from onCreateView before any
        // login button callback is registered.
        FacebookSdk.sdkInitialize(mContext);
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Registers on the shared callbackManager, so results forwarded by onActivityResult reach
     * these handlers. Success goes on to getUserInfo; cancel and error are only logged.
     */
    protected void getLoginDetails(FbLogin login_button) {
        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getUserInfo(loginResult);
            }

            @Override
            public void onCancel() {
                Log.i("Faild : ", "Login");
            }

            @Override
            public void onError(FacebookException e) {
                Log.i("Error : ", "Login");
            }
        });
    }

    /**
     * Sends an asynchronous Graph "me" request with the login's access token. It asks for id,
     * name, email and a 120 by 120 picture through the fields parameter.
     */
    protected void getUserInfo(LoginResult login_result) {

        GraphRequest data_request = GraphRequest.newMeRequest(
                login_result.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {

                        // The completed profile JSON is logged and then stored as a string under
                        // the "FbData" key in the arguments of a new DealInfoFragment.
                        Log.i("Sharing details : ", jsonObject.toString());

                        String fbData_toDealInfoFrag = jsonObject.toString();
                        DealInfoFragment dealInfoFrag_obj = new DealInfoFragment();
                        Bundle fb_user_data_bundle = new Bundle();
                        fb_user_data_bundle.putString("FbData", fbData_toDealInfoFrag);
                        dealInfoFrag_obj.setArguments(fb_user_data_bundle);

                    }
                });
        Bundle permission_param = new Bundle();
        permission_param.putString("fields", "id,name,email,picture.width(120).height(120)");
        data_request.setParameters(permission_param);
        data_request.executeAsync();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Facebook CallbackManager, which dispatches it to the
        // callback registered in getLoginDetails.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        Log.e("data", String.valueOf(data));
    }

    /**
     * Loads every stored vehicle into vehicleList before checkVehicle, which decides from that
     * field.
     */
    private void checkVehicleProfile() {
        vehicleList = DatabaseManager.getInstance(mContext).listVehicle();
        checkVehicle();
    }

    /**
     * Inserts each passed vehicle into the database, one by one. checkVehicle then decides from
     * the vehicleList field, not from this argument.
     */
    public void setVehicle(List<DBVehicle> dbVehicleList) {
        if(! dbVehicleList.isEmpty()){
            for(int i = 0;i<dbVehicleList.size();i++){
                databaseManager.insertVehicle(dbVehicleList.get(i));
            }
        }
        checkVehicle();
    }

    /**
     * Picks one of three outcomes. A userId of 0 shows the create-profile dialog. A non-empty
     * vehicle list opens VehicleProfileFragment. An empty list opens VehicleFormFragment with
     * vehicleBool set to true.
     */
    private void checkVehicle() {
        if (userId == 0 ) {
            showPopUp(getResources().getString(R.string.dont_user_profile));
        } else if (!vehicleList.isEmpty()) {
            mListener.fragmentChange(VehicleProfileFragment.createInstance());
        } else {
            Bundle args = new Bundle();
            args.putBoolean("vehicleBool", true);
            mListener.fragmentChange(VehicleFormFragment.createInstance(null, 0, args));
        }

    }

    private String getPassword() {
        String password;
        password = "";
        return password;
    }

    /**
     * The dialog is not cancelable, so only its buttons close it. "Create now" repeats the
     * user_profile routing using the current user and userId; "Cancel" just dismisses it.
     */
    private void showPopUp(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.welcome));
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.create_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (user.isEmpty() || userId == 0) {
                Intent userintent = new Intent(getActivity(), UserProfileActivity.class);
                startActivity(userintent);
                } else {
                    mListener.fragmentChange(UserProfileFragment.createInstance());
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Hides the shared toolbar for HomeFragment and shows it for any other fragment. It then
     * replaces frame_container's content, using the number as both the fragment tag and the back
     * stack entry name.
     */
    private void addFragment(Fragment fragment, int number) {
        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment, Integer.toString(number)).addToBackStack(Integer.toString(number)).commit();
    }
}
