/*
 * Shows and saves the first step of a collision report: date and time, address, vehicle, weather,
 * a description and up to five photos. onCreateView reads the record id from the arguments and
 * builds the form in initView. For an id other than -1 it then fills the form from the local
 * accident table. Each photo slot goes through a camera permission check to a camera-or-gallery
 * dialog, and imageIdCnt remembers which slot was tapped so onActivityResult can put the returned
 * path into that slot, on screen and in the DealershipApplication path holders. Saving checks the
 * network and the required fields, sends the form as JSON in a GET query, and on result code 0
 * writes the record locally and moves the tab screen on. The date picker leads straight into a
 * time picker, which writes through the static setDateValue.
 */
package com.calnotro.twincitynissan.fragments.toolsfragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.CommonAdapter;
import com.calnotro.twincitynissan.dao.DBAccident;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseAccidentManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.fragments.settingsfragments.DriverLicenceFragment;
import com.calnotro.twincitynissan.listener.CollisionTabListener;
import com.calnotro.twincitynissan.listener.GetImageListener;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.GetImageRealpathFromGallery;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.utils.Utils;
import com.calnotro.twincitynissan.views.LayoutLinearBackground;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One form instance edits one accident record, chosen by idValue. The class is its own click
 * listener for the buttons and image slots, and its own listener for the material date picker. Its
 * own spinner callbacks only log; the spinners get separate anonymous listeners in onClickMethods.
 */
public class AccidentInfo extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, AdapterView.OnItemSelectedListener {


    /**
     * Static so that the static nested TimePickerFragment can read the date chosen in onDateSet
     * and append the time to it. Being static, it is shared by every instance of this form.
     */
    private static String setDateValue;
    View view;
    /**
     * Only mDateSetListener writes these. onCreateView hands them to the platform dialog before
     * that can happen, so at that point they still hold the int default 0.
     */
    private int mYear, mDay, mMonth;
    LayoutLinearBackground root;
    /**
     * Of these, only img1Preferences is assigned, in initView. It holds both the camera "already
     * asked" flag and the storage one, so every photo slot and the camera option share them.
     */
    private SharedPreferences img1Preferences, img2Preferences, img3Preferences, img4Preferences, img5Preferences;
    private static final int IMG1_PER = 100;
    private static final int IMG2_PER = 101;
    private static final int IMG3_PER = 102;
    private static final int IMG4_PER = 103;
    private static final int IMG5_PER = 104;
    private static final int LOCATION_PER = 105;
    private boolean img1PermissionGranted, img2PermissionGranted, img3PermissionGranted, img4PermissionGranted, img5PermissionGranted;
    /**
     * The request code that all five slot permission methods pass, and the only one
     * onRequestPermissionsResult acts on.
     */
    private static final int MY_REQUEST_CODE_CAMERA = 2344;
    public static final int MY_PERMISSIONS_REQUEST_CALL = 1111;
    private String dateTime;
    /**
     * One path per photo slot, null while the slot is empty. They are filled from the stored
     * record or from a camera or gallery result, and storeLocalDb writes all five back into the
     * record.
     */
    private String accidentDescription,accidentImgpath1,accidentImgpath2,accidentImgpath3,accidentImgpath4,accidentImgpath5;
    private String addressType;
    private String weatherType;
    private String vehicleSelect;
    /**
     * On save this holds the make part of the spinner text, or the free text from et_vehicleMake
     * when no vehicles are saved. It is what the server receives as CollisionVehicle.
     */
    private String vehicleType;
    /**
     * Read from the "user_id" preference in onCreateView, with 0 when that key is absent. It is
     * sent to the server and stored as text in the record.
     */
    private int userId;
    DBAccident accidentInfo;
    private Button btnMap, btnSave, btnCalendar;
    private TextInputLayout dateTimeError, addressError, infoError;
    private Spinner vehicle, weather;
    private EditText etDateAndTime, etAddress, etAccidentInfo, et_vehicleMake;
    GetImageListener getImageListener;
    GetImageRealpathFromGallery getImageRealpathFromGallery = new GetImageRealpathFromGallery();
    private IDatabaseManager databaseVehicleManager;
    private List<DBVehicle> dbVehicle;
    private CommonAdapter vehicleNameAdapter, weatherTypeAdapter;
    private SharedPreferences ai_location_prefs;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 107;
    private boolean ai_loc_permissionGranted;
    private static final int MY_LOCATION_PERMISSION = 2435;
    private RelativeLayout welcome_layout;
    private RelativeLayout vehicleMakeLayout;
    /**
     * Set to 1 by the map callback. onResume writes the picked address once and then puts the flag
     * back to 0.
     */
    private int addressFlag = 0;
    private static final int MY_REQUEST_CODE = 235;
    private Dialog pDialog;
    private Progress progress;
    private String vehicle_full;
    private String veh_fll;
    private String veh_make;
    private android.app.DatePickerDialog dpd;

    private boolean gpsStatus;
    private View rootView;
    private Context mContext;

    /**
     * The accident record id. The code treats -1 as a new record not yet stored; any other value
     * is loaded from and updated in the local table.
     */
    private long idValue;
    List<DBAccident> accidentInfoList;
    /**
     * Request codes that tell a camera capture (1888) from a gallery pick (1) in onActivityResult.
     */
    private int requestCamera = 1888, selectFile = 1;
    private IDatabaseAccidentManager databaseManager;
    private ImageView imgAccident1, imgAccident2, imgAccident3, imgAccident4, imgAccident5;

