/*
 * Shows a vehicle form that either adds a new vehicle or edits the one passed to createInstance,
 * lets the user attach a photo from the camera or gallery, and sends the data to a web service.
 * onCreateView inflates the layout, binds the views in initViews and fills the fields in
 * doFunctionalities. Submit runs callCreateVehicle, createVehicle, showErrorMessage and
 * storeVehicleDatas in that order. The entered texts are copied into string fields before
 * validation and read again when the network answer arrives, when setVehicle inserts or updates
 * the local vehicle row. A successful save replaces this screen with the collision info fragment.
 */
package com.calnotro.twincitynissan.fragments.settingsfragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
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
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.fragments.toolsfragments.CollisionIfoFragment;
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

/**
 * Add / Edit Vehicle..
 */

public class CollisionReportVehicleform extends Fragment implements View.OnClickListener {

    static final Integer WRITE_EXST = 17;
    static final Integer READ_EXST = 18;
    TextView title;
    Toolbar toolbar;

    private View rootView;
    private EditText etMake, etModel, etYear, etMileage, etVin, etComments;
    private Spinner spTransmission;
    private TextInputLayout makeLayout, modelLayout, yearLayout, mileageLayout, vinLayout, commentsLayout;
    private Button btSubmit, btAddImage;
    List<String> spinnerArray;
    private Dialog pDialog;
    private CommonAdapter commonAdapter;
    private IDatabaseManager databaseManager;
    RelativeLayout profileRoot;

    /**
     * Request code for the camera permission; onRequestPermissionsResult acts only when it sees
     * this value.
     */
    private static final int MY_REQUEST_CODE = 2345;
    /**
     * Snapshots of the trimmed inputs taken by createVehicle, so the response callback later
     * stores what was submitted even if the fields have since changed; path holds the last picked
     * or captured image file.
     */
    private String makeText, modelText, yearText, mileageText, vinText, commentsText, path;

    private Activity activity;
    Button home;
    ImageView imageView;

    GetImageListener getImageListener;
    GetImageRealpathFromGallery getImageRealpathFromGallery = new GetImageRealpathFromGallery();
    private String userChoosenTask;
    private Progress progress;
    private int userId;

    /**
     * Null means the form adds a new vehicle; non-null switches the title, prefills the fields and
     * makes setVehicle update rather than insert.
     */
    private DBVehicle vehicleInfo = null;


    /**
     * Static, so it holds only the most recent instance built by the three-argument
     * createInstance.
     */
    static CollisionReportVehicleform lastInstance;
    private Context mContextVehicle;
    /**
     * Activity request codes for the two image sources; onActivityResult tells camera (0) from
     * gallery (1) by them.
     */
    private int requestCamera = 0;
    private int selectFile = 1;
    TextView maketv, modeltv, yeartv, transmissiontv, mileagetv;
    /**
     * Static and shared by every instance; createInstance stores the list position plus one, so
     * position 0 becomes 1.
     */
    static int vehicleListPosition = 0;
    Bundle arguments;

    /**
     * Builds the edit form: the vehicle, the arguments and the shifted list position are set
     * before the fragment is attached, so onCreateView already sees vehicleInfo.
     */
    public static Fragment createInstance(DBVehicle vehicleInfo, int position, Bundle arguments) {
        lastInstance = new CollisionReportVehicleform();
        lastInstance.setVehicleInfo(vehicleInfo);
        lastInstance.setArguments(arguments);
        vehicleListPosition = position + 1;
        return lastInstance;
    }

    /**
     * Builds the add form; vehicleInfo stays null and no arguments are set.
     */
    public static Fragment createInstance() {
        return new CollisionReportVehicleform();
    }


