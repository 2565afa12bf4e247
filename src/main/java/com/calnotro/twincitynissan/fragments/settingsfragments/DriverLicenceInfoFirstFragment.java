/*
 * Lets the user enter a driver's licence number and expiry date and sends them, with up to three
 * locally stored plates, to the server's submitDriverProfile web service. onCreateView creates the
 * date dialog, opens the "Licence_info" preferences and makes an empty JSON object, then initViews
 * wires the views, prefills both fields from preferences and copies database plates into two
 * index-aligned lists. A submit click runs a connectivity check, then validation, then
 * setDataAndCallAPI, which fills the JSON and sends it as a URL-encoded GET parameter through
 * Volley. On result code zero it saves the values back to preferences and pops the back stack.
 */
package com.calnotro.twincitynissan.fragments.settingsfragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBLicenceInfo;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseLicenceManager;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverLicenceInfoFirstFragment extends Fragment implements View.OnClickListener {
    String headerText;
    private View rootView;
    private Context mContext;
    private EditText licenceEditText, licenceExpiryEditText;
    private Button calenderButton, submitButton;
    private int userId;
    private String licenceText, expiryText;
    private Progress progress;
    private DatePickerDialog dpd;
    private Activity activity;
    RelativeLayout profileRoot;
    private Dialog pDialog;
    TextView title;
    Toolbar toolbar;
    private int mYear, mMonth, mDay;
    /**
     * Created once per view in onCreateView and reused by every submit, so each put overwrites the
     * same keys instead of piling up entries.
     */
    private JSONObject jObjectData;
    private SharedPreferences myPrefs;
    private SharedPreferences.Editor prefsEditor;
    private TextInputLayout licenceLayout;
    private IDatabaseLicenceManager databaseManager;
    private String license_plt, license_plate_exp;
    TextView header;

    /**
     * Returns a fresh instance with no arguments, since all state is loaded from preferences and
     * the database in initViews.
     */
    public static Fragment createInstance() {
        return new DriverLicenceInfoFirstFragment();
    }

    /**
     * Index-aligned with licenseExpirayDates: position j in both lists belongs to the same stored
     * plate and becomes slot j+1 in the request.
     */
    private ArrayList<String> licensePlateNos;
    private ArrayList<String> licenseExpirayDates;
    String titleHead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.license_info, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        header = (TextView) rootView.findViewById(R.id.headerText);
        databaseManager = DatabaseManager.getInstance(mContext);
        dpd = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, mDateSetListener,
                mYear, mDay, mMonth);

        // Also holds "heading" and the last submitted licence values, so this file links this
        // screen to whatever writes those keys.
        myPrefs = activity.getSharedPreferences("Licence_info", Context.MODE_PRIVATE);
        prefsEditor = myPrefs.edit();

        jObjectData = new JSONObject();
        initViews();
        return rootView;
    }

    private void initViews() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        title = (TextView) getActivity().findViewById(R.id.headerText);
        title.setText("Driver's License Info");
        profileRoot = (RelativeLayout) rootView.findViewById(R.id.licenceRootLayout);
        licenceEditText = (EditText) rootView.findViewById(R.id.licence);
        licenceExpiryEditText = (EditText) rootView.findViewById(R.id.licence_expiry);
        calenderButton = (Button) rootView.findViewById(R.id.licenseinfo_calendar_button);
        submitButton = (Button) rootView.findViewById(R.id.licence_submit);
        licenceLayout = (TextInputLayout) rootView.findViewById(R.id.licence_layout);
        // Falls back to 0 when no "user_id" is stored, and that value is sent as userId.
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        progress = new Progress(activity);
        calenderButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // A header stored under "heading" (DriverInfoFragment) replaces the default screen title.
        headerText = myPrefs.getString("heading", null);
        if (headerText != null) {
            titleHead = headerText;
        } else {
            titleHead = "Add New License Plate";
        }
        getActivity().setTitle(titleHead);

        // Uppercases letters as they are typed, so the licence number is stored and sent in
        // capitals.
        licenceEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // These keys are written in onResponse after a successful submit, so the fields reopen
        // with the last accepted licence and expiry; the second key holds the expiry text.
        license_plt = myPrefs.getString("license_plate", "");
        license_plate_exp = myPrefs.getString("license_plate_explanation", "");

        if (license_plt != null) {
            licenceEditText.setText(license_plt);
        }
        if (license_plate_exp != null) {
            licenceExpiryEditText.setText(license_plate_exp);
        }

        licensePlateNos = new ArrayList<String>();
        licenseExpirayDates = new ArrayList<String>();
        // Read on every view creation, so the slot lists reflect the database as it was when the
        // screen opened.
        List<DBLicenceInfo> licence = databaseManager.getLicence();
        if (licenseExpirayDates != null)
            licenseExpirayDates.clear();
        if (licensePlateNos != null)
            licensePlateNos.clear();
        // Every stored plate is copied into the slot lists, so a licence save keeps them.
        for (int i = 0; licence != null && i < licence.size(); i++) {
            licensePlateNos.add(licence.get(i).getDriverlicense());
            licenseExpirayDates.add(licence.get(i).getDriverexpirydate());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.licenseinfo_calendar_button:
                // A new dialog is built on each click so it opens at the last date picked in
                // mDateSetListener.
                dpd = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, mDateSetListener, mYear, mMonth, mDay);
                // Stops the user from picking a day before today, so only present or future expiry
                // dates can be set.
                dpd.getDatePicker().setMinDate(System.currentTimeMillis());
                dpd.show();
                break;
            case R.id.licence_submit:
                checkNetworkConnection();
                break;
        }
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Stored in the fields so the next calendar click starts from this date.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                // monthOfYear is zero-based, hence the +1; parts are not zero-padded, so the fifth
                // day of January shows as "year/1/5".
                licenceExpiryEditText.setText(new StringBuilder().append(mYear).append("/")
                        .append((mMonth + 1)).append("/").append(mDay).append(""));
                Date date1 = sdf.parse(new StringBuilder().append(mYear).append("/")
                        .append((mMonth + 1)).append("/").append(mDay).append("").toString());
            } catch (ParseException e) {
                Log.d(DriverLicenceFragment.class.getSimpleName(), e.getMessage());
            }
        }
    };

    private void checkNetworkConnection() {
        // Validation and the request run only while a connection is reported; otherwise a
        // no-internet snack bar is shown on profileRoot.
        if (DealershipApplication.isConnection(mContext)) {
            if (DealershipApplication.isConnection(mContext)) {
                validationGivenData();

            } else {
                DealershipApplication.showSnackBar(mContext, profileRoot, getActivity().getResources()
                        .getString(R.string.no_internet));
            }
        } else {
            DealershipApplication.showSnackBar(mContext, profileRoot, getActivity().getResources()
                    .getString(R.string.no_internet));
        }
    }

    /**
     * Relies on validationGivenData having just set licenceText and expiryText; calling it
     * directly would send whatever those fields last held.
     */
    public void setDataAndCallAPI() {
        String webserviceName = "submitDriverProfile";
        try {
            jObjectData.put("userId", userId);
            jObjectData.put("webservice", webserviceName);
            jObjectData.put("DriverLicense", licenceText);
            jObjectData.put("LicenseExpiration", expiryText);
            // Must run after the licence keys are put and before toString, since it adds the
            // PlateNo/PlateExp slots to the same object.
            addRemainingInformation();
            String jsonString = jObjectData.toString();
            DealershipApplication application = (DealershipApplication) ((Activity) getContext()).getApplication();
            final String urls = "https://uat.service-host.example/api/WebserviceMasterController.php?db_name="
                    + DealershipApplication.getAPIDatabaseName() + "&json=" + Uri.encode(jsonString);
            // Uri.encode already turns the JSON's spaces into %20, so this replace only affects
            // spaces from the database name.
            final String url = urls.replaceAll(" ", "%20");
            // GET request whose only payload is the json query parameter; the response body is
            // parsed into ProfileResponse.
            GsonRequest<ProfileResponse> userRequest = new GsonRequest<ProfileResponse>(Request.Method.GET,
                    url,
                    ProfileResponse.class,
                    null,
                    new Response.Listener<ProfileResponse>() {
                        @Override
                        public void onResponse(ProfileResponse response) {
                            // Each callback dismisses the dialog shown just before enqueuing, so
                            // the progress never stays up after a reply or error.
                            progress.dismissProgress(pDialog);
                            if (response.getResultCode() == 0) {
                                // Saved before the isAdded check, so the new values persist even
                                // if the fragment is gone by the time the reply arrives.
                                prefsEditor.putString("license_plate", licenceText);
                                prefsEditor.putString("license_plate_explanation", expiryText);
                                prefsEditor.commit();
                                if (!isAdded()) {
                                    return;
                                }
                                // license_plate_exp was read in initViews, before this save, so a
                                // non-empty value there means an existing licence was updated, and
                                // an empty one means it was added.
                                if (license_plate_exp != null) {
                                    if (!TextUtils.isEmpty(license_plate_exp)) {
                                        DealershipApplication.showSnackBar(mContext, profileRoot, getResources().getString(R.string.update_numberplate_success));
                                        getFragmentManager().popBackStackImmediate();
                                    } else {
                                        DealershipApplication.showSnackBar(mContext, profileRoot, getResources().getString(R.string.add_numberplate_success));
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                } else {
                                    DealershipApplication.showSnackBar(mContext, profileRoot, getResources().getString(R.string.add_numberplate_success));
                                    getFragmentManager().popBackStackImmediate();
                                }

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, such as a timeout or failed connection, ends here with one
                    // fixed message; a reply with a non-zero result code only hides the progress.
                    progress.dismissProgress(pDialog);
                    if (!isAdded()) {
                        return;
                    }
                    DealershipApplication.showSnackBar(mContext, profileRoot, "Network issue please try after some time");
                }
            }, null
            );

            // Shown before enqueuing and kept in pDialog so both callbacks can dismiss this exact
            // dialog.
            pDialog = progress.showProgress();
            // The tag groups this request in the application's queue, for example so requests with
            // that tag can be cancelled together.
            DealershipApplication.getInstance().addToRequestQueue(userRequest, "driver_lic__category");
        } catch (JSONException ex) {
            Log.i("", "Driver Licence Ex " + ex);
        }
    }

    private void addRemainingInformation() {
        // Always fills three slots: with 3 plates all come from the database; with 2, slot 3 is
        // blank; with any other count (1, or more than 3) only the first plate is sent and slots 2
        // and 3 are blank; with none, all three are blank.
        if (licensePlateNos.size() > 0) {
            switch (licensePlateNos.size()) {
                case 3:
                    addInformations(3);
                    break;
                case 2:
                    addInformations(2);
                    addEmptyInfomation(1);
                    break;
                default:
                    addInformations(1);
                    addEmptyInfomation(2);
                    break;
            }
        } else {
            addEmptyInfomation(3);
        }
    }

    /**
     * Writes plates 0..i-1 into slots 1..i; for example, i = 2 sets PlateNo1, PlateExp1, PlateNo2
     * and PlateExp2.
     */
    private void addInformations(int i) {
        try {
            for (int j = 0; j < i; j++) {
                jObjectData.put("PlateNo" + (j + 1), licensePlateNos.get(j));
                jObjectData.put("PlateExp" + (j + 1), licenseExpirayDates.get(j));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The argument counts trailing blank slots: 1 blanks slot 3, 2 blanks slots 2 and 3, and any
     * other value blanks slots 1 to 3.
     */
    private void addEmptyInfomation(int i) {
        try {
            if (i == 1) {
                jObjectData.put("PlateNo" + 3, "");
                jObjectData.put("PlateExp" + 3, "");
            } else if (i == 2) {
                for (int j = 2; j <= 3; j++) {
                    jObjectData.put("PlateNo" + j, "");
                    jObjectData.put("PlateExp" + j, "");
                }
            } else {
                for (int j = 1; j <= 3; j++) {
                    jObjectData.put("PlateNo" + j, "");
                    jObjectData.put("PlateExp" + j, "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void validationGivenData() {
        // The licence is trimmed here, but the expiry text is taken as entered.
        licenceText = licenceEditText.getText().toString().trim();
        expiryText = licenceExpiryEditText.getText().toString();

        // An empty licence shows its error on the text input layout and focuses it; the expiry
        // check only runs once a licence is present.
        if (TextUtils.isEmpty(licenceText.trim())) {
            licenceLayout.setErrorEnabled(true);
            licenceLayout.setError("Enter License Number");
            licenceLayout.requestFocus();
        } else if (TextUtils.isEmpty(expiryText)) {
            // The expiry field has no inline error, so a long toast reports the missing date.
            Toast.makeText(getActivity(), "Please Enter License Expiry Date!", Toast.LENGTH_LONG).show();
        } else {
            // Reached only when both values are non-empty, so the request always carries a licence
            // and an expiry.
            setDataAndCallAPI();
        }
    }
}
