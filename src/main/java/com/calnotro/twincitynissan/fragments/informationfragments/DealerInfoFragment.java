/*
 * Builds a dealership information screen from data already cached in the local database. On view
 * creation it reads the basic info, hours of operation and staff tables into fields. displayView
 * then shows or hides each section depending on whether its values are usable, starts background
 * downloads of staff photos, and geocodes the dealer address into two static coordinates. Taps on
 * the view are dispatched by id in onClick: to a dialer, an email chooser, a browser tab, or,
 * through the host activity's OnFragmentChangeListener, to the team, roadside and map screens.
 * Calls and the map sit behind runtime permission checks that use a shared-preferences flag to
 * remember that a request was already made.
 */
package com.calnotro.twincitynissan.fragments.informationfragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.Widget.GetBasicAPIDetails;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.fragments.newsfragments.SocialWebLoadView;
import com.calnotro.twincitynissan.fragments.teamfragments.TeamFragment;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.views.ButtonView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

/**
 * Registers itself as the click listener for every tappable view, so a single switch on the view
 * id in onClick routes all taps.
 */
public class DealerInfoFragment extends Fragment implements View.OnClickListener {

  /**
   * Request codes for the permission dialogs, matched in onRequestPermissionsResult; sales,
   * service, parts and the map location each use a distinct code so a result can be tied to the
   * tap that asked for it.
   */
  private static final int PARTS_PERMISSION_CODE = 207;
  private static final int SERVICE_PERMISSION_CODE = 206;
  private static final int SALES_PERMISSION_CODE = 205;
  private static final int CALL1 = 13232;
  private static final int CALL2 = 22323;
  private static final int CALL3 = 32323;
  private static final int DIR_LOCATION_CODE = 198;
  RelativeLayout root;
  public static boolean salesBoolean;
  public static boolean serviceBoolean;
  public static boolean partsBoolean;
  public static boolean locationBoolean;
  private String bookingUrl;
  RelativeLayout team;
  private LinearLayout phoneNoEntireLayout, emailEntireLayout;
  private Activity activity;
  private Context mContext;
  private TextView salesHourMonday, salesHourTuesday, salesHourWednesday, salesHourThursday,
      salesHourFriday, salesHourSaturday, salesHourSunday, dealerAddressText,
      dealerNameText, dealerDiscriptionText, dealerTaglineText, dealerAddressTitle;
  ImageButton back;
  private ImageButton location;
  private TextView serviceHourMonday, serviceHourTuesday, serviceHourWednesday,
      serviceHourThursday, serviceHourFriday, serviceHourSaturday, serviceHourSunday;
  private TextView partsHourMonday, partsHourTuesday, partsHourWednesday, partsHourThursday,
      partsHourFriday, partsHourSaturday, partsHourSunday;
  private LinearLayout salesPhoneLayout, servicePhoneLayout,partsPhoneLayout;
  private LinearLayout salesHourEntireView, serviceHourEntireView, partsHourEntireView;
  /**
   * Progress dialog, shown while the cached data is read and again while the browser is being
   * launched; websiteCall replaces it with a new dialog each time.
   */
  private Dialog pDialog;
  private String type;
  /**
   * Rows returned by DatabaseHelper.getAllDetails, each a map from column name to string value;
   * checkDataAndInitViews refills all three on every view creation.
   */
  private ArrayList<HashMap<String, String>> dealerHoursOfOperation;
  private ArrayList<HashMap<String, String>> dealerBasicInformation;
  private ArrayList<HashMap<String, String>> dealerStaffsInformation;
  RelativeLayout roadsideLayout;
  private SocialWebLoadView loadWebViewFragment;
  private com.calnotro.twincitynissan.views.Progress progress;
  /**
   * Output stream shared by saveImageInSDCard in every DownloadImageTask; that method is only
   * called from onPostExecute, which runs on the main thread, so two tasks never write through it
   * at the same time.
   */
  FileOutputStream outs;
  /**
   * Set in onAttach when the host activity implements OnFragmentChangeListener; the team, roadside
   * and map actions call it directly, so the host must implement that interface for those actions
   * to work.
   */
  OnFragmentChangeListener mListener;
  private String dealerNames, dealerAddress, website, partsNo, salesNo, serviceNo, salesEmail, serviceEmail, partsEmail, salesOppMonday, salesOppWednesday, salesOppThursday, salesOppFriday, salesOppSaturday, salesOppSunday,salesOppTuesday;
  private String serviceOppMonday, serviceOppWenesday, serviceOppThursday, serviceOppFriday, serviceOppSaturday, serviceOppSunday,serviceOppTuesday;
  private String partsOppMonday, partsOppWednesday, partsOppThursday, partsOppFriday, partsOppSaturday, partsOppSunday,partsOppTuesday;
  private String dealerDiscription, dealerTagline, roadsideAssistanceDescription,roadsideAssistanceNo;
  /**
   * Parallel arrays built in displayView from the staff lists; index i in each array describes the
   * same staff row, and all seven are handed to the team screen as bundle extras.
   */
  private String[] staffIDArray, staffTypeArray, staffNameArray, staffEmailArray, staffPhoneArray, staffPositionArray, staffImageArray;
  private String latitude, longitude;
  GeoCoderLocation locationAddress;
  Geocoder gc;

  /**
   * Parallel lists of staff columns, each appended once per staff row with a usable type so they
   * stay index-aligned; they remain null when the staff table is empty, which displayView reads as
   * no team to show.
   */
  private ArrayList<String> staffID, staffType, staffName, staffEmail, staffPhone,
      staffImage, staffPosition;

  /**
   * Set when CALL_PHONE is found granted, either at tap time or in onRequestPermissionsResult.
   */
  private boolean salesPermissionGranted;
  private boolean partsPermissionGranted;
  private boolean servicePermissionGranted;

  private View rootView;
  ButtonView btnWebsite;
  RelativeLayout dealerWebsiteLayout;
  TextView title;
  Toolbar toolbar;
  Button salesPhoneNo, servicePhoneNo, partsPhoneNo,emailSales,emailService,emailParts;
  /**
   * Static, so the last geocoded coordinates stay on the class across instances of this fragment;
   * both stay null until a geocode succeeds.
   */
  public static Double Dealer_lat_val;
  public static Double Dealer_lng_val;
  /**
   * All three call preferences open the same file, so the "call_perission" flag written after a
   * sales, service or parts request is seen by the other two.
   */
  private SharedPreferences salesPreferences;
  private SharedPreferences servicePreferences;
  private SharedPreferences partsPreferences;
  private SharedPreferences dir_locationPreferences;
  private boolean dir_location_PermissionGranted;