    private void setVehicleInfo(DBVehicle vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before the toolbar is shown below, because toolbar and title are
        // looked up there from the activity's layout, not from this fragment's view.
        rootView = inflater.inflate(R.layout.vehicle_profile_form, container, false);
        activity = getActivity();
        mContextVehicle = activity.getApplicationContext();

        databaseManager = DatabaseManager.getInstance(activity.getApplicationContext());
        // The gallery helper object serves as the GetImageListener that turns picked or captured
        // images into file paths.
        getImageListener = getImageRealpathFromGallery;
        initViews();
        toolbar.setVisibility(View.VISIBLE);
        title.setText("Vehicle Info");
        home = toolbar.findViewById(R.id.home);
        DealershipApplication.firebaseAnalytics(activity, "New Vehicle Screen");
        doFunctionalities();
        return rootView;
    }



    /**
     * Fills the form from vehicleInfo in edit mode, or leaves the fields empty in add mode, then
     * loads the user id and creates the Progress helper that storeVehicleDatas needs before any
     * submit.
     */
    private void doFunctionalities() {
        if (vehicleInfo != null) {
            // The title number comes from the static VehicleProfileFragment.vehicleId, not from
            // vehicleInfo.
            getActivity().setTitle(getResources().getString(R.string.vehicle) + " #" + VehicleProfileFragment.vehicleId);
        } else {
            getActivity().setTitle(getResources().getString(R.string.add_vehicle));
        }
        profileRoot = rootView.findViewById(R.id.vehicleRootLayout);
        String mileage = "";
        if (vehicleInfo != null) {
            // Normalises mileage for display: commas are removed, then the number is regrouped,
            // e.g. "45000" or "45,000" becomes "45,000". The value must parse as a whole number
            // once the commas are gone, or Long.parseLong throws.
            mileage = vehicleInfo.getVehicle_profile_mileage();
            if (mileage.contains(",")) {
                mileage = mileage.replaceAll(",", "");
            }
            DecimalFormat myFormatter = new DecimalFormat("##,###");
            mileage = myFormatter.format(Long.parseLong(mileage));

        }

        etMake.setText(vehicleInfo != null ? vehicleInfo.getVehicle_profile_make() : "");
        etModel.setText(vehicleInfo != null ? vehicleInfo.getVehicle_profile_model() : "");
        etYear.setText(vehicleInfo != null ? vehicleInfo.getVehicle_profile_year() : "");
        etMileage.setText(vehicleInfo == null ? "" : mileage);
        etVin.setText(vehicleInfo != null ? vehicleInfo.getVehicle_profile_vin() : "");
        etComments.setText(vehicleInfo != null ? vehicleInfo.getVehicle_profile_comments() : "");

        if (vehicleInfo != null) {
            // The return value is not needed here; getIndex selects the matching transmission on
            // the spinner itself.
            getIndex(spTransmission, vehicleInfo.getVehicle_profile_transmission());
            // A stored image path is decoded straight from the file system and the add button is
            // relabelled for replacing.
            if (vehicleInfo.getVehicle_image() != null) {
                File imageFile = new File(vehicleInfo.getVehicle_image());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                btAddImage.setText(getResources().getString(R.string.replace_image));
            }

        }

        // Falls back to 0 when no user id has been saved in preferences.
        userId = SharedDataUtils.getPreferences(mContextVehicle, "user_id", 0);
        progress = new Progress(activity);

    }

