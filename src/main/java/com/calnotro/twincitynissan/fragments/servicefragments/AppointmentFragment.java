/*
 * Shows a service appointment form, prefills it from the locally stored vehicles and the user's
 * profile, and sends the request to the backend as one URL-encoded JSON query parameter.
 * onCreateView first sets the context, progress helper and database manager, then calls initView,
 * which reads that manager to build the vehicle spinner and wires the date picker and save button.
 * Save checks connectivity, then validateAppointmentInfo copies the form into fields, checks
 * mileage, service type and location in that order, and queues an authorized Volley GET. A zero
 * result code opens a thank-you dialog whose OK button pops the back stack.
 */
package com.calnotro.twincitynissan.fragments.servicefragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.CommonAdapter;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.utils.Utils;
import com.calnotro.twincitynissan.utils.Validate;
import com.calnotro.twincitynissan.views.ButtonView;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the item-selected listener it records the picked item's text in vehicleType, and as the click
 * listener it hides the keyboard for a submitL click; initView gives the vehicle spinner its own
 * anonymous listener instead.
 */
public class AppointmentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Activity activity;
    private Progress progress;
    private View rootView;
    private DBUser user;
    private CommonAdapter vehicleAdapter;

    private Spinner spVehicleList;
    EditText vehicleMake;
    private ButtonView save;
    private Button btnCalender;
    RelativeLayout profileRoot;
    LinearLayout vehicleLayout;
    private EditText etServiceType, etMileage, etLocation, etServicePreferedDate, etInstruction;
    private CheckBox miCheckboxOne, miCheckboxTwo;

    /**
     * vin, year, make and model hold the vehicle sent with the request; initView's loop and the
     * spinner listener set them.
     */
    String vin;
    String year;
    String make;
    String model;
    String date;
    Toolbar toolbar;
    private TextInputLayout instructionLayout, locationtextlayout, mileageInputLayout, serviceInputLayout, preferredDateInputLayout;
    private LinearLayout rentalRate;
    TextView tvUsername, tvvechileType;
    /**
     * mileage is first set from the last stored vehicle, then overwritten with the form text on
     * every submit before it is sent.
     */
    private String firstName, lastName, email, serviceType, vehicleType, serviceDateValue, instruction, mileage, location, token;
    private int rentBoolean = 0;
    private int shuttleBoolean = 0;
    String username;
    LinearLayout makeLayout;
    DatePickerDialog.OnDateSetListener dateListener;
    private boolean result;
    String appDealership;
    /**
     * Set just before the request is queued; both the success and the error callback dismiss it.
     */
    private Dialog pDialog;
    private LinearLayout llLocationlayout;
    private Context mContext;
    TextView title;
    private IDatabaseManager databaseVehicleManager;
    private int userId;
    private Validate validate;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.appointment_fragment, container, false);
        activity = getActivity();
        // The application context serves the database manager, preferences, connectivity checks
        // and snackbars.
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);
        databaseVehicleManager = DatabaseManager.getInstance(mContext);
        appDealership = SharedDataUtils.getPreferences(activity, "appDealership", "");
        DealershipApplication.firebaseAnalytics(activity,"Appointment Screen");
        initView();
        // toolbar is only looked up inside initView, so this line must follow that call.
        toolbar.setVisibility(View.VISIBLE);
        return rootView;


    }

    private void initView() {
        // The toolbar and headerText views belong to the host activity's layout, not to rootView,
        // so they are found through getActivity().
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        llLocationlayout = (LinearLayout) rootView.findViewById(R.id.ll_locationlayout);

        llLocationlayout.setVisibility(View.GONE);
        preferredDateInputLayout = (TextInputLayout) rootView.findViewById(R.id.service_date_error);
        serviceInputLayout = (TextInputLayout) rootView.findViewById(R.id.serviceInputLayout);
        mileageInputLayout = (TextInputLayout) rootView.findViewById(R.id.mileage_layout1);
        locationtextlayout = (TextInputLayout) rootView.findViewById(R.id.locationtextlayout);
        instructionLayout = (TextInputLayout) rootView.findViewById(R.id.til_instruction);

        vehicleLayout = (LinearLayout) rootView.findViewById(R.id.welcome_layouts);
        makeLayout = (LinearLayout) rootView.findViewById(R.id.veh_make_layout);
        vehicleMake = (EditText) rootView.findViewById(R.id.et_vehicleMake);

        tvvechileType = (TextView) rootView.findViewById(R.id.vechileType);

        title = (TextView) getActivity().findViewById(R.id.headerText);

        profileRoot = (RelativeLayout) rootView.findViewById(R.id.appointmentRootLayout);
        spVehicleList = (Spinner) rootView.findViewById(R.id.toolbar_spinner);

        tvUsername = (TextView) rootView.findViewById(R.id.tv_username);
        // The greeting and the thank-you title both use the first name from the first profile
        // entry.
        username = Utils.getUser(getContext()).getProfile().get(0).getPersonalProfileFirstName();
        tvUsername.setText("Welcome Back " + username + " !");

        List<String> values = new ArrayList<String>();
        final List<DBVehicle> dbVehicle = databaseVehicleManager.listVehicle();
        // The placeholder takes spinner position 0, so two stored vehicles give three entries and
        // every vehicle sits one position after its list index.
        values.add(getResources().getString(R.string.add_vehicle_1));

        // With no stored vehicles the spinner block is hidden and a free-text make field is shown
        // instead; submit then sends that text with a blank model and year.
        if (dbVehicle.size() == 0) {
            tvvechileType.setVisibility(View.GONE);
            vehicleLayout.setVisibility(View.GONE);
            makeLayout.setVisibility(View.VISIBLE);
        } else {
            tvvechileType.setVisibility(View.VISIBLE);
            vehicleLayout.setVisibility(View.VISIBLE);
            makeLayout.setVisibility(View.GONE);
        }

        // Each pass overwrites make, vin, model, year and mileage, so after the loop they hold the
        // last vehicle in the list until a vehicle is picked in the spinner.
        for (int i = 0; i < dbVehicle.size(); i++) {
            values.add((dbVehicle.get(i).getVehicle_profile_make() + " - " + dbVehicle.get(i).getVehicle_profile_model()));
            make = dbVehicle.get(i).getVehicle_profile_make();
            vin = dbVehicle.get(i).getVehicle_profile_vin();
            model = dbVehicle.get(i).getVehicle_profile_model();
            year = dbVehicle.get(i).getVehicle_profile_year();
            mileage = dbVehicle.get(i).getVehicle_profile_mileage();
        }



        vehicleAdapter = new CommonAdapter(getActivity(), R.layout.inventory_make, values);
        spVehicleList.setAdapter(vehicleAdapter);
        spVehicleList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking the placeholder clears mileage; any other position fills make, model,
                // year and mileage from the picked vehicle (spinner position i is list index i - 1).
                if (spVehicleList.getSelectedItemPosition() != 0) {

                    if (!dbVehicle.isEmpty()) {
                        if (dbVehicle.size() > 0) {
                            DBVehicle picked = dbVehicle.get(i - 1);
                            make = picked.getVehicle_profile_make();
                            model = picked.getVehicle_profile_model();
                            year = picked.getVehicle_profile_year();
                            String vehicleMileage = picked.getVehicle_profile_mileage();
                            DecimalFormat myFormatter = new DecimalFormat("###,###");
                            // The vehicle form may store mileage grouped ("45,230"), so commas are
                            // dropped before parseLong. The pattern groups digits, so 45230 is shown
                            // as "45,230" with the locale's grouping separator, and that grouped text
                            // is what validation later reads back.
                            String output = myFormatter.format(Long.parseLong(vehicleMileage.replace(",", "")));
                            etMileage.setText(output);
                        }
                    }
                } else {
                    // The empty field then fails the first check in validateAppointmentInfo, so
                    // the user must type a mileage.
                    etMileage.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        save = (ButtonView) rootView.findViewById(R.id.submit);
        btnCalender = (Button) rootView.findViewById(R.id.licenseinfo_calendar_button1);
        etServicePreferedDate = (EditText) rootView.findViewById(R.id.service_date);
        etServiceType = (EditText) rootView.findViewById(R.id.service_type);
        etServiceType.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        etInstruction = (EditText) rootView.findViewById(R.id.et_instruction);
        etMileage = (EditText) rootView.findViewById(R.id.et_mileage);
        rentalRate = (LinearLayout) rootView.findViewById(R.id.rateLayout);
        etLocation = (EditText) rootView.findViewById(R.id.et_location);
        // TYPE_NULL means no keyboard input is offered, so the date normally changes only through
        // the picker.
        etServicePreferedDate.setInputType(InputType.TYPE_NULL);
        // The starting text is today with a zero-padded month and day, in year/MM/dd form.
        date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        etServicePreferedDate.setText(date);
        dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePickerDialog datePicker, int year, int month, int day) {
                Log.i("print year ", "year" + year);
                // The picker's month is zero-based, hence the + 1; month 2 and day 5 give text
                // ending "/3/5", without the zero padding of the starting text.
                etServicePreferedDate.setText(year + "/" + (month + 1) + "/" + day);
            }
        };
        btnCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCalenter();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline only a snackbar is shown; the form is neither validated nor sent.
                if (DealershipApplication.isConnection(mContext)) {
                    validateAppointmentInfo();

                } else {
                    DealershipApplication.showSnackBar(mContext, profileRoot, getResources().getString(R.string.no_internet));
                }
            }
        });

        token = SharedDataUtils.getPreferences(mContext, "access_token_app", null);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);

        Log.i("vechile type :", "" + spVehicleList.getSelectedItem());
        etServiceType.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs on both gaining and losing focus, since the flag is ignored, and removes a
                // stale error once the field has text.
                if (etServiceType.getText().length() > 0) {
                    serviceInputLayout.setErrorEnabled(false);
                }
            }
        });
        etLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (etLocation.getText().length() > 0) {
                    locationtextlayout.setErrorEnabled(false);
                }
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Gives the adapter's text for the position, such as "Make - Model" or the placeholder
        // string.
        vehicleType = adapterView.getItemAtPosition(i).toString();

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        DealershipApplication.showSnackBar(mContext, profileRoot, "Nothing Selected : " + vehicleType);
    }

    private void validateAppointmentInfo() {
        // Old errors are cleared first so that only the result of this pass is shown.
        instructionLayout.setErrorEnabled(false);
        serviceInputLayout.setErrorEnabled(false);
        mileageInputLayout.setErrorEnabled(false);
        DatabaseManager databaseManager = DatabaseManager.getInstance(mContext);
        // The user row is fetched again on each submit; name, phone and email come from it, not
        // from the form.
        user = databaseManager.getByUserId(userId);
        String phoneMobile = user.getPersonal_profile_mobile();


        firstName = user.getPersonal_profile_first_name();
        lastName = user.getPersonal_profile_last_name();
        email = user.getPersonal_profile_email();
        serviceType = etServiceType.getText().toString().trim();
        instruction = etInstruction.getText().toString().trim();
        mileage = etMileage.getText().toString().trim();
        location = etLocation.getText().toString().trim();
        serviceDateValue = etServicePreferedDate.getText().toString().trim();

        // Only the first failing check shows an error and takes focus, and the request is built
        // only when all three pass. The location check applies only while rentalRate is visible.
        if ((TextUtils.isEmpty(mileage.trim()))) {
            mileageInputLayout.setErrorEnabled(true);
            mileageInputLayout.setError("Please Enter Mileage");
            mileageInputLayout.requestFocus();
        } else if ((TextUtils.isEmpty(serviceType.trim()))) {
            serviceInputLayout.setErrorEnabled(true);
            serviceInputLayout.setError(getResources().getString(R.string.vechile_name));
            serviceInputLayout.requestFocus();
        } else if (rentalRate.getVisibility() == View.VISIBLE && etLocation.getText().length() == 0) {
            locationtextlayout.setErrorEnabled(true);
            locationtextlayout.setError(getResources().getString(R.string.rate));
            locationtextlayout.requestFocus();
        } else {
            serviceInputLayout.setErrorEnabled(false);
            locationtextlayout.setErrorEnabled(false);
            mileageInputLayout.setErrorEnabled(false);

            JSONObject jsonObject = new JSONObject();
            String db_name = DealershipApplication.Db_name;
            try {
                // The stored vehicle list is read again to pick the branch below. Both branches
                // send the mileage typed in the form, because mileage was just reassigned from
                // etMileage.
                List<DBVehicle> dbVehicles = DatabaseManager.getInstance(mContext).listVehicle();
                jsonObject.put("webservice", "submitApplnInfo");
                // dealerId is always the string "1", and CarRental and RequireShuttle are always
                // sent as 0.
                jsonObject.put("dealerId", "1");
                jsonObject.put("userId", userId);
                jsonObject.put("AppointmentFirstName", firstName);
                jsonObject.put("AppointmentLastName", lastName);
                jsonObject.put("AppointmentPhoneNumber", phoneMobile);
                jsonObject.put("AppointmentEmail", email);
                // The body's database entry comes from Db_name, while the URL's db_name comes from
                // getAPIDatabaseName().
                jsonObject.put("database", db_name);
                jsonObject.put("AppointmentService", serviceType);
                jsonObject.put("CarRental", 0);
                jsonObject.put("RequireShuttle", 0);
                jsonObject.put("AppointmentDate", serviceDateValue);

                if (dbVehicles.isEmpty()) {
                    jsonObject.put("AppointmentMake", vehicleMake.getText().toString().trim());
                    jsonObject.put("AppointmentModel", "");
                    jsonObject.put("AppointmentCarYear", "");
                    jsonObject.put("AppointmentCarMileage", etMileage.getText().toString().trim());
                } else {
                    jsonObject.put("AppointmentMake", make);
                    jsonObject.put("AppointmentModel", model);
                    jsonObject.put("AppointmentCarYear", year);
                    jsonObject.put("AppointmentCarMileage", mileage);
                }

                jsonObject.put("AppointmentAdditionalInfo", instruction);

                String jsonParam = jsonObject.toString();
                // The whole JSON text becomes one percent-encoded query value, so characters such
                // as quotes, braces and spaces survive as the json parameter.
                jsonParam = Uri.encode(jsonParam);
                DealershipApplication app = (DealershipApplication) ((Activity) getContext()).getApplication();
                // The query carries the API database name and the encoded JSON; the profile and
                // vehicle data travel in the URL, not in a request body.
                String URL = "https://uat.app-backend.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + jsonParam;

                Map<String, String> headers = new HashMap();
                // The token comes from preferences with a null default, in which case the header
                // reads "Bearer null".
                headers.put("Authorization", "Bearer " + token);
                // The response is parsed into a ProfileResponse, whose result code decides what
                // happens next.
                GsonRequest<ProfileResponse> jsObjRequest = new GsonRequest<>(Request.Method.GET, URL, ProfileResponse.class, headers, new Response.Listener<ProfileResponse>() {
                    @Override
                    public void onResponse(ProfileResponse response) {
                        // Dismissing before the isAdded check closes the progress dialog even when
                        // the fragment has been detached meanwhile.
                        progress.dismissProgress(pDialog);
                        if (!isAdded()) {
                            return;
                        }
                        // On a nonzero result code the progress dialog closes and nothing else is
                        // shown.
                        if (response.getResultCode() == 0) {
                            showThankyou();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismissProgress(pDialog);
                        // Needs isAdded because getActivity() is null once the fragment is
                        // detached; the toast shows Volley's error message.
                        if (error != null && isAdded())
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }, null);

                // Assigned before queueing, so both callbacks dismiss this dialog and not an
                // earlier one.
                pDialog = progress.showProgress();
                DealershipApplication.getInstance().addToRequestQueue(jsObjRequest, "appointment_category");

            } catch (JSONException e) {
                // On a JSON failure nothing is queued and the user gets no message; the exception
                // is only logged.
                Log.i("", "" + e);
            }
        }
    }

    /**
     * Opens the picker on today's date, and setMinDate(now) blocks earlier days. The chosen date
     * reaches the form through dateListener.
     */
    public void getCalenter() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                dateListener,
                now.get(Calendar.YEAR), // Initial year selection
                now.get(Calendar.MONTH), // Initial month selection
                now.get(Calendar.DAY_OF_MONTH) // Initial day selection
        );
        datePickerDialog.setMinDate(now);
        // The dialog is added under the given tag through the fragment manager.
        datePickerDialog.show(getFragmentManager(), "AppCompatAlertDialogStyle");
    }


    /**
     * The title reuses the username found in initView and adds an emoji; the body is the
     * thankyou_service text, trimmed.
     */
    private void showThankyou() {
        //  custom dialog
        final Dialog dialog = new Dialog(activity, R.style.AppCompatAlertDialogStyle);
        dialog.setContentView(R.layout.custom_sucess_alert);
        Button dialogButton = dialog.findViewById(R.id.msg_ok);
        TextView msg_title = dialog.findViewById(R.id.msg_title);
        TextView suc_msg = dialog.findViewById(R.id.suc_msg);
        msg_title.setText("Thank You " + username + "! \uD83D\uDE03");
        suc_msg.setText(getResources().getString(R.string.thankyou_service).trim());
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is popped off the back stack before the dialog is dismissed, so OK
                // returns the user to the previous screen. As a page of the service screen's pager
                // the form has no entry of its own to pop, so it stays.
                getFragmentManager().popBackStackImmediate();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only a click on the submitL id does anything; it hides the soft keyboard using the save
        // button's window token.
        switch (v.getId()) {
            case R.id.submitL:
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(save.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Clears the form, hides the location field and restores the date captured when initView ran,
     * not the current date.
     */
    private void resetPage() {
        etInstruction.setText("");
        etServicePreferedDate.setText("");
        etLocation.setText("");
        etMileage.setText("");
        etLocation.setVisibility(View.GONE);
        etServicePreferedDate.setText(date);
        // Going back to the placeholder also runs the spinner listener, which clears the mileage
        // field again.
        spVehicleList.setSelection(0);
    }

}