  private String SCREEN_NAME;


  /**
   * Takes no arguments; everything the screen shows comes from the local database in initViews.
   */
  public static DealerInfoFragment createInstance() {
    return new DealerInfoFragment();
  }

  /**
   * Inflates the layout, keeps the activity and its application context, keeps the soft keyboard
   * hidden, and calls initViews, which also loads and binds the data before the view is returned.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_dealer_info, container, false);
    activity = getActivity();
    // The application context is used for the Geocoder, the connectivity check in
    // getLatLngPairFromAPI and the snackbars in the mail handlers.
    mContext = activity.getApplicationContext();
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    getActivity().setTitle(getResources().getString(R.string.info));
    progress = new com.calnotro.twincitynissan.views.Progress(activity);
    initViews();
    // toolbar and title are looked up in initViews, so these two calls must come after it.
    toolbar.setVisibility(View.VISIBLE);
    title.setText("Info");

    return rootView;
  }

  /**
   * Binds the views and registers click listeners, starts a background refresh of basic details
   * when online, opens the preference files, then loads and displays the cached data synchronously
   * through checkDataAndInitViews.
   */
  private void initViews() {
    // The toolbar, its header text and the back button belong to the activity layout rather than
    // this fragment's, so they are looked up through getActivity().
    toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
    title = (TextView) getActivity().findViewById(R.id.headerText);
    root = (RelativeLayout) rootView.findViewById(R.id.dealerInfoRootLayout);
    salesHourMonday = (TextView) rootView.findViewById(R.id.sales_hour_monday);
    salesHourTuesday = (TextView) rootView.findViewById(R.id.sales_hour_tuesday);
    salesHourWednesday = (TextView) rootView.findViewById(R.id.sales_hour_wednesday);
    salesHourThursday = (TextView) rootView.findViewById(R.id.sales_hour_thursday);
    salesHourFriday = (TextView) rootView.findViewById(R.id.sales_hour_friday);
    salesHourSaturday = (TextView) rootView.findViewById(R.id.sales_hour_saturday);
    salesHourSunday = (TextView) rootView.findViewById(R.id.sales_hour_sunday);
    dealerAddressText = (TextView) rootView.findViewById(R.id.address);
    dealerAddressTitle= (TextView) rootView.findViewById(R.id.addressText);
    serviceHourMonday = (TextView) rootView.findViewById(R.id.service_hour_monday);
    serviceHourTuesday = (TextView) rootView.findViewById(R.id.service_hour_tuesday);
    serviceHourWednesday = (TextView) rootView.findViewById(R.id.service_hour_wednesday);
    serviceHourThursday = (TextView) rootView.findViewById(R.id.service_hour_thursday);
    serviceHourFriday = (TextView) rootView.findViewById(R.id.service_hour_friday);
    serviceHourSaturday = (TextView) rootView.findViewById(R.id.service_hour_saturday);
    serviceHourSunday = (TextView) rootView.findViewById(R.id.service_hour_sunday);
    partsHourMonday = (TextView) rootView.findViewById(R.id.parts_hour_monday);
    partsHourTuesday = (TextView) rootView.findViewById(R.id.parts_hour_tuesday);
    partsHourWednesday = (TextView) rootView.findViewById(R.id.parts_hour_wednesday);
    partsHourThursday = (TextView) rootView.findViewById(R.id.parts_hour_thursday);
    partsHourFriday = (TextView) rootView.findViewById(R.id.parts_hour_friday);
    partsHourSaturday = (TextView) rootView.findViewById(R.id.parts_hour_saturday);
    partsHourSunday = (TextView) rootView.findViewById(R.id.parts_hour_sunday);
    dealerNameText = (TextView) rootView.findViewById(R.id.dealer_name);
    back = (ImageButton) toolbar.findViewById(R.id.back);
    servicePhoneLayout = (LinearLayout) rootView.findViewById(R.id.service_contact_no);
    partsPhoneLayout = (LinearLayout) rootView.findViewById(R.id.parts_contact_no);
    dealerTaglineText = (TextView) rootView.findViewById(R.id.tagline_text);
    dealerDiscriptionText = (TextView) rootView.findViewById(R.id.descText);
    btnWebsite = (ButtonView) rootView.findViewById(R.id.website);
    salesPhoneNo = (Button) rootView.findViewById(R.id.sales_No);
    servicePhoneNo = (Button) rootView.findViewById(R.id.service_No);
    partsPhoneNo = (Button) rootView.findViewById(R.id.parts_no);
    emailSales=(Button)rootView.findViewById(R.id.sales_email);
    emailService=(Button)rootView.findViewById(R.id.service_email);
    emailParts=(Button)rootView.findViewById(R.id.parts_email);
    team = (RelativeLayout) rootView.findViewById(R.id.team);
    roadsideLayout = (RelativeLayout) rootView.findViewById(R.id.roadside);
    location = (ImageButton) rootView.findViewById(R.id.dealerLocationMap);
    dealerWebsiteLayout = (RelativeLayout) rootView.findViewById(R.id.website_layout);
    emailEntireLayout = (LinearLayout) rootView.findViewById(R.id.email_entire_view);
    phoneNoEntireLayout = (LinearLayout) rootView.findViewById(R.id.phone_layout);
    salesPhoneLayout = (LinearLayout) rootView.findViewById(R.id.sales_contact_no);
    salesHourEntireView = (LinearLayout) rootView.findViewById(R.id.sales_hours_view);
    serviceHourEntireView = (LinearLayout) rootView.findViewById(R.id.service_hours_view);
    partsHourEntireView = (LinearLayout) rootView.findViewById(R.id.parts_hours_view);

    team.setOnClickListener(this);
    roadsideLayout.setOnClickListener(this);
    salesPhoneNo.setOnClickListener(this);
    servicePhoneNo.setOnClickListener(this);
    partsPhoneNo.setOnClickListener(this);
    btnWebsite.setOnClickListener(this);
    emailSales.setOnClickListener(this);
    emailService.setOnClickListener(this);
    emailParts.setOnClickListener(this);
    location.setOnClickListener(this);
    back.setOnClickListener(this);

    // The screen is filled straight after this call from the database as it currently stands; this
    // call is not waited on before the data is read.
    if (DealershipApplication.isConnection(getActivity())) {
      new GetBasicAPIDetails(null, getContext(), false).execute();
    }

    salesPreferences=getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE );
    servicePreferences=getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE );
    partsPreferences=getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE );

    dir_locationPreferences = getContext().getSharedPreferences("location_perission_pref", Context.MODE_PRIVATE);
    locationAddress = new GeoCoderLocation();
    gc = new Geocoder(mContext);
    // Shown before the synchronous database reads and dismissed near the end of
    // checkDataAndInitViews.
    pDialog =progress.showProgress();
    pDialog.setCanceledOnTouchOutside( false );

    checkDataAndInitViews();
  }

  /**
   * A host activity that does not implement OnFragmentChangeListener only produces a log line
   * here, and mListener stays null.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      mListener = (OnFragmentChangeListener) activity;
    } catch (ClassCastException e) {
      Log.i("", "" + e);
    }
  }

  /**
   * Reads the three cached tables into fields, then dismisses the progress dialog and calls
   * displayView. The text "null", in any letter case, is treated as a missing value throughout
   * this class, alongside null and the empty string.
   */
  private void checkDataAndInitViews() {
    dealerBasicInformation = DatabaseHelper.getAllDetails("basicinfo");
    if (dealerBasicInformation != null && dealerBasicInformation.size() > 0) {
      // Every row overwrites all of these fields, so if the table holds more than one row the
      // values of the last row are the ones shown.
      for (int i = 0; i < dealerBasicInformation.size(); i++) {
        dealerNames = dealerBasicInformation.get(i).get("dealershipName");
        dealerAddress = dealerBasicInformation.get(i).get("physicalAddress");
        website = dealerBasicInformation.get(i).get("website");
        serviceNo = dealerBasicInformation.get(i).get("mainServiceNum");
        salesNo = dealerBasicInformation.get(i).get("mainSalesNum");
        partsNo = dealerBasicInformation.get(i).get("mainPartsNum");
        serviceEmail = dealerBasicInformation.get(i).get("mainServiceEmail");
        salesEmail = dealerBasicInformation.get(i).get("mainSalesEmail");
        partsEmail = dealerBasicInformation.get(i).get("mainPartsEmail");
        roadsideAssistanceNo = dealerBasicInformation.get(i).get("roadsideassistancenumber");
        roadsideAssistanceDescription = dealerBasicInformation.get(i).get("roadsideassistancedesc");
        dealerDiscription = dealerBasicInformation.get(i).get("description");
        dealerTagline = dealerBasicInformation.get(i).get("tagline");
      }
    }

    //region Hours of operations
    dealerHoursOfOperation = DatabaseHelper.getAllDetails("hoursofoperation");
    if (dealerHoursOfOperation != null && dealerHoursOfOperation.size() > 0) {
      for (int i = 0; i < dealerHoursOfOperation.size(); i++) {
        // Rows are routed by their type column compared ignoring case; a type other than Sales,
        // Service or Parts is skipped, and a later row of a given type replaces an earlier one,
        // for example rows typed "sales" and then "SALES" leave the second row's hours.
        type = dealerHoursOfOperation.get(i).get("type");
        if (type != null && !TextUtils.isEmpty(type) && !type.equalsIgnoreCase("null")) {
          if (type.equalsIgnoreCase("Sales")) {
            salesOppMonday = dealerHoursOfOperation.get(i).get("monday");
            salesOppTuesday = dealerHoursOfOperation.get(i).get("tuesday");
            salesOppWednesday = dealerHoursOfOperation.get(i).get("wednesday");
            salesOppThursday = dealerHoursOfOperation.get(i).get("thursday");
            salesOppFriday = dealerHoursOfOperation.get(i).get("friday");
            salesOppSaturday = dealerHoursOfOperation.get(i).get("saturday");
            salesOppSunday = dealerHoursOfOperation.get(i).get("sunday");

          } else if (type.equalsIgnoreCase("Service")) {
            serviceOppMonday = dealerHoursOfOperation.get(i).get("monday");
            serviceOppTuesday = dealerHoursOfOperation.get(i).get("tuesday");
            serviceOppWenesday = dealerHoursOfOperation.get(i).get("wednesday");
            serviceOppThursday = dealerHoursOfOperation.get(i).get("thursday");
            serviceOppFriday = dealerHoursOfOperation.get(i).get("friday");
            serviceOppSaturday = dealerHoursOfOperation.get(i).get("saturday");
            serviceOppSunday = dealerHoursOfOperation.get(i).get("sunday");

          } else if (type.equalsIgnoreCase("Parts")) {
            partsOppMonday = dealerHoursOfOperation.get(i).get("monday");
            partsOppTuesday = dealerHoursOfOperation.get(i).get("tuesday");
            partsOppWednesday = dealerHoursOfOperation.get(i).get("wednesday");
            partsOppThursday = dealerHoursOfOperation.get(i).get("thursday");
            partsOppFriday = dealerHoursOfOperation.get(i).get("friday");
            partsOppSaturday = dealerHoursOfOperation.get(i).get("saturday");
            partsOppSunday = dealerHoursOfOperation.get(i).get("sunday");
          }
        }
      }
    }
//endregion
    dealerStaffsInformation = DatabaseHelper.getAllDetails("staff");
    // The lists are only created when the staff table has rows, so an empty table leaves staffType
    // null rather than empty.
    if (dealerStaffsInformation != null && dealerStaffsInformation.size() > 0) {
      staffID = new ArrayList<>();
      staffType = new ArrayList<>();
      staffName = new ArrayList<>();
      staffEmail = new ArrayList<>();
      staffPhone = new ArrayList<>();
      staffEmail = new ArrayList<>();
      staffImage = new ArrayList<>();
      staffPosition = new ArrayList<>();

      // Only rows whose type is non-null, non-empty and not "null" are kept; for each kept row all
      // seven lists get one entry, keeping them aligned, although the other columns may still be
      // null.
      for (int i = 0; i < dealerStaffsInformation.size(); i++) {
        String staffType_ = dealerStaffsInformation.get(i).get("type");
        if (staffType_ != null && !TextUtils.isEmpty(staffType_) && !staffType_.equalsIgnoreCase("null")) {
          staffType.add(staffType_);
          staffID.add(dealerStaffsInformation.get(i).get("id"));
          staffName.add(dealerStaffsInformation.get(i).get("name"));
          staffEmail.add(dealerStaffsInformation.get(i).get("email"));
          staffImage.add(dealerStaffsInformation.get(i).get("staffimage"));
          staffPhone.add(dealerStaffsInformation.get(i).get("phone"));
          staffPosition.add(dealerStaffsInformation.get(i).get("position"));
        }
      }
    }

    // Dismissed before displayView, so the staff image downloads it starts continue without a
    // progress dialog.
    progress.dismissProgress(pDialog);
    displayView();
  }

  /**
   * Binds the loaded fields to views. Text sections follow one rule: visible only when the value
   * is non-null, non-empty and not "null". The whole body sits in one try, so an exception in one
   * section stops the sections after it from being set and they keep their layout state.
   */
  private void displayView() {
    try {
      if (staffType != null) {
        if (staffType.size() > 0) {
          team.setVisibility(View.VISIBLE);
          staffIDArray = new String[staffType.size()];
          staffTypeArray = new String[staffType.size()];
          staffNameArray = new String[staffType.size()];
          staffEmailArray = new String[staffType.size()];
          staffImageArray = new String[staffType.size()];
          staffPositionArray = new String[staffType.size()];
          staffPhoneArray = new String[staffType.size()];
          // Copies each list entry into the arrays; a staff member with an image URL gets the URL
          // encoded, any old cache file deleted, and a download started when a connection is
          // present.
          for (int i = 0; i < staffType.size(); i++) {

            staffIDArray[i] = staffID.get(i);
            staffTypeArray[i] = staffType.get(i);
            staffNameArray[i] = staffName.get(i);
            staffEmailArray[i] = staffEmail.get(i);
            staffImageArray[i] = staffImage.get(i);
            staffPositionArray[i] = staffPosition.get(i);
            staffPhoneArray[i] = staffPhone.get(i);
            if (!TextUtils.isEmpty(staffImageArray[i])) {
              // When getEncodedURL gives null the entry is set to "" further down, so the team
              // screen never receives that null.
              staffImageArray[i] = DealershipApplication.getEncodedURL(staffImageArray[i]);
              if (staffImageArray[i] != null) {
                // The file name is the staff name, an underscore, the id and .png, for example
                // name "X" with id "7" gives X_7.png, the same base name passed to
                // DownloadImageTask below.
                File imgFile = new File(DealershipApplication.STORAGE_ROOT_PATH + "/" + getResources().getString(R.string.app_name) + "/dealerteam/" + "/.imagecache/" + staffNameArray[i] + "_" + staffIDArray[i] + ".png");
                if (imgFile.exists()) {
                  imgFile.delete();
                }

                // On Honeycomb and later, plain execute runs tasks one at a time, so
                // THREAD_POOL_EXECUTOR is used to let several staff images download in parallel;
                // older releases take the plain execute branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                  if (DealershipApplication.isConnection(getActivity())) {
                    new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        staffImageArray[i], staffNameArray[i] + "_" + staffIDArray[i]);
                  }
                } else {
                  if (DealershipApplication.isConnection(getActivity())) {
                    new DownloadImageTask().execute(staffImageArray[i], staffNameArray[i] + "_" + staffIDArray[i]);
                  }
                }
              } else {
                staffImageArray[i] = "";
              }
            }
          }
        } else {
          team.setVisibility(View.GONE);
        }
      } else {
        team.setVisibility(View.GONE);
      }

      if (dealerNames != null) {
        if (!TextUtils.isEmpty(dealerNames) && !dealerNames.equalsIgnoreCase("null")) {
          dealerNameText.setVisibility(View.VISIBLE);
          dealerNameText.setText(dealerNames);
        } else {
          dealerNameText.setVisibility(View.GONE);
        }
      } else {
        dealerNameText.setVisibility(View.GONE);
      }

      if (dealerAddress != null) {
        if (!TextUtils.isEmpty(dealerAddress) && !dealerAddress.equalsIgnoreCase("null")) {
          location.setVisibility(View.VISIBLE);
          dealerAddressTitle.setVisibility(View.VISIBLE);
          dealerAddressText.setVisibility(View.VISIBLE);
          dealerAddressText.setText(dealerAddress);
          // The address kept by DealershipApplication is compared ignoring case; every branch
          // geocodes again, and only the matching branch also copies the stored coordinates into
          // latitude and longitude.
          String previousLoadedDealerAddress = DealershipApplication.getDealerAddress();

          if (previousLoadedDealerAddress != null) {
            if (!previousLoadedDealerAddress.equalsIgnoreCase(dealerAddress)) {
              getLatLngPairFromAPI();
            } else {
              latitude = DealershipApplication.getDealerLatitude();
              longitude = DealershipApplication.getDelaerLongitude();
              getLatLngPairFromAPI();
            }
          } else {
            getLatLngPairFromAPI();
          }
        } else {
          location.setVisibility(View.GONE);
          dealerAddressTitle.setVisibility(View.GONE);
          dealerAddressText.setVisibility(View.GONE);
        }
      } else {
        location.setVisibility(View.GONE);
        dealerAddressTitle.setVisibility(View.GONE);
        dealerAddressText.setVisibility(View.GONE);
      }

      if (dealerDiscription != null) {
        if (!TextUtils.isEmpty(dealerDiscription) && !dealerDiscription.equalsIgnoreCase("null")) {
          dealerDiscriptionText.setVisibility(View.VISIBLE);
          dealerDiscriptionText.setText(dealerDiscription);
        } else {
          dealerDiscriptionText.setVisibility(View.GONE);
        }
      } else {
        dealerDiscriptionText.setVisibility(View.GONE);
      }

      if (dealerTagline != null) {
        if (!TextUtils.isEmpty(dealerTagline) && !dealerTagline.equalsIgnoreCase("null")) {
          // INVISIBLE hides the tagline but keeps its space in the layout, while GONE in the
          // missing cases removes that space.
          dealerTaglineText.setVisibility(View.INVISIBLE);
          dealerTaglineText.setText(dealerTagline);
        } else {
          dealerTaglineText.setVisibility(View.GONE);
        }
      } else {
        dealerTaglineText.setVisibility(View.GONE);
      }

      if (roadsideAssistanceNo != null) {
        // For the roadside number, "0" also counts as missing, as it does for the phone numbers.
        if (!TextUtils.isEmpty(roadsideAssistanceNo) && !roadsideAssistanceNo.equalsIgnoreCase("null") && !roadsideAssistanceNo.equalsIgnoreCase("0")) {
          roadsideLayout.setVisibility(View.VISIBLE);
        } else {
          roadsideLayout.setVisibility(View.GONE);
        }
      } else {
        roadsideLayout.setVisibility(View.GONE);


      }

      if (website != null) {
        if (!TextUtils.isEmpty(website) && !website.equalsIgnoreCase("null")) {
          dealerWebsiteLayout.setVisibility(View.VISIBLE);
        } else {
          dealerWebsiteLayout.setVisibility(View.GONE);
        }
      } else {
        dealerWebsiteLayout.setVisibility(View.GONE);
      }

      // The whole phone block is hidden when any number is null, or when all three are empty, all
      // three are "null", or all three are "0"; a mix such as "", "null" and "0" passes every
      // test, so the block shows and each row is then hidden on its own.
      if (salesNo != null && serviceNo != null && partsNo != null) {
        if (TextUtils.isEmpty(salesNo) && TextUtils.isEmpty(serviceNo) && TextUtils.isEmpty(partsNo)) {
          phoneNoEntireLayout.setVisibility(View.GONE);
        } else if (salesNo.equalsIgnoreCase("null") && serviceNo.equalsIgnoreCase("null") && partsNo.equalsIgnoreCase("null")) {
          phoneNoEntireLayout.setVisibility(View.GONE);
        } else if (salesNo.equalsIgnoreCase("0") && serviceNo.equalsIgnoreCase("0") && partsNo.equalsIgnoreCase("0")) {
          phoneNoEntireLayout.setVisibility(View.GONE);
        } else {
          phoneNoEntireLayout.setVisibility(View.VISIBLE);
          // Each row is judged alone: the number is shown and set as the button text only when it
          // is non-empty, not "null" and not "0".
          if (salesNo != null) {
            if (!TextUtils.isEmpty(salesNo) && !salesNo.equalsIgnoreCase("null") && !salesNo.equalsIgnoreCase("0")) {
              salesPhoneLayout.setVisibility(View.VISIBLE);
              salesPhoneNo.setText(salesNo);
            } else {
              salesPhoneLayout.setVisibility(View.GONE);
            }
          }

          if (serviceNo != null) {
            if (!TextUtils.isEmpty(serviceNo) && !serviceNo.equalsIgnoreCase("null") && !serviceNo.equalsIgnoreCase("0")) {
              servicePhoneLayout.setVisibility(View.VISIBLE);
              servicePhoneNo.setText(serviceNo);
            } else {
              servicePhoneLayout.setVisibility(View.GONE);
            }
          }

          if (partsNo != null) {
            if (!TextUtils.isEmpty(partsNo) && !partsNo.equalsIgnoreCase("null") && !partsNo.equalsIgnoreCase("0")) {
              partsPhoneLayout.setVisibility(View.VISIBLE);
              partsPhoneNo.setText(partsNo);
            } else {
              partsPhoneLayout.setVisibility(View.GONE);
            }
          }
        }

      } else {
        phoneNoEntireLayout.setVisibility(View.GONE);
      }

      // Same pattern as the phone block, but "0" is not treated as missing; the buttons get no
      // text here because the mail handlers read the email fields when tapped.
      if (salesEmail != null && serviceEmail != null && partsEmail != null) {
        if (TextUtils.isEmpty(salesEmail) && TextUtils.isEmpty(serviceEmail) && TextUtils.isEmpty(partsEmail)) {
          emailEntireLayout.setVisibility(View.GONE);
        } else if (salesEmail.equalsIgnoreCase("null") && serviceEmail.equalsIgnoreCase("null") && partsEmail.equalsIgnoreCase("null")) {
          emailEntireLayout.setVisibility(View.GONE);
        } else {
          emailEntireLayout.setVisibility(View.VISIBLE);
          if (salesEmail != null) {
            if (!TextUtils.isEmpty(salesEmail) && !salesEmail.equalsIgnoreCase("null")) {
              emailSales.setVisibility(View.VISIBLE);
            } else {
              emailSales.setVisibility(View.GONE);
            }
          }

          if (serviceEmail != null) {
            if (!TextUtils.isEmpty(serviceEmail) && !serviceEmail.equalsIgnoreCase("null")) {
              emailService.setVisibility(View.VISIBLE);
            } else {
              emailService.setVisibility(View.GONE);
            }
          }
          if (partsEmail != null) {
            if (!TextUtils.isEmpty(partsEmail) && !partsEmail.equalsIgnoreCase("null")) {
              emailParts.setVisibility(View.VISIBLE);
            } else {
              emailParts.setVisibility(View.GONE);
            }
          }
        }

      } else {
        emailEntireLayout.setVisibility(View.GONE);
      }

      // A block needs all seven days non-null to be considered; it is hidden when every day is
      // empty, otherwise all seven are written, so a week with only Monday filled shows Monday and
      // six blank days.
      if (salesOppSunday != null && salesOppMonday != null && salesOppTuesday != null && salesOppWednesday != null &&
          salesOppThursday != null && salesOppFriday != null && salesOppSaturday != null) {
        salesHourEntireView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(salesOppSunday) && TextUtils.isEmpty(salesOppMonday) && TextUtils.isEmpty(salesOppTuesday) && TextUtils.isEmpty(salesOppWednesday) && TextUtils.isEmpty(salesOppThursday) &&
            TextUtils.isEmpty(salesOppFriday) && TextUtils.isEmpty(salesOppSaturday)) {
          salesHourEntireView.setVisibility(View.GONE);
        } else {
          salesHourSunday.setText(salesOppSunday);
          salesHourMonday.setText(salesOppMonday);
          salesHourTuesday.setText(salesOppTuesday);
          salesHourWednesday.setText(salesOppWednesday);
          salesHourThursday.setText(salesOppThursday);
          salesHourFriday.setText(salesOppFriday);
          salesHourSaturday.setText(salesOppSaturday);
        }
      } else {
        salesHourEntireView.setVisibility(View.GONE);
      }

      if (serviceOppSunday != null && serviceOppMonday != null && serviceOppTuesday != null && serviceOppWenesday != null &&
          serviceOppThursday != null && serviceOppFriday != null && serviceOppSaturday != null) {
        serviceHourEntireView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(serviceOppSunday) && TextUtils.isEmpty(serviceOppMonday) && TextUtils.isEmpty(serviceOppTuesday) && TextUtils.isEmpty(serviceOppWenesday) && TextUtils.isEmpty(serviceOppThursday) &&
            TextUtils.isEmpty(serviceOppFriday) && TextUtils.isEmpty(serviceOppSaturday)) {
          serviceHourEntireView.setVisibility(View.GONE);
        } else {
          serviceHourSunday.setText(serviceOppSunday);
          serviceHourMonday.setText(serviceOppMonday);
          serviceHourTuesday.setText(serviceOppTuesday);
          serviceHourWednesday.setText(serviceOppWenesday);
          serviceHourThursday.setText(serviceOppThursday);
          serviceHourFriday.setText(serviceOppFriday);
          serviceHourSaturday.setText(serviceOppSaturday);
        }
      } else {
        serviceHourEntireView.setVisibility(View.GONE);
      }

      if (partsOppSunday != null && partsOppMonday != null && partsOppTuesday != null && partsOppWednesday != null &&
          partsOppThursday != null && partsOppFriday != null && partsOppSaturday != null) {
        partsHourEntireView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(partsOppSunday) && TextUtils.isEmpty(partsOppMonday) && TextUtils.isEmpty(partsOppTuesday) && TextUtils.isEmpty(partsOppWednesday) && TextUtils.isEmpty(partsOppThursday) &&
            TextUtils.isEmpty(partsOppFriday) && TextUtils.isEmpty(partsOppSaturday)) {
          partsHourEntireView.setVisibility(View.GONE);
        } else {
          partsHourSunday.setText(partsOppSunday);
          partsHourMonday.setText(partsOppMonday);
          partsHourTuesday.setText(partsOppTuesday);
          partsHourWednesday.setText(partsOppWednesday);
          partsHourThursday.setText(partsOppThursday);
          partsHourFriday.setText(partsOppFriday);
          partsHourSaturday.setText(partsOppSaturday);
        }
      } else {
        partsHourEntireView.setVisibility(View.GONE);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Geocodes dealerAddress, only when online and a Geocoder backend exists, and stores the first
   * match in the static Dealer_lat_val and Dealer_lng_val. It runs on the calling thread, here the
   * main thread. Any failure, including an empty result list, is caught by the outer try and
   * leaves the previous static values in place.
   */
  private void getLatLngPairFromAPI() {
    try {
      List<Address> list = null;
      if (DealershipApplication.isConnection(mContext)) {
        if (Geocoder.isPresent()) {
          try {
            // Asks for at most one match.
            list = gc.getFromLocationName(dealerAddress, 1);
          } catch (IOException e) {
            e.printStackTrace();
          }
          Address address = list.get(0);
          Dealer_lat_val = address.getLatitude();
          Dealer_lng_val = address.getLongitude();
          Log.d("fb_location", String.valueOf(address));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Takes two parameters, the image URL and a file base name. doInBackground downloads and decodes
   * the image off the main thread, and onPostExecute saves the result on the main thread.
   */
  private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    String imageURL;
    String imageName;

    @Override
    protected Bitmap doInBackground(String... params) {
      this.imageURL = params[0];
      this.imageName = params[1];
      Bitmap decodedBitmap = null;
      try {
        // The whole response is read into memory first so that decodeStream works from a complete
        // in-memory copy of the bytes.
        InputStream in = new URL(imageURL).openStream();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int len;

        try {
          // read returns -1 only at end of stream, so a read of zero bytes just loops again.
          while ((len = in.read(buffer)) > -1) {
            outputStream.write(buffer, 0, len);
          }
          outputStream.flush();

          InputStream bufferedStream = new ByteArrayInputStream(outputStream.toByteArray());

          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = false;
          // decodeStream returns null when the bytes are not a decodable image, and
          // saveImageInSDCard then writes nothing.
          decodedBitmap = BitmapFactory.decodeStream(bufferedStream, null, options);

        } catch (Exception e) {
          e.printStackTrace();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Any network or decode error is logged and yields a null bitmap.
      return decodedBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
      saveImageInSDCard(result);
    }

    public void saveImageInSDCard(Bitmap bitmap) {
      // Writes only when external storage is mounted. The application context's resources are
      // used, as the download may finish after the user left this screen.
      if (bitmap != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

        // Missing parent folders are created by mkdirs before the file is written.
        File path = new File(DealershipApplication.STORAGE_ROOT_PATH + "/" + mContext.getResources().getString(R.string.app_name) + "/" + "/.imagecache/");

        if (!path.exists()) {
          path.mkdirs();
        }

        File file = new File(path, imageName + ".png");

        // An existing file of the same name is removed, so each download replaces the previous
        // copy.
        if (file.exists()) {
          file.delete();
        }

        try {
          outs = new FileOutputStream(file);
          Bitmap newBitmap = null;
          int width = bitmap.getWidth();
          int height = bitmap.getHeight();

          // Images wider and taller than 80 px are scaled to exactly 80 by 80 without keeping the
          // aspect ratio, so 200 by 100 becomes 80 by 80; if either side is 80 or less the
          // original is saved unscaled, for example 300 by 60.
          int defaultSize = 80;

          if (width > defaultSize && height > defaultSize) {
            newBitmap = Bitmap.createScaledBitmap(bitmap, defaultSize, defaultSize, true);
          } else {
            newBitmap = bitmap;
          }
          // PNG is lossless, so the quality value of 100 has no effect on the output.
          newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outs);
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // The finally block flushes and closes the stream even when compress or scaling threw.
          try {
            if (outs != null) {
              outs.flush();
              outs.close();
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Decodes in two passes: the first reads only the image bounds, then the largest power-of-two
   * sample size is chosen that still keeps both sides at least WIDTH and HIGHT, and the second
   * pass decodes at that size. A missing file gives null.
   */
  public static Bitmap decodeImageFile(File f, int WIDTH, int HIGHT) {
    try {
      BitmapFactory.Options o = new BitmapFactory.Options();
      o.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(new FileInputStream(f), null, o);
      int scale = 1;
      // Example: a 1000 by 800 file with a 100 by 100 target checks 500/400, 250/200 and 125/100,
      // all large enough, so scale doubles to 8; at scale 8 the width test gives 62, the loop
      // stops, and the image decodes at about 125 by 100.
      while (o.outWidth / scale / 2 >= WIDTH && o.outHeight / scale / 2 >= HIGHT) {
        scale *= 2;
      }
      BitmapFactory.Options o2 = new BitmapFactory.Options();
      o2.inSampleSize = scale;
      return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
    } catch (FileNotFoundException e) {
    }
    return null;
  }

  /**
   * Each case hands off to a handler; ids not listed fall to the default and do nothing.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.parts_email:
        partsMail();
        break;

      case R.id.parts_no:
        partsPermission();
        break;

      case R.id.service_email:
        serviceMail();
        break;
      case R.id.service_No:
        servicePermission();
        break;

      case R.id.sales_No:
        salesPermission();
        break;

      case R.id.sales_email:
        salesEmail();
        break;

      // Pops this screen's back-stack entry immediately; the null check avoids acting after the
      // fragment is detached.
      case R.id.back:
        if (getActivity() != null) {
          getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        break;

      case R.id.website:
        websiteCall();
        break;

      case R.id.dealerLocationMap:
        loadMap();
        break;

      // Sends the parallel staff arrays built in displayView; the team row is only made visible in
      // the branch that builds them.
      case R.id.team:
        title.setText("The Team");
        Bundle bundle = new Bundle();
        bundle.putStringArray("staff_ids", staffIDArray);
        bundle.putStringArray("staff_type", staffTypeArray);
        bundle.putStringArray("staff_name", staffNameArray);
        bundle.putStringArray("staff_email", staffEmailArray);
        bundle.putStringArray("staff_phone", staffPhoneArray);
        bundle.putStringArray("staff_position", staffPositionArray);
        bundle.putStringArray("staff_image", staffImageArray);
        mListener.fragmentChange(TeamFragment.createInstance(bundle));
        break;

      case R.id.roadside:
        Bundle roadsideBundle = new Bundle();

        if (roadsideAssistanceDescription != null) {
          if (!TextUtils.isEmpty(roadsideAssistanceDescription) || !roadsideAssistanceDescription.equalsIgnoreCase("null")) {
            roadsideBundle.putString("roadsidedescription", roadsideAssistanceDescription);
          }
        }

        // roadsideno is always put, possibly null; the roadside row is only shown when the number
        // is non-empty, not "null" and not "0".
        roadsideBundle.putString("roadsideno", roadsideAssistanceNo);
        mListener.fragmentChange(RoadsideAssistanceFragment.createInstance(roadsideBundle));
        break;

      default:
        break;

    }
  }

  /**
   * ACTION_CALL places the call straight away without the dialer's confirm step, which is why
   * CALL_PHONE must be held first; the permission methods only call this after checkSelfPermission
   * succeeds.
   */
  private void callFunction(String number) {
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    startActivity(intent);
  }

  /**
   * The progress dialog shown here is dismissed by triggerBrowser once the browser activity has
   * been started; the website row is only visible when website is non-empty and not "null".
   */
  private void websiteCall() {
    pDialog =progress.showProgress();
    pDialog.setCanceledOnTouchOutside( false );
    triggerBrowser( getContext() , website );
  }

  /**
   * Triggers a browser (Tab if possible) to launch the provided url
   *
   * @param context Context to open the browser
   * @param url url to open
   */
  public void triggerBrowser(Context context, String url) {
    if (url != null) {
      Intent intent;
      // BrowserSelector picks a browser matching AppAuth's default matcher; if it supports Custom
      // Tabs the tab intent is used, otherwise a plain VIEW intent, and either way the intent is
      // pinned to that browser's package, while with no match the system chooses.
      BrowserDescriptor descriptor = BrowserSelector
          .select(context, AppAuthConfiguration.DEFAULT.getBrowserMatcher());
      Uri uri = Uri.parse(url);
      if (descriptor != null && descriptor.useCustomTab) {
        intent = getCustomTabIntent(context).intent;
      } else {
        intent = new Intent(Intent.ACTION_VIEW);
      }
      if (descriptor != null) {
        intent.setPackage(descriptor.packageName);
      }
      intent.setData(uri);
      intent.putExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, CustomTabsIntent.NO_TITLE);
      // NEW_TASK is set because the context passed in may not be an activity context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      progress.dismissProgress(pDialog);
    }
  }


  /**Gets a CustomTabsIntent for the context.
   *
   * @param context the context to be used.
   * @return returns the CustomTabsIntent for the configuration customization.
   */
  public static CustomTabsIntent getCustomTabIntent(Context context) {
    // Black toolbar, hidden title, and the same slide animations used for both opening and closing
    // the tab.
    return new CustomTabManager(context).createTabBuilder()
        .setToolbarColor(ActivityCompat.getColor(context, R.color.black))
        .setShowTitle(false)
        .setStartAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
        .setExitAnimations(context, R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
        .build();
  }
  /**
   * Opens a chooser of mail apps with the sales address and an empty subject and body;
   * TextUtils.isEmpty treats null as empty, so a missing address shows a snackbar instead.
   */
  private void salesEmail() {
    if ( !TextUtils.isEmpty(salesEmail)) {
      Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
          "mailto", salesEmail, null));
      intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      intent.putExtra(Intent.EXTRA_SUBJECT, "");
      intent.putExtra(Intent.EXTRA_TEXT, "");
      startActivity(Intent.createChooser(intent, "Send email..."));
    } else {
      DealershipApplication.showSnackBar( mContext, root, "Check Sales Email" );
    }
  }

  /**
   * Same flow as salesEmail, using the service address and its own snackbar text.
   */
  private void serviceMail() {
    if ( !TextUtils.isEmpty(serviceEmail)) {
      Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
          "mailto", serviceEmail, null));
      intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      intent.putExtra(Intent.EXTRA_SUBJECT, "");
      intent.putExtra(Intent.EXTRA_TEXT, "");
      startActivity(Intent.createChooser(intent, "Send email..."));
    } else {
      DealershipApplication.showSnackBar( mContext, root, "Check Service Email" );
    }
  }

  /**
   * The map only opens when location permission is already held; otherwise this tap only triggers
   * the permission flow.
   */
  private void loadMap(){
                  dir_requestlocationPermission();
  }

  /**
   * When location permission is missing there are three outcomes: if a rationale is due it asks
   * again; otherwise, if the flag shows an earlier request, it opens app settings; else it makes
   * the first request. When granted, MapFragment receives the coordinates stored in
   * DealershipApplication, not the geocoded statics.
   */
  private void dir_requestlocationPermission() {
    if (ContextCompat.checkSelfPermission(getContext(),
        Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
          Manifest.permission.ACCESS_FINE_LOCATION)) {
        ActivityCompat.requestPermissions(getActivity(),
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
            DIR_LOCATION_CODE);
      }else{
        // Check if we are in a state where the user has denied the permission and
        // selected Don't ask again
        if (dir_locationPreferences.getBoolean("location_perission", false)) {
          openAppSettings();
          Toast.makeText(activity,"Location permission is disabled.Please enable it manually !!!", Toast.LENGTH_SHORT).show();
        } else {
          ActivityCompat.requestPermissions(getActivity(),
              new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
              DIR_LOCATION_CODE);
        }

        // shouldShowRequestPermissionRationale is false both before the first request and after
        // "Don't ask again"; this flag records that a request was made so the second case can be
        // sent to settings on a later tap.
        SharedPreferences.Editor editor = dir_locationPreferences.edit();
        editor.putBoolean("location_perission", true);
        editor.apply();
      }
    } else {
      dir_location_PermissionGranted = true;
      Bundle bundle = new Bundle();
      if(location != null) {
        bundle.putString("lat",DealershipApplication.getDealerLatitude());
        bundle.putString("lng",DealershipApplication.getDelaerLongitude());
      }
      // Relies on mListener having been set in onAttach.
      mListener.fragmentChange(MapFragment.createInstance(bundle));
    }

  }
  /**
   * Same flow as salesEmail, using the parts address and its own snackbar text.
   */
  private void partsMail() {
    if ( !TextUtils.isEmpty(partsEmail)) {
      Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
          "mailto", partsEmail, null));
      intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
      intent.putExtra(Intent.EXTRA_SUBJECT, "");
      intent.putExtra(Intent.EXTRA_TEXT, "");
      startActivity(Intent.createChooser(intent, "Send email..."));
    } else {
      DealershipApplication.showSnackBar( mContext, root, "Check Parts Email" );
    }
  }
  /**
   * Asks for any given permission when a rationale is due, otherwise opens settings with a
   * call-permission toast whatever the permission is. Fragment.requestPermissions here delivers
   * the result to this fragment's onRequestPermissionsResult, while the ActivityCompat calls
   * elsewhere in this class deliver it to the activity's.
   */
  public void dealerPermission(String permission, Integer requestCode) {

    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
      requestPermissions(new String[]{permission}, requestCode);
    } else  {
      openAppSettings();
      Toast.makeText(activity, "Call permission denied. Please provide the permission Manually!", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Same three-way flow as the location check but with the shared call flag, so an earlier service
   * or parts request also counts here. When permission is held it dials salesNo at once; after a
   * grant from the dialog, the call only happens on the next tap.
   */
  private void salesPermission() {
    if (ContextCompat.checkSelfPermission(getContext(),
        Manifest.permission.CALL_PHONE)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
          Manifest.permission.CALL_PHONE)) {
        ActivityCompat.requestPermissions(getActivity(),
            new String[]{Manifest.permission.CALL_PHONE},
            SALES_PERMISSION_CODE);
      }else{
        // Check if we are in a state where the user has denied the permission and
        // selected Don't ask again
        if (salesPreferences.getBoolean("call_perission", false)) {
          openAppSettings();
          Toast.makeText(activity,"Call permission is disabled.Please enable it manually !!!",Toast.LENGTH_SHORT).show();
        } else {
          ActivityCompat.requestPermissions(getActivity(),
              new String[]{Manifest.permission.CALL_PHONE},
              SALES_PERMISSION_CODE);
        }

        SharedPreferences.Editor editor = salesPreferences.edit();
        editor.putBoolean("call_perission", true);
        editor.apply();
      }
    } else {
      salesPermissionGranted = true;
      callFunction(salesNo);
    }
  }


  /**
   * Same as salesPermission, dialing serviceNo and using SERVICE_PERMISSION_CODE.
   */
  private void servicePermission() {
    if (ContextCompat.checkSelfPermission(getContext(),
        Manifest.permission.CALL_PHONE)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
          Manifest.permission.CALL_PHONE)) {
        ActivityCompat.requestPermissions(getActivity(),
            new String[]{Manifest.permission.CALL_PHONE},
            SERVICE_PERMISSION_CODE);
      }else{
        // Check if we are in a state where the user has denied the permission and
        // selected Don't ask again
       if (servicePreferences.getBoolean("call_perission", false)) {
          openAppSettings();
         Toast.makeText(activity,"Please enable the call permission manually!!!",Toast.LENGTH_SHORT).show();
        } else {
          ActivityCompat.requestPermissions(getActivity(),
              new String[]{Manifest.permission.CALL_PHONE},
              SERVICE_PERMISSION_CODE);
        }

        SharedPreferences.Editor editor = servicePreferences.edit();
        editor.putBoolean("call_perission", true);
        editor.apply();
      }
    } else {
      servicePermissionGranted = true;
      callFunction(serviceNo);
    }
  }

  /**
   * Same as salesPermission, dialing partsNo and using PARTS_PERMISSION_CODE.
   */
  private void partsPermission() {
    if (ContextCompat.checkSelfPermission(getContext(),
        Manifest.permission.CALL_PHONE)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
          Manifest.permission.CALL_PHONE)) {
        ActivityCompat.requestPermissions(getActivity(),
            new String[]{Manifest.permission.CALL_PHONE},
            PARTS_PERMISSION_CODE);
      }else{
        // Check if we are in a state where the user has denied the permission and
        // selected Don't ask again
        if (partsPreferences.getBoolean("call_perission", false)) {
          openAppSettings();
          Toast.makeText(activity,"Call permission is disabled.Please enable it manually !!!",Toast.LENGTH_SHORT).show();
        } else {
          ActivityCompat.requestPermissions(getActivity(),
              new String[]{Manifest.permission.CALL_PHONE},
              PARTS_PERMISSION_CODE);
        }

        SharedPreferences.Editor editor = partsPreferences.edit();
        editor.putBoolean("call_perission", true);
        editor.apply();
      }
    } else {
      partsPermissionGranted = true;
      callFunction(partsNo);
    }
  }

  /**
   * Only records a grant in the flag matching the request code; it neither places a call nor opens
   * the map. An empty grantResults, as when the request is cancelled, leaves every flag unchanged.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case SALES_PERMISSION_CODE:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          salesPermissionGranted = true;
        }
        break;
      case SERVICE_PERMISSION_CODE:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
          servicePermissionGranted = true;
        }
        break;
      case PARTS_PERMISSION_CODE:
        if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          partsPermissionGranted = true;
        }
        break;
      case DIR_LOCATION_CODE:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
          dir_location_PermissionGranted = true;
        }
        break;
        default:
        break;
    }
  }

  /**
   * Opens this app's details page in system settings, where permissions can be turned on by hand;
   * NEW_TASK starts that page in its own task.
   */
  public void openAppSettings(){
    // Open the App info Page in Android Settings which will helps
    // to manage the App permissions
    Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS , Uri.fromParts("package", getActivity().getPackageName(), null));
    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
    startActivity( intent );
  }

  /**
   * Replaces the content of frame_container and adds the change to the back stack, with i as text
   * for both tag and entry name, so i = 3 uses "3"; the toolbar is hidden only when the new
   * fragment is a HomeFragment.
   */
  private void addFragment(Fragment fragment, int i) {
    if (fragment instanceof HomeFragment) {
      toolbar.setVisibility(View.GONE);
    } else {
      toolbar.setVisibility(View.VISIBLE);
    }

    getActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.frame_container, fragment, Integer.toString(i))
        .addToBackStack(Integer.toString(i))
        .commit();
  }
}
