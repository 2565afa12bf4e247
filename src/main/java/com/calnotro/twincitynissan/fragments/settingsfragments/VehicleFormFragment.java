/*
 * Shows a form for adding a vehicle or editing a stored one: make, model, year, mileage, VIN,
 * comments, a transmission choice and a photo. onCreateView inflates the layout, checks storage
 * access and binds every widget in initViews. doFunctionalities then pre-fills the fields when a
 * DBVehicle was handed in through createInstance; with none set, the form starts empty for a new
 * vehicle. The photo button runs through a camera permission check, a chooser dialog, then a
 * camera or gallery activity, and the chosen file path comes back in onActivityResult. Submit
 * checks connectivity, reads and validates the fields, sends them to the web service as a GET
 * request, and on success writes the vehicle to the local database.
 */
package com.calnotro.twincitynissan.fragments.settingsfragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.CommonAdapter;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.listener.GetImageListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.GetImageRealpathFromGallery;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Context.MODE_PRIVATE;

/**
 * Widgets are bound only in initViews, so doFunctionalities and both click handlers depend on it
 * having run first.
 */
public class VehicleFormFragment extends Fragment implements View.OnClickListener {
    Toolbar toolbar;
    TextView title;
    Button home;

    Bundle arguments;
    TextView maketv, modeltv, yeartv, mileagetv, transmissiontv;

    private Progress progress;
    private EditText etMake;
    private EditText etModel;
    private EditText etYear;
    private EditText etMileage;
    private EditText etVin;
    private EditText etComments;
    ImageView imageView;

    private Button btSubmit;
    private Button btAddImage;

    private TextInputLayout makeLayout;
    private TextInputLayout modelLayout;
    private TextInputLayout yearLayout;
    private TextInputLayout mileageLayout;
    private TextInputLayout vinLayout;
    private TextInputLayout commentsLayout;
    private Activity activity;
    private Spinner spTransmission;

    private View rootView;


    private Dialog pDialog;
    private Context mContextVehicle;
    private IDatabaseManager databaseManager;

    private int userId;
    /**
     * Null means the form adds a new vehicle; non-null means it edits this stored one, and that
     * choice splits doFunctionalities and setVehicle.
     */
    private DBVehicle vehicleInfo = null;

    private CommonAdapter commonAdapter;

    private String makeText;
    private String modelText;
    private String yearText;
    private String mileageText;
    private String vinText;
    private String commentsText;
    private String userChoosenTask;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult: 0 for
     * the camera capture, 1 for the gallery pick.
     */
    private int requestCamera = 0, selectFile = 1;
    /**
     * File path of the last picked or captured image; setVehicle stores it with a newly inserted
     * vehicle, so it stays null if no photo was chosen.
     */
    private String path;
    String picturePath;
    List<String> spinnerArray;
    GetImageListener getImageListener;
    RelativeLayout profileRoot;
    GetImageRealpathFromGallery getImageRealpathFromGallery = new GetImageRealpathFromGallery();
    static final Integer WRITE_EXST = 17;

    static final Integer READ_EXST = 18;
    static int vehicleListPosition = 0;
    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult to reopen the
     * photo dialog once access is granted.
     */
    private static final int VIN_PER = 25;
    static VehicleFormFragment lastInstance;
    /**
     * Preferences file "camera_perission_pref", holding the "storage_perission" and
     * "camera_perission" flags that record a request was already made once.
     */
    private SharedPreferences VinPreferences;

    /**
     * Set true only when the camera permission was already held at the moment the photo button was
     * tapped.
     */
    private boolean vinPermissionGranted;

    /**
     * Stores the new fragment in the static lastInstance and sets the static vehicleListPosition
     * one past the given index (Position 0 gives 1). Both are shared across instances, so each
     * call overwrites what the last one set.
     */
    public static Fragment createInstance(DBVehicle vehicleInfo, int Position, Bundle arguments){
        lastInstance = new VehicleFormFragment();
        lastInstance.setVehicleInfo(vehicleInfo);
        lastInstance.setArguments(arguments);
        vehicleListPosition = Position+1;
        return lastInstance;
    }