    private Activity activity;

    /**
     * The photo slot, 1 to 5, that the last successful permission check chose. setImageViews
     * treats any value other than 1 to 4 as slot 5. setSelectedImageViewByPath ignores values
     * outside 1 to 5, such as 0 before any slot has been tapped.
     */
    private int imageIdCnt;


    /**
     * Passed to ParkingMarkerFragment as its result callback. It writes the address into the field
     * at once and saves it under "parking_address". It also keeps the address in addressParking
     * with the flag set, so onResume puts it in the field again when this form comes back.
     */
    AddressSetFromParkingMarker addressSetFromParkingMarker = new AddressSetFromParkingMarker() {
        @Override
        public void addressSet(String address) {
            etAddress.setText(address);
            SharedDataUtils.savePreferences(mContext,"parking_address" , address);
            addressParking = address;
            addressFlag = 1;
        }
    };

    /**
     * The listener is stored on the instance this is called on, and the returned fragment gets
     * none here. setVal, or the parent lookup in onCreateView, has to supply the new fragment's
     * listener.
     */
    public AccidentInfo createInstance(CollisionTabListener tabListener) {
        AccidentInfo frag = new AccidentInfo();
        this.onTabViewListener = tabListener;
        return frag;
    }

    /**
     * Call this before the fragment is shown: in onCreateView the id decides whether the form
     * loads an existing record. The new Bundle replaces any arguments set earlier.
     */
    public void setVal(long valId, CollisionTabListener tabListener) {
        this.idValue = valId;
        onTabViewListener = tabListener;
        // Also kept in the arguments, so a page the system re-creates keeps its record.
        Bundle args = new Bundle();
        args.putLong("idValue", valId);
        setArguments(args);
    }

    /**
     * Told the server's CollisionID after a new record is first saved, so the other tabs can work
     * on it.
     */
    private CollisionTabListener onTabViewListener;
    private OnFragmentChangeListener mListener;
    /**
     * The address last returned by the map screen, waiting for onResume. It is set back to "" once
     * used.
     */
    private String addressParking;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the framework adds the returned view to the container.
        rootView = inflater.inflate(R.layout.accident_info, container, false);
        activity = getActivity();
        // An id in the arguments wins over the field, so a re-created page still loads its record.
        if (getArguments() != null) {
            idValue = getArguments().getLong("idValue");
        }
        // A page re-created by the system has no listener; the tab screen holding it is the one.
        if (onTabViewListener == null && getParentFragment() instanceof CollisionTabListener) {
            onTabViewListener = (CollisionTabListener) getParentFragment();
        }
        // The application context is used for the database, preferences and system services,
        // because it outlives this fragment's activity.
        mContext = activity.getApplicationContext();

