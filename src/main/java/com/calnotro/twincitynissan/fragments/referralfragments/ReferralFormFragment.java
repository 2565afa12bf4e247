/*
 * Shows a referral form where the user enters a referee's name, phone, email, an optional sales
 * representative and notes, then sends them to a web service. Name, phone and email can be filled
 * from a picked contact after a READ_CONTACTS permission flow. The sales representative comes from
 * SelectSalesRepFragment, which receives staff names from the local "staff" table grouped by type;
 * the chosen name is read back in onResume through a static value on that fragment, which
 * onDestroy resets. Submitting checks connectivity, validates the fields in order, adds the
 * referrer's profile from the local database, and sends everything as one URL-encoded JSON query
 * parameter in an authorised GET request.
 */
package com.calnotro.twincitynissan.fragments.referralfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.utils.Utils;
import com.calnotro.twincitynissan.views.ButtonView;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralFormFragment extends Fragment implements View.OnClickListener,View.OnFocusChangeListener{

    /**
     * Root layout used as the anchor for snackbars about network problems.
     */
    RelativeLayout root;
    private ButtonView btnSubmitReferral;
    private Button btncancelReferral;
    private ImageButton btnPickName, btnPickSalesRepresentative;
    private Context mContext;
    View rootView;
    /**
     * Each EditText has a matching TextInputLayout below that shows its validation error.
     */
    private EditText userNameEdt,phoneNoEdt,emailEdt,salesRepEdt,notesEdt;
    private TextInputLayout  userNameError,phoneNoError,emailError,notesError,salesRepError;

    /**
     * Copied from the fields by validation() and read by storeReferralForm(), so validation must
     * run before a request is built.
     */
    private String refereeName,refereeEmail,refereePhoneNumber,salesRepValue,notesValue;
    /**
     * Filled from the locally stored user record at the moment a referral is sent.
     */
    private String refererName,refererEmail,refererPhone;

    private boolean contactsPermissionGranted;
    private DBUser user;
    private  String token;

    ImageButton back;


    private OnFragmentChangeListener mListener;
    Toolbar toolbar;
    private Dialog pDialogRefferal;
    private Progress progressReffaral;
    String username;
    /**
     * Stays true for the life of this fragment instance, so the intro dialog is not shown again
     * when the view is recreated, for example on return from the sales representative screen.
     */
    private boolean refAlert;
    Activity activity;

    //for Sales User--> all Staff with type
    private ArrayList<String> managementStaffs, partsStaff, serviceStaffs, salesStaffs,allStaffs;
    /**
     * Each map is one row of the local "staff" table; only its "type" and "name" keys are read
     * here.
     */
    private ArrayList<HashMap<String, String>> dealerStaffsInformation;

    /**
     * Compared with the Contacts HAS_PHONE_NUMBER column, which holds "1" when the contact has at
     * least one number.
     */
    private static final String CONTACT_HAS_PHONE_NUMBER = "1";
    private static final String EMPTY_STRING = "";
    static final Integer READ_CONTACT = 8;
    /**
     * Identifies the contact picker result in onActivityResult.
     */
    private static final int CONTACT_REQUST_CODE = 100;
    private static final int PERMISSION_REQUEST_CODE = 11;
    /**
     * Holds the "contacts_perission" flag, set once the READ_CONTACTS permission has been
     * requested from this screen.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Read from shared data with a default of 0; it selects both the local user record and the
     * "user_id" sent to the server.
     */
    private int userId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.referral_form,container,false);

        activity = getActivity();
        // The application context serves preferences, system services, the content resolver and
        // snackbars; dialogs use the activity because they need a window.
        mContext = activity.getApplicationContext();

        root=(RelativeLayout)rootView.findViewById(R.id.referralRootLayout);
        userNameEdt=(EditText) rootView.findViewById(R.id.refereral_name);
        phoneNoEdt=(EditText) rootView.findViewById(R.id.refereral_phoneno);
        emailEdt=(EditText) rootView.findViewById(R.id.refereral_email);
        salesRepEdt=(EditText) rootView.findViewById(R.id.refereral_sales_rep);
        notesEdt=(EditText) rootView.findViewById(R.id.refereral_comments);
        phoneNoError=(TextInputLayout) rootView.findViewById(R.id.phone_Error);
        emailError=(TextInputLayout) rootView.findViewById(R.id.email_error);
        notesError=(TextInputLayout) rootView.findViewById(R.id.notes_error);
        userNameError=(TextInputLayout) rootView.findViewById(R.id.name_Error);
        salesRepError=(TextInputLayout) rootView.findViewById(R.id.sales_rep_error);

        getActivity().setTitle(getResources().getString(R.string.referral));
        sharedPreferences = getContext().getSharedPreferences("contacts_perission_pref", Context.MODE_PRIVATE);


        // initViews() assigns the toolbar field, so the visibility call below must come after it.
        initViews();
        toolbar.setVisibility(View.VISIBLE);
        // Shows the intro dialog only on the first view creation of this instance; alertMessage()
        // sets refAlert itself.
        if(!refAlert) {
            alertMessage();
        }

        return rootView;

    }

    /**
     * Loads the saved token and user id, binds the buttons to this fragment's onClick, loads the
     * staff lists, adds the phone formatter and hooks the toolbar back button.
     */
    private void initViews() {
        // The stored token becomes the bearer value in the submit request header.
        token=SharedDataUtils.getPreferences(mContext, "access_token_app", null);
        userId = SharedDataUtils.getPreferences(mContext, "user_id",0);
        progressReffaral = new Progress(activity);
        btnPickName=(ImageButton) rootView.findViewById(R.id.pick_refereral_name);
        btnPickSalesRepresentative=(ImageButton) rootView.findViewById(R.id.btn_pick_rep_name);
        btnSubmitReferral=(ButtonView) rootView.findViewById(R.id.btn_submit_refferal);
        btncancelReferral=(Button) rootView.findViewById(R.id.btn_cancel_refferal);

        btncancelReferral.setOnClickListener(this);
        btnSubmitReferral.setOnClickListener(this);
        btnPickName.setOnClickListener(this);

        btnPickSalesRepresentative.setOnClickListener(this);

        userNameError.setErrorEnabled(false);
        emailError.setErrorEnabled(false);
        phoneNoError.setErrorEnabled(false);

        // First name of the first profile entry; it is used in the title of the success dialog.
        username = Utils.getUser(getContext()).getProfile().get(0).getPersonalProfileFirstName();



        // Must run after btnPickSalesRepresentative is bound, because it shows or hides that
        // button.
        getStaffDetailsAndChangeViewVisibility();

        // inserts dashes while the phone number is typed (xxx-xxx-...)
        phoneNoEdt.addTextChangedListener(new TextWatcher() {
            // Remembers that the previous edit shortened the text, so a dash removed by backspace
            // can be put back on the next typed digit.
            boolean isBackspacePressed = false;
            // Text length before the current edit, recorded in beforeTextChanged and compared in
            // afterTextChanged.
            int prevL=0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                prevL = phoneNoEdt.getText().toString().length();


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                int curL = s.toString().length();

                String number =phoneNoEdt.getText().toString();


                // Adds a dash when the text grows to 3 or 7 characters: typing "3" after "12"
                // gives "123-" with the cursor at 4. The setText call fires the watcher again with
                // lengths 3 and 4, which matches no branch, so it does not repeat.
                if ((prevL < curL) && (curL == 3 || curL == 7)) {
                    phoneNoEdt.setText(number.concat("-"));
                    phoneNoEdt.setSelection(curL + 1);

                    isBackspacePressed = false;

                } else if ((prevL > curL) && (curL != 0)) {
                    isBackspacePressed = true;

                } else if((isBackspacePressed == true) && ((prevL==7 && curL ==8)|| (prevL == 3 && curL==4))) {
                    // typing again after a backspace removed the dash: put it back before the last digit

                    if(!number.substring(number.length() - 1).equals("-")) {
                        // Example: "123-" is backspaced to "123", then typing "4" gives "1234"
                        // with prevL 3 and curL 4, which becomes "123-4" with the cursor at 5.
                        String newStr = number.substring(0, number.length() - 1) + "-" + number.substring(number.length() - 1);
                        phoneNoEdt.setText(newStr);
                        phoneNoEdt.setSelection(curL + 1);
                    }
            }}
        });

        // The toolbar belongs to the host activity's layout, not to this fragment's view.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        back = (ImageButton)toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack at once, skipping the cancel button's entry count check.
                if (getActivity()!= null)getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

    }


    @Override
    public void onResume() {

        // Picks up the name chosen in SelectSalesRepFragment when the user returns. A null keeps
        // the current text, while any other value, including the empty string set in onDestroy,
        // replaces it.
        String salesRep =  SelectSalesRepFragment.staffName();
        if (salesRep != null) {
            salesRepEdt.setText(salesRep);
        }

        super.onResume();

    }

    /**
     * Loads every row of the local "staff" table and sorts names into lists by type. The pick
     * button shows only when at least one row exists, and it is hidden when the table result is
     * null or empty or any step throws. A row counts only when both name and type are non-empty
     * and not the literal text "null". Example: {type "Sales", name "Ann"} goes into allStaffs and
     * salesStaffs; {type "finance"} goes only into allStaffs.
     */
    private void getStaffDetailsAndChangeViewVisibility() {
        try {
            // Fresh lists on each call, so recreating the view does not add the same names twice.
            managementStaffs = new ArrayList<>();
            serviceStaffs = new ArrayList<>();
            salesStaffs = new ArrayList<>();
            partsStaff = new ArrayList<>();
            allStaffs = new ArrayList<>();

            dealerStaffsInformation = DatabaseHelper
                    .getAllDetails("staff");

            if (dealerStaffsInformation != null) {

                    if (dealerStaffsInformation.size() > 0) {
                        btnPickSalesRepresentative.setVisibility(View.VISIBLE);

                        for (int i = 0; i < dealerStaffsInformation.size(); i++) {

                            String staffType = dealerStaffsInformation.get(i)
                                    .get("type");
                            String name = dealerStaffsInformation.get(i).get("name");

                            if (staffType != null && name != null && !TextUtils.isEmpty(staffType)
                                    && !staffType.equalsIgnoreCase("null")
                                    && !TextUtils.isEmpty(name) && !name.equalsIgnoreCase("null")) {

                                allStaffs.add(name);
                                // Type matching ignores case, so "MANAGEMENT" and "management" go
                                // to the same list.
                                if (staffType.equalsIgnoreCase("management")) {

                                    managementStaffs.add(name);
                                } else if (staffType.equalsIgnoreCase("service")) {

                                    serviceStaffs.add(name);
                                } else if (staffType.equalsIgnoreCase("sales")) {

                                    salesStaffs.add(name);
                                } else if (staffType.equalsIgnoreCase("parts")) {

                                    partsStaff.add(name);
                                }
                            }

                        }
                    } else {
                        btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
                    }

            } else {
                btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            btnPickSalesRepresentative.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Bundles the current representative text and the five staff lists, creates
     * SelectSalesRepFragment from them and asks the host, through mListener, to show it. If
     * onAttach could not cast the host, mListener is null and the resulting exception is only
     * printed.
     */
    private void callSalesRepActivity(){

        try {
            Bundle data = new Bundle();

            data.putString("staff_name",salesRepEdt.getText().toString());

            data.putStringArrayList("all_staffs", allStaffs);
            data.putStringArrayList("mgmt_staffs", managementStaffs);
            data.putStringArrayList("parts_staffs", partsStaff);
            data.putStringArrayList("sales_staffs", salesStaffs);
            data.putStringArrayList("service_staffs", serviceStaffs);

            Fragment destinationFragment = SelectSalesRepFragment.createInstance(data);
            mListener.fragmentChange(destinationFragment);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Every action hides the keyboard first.
        switch (v.getId()){

            case R.id.btn_cancel_refferal:
                closeKeyboard();
                cancelOption();
                break;

            case R.id.btn_pick_rep_name:
                closeKeyboard();
                callSalesRepActivity();
                break;

            case R.id.btn_submit_refferal:
                // Clears old errors before validating again, so only the first failing field shows
                // an error afterwards.
                userNameError.setErrorEnabled(false);
                phoneNoError.setErrorEnabled(false);
                emailError.setErrorEnabled(false);
                notesError.setErrorEnabled(false);

                closeKeyboard();

                checkNetworkConnectionValidation();
                break;

            case R.id.pick_refereral_name:
                closeKeyboard();
                getContactPermission();
                break;
        }

    }

    /**
     * Opens the contact picker when READ_CONTACTS is granted. Otherwise, when the system says a
     * rationale should be shown, the permission is requested again. When no rationale is due but
     * the preference flag shows it was asked before, the app settings screen opens with a toast.
     * On the very first attempt the permission is requested and the flag is saved.
     */
    private void getContactPermission() {


        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_CONTACTS)) {


                // The answer to these permission requests is not handled in this file; the picker
                // opens only through the granted branch of this method.
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CODE);

            } else if (sharedPreferences.getBoolean("contacts_perission", false)) {

                openAppSettings();
                Toast.makeText(activity, "Contacts permission disabled.Please enable it manually!!!", Toast.LENGTH_LONG).show();
            }else {

                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CODE);

                // apply() writes the flag in the background; this code does not wait for the
                // write.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("contacts_perission", true);
                editor.apply();

            }
        } else {

            contactsPermissionGranted = true;
            OpenContactIntent();

        }

    }

    private void openAppSettings(){
        // Opens the system details screen for this app's package, where the user can grant
        // permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }






    /**
     * The pick result comes back through onActivityResult with CONTACT_REQUST_CODE. Failures to
     * start the picker, such as no matching activity, are only logged.
     */
    private void OpenContactIntent() {

        try {
            Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            startActivityForResult(intent, CONTACT_REQUST_CODE);
        } catch (Exception e) {
            Log.i("", ""+e);
        }
    }

    /**
     * Validation and sending run only when DealershipApplication reports a connection; otherwise a
     * snackbar asks the user to check it.
     */
    private void checkNetworkConnectionValidation() {

        if (DealershipApplication.isConnection(mContext)) {
            validation();

        }
        else {
            DealershipApplication.showSnackBar(mContext,root,"Check your network connection");

        }

    }

    /**
     * Cancel pops this screen only when the back stack has an entry; with an empty stack it only
     * logs.
     */
    private void cancelOption() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();

        } else {
            Log.i("MainActivity", "nothing on backstack, calling super");

        }
    }

    /**
     * Reads the five fields, then checks name, phone, empty email and email format in that order.
     * The first failure shows its error, takes focus and stops. Sales representative and notes are
     * not checked. Only when every check passes is the referral sent.
     */
    private void validation() {

        try {
            refereeName = userNameEdt.getText().toString().trim();
            // The phone is not trimmed, so the length check below counts the dashes added by the
            // watcher and any spaces.
            refereePhoneNumber = phoneNoEdt.getText().toString();
            refereeEmail = emailEdt.getText().toString().trim();
            salesRepValue = salesRepEdt.getText().toString().trim();
            notesValue = notesEdt.getText().toString().trim();

        }catch (Exception e){
           Log.i("", ""+e);
        }


        if (TextUtils.isEmpty(refereeName.trim())) {

            userNameError.setErrorEnabled(true);
            userNameError.setError("Enter Name #");
            userNameError.requestFocus();

        }else if ((TextUtils.isEmpty(refereePhoneNumber.trim())) || (refereePhoneNumber.length() < Integer.parseInt(getResources().getString(R.string.min_phone_num_size)))
                || (refereePhoneNumber.length() > Integer.parseInt(getResources().getString(R.string.max_phone_num_size))) ) {
            phoneNoError.setErrorEnabled(true);
            phoneNoError.setError("Enter phone no #");
            phoneNoError.requestFocus();

           }else if (TextUtils.isEmpty(refereeEmail)) {

            emailError.setErrorEnabled(true);
            emailError.setError(getResources().getString(R.string.enter_email));
            emailError.requestFocus();

        } else if (!Patterns.EMAIL_ADDRESS.matcher(refereeEmail).matches()) {

            emailError.setErrorEnabled(true);
            emailError.setError(getResources().getString(R.string.ivalid_email));
            emailError.requestFocus();

        }
        else {

            phoneNoError.setErrorEnabled(false);
            storeReferralForm();

        }
    }

    private void storeReferralForm(){
        JSONObject jsonObject;

        jsonObject = new JSONObject();
        // Looks up the locally stored user by userId to fill in the referrer's name, email and
        // mobile number.
        user = DatabaseManager.getInstance(mContext).getByUserId(userId);
        refererName = user.getPersonal_profile_first_name();
        refererEmail = user.getPersonal_profile_email();
        refererPhone = user.getPersonal_profile_mobile();
        Log.i("Name :: ", refererName);
        Log.i("Phone :: ", refererPhone);
        Log.i("Email :: ", refererEmail);

        try {
            // The "webservice" key selects the server operation; the other keys carry the referrer
            // and referee details.
            jsonObject.put("user_id", userId);
            jsonObject.put("webservice", "SubmitReferral");
            jsonObject.put("referrer_name", refererName);
            jsonObject.put("referrer_phone", refererPhone);
            jsonObject.put("referrer_email", refererEmail);
            jsonObject.put("referee_name", refereeName);
            jsonObject.put("referee_phone", refereePhoneNumber);
            jsonObject.put("referee_email", refereeEmail);
            jsonObject.put("sales_rep", salesRepValue);
            jsonObject.put("referrer_notes", notesValue);


            // The whole JSON object is URL-encoded in UTF-8 and passed as the single "json" query
            // parameter of a GET request.
            String requestUrl = "https://uat.dealership-app.example/api/WebserviceMasterController.php?db_name=TCNissan&json="
                    + URLEncoder.encode(jsonObject.toString(), "UTF-8");

            Log.i("URl :: ", requestUrl);

            Map<String, String> headers = new HashMap<String, String>();
            // The bearer header carries the token loaded in initViews().
            headers.put("Authorization", "Bearer " + token);

            // GsonRequest parses the response body into ProfileResponse before the listener runs.
            GsonRequest<ProfileResponse> jsObjRequest = new GsonRequest<>(Request.Method.GET, requestUrl, ProfileResponse.class, headers,
                    new Response.Listener<ProfileResponse>() {
                        @Override
                        public void onResponse(ProfileResponse response) {

                            Log.i("Response ", "Success ");

                            // Both callbacks dismiss the progress dialog stored in pDialogRefferal
                            // by the line just before the request is queued.
                            progressReffaral.dismissProgress(pDialogRefferal);

                            int resultCode = response.getResultCode();

                            // Only result code 0 shows the success dialog; any other code just
                            // closes the progress dialog without a message.
                            if (resultCode == 0) {
                                showSuccessFullAlert();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressReffaral.dismissProgress(pDialogRefferal);
                    Log.i("response", "error");

                    if (error != null) {

                        DealershipApplication.showSnackBar(mContext, root, "Network issue please try after some time");

                    }
                }
            }, null);
            // The dialog is shown and stored before the request is queued, so the callbacks always
            // have a dialog to dismiss.
            pDialogRefferal = progressReffaral.showProgress();
            // The request is queued under the "deals_category" tag on the application's shared
            // queue.
            DealershipApplication.getInstance().addToRequestQueue(jsObjRequest, "deals_category");

        } catch (JSONException | UnsupportedEncodingException e) {

            Log.i("", ""+e);
        }
    }



    /**
     * Hides the soft keyboard for the view that has focus. With no focused view, getCurrentFocus()
     * is null, and the exception is only logged.
     */
    private void closeKeyboard() {

        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){
            Log.i("", ""+e);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentChangeListener) activity;


        } catch (ClassCastException e) {
            Log.i("", ""+e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == CONTACT_REQUST_CODE) {


            if (data != null) {
                getContactDetails(data);

            }
        }

    }

    /**
     * Reads the picked contact's id, display name and has-phone flag from its row. If the flag is
     * "1", it reads the contact's numbers and keeps the last one. It then reads the contact's
     * email addresses and keeps the last one, strips formatting from the phone, turns nulls into
     * empty strings and fills the three fields.
     */
    private void getContactDetails(Intent data) {

        String name = EMPTY_STRING;
        String hasPhone = EMPTY_STRING;
        String email_string = EMPTY_STRING;
        String contactId = EMPTY_STRING;
        String phoneNumber = EMPTY_STRING;

        Cursor cursor;
        ContentResolver resolver;

            Uri contactUri = data.getData();
            resolver = mContext.getContentResolver();
            cursor = resolver.query(contactUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                //Take the contact Id for filter to retrieve the mail address
                contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                if (hasPhone.equalsIgnoreCase(CONTACT_HAS_PHONE_NUMBER)) {
                    // Phone rows are filtered by the contact id read from the first cursor.
                    Cursor numberCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "= " + contactId, null, null);

                    phoneNumber = getPhoneNumber(numberCursor);
                }

                // Take the corresponding mail address for the id

                Cursor emailCurs = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + "= " + contactId, null, null);

                // take the last mail address of the contact
                while (emailCurs.moveToNext()) {
                    email_string = emailCurs.getString(emailCurs.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                }
                emailCurs.close();
                cursor.close();

                // Removes whitespace, brackets, dashes, '#', '.' and '+'. Example: "+1 (555)
                // 123-4567" becomes "15551234567".
                phoneNumber = phoneNumber.replaceAll("\\s", "").replace("(", "").replace(")", "").replace("-","").replace("#","").replace(".","").replace("+","");
                // Also removes '^', ':' and ',' characters that the first pass leaves.
                phoneNumber = phoneNumber.replaceAll("[\\-\\+\\.\\^:,]","");


                 name = getFormatedData(name);
                 phoneNumber = getFormatedData(phoneNumber);
                 email_string = getFormatedData(email_string);




                userNameEdt.setText(name);
                // The phone watcher sees this as one edit. For a 10-digit number no branch adds
                // dashes, so a picked number stays as plain digits.
                phoneNoEdt.setText(phoneNumber);
                emailEdt.setText(email_string);
            }

    }

    /**
     * Walks every row of the phone cursor and returns the number in the last row, or an empty
     * string when there are no rows. The cursor is closed in both cases.
     */
    private String getPhoneNumber(Cursor numberCursor) {
        String phoneNumber = EMPTY_STRING;
        if (numberCursor.getCount() > 0) {
            // this move to first row in the retrieved list
            numberCursor.moveToFirst();
            // iterate over the rows and keep the last phone number
            for (int i = 0; i < numberCursor.getCount(); i++) {
                // Get phone number
                phoneNumber = numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                numberCursor.moveToNext();

            }
        }
        // close the cursor before exit from this block
        numberCursor.close();
        return phoneNumber;
    }

    /**
     * Returns the value unchanged, or an empty string when it is null or empty, so the fields
     * never receive null.
     */
    private String getFormatedData(String value) {
        String formatedData = EMPTY_STRING;
        if (value != null && !(TextUtils.isEmpty(value))) {
            formatedData = value;
        }

        return formatedData;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()){

            case R.id.refereral_name:

                if (!hasFocus){
                    userNameError.setErrorEnabled(false);
                }
                break;
            case R.id.refereral_phoneno:

                if (!hasFocus){
                    phoneNoError.setErrorEnabled(false);
                }
                break;
            case R.id.refereral_email:

                if (!hasFocus){
                    emailError.setErrorEnabled(false);
                }
                break;
            case R.id.refereral_sales_rep:

                if (!hasFocus){
                    salesRepError.setErrorEnabled(false);
                }
                break;

        default:
            if (!hasFocus){
                notesError.setErrorEnabled(false);
            }
    }
    }

    /**
     * Shows the thank-you dialog with the user's first name. Its OK button pops the back stack at
     * once to leave the form, then dismisses the dialog.
     */
    private void showSuccessFullAlert(){

        final Dialog dialog = new Dialog(activity, R.style.AppCompatAlertDialogStyle);
        dialog.setContentView(R.layout.custom_sucess_alert);

        Button btnOk = dialog.findViewById(R.id.msg_ok);
        TextView msgTitle = dialog.findViewById(R.id.msg_title);
        TextView msgText = dialog.findViewById(R.id.suc_msg);

        msgTitle.setText("Thank You " + username + "! 😃");

        msgText.setText("Successfully Referred.Our sales consultant will take care of the rest.");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Sets refAlert before showing the intro dialog, so later onCreateView calls on this instance
     * skip it.
     */
    public void alertMessage(){
        refAlert = true;
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.referral_layout);


        Button btnOk = (Button) dialog.findViewById(R.id.buttonOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }

        });

        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared representative name, so a later form instance does not pick up this
        // form's choice in onResume.
        SelectSalesRepFragment.setStaffName("");
    }
}
