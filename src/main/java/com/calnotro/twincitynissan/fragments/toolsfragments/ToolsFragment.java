/*
 * Turns a grid of tool icons into actions: opening calculator, collision-report and web screens
 * through the host activity's OnFragmentChangeListener, toggling the device torch, scanning a QR
 * code, and opening a parking marker screen after location checks. Every icon tap goes to onClick,
 * which either navigates at once or first passes a runtime permission gate for camera or location.
 * The preference flags "camera_perission" and "location_perission" record that a request was made,
 * which separates a first-time request from a denial that now needs the settings screen.
 * onCreateView must run before any tap, because it assigns the context, database manager and views
 * that the handlers read.
 */
package com.calnotro.twincitynissan.fragments.toolsfragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.fragments.settingsfragments.UserProfileFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.VehicleFormFragment;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.utils.SharedDataUtils;

import java.util.List;

public class ToolsFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code for the QR scanner's camera request; onRequestPermissionsResult has no case for
     * it, so after a grant the scanner starts on the next tap.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 103;
    /**
     * Request code for the fine plus coarse location request; like the camera code, it has no case
     * in onRequestPermissionsResult, so Parking Marker must be tapped again after a grant.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 106;
    Button home;
    TextView title;
    Toolbar toolbar;
    private OnFragmentChangeListener mListenerTools;
    /**
     * flash_on and flash_off sit as a pair and onClick swaps their visibility, so the visible one
     * shows the torch state the user last asked for.
     */
    private ImageView imgParkingMarker, imgCalculator, imgCollision, imgQrScanner,
            imgFlashLightOn, imgFlashLightOff, parkopedia, gasBuddy;
    private Activity activity;
    private View rootView;
    private Context mContextTools;
    private String contents;
    RelativeLayout root;
    private List<DBUser> user;
    private List<DBVehicle> vehicles;
    private IDatabaseManager databaseUSerManager;
    Location locatTool;
    private final Flash flash = new Flash();
    private int flag = 0;
    /**
     * FLASHON and FLASHOFF are carried as request codes through askForPermissionToolsFrag, so that
     * after a grant onRequestPermissionsResult can repeat the torch action the user asked for.
     */
    private static final int FLASHON = 3453;
    private static final int FLASHOFF = 3433;
    Camera camera;
    /**
     * Static, so its value is shared by every instance of this fragment; callQRScanner reads it
     * and resets it.
     */
    private static boolean CAMERA_ON = false;

    public ToolsFragment() {
        Log.i("Constructor", "Empty");
    }

    /**
     * The toolbar, header text and home button come from the host activity's layout, not from
     * rootView; the icons come from rootView, so it must already be inflated.
     */
    private void initview() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        title = (TextView) getActivity().findViewById(R.id.headerText);
        home = (Button) getActivity().findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);

        root = (RelativeLayout) rootView.findViewById(R.id.toolsRootLayout);

        imgParkingMarker = (ImageView) rootView.findViewById(R.id.parkingMarker);

        imgCalculator = (ImageView) rootView.findViewById(R.id.calculator);

        imgCollision = (ImageView) rootView.findViewById(R.id.collision_report);

        imgQrScanner = (ImageView) rootView.findViewById(R.id.qrScanner_image);

        parkopedia = (ImageView) rootView.findViewById(R.id.parkopediaimage);

        imgFlashLightOn = (ImageView) rootView.findViewById(R.id.flash_on);

        imgFlashLightOff = (ImageView) rootView.findViewById(R.id.flash_off);

        gasBuddy = (ImageView) rootView.findViewById(R.id.gash_image);

        imgParkingMarker.setOnClickListener(this);
        imgCalculator.setOnClickListener(this);
        imgCollision.setOnClickListener(this);
        imgQrScanner.setOnClickListener(this);
        imgFlashLightOn.setOnClickListener(this);
        imgFlashLightOff.setOnClickListener(this);
        parkopedia.setOnClickListener(this);
        gasBuddy.setOnClickListener(this);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handle scan result
        if (requestCode == 111) {
            // 111 is the request code callQRScanner passes to startActivityForResult, so only
            // scanner results reach onScanResult.
            onScanResult(resultCode, data);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The first requested permission is checked again instead of reading grantResults; the
        // torch requests ask for CAMERA alone, so for them permissions[0] is the one that matters.
        if (ActivityCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {

            switch (requestCode) {
                case FLASHON:
                    flashLightOn();
                    break;

                case FLASHOFF:
                    flashLightOff();
                    break;
            }
        } else {
            Log.i("Access denied", "Denied");
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // If the host does not implement the listener, the cast fails and is only logged,
            // which leaves mListenerTools null for every later navigation call.
            mListenerTools = (OnFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            Log.i("", " Tools fragment attachment issue : " + e);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.tools, container, false);

        activity = getActivity();
        // The application context is used for toasts, preferences and the database so that none of
        // them hold on to the activity.
        mContextTools = activity.getApplicationContext();
        databaseUSerManager = DatabaseManager.getInstance(mContextTools);

        getActivity().setTitle(getResources().getString(R.string.tools));


        // Must run before the next two lines, which use the toolbar and title that initview
        // assigns.
        initview();
        toolbar.setVisibility(View.VISIBLE);
        title.setText("Tools");

        return rootView;
    }


    public void onScanResult(int resultCode, Intent data) {
        // A cancelled or failed scan does nothing; on RESULT_OK the decoded text is read from the
        // "SCAN_RESULT" extra.
        if (resultCode == Activity.RESULT_OK) {
            String contents = data.getStringExtra("SCAN_RESULT");
            flag = 1;
            showScanResult(contents);
        }
    }


    private void showScanResult(String contents) {
        // Kept in a field because the dialog's button listener reads it later through
        // ToolsFragment.this.contents.
        this.contents = contents;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(" " + this.contents);
        builder.setCancelable(false)
                .setPositiveButton(" Open url ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // ICE_CREAM_SANDWICH_MR1 is API 15, so from API 16 the text must pass
                        // Patterns.WEB_URL and then opens in a Custom Tab; on older versions it
                        // goes to ParkingDirection unchecked.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            if (Patterns.WEB_URL.matcher(ToolsFragment.this.contents).matches()) {

                                // The pattern also accepts a bare host name, which no app opens
                                // without a scheme.
                                String address = ToolsFragment.this.contents;
                                if (!address.matches("(?i)[a-z][a-z0-9+.-]*://.*")) {
                                    address = "http://" + address;
                                }
                                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                                customTabsIntent.launchUrl(activity, Uri.parse(address));
                            } else {
                                Toast.makeText(getActivity(), "Invalid URL", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            mListenerTools.fragmentChange(ParkingDirection.createInstance(ToolsFragment.this.contents));
                        }

                    }
                })
                .setNegativeButton("Cancel ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With setCancelable(false) the dialog can only be closed by its two
                        // buttons, so Cancel has to dismiss it explicitly.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

        // The scanned text is also toasted, so it shows briefly even though the dialog title holds
        // it.
        Toast.makeText(mContextTools, this.contents, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.parkingMarker:
                // The header changes before the permission check, so it reads "Parking Marker"
                // even if location turns out to be denied.
                title.setText("Parking Marker");

                checklocationpermission();

                break;

            case R.id.calculator:
                mListenerTools.fragmentChange(CalculatorFragment.createInstance());
                break;

            case R.id.collision_report:

                title.setText("Collision Report");
                collisionReport();
                break;

            case R.id.parkopediaimage:
                title.setText("Parkopedia");
                // The parking website opens inside the app's WebViewFragment, with its title taken
                // from string resources.
                mListenerTools.fragmentChange(WebViewFragment.createInstance("https://en.parkopedia.ca/", getResources().getString(R.string.parkopedia)));

                break;

            case R.id.qrScanner_image:
                // If a rationale is due, or it was never asked (no "camera_perission" flag yet),
                // the permission is requested. Otherwise the user is sent to this app's settings
                // screen with a toast.
                if (ContextCompat.checkSelfPermission(mContextTools, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {

                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);

                    } else if (SharedDataUtils.getPreferences(mContextTools, "camera_perission", false)) {
                        // The camera flag is shared with requestPermissionOrOpenSettings, so a
                        // request made for the torch also sends the scanner straight to settings,
                        // and the reverse.
                        openAppSettings();
                        Toast.makeText(mContextTools, "Please enable the Camera permission manually to use QR SCANNER", Toast.LENGTH_LONG).show();
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                        // The flag is saved only after the first request, so the next denied tap
                        // without a rationale counts as permanent and leads to settings.
                        SharedDataUtils.savePreferences(mContextTools, "camera_perission", true);
                    }
                } else {
                    callQRScanner();
                }

                break;

            case R.id.flash_on:

                // flash_on is visible while the torch is on; tapping it swaps the icons back
                // before torchOff has checked permission or succeeded.
                imgFlashLightOff.setVisibility(View.VISIBLE);
                imgFlashLightOn.setVisibility(View.INVISIBLE);
                torchOff();
                break;


            case R.id.flash_off:
                // The flash feature is checked only when turning the torch on; without one, the
                // icons stay as they are and a snackbar explains.
                boolean hasCameraFlash = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                if (hasCameraFlash) {
                    imgFlashLightOn.setVisibility(View.VISIBLE);
                    imgFlashLightOff.setVisibility(View.INVISIBLE);
                    TorchOn();
                } else {
                    DealershipApplication.showSnackBar(mContextTools, root, getResources().getString(R.string.flash_light_not_available));
                }
                break;

            default:
                break;
        }
    }

    /**
     * From API 23 the torch needs CAMERA granted, so the request goes through the permission gate
     * with FLASHON; below that it switches on directly.
     */
    public void TorchOn() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askForPermissionToolsFrag(Manifest.permission.CAMERA, FLASHON);

        } else
            flashLightOn();

    }

    /**
     * Mirrors TorchOn with FLASHOFF, so a grant given here resumes by switching the torch off.
     */
    public void torchOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askForPermissionToolsFrag(Manifest.permission.CAMERA, FLASHOFF);

        } else
            flashLightOff();

    }


    /**
     * From API 19 reads LOCATION_MODE, and a missing setting counts as disabled; earlier versions
     * treat a null or empty list of allowed providers as disabled.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }


    /**
     * Reached only once fine location is granted; the device-wide location switch is checked
     * separately here, and if it is off the GPS dialog opens instead.
     */
    private void parkingMarker() {
        if (!isLocationEnabled(activity)) {
            askUserToOpenGPSTools();
        } else {
            Toast.makeText(mContextTools, "Entry to parking", Toast.LENGTH_SHORT).show();
            mListenerTools.fragmentChange(ParkingMarkerFragment.createInstance());
        }

    }


    public void flashLightOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager camManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
                // The first id in the list is assumed to have a flash; an empty list throws
                // ArrayIndexOutOfBoundsException, which the catch below logs.
                String cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, true);
            } else {
                flash.on();
            }
            // The snackbar comes after the switch, so "Torch On" appears only when no exception
            // was thrown.
            DealershipApplication.showSnackBar(mContextTools, root, "Torch On");
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e));
        }

    }


    /**
     * When the permission is already held, the torch action for the code runs at once; otherwise
     * the outcome comes back later through onRequestPermissionsResult under the same code. Codes
     * other than FLASHON and FLASHOFF do nothing.
     */
    public void askForPermissionToolsFrag(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {

            requestPermissionOrOpenSettings(permission, requestCode);
        } else {
            switch (requestCode) {
                case FLASHON:
                    flashLightOn();
                    break;

                case FLASHOFF:
                    flashLightOff();
                    break;
            }
        }
    }

    /**
     * Re-requests when a rationale is due, and requests when it was never asked (no
     * "camera_perission" flag yet). Otherwise it points the user to app settings.
     */
    public void requestPermissionOrOpenSettings(String permission, Integer requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {

            SharedDataUtils.requestPermission(activity, permission, requestCode);
        } else if (SharedDataUtils.getPreferences(mContextTools, "camera_perission", false)) {
            Toast.makeText(mContextTools, "Please enable the Camera permission manually to use Flashlight", Toast.LENGTH_LONG).show();
            openAppSettings();
        } else {
            SharedDataUtils.requestPermission(activity, permission, requestCode);
            SharedDataUtils.savePreferences(mContextTools, "camera_perission", true);
        }
    }


    public void flashLightOff() {

        try {
            // Unlike flashLightOn, the snackbar is shown before the attempt, so "Torch Off"
            // appears even when the call then fails and the toast follows.
            DealershipApplication.showSnackBar(mContextTools, root, "Torch Off");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager camManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
                String cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, false);
            } else {
                flash.off();
            }

        } catch (Exception e) {
            Log.i("Exception", String.valueOf(e));
            Toast.makeText(getContext(), "Exception flashLightOn()", Toast.LENGTH_SHORT).show();
        }

    }


    private void collisionReport() {
        // Users come from the manager cached in onCreateView, vehicles from a fresh getInstance
        // call on the same context.
        user = databaseUSerManager.listUsers();

        vehicles = DatabaseManager.getInstance(mContextTools).listVehicle();

        // Worked cases: user null with vehicles empty shows only the profile dialog, because the
        // vehicle check needs a non-null user; an empty, non-null user list with vehicles empty
        // shows only the vehicle dialog; a user list plus at least one vehicle opens the collision
        // form.
        if (user == null || vehicles == null || vehicles.isEmpty()) {
            if (user == null) {
                createUSerProfileInfo();
                Log.i("user count :", "user profile function ");
            }
            if (user != null && vehicles != null && vehicles.isEmpty()) {
                Log.i("Vechile count :", "vechile profile function ");
                createVechileProfileInfo();
            }

        } else {
            mListenerTools.fragmentChange(CollisionIfoFragment.createInstance());
        }
    }


    public void askUserToOpenGPSTools() {

        // Positive opens the system location settings; it does not return a result, so the user
        // taps Parking Marker again afterwards.
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle("Location not available, Open GPS?")
                .setMessage("Activate GPS to use use location services?")
                .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                })
                .show();
    }


    public void createUSerProfileInfo() {

        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle("Create User Profile Info ?")
                .setMessage("Create User Profile Info ?")
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the user to the profile form that collisionReport needs before it
                        // opens the report.
                        mListenerTools.fragmentChange(UserProfileFragment.createInstance());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    public void createVechileProfileInfo() {

        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle("Create Vehicle Profile Info")
                .setMessage("Kindly create Vehicle Profile Info to access the feature")
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the user to the vehicle form, since collisionReport requires at
                        // least one vehicle.
                        mListenerTools.fragmentChange(VehicleFormFragment.createInstance());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                })
                .show();
    }


    private void callQRScanner() {
        try {
            // release any camera still held here before the scanner takes it
            if (CAMERA_ON) {
                // Resetting the flag and showing the off icon keeps the torch toggle matched to a
                // camera that is no longer held.
                CAMERA_ON = false;
                imgFlashLightOff.setVisibility(View.VISIBLE);
                if (null != camera) {
                    camera.stopPreview();
                    releaseCameraAndPreview();
                }
            }

            // Any failure to start the scanner is only printed, and the screen stays as it is.
            startActivityForResult(new Intent(mContextTools, CaptureActivity.class), 111);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void releaseCameraAndPreview() {
        if (null != camera) {
            camera.release();
            // Nulling the field lets the null checks in callQRScanner and here skip a camera that
            // has already been released.
            camera = null;
        }
    }


    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        // NEW_TASK opens the settings page as its own task instead of on top of this activity's
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    private void checklocationpermission() {


        // The else-if below tests the same permission negated, so it runs whenever this check
        // fails.
        if (ContextCompat.checkSelfPermission(mContextTools, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            parkingMarker();

        } else if (ContextCompat.checkSelfPermission(mContextTools, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Fine and coarse location are requested together under one code; the result is
                // not acted on, so the next tap sees the new state.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            } else if (SharedDataUtils.getPreferences(mContextTools, "location_perission", false)) {
                // The location flag is separate from the camera one, so each feature keeps its own
                // record of a first request.
                openAppSettings();
                Toast.makeText(mContextTools, "Please enable LOCATION permission manually to use PARKING MARKER", Toast.LENGTH_LONG).show();
            } else {
                // Never asked yet (no rationale is due before the first request): ask the same way.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
                SharedDataUtils.savePreferences(mContextTools, "location_perission", true);
            }
        }
    }

}
