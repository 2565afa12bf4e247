/*
 * A form for the police details of one collision record: officer name, phone, badge and report
 * number. It fills the inputs from the local accident database by idValue and inserts dashes into
 * the phone number as the user types. On save it checks connectivity and the phone length, then
 * sends the four values with the user id and record id to the backend as JSON in a GET query
 * string. Only after the server answers does it write the values to the local record and move to
 * another tab; a request error leaves the local record as it was. An idValue of -1 marks a new
 * record, which is inserted rather than updated.
 */
package com.calnotro.twincitynissan.fragments.toolsfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBAccident;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseAccidentManager;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoliceInfo extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText etOfficerNameEdit;
    private EditText etPhoneNumberEdit;
    private EditText etBadgeEdit;
    private EditText etReportEdit;
    RelativeLayout root;
    /**
     * Trimmed copies of the four inputs, taken in validation() and read later by
     * updatePoliceInfo() and storeLocalDbinPoliceInfo(), so the values saved locally are the ones
     * that were sent even if the inputs change while the request runs.
     */
    private String officerNameValue;
    private String phoneNumberValue;
    private String badgeValue;
    private String reportValue;
    private Activity activity;
    private Context mContext;
    private View rootView;
    TextView title,officernametv,phonenumbertv,badgetv,reporttv;
    Toolbar toolbar;
    /**
     * Dialog shown while the request runs; both Volley listeners dismiss it.
     */
    private Dialog pDialog;
    private Progress progress;
    /**
     * Record id the form works on, with -1 marking a new record; set through setId() and read back
     * from the arguments Bundle in onCreateView.
     */
    private long idValue;
    private Button save;
    private TextInputLayout tiOfficerNameError;
    private TextInputLayout tiPhoneNumberError;
    private TextInputLayout tiBadgeError;
    private TextInputLayout tiReportError;
    private IDatabaseAccidentManager databaseManager;
    /**
     * Read from shared preferences in initView(); the token goes into the Bearer header and userId
     * into the JSON body, with 0 when no user id is stored.
     */
    private String token;
    private int userId;

    public PoliceInfo() {

    }

    /**
     * idValue is kept in the arguments Bundle as well, so a fragment the system rebuilds through the
     * no-arg constructor gets the id given here back in onCreateView.
     */
    public static PoliceInfo createInstance(long id){
        PoliceInfo policeInfo = new PoliceInfo();
        policeInfo.setId(id);
        return policeInfo;
    }

    /**
     * Sets the field and replaces the arguments Bundle with one that holds only idValue.
     */
    private void setId(long id) {
        this.idValue = id;
        Bundle args = new Bundle();
        args.putLong("idValue", id);
        setArguments(args);
    }

    /**
     * Public way to point the form at another record; it goes through setId() so the arguments
     * stay in step with the field.
     */
    public void setVal(long id) {
        setId(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.police_info, container, false);
        activity = getActivity();
        // Without arguments idValue keeps its field value; with arguments but no "idValue" key,
        // getLong gives 0.
        if (getArguments() != null) {
            idValue = getArguments().getLong("idValue");
        }
        // The application context is what the database singleton and shared preferences are opened
        // with, and it outlives this fragment.
        mContext = activity.getApplicationContext();
        databaseManager = DatabaseManager.getInstance(mContext);
        initView();
        return rootView;
    }

    private void initView() {
        progress = new Progress(activity);
        root = (RelativeLayout) rootView.findViewById(R.id.policeRootLayout);
        token = SharedDataUtils.getPreferences(mContext, "access_token_app", null);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);

        etOfficerNameEdit = (EditText) rootView.findViewById(R.id.officerName);
        etPhoneNumberEdit = (EditText) rootView.findViewById(R.id.phoneNumber);
        etBadgeEdit = (EditText) rootView.findViewById(R.id.badge);
        etReportEdit = (EditText) rootView.findViewById(R.id.report);
        tiOfficerNameError = (TextInputLayout) rootView.findViewById(R.id.officer_layout);
        tiPhoneNumberError = (TextInputLayout) rootView.findViewById(R.id.phoneNo_layout);
        tiBadgeError = (TextInputLayout) rootView.findViewById(R.id.badge_layout);
        tiReportError = (TextInputLayout) rootView.findViewById(R.id.report_layout);

        // Saved values are filled in before the phone TextWatcher is added below, so a stored
        // number is shown as saved and not reformatted.
        setDefaultvalues();

        save = (Button) rootView.findViewById(R.id.submit);
        save.setOnClickListener(this);

        // Builds a 3-3-4 layout with dashes. prevL holds the length before each edit so growth and
        // shrinking can be told apart, and isBackspacePressed remembers a deletion so a dash
        // removed by backspace is put back when typing resumes.
        etPhoneNumberEdit.addTextChangedListener(new TextWatcher() {

            int prevL = 0;
            boolean isBackspacePressed = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                prevL = etPhoneNumberEdit.getText().toString().length();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                int length = s.toString().length();
                String phone = etPhoneNumberEdit.getText().toString();

                // Typing "555" (prevL 2, length 3) gives "555-" with the cursor at 4; that setText
                // fires the watcher again with prevL 3 and length 4, which matches no branch, so
                // it does not loop.
                if (prevL < length && (length == 3 || length== 7)) // Auto-add
                {
                    etPhoneNumberEdit.setText(phone + "-");
                    etPhoneNumberEdit.setSelection(length +1);
                    isBackspacePressed = false;
                }
                else if (prevL > length && length != 0) // Backspace
                {
                    // Any shrink to a non-empty text sets the flag, and clearing the field leaves
                    // it as it was; only the auto-add branch resets it.
                    isBackspacePressed = true;
                }
                else if (isBackspacePressed && (((prevL == 7 && length == 8) || (prevL == 3 && length == 4)) && !phone.substring(phone.length()-1).equals("-")))
                {
                    String changing = phone.substring(0, phone.length() - 1) + "-" + phone.substring(phone.length() - 1);

                    etPhoneNumberEdit.setText(changing);
                    etPhoneNumberEdit.setSelection(length +1);
                }
            }
        });
    }

    private void setDefaultvalues() {
        DBAccident accident = databaseManager.getAccidentById(idValue);
        // Each stored police value is copied into its input only when it is not null; for -1 the
        // form stays empty and only a log line is written.
        if(idValue != -1){
            if(accident.getCollision_police_name() != null){
                Log.i(" other driver name : ", accident.getCollision_police_name());
                etOfficerNameEdit.setText(accident.getCollision_police_name());
            }
            if(accident.getCollision_police_phone() != null){
                etPhoneNumberEdit.setText(accident.getCollision_police_phone());
            }
            if(accident.getCollision_police_batch() != null){
                etBadgeEdit.setText(accident.getCollision_police_batch());
            }
            if(accident.getCollision_police_report_number() != null){
                etReportEdit.setText(accident.getCollision_police_report_number());
            }
        }else {
            Log.i("create new collision : ", " create success");
        }
    }

    @Override
    public void onClick(View v) {
        // While offline no request is built; the user only sees a snackbar.
        if(DealershipApplication.isConnection(mContext)) {
            validation();
        }else {
            DealershipApplication.showSnackBar(mContext, root, getResources().getString(R.string.no_internet));
        }
    }

    private void validation() {

        // Errors from an earlier attempt are cleared first so only the current result shows.
        tiOfficerNameError.setErrorEnabled(false);
        tiPhoneNumberError.setErrorEnabled(false);
        tiBadgeError.setErrorEnabled(false);
        tiReportError.setErrorEnabled(false);

        officerNameValue = etOfficerNameEdit.getText().toString().trim();
        phoneNumberValue = etPhoneNumberEdit.getText().toString().trim();
        badgeValue = etBadgeEdit.getText().toString().trim();
        reportValue = etReportEdit.getText().toString().trim();

        // An empty phone number is accepted and sent as an empty string; otherwise its trimmed
        // length, dashes included, must lie between the min_phone_num_size and max_phone_num_size
        // resource values, both inclusive. Name, badge and report are not checked.
        if (TextUtils.isEmpty(phoneNumberValue.trim())) {
            updatePoliceInfo();
        } else if (phoneNumberValue.length() >= Integer.parseInt(getResources().getString(R.string.min_phone_num_size)) &&
                phoneNumberValue.length() <= Integer.parseInt(getResources().getString(R.string.max_phone_num_size))) {
            updatePoliceInfo();
        } else {
            // On a bad length nothing is sent; the phone input shows the error and takes focus.
            tiPhoneNumberError.setErrorEnabled(true);
            tiPhoneNumberError.setError(getResources().getString(R.string.phone_no));
            tiPhoneNumberError.requestFocus();
        }
    }

    private void updatePoliceInfo() {

        // Only four values come from the form; userId, idValue and the fixed webservice,
        // PersonalProfileCollisionNo and CollisionNo entries are added with them.
        JSONObject policeObj = new JSONObject();

        try{
            policeObj.put("userId", userId);
            // The report's row id, which is the server's CollisionID.
            policeObj.put("CollisionID", idValue);
            policeObj.put("webservice", "submitPoliceInfo");
            policeObj.put("CollisionPoliceName", officerNameValue);
            policeObj.put("CollisionPolicePhone", phoneNumberValue);
            policeObj.put("CollisionPoliceBatch", badgeValue);
            policeObj.put("PersonalProfileCollisionNo", "1");
            policeObj.put("CollisionNo", "3");
            policeObj.put("CollisionPoliceReportNumber", reportValue);

            String json = policeObj.toString();
            DealershipApplication app = (DealershipApplication) ((Activity) getContext()).getApplication();

            // The whole JSON is sent in the query string of a GET, so it is URL-encoded. The
            // replaceAll below only covers spaces in the database name.
            String url = "https://uat.carapp-backend.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + Uri.encode(json);
            url = url.replaceAll(" ", "%20");

            Log.i("URl :: ", url);

            // The token read in initView() goes into a Bearer Authorization header.
            final Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer " + token);

            GsonRequest<ProfileResponse> profileRequest = new GsonRequest<ProfileResponse>(Request.Method.GET,
                    url, ProfileResponse.class, headers, new Response.Listener<ProfileResponse>() {
                @Override
                public void onResponse(final ProfileResponse response) {
                    Log.i("Response ", "Success ");
                    // The dialog is dismissed before the isAdded() check so it closes even when
                    // the fragment is gone.
                    progress.dismissProgress(pDialog);
                    // The user may have left the form before the answer came.
                    if (!isAdded()) {
                        return;
                    }
                    int result = response.getResultCode();
                    // Only resultCode 0 shows the confirmation, but the local save and tab switch
                    // below run for any result code the server returns.
                    if (result == 0) {
                        DealershipApplication.showSnackBar(mContext, root, "Police info has been updated");
                    }
                    storeLocalDbinPoliceInfo();
                    // Moves the user on by selecting the tab at index 3 of the activity's
                    // R.id.tabs layout.
                    TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
                    TabLayout.Tab tab = tabLayout.getTabAt(3);
                    tab.select();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismissProgress(pDialog);
                    if (!isAdded()) {
                        return;
                    }
                    Log.i("PolicyInfo response", "error");
                    // On failure the local record is not touched and keeps its earlier police
                    // values.
                    if (error != null) {
                        DealershipApplication.showSnackBar(mContext, root, "We Are Unable to Process Your Request At This Time. Please Try Again Later.");
                    }
                }
            }, null);
            // The dialog is shown only once the request is built, just before it is queued, so a
            // JSONException above leaves no dialog open.
            pDialog = progress.showProgress();
            // Queued under the tag "policy_category" on the application's shared Volley queue.
            DealershipApplication.getInstance().addToRequestQueue(profileRequest, "policy_category");
        } catch (JSONException e) {
            Log.i("", "policy info "+ e);
        }
    }

    private void storeLocalDbinPoliceInfo() {
        // For an existing record the stored row is loaded first so its other collision fields are
        // kept and only the four police fields are overwritten; with -1 a fresh DBAccident holding
        // just these four values is inserted.
        DBAccident accident = idValue != -1 ? databaseManager.getAccidentById(idValue) : new DBAccident();
        accident.setCollision_police_name(officerNameValue);
        accident.setCollision_police_phone(phoneNumberValue);
        accident.setCollision_police_batch(badgeValue);
        accident.setCollision_police_report_number(reportValue);
        if(idValue != -1){
            // The id is set again so the update targets the row that idValue names.
            accident.setId(idValue);
            databaseManager.updateAccidentIfo(accident);
        }else {
            databaseManager.insertAccidentInfo(accident);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus){
        // Clears an input's error once it holds text; the default branch covers the report input
        // and any other view passed in.
        int id = view.getId();
        switch (id) {
            case R.id.officerName:
                if (etOfficerNameEdit.getText().length() > 0) {
                    tiOfficerNameError.setErrorEnabled(false);
                }
                break;

            case R.id.phoneNumber:
                if (etPhoneNumberEdit.getText().length() > 0) {
                    tiPhoneNumberError.setErrorEnabled(false);
                }
                break;

            case R.id.badge:
                if (etBadgeEdit.getText().length() > 0) {
                    tiBadgeError.setErrorEnabled(false);
                }
                break;

            default:
                if (etReportEdit.getText().length() > 0) {
                    tiReportError.setErrorEnabled(false);
                }
                break;
        }

    }

    /**
     * Wraps text in an HTML font tag, e.g. ("Name", "#FF0000") gives "<font
     * color=#FF0000>Name</font>".
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }
}
