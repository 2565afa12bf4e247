/*
 * Shows the witness and notes form for one locally stored accident record, loads any stored values
 * into it, and sends the full accident report by email or posts the witness data to the server
 * first. onCreateView reads the record id from the arguments, and initView binds the views, fills
 * them from the database and attaches phone-formatting watchers. Button taps go through
 * validation, which captures the trimmed field values into fields and then calls sendEmail or
 * updateAdditionalInfo; both later read those captured values, so validation has to run first. The
 * tow button runs a CALL_PHONE permission flow that ends in callusmethod placing a phone call.
 */
package com.calnotro.twincitynissan.fragments.toolsfragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBAccident;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseAccidentManager;
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the submit, collision-center and tow buttons, and
 * onClick dispatches on the view id.
 */
public class AdditionalInfo extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    private Context mContext;
    private Activity activity;
    /**
     * Created once in initView and reused; each sendEmail call puts its extras on this same
     * intent, so a later send replaces the earlier values key by key.
     */
    private Intent emailIntent;
    private Progress progress;
    /**
     * Holds the dialog returned by progress.showProgress so that both the success and error
     * callbacks of the server request can dismiss it.
     */
    private Dialog pDialog;
    private IDatabaseAccidentManager databaseManager;

    private Button save, collisionSave, calltow;

    private EditText etWitness1Name, etWitness1Phone, etWitness2Name, etWitness2Phone, notes;
    /**
     * Set by validation from the trimmed text of each field; storeAdditionInfoToLocalDb and
     * updateAdditionalInfo read these rather than the views.
     */
    private String witness1NameValue, witness1PhoneValue, witness2NameValue, witness2PhoneValue, notesValue;
    /**
     * sendEmail lower-cases both this word and each attachment path for a substring test; paths
     * that contain it get two URIs instead of one.
     */
    private String collisionKeyword = "Collision";


    /**
     * Read from shared preferences with 0 as the fallback when no user id is stored.
     */
    private int userId;

    /**
     * The value -1 means there is no record yet: displayDefaultValue leaves the form as laid out,
     * and storeAdditionInfoToLocalDb inserts instead of updating.
     */
    private long idValue;// id of the accident record in the local database

    /**
     * Replaced with a new builder in sendEmail before the Additional Info section is written, so
     * text from an earlier send does not carry over.
     */
    private StringBuilder builder = new StringBuilder();

    private TextInputLayout tiWitness1NameError, tiWitness1PhoneError, tiWitness2NameError, tiWitness2PhoneError;
    /**
     * Section texts built in sendEmail; totalvalues joins the four sections in a fixed order:
     * accident, other driver, police, additional.
     */
    private String totalvalues, Acci_totalvalues, Other_totalvalues, Police_totalvalues, Addi_totalvalues;
    private String mail;
    private View rootView;
     DBAccident dbAccidents;
    RelativeLayout root;

    /**
     * Assigned only when the record's matching path is non-null, so they keep any value from an
     * earlier sendEmail on this fragment; an entry that is still null goes into the list and is
     * skipped by the URI loop.
     */
    String image1, image2, image3, image4, image5;
    TextView witnessonephtv,witnessonetv,witnesstwophtv,witnesstwotv;
    /**
     * Request code passed with the email intent to startActivityForResult.
     */
    public static final int REQUEST_CODE = 111;

    /**
     * Factory for a form bound to one record; setId writes the id both to the field and to the
     * arguments bundle.
     */
    public static AdditionalInfo createInstance(long id) {
        AdditionalInfo retFragment = new AdditionalInfo();
        retFragment.setId(id);
        return retFragment;
    }

    private void setId(long id) {
        idValue = id;
        // Also kept in the arguments, so a page the system re-creates keeps its record.
        Bundle args = new Bundle();
        args.putLong("idValue", id);
        setArguments(args);
    }

    public void setVal(long id) {
        setId(id);// Setting the id of the database before onCreatView
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.additional_info, container, false);

        // Keeps the soft keyboard hidden when this page opens, until the user taps a field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = getActivity();
        // The stored argument takes precedence over the field, so a fragment the system re-creates
        // through its no-argument constructor still gets the record id.
        if (getArguments() != null) {
            idValue = getArguments().getLong("idValue");
        }
        // The application context outlives this fragment and is used for the database,
        // preferences, connectivity checks and snackbars.
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);

        initView();

        return rootView;
    }

    private void initView() {
        root = (RelativeLayout)rootView. findViewById(R.id.additionalRooLayout);
        databaseManager = DatabaseManager.getInstance(mContext);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);

        etWitness1Name = (EditText) rootView.findViewById(R.id.witness_1_name);
        etWitness1Phone = (EditText) rootView.findViewById(R.id.witness_1_phone);
        etWitness2Name = (EditText) rootView.findViewById(R.id.witness_2_name);
        etWitness2Phone = (EditText) rootView.findViewById(R.id.witness_2_phone);

        notes = (EditText) rootView.findViewById(R.id.additionInfo);
        // Must be assigned here, before any tap on the tow button, because callPermission reads
        // the stored flag from it.
        callPreferences=getContext().getSharedPreferences(CALLPERMISSIONPREF,Context.MODE_PRIVATE);

        tiWitness1NameError = (TextInputLayout) rootView.findViewById(R.id.witness_first_name_layout);
        tiWitness1PhoneError = (TextInputLayout) rootView.findViewById(R.id.witness_firstPhoneNo_layout);
        tiWitness2NameError = (TextInputLayout) rootView.findViewById(R.id.witness_2Name_layout);
        tiWitness2PhoneError = (TextInputLayout) rootView.findViewById(R.id.witness_2Phone_layout);

        save = (Button) rootView.findViewById(R.id.submit);
        collisionSave = (Button) rootView.findViewById(R.id.collision_center);
        calltow=(Button)rootView.findViewById(R.id.call_towing);
        save.setOnClickListener(this);
        collisionSave.setOnClickListener(this);
        calltow.setOnClickListener(this);
        emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Runs before the text watchers below are attached, so stored phone numbers are placed as
        // saved and are not re-formatted by the dash logic.
        displayDefaultValue();

        // Inserts dashes while a phone number is typed (xxx-xxx-xxxx)
        etWitness2Phone.addTextChangedListener(new TextWatcher() {
            // Length of the text before each edit, taken in beforeTextChanged; afterTextChanged
            // compares it with the new length to tell typing from deleting.
            int prevL = 0;
            boolean isBackspacePressed = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prevL = etWitness2Phone.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.toString().length();
                String phone = etWitness2Phone.getText().toString();
                // Typing that grows the text to exactly 3 or 7 characters appends a dash and moves
                // the cursor after it. Example: "61" becomes "612", so the field shows "612-" with
                // the cursor at 4; later "612-555" becomes "612-555-", which leaves room for four
                // final digits (12 characters in all).
                if (prevL < length && (length == 3 || length == 7)) {
                    etWitness2Phone.setText(phone.concat("-"));
                    etWitness2Phone.setSelection(length + 1);
                    isBackspacePressed = false;
                } else if (prevL > length && length != 0) {
                    isBackspacePressed = true;
                } else if (isBackspacePressed && ((prevL == 7 && length == 8) || (prevL == 3 && length == 4))) {
                    String lastChar = phone.substring(phone.length() - 1);
                    if (!lastChar.equals("-")) {
                        phone = phone.substring(0, phone.length() - 1) + "-" + phone.substring(phone.length() - 1);
                        etWitness2Phone.setText(phone);
                        etWitness2Phone.setSelection(length + 1);
                    }
                }

            }
        });

        // Same dash-insertion rules as the witness 2 watcher above, applied to the witness 1 phone
        // field.
        etWitness1Phone.addTextChangedListener(new TextWatcher() {
            int prevL = 0;
            boolean isBackspacePressed = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prevL = etWitness1Phone.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editTxt) {
                int length = editTxt.toString().length();
                String phone = etWitness1Phone.getText().toString();
                if (prevL < length && (length == 3 || length == 7)) {
                    etWitness1Phone.setText(phone.concat("-"));
                    etWitness1Phone.setSelection(length + 1);
                    isBackspacePressed = false;
                } else if (prevL > length && length != 0) {
                    isBackspacePressed = true;
                } else if (isBackspacePressed && ((prevL == 7 && length == 8) || (prevL == 3 && length == 4))) {
                    String lastChar = phone.substring(phone.length() - 1);
                    if (!lastChar.equals("-")) {
                        phone = phone.substring(0, phone.length() - 1) + "-" + phone.substring(phone.length() - 1);
                        etWitness1Phone.setText(phone);
                        etWitness1Phone.setSelection(length + 1);
                    }
                }
            }
        });

    }

    /**
     * Copies only the non-null stored witness, phone and notes values into the views, so an empty
     * column leaves the field's layout default in place.
     */
    private void displayDefaultValue() {
        DBAccident accidentDetail = databaseManager.getAccidentById(idValue);
        if (idValue != -1) {
            if (accidentDetail.getCollision_witness_1_name() != null) {
                Log.i(" other driver name : ", accidentDetail.getCollision_witness_1_name());
                etWitness1Name.setText(accidentDetail.getCollision_witness_1_name());
            }
            if (accidentDetail.getCollision_witness_1_contact() != null)
                etWitness1Phone.setText(accidentDetail.getCollision_witness_1_contact());
            if (accidentDetail.getCollision_witness_2_name() != null)
                etWitness2Name.setText(accidentDetail.getCollision_witness_2_name());
            if (accidentDetail.getCollision_witness_2_contact() != null)
                etWitness2Phone.setText(accidentDetail.getCollision_witness_2_contact());
            if ((accidentDetail.getCollision_notes()) != null)
                notes.setText(accidentDetail.getCollision_notes());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit:
                // The recipient is the user's own email from preferences. Without a connection
                // only a snackbar appears: nothing is validated, stored or sent.
                mail = SharedDataUtils.getPreferences(mContext, "email", null);
                if (DealershipApplication.isConnection(mContext))
                    validation("saveAndEmail");
                else
                    DealershipApplication.showSnackBar(mContext, root, getResources().getString(R.string.no_internet));
                break;
            case R.id.collision_center:
                Log.d("TAG", "" + DatabaseHelper.getDetailBasedOnTable("collision_email"));
                // The recipient comes from the local collision_email entry; when it is null the
                // tap does nothing. This path does not check connectivity first, and a network
                // failure is reported by the request's error listener.
                mail = DatabaseHelper.getDetailBasedOnTable("collision_email");
                if (mail != null) {
                    validation("sendToCollisionCenter");
                }
                Log.d("collision_center", "collisionCenter");
                break;

            case R.id.call_towing:
                // Places a call to the dealership number, asking for CALL_PHONE first if it is not
                // yet granted.
                callPermission();

                break;
        }
    }
    private void callPermission() {
        // CALL_PHONE flow. When the rationale should be shown, which means there was an earlier
        // denial, ask again. Otherwise the stored flag tells a first request apart from a
        // permanent denial: the first time we ask and set the flag, and after that we send the
        // user to the app settings. Both requests go through this fragment, so the answer comes to
        // its onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        CALL_PERMISSION_CODE);
            }
            else {
                if (callPreferences.getBoolean(CALLPERMISSIONSTATUS, false)) {
                    // Opens this app's system settings page and shows a toast asking the user to
                    // enable the permission there.
                    openAppSettings();
                    Toast.makeText(activity, "Call permission is disabled.Please enable it manually !!!", Toast.LENGTH_SHORT).show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                            CALL_PERMISSION_CODE);
                    // Written after the first request with apply, which saves in the background;
                    // once it is true, a later tap where the rationale is not due goes to settings
                    // instead of asking again.
                    SharedPreferences.Editor editor = callPreferences.edit();
                    editor.putBoolean(CALLPERMISSIONSTATUS, true);
                    editor.apply();
                }
            }
        }else{
            callPermissionGranted =true;
            // With the permission already held, the call is placed at once, with no request round
            // trip.
            callusmethod();
        }

    }


    /**
     * Saves the captured witness values to the database, reloads the record, and builds a
     * plain-text report of four sections plus a list of picture URIs. The accident, other-driver
     * and police lines come from the stored record, and the witness and notes lines come from the
     * live views. It then starts the email intent and shows a success snackbar.
     */
    public void sendEmail() {

        storeAdditionInfoToLocalDb();
        List<String> imagePath = new ArrayList<String>();

        // Reloaded after the save above, so the record includes fields stored by the other report
        // pages and the witness values just written.
        dbAccidents = databaseManager.getAccidentById(idValue);

        StringBuilder builder = new StringBuilder();
        builder.append("Accident Info").append("\n")
                .append("--------------------").append("\n")
                .append("Collision Date & Time : " + dbAccidents.getCollision_date_time()).append("\n")
                .append("Collision Address  : " + dbAccidents.getCollision_address()).append("\n")
                .append("Collision Description : " + dbAccidents.getCollision_description()).append("\n")
                .append("Collision Weather : " + dbAccidents.getCollision_weather()).append("\n")
                .append("Collision Vehicle : " + dbAccidents.getCollision_vechile_type()).append("\n");

        if (dbAccidents.getCollision_accident_image_path1() != null) {
             image1 = dbAccidents.getCollision_accident_image_path1();

        }
        if (dbAccidents.getCollision_accident_image_path2() != null) {
            image2 = dbAccidents.getCollision_accident_image_path2();
        }
        if (dbAccidents.getCollision_accident_image_path3() != null) {
            image3 = dbAccidents.getCollision_accident_image_path3();
        }
        if (dbAccidents.getCollision_accident_image_path4() != null) {
            image4 = dbAccidents.getCollision_accident_image_path4();
        }
        if (dbAccidents.getCollision_accident_image_path5() != null) {
            image5 = dbAccidents.getCollision_accident_image_path5();

        }
        // All five accident slots are added, nulls included, so accident pictures come first in a
        // fixed order; the other-driver pictures follow only when present.
        imagePath.add(image1);
        imagePath.add(image2);
        imagePath.add(image3);
        imagePath.add(image4);
        imagePath.add(image5);






        Acci_totalvalues = builder.toString();
        StringBuilder builderOtherDriver = new StringBuilder();
        builderOtherDriver.append("Other Driver's Info").append("\n")
                .append("--------------------").append("\n")
                .append("Collision OtherDrivername : " + dbAccidents.getCollision_other_driver_name()).append("\n")
                .append("Collision OtherDriverphone : " + dbAccidents.getCollision_other_driver_phone()).append("\n")
                .append("Collision OtherDriverlic : " + dbAccidents.getCollision_other_driver_licence()).append("\n")
                .append("Collision OtherDriver Plate_pic : " + dbAccidents.getCollision_other_driver_plate()).append("\n")
                .append("Collision OtherDriver InsuranceCo : " + dbAccidents.getCollision_other_driver_insurance_co()).append("\n")
                .append("Collision OtherDriver InsurancePic :" + dbAccidents.getCollision_other_driver_insurance_no()).append("\n");

        if (dbAccidents.getCollision_other_driver_lic_pictue() != null) {
            imagePath.add(dbAccidents.getCollision_other_driver_lic_pictue());
        }

        if (dbAccidents.getCollision_other_driver_plate_picture() != null) {
            imagePath.add(dbAccidents.getCollision_other_driver_plate_picture());
        }

        if (dbAccidents.getCollision_other_driver_insurance_no_pic() != null) {
            imagePath.add(dbAccidents.getCollision_other_driver_insurance_no_pic());
        }
        Other_totalvalues = builderOtherDriver.toString();
        String cPoliceName = "Collision PoliceName  : " + dbAccidents.getCollision_police_name();
        String cPoliceNumber = "Collision PolicePhone : " + dbAccidents.getCollision_police_phone();
        String cPoliceBadge = "Collision PoliceBatch : " + dbAccidents.getCollision_police_batch();
        String cPoliceCase = "Collision ReportNo : " + dbAccidents.getCollision_police_report_number();


        // These lines use the views' untrimmed text, while the stored and posted values are the
        // trimmed copies made in validation.
        String cWitness1name = "Collision Witness 1 Name : " + etWitness1Name.getText().toString();
        String cWitness1Phone = "Collision Witness 1 Contact : " + etWitness1Phone.getText().toString();
        String cWitness2Name = "Collision Witness 2 Name : " + etWitness2Name.getText().toString();
        String cWitness2Phone = "Collision Witness 2 Contact : " + etWitness2Phone.getText().toString();
        String cNotes = "Collision Notes : " + notes.getText().toString();

        this.builder = new StringBuilder();
        this.builder.append("Additional Info");
        this.builder.append("\n");
        this.builder.append("--------------------");
        this.builder.append("\n");
        this.builder.append(cWitness1name);
        this.builder.append("\n");
        this.builder.append(cWitness1Phone);
        this.builder.append("\n");
        this.builder.append(cWitness2Name);
        this.builder.append("\n");
        this.builder.append(cWitness2Phone);
        this.builder.append("\n");

        this.builder.append(cNotes);
        Addi_totalvalues = this.builder.toString();
        StringBuilder PoliceInfoBuilder = new StringBuilder();
        PoliceInfoBuilder.append("Police Info").append("\n")
                .append("--------------------").append("\n")
                .append(cPoliceName).append("\n")
                .append(cPoliceNumber).append("\n")
                .append(cPoliceBadge).append("\n")
                .append(cPoliceCase).append("\n");

        Police_totalvalues = PoliceInfoBuilder.toString();
        // Every section except the last ends in a newline, so joining them with one more newline
        // leaves a blank line between sections.
        totalvalues = Acci_totalvalues + "\n" + Other_totalvalues + "\n" + Police_totalvalues+"\n"+Addi_totalvalues;

        // Concatenating a null getter result writes the word "null"; removing it makes, for
        // example, "Collision Weather : null" read "Collision Weather : ".
        emailIntent.putExtra
                (Intent.EXTRA_TEXT, totalvalues.toString().replace("null",""));
        emailIntent.putExtra
                (Intent.EXTRA_EMAIL, new String[]{mail});
        emailIntent.putExtra
                (Intent.EXTRA_BCC, new String[]{""});
        emailIntent.putExtra
                (android.content.Intent.EXTRA_SUBJECT, "Collision Information");
        // Grants read access to content URIs carried by the intent, so the receiving mail app can
        // open the pictures.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);

        emailIntent.setType("text/plain");
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // Turns each non-null path into URIs in one of three ways. A content URI has one authority
        // substring swapped before it is parsed. A path that contains the keyword is added as
        // parsed, and again as a file URI with "/mnt" removed. Any other path is added as a file
        // URI of its absolute path.
        for(int index = 0;index < imagePath.size();index++) {
            if (imagePath.get(index)!= null) {
                if (imagePath.get(index).toString().startsWith("content")) {
                    Uri uri = Uri.parse(imagePath.get(index).toString().replace("com.android.gallery3d", "com.google.android.gallery3rd"));
                    uris.add(uri);
                } else if (imagePath.get(index).toLowerCase().contains(collisionKeyword.toLowerCase())) {
                    String path = imagePath.get(index).toString();
                    Uri uri = Uri.parse(path);
                    uris.add(uri);
                    if(imagePath.get(index).length()>0) {
                        String newpath = imagePath.get(index).replace("/mnt", "");
                        File file = new File(newpath);
                        Uri fileUri = Uri.parse("file://" + file.getAbsolutePath());
                        uris.add(fileUri);
                    }
                } else if(imagePath.get(index) != null) {
                String path = imagePath.get(index).toString();
                File file = new File(path);
                Uri fileUri = Uri.parse("file://" + file.getAbsolutePath());
                uris.add(fileUri);

            }
            }
        }
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putExtra("exit_on_sent", true);
        // When no app can handle the intent, the exception is caught and ignored, and the success
        // snackbar below still appears.
        try {
            startActivityForResult(emailIntent, REQUEST_CODE);
        } catch (android.content.ActivityNotFoundException e) {
        }
        DealershipApplication.showSnackBar(getActivity(),root,"Successfully Saved");
    }

    /**
     * Opens this app's own details page in system settings, identified by a package URI built from
     * the activity's package name.
     */
    public void openAppSettings(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }
    /**
     * Clears all four error markers, captures the trimmed field values, and checks the phone
     * lengths only when both phone fields are non-empty. If either one is empty, it goes on with
     * no length checks. The action string picks the next step: "saveAndEmail" or
     * "sendToCollisionCenter"; any other value does nothing.
     */
    private void validation(String action) {
        tiWitness1NameError.setErrorEnabled(false);
        tiWitness1PhoneError.setErrorEnabled(false);
        tiWitness2NameError.setErrorEnabled(false);
        tiWitness2PhoneError.setErrorEnabled(false);

        witness1NameValue = etWitness1Name.getText().toString().trim();
        witness1PhoneValue = etWitness1Phone.getText().toString().trim();
        witness2NameValue = etWitness2Name.getText().toString().trim();
        witness2PhoneValue = etWitness2Phone.getText().toString().trim();
        notesValue = notes.getText().toString().trim();

        if (!TextUtils.isEmpty(witness1PhoneValue.trim()) && !TextUtils.isEmpty(witness2PhoneValue.trim())) {
            // Bounds come from string resources parsed as int, and the length counts the dashes
            // the watchers insert, so "612-555-1234" is 12 characters. Witness 1 is checked first,
            // so when both are out of range only its error is shown.
            if (witness1PhoneValue.length() >= Integer.parseInt(getResources().getString(R.string.min_phone_num_size)) && witness1PhoneValue.length() <= Integer.parseInt(getResources().getString(R.string.max_phone_num_size))) {
                if (witness2PhoneValue.length() >= Integer.parseInt(getResources().getString(R.string.min_phone_num_size)) && witness2PhoneValue.length() <= Integer.parseInt(getResources().getString(R.string.max_phone_num_size))) {
                    if (action.equals("saveAndEmail")) {
                        sendEmail();
                    } else if (action.equals("sendToCollisionCenter")) {
                        updateAdditionalInfo();
                    }
                } else {
                    tiWitness2PhoneError.setErrorEnabled(true);
                    tiWitness2PhoneError.setError("Witness 2 phone no #");
                    tiWitness2PhoneError.requestFocus();
                }
            } else {
                tiWitness1PhoneError.setErrorEnabled(true);
                tiWitness1PhoneError.setError("Witness 1 phone no #");
                tiWitness1PhoneError.requestFocus();
            }
        } else {
            if (action.equals("saveAndEmail")) {
                sendEmail();
            } else if (action.equals("sendToCollisionCenter")) {
                updateAdditionalInfo();
            }
        }

    }


    /**
     * Sends the witness fields to the server as a GET request, with the URL-encoded JSON in the
     * query string. The values come from validation(), which runs just before this.
     */
    private void updateAdditionalInfo() {
        // Sends the witness values captured by validation together with the record id and user id;
        // the two collision-number entries are fixed literals sent exactly as written.
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("userId", userId);
            paramObject.put("webservice", "submitAddnlInfo");
            paramObject.put("CollisionID", idValue);
            paramObject.put("CollisionNo", "4");
            paramObject.put("PersonalProfileUserId", userId);
            paramObject.put("PersonalProfileCollisionNo", "12312");
            paramObject.put("CollisionWitness1Name", witness1NameValue);
            paramObject.put("CollisionWitness1Contact", witness1PhoneValue);
            paramObject.put("CollisionWitness2Name", witness2NameValue);
            paramObject.put("CollisionWitness2Contact", witness2PhoneValue);
            paramObject.put("CollisionNotes", notesValue);



            // Uri.encode percent-encodes the whole JSON text for the query string; the space
            // replacement that follows can then change only the unencoded parts of the URL, such
            // as the database name.
            String jsonValue = paramObject.toString();

            DealershipApplication application = (DealershipApplication) ((Activity) getContext()).getApplication();
            String strUrl = "https://uat.api-host.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() +
                    "&json=" + Uri.encode(jsonValue);
            strUrl = strUrl.replaceAll(" ", "%20");
            Log.i("URl :: ", strUrl);
            GsonRequest<ProfileResponse> gsonRequest = new GsonRequest<ProfileResponse>(
                    Request.Method.GET, strUrl, ProfileResponse.class, null, new Response.Listener<ProfileResponse>() {
                @Override
                public void onResponse(ProfileResponse response) {

                    Log.i("Response ", "Success ");
                    // The dialog is dismissed before the isAdded check, so it closes even when the
                    // fragment has already left the screen.
                    progress.dismissProgress(pDialog);
                    // The user may have left the form before the answer came.
                    if (!isAdded()) {
                        return;
                    }
                    // A result code of 0 counts as success, and only then are the email and the
                    // success snackbar shown; any other code just closes the dialog. sendEmail
                    // already saves to the database, so the following call writes the same values
                    // again.
                    if (response.getResultCode() == 0) {

                        sendEmail();
                        storeAdditionInfoToLocalDb();
                        DealershipApplication.showSnackBar(getActivity(),root,"Successfully Sent the Collision Report to Collision Center");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismissProgress(pDialog);
                    if (!isAdded()) {
                        return;
                    }
                    Log.i("Additional response", "error");
                    if (error != null) {
                        DealershipApplication.showSnackBar(mContext,root,"We Are Unable to Process Your Request At This Time. Please Try Again Later.");
                    }

                }
            }, null);
            // The dialog is shown just before the request is queued, under a tag, so each of the
            // two callbacks has a dialog to dismiss.
            pDialog = progress.showProgress();
            DealershipApplication.getInstance().addToRequestQueue(gsonRequest, "additional_category");

        } catch (JSONException e) {
            Log.i("", "Addition page Exception : " + e);
        }
    }


    /**
     * Loads the record, overwrites its five witness and notes fields with the values captured by
     * validation, and then updates the row with the id set explicitly, or inserts a new row when
     * the id is -1.
     */
    private void storeAdditionInfoToLocalDb() {
        DBAccident accidentDetail = databaseManager.getAccidentById(idValue);

        accidentDetail.setCollision_witness_1_name(witness1NameValue);
        accidentDetail.setCollision_witness_1_contact(witness1PhoneValue);
        accidentDetail.setCollision_witness_2_name(witness2NameValue);
        accidentDetail.setCollision_witness_2_contact(witness2PhoneValue);
        accidentDetail.setCollision_notes(notesValue);
        if (idValue != -1) {
            accidentDetail.setId(idValue);
            databaseManager.updateAccidentIfo(accidentDetail);
        } else
            databaseManager.insertAccidentInfo(accidentDetail);
    }



    /**
     * Removes a field's error marker when focus changes and the field holds text; an empty field
     * keeps its marker.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.witness_1_name:
                if (etWitness1Name.getText().length() > 0) {
                    tiWitness1NameError.setErrorEnabled(false);
                }

                break;
            case R.id.witness_1_phone:
                if (etWitness1Phone.getText().length() > 0) {
                    tiWitness1PhoneError.setErrorEnabled(false);
                }

                break;
            case R.id.witness_2_name:
                if (etWitness2Name.getText().length() > 0) {
                    tiWitness2NameError.setErrorEnabled(false);
                }

                break;
            case R.id.witness_2_phone:
                if (etWitness2Phone.getText().length() > 0) {
                    tiWitness2PhoneError.setErrorEnabled(false);
                }

                break;

        }

    }

    /**
     * Wraps text in an HTML font tag; ("Hi", "#ff0000") gives "<font color=#ff0000>Hi</font>".
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }
    /**
     * The same code is passed by both requestPermissions calls in callPermission and matched in
     * onRequestPermissionsResult.
     */
    private static final int CALL_PERMISSION_CODE = 205;
    public static final int MY_PERMISSIONS_REQUEST_CALL = 1221;
    /**
     * Name of the preferences file, and the key inside it, for the flag that records whether
     * CALL_PHONE has been requested before.
     */
    private static final String CALLPERMISSIONPREF="call_perission_pref";
    private static final String CALLPERMISSIONSTATUS="call_perission";
    private boolean callPermissionGranted;
    private SharedPreferences callPreferences;
    private static final int REQUEST_PHONE_CALL = 1;

    /**
     * Handles only the CALL_PHONE request code. A grant places the call right away; a denial or a
     * cancelled request does nothing, and the next tap goes through callPermission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CALL_PERMISSION_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callusmethod();

                }
                return;
            }
        }
    }

    /**
     * ACTION_CALL dials without further confirmation and requires CALL_PHONE; this code runs only
     * after the permission is granted. The number is the static contact number held by
     * HomeFragment.
     */
    void callusmethod(){

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + HomeFragment.appcontactno));
        startActivity(callIntent);
    }

}