    /**
     * Builds a form in add mode with no vehicle attached, and leaves the static lastInstance and
     * vehicleListPosition as they were.
     */
    public static Fragment createInstance() {
        return new VehicleFormFragment();
    }

    private void setVehicleInfo(DBVehicle vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached to the container here; returning it from onCreateView lets the
        // fragment machinery attach it.
        rootView = inflater.inflate(R.layout.vehicle_profile_form, container, false);
        activity = getActivity();

        // The application context is used for the database and preference helpers, so they do not
        // hold on to this activity.
        mContextVehicle = activity.getApplicationContext();
        databaseManager = DatabaseManager.getInstance(mContextVehicle);
        getImageListener = getImageRealpathFromGallery;

        // On API 23 and up, storage access is checked before the screen is built. Without it, the
        // user is asked when a rationale applies or it was never asked before, and is otherwise
        // sent to the app's settings page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        READ_EXTERNAL_STORAGE)
                        || !activity.getSharedPreferences("camera_perission_pref", MODE_PRIVATE).getBoolean("storage_perission", false)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{READ_EXTERNAL_STORAGE,
                                    WRITE_EXTERNAL_STORAGE}, 1);
                    // Recording the request means a later denial with no rationale sends the user
                    // to the settings page instead of asking again.
                    activity.getSharedPreferences("camera_perission_pref", MODE_PRIVATE).edit().putBoolean("storage_perission", true).apply();

                }else {
                    openAppSettings();

                    Toast.makeText(activity, "Storage permission denied. Please provide the permission Manually!", Toast.LENGTH_SHORT).show();
                }
            }else {
                initViews();
            }
        } else {
            initViews();
        }
        initViews();
        // toolbar, title and home are looked up in the activity's own layout by initViews, not in
        // this fragment's view.
        toolbar.setVisibility(View.VISIBLE);
        title.setText("Vehicle Info");
        home.setVisibility(View.VISIBLE);
        DealershipApplication.firebaseAnalytics(activity, "New Vehicle Screen");
        doFunctionalities();
        return rootView;
    }

    private void doFunctionalities() {
        if (vehicleInfo != null) {
            // In edit mode the title number comes from the static
            // VehicleProfileFragment.vehicleId, not from vehicleInfo itself.
            getActivity().setTitle(getResources().getString(R.string.vehicle) + " #" +VehicleProfileFragment.vehicleId);
        } else {
            getActivity().setTitle(getResources().getString(R.string.add_vehicle));
        }
        profileRoot = (RelativeLayout) rootView.findViewById(R.id.vehicleRootLayout);
        //fetching mileage
        String formattedMileage = "";
        if (vehicleInfo != null) {
            // The stored mileage must be non-null and contain only digits and commas, or contains
            // and parseLong below throw. Commas are removed before parsing, so "12,5000" becomes
            // "125000".
            String mileage = vehicleInfo.getVehicle_profile_mileage();
            if (mileage.contains(",")) {
                mileage = mileage.replaceAll(",", "");
            }
            // The pattern groups digits in threes: 125000 is shown as "125,000", and 1234567 as
            // "1,234,567".
            DecimalFormat formatter = new DecimalFormat("##,###");
            formattedMileage = formatter.format(Long.parseLong(mileage));
        }

        etMake.setText(vehicleInfo != null ? vehicleInfo.getVehicle_profile_make() : "");
        etModel.setText(vehicleInfo != null ? vehicleInfo.getVehicle_profile_model() : "");
        etYear.setText(vehicleInfo != null ? vehicleInfo.getVehicle_profile_year() : "");
        etMileage.setText(vehicleInfo == null ? "" : formattedMileage);
        etVin.setText(vehicleInfo != null ? vehicleInfo.getVehicle_profile_vin() : "");
        etComments.setText(vehicleInfo != null ? vehicleInfo.getVehicle_profile_comments() : "");
        if (vehicleInfo != null) {
            // Selects the spinner entry whose label matches the stored transmission, ignoring
            // case.
            getIndex(spTransmission, vehicleInfo.getVehicle_profile_transmission());
            // The image file is decoded on the main thread. If it can no longer be decoded,
            // BitmapFactory returns null and the view shows no image.
            if (vehicleInfo.getVehicle_image() != null) {
                File f = new File(vehicleInfo.getVehicle_image());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
                btAddImage.setText(getResources().getString(R.string.replace_image));
            }
        }

        // Defaults to 0 when no user id is stored; the value is sent with the request and saved
        // with the local row.
        userId = SharedDataUtils.getPreferences(mContextVehicle, "user_id", 0);
        // Created here because storeVehicleDatas and its callbacks show and dismiss the progress
        // dialog through it.
        progress = new Progress(activity);
    }

    /**
     * Returns the position of the first item whose text equals myString ignoring case, and selects
     * it on spTransmission. With no match it returns 1 and the selection stays as it was.
     * Positions follow spinnerArray, so a match on the manual label gives 1.
     */
    public int getIndex(Spinner spinner, String myString) {
        int index = 1;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                spTransmission.setSelection(i);
                break;
            }
        }
        return index;
    }

    private void initViews() {
        // The same preferences file that onCreateView uses for its storage flag, so both paths
        // share "storage_perission".
        VinPreferences = getContext().getSharedPreferences("camera_perission_pref",MODE_PRIVATE);
        toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        title = (TextView)getActivity().findViewById(R.id.headerText);
        home = (Button)getActivity().findViewById(R.id.home);
        etMake = (EditText) rootView.findViewById(R.id.make);
        etModel = (EditText) rootView.findViewById(R.id.model);
        etYear = (EditText) rootView.findViewById(R.id.year);
        etMileage = (EditText) rootView.findViewById(R.id.mileage);
        etVin = (EditText) rootView.findViewById(R.id.vin);
        etComments = (EditText) rootView.findViewById(R.id.additional);
        // Comments is the last field, so its keyboard action is Done rather than Next.
        etComments.setImeOptions(EditorInfo.IME_ACTION_DONE);

        imageView = (ImageView) rootView.findViewById(R.id.image);

        btSubmit = (Button) rootView.findViewById(R.id.submit);
        btAddImage = (Button) rootView.findViewById(R.id.addImage);

        makeLayout = (TextInputLayout) rootView.findViewById(R.id.make_layout);
        modelLayout = (TextInputLayout) rootView.findViewById(R.id.model_layout);
        yearLayout = (TextInputLayout) rootView.findViewById(R.id.year_layout);
        mileageLayout = (TextInputLayout) rootView.findViewById(R.id.mileage_layout);
        vinLayout = (TextInputLayout) rootView.findViewById(R.id.vin_layout);
        commentsLayout = (TextInputLayout) rootView.findViewById(R.id.additional_layout);
        spTransmission = (Spinner) rootView.findViewById(R.id.trans);
        // Order fixes the positions: automatic 0, manual 1, both 2. The selected label text is
        // both what is sent to the server and what is saved locally.
        spinnerArray = new ArrayList<String>();
        spinnerArray.add(getResources().getString(R.string.automatic));
        spinnerArray.add(getResources().getString(R.string.manual));
        spinnerArray.add(getResources().getString(R.string.both));
        commonAdapter = new CommonAdapter(getActivity(), R.layout.inventory_make, spinnerArray);
        spTransmission.setAdapter(commonAdapter);
        btSubmit.setOnClickListener(this);
        btAddImage.setOnClickListener(this);
        arguments = getArguments();
    }

    @Override
    public void onClick(View v) {
        // Submit starts the save path and Add Image starts the permission and photo path; any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.submit:
                callCreateVehicle();

                break;

            case R.id.addImage:
                checksCameraPermission();
                break;
        }
    }
    private void callCreateVehicle() {
        // When offline only a snackbar is shown, and no field is read or checked.
        boolean internet = DealershipApplication.isConnection(mContextVehicle);
        if (internet) {
            createVehicle();
        } else {
            DealershipApplication.showSnackBar(mContextVehicle, profileRoot, getActivity().getResources().getString(R.string.no_internet));
        }
    }
    private void selectImage() {
        // Three choices: take a photo, pick from the library, or cancel.
        final CharSequence[] itemsVehicleForm = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_library), getResources().getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Add Photo!");
        builder.setItems(itemsVehicleForm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The tapped item is identified by comparing its label with the resource strings,
                // not by its position.
                if (itemsVehicleForm[item].equals(getResources().getString(R.string.take_photo))) {

                    // Remembered so chooseMedia can resume the same choice after a permission
                    // result arrives.
                    userChoosenTask = getResources().getString(R.string.take_photo);
                    // The camera branch does no storage check of its own; checksCameraPermission
                    // has already made sure of camera access before this dialog opens.
                    cameraIntentVehileForm();

                } else if (itemsVehicleForm[item].equals(getResources().getString(R.string.choose_library))) {
                    userChoosenTask = getResources().getString(R.string.choose_library);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    READ_EXTERNAL_STORAGE)
                                    || !VinPreferences.getBoolean("storage_perission", false)) {
                                // Asked through the fragment, so the answer comes back to this
                                // fragment's onRequestPermissionsResult under MY_REQUEST_CODE.
                                requestPermissions(new String[]{READ_EXTERNAL_STORAGE,
                                                WRITE_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                                // Marks that the request was made, so a later refusal with no
                                // rationale leads to openAppSettings.
                                VinPreferences.edit().putBoolean("storage_perission", true).apply();

                            }else {
                                openAppSettings();

                                Toast.makeText(activity, "Gallery Access permission denied. Please provide the permission Manually!", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            galleryIntentVehicleForm();
                        }
                    }else {
                        galleryIntentVehicleForm();
                    }
                } else if (itemsVehicleForm[item].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Handles three cases. If the camera permission is held, the photo dialog opens at once. If
     * Android advises a rationale, the permission is asked again. Otherwise the "camera_perission"
     * flag decides: when set, the settings page opens; when not set, the first request is made and
     * the flag is saved.
     */
    public void checksCameraPermission() {
        if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        VIN_PER);
            }
            else {
                if (VinPreferences.getBoolean("camera_perission", false)) {
                    openAppSettings();
                    Toast.makeText(activity, "Camera permission is disabled.Please enable it manually !!!", Toast.LENGTH_SHORT).show();
                }
                else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            VIN_PER);
                    SharedPreferences.Editor permissionStatusEditor = VinPreferences.edit();
                    permissionStatusEditor.putBoolean("camera_perission", true);
                    permissionStatusEditor.apply();
                }
            }
        } else {
            vinPermissionGranted = true;
            selectImage();
        }
    }
    /**
     * Request code for the storage request made from the library choice in selectImage.
     */
    private static final int MY_REQUEST_CODE = 2345;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Requests made through this fragment report back here: the storage request of "Choose
        // from Library" under MY_REQUEST_CODE, the camera request under VIN_PER.
        if (requestCode == MY_REQUEST_CODE) {
            // chooseMedia checks the grant result itself and resumes whatever userChoosenTask
            // records.
            chooseMedia(grantResults);
        } else if (requestCode == VIN_PER && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            selectImage();
        }
    }

    private void cameraIntentVehileForm() {
        // No output location is passed, so the camera app returns its result in the Intent handed
        // to onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, requestCamera);
    }

    private void galleryIntentVehicleForm() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Wrapped in a chooser titled "Select File"; the result comes back under selectFile.
        startActivityForResult(Intent.createChooser(intent, "Select File"), selectFile);

    }
    /**
     * An empty grant array or a refusal only shows a toast. A grant restarts the camera or gallery
     * flow that userChoosenTask names.
     */
    private void chooseMedia(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (userChoosenTask.equals(getResources().getString(R.string.take_photo)))
                cameraIntentVehileForm();
            else if (userChoosenTask.equals(getResources().getString(R.string.choose_library)))
                galleryIntentVehicleForm();
        } else {
            Toast.makeText(activity, "You did not allow camera usage :(", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == selectFile)
                onSelectFromGalleryResult(resultCode, data);
            else if (requestCode == requestCamera)
                onCaptureImageResult(data);
        }
    }

    public void onSelectFromGalleryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Asks MediaStore for its DATA column, which holds the file system path behind the
            // content Uri.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
            // A pick without a row or without a file path is ignored like a cancelled one.
            if (c == null) {
                return;
            }
            if (!c.moveToFirst() || c.isNull(c.getColumnIndex(filePath[0]))) {
                c.close();
                return;
            }
            int columnIndex = c.getColumnIndex(filePath[0]);
            path = c.getString(columnIndex);
            c.close();
            Picasso.with(getActivity()).load(new File(path)).into(imageView);
            // Also stored in the application, where setVehicle reads it when updating an existing
            // vehicle.
            DealershipApplication.setvehiclepath(path);
            setImageViews(path);
        }
    }

    /**
     * Loads the file into imageView through Picasso and logs the path.
     */
    private void setImageViews(String picturePath) {
        Log.i("Image Path", picturePath);
        Picasso.with(getActivity()).load(new File(picturePath)).into(imageView);

    }

    private void onCaptureImageResult(Intent data) {
        // getImageListener is the GetImageRealpathFromGallery helper set up in onCreateView; it
        // turns the camera result into a file path.
        path = getImageListener.onCaptureImageRealPath(mContextVehicle, data);
        DealershipApplication.setvehiclepath(path);
        setImageViews(path);
    }
    private void createVehicle() {
        // Clears errors left by an earlier attempt, so only the field failing this time is marked.
        makeLayout.setErrorEnabled(false);
        modelLayout.setErrorEnabled(false);
        yearLayout.setErrorEnabled(false);
        mileageLayout.setErrorEnabled(false);
        vinLayout.setErrorEnabled(false);
        commentsLayout.setErrorEnabled(false);

        // Values are kept in fields because storeVehicleDatas and, later, setVehicle read them
        // after the network call finishes.
        makeText = etMake.getText().toString().trim();
        modelText = etModel.getText().toString().trim();
        yearText = etYear.getText().toString().trim();
        mileageText = etMileage.getText().toString().trim();
        vinText = etVin.getText().toString().trim();
        commentsText = etComments.getText().toString().trim();

        showErrorMessage();
    }
    /**
     * Checks make, model, year and mileage in that order. The first one that is empty after
     * trimming gets an error and focus, and nothing is sent. VIN and comments may be left empty.
     */
    private void showErrorMessage() {
        Calendar calendar = Calendar.getInstance();
        // The current calendar year, read only inside the year branch.
        int year = calendar.get(Calendar.YEAR);

        if (TextUtils.isEmpty(makeText.trim())) {
            makeLayout.setErrorEnabled(true);
            makeLayout.setError(getResources().getString(R.string.make));
            makeLayout.requestFocus();
        } else if (TextUtils.isEmpty(modelText.trim())) {
            modelLayout.setErrorEnabled(true);
            modelLayout.setError(getResources().getString(R.string.model));
            modelLayout.requestFocus();
        } else if (TextUtils.isEmpty(yearText.trim())) {
            // This branch is reached only when the year field is empty, and a filled year goes
            // straight on to the mileage check.
            if (TextUtils.isEmpty(yearText.trim()) || ((Integer.parseInt(yearText) > year) && (Integer.parseInt(yearText) < 9001))) {
                yearLayout.setErrorEnabled(true);
                yearLayout.setError(getResources().getString(R.string.yearerror));
                yearLayout.requestFocus();
            }
        } else if (TextUtils.isEmpty(mileageText.trim())) {
            mileageLayout.setErrorEnabled(true);
            mileageLayout.setError(getResources().getString(R.string.mileageerror));
            mileageLayout.requestFocus();
        } else {
            storeVehicleDatas();
        }
    }
    /**
     * Puts the form values and the service name into a JSON object and sends it URL-encoded as the
     * json query parameter of a GET request, together with the database name from
     * DealershipApplication.
     */
    private void storeVehicleDatas() {

        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("webservice", "SubmitVehicleProfile");
            jsonRequest.put("userId", userId);
            jsonRequest.put("make", makeText);
            jsonRequest.put("model", modelText);
            jsonRequest.put("year", yearText);
            // The transmission is sent as the spinner's label text, not as a position.
            jsonRequest.put("transmission", spTransmission.getSelectedItem().toString());
            // Sent as typed; a pre-filled mileage such as "125,000" still carries its commas
            // unless the user edits it.
            jsonRequest.put("mileage", mileageText);
            jsonRequest.put("VIN", vinText);
            jsonRequest.put("comments", commentsText);

            DealershipApplication bmoApplication = (DealershipApplication) getActivity().getApplication();
            String dealerShipAppURL = "https://api.dealership.example/api/WebserviceMasterController.php"
                    + "?db_name=" + DealershipApplication.getAPIDatabaseName()
                    + "&json=" + Uri.encode(jsonRequest.toString());
            // Uri.encode already turns the JSON's spaces into %20, so this replace only affects
            // spaces from the database name.
            dealerShipAppURL = dealerShipAppURL.replaceAll(" ", "%20");
            // The response body is parsed by GsonRequest into a ProfileResponse.
            GsonRequest<ProfileResponse> profileResponseGsonRequest = new GsonRequest<ProfileResponse>(
                    Request.Method.GET,
                    dealerShipAppURL,
                    ProfileResponse.class, null, new Response.Listener<ProfileResponse>() {
                @Override
                public void onResponse(ProfileResponse response) {
                    // A result code of 0 means the server saved the vehicle; any other code shows
                    // a generic failure snackbar.
                    if (response.getResultCode() == 0) {
                        // The local database is written before the isAdded check, so the row is
                        // saved even if the fragment was detached meanwhile.
                        setVehicle(response.getVehicleId());
                        progress.dismissProgress(pDialog);
                        // Once detached, getActivity gives null, so the UI steps below are
                        // skipped.
                        if (!isAdded()) {
                            return;
                        }
                        DealershipApplication.showSnackBar(mContextVehicle, profileRoot, "Vehicle Profile Saved Successfully");
                        // Leaves the form through back navigation once the save has succeeded.
                        getActivity().onBackPressed();
                    } else {
                        progress.dismissProgress(pDialog);
                        if (!isAdded()) {
                            return;
                        }
                        DealershipApplication.showSnackBar(mContextVehicle, profileRoot, "We Are Unable to Process Your Request At This Time. Please Try Again Later.");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The progress dialog is dismissed before the isAdded check, so it closes even
                    // when the fragment is gone.
                    progress.dismissProgress(pDialog);
                    Log.i("response vehicle", "error");
                    if (!isAdded()) {
                        return;
                    }
                    if (error != null) {
                        DealershipApplication.showSnackBar(mContextVehicle, profileRoot, "We Are Unable to Process Your Request At This Time. Please Try Again Later.");
                    }
                }
            }, null);
            // Shown just before queueing. Volley delivers its callbacks on the main thread, so
            // pDialog is set before either callback can dismiss it.
            pDialog =  progress.showProgress();
            DealershipApplication.getInstance().addToRequestQueue(profileResponseGsonRequest, "deals_category");
        } catch (JSONException e) {
            Log.i("", "Vehicle from json exception " + e);
        }
    }
    /**
     * In edit mode it keeps the existing row id and takes the image path held by
     * DealershipApplication. In add mode it uses the id returned by the server, vId, and the
     * fragment's own path. Both take the text fields saved by createVehicle.
     */
    public void setVehicle(int vId) {
        if (vehicleInfo != null) {
            DBVehicle dbVehicle =
                    new DBVehicle(vehicleInfo.getId(), String.valueOf(userId), makeText, modelText, yearText, spTransmission.getSelectedItem().toString(), mileageText, commentsText, vinText, "", DealershipApplication.getvehiclepath());
            databaseManager.updateVehicle(dbVehicle);

        } else {
            DBVehicle dbVehicle =
                    new DBVehicle(Long.valueOf(vId), String.valueOf(userId), makeText, modelText, yearText, spTransmission.getSelectedItem().toString(), mileageText, commentsText, vinText, "", path);
            databaseManager.insertVehicle(dbVehicle);
        }
    }

    /**
     * Opens the system details page for this app's package, where the user can grant permissions
     * by hand. The new-task flag starts it as a separate task.
     */
    public void openAppSettings(){
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
    /**
     * Wraps text in an HTML font tag, for example ("Hi", "#FF0000") gives "<font
     * color=#FF0000>Hi</font>".
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }
}