        // The same DatabaseManager singleton serves both as accident store and as vehicle store,
        // through two interfaces.
        databaseManager = DatabaseManager.getInstance(mContext);
        dpd = new android.app.DatePickerDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK, mDateSetListener, mYear, mDay, mMonth);
        databaseVehicleManager = DatabaseManager.getInstance(mContext);
        // Camera results are turned into file paths through this listener, which is the helper
        // object created with the field.
        getImageListener = getImageRealpathFromGallery;
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);

        // initView needs rootView, the managers and userId, so it has to come after them.
        initView();
        return rootView;
    }

    private void initView() {
        // One preferences file holds the camera and storage "already asked" flags that the
        // permission methods read and set.
        img1Preferences = getContext().getSharedPreferences("camera_perission_pref",
                Context.MODE_PRIVATE);
        ai_location_prefs = getContext().getSharedPreferences("location_perission_pref",
                Context.MODE_PRIVATE);

        // root is the view that snack bars attach to.
        root = rootView.findViewById(R.id.accidentToolLayout);
        vehicle = rootView.findViewById(R.id.toolbar_spinner);
        weather = rootView.findViewById(R.id.weather_spinner);
        dateTimeError = rootView.findViewById(R.id.dateTimeError);
        addressError = rootView.findViewById(R.id.addressError);
        infoError = rootView.findViewById(R.id.dateTimeError);


        // The form starts with no error text; setDataAndInsert turns errors on when a required
        // field is empty.
        dateTimeError.setErrorEnabled(false);
        addressError.setErrorEnabled(false);
        infoError.setErrorEnabled(false);

        vehicleMakeLayout = rootView.findViewById(R.id.vehicle_make_layout);
        welcome_layout = rootView.findViewById(R.id.welcome_layout);
        et_vehicleMake = rootView.findViewById(R.id.et_vehicleMake);


        // The first entry is a placeholder string, followed by "make - model" for each saved
        // vehicle. Spinner position i + 1 therefore matches dbVehicle index i; with two saved
        // vehicles the list has three entries.
        List<String> vehicleNameList = new ArrayList<>();
        dbVehicle = databaseVehicleManager.listVehicle();
        // With no saved vehicles, a free-text make field replaces the spinner section.
        // setDataAndInsert reads the same size check to know which of the two to use.
        if (dbVehicle.size() == 0) {
            welcome_layout.setVisibility(View.GONE);
            vehicleMakeLayout.setVisibility(View.VISIBLE);
        } else {
            welcome_layout.setVisibility(View.VISIBLE);
            vehicleMakeLayout.setVisibility(View.GONE);
        }
        vehicleNameList.add(getResources().getString(R.string.add_vehicle_1));
        for (int i = 0; i < dbVehicle.size(); i++) {
            vehicleNameList.add(dbVehicle.get(i).getVehicle_profile_make() + " - " + dbVehicle.get(i).getVehicle_profile_model());
        }

        vehicleNameAdapter = new CommonAdapter(getActivity(), R.layout.inventory_make, vehicleNameList);
        vehicle.setAdapter(vehicleNameAdapter);

        // The spinner keeps the shown text. A stored weather value is matched back by text in
        // storeImagePathInLocal, so these labels decide what can be selected again.
        List<String> weatherTypeList = new ArrayList<>();
        weatherTypeList.add(getResources().getString(R.string.clear));
        weatherTypeList.add(getResources().getString(R.string.sunny));
        weatherTypeList.add(getResources().getString(R.string.rain));
        weatherTypeList.add(getResources().getString(R.string.fog));
        weatherTypeList.add(getResources().getString(R.string.snow));

        weatherTypeAdapter = new CommonAdapter(getActivity(), R.layout.inventory_make, weatherTypeList);
        weather.setAdapter(weatherTypeAdapter);
        progress = new Progress(activity);
        btnCalendar = rootView.findViewById(R.id.calendar_button);
        btnMap = rootView.findViewById(R.id.locationMap);
        btnSave = rootView.findViewById(R.id.saveBtn);
        etDateAndTime = rootView.findViewById(R.id.date_time);
        etAddress = rootView.findViewById(R.id.addressEdit);
        etAccidentInfo = rootView.findViewById(R.id.accidentDescription);
        imgAccident1 = rootView.findViewById(R.id.image1);
        imgAccident2 = rootView.findViewById(R.id.image2);
        imgAccident3 = rootView.findViewById(R.id.image3);
        imgAccident4 = rootView.findViewById(R.id.image4);
        imgAccident5 = rootView.findViewById(R.id.image5);
        imgAccident1.setOnClickListener(this);
        imgAccident2.setOnClickListener(this);
        imgAccident3.setOnClickListener(this);
        imgAccident4.setOnClickListener(this);
        imgAccident5.setOnClickListener(this);


        btnMap.setOnClickListener(this);
        btnCalendar.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // TYPE_NULL keeps the soft keyboard away, so the value comes only from the pickers or from
        // a loaded record.
        etDateAndTime.setInputType(InputType.TYPE_NULL);

        // The field defaults to the current date and time from Utils; setValueFromLocalDb may
        // replace it next.
        etDateAndTime.setText(Utils.getDateTime());

        // Listeners are attached before the record is loaded; setValueFromLocalDb then selects
        // spinner items by their text.
        onClickMethods();
        setValueFromLocalDb();


    }


    private void onClickMethods() {
        // Splits the shown text on " - " and keeps the first part as the make. For example, "Alpha
        // - Beta" gives vehicleType "Alpha" and vehicle_full "Alpha - Beta". The placeholder entry
        // has no separator, so its whole text becomes the make.
        vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sVeh = parent.getItemAtPosition(position).toString();
                String[] veh_parts = sVeh.split(" - ");
                vehicleType = veh_parts[0];
                veh_make = veh_parts[0];
                vehicle_full = sVeh;
                // veh_make and veh_fll are the copies setDataAndInsert uses when saved vehicles
                // exist. That method reassigns vehicleType and vehicle_full, so only these copies
                // keep the spinner choice.
                veh_fll = sVeh;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.i("", "on nothing selected1");
            }
        });
        weather.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the shown label itself, which is both sent to the server and saved
                // locally.
                weatherType = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.i("", "on nothing selected2");
            }
        });

        // Clears the error once the field has text, on gaining focus as well as on losing it.
        etDateAndTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (etDateAndTime.getText().length() > 0) {
                    dateTimeError.setErrorEnabled(false);
                }
            }
        });

        etAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (etAddress.getText().length() > 0) {
                    addressError.setErrorEnabled(false);
                }
            }
        });
    }

    /**
     * The lookup runs before the -1 check. With -1, or when no row is found, the form keeps its
     * defaults. A null column is shown as an empty field.
     */
    private void setValueFromLocalDb() {

        accidentInfo = databaseManager.getAccidentById(idValue);

        if (idValue != -1) {
            if (accidentInfo != null) {
                etDateAndTime.setText(accidentInfo.getCollision_date_time() != null ? accidentInfo.getCollision_date_time() : "");
                etAddress.setText(accidentInfo.getCollision_address() != null ? accidentInfo.getCollision_address() : "");
                etAccidentInfo.setText(accidentInfo.getCollision_description() != null ? accidentInfo.getCollision_description() : "");

                // Photos are loaded first, then the spinners and the make field.
                setImageFromLocalDb();
                storeImagePathInLocal();

            }
        }

    }

    /**
     * Besides path 5, selects the spinners by stored text. The stored vehicle type is
     * vehicle_full, the whole "make - model" text, so it matches a spinner entry and also fills
     * the free-text make field.
     */
    private void storeImagePathInLocal() {
        if (accidentInfo.getCollision_accident_image_path5() != null) {
            DealershipApplication.setPath5(accidentInfo.getCollision_accident_image_path5());
        }
        if (accidentInfo.getCollision_vechile_type() != null) {
            int spinnerPosition = vehicleNameAdapter.getPosition(accidentInfo.getCollision_vechile_type());
            vehicle.setSelection(spinnerPosition);
            et_vehicleMake.setText(accidentInfo.getCollision_vechile_type());
        }

        if (accidentInfo.getCollision_weather() != null) {
            int spinnerPosition = weatherTypeAdapter.getPosition(accidentInfo.getCollision_weather());
            weather.setSelection(spinnerPosition);
        }


    }

    /**
     * For each of the five slots, the stored path is kept in its field and its
     * DealershipApplication holder even when the file no longer exists, so a later save writes it
     * back unchanged. The thumbnail is decoded only from a file that exists, at full size.
     */
    private void setImageFromLocalDb() {
        if (accidentInfo.getCollision_accident_image_path1() != null) {
            accidentImgpath1 = accidentInfo.getCollision_accident_image_path1();
            DealershipApplication.setPath1(accidentInfo.getCollision_accident_image_path1());
            File imgFile = new File(accidentInfo.getCollision_accident_image_path1());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgAccident1.setImageBitmap(myBitmap);
            }
        }


        if (accidentInfo.getCollision_accident_image_path2() != null) {
            accidentImgpath2 = accidentInfo.getCollision_accident_image_path2();
            DealershipApplication.setPath2(accidentInfo.getCollision_accident_image_path2());
            File imgFile = new File(accidentInfo.getCollision_accident_image_path2());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgAccident2.setImageBitmap(myBitmap);
            }

        }
        if (accidentInfo.getCollision_accident_image_path3() != null) {
            accidentImgpath3 = accidentInfo.getCollision_accident_image_path3();
            DealershipApplication.setPath3(accidentInfo.getCollision_accident_image_path3());
            File imgFile = new File(accidentInfo.getCollision_accident_image_path3());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgAccident3.setImageBitmap(myBitmap);
            }
        }
        if (accidentInfo.getCollision_accident_image_path4() != null) {
            accidentImgpath4 = accidentInfo.getCollision_accident_image_path4();
            DealershipApplication.setPath4(accidentInfo.getCollision_accident_image_path4());
            File imgFile = new File(accidentInfo.getCollision_accident_image_path4());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgAccident4.setImageBitmap(myBitmap);
            }
        }
        if (accidentInfo.getCollision_accident_image_path5() != null) {
            accidentImgpath5 = accidentInfo.getCollision_accident_image_path5();
            DealershipApplication.setPath5(accidentInfo.getCollision_accident_image_path5());
            File imgFile = new File(accidentInfo.getCollision_accident_image_path5());
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgAccident5.setImageBitmap(myBitmap);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // The clicked view is kept in the view field; dispatch is by id.
        view = v;
        switch (v.getId()) {
            case R.id.calendar_button:
                getCalender();
                break;
            case R.id.locationMap:
                // Opening the map needs location permission first; the keyboard is hidden
                // afterwards in either case.
                checklocationpermission();
                hideSoftKeyboard();
                break;

            case R.id.photo:

                selectImageAccident();

                break;
            case R.id.image1:

                getimg1Permission();

                break;
            case R.id.image2:

                getimg2Permission();

                break;
            case R.id.image3:

                getimg3Permission();
                break;
            case R.id.image4:

                getimg4Permission();
                break;

            case R.id.image5:
                getimg5Permission();
                break;

            case R.id.saveBtn:
                saveContinue();
                break;
        }
    }


    /**
     * Three paths when the camera is not granted. If a rationale is due, it asks again. With no
     * rationale and the shared flag set, it treats the earlier request as final and sends the user
     * to the app settings. Otherwise it asks for the first time and sets the flag. Only when the
     * permission is already held does it pick slot 1 and open the photo dialog.
     */
    private void getimg1Permission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        MY_REQUEST_CODE_CAMERA);
            } else {
                // Once asked before, a denial without rationale means the user has to go to settings
                if (img1Preferences.getBoolean("camera_perission", false)) {
                    openAppSettings();
                    Toast.makeText(activity, "Please enable the camera permission manually!!!", Toast.LENGTH_LONG).show();
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            MY_REQUEST_CODE_CAMERA);
                    // The flag is written right after the request is made, whatever the user
                    // answers.
                    SharedPreferences.Editor editor = img1Preferences.edit();
                    editor.putBoolean("camera_perission", true);
                    editor.apply();
                }
            }
        } else {
            // Each of the five slots writes img1PermissionGranted; the slot number goes in
            // imageIdCnt.
            img1PermissionGranted = true;
            imageIdCnt = 1;
            selectImageAccident();
        }
    }

    /**
     * Same permission flow as slot 1, including the shared flag; on a grant it chooses slot 2.
     */
    private void getimg2Permission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        MY_REQUEST_CODE_CAMERA);
            } else {
                if (img1Preferences.getBoolean("camera_perission", false)) {
                    openAppSettings();
                    Toast.makeText(activity, "Please enable the camera permission manually!!!", Toast.LENGTH_LONG).show();
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            MY_REQUEST_CODE_CAMERA);
                    SharedPreferences.Editor editor = img1Preferences.edit();
                    editor.putBoolean("camera_perission", true);
                    editor.apply();
                }
            }
        } else {
            img1PermissionGranted = true;
            imageIdCnt = 2;
            selectImageAccident();
        }


    }

    /**
     * Same permission flow as slot 1; on a grant it chooses slot 3.
     */
    private void getimg3Permission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        MY_REQUEST_CODE_CAMERA);
            } else {
                if (img1Preferences.getBoolean("camera_perission", false)) {
                    openAppSettings();
                    Toast.makeText(activity, "Please enable the camera permission manually!!!", Toast.LENGTH_LONG).show();
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            MY_REQUEST_CODE_CAMERA);
                    SharedPreferences.Editor editor = img1Preferences.edit();
                    editor.putBoolean("camera_perission", true);
                    editor.apply();
                }
            }
        } else {
            img1PermissionGranted = true;
            imageIdCnt = 3;
            selectImageAccident();
        }
    }

    /**
     * Same permission flow as slot 1; on a grant it chooses slot 4.
     */
    private void getimg4Permission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        MY_REQUEST_CODE_CAMERA);
            } else {
                if (img1Preferences.getBoolean("camera_perission", false)) {
                    openAppSettings();
                    Toast.makeText(activity, "Please enable the camera permission manually!!!", Toast.LENGTH_LONG).show();
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            MY_REQUEST_CODE_CAMERA);
                    SharedPreferences.Editor editor = img1Preferences.edit();
                    editor.putBoolean("camera_perission", true);
                    editor.apply();
                }
            }
        } else {
            img1PermissionGranted = true;
            imageIdCnt = 4;
            selectImageAccident();
        }
    }

    /**
     * Same permission flow as slot 1; on a grant it chooses slot 5.
     */
    private void getimg5Permission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        MY_REQUEST_CODE_CAMERA);
            } else {
                if (img1Preferences.getBoolean("camera_perission", false)) {
                    openAppSettings();
                    Toast.makeText(activity, "Please enable the camera permission manually!!!", Toast.LENGTH_LONG).show();
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            MY_REQUEST_CODE_CAMERA);
                    SharedPreferences.Editor editor = img1Preferences.edit();
                    editor.putBoolean("camera_perission", true);
                    editor.apply();
                }
            }
        } else {
            img1PermissionGranted = true;
            imageIdCnt = 5;
            selectImageAccident();
        }
    }


    /**
     * With the GPS provider on, opens the map screen through mListener at once. With it off, the
     * map opens only if askUserToOpenGPS returns true. mListener comes from onAttach and stays
     * null when the activity is not an OnFragmentChangeListener.
     */
    private void parkingMarker() {
        boolean checkGpsEnabled;
        LocationManager service = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            checkGpsEnabled = askUserToOpenGPS();
            if (checkGpsEnabled) {
                // Mode 1 is passed with the callback that returns the picked address to this form.
                mListener.fragmentChange(ParkingMarkerFragment.createInstance(1, addressSetFromParkingMarker));
            }
        } else {
            mListener.fragmentChange(ParkingMarkerFragment.createInstance(1, addressSetFromParkingMarker));
        }

    }

    /**
     * The three items are told apart by comparing their text with the resource strings, so the
     * three labels must differ. Take photo goes through the camera permission check. Choose from
     * library checks read storage on API 23 and up, using the same three-way flow with the
     * "storage_perission" flag. Below API 23 permissions are granted at install, so the gallery
     * opens directly.
     */
    private void selectImageAccident() {
        final CharSequence[] itemsAccident = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_library),
                getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Add Photo!");
        builder.setItems(itemsAccident, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (itemsAccident[item].equals(getResources().getString(R.string.take_photo))) {

                    checksCameraPermissionAccidentInfo();

                } else if (itemsAccident[item].equals(getResources().getString(R.string.choose_library))) {
                    {
                        int currentapiVersion = Build.VERSION.SDK_INT;
                        if (currentapiVersion >= Build.VERSION_CODES.M) {
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    // Request code 1 is only for the permission callback;
                                    // onRequestPermissionsResult does not act on it, so after a
                                    // grant the user has to choose the library again.
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                } else if (img1Preferences.getBoolean("storage_perission", false)) {
                                    openAppSettings();
                                    Toast.makeText(activity, "Gallery Access permission denied. Please provide the permission Manually!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Never asked yet (no rationale is due before the first
                                    // request): ask the same way.
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                    img1Preferences.edit().putBoolean("storage_perission", true).apply();
                                }
                            } else {
                                galleryIntent();
                            }
                        } else {
                            galleryIntent();
                        }
                    }
                } else if (itemsAccident[item].equals(getResources().getString(R.string.cancel))) {
                    Log.i("dismiss for cancel", "");
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    private void cameraIntentAccidentInfo() {

        // No output URI is given, so the camera returns its result in the intent.
        // GetImageRealpathFromGallery then turns that intent into a path.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, requestCamera);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves the slot unchanged. The request code decides between
        // the gallery and camera handlers.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == selectFile) {
                onSelectFromGalleryResult(resultCode, data);
            } else if (requestCode == requestCamera) {
                onCaptureImageResult(data);
            }
        }

    }


    /**
     * Used by the dialog's Take photo item. It shares the camera flag with the slot methods, but
     * its request code is 235, not MY_REQUEST_CODE_CAMERA. A grant from this request is therefore
     * not followed by the camera opening here; the user picks Take photo again.
     */
    public void checksCameraPermissionAccidentInfo() {
        int cameraRequestCode = 235;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("MyApp1", "SDK >= 23");
            int permission = mContext.checkSelfPermission(Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    // When a rationale is due, the permission is requested again rather than
                    // explaining first.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
                } else if (img1Preferences.getBoolean("camera_perission", false)) {
                    // Asked before (the image slots' flag): the user has to go to settings.
                    openAppSettings();
                    Toast.makeText(getActivity(), "Permission Denied!. Please provide the Camera access permission manually", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
                    img1Preferences.edit().putBoolean("camera_perission", true).apply();
                }
            } else {
                Log.d("MyApp3", "Permission granted: taking pic");
                cameraIntentAccidentInfo();
            }

        } else {
            Log.d("MyApp4", "Android < 6.0");
            cameraIntentAccidentInfo();
        }


    }


    /**
     * A grant for MY_REQUEST_CODE_CAMERA opens the camera directly, without the camera-or-gallery
     * dialog, and imageIdCnt keeps whatever slot it last held. An empty grantResults, as when the
     * request is interrupted, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_REQUEST_CODE_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraIntentAccidentInfo();

            } else {
                Toast.makeText(activity, "You did not allow camera usage :(", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a file in the slot's image view through a file URI. Any number other than 1 to 4 lands
     * in slot 5.
     */
    private void setImageViews(String imgSetPath, int imgIdcnt) {
        File file = new File(imgSetPath);
        Uri imageUri = Uri.fromFile(file);
        switch (imgIdcnt) {
            case 1:
                imgAccident1.setImageURI(imageUri);
                break;
            case 2:
                imgAccident2.setImageURI(imageUri);
                break;
            case 3:
                imgAccident3.setImageURI(imageUri);
                break;
            case 4:
                imgAccident4.setImageURI(imageUri);
                break;

            default:
                imgAccident5.setImageURI(imageUri);
                break;

        }


    }


    /**
     * getSelectedImagePathUrl runs twice for one pick: once here as a test, and again inside
     * setSelectedImageViewByPath to get the path.
     */
    public void onSelectFromGalleryResult(int resultCode, Intent data) {
        // A null intent, or a pick that resolves to no file path, leaves the slot unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && getSelectedImagePathUrl(data, "gallery") != null) {
                setSelectedImageViewByPath(data, imageIdCnt, "gallery");
            }
        }
    }

    /**
     * The captured result goes to the slot chosen by the last permission check.
     */
    private void onCaptureImageResult(Intent data) {

        setSelectedImageViewByPath(data, imageIdCnt, "camera");

    }


    /**
     * For the chosen slot, stores the path, loads the file into the image view with Picasso, and
     * copies the path to the DealershipApplication holder. For a camera result,
     * getSelectedImagePathUrl has already set the same view by URI, so the Picasso load replaces
     * that.
     */
    private void setSelectedImageViewByPath(Intent data, int idCnt, String for_source) {

        switch (idCnt) {
            case 1: {
                accidentImgpath1 = getSelectedImagePathUrl(data, for_source);
                Picasso.with(getActivity()).load(new File(accidentImgpath1)).into(imgAccident1);
                DealershipApplication.setPath1(accidentImgpath1);
            }
            break;

            case 2: {
                accidentImgpath2 = getSelectedImagePathUrl(data, for_source);
                Picasso.with(getActivity()).load(new File(accidentImgpath2)).into(imgAccident2);
                DealershipApplication.setPath2(accidentImgpath2);
            }
            break;
            case 3: {
                accidentImgpath3 = getSelectedImagePathUrl(data, for_source);
                Picasso.with(getActivity()).load(new File(accidentImgpath3)).into(imgAccident3);
                DealershipApplication.setPath3(accidentImgpath3);
            }
            break;
            case 4: {
                accidentImgpath4 = getSelectedImagePathUrl(data, for_source);
                Picasso.with(getActivity()).load(new File(accidentImgpath4)).into(imgAccident4);
                DealershipApplication.setPath4(accidentImgpath4);
            }
            break;
            case 5: {
                accidentImgpath5 = getSelectedImagePathUrl(data, for_source);
                Picasso.with(getActivity()).load(new File(accidentImgpath5)).into(imgAccident5);
                DealershipApplication.setPath5(accidentImgpath5);
            }
            break;


        }
    }

    /**
     * Returns a filesystem path rather than a URI, because the path is stored in the local record
     * and reopened later as a File. A gallery pick with no such path gives null.
     */
    private String getSelectedImagePathUrl(Intent data, String forImgSource) {

        if (forImgSource.equals("gallery")) {
            Uri selectedImageUri = data.getData();
            // Asks the media provider for the DATA column, the file path behind the picked URI.
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, projection, null, null, null);
            // A provider may give no cursor, no row or no DATA path; the pick then has no path.
            if (cursor == null) {
                return null;
            }
            int columnIndex = cursor.getColumnIndex(projection[0]);
            // Null when there is no row or the provider has no DATA column; the cursor is closed
            // in both cases.
            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            return picturePath;
        } else if (forImgSource.equals("camera")) {
            // The camera path is worked out twice: once to show it at once through setImageViews,
            // and once for the return value.
            setImageViews(getImageListener.onCaptureImageRealPath(mContext, data), imageIdCnt);
            return getImageListener.onCaptureImageRealPath(mContext, data);
        } else {
            // Any other source name gives an empty path.
            return "";
        }


    }

    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), selectFile);

    }


    /**
     * Saving is tried only with a connection; without one a snack bar says so and nothing is
     * validated. JSON errors are only logged.
     */
    private void saveContinue() {
        if (DealershipApplication.isConnection(mContext)) {
            try {
                setDataAndInsert();
            } catch (JSONException e) {
                Log.i("", "" + e);
            }
        } else {
            DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.no_internet));

        }

    }


    /**
     * Required fields are checked in order, date and time first, then address; the first empty one
     * shows its error and stops the save. The description may be empty. The values are captured in
     * fields here, so storeLocalDb later writes what was sent.
     */
    public void setDataAndInsert() throws JSONException {

        dateTime = etDateAndTime.getText().toString();
        addressType = etAddress.getText().toString();
        accidentDescription = etAccidentInfo.getText().toString();


        if (TextUtils.isEmpty(dateTime.trim())) {
            dateTimeError.setErrorEnabled(true);
            dateTimeError.setError("Date and Time ");
            dateTimeError.requestFocus();

        } else if (TextUtils.isEmpty(addressType.trim())) {
            addressError.setErrorEnabled(true);
            addressError.setError("Address ");
            addressError.requestFocus();

        } else {

            JSONObject jsonObject = new JSONObject();

            try {

                jsonObject.put("webservice", "submitCollisionInfo");
                jsonObject.put("userId", userId);
                // idValue is sent as is, so a new record goes out as -1.
                jsonObject.put("CollisionID", idValue);
                // The same size check as initView: free text when no vehicles are saved, otherwise
                // the spinner copies.
                if (dbVehicle.size() == 0) {
                    vehicleType = et_vehicleMake.getText().toString();
                    vehicle_full = et_vehicleMake.getText().toString();
                } else {
                    vehicleType = veh_make;
                    vehicle_full = veh_fll;
                }

                // CollisionNo is always sent as "1".
                jsonObject.put("CollisionNo", "1");
                jsonObject.put("CollisionDateTime", dateTime);
                jsonObject.put("CollisionAddress", addressType);
                jsonObject.put("CollisionVehicle", vehicleType);
                jsonObject.put("CollisionWeather", weatherType);
                // The picture fields are sent as empty strings; the photos stay local as paths in
                // the record.
                jsonObject.put("CollisionPic0", "");
                jsonObject.put("CollisionPic1", "");
                jsonObject.put("CollisionPic3", "");
                jsonObject.put("CollisionPic4", "");
                jsonObject.put("CollisionPic5", "");
                jsonObject.put("CollisionDescription", accidentDescription);

                // The whole JSON object is URL-encoded into the query string of a GET request.
                String url = "https://uat.dealership-app.example/api/WebserviceMasterController.php?db_name=TCNissan&json=" + Uri.encode(jsonObject.toString());
                Log.i("URl :: ", url);
                // No extra headers are sent.
                HashMap<String, String> header = new HashMap<>();
                GsonRequest<ProfileResponse> collisionInfoRequest = new GsonRequest<ProfileResponse>(
                        Request.Method.GET, url, ProfileResponse.class, header,
                        new Response.Listener<ProfileResponse>() {
                            @Override
                            public void onResponse(ProfileResponse response) {
                                Log.i("Response ", "Success ");
                                // The user may have left the form before the answer came.
                                if (!isAdded()) {
                                    progress.dismissProgress(pDialog);
                                    return;
                                }

                                // Result code 0 counts as success. Any other code only closes the
                                // dialog, with no message and nothing stored.
                                if (response.getResultCode() == 0) {

                                    SharedDataUtils.savePreferences(mContext, "CollisionID", response.getCollisionID());
                                    storeLocalDb(response);
                                    // An existing record moves to the second tab here. A new one
                                    // is passed on through the tab listener in storeLocalDb
                                    // instead.
                                    if (idValue != -1) {
                                        TabLayout tabs = getActivity().findViewById(R.id.tabs);
                                        tabs.getTabAt(1).select();
                                    }
                                }

                                progress.dismissProgress(pDialog);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed first, even when the form has already been left.
                        progress.dismissProgress(pDialog);
                        if (!isAdded()) {
                            return;
                        }
                        Log.i("response", "error");
                        if (error != null) {
                            Log.e("MainActivity", "Check your Network connection");
                            DealershipApplication.showSnackBar(getActivity(), root, "Check your Network connection");
                        }
                    }
                }, null);
                // This is read before the request is queued.
                accidentInfoList = databaseManager.listAccidentIfo();

                // The progress dialog opens just before queuing; both callbacks close it.
                pDialog = progress.showProgress();
                DealershipApplication.getInstance().addToRequestQueue(collisionInfoRequest, "deals_category");

            } catch (JSONException e) {
                Log.i("", "" + e);
            }

        }

    }

    /**
     * An existing row is read again, so that columns not set below keep their stored values. A new
     * record starts empty.
     */
    private void storeLocalDb(ProfileResponse response) {
        if (idValue != -1) {
            accidentInfo = databaseManager.getAccidentById(idValue);

        } else {
            accidentInfo = new DBAccident();
        }

        accidentInfo.setCollision_date_time(dateTime);
        accidentInfo.setCollision_vechile_type(vehicle_full);
        accidentInfo.setCollision_address(addressType);
        accidentInfo.setCollision_weather(weatherType);
        accidentInfo.setCollision_description(accidentDescription);
        accidentInfo.setPersonal_profile_user_id(Integer.toString(userId));
        // The collision number comes from the server response, not from the form.
        accidentInfo.setPersonal_profile_collision_no(Integer.toString(response.getPersonalProfileCollisionNo()));
        // For an existing record, the slot paths were loaded in setImageFromLocalDb, so untouched
        // slots keep their stored paths; slots never filled stay null.
        accidentInfo.setCollision_accident_image_path1(accidentImgpath1);
        accidentInfo.setCollision_accident_image_path2(accidentImgpath2);
        accidentInfo.setCollision_accident_image_path3(accidentImgpath3);
        accidentInfo.setCollision_accident_image_path4(accidentImgpath4);
        accidentInfo.setCollision_accident_image_path5(accidentImgpath5);

        // The success message shows before the write.
        DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.accidentinfo_success));
        if (idValue != -1) {
            accidentInfo.setId(idValue);
            databaseManager.updateAccidentIfo(accidentInfo);
            accidentInfoList = databaseManager.listAccidentIfo();

        } else {

            // The new row is stored under the server's CollisionID, which the other tabs then use.
            accidentInfo.setId((long) response.getCollisionID());
            databaseManager.insertAccidentInfo(accidentInfo);
            // This needs onTabViewListener, which setVal or the parent lookup in onCreateView
            // supplies.
            onTabViewListener.setTabListenerView(response.getCollisionID());

        }

    }

    /**
     * If the activity is not an OnFragmentChangeListener, the cast failure is only logged and
     * mListener stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentChangeListener) getActivity();
        } catch (ClassCastException ce) {
            Log.i("", "" + ce);
        }
    }


    /**
     * Only logs; the spinners use the anonymous listeners from onClickMethods, not this one.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.i("", "on Item Selected");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.i("", "on nothing selected");
    }

    /**
     * Both branches act alike: with the flag set, the waiting address is written once and cleared.
     * For example, a map pick of "X" sets the flag to 1; the next resume shows "X", empties
     * addressParking and sets the flag to 0, so later resumes leave the field alone.
     */
    @Override
    public void onResume() {
        if (idValue == -1) {
            if (addressFlag == 1) {
                etAddress.setText(addressParking);
                addressParking = "";
            }
        }else if(idValue!=-1){
            if (addressFlag == 1) {
                Log.i("Message", String.valueOf(idValue));
                etAddress.setText(addressParking);
                addressParking = "";
            }
        }

        addressFlag = 0;
        super.onResume();
    }


    /**
     * Open Settings sends the user to the location settings screen and sets gpsStatus to true;
     * Cancel closes the dialog and sets it to false.
     */
    private boolean askUserToOpenGPS() {
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle("Location not available, Open GPS?")
                .setMessage("Activate GPS to use use location services?")
                .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(intent);
                        gpsStatus = true;
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                gpsStatus = false;
            }
        }).show();
        return gpsStatus;
    }


    /**
     * Opens the material date picker on today's date, with today as the latest allowed date, so
     * future dates cannot be chosen. This fragment receives the chosen date in onDateSet.
     */
    public void getCalender(){
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setMaxDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * The platform dialog's listener. The month arrives zero-based, hence the + 1, and nothing is
     * zero-padded, so a single-digit month or day stays one digit. The parsed value is thrown
     * away; only a ParseException is logged.
     */
    private android.app.DatePickerDialog.OnDateSetListener mDateSetListener = new android.app.DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            try {
                SimpleDateFormat dt = new SimpleDateFormat("yyyy/MM/dd");
                  String date = mYear + "/" + (mMonth + 1) + "/" + mDay + "" ;
                  etDateAndTime.setText(date);
                  dt.parse(date).getTime();
            } catch (ParseException pe) {
                String TAG = DriverLicenceFragment.class.getSimpleName();
                String msg = pe.getMessage();
                Log.d(TAG, msg);
            }
        }
    };

    /**
     * Fills the EditText it is given (or, once the system has re-created the dialog, the form's
     * date field if it is on screen) with the date from setDateValue plus the chosen time.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        EditText dateTimeEditText;

        public TimePickerFragment(EditText dateTimeEditText) {
            this.dateTimeEditText = dateTimeEditText;
        }

        /**
         * Used by the system to re-create the dialog, e.g. after a rotation.
         */
        public TimePickerFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Appends the time with no zero padding and seconds fixed at 20; hour 9 and minute 5
            // add " 9:5:20". onDateSet resets the date part before each picker, so one time is
            // appended per date choice.
            setDateValue = setDateValue + " " + hourOfDay + ":" + minute + ":20";
            if (dateTimeEditText == null) {
                // A re-created dialog has no field reference, so the date field is looked up in
                // the activity; if it is not on screen, nothing is written.
                dateTimeEditText = getActivity().findViewById(R.id.date_time);
            }
            if (dateTimeEditText != null) {
                dateTimeEditText.setText(setDateValue);
            }
        }
    }

    /**
     * The month is zero-based, hence the + 1. The date alone shows at once, then the time picker
     * opens on the activity's platform fragment manager, because TimePickerFragment is an
     * android.app DialogFragment.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        setDateValue = year + "/" + (monthOfYear + 1) +"/"+dayOfMonth;
        etDateAndTime.setText(setDateValue);
        new TimePickerFragment(etDateAndTime).show(activity.getFragmentManager(), "timePicker");
    }

    /**
     * The same three-way permission flow as the photo slots, with its own "location_perission"
     * flag. onRequestPermissionsResult does not act on MY_LOCATION_PERMISSION, so after a grant
     * the map opens only on a later tap.
     */
    private void checklocationpermission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_LOCATION_PERMISSION);
            } else {
                if (ai_location_prefs.getBoolean("location_perission", false)) {
                    openAppSettings();
                    Toast.makeText(activity, "Location permission disabled.Please enable it manually!!!", Toast.LENGTH_LONG).show();
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_LOCATION_PERMISSION);
                    SharedPreferences.Editor editor = ai_location_prefs.edit();
                    editor.putBoolean("location_perission", true);
                    editor.apply();
                }
            }
        } else {
            ai_loc_permissionGranted = true;
            parkingMarker();
        }
    }

    /**
     * Opens this app's details screen in system settings, found by a package URI.
     * FLAG_ACTIVITY_NEW_TASK starts it as its own task.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * The one-method callback through which the map screen hands a picked address back to this
     * form.
     */
    public interface AddressSetFromParkingMarker {
        void addressSet(String address);
    }
}
