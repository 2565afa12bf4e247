/*
 * Collects a customer's service feedback for one of their saved vehicles and submits it to the
 * backend in a single GET request. Four rating rows of five radio buttons each write an index into
 * rate, and each index later picks its label from rating. The fragment is the click listener for
 * every radio button and the submit button; onClick and a chain of helper switches each handle a
 * few ids and pass the rest down, ending with submit. Submitting checks connectivity and the
 * vehicle choice, then sends the JSON with a bearer token while a progress dialog shows. A success
 * result opens a thank-you dialog that either resets the form or leaves the screen.
 */
package com.calnotro.twincitynissan.fragments.servicefragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.CommonAdapter;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    View rootView;
    Spinner spinner;
    private String email;
    Spinner locationSpinner;
    private RadioButton rbCourtesyRating1, rbCourtesyRating2, rbTimelineRating1, rbTimelineRating2,
            rbQualityRating1, rbQualityRating2, rbOverAllRating2, rbOverAllRating1,
            rbCourtesyRating3, rbCourtesyRating4, rbCourtesyRating5, rbTimelineRating5,
            rbTimelineRating3, rbTimelineRating4, rbQualityRating5, rbQualityRating3, rbQualityRating4,
            rbOverAllRating5, rbOverAllRating3, rbOverAllRating4;
    private Button save;
    private EditText etComments;
    private CommonAdapter locationAdapter, commonAdapter;
    private int userId;
    private String commentsValue,token;
    Context mContext;
    RelativeLayout profileRoot;
    Activity activity;
    private Progress progress ;
    /**
     * Handle returned by progress.showProgress; both request callbacks pass it back to
     * dismissProgress to close the spinner dialog.
     */
    private Dialog pDialog;
    private IDatabaseManager databaseVehicleManager;
    /**
     * Vehicles from the local database, in the same order as the vehicle spinner entries that
     * follow its placeholder.
     */
    private List<DBVehicle> dbVehicle;
    private String vehicleType,model,year;

    /**
     * Labels sent to the server, indexed 0 to 4 from worst to best; every rate slot holds an index
     * into this array.
     */
    private String[] rating={"Very Poor","Poor","Average","Good","Excellent"};
    /**
     * One slot per rating row: 0 courtesy, 1 quality, 2 timeline, 3 overall. initView sets every
     * slot to 4 before any click can change it.
     */
    private int []rate={0,0,0,0};
    TextInputLayout commentsError;


    Toolbar toolbar;
    TextView title;


    /**
     * Instance method, so a caller needs an existing fragment to get a new one; the result takes
     * no arguments.
     */
    public FeedbackFragment createInstance() {
        return new FeedbackFragment();
    }

    /**
     * mContext, databaseVehicleManager and progress must be assigned before initView, which reads
     * preferences through mContext and lists vehicles through the manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedback_fragment, container, false);
        activity=getActivity();
        mContext=activity.getApplicationContext();
        databaseVehicleManager = DatabaseManager.getInstance(mContext);
        progress = new Progress(activity);
        DealershipApplication.firebaseAnalytics(activity, "Feedback Screen");
        initView();
        return rootView;
    }

    /**
     * Logs only the name of the top back-stack entry; with an empty stack or no fragment manager
     * it does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentManager fm = getFragmentManager();
        if (fm != null)
            if (fm.getBackStackEntryCount() >= 1) {
                Log.i("TOP ON BACK STACK",
                        fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
            }
    }


    /**
     * Binds the views, loads the stored session values and fills the vehicle spinner; onCreateView
     * calls it once, after rootView is inflated.
     */
    private void initView() {
        toolbar= (Toolbar) getActivity().findViewById(R.id.toolbar);
        title= (TextView) getActivity().findViewById(R.id.headerText);
        token = SharedDataUtils.getPreferences(mContext, "access_token_app", null);

        // Falls back to 0 when no user id is stored, and that 0 is then sent as userId.
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        etComments = (EditText) rootView.findViewById(R.id.instructionEdit);
        save = (Button) rootView.findViewById(R.id.submit);
        save.setOnClickListener(FeedbackFragment.this);
        // Every row starts at index 4, "Excellent", so a row the user never touches is submitted
        // as "Excellent".
        rate[0]=4;
        rate[1]=4;
        rate[2]=4;
        rate[3]=4;
        email=SharedDataUtils.getPreferences(mContext,"email",null);
        spinner = (Spinner) rootView.findViewById(R.id.toolbar_spinner);
        locationSpinner = (Spinner) rootView.findViewById(R.id.location_spinner);
        // Hidden on this screen, yet updateFields still resets its selection.
        locationSpinner.setVisibility(View.GONE);

                       // line 1
        rbCourtesyRating1= (RadioButton) rootView.findViewById(R.id.status_btn_1);
        rbCourtesyRating2 = (RadioButton) rootView.findViewById(R.id.status_btn_2);
        rbCourtesyRating3= (RadioButton) rootView.findViewById(R.id.status_btn_3);
        rbCourtesyRating4 = (RadioButton) rootView.findViewById(R.id.status_btn_4);
        rbCourtesyRating5= (RadioButton) rootView.findViewById(R.id.status_btn_5);
        // Every radio button and the submit button share this fragment as listener, so onClick
        // must tell them apart by view id.
        rbCourtesyRating1.setOnClickListener(FeedbackFragment.this);
        rbCourtesyRating2.setOnClickListener(FeedbackFragment.this);
        rbCourtesyRating3.setOnClickListener(FeedbackFragment.this);
        rbCourtesyRating4.setOnClickListener(FeedbackFragment.this);
        rbCourtesyRating5.setOnClickListener(FeedbackFragment.this);


                   // line 2
        rbQualityRating1= (RadioButton) rootView.findViewById(R.id.status_two_1);
        rbQualityRating2 = (RadioButton) rootView.findViewById(R.id.status_two_2);
        rbQualityRating3= (RadioButton) rootView.findViewById(R.id.status_two_3);
        rbQualityRating4 = (RadioButton) rootView.findViewById(R.id.status_two_4);
        rbQualityRating5= (RadioButton) rootView.findViewById(R.id.status_two_5);

        rbQualityRating1.setOnClickListener(FeedbackFragment.this);
        rbQualityRating2.setOnClickListener(FeedbackFragment.this);
        rbQualityRating3.setOnClickListener(FeedbackFragment.this);
        rbQualityRating4.setOnClickListener(FeedbackFragment.this);
        rbQualityRating5.setOnClickListener(FeedbackFragment.this);



        rbTimelineRating1= (RadioButton) rootView.findViewById(R.id.status_three_1);
        rbTimelineRating2 = (RadioButton) rootView.findViewById(R.id.status_three_2);
        rbTimelineRating3= (RadioButton) rootView.findViewById(R.id.status_three_3);
        rbTimelineRating4 = (RadioButton) rootView.findViewById(R.id.status_three_4);
        rbTimelineRating5= (RadioButton) rootView.findViewById(R.id.status_three_5);

        rbTimelineRating1.setOnClickListener(FeedbackFragment.this);
        rbTimelineRating2.setOnClickListener(FeedbackFragment.this);
        rbTimelineRating3.setOnClickListener(FeedbackFragment.this);
        rbTimelineRating4.setOnClickListener(FeedbackFragment.this);
        rbTimelineRating5.setOnClickListener(FeedbackFragment.this);



        rbOverAllRating1= (RadioButton) rootView.findViewById(R.id.status_four_1);
        rbOverAllRating2 = (RadioButton) rootView.findViewById(R.id.status_four_2);
        rbOverAllRating3= (RadioButton) rootView.findViewById(R.id.status_four_3);
        rbOverAllRating4 = (RadioButton) rootView.findViewById(R.id.status_four_4);
        rbOverAllRating5= (RadioButton) rootView.findViewById(R.id.status_four_5);

        rbOverAllRating1.setOnClickListener(FeedbackFragment.this);
        rbOverAllRating2.setOnClickListener(FeedbackFragment.this);
        rbOverAllRating3.setOnClickListener(FeedbackFragment.this);
        rbOverAllRating4.setOnClickListener(FeedbackFragment.this);
        rbOverAllRating5.setOnClickListener(FeedbackFragment.this);
        commentsError= (TextInputLayout) rootView.findViewById(R.id.year_layout);


        // Position 0 is a placeholder label, then one entry per vehicle, so spinner position i
        // stands for dbVehicle index i - 1. Entries show only the make, so two vehicles of the
        // same make look alike; on submit the position, not the label, identifies the vehicle.
        List<String> lables1 = new ArrayList<>();
        dbVehicle=databaseVehicleManager.listVehicle();
        lables1.add(getResources().getString(R.string.add_vehicle_1));

        for (int i = 0; i < dbVehicle.size(); i++) {
            lables1.add(dbVehicle.get(i).getVehicle_profile_make());

            model= dbVehicle.get(i).getVehicle_profile_model();
            year= dbVehicle.get(i).getVehicle_profile_year();
        }
        profileRoot = (RelativeLayout) rootView.findViewById(R.id.feedbackRootLayout);
        commonAdapter = new CommonAdapter(getActivity(), R.layout.inventory_make,lables1);
        spinner.setAdapter(commonAdapter);
         locationSpinner.setAdapter(locationAdapter);

        // Tapping the comment field clears any error shown on its input layout.
        etComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentsError.setErrorEnabled(false);
            }
        });

    }

    /**
     * Sends nothing while the spinner shows the placeholder. The check compares the placeholder
     * text with the selected item, which is the String label the adapter was given; otherwise it
     * builds the JSON and queues the request.
     */
    private void saveDatas() {
        commentsError.setErrorEnabled(false);
        commentsValue = etComments.getText().toString().trim();
        if(getResources().getString(R.string.add_vehicle_1).equals(spinner.getSelectedItem())){
            DealershipApplication.showSnackBar(mContext, profileRoot,
                    getResources().getString(R.string.select_vechile));

        }
        else {
            JSONObject jsonObject = new JSONObject();

            try {
                // Names the backend operation to run; the remaining keys are its parameters.
                jsonObject.put("webservice", "SubmitCustomerFeedback");

                jsonObject.put("userId", userId);
                jsonObject.put("email",email);

                // service and date are always sent as empty strings.
                jsonObject.put("service","");
                jsonObject.put("date","");
                 jsonObject.put("make", spinner.getSelectedItem().toString());

                // Spinner position i shows the vehicle at list index i - 1 (0 is the placeholder).
                DBVehicle picked = dbVehicle.get(spinner.getSelectedItemPosition() - 1);
                jsonObject.put("model", picked.getVehicle_profile_model());
                jsonObject.put("year", picked.getVehicle_profile_year());

                // Each row becomes a label, not a number. For example, if the third overall button
                // was clicked, rate[3] is 2 and "overall" is sent as "Average".
                jsonObject.put("overall", rating[rate[3]]);
                jsonObject.put("quality", rating[rate[1]]);
                jsonObject.put("comments", commentsValue);


                jsonObject.put("timeline", rating[rate[2]]);
                jsonObject.put("courtesy", rating[rate[0]]);


                String jsonString = jsonObject.toString();
                // The whole JSON travels in the query string, so it is percent-encoded to keep
                // braces, quotes and spaces from breaking the URL.
                jsonString = Uri.encode(jsonString);
                DealershipApplication application = (DealershipApplication) ((Activity) FeedbackFragment.this.getContext()).getApplication();
                String url = "https://uat.app-backend.example/api/WebserviceMasterController.php?db_name="
                        + DealershipApplication.getAPIDatabaseName() + "&json=" + jsonString;
                Map<String, String> headers = new HashMap<>();
                // The stored access token is sent as a bearer token in the Authorization header.
                headers.put("Authorization", "Bearer " + token);
                GsonRequest<ProfileResponse> jsObjRequest = new GsonRequest<>(Request.Method.GET, url,
                        ProfileResponse.class, headers,
                        new Response.Listener<ProfileResponse>() {

                            @Override
                            public void onResponse(ProfileResponse response) {
                                // Dismissed before the isAdded check, so the progress dialog
                                // closes even after the fragment has been detached.
                                progress.dismissProgress(pDialog);
                                if (!isAdded()) {
                                    return;
                                }
                                // Only result code 0 counts as success; any other code just closes
                                // the progress dialog with no message.
                                if (response.getResultCode() == 0) {
                                    showThankyou();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progress.dismissProgress(pDialog);
                                Log.i("response feedback", "error");
                                // The snackbar is shown only while the fragment is attached, since
                                // it needs profileRoot and the fragment's screen.
                                if (error != null && isAdded()) {
                                    DealershipApplication.showSnackBar(mContext, profileRoot,
                                            "Network issue please try after some time");
                                }
                            }
                        }, null);
                // Shown just before queueing, so the callbacks dismiss this dialog handle.
                pDialog = progress.showProgress();
                // Adding request to request queue
                DealershipApplication.getInstance().addToRequestQueue(jsObjRequest, "appointment_category");


            } catch (JSONException e) {
                // On a JSON error nothing is queued and no progress dialog was opened, so only the
                // log records the failure.
                Log.i("", "Feedback " + e);

            }
        }
    }
    /**
     * The dialog cannot be cancelled, so the user must pick a button. The positive button keeps
     * the screen open with a fresh form; the negative one leaves it through the activity's back
     * handling.
     */
    private void showThankyou(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder
                .setTitle(getResources().getString(R.string.thankyou));
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder
                .setMessage(getResources().getString(R.string.thankyou_feedback));
        alertDialogBuilder.setPositiveButton(getResources()
                        .getString(R.string.back_to_feedback),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog before updateFields, which clears the inputs behind
                        // it.
                        dialog.cancel();

                        updateFields();
                    }

                });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().onBackPressed();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Resets the inputs after a successful submit. Spinner position 0 is the placeholder, so the
     * next submit again requires a vehicle choice. The rate slots go back to "Excellent" with the
     * buttons, since setChecked does not fire onClick.
     */
    private void updateFields(){
        etComments = (EditText) rootView.findViewById(R.id.instructionEdit);
        spinner.setSelection(0);
        locationSpinner.setSelection(0);
        etComments.setText("");
        rbCourtesyRating5.setChecked(true);
        rbOverAllRating5.setChecked(true);
        rbQualityRating5.setChecked(true);
        rbTimelineRating5.setChecked(true);
        Arrays.fill(rate, 4);
    }
    /**
     * The first link of the dispatch chain; each helper handles a few ids and its default passes
     * the view to the next one. For example, a click on status_three_4 passes through
     * statusButtonFirst, statusButtonSecond, statusButtonSecondBalance and statusButtonThree, then
     * statusButtonThreeBalance sets rate[2] = 3, sent as "Good".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.status_btn_1:
                rate[0]=0;
                break;
            case R.id.status_btn_2:
                rate[0]=1;
                break;
                case R.id.status_btn_3:
                rate[0]=2;
                break;
            case R.id.status_btn_4:
                rate[0]=3;
                break;
            default:
                statusButtonFirst(view);
                break;
        }
    }
    /**
     * Finishes the courtesy row with index 4 and starts the quality row with index 0.
     */
    private void statusButtonFirst(View view){
        switch (view.getId()) {

            case R.id.status_btn_5:
                rate[0]=4;
                break;
            case R.id.status_two_1:
                rate[1]=0;
                break;
            default:
                statusButtonSecond(view);
                break;
        }
    }

    /**
     * Quality row indexes 1 and 2.
     */
    private void statusButtonSecond(View view){
        switch (view.getId()) {

            case R.id.status_two_2:
                rate[1]=1;
                break;
            case R.id.status_two_3:
                rate[1]=2;
                break;
            default:
                statusButtonSecondBalance(view);
                break;
        }
    }
    /**
     * Quality row indexes 3 and 4; timeline ids go on to statusButtonThree.
     */
    private void statusButtonSecondBalance(View view){
        switch (view.getId()) {

            case R.id.status_two_4:
                rate[1]=3;
                break;
            case R.id.status_two_5:
                rate[1]=4;
                break;
            default:
                statusButtonThree(view);
                break;
        }
    }

    /**
     * Timeline row indexes 0 to 2.
     */
    private void statusButtonThree(View view){
        switch (view.getId()) {

            case R.id.status_three_1:
                rate[2]=0;
                break;
            case R.id.status_three_2:
                rate[2]=1;
                break;
            case R.id.status_three_3:
                rate[2]=2;
                break;
            default:
                statusButtonThreeBalance(view);
                break;
        }
    }
    /**
     * Timeline row indexes 3 and 4; overall ids go on to statusButtonFour.
     */
    private void statusButtonThreeBalance(View view){
        switch (view.getId()) {

            case R.id.status_three_4:
                rate[2]=3;
                break;
            case R.id.status_three_5:
                rate[2]=4;
                break;
            default:
                statusButtonFour(view);
                break;
        }
    }

    /**
     * Overall row indexes 0 to 3.
     */
    private void statusButtonFour(View view){
        switch (view.getId()) {

            case R.id.status_four_1:
                rate[3]=0;
                break;
            case R.id.status_four_2:
                rate[3]=1;
                break;
            case R.id.status_four_3:
                rate[3]=2;
                break;
            case R.id.status_four_4:
                rate[3]=3;
                break;
            default:
                statusButtonFourBalance(view);
                break;
        }
    }
    /**
     * Last link of the chain: overall index 4 or the submit button. It has no default, so an id
     * matched nowhere in the chain does nothing.
     */
    private void statusButtonFourBalance(View view){
        switch (view.getId()) {

            case R.id.status_four_5:
                rate[3]=4;
                break;
            case R.id.submit:
                saveFeedbackDatas();
                break;
        }
    }

    /**
     * With no connection the user gets a no-internet snackbar and saveDatas is never called, so no
     * progress dialog opens.
     */
    private void saveFeedbackDatas() {
        if(DealershipApplication.isConnection(mContext)){
            saveDatas();
        }else{
            DealershipApplication.showSnackBar(mContext, profileRoot,
                    getResources().getString(R.string.no_internet));

        }
    }

    /**
     * Stores the chosen label in vehicleType and echoes it in a snackbar.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        vehicleType =parent.getItemAtPosition(position).toString();

            DealershipApplication.showSnackBar(mContext,profileRoot,"Selected: "+vehicleType);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.i("Selected ","Nothing");

    }


}
