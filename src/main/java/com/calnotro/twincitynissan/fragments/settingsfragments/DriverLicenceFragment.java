/*
 * Shows a form for one vehicle plate number and its expiry date, either adding a new plate or
 * editing the one chosen by the fragment arguments. Each resume reloads the locally stored plates
 * into two parallel lists. On submit there is a connection check and an empty-field check. A JSON
 * object is then filled slot by slot from those lists and the edited fields, and sent as a GET
 * request. A zero result code writes the plate to the local database, either as an update or an
 * insert, and pops the fragment off the back stack. The JSON object, the lists and the fields are
 * shared by the helper methods, so callInformation must reset the object before they fill it.
 */
package com.calnotro.twincitynissan.fragments.settingsfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import java.util.List;

import org.json.JSONObject;

public class DriverLicenceFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private Activity activity;
    private View rootView;
    private EditText licenceEditText;
    private EditText licenceExpiryEditText;
    private Button calenderButton;
    /**
     * Last date picked, with the month zero-based; all three stay 0 until a date is set, and they
     * seed the picker each time it opens.
     */
    private int mYear, mMonth, mDay;
    private DatePickerDialog dpd;
    /**
     * Read from the arguments; after a successful request it chooses between updating and
     * inserting the local record.
     */
    private boolean visible = false;
    private Button submitButton;
    private String licenceText;
    JSONObject miJSONObject;
    Toolbar toolbar;
    TextView title,  textView;
    RelativeLayout profileRoot;
    private TextInputLayout licenceLayout;
    private int userId;
    private String info_values="";
    private String expiryDate="";
    private String insertId="";
    String headertitle;
    /**
     * The 1-based slot number of the plate being edited, or the text "null" when a new plate is
     * added; updateInformation parses it as an int.
     */
    private String heading="";
    private Bundle data;
    /**
     * Kept parallel to licenseExpirayDates: index i of both lists comes from the same stored
     * record.
     */
    private ArrayList<String> licensePlateNos;
    private ArrayList<String> licenseExpirayDates;
    private IDatabaseLicenceManager databaseManager;
    private Progress progress;
    private Dialog pDialog;

    public static Bundle bundle;

    /**
     * The arguments are kept as the fragment's own arguments, so a recreated fragment still has
     * them; initViews reads them from there. The static field also holds the last ones given.
     */
    public static Fragment createInstance(Bundle args) {
        DriverLicenceFragment fragment = new DriverLicenceFragment();
        fragment.setArguments(args);
        bundle = args;
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_driver_info, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        data = new Bundle();
        databaseManager = DatabaseManager.getInstance(mContext);
        dpd = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, mDateSetListener, mYear, mDay, mMonth);
        initViews();
        return rootView;
    }

    private void initViews() {

        Bundle bundle = getArguments();
        info_values=bundle.getString("info_values");
        visible=bundle.getBoolean("visible",false);
        heading=bundle.getString("heading");
        insertId=bundle.getString("insertId");
        expiryDate=bundle.getString("expiry");
        licensePlateNos = new ArrayList<>();
        licenseExpirayDates = new ArrayList<>();

        toolbar = getActivity().findViewById(R.id.toolbar);
        title = getActivity().findViewById(R.id.headerText);
        title.setText("Driver's Plate Info");
        profileRoot = rootView.findViewById(R.id.licenceRootLayout);
        licenceEditText = rootView.findViewById(R.id.licence);
        licenceExpiryEditText = rootView.findViewById(R.id.licence_expiry);
        calenderButton = rootView.findViewById(R.id.licenseinfo_calendar_button);
        submitButton = rootView.findViewById(R.id.licence_submit);
        licenceLayout = rootView.findViewById(R.id.licence_layout);
        // Falls back to 0 when no user id has been stored.
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        progress = new Progress(activity);
        calenderButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(licenceExpiryEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Lets the keyboard offer capital letters for the plate text.
        licenceEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // The header text also picks the mode later: callInformation treats an exact "Add New
        // License Plate" title as adding.
        if (heading.equals("null")){
            headertitle = "Add New License Plate";
        }else {
            headertitle = "License Plate #"+heading;
        }

        getActivity().setTitle(headertitle);
        // "Nill" marks a plate with no expiry, and the field is then left empty.
        if (!expiryDate.equals("Nill")){
            licenceExpiryEditText.setText(expiryDate);
        }

        licenceEditText.setText(info_values);
    }


    @Override
    public void onResume() {
        // Runs on every resume so the slot lists match the database before any submit builds the
        // request.
        licenceList();
        super.onResume();

    }

    /**
     * Clears both lists and refills them from the database in the same order. A null or empty
     * result leaves them empty, which later sends the request down the "no stored plates" branch.
     */
    public void licenceList() {
        List<DBLicenceInfo> licences = databaseManager.getLicence();
        if (licenseExpirayDates != null) {
            licenseExpirayDates.clear();
        }
        if (licensePlateNos != null) {
            licensePlateNos.clear();
        }
        if (licences != null && (!licences.isEmpty() || licences.size() > 0)) {
            for (int iterate = 0; iterate < licences.size(); iterate++) {
                licensePlateNos.add(licences.get(iterate).getDriverlicense());
                licenseExpirayDates.add(licences.get(iterate).getDriverexpirydate());
            }
        }
    }


    /**
     * The month from the picker is zero-based, so one is added before display; the parts are not
     * zero-padded, so day 5 appears as "5", not "05".
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            mYear = year;
            mMonth = month;
            mDay = day;
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                final StringBuilder builder = new StringBuilder();
                licenceExpiryEditText.setText(builder.append(mYear).append("/").append(mMonth + 1).append("/").append(mDay).append(""));
                // Parsed only to check that the chosen date is well formed
                simpleDateFormat.parse(builder.toString()).getTime();
            } catch (ParseException e) {
                Log.d(DriverLicenceFragment.class.getSimpleName(), e.getMessage());
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.licenseinfo_calendar_button:
                // A new picker is built on each click, opening on the last chosen date.
                dpd = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, mDateSetListener,
                        mYear, mMonth, mDay);
                // Days before today cannot be picked.
                dpd.getDatePicker().setMinDate(System.currentTimeMillis());
                dpd.show();
                break;

            case R.id.licence_submit:
                checkNetworkConnection();

        }

    }

    /**
     * A missing connection only shows a snack bar; otherwise validation runs and may lead on to
     * the request.
     */
    private void checkNetworkConnection() {

        if (DealershipApplication.isConnection(mContext)) {
            if (DealershipApplication.isConnection(mContext)) {
                validationGivenData();
            } else {
                DealershipApplication.showSnackBar(mContext, profileRoot, getActivity().getResources().getString(R.string.no_internet));
            }
        } else {
            DealershipApplication.showSnackBar(mContext, profileRoot, getActivity().getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Both fields must be non-empty, and each missing field gets its own toast. Any exception here
     * is only logged, so no request is sent.
     */
    private void sendRequestAndSave() {
        try {
            if (licenceEditText.getText().toString().length() > 0) {
                if (licenceExpiryEditText.getText().toString().length() > 0) {
                    data.putString("driver_license", licenceEditText.getText().toString());
                    data.putString("driver_exp_date", licenceExpiryEditText.getText().toString());
                    data.putString("id",insertId);
                    callInformation();

                } else {

                    Toast.makeText(getContext(), "Please Enter Driver's Plate Expiry Date!", Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(getContext(), "Enter Driver's Plate #", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // The request always carries three plate slots (PlateNo1-3 / PlateExp1-3)
    private void callInformation() {
        try {
            miJSONObject = new JSONObject();
            if (headertitle.equalsIgnoreCase("Add New License Plate")) {
                if (licensePlateNos != null) {
                    if (licensePlateNos.size() > 0) {
                        addInformation(licensePlateNos.size());
                    } else {
                        addRemainingInfomation(2);
                    }
                } else {
                    addRemainingInfomation(2);
                }
                miJSONObject.put("webservice", "submitDriverProfile");
                miJSONObject.put("userId", userId);
                setDataAndCallAPI();

            } else {
                updateInformation(licensePlateNos.size());
                miJSONObject.put("webservice", "submitDriverProfile");
                miJSONObject.put("userId", userId);
                setDataAndCallAPI();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies stored plates into the first slots and puts the new plate into the next one. With two
     * stored, the new plate goes to slot 3. With three or more stored, only the first two are
     * copied and the new plate takes slot 3. Exceptions are logged and the slots written so far
     * stay in place.
     */
    private void addInformation(int size) {
        int iterate;
        try {
            if (size == 2) {
                for (iterate = 0; iterate < 2; iterate++) {
                    miJSONObject.put(("PlateNo") + (iterate + 1), licensePlateNos.get(iterate));
                    miJSONObject.put(("PlateExp") + (iterate + 1), licenseExpirayDates.get(iterate));
                }
                addRemainingInfomation(3);
            } else if (size == 1) {
                miJSONObject.put(("PlateNo") + (1), licensePlateNos.get(0));
                miJSONObject.put(("PlateExp") + (1), licenseExpirayDates.get(0));
                addRemainingInfomation(1);
            } else {
                for (iterate = 0; iterate < 2; iterate++) {
                    miJSONObject.put(("PlateNo") + (iterate + 1), licensePlateNos.get(iterate));
                    miJSONObject.put(("PlateExp") + (iterate + 1), licenseExpirayDates.get(iterate));
                }
                addRemainingInfomation(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the edited plate into the slot given by heading and copies the other slots from the
     * lists. For example, heading "2" with three stored gives slot 1 = stored[0], slot 2 = form
     * values and slot 3 = stored[2]. With one stored plate, the form values go to slot 1 and slots
     * 2 and 3 are blank.
     */
    private void updateInformation(int size) {
        try {
            if (size == 2) {
                // A heading that is not a number throws NumberFormatException here. It is caught
                // below, so the request carries no plate keys.
                if (Integer.parseInt(heading) == 1) {
                    miJSONObject.put(("PlateNo") + (2), licensePlateNos.get(1));
                    miJSONObject.put(("PlateExp") + (2), licenseExpirayDates.get(1));
                    miJSONObject.put(("PlateNo") + (1), licenceEditText.getText().toString());
                    miJSONObject.put(("PlateExp") + (1), licenceExpiryEditText.getText().toString());
                } else {
                    miJSONObject.put(("PlateNo") + (1), licensePlateNos.get(0));
                    miJSONObject.put(("PlateExp") + (1), licenseExpirayDates.get(0));
                    miJSONObject.put(("PlateNo") + (2), licenceEditText.getText().toString());
                    miJSONObject.put(("PlateExp") + (2), licenceExpiryEditText.getText().toString());
                }
                addEmptyInfomation(1);
            } else if (size == 1) {
                addRemainingInfomation(2);
            } else {
                int index = Integer.parseInt(heading);
                if (index == 1) {
                    miJSONObject.put(("PlateNo") + (2), licensePlateNos.get(1));
                    miJSONObject.put(("PlateExp") + (2), licenseExpirayDates.get(1));
                    miJSONObject.put(("PlateNo") + (1), licenceEditText.getText().toString());
                    miJSONObject.put(("PlateExp") + (1), licenceExpiryEditText.getText().toString());
                    miJSONObject.put(("PlateNo") + (3), licensePlateNos.get(2));
                    miJSONObject.put(("PlateExp") + (3), licenseExpirayDates.get(2));
                } else if (index == 2) {
                    miJSONObject.put(("PlateNo") + (1), licensePlateNos.get(0));
                    miJSONObject.put(("PlateExp") + (1), licenseExpirayDates.get(0));
                    miJSONObject.put(("PlateNo") + (2), licenceEditText.getText().toString());
                    miJSONObject.put(("PlateExp") + (2), licenceExpiryEditText.getText().toString());
                    miJSONObject.put(("PlateNo") + (3), licensePlateNos.get(2));
                    miJSONObject.put(("PlateExp") + (3), licenseExpirayDates.get(2));
                } else {
                    miJSONObject.put(("PlateNo") + (1), licensePlateNos.get(0));
                    miJSONObject.put(("PlateExp") + (1), licenseExpirayDates.get(0));
                    miJSONObject.put(("PlateNo") + (3), licenceEditText.getText().toString());
                    miJSONObject.put(("PlateExp") + (3), licenceExpiryEditText.getText().toString());
                    miJSONObject.put(("PlateNo") + (2), licensePlateNos.get(1));
                    miJSONObject.put(("PlateExp") + (2), licenseExpirayDates.get(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The argument picks a slot layout, not a count. 1 puts the form values in slot 2 and blanks
     * slot 3. 2 puts them in slot 1 and blanks slots 2 and 3. Any other value puts them in slot 3
     * only.
     */
    private void addRemainingInfomation(int size) {
        try {
            if (size == 1) {
                miJSONObject.put(("PlateNo") + 2, licenceEditText.getText().toString());
                miJSONObject.put(("PlateExp") + 2, licenceExpiryEditText.getText().toString());
                addEmptyInfomation(1);
            } else if (size == 2) {
                miJSONObject.put(("PlateNo") + 1, licenceEditText.getText().toString());
                miJSONObject.put(("PlateExp") + 1, licenceExpiryEditText.getText().toString());
                addEmptyInfomation(2);
            } else {
                miJSONObject.put(("PlateNo") + 3, licenceEditText.getText().toString());
                miJSONObject.put(("PlateExp") + 3, licenceExpiryEditText.getText().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Blanks trailing slots with empty strings: 1 blanks slot 3, 2 blanks slots 2 and 3, and any
     * other value blanks all three.
     */
    private void addEmptyInfomation(int size) {
        int iterate;
        if (size == 1) {
            try {
                miJSONObject.put(("PlateNo") + (3), "");
                miJSONObject.put(("PlateExp") + (3), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (size == 2) {
            try {
                for (iterate = 2; iterate <= 3; iterate++) {
                    miJSONObject.put(("PlateNo") + (iterate), "");
                    miJSONObject.put(("PlateExp") + (iterate), "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            try {
                for (iterate = 1; iterate <= 3; iterate++) {
                    miJSONObject.put(("PlateNo") + (iterate), "");
                    miJSONObject.put(("PlateExp") + (iterate), "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The JSON is sent URL-encoded in the query string of a GET request, so all plate data travels
     * in the URL.
     */
    public void setDataAndCallAPI() {
        String uri = "https://uat.backend-host.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + Uri.encode(miJSONObject.toString());
        // Catches spaces outside the encoded JSON, such as any in the database name.
        uri = uri.replaceAll(" ", "%20");
        GsonRequest<ProfileResponse> gsRequest = new GsonRequest<ProfileResponse>(Request.Method.GET, uri, ProfileResponse.class, null, new Response.Listener<ProfileResponse>() {
            @Override
            public void onResponse(ProfileResponse response) {
                // The progress dialog is dismissed on both success and error, so it cannot stay
                // open after the reply.
                progress.dismissProgress(pDialog);
                // A non-zero result code dismisses the dialog and does nothing else: no local
                // write, no message, and the fragment stays open.
                if (response.getResultCode() == 0) {
                    if (visible ){
                        // Only runs after the server has accepted the request, so the local
                        // database is written only after a success.
                        DBLicenceInfo licenceInfo =  new DBLicenceInfo(insertId,licenceEditText.getText().toString(), licenceExpiryEditText.getText().toString() );
                        databaseManager.updateLicence(licenceInfo);
                        Toast.makeText(activity,"License Plate has been updated successfully.",Toast.LENGTH_SHORT).show();
                    }else {
                        DBLicenceInfo licenceInfo =  new DBLicenceInfo(insertId,licenceEditText.getText().toString(), licenceExpiryEditText.getText().toString() );
                        databaseManager.insertLicence(licenceInfo);
                        Toast.makeText(activity,"License Plate has been added successfully.",Toast.LENGTH_SHORT).show();
                    }

                    // The response can arrive after the fragment has left its activity, and
                    // popping the back stack then would fail.
                    if (!isAdded()) {
                        return;
                    }
                    getFragmentManager().popBackStackImmediate();

                }
            }

        }, new

                Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismissProgress(pDialog);
                        Toast.makeText(mContext, "Network issue please try after some time", Toast.LENGTH_SHORT).show();
                    }

                }, null);
        // Shown before queueing, and kept in pDialog so both callbacks can dismiss this dialog.
        pDialog=progress.showProgress();
        // The tag groups this request in the shared queue, so requests can be found by that tag.
        DealershipApplication.getInstance().addToRequestQueue(gsRequest, "driver_lic__category");
    }

    /**
     * The check trims the text, so a value of only spaces shows an error on the layout.
     * sendRequestAndSave checks the untrimmed length, so any value that passes here also passes
     * there.
     */
    private void validationGivenData() {
        licenceText = licenceEditText.getText().toString().trim();

        if (licenceText.trim().isEmpty()) {
            licenceLayout.setErrorEnabled(true);
            licenceLayout.setError("Enter License Number");
            licenceLayout.requestFocus();
        } else {
            sendRequestAndSave();
        }


    }

    /**
     * Wraps the text in an HTML font tag with the given colour, without escaping either value.
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }
}