    /**
     * Compares each spinner entry with myString ignoring case and selects the first match; with no
     * match, or a null string, it returns 0 and leaves the selection as it was.
     */
    public int getIndex(Spinner spinner, String myString) {
        int index = 0;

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
        toolbar = getActivity().findViewById(R.id.toolbar);
        title = getActivity().findViewById(R.id.headerText);
        etMake = (EditText) rootView.findViewById(R.id.make);
        etModel = (EditText) rootView.findViewById(R.id.model);
        etYear = (EditText) rootView.findViewById(R.id.year);
        etMileage = (EditText) rootView.findViewById(R.id.mileage);
        etVin = (EditText) rootView.findViewById(R.id.vin);
        etComments = (EditText) rootView.findViewById(R.id.additional);
        // The Done action on the keyboard marks comments as the last field.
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

        // The three transmission labels come from string resources, so their order sets the
        // spinner positions that getIndex searches.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addImage:
                selectImage();
                break;

            case R.id.submit:
                callCreateVehicle();
                break;

            default:
                break;
        }

    }

    /**
     * Validation and the request run only with a network connection; otherwise a snackbar reports
     * no internet and nothing is sent.
     */
    private void callCreateVehicle() {
        if (DealershipApplication.isConnection(mContextVehicle)) {
            createVehicle();
        } else {
            DealershipApplication.showSnackBar(mContextVehicle, profileRoot, getActivity().getResources().getString(R.string.no_internet));
        }
    }


    /**
     * Offers camera, gallery or cancel, and records the choice in userChoosenTask so chooseMedia
     * can resume the right action after a permission prompt.
     */
    private void selectImage() {
        final CharSequence[] items = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_library),
                getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their displayed text, so the comparisons must use the
                // same string resources as the items array.
                if (items[item].equals(getResources().getString(R.string.take_photo))) {
                    userChoosenTask = getResources().getString(R.string.take_photo);
                    checksCameraPermission();
                } else if (items[item].equals(getResources().getString(R.string.choose_library))) {

                    userChoosenTask = getResources().getString(R.string.choose_library);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // The permission is requested when the platform says a rationale should
                            // be shown, or when it was never asked (no "storage_perission" flag yet).
                            // Otherwise the app settings page is opened so the user can grant it by
                            // hand.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            } else if (SharedDataUtils.getPreferences(mContextVehicle, "storage_perission", false)) {
                                openAppSettings();
                                Toast.makeText(activity, "Gallery Access permission denied. Please provide the permission Manually!", Toast.LENGTH_SHORT).show();
                            } else {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                SharedDataUtils.savePreferences(mContextVehicle, "storage_perission", true);
                            }
                        } else {
                            galleryIntentVehicleForm();
                        }
                    } else {
                        galleryIntentVehicleForm();
                    }
                } else if (items[item].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * On Android 6.0 and later the camera opens only once the CAMERA permission is held; below
     * that the permission is granted at install time and the camera opens at once.
     */
    public void checksCameraPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Log.d("MyApp1", "SDK >= 23");
            if (mContextVehicle.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Same three-way choice as the gallery branch, here keyed on the
                // "camera_perission" flag and MY_REQUEST_CODE.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE);
                } else if (SharedDataUtils.getPreferences(mContextVehicle, "camera_perission", false)) {
                    openAppSettings();
                    Toast.makeText(getActivity(), "Permission Denied!. Please provide the Camera access permission manually", Toast.LENGTH_SHORT).show();
                } else {
                    // Never asked yet (no rationale is due before the first request): ask the same way.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE);
                    SharedDataUtils.savePreferences(mContextVehicle, "camera_perission", true);
                }
            } else {
                Log.d("MyApp3", "Permission granted: taking pic");
                cameraIntentVehileForm();
            }
        } else {
            Log.d("MyApp4", "Android < 6.0");
            cameraIntentVehileForm();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_REQUEST_CODE) {
            chooseMedia(grantResults);
        }
    }

    private void cameraIntentVehileForm() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, requestCamera);
    }

    private void galleryIntentVehicleForm() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, "Select File"), selectFile);
    }

    /**
     * Reopens the action the user picked once the first requested permission is granted; an empty
     * result array, as when the prompt is interrupted, counts as denied.
     */
    private void chooseMedia(int[] grantResults) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (userChoosenTask.equals(getResources().getString(R.string.take_photo))) {
                cameraIntentVehileForm();

            } else if (userChoosenTask.equals(getResources().getString(R.string.choose_library))) {
                galleryIntentVehicleForm();
            }
        } else {
            Toast.makeText(activity, "You did not allow camera usage :(", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any result other than RESULT_OK, such as the user backing out, is ignored and the current
     * image stays.
     */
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

    /**
     * Resolves the picked content URI to a file path with the helper method for the running SDK
     * level, then stores it both in path and app-wide through DealershipApplication, so an edit
     * save can read it back.
     */
    public void onSelectFromGalleryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && null != data) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                path = getImageListener.getRealPathFromURI_BelowAPI11(mContextVehicle, data.getData());

                // SDK >= 11 && SDK < 19
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                path = getImageListener.getRealPathFromURI_API11to18(mContextVehicle, data.getData());

                // SDK >= 19 (Android 4.4) and up
            else
                path = getImageListener.getRealPathFromURI_API19(mContextVehicle, data.getData());

            DealershipApplication.setvehiclepath(path);
            setImageViews(path);
        }
    }

    /**
     * Picasso loads the file asynchronously into the image view.
     */
    private void setImageViews(String path) {
        Log.i("Image Path", path);
        Picasso.with(getActivity()).load(new File(path)).into(imageView);
    }

    /**
     * The capture result is turned into a file path by the helper and stored the same two ways as
     * a gallery pick.
     */
    private void onCaptureImageResult(Intent data) {
        path = getImageListener.onCaptureImageRealPath(mContextVehicle, data);
        DealershipApplication.setvehiclepath(path);
        setImageViews(path);
    }

    /**
     * Old error states are cleared first so only the field that fails this time shows an error.
     */
    private void createVehicle() {
        makeLayout.setErrorEnabled(false);
        modelLayout.setErrorEnabled(false);
        yearLayout.setErrorEnabled(false);
        mileageLayout.setErrorEnabled(false);
        vinLayout.setErrorEnabled(false);
        commentsLayout.setErrorEnabled(false);

        makeText = etMake.getText().toString().trim();
        modelText = etModel.getText().toString().trim();
        yearText = etYear.getText().toString().trim();
        mileageText = etMileage.getText().toString().trim();
        vinText = etVin.getText().toString().trim();
        commentsText = etComments.getText().toString().trim();
        showErrorMessage();
    }


    /**
     * Checks make, model, year and mileage in that order and stops at the first empty one, setting
     * its error and focus; VIN and comments may be empty. Only when all four hold is the data
     * sent.
     */
    private void showErrorMessage() {
        int maxYear = Calendar.getInstance().get(Calendar.YEAR);
        if (TextUtils.isEmpty(makeText.trim())) {
            makeLayout.setErrorEnabled(true);
            makeLayout.setError(getResources().getString(R.string.make));
            makeLayout.requestFocus();
        } else if (TextUtils.isEmpty(modelText.trim())) {
            modelLayout.setErrorEnabled(true);
            modelLayout.setError(getResources().getString(R.string.model));
            modelLayout.requestFocus();
        } else if (TextUtils.isEmpty(yearText.trim())) {
            // This branch is reached only for an empty year, so the first test is true and the
            // error is set without parsing.
            if (TextUtils.isEmpty(yearText.trim()) || (Integer.parseInt(yearText) > maxYear && Integer.parseInt(yearText) < 9001)) {
                yearLayout.setErrorEnabled(true);
                yearLayout.setError(getResources().getString(R.string.years));
                yearLayout.requestFocus();
            }
        } else if (TextUtils.isEmpty(mileageText.trim())) {
            mileageLayout.setErrorEnabled(true);
            mileageLayout.setError(getResources().getString(R.string.mileage));
            mileageLayout.requestFocus();
        } else {
            storeVehicleDatas();
        }
    }

    private void storeVehicleDatas() {
        // The whole request, including the service name, travels as JSON in the query string of a
        // GET request.
        JSONObject vehicle = new JSONObject();
        try {
            vehicle.put("webservice", "SubmitVehicleProfile");
            vehicle.put("userId", userId);
            vehicle.put("make", makeText);
            vehicle.put("model", modelText);
            vehicle.put("year", yearText);
            vehicle.put("transmission", spTransmission.getSelectedItem().toString());
            vehicle.put("mileage", mileageText);
            vehicle.put("VIN", vinText);
            vehicle.put("comments", commentsText);

            DealershipApplication app = (DealershipApplication) getActivity().getApplication();
            // Uri.encode already percent-encodes the JSON, so the space replacement below affects
            // only the unencoded database name part.
            String apiURL = "https://uat.dealership-api.example/api/WebserviceMasterController.php" +
                    "?db_name=" + DealershipApplication.getAPIDatabaseName() +
                    "&json=" + Uri.encode(vehicle.toString());
            apiURL = apiURL.replaceAll(" ", "%20");
            GsonRequest<ProfileResponse> gsonObjReq = new GsonRequest<ProfileResponse>(Request.Method.GET,
                    apiURL, ProfileResponse.class, null, new Response.Listener<ProfileResponse>() {
                @Override
                public void onResponse(ProfileResponse vehicleResponse) {
                    // The user may have left the form before the answer came.
                    if (!isAdded()) {
                        progress.dismissProgress(pDialog);
                        return;
                    }
                    // A result code of 0 is the only case that writes the local database and moves
                    // on to the collision screen. Any other code closes the dialog with the failure
                    // message.
                    if (vehicleResponse.getResultCode() == 0) {
                        setVehicle(vehicleResponse.getVehicleId());
                        progress.dismissProgress(pDialog);
                        DealershipApplication.showSnackBar(mContextVehicle, profileRoot, "Vehicle Profile Saved Successfully");

                        addFragment(CollisionIfoFragment.createInstance(), 100);
                    } else {
                        progress.dismissProgress(pDialog);
                        DealershipApplication.showSnackBar(mContextVehicle, profileRoot, "Network issue please try after some time");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is closed before the attached check so it does not stay open
                    // after the user leaves.
                    progress.dismissProgress(pDialog);
                    if (!isAdded()) {
                        return;
                    }
                    Log.i("response vehicle", "error");
                    if (error != null) {
                        DealershipApplication.showSnackBar(mContextVehicle, profileRoot, "Network issue please try after some time");
                    }
                }
            }, null);
            // The dialog is created before the request is queued, so pDialog is set when either
            // callback dismisses it.
            pDialog = progress.showProgress();
            // The request is queued under the "deals_category" tag.
            DealershipApplication.getInstance().addToRequestQueue(gsonObjReq, "deals_category");
        } catch (JSONException e) {
            Log.i("", "Vehicle from json exception " + e);
        }
    }

    /**
     * Edit mode keeps the local row id and takes the image path from the app-wide value; add mode
     * uses the id the server returned and this fragment's path, which is null when no image was
     * chosen.
     */
    public void setVehicle(int vehicleId) {
        if (vehicleInfo != null) {
            DBVehicle dbVehicle = new DBVehicle(vehicleInfo.getId(), String.valueOf(userId), makeText, modelText, yearText,
                    spTransmission.getSelectedItem().toString(), mileageText, commentsText, vinText, "", DealershipApplication.getvehiclepath());
            databaseManager.updateVehicle(dbVehicle);
        } else {
            DBVehicle dbVehicle = new DBVehicle(Long.valueOf(vehicleId), String.valueOf(userId), makeText, modelText, yearText,
                    spTransmission.getSelectedItem().toString(), mileageText, commentsText, vinText, "", path);
            databaseManager.insertVehicle(dbVehicle);
        }
    }

    /**
     * The new-task flag starts the settings screen in its own task.
     */
    public void openAppSettings() {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Wraps text in an HTML font tag, e.g. ("Hi", "#FF0000") gives "<font
     * color=#FF0000>Hi</font>".
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Shows the toolbar for every fragment except HomeFragment, then replaces the frame container
     * content. The number is used as both tag and back-stack name, so Back returns to this form.
     */
    private void addFragment(Fragment fragment, int transactionName) {
        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, Integer.toString(transactionName))
                .addToBackStack(Integer.toString(transactionName))
                .commit();
    }
}
