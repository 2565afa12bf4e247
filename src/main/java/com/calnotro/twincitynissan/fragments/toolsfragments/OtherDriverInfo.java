/*
 * Shows and saves the other driver's details for one accident record: name, phone, licence, plate,
 * insurance company and policy number, plus photos of the licence, plate and policy. When the view
 * is built, the record whose id came through setVal is read from the local accident database to
 * fill the fields and image previews. A photo tap stores a slot number in selectImage and opens a
 * camera-or-gallery choice, and onActivityResult routes the returned image back to that slot's
 * path field and preview. On submit, the name and phone are checked and the text goes to the
 * server as JSON in a GET query. Only a zero result code writes the values and image paths to the
 * local record and moves to the third tab.
 */
package com.calnotro.twincitynissan.fragments.toolsfragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.calnotro.twincitynissan.listener.GetImageListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.GetImageRealpathFromGallery;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherDriverInfo extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Resolves picked or captured images to file paths; onCreateView points it at
     * getImageRealpathFromGallery.
     */
    GetImageListener getImageListener;

    GetImageRealpathFromGallery getImageRealpathFromGallery = new GetImageRealpathFromGallery();

    private IDatabaseAccidentManager databaseManager;

    /**
     * Local accident row id. The value -1 marks a report with no row yet, which makes saving
     * insert a row instead of updating one.
     */
    private long idValue;

    private ImageView driverLicenceImage, licencePlateImage, policyImage;
    private Context mContext;
    private Activity activity;

    private Button save;

    TextView driverlicensetv, drivernametv, insurancecompanytv, licenseplatetv, phnotv, policytv;

    EditText driverNameEdit;
    EditText phoneNoEdit;
    EditText driverLicenceEdit;
    EditText licencePlate;
    EditText insuranceCompanyEdit;

    EditText policyEdit;
    private String driverNameValue;
    private String phoneNoValue;
    private String driverLicenceValue;
    private String insuranceCompanyValue;

    private String policyValue;

    private TextInputLayout driverNameError;
    private TextInputLayout phoneNoError;
    private TextInputLayout driverLicenceError;
    private TextInputLayout licencePlateError;
    private TextInputLayout insuranceCompanyError;
    private TextInputLayout policyError;

    private String token;
    private int userId;
    private Progress progress;
    private Dialog pDialog;
    /**
     * Holds the last payload built by updateOtherDriverInfo; it is rebuilt on every submit.
     */
    private JSONObject jObjectDataOtherDriver;

    /**
     * Photo slot the user last tapped: 1 licence, 2 plate, 3 policy, 0 before any tap.
     * onActivityResult reads it to decide which path field and preview get the returned image, so
     * it must still hold the tapped slot when the picker or camera returns.
     */
    private int selectImage = 0;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: 0 for the
     * camera and 1 for the gallery.
     */
    private int requestCamera = 0, selectFile = 1;
    RelativeLayout root;

    static int apiresponsecollisionid;

    private View rootView;

    public static OtherDriverInfo createInstance() {
        OtherDriverInfo fragment = new OtherDriverInfo();
        return fragment;
    }

    /**
     * Call it before the fragment is added, because setArguments throws once the fragment's state
     * is saved; onCreateView then reads idValue back from these arguments.
     */
    public void setVal(long id) {
        idValue = id;
        // Also kept in the arguments, so a page the system re-creates keeps its record.
        Bundle args = new Bundle();
        args.putLong("idValue", id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.other_driver_info, container,
                false);

        activity = getActivity();
        if (getArguments() != null) {
            idValue = getArguments().getLong("idValue");
        }
        // The application context outlives this page; it is used for preferences, the database,
        // toasts and snackbars.
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);
        getImageListener = getImageRealpathFromGallery;

        initView();

        return rootView;
    }

    /**
     * Binds the views and listeners, reads the user id and access token from shared preferences,
     * and then fills the form from the database. setDefaultvalue needs databaseManager and the
     * views, so it has to run after they are assigned here.
     */
    private void initView() {

        root = (RelativeLayout)rootView. findViewById(R.id.driverRootLayout);


        // The user id defaults to 0 and the token to null when nothing is stored; both are sent
        // with the submit request.
        userId = SharedDataUtils.getPreferences(mContext,
                "user_id", 0);

        databaseManager = DatabaseManager.getInstance(mContext);

        token = SharedDataUtils.getPreferences(mContext,
                "access_token_app", null);

        driverNameEdit = (EditText) rootView.findViewById(R.id.driverName);
        phoneNoEdit = (EditText) rootView.findViewById(R.id.phoneNo);
        driverLicenceEdit = (EditText) rootView.findViewById(R.id.driverLicence);
        licencePlate = (EditText) rootView.findViewById(R.id.licencePlateTxt);
        insuranceCompanyEdit = (EditText) rootView.findViewById(R.id.insuranceCompany);

        policyEdit = (EditText) rootView.findViewById(R.id.policy);


        driverNameError = (TextInputLayout) rootView.findViewById(R.id.driverName_layout);
        phoneNoError = (TextInputLayout) rootView.findViewById(R.id.phoneNo_layout);
        driverLicenceError = (TextInputLayout) rootView.findViewById(R.id.driverLicence_layout);
        licencePlateError = (TextInputLayout) rootView.findViewById(R.id.licencePlate_error);
        insuranceCompanyError = (TextInputLayout) rootView.findViewById(R.id.insuranceComapany_layout);
        policyError = (TextInputLayout) rootView.findViewById(R.id.postal_code_layout);

        save = (Button) rootView.findViewById(R.id.otherInfoSubmit);
        save.setOnClickListener(this);

        driverLicenceImage = (ImageView) rootView.findViewById(R.id.driver_licence_button);
        licencePlateImage = (ImageView) rootView.findViewById(R.id.licencePlateBtn);
        policyImage = (ImageView) rootView.findViewById(R.id.policy_img);


        save.setOnClickListener(this);
        driverLicenceImage.setOnClickListener(this);
        licencePlateImage.setOnClickListener(this);
        policyImage.setOnClickListener(this);

        // Every error hint starts hidden, and validation turns one on only when its check fails.
        driverNameError.setErrorEnabled(false);
        phoneNoError.setErrorEnabled(false);
        driverLicenceError.setErrorEnabled(false);
        licencePlateError.setErrorEnabled(false);
        insuranceCompanyError.setErrorEnabled(false);
        policyError.setErrorEnabled(false);

        setDefaultvalue();

        // Formats the phone number as XXX-XXX-XXXX while typing
        phoneNoEdit.addTextChangedListener(new TextWatcher() {

            // Set by any deletion, and used in the third branch to put back a dash the user
            // erased. It is cleared only when the first branch appends a dash.
            boolean isBackspacePressed = false;

            // Text length just before each edit, captured in beforeTextChanged, so
            // afterTextChanged can tell typing (longer) from deleting (shorter).
            int prevL = 0;

            public void afterTextChanged(Editable editable) {

                int length = editable.toString().length();

                String phone = phoneNoEdit.getText().toString();

                // Typing "555" makes the length 3, which is greater than the earlier 2, so the
                // text becomes "555-" with the cursor at 4; typing on to "555-123" (length 7)
                // gives "555-123-". The setText call re-enters this watcher, but then the length
                // is 4 or 8 and no branch matches.
                if (prevL < length && (length == 3 || length == 7)) {

                    phoneNoEdit.setText(phone + "-");

                    phoneNoEdit.setSelection(length + 1);

                    isBackspacePressed = false;

                } else if (prevL > length && length != 0) {

                    isBackspacePressed = true;

                } else if (isBackspacePressed
                        && ((prevL == 7 && length == 8) || (prevL == 3 && length == 4))
                        && !phone.substring(phone.length() - 1).equals("-")) {

                    // Re-insert the dash before the last typed character
                    phone = phone.substring(0, phone.length() - 1) + "-"
                            + phone.substring(phone.length() - 1);

                    phoneNoEdit.setText(phone);

                    phoneNoEdit.setSelection(length + 1);

                }

            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                prevL = phoneNoEdit.getText().toString().length();

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

        });

    }

    /**
     * Fills the fields from the stored record. It returns early when no row matches idValue, and
     * it copies only non-null columns, so missing values leave their fields blank.
     */
    private void setDefaultvalue() {

        DBAccident dbAccident = databaseManager.getAccidentById(idValue);
        if (dbAccident == null) {
            return;
        }
        if (idValue != -1L) {
            if (dbAccident.getCollision_other_driver_name() != null)
                driverNameEdit.setText(dbAccident.getCollision_other_driver_name());
            if (dbAccident.getCollision_other_driver_phone() != null)
                phoneNoEdit.setText(dbAccident.getCollision_other_driver_phone());
            if (dbAccident.getCollision_other_driver_licence() != null)
                driverLicenceEdit.setText(dbAccident.getCollision_other_driver_licence());
            if (dbAccident.getCollision_other_driver_plate() != null)
                licencePlate.setText(dbAccident.getCollision_other_driver_plate());
            if (dbAccident.getCollision_other_driver_insurance_co() != null)
                insuranceCompanyEdit.setText(dbAccident.getCollision_other_driver_insurance_co());
            if (dbAccident.getCollision_other_driver_insurance_no() != null)
                policyEdit.setText(dbAccident.getCollision_other_driver_insurance_no());

            // Loads the saved photo paths into the path fields as well as the previews, so saving
            // without picking new photos keeps the old paths.
            setImages(dbAccident);

        } else {
            Log.i("create new collision : ", " create success");
        }
    }

    /**
     * BitmapFactory.decodeFile returns null when a stored path no longer decodes, and
     * setImageBitmap(null) then shows no image for that slot.
     */
    private void setImages(DBAccident dbAccident) {
        if (dbAccident == null)
            return;

        if (dbAccident.getCollision_other_driver_lic_pictue() != null) {
            driversLicenceImagePath = dbAccident.getCollision_other_driver_lic_pictue();
            File img = new File(driversLicenceImagePath);
            driverLicenceImage.setScaleType(ImageView.ScaleType.FIT_XY);
            Bitmap myBitmap = BitmapFactory.decodeFile(img.getAbsolutePath());
            driverLicenceImage.setImageBitmap(myBitmap);
        }

        if (dbAccident.getCollision_other_driver_plate_picture() != null) {
            licencePlateImagePath = dbAccident.getCollision_other_driver_plate_picture();
            File img = new File(licencePlateImagePath);
            licencePlateImage.setScaleType(ImageView.ScaleType.FIT_XY);
            Bitmap myBitmap = BitmapFactory.decodeFile(img.getAbsolutePath());
            licencePlateImage.setImageBitmap(myBitmap);
        }

        if (dbAccident.getCollision_other_driver_insurance_no_pic() != null) {
            policyImagePath = dbAccident.getCollision_other_driver_insurance_no_pic();
            File img = new File(policyImagePath);

            policyImage.setScaleType(ImageView.ScaleType.FIT_XY);
            Bitmap myBitmap = BitmapFactory.decodeFile(img.getAbsolutePath());
            policyImage.setImageBitmap(myBitmap);
        }

    }

    @Override
    public void onClick(View v) {
        // Each photo button records its slot before the chooser opens, because the result comes
        // back later through onActivityResult with only the request code.
        switch (v.getId()) {

            case R.id.driver_licence_button:
                selectImage = 1;
                selectImage();
                break;

            case R.id.licencePlateBtn:
                selectImage = 2;
                selectImage();
                break;

            case R.id.otherInfoSubmit:
                onSubmit();
                break;

            case R.id.policy_img:
                selectImage = 3;
                selectImage();
                break;

            default:
                break;
        }

    }

    /**
     * Checks connectivity before validating; validation checks it again before sending. A
     * JSONException from building the payload is only logged.
     */
    private void onSubmit() {

        try {

            if ((DealershipApplication.isConnection(mContext))) {

                validation();

            } else {
                String msg = getResources().getString(R.string.no_internet);
                DealershipApplication.showSnackBar(mContext, root, msg);
            }

        } catch (JSONException e) {
            Log.i("", "" + e);
        }
    }

    private String driversLicenceImagePath, licencePlateImagePath, policyImagePath;

    /**
     * Type 1 is a gallery result, which is resolved from data.getData() with the helper that
     * matches the device's API level. Any other type is a camera result, which gets the whole
     * intent. The preview slot comes from selectImage, which matches this method since
     * onActivityResult routed by it.
     */
    private void getDriverLicenceImage(Intent data, int type) {

        if (type == 1) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                driversLicenceImagePath = getImageListener.getRealPathFromURI_BelowAPI11(mContext, data.getData());
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                driversLicenceImagePath = getImageListener.getRealPathFromURI_API11to18(mContext, data.getData());
            } else {
                driversLicenceImagePath = getImageListener.getRealPathFromURI_API19(mContext, data.getData());
            }

        } else {

            driversLicenceImagePath = getImageListener.onCaptureImageRealPath(mContext, data);

        }
        setImageViews(driversLicenceImagePath, selectImage);
    }


    /**
     * Same flow as the licence photo, storing the path in licencePlateImagePath.
     */
    private void getLicencePlateImage(Intent data, int type) {
        if (type == 1) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                licencePlateImagePath = getImageListener.getRealPathFromURI_BelowAPI11(mContext, data.getData());
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                licencePlateImagePath = getImageListener.getRealPathFromURI_API11to18(mContext, data.getData());
            } else {
                licencePlateImagePath = getImageListener.getRealPathFromURI_API19(mContext, data.getData());
            }

        } else {

            licencePlateImagePath = getImageListener.onCaptureImageRealPath(mContext, data);

        }

        setImageViews(licencePlateImagePath, selectImage);

    }

    /**
     * Same flow as the licence photo, storing the path in policyImagePath;
     * onSelectFromGalleryResult and onCaptureImageResult send every slot other than 1 and 2 here.
     */
    private void getInsuranceImage(Intent data, int type) {
        if (type == 1) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                policyImagePath = getImageListener.getRealPathFromURI_BelowAPI11(mContext, data.getData());
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                policyImagePath = getImageListener.getRealPathFromURI_API11to18(mContext, data.getData());
            } else {
                policyImagePath = getImageListener.getRealPathFromURI_API19(mContext, data.getData());
            }

        } else {

            policyImagePath = getImageListener.onCaptureImageRealPath(mContext, data);

        }
        setImageViews(policyImagePath, selectImage);
    }


    /**
     * Slot 1 sets the licence preview and slot 2 the plate preview; any other value, including 0
     * and 3, sets the policy preview.
     */
    private void setImageViews(String imagePath, int slot) {
        Uri imageUri = Uri.fromFile(new File(imagePath));
        switch (slot) {
            case 1:
                driverLicenceImage.setImageURI(imageUri);
                break;

            case 2:
                licencePlateImage.setImageURI(imageUri);
                break;

            default:
                policyImage.setImageURI(imageUri);
                break;
        }
    }

    /**
     * Only the name and phone are checked, and the first failure is shown and gets focus; the
     * other four fields may be empty. Errors are cleared first so that a hint from an earlier
     * failed submit does not remain on a field that is now valid.
     */
    private void validation() throws JSONException {
        driverNameError.setErrorEnabled(false);
        phoneNoError.setErrorEnabled(false);
        driverLicenceError.setErrorEnabled(false);
        licencePlateError.setErrorEnabled(false);
        insuranceCompanyError.setErrorEnabled(false);
        policyError.setErrorEnabled(false);

        // The text is copied into fields because the network callback later saves these same
        // values to the database.
        driverNameValue = driverNameEdit.getText().toString();
        phoneNoValue = phoneNoEdit.getText().toString();
        driverLicenceValue = driverLicenceEdit.getText().toString();
        licenceValue = licencePlate.getText().toString();
        insuranceCompanyValue = insuranceCompanyEdit.getText().toString();

        policyValue = policyEdit.getText().toString();


        // trim makes a name of only spaces count as empty.
        if (TextUtils.isEmpty(driverNameValue.trim())) {
            driverNameError.setErrorEnabled(true);
            driverNameError.setError(getResources().getString(R.string.drivername_error));
            driverNameError.requestFocus();
        }      else if (TextUtils.isEmpty(phoneNoValue.trim())
                || (phoneNoValue.length() < Integer.parseInt(getResources().getString(R.string.min_phone_num_size))
                || phoneNoValue.length() > Integer.parseInt(getResources().getString(R.string.max_phone_num_size)))) {
            phoneNoError.setErrorEnabled(true);
            phoneNoError.setError(getResources().getString(R.string.phno_error));
            phoneNoError.requestFocus();
        } else {
            if (DealershipApplication.isConnection(mContext)) {
                updateOtherDriverInfo();
            } else {
                Toast.makeText(mContext, "Check your network connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the payload and sends it as a GET with the JSON in the json query parameter, with a
     * progress dialog shown until a callback dismisses it. The picture keys are sent empty; the
     * photo paths are written only to the local database after a success.
     */
    private void updateOtherDriverInfo() throws JSONException {
        jObjectDataOtherDriver = new JSONObject();
        try {
            jObjectDataOtherDriver.put("userId", userId);
            // The report's row id, which is the server's CollisionID.
            jObjectDataOtherDriver.put("CollisionID", idValue);
            jObjectDataOtherDriver.put("webservice", "submitOtherDriverInfo");
            jObjectDataOtherDriver.put("CollisionOtherDriverInsuranceCo", insuranceCompanyValue);
            jObjectDataOtherDriver.put("CollisionOtherDriverName", driverNameValue);
            jObjectDataOtherDriver.put("CollisionOtherDriverLicPic", "");
            jObjectDataOtherDriver.put("CollisionOtherDriverLic", driverLicenceValue);
            jObjectDataOtherDriver.put("CollisionOtherDriverPhone", phoneNoValue);
            jObjectDataOtherDriver.put("CollisionNo", "2");
            jObjectDataOtherDriver.put("PersonalProfileUserId", userId);
            jObjectDataOtherDriver.put("PersonalProfileCollisionNo", "1");
            jObjectDataOtherDriver.put("CollisionOtherDriverPlate", licenceValue);
            jObjectDataOtherDriver.put("CollisionOtherDriverPlatePic", "");
            jObjectDataOtherDriver.put("CollisionOtherDriverInsuranceNoPic", "");
            jObjectDataOtherDriver.put("CollisionOtherDriverInsuranceNo", policyValue);

            String data = jObjectDataOtherDriver.toString();

            DealershipApplication app = (DealershipApplication) ((Activity) getContext()).getApplication();
            // Uri.encode already escapes spaces in the JSON as %20, so the replaceAll below
            // affects only spaces from the database name, which is added unencoded.
            String url = "https://uat.appservice.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + Uri.encode(data);
            url = url.replaceAll(" ", "%20");
            Log.i("URl :: ", url);

            Map headers = new HashMap();
            // Bearer scheme with the token read in initView; a missing token is sent as the text
            // null.
            headers.put("Authorization", "Bearer" + " " + token);

            GsonRequest<ProfileResponse> gsonRequest = new GsonRequest<ProfileResponse>(Request.Method.GET, url,
                    ProfileResponse.class, headers, new Response.Listener<ProfileResponse>() {
                @Override
                public void onResponse(ProfileResponse profileResponse) {
                    // The user may have left the form before the answer came.
                    if (!isAdded()) {
                        progress.dismissProgress(pDialog);
                        return;
                    }
                    // A result code other than 0 only closes the progress dialog, leaving the form
                    // and local record unchanged.
                    if (profileResponse.getResultCode() == 0) {
                        saveOtherDriverInfoToLocalDb();
                        DealershipApplication.showSnackBar(mContext, root, "Other Driver's Info has been updated");
                        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
                        // Index 2 is the third tab, which the app moves to after the details are
                        // saved.
                        TabLayout.Tab tab = tabLayout.getTabAt(2);
                        tab.select();

                    }
                    Log.i("Response ", "Success ");
                    progress.dismissProgress(pDialog);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismissed before the isAdded check, so the dialog closes even when the user
                    // has left this page.
                    progress.dismissProgress(pDialog);
                    if (!isAdded()) {
                        return;
                    }

                    Log.i("Other response", "error");
                    if (error != null) {
                        String msg = "Network issue please try after some time";
                        DealershipApplication.showSnackBar(mContext, root, msg);
                    }
                }
            }, null);
            // The dialog is shown before the request is queued, so pDialog is already set when a
            // callback runs.
            pDialog = progress.showProgress();
            DealershipApplication.getInstance().addToRequestQueue(gsonRequest, "deals_category");
        } catch (JSONException e) {
            Log.i("", "" + e);
        }
    }

    /**
     * Runs only after the server reports success, so the local record follows what the server
     * accepted. The image paths are written as they stand, null for a slot with no photo picked or
     * loaded.
     */
    private void saveOtherDriverInfoToLocalDb() {
        // With id -1 a blank DBAccident is filled and inserted; otherwise the stored row is
        // loaded, overwritten and updated under the same id.
        DBAccident dbAccident = idValue != -1L ? databaseManager.getAccidentById(idValue) : new DBAccident();
        dbAccident.setCollision_other_driver_name(driverNameValue);
        dbAccident.setCollision_other_driver_phone(phoneNoValue);
        dbAccident.setCollision_other_driver_licence(driverLicenceValue);
        dbAccident.setCollision_other_driver_plate(licenceValue);
        dbAccident.setCollision_other_driver_insurance_co(insuranceCompanyValue);
        dbAccident.setCollision_other_driver_insurance_no(policyValue);
        dbAccident.setCollision_other_driver_lic_pictue(driversLicenceImagePath);
        dbAccident.setCollision_other_driver_plate_picture(licencePlateImagePath);
        dbAccident.setCollision_other_driver_insurance_no_pic(policyImagePath);

        if (idValue != -1L) {
            Log.i("Check : ", "Updated address : " + driverNameValue + " from the schema.");
            Log.i("Check : ", "Updated address : " + phoneNoValue + " from the schema.");
            dbAccident.setId(idValue);
            databaseManager.updateAccidentIfo(dbAccident);
        } else {
            databaseManager.insertAccidentInfo(dbAccident);
        }
    }

    /**
     * The chosen item is matched by its display text against the same string resources that built
     * the list.
     */
    private void selectImage() {
        final String[] items = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_library), getResources().getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Taking a photo first goes through the camera permission check, which opens the
                // camera directly when the permission is already granted.
                if (items[item].equals(getResources().getString(R.string.take_photo))) {
                    checksCameraPermissionOtherDriveInfo();

                } else if (items[item].equals(getResources().getString(R.string.choose_library))) {
                    galleryIntent();

                } else if (getResources().getString(R.string.cancel).equals(items[item])) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * No output file is given, so the camera's result reaches onActivityResult only through the
     * returned intent.
     */
    private void cameraIntentOtherDrvier() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, requestCamera);
    }

    /**
     * Permission request code matched in onRequestPermissionsResult; it is separate from the
     * activity request codes 0 and 1.
     */
    private static final int MY_REQUEST_CODE = 2344;
    /**
     * Plate text taken in validation and used for both the payload and the local save.
     */
    private String licenceValue;

    /**
     * Results arrive here because the permission was requested through the fragment's own
     * requestPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == MY_REQUEST_CODE) {
            otherDrivePermission(grantResults);
        }
    }

    /**
     * An empty result array, which a cancelled request gives, counts as denied.
     */
    public void otherDrivePermission(int[] grantResults) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            cameraIntentOtherDrvier();
        } else {
            Toast.makeText(activity, "You did not allow camera usage :(", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Runtime permission checks exist from Android 6.0 (API 23); below that the camera permission
     * is granted at install, so the camera opens directly.
     */
    public void checksCameraPermissionOtherDriveInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("MyApp1", "SDK >= 23");
            if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.d("MyApp2", "Request permission");

                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        MY_REQUEST_CODE);
            } else {
                Log.d("MyApp3", "Permission granted: taking pic");
                cameraIntentOtherDrvier();
            }
        } else { // less than 6.0
            Log.d("MyApp4", "Android < 6.0");
            cameraIntentOtherDrvier();
        }

    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), selectFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or capture changes nothing, so the previous path and preview stay.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == selectFile)
                onSelectFromGalleryResult(data);
            else if (requestCode == requestCamera)
                onCaptureImageResult(data);
        }
    }

    /**
     * A null intent is ignored. Slots 1 and 2 go to the licence and plate handlers, and any other
     * value goes to the policy handler.
     */
    public void onSelectFromGalleryResult(Intent data) {

        if (data != null) {
            switch (selectImage) {
                case 1:
                    getDriverLicenceImage(data, 1);
                    break;

                case 2:
                    getLicencePlateImage(data, 1);
                    break;

                default:
                    getInsuranceImage(data, 1);
                    break;
            }
        }
    }

    /**
     * Unlike the gallery path, the intent is passed on even when it is null.
     */
    public void onCaptureImageResult(Intent data) {

        switch (selectImage) {
            case 1:
                getDriverLicenceImage(data, 2);
                break;

            case 2:
                getLicencePlateImage(data, 2);
                break;

            default:
                getInsuranceImage(data, 2);
                break;
        }
    }


    /**
     * Reads the stored licence photo path for idValue and shows that file in a full-screen,
     * untitled dialog with a transparent background.
     */
    public void showImage() {
        DBAccident dbAccident = databaseManager.getAccidentById(idValue);

        dbAccident.getCollision_other_driver_lic_pictue();

        String url = dbAccident.getCollision_other_driver_lic_pictue();

        Log.i("Image Path : ", url);

        Uri selectedImage = Uri.fromFile(new File(url));

        final Dialog imageDialog = new Dialog(mContext);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                Log.i("Image Path : ", "On dismiss");
            }
        });

        ImageView imageView = new ImageView(mContext);
        imageView.setImageURI(selectedImage);

        imageDialog.addContentView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageDialog.show();
    }

    /**
     * Hides a field's error once the field has text, on either gaining or losing focus; an empty
     * field keeps its error.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {

            case R.id.driverName:

                if (driverNameEdit.getText().length() > 0) {
                    driverNameError.setErrorEnabled(false);
                }
                break;
            case R.id.phoneNo:

                if (phoneNoEdit.getText().length() > 0) {
                    phoneNoError.setErrorEnabled(false);
                }
                break;

            case R.id.driverLicence:

                if (driverLicenceEdit.getText().length() > 0) {
                    driverLicenceError.setErrorEnabled(false);
                }

                break;

            case R.id.licencePlateTxt:

                if (licencePlate.getText().length() > 0) {
                    licencePlateError.setErrorEnabled(false);
                }

                break;
            default:
                // The insurance company and policy fields are handled in onInsuranceFocusChange. Any
                // other view falls through there and is ignored.
                onInsuranceFocusChange(view);
                break;
        }
    }

    /**
     * Clears the insurance company or policy error the same way once that field has text.
     */
    private void onInsuranceFocusChange(View view) {
        switch (view.getId()) {
            case R.id.insuranceCompany:

                if (insuranceCompanyEdit.getText().length() > 0) {
                    insuranceCompanyError.setErrorEnabled(false);
                }

                break;

            case R.id.policy:

                if (policyEdit.getText().length() > 0) {
                    policyError.setErrorEnabled(false);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Wraps text in an HTML font tag: ("Name", "#FF0000") gives "<font color=#FF0000>Name</font>".
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text
                + "</font>";
    }

}
