/*
 * Shows one inventory vehicle in detail. onCreateView saves the stock id from the arguments and
 * starts a GET to the dealership web service, and only a successful answer runs initView. initView
 * binds the first returned item's fields to the layout, loads the images of every item into a
 * ViewFlipper, and reads the token, user id, local users and sales number that later actions need.
 * Arrow taps, flings and the zoom button share the swiped index and image count to page through
 * the pictures and open the current one. The request-info, test-drive and call buttons send
 * further web service calls or start a phone call, and each is gated on a local user profile or on
 * the CALL_PHONE permission.
 */
package com.calnotro.twincitynissan.fragments.inventoryfragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.dao.Inventory_dao;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseInventoryManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.fragments.settingsfragments.UserProfileFragment;
import com.calnotro.twincitynissan.listener.OnBackPressedListener;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.InventoryItem;
import com.calnotro.twincitynissan.model.InventoryListDetails;
import com.calnotro.twincitynissan.model.InventorySchedule;
import com.calnotro.twincitynissan.model.LoginResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.utils.Utils;
import com.calnotro.twincitynissan.views.ButtonView;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks for every arrow and button wired in initView, and answers the host's back
 * handling through OnBackPressedListener.
 */
public class InventoryDetailFragment extends Fragment implements View.OnClickListener, OnBackPressedListener {

    /**
     * Image count of the last listing item handled in initView's image loop; moveNext treats count
     * - 1 as the last flipper index.
     */
    private int count = 0;

    /**
     * Private preferences file that remembers CALL_PHONE was already requested once, so
     * callPhoneNumber can tell a first request from a permanent denial.
     */
    private SharedPreferences d_salesPreferences;
    /**
     * Passed as the request code to both requestPermissions calls in callPhoneNumber.
     */
    private static final int D_SALES_PERMISSION_CODE = 208;                //Unique code
    private boolean d_salesPermissionGranted;

    View rootView;
    TextView price, color, body, description, mileage, vinNumber, stockId, trim, interior, location, drive, engineSize, transmission;
    TextView door;
    TextView  details;
    private ArrayList<HashMap<String, String>> dealerBasicInformation;
    private IDatabaseManager databaseUSerManager;
    IDatabaseInventoryManager databaseInventoryManager;
    /**
     * Index of the page the flipper shows, 0 on open; moveNext and movePrevious keep it between 0
     * and count - 1, and the zoom action uses it to pick the image URL.
     */
    private int swiped = 0;
    private ImageView left, right, zoom;
    private ViewFlipper flipper;
    private String idValue;
    private ButtonView requestInfo, scheduleTestDrives, call;
    private Dialog pDialog;
    private Progress progress;
    private OnFragmentChangeListener mListener;
    /**
     * Last image URL handed to the flipper in initView, or the bundled logo path; the zoom action
     * falls back to it when the current image has no usable URL.
     */
    private String commonImageURL;
    private DBUser user;
    private int userId;
    /**
     * Items from the detail response; the text fields use only index 0, while the images come from
     * every item.
     */
    private List<InventoryItem> inventoryDetailInfo;
    private ImageView tv;
    Bundle inventoryDetails;
    String inventoryMake, inventoryYear;
    SharedPreferences savedValues;
    Context mContext;
    String username;
    private GestureDetector detector;
    private String token;
    List<DBUser> users;
    Intent intent;
    Activity activity;
    /**
     * Dealer's main sales number from the local basicinfo table, dialed by callFunction; it stays
     * null if that table has no rows.
     */
    private String salesNo;
    Inventory_dao dbInventory;

    public InventoryDetailFragment() {

    }

    /**
     * Callers must pass a bundle carrying inventory_id, inventory_make and inventory_year, because
     * onCreateView reads all three from getArguments.
     */
    public static Fragment createInstance(Bundle inventoryInfo) {

        InventoryDetailFragment inventoryDetailFragment = new InventoryDetailFragment();
        inventoryDetailFragment.setArguments(inventoryInfo);
        return inventoryDetailFragment;
    }

    /**
     * Builds the GetInventoryByStockValue request and queues it, with the JSON appended to the
     * query string without encoding. On result code 0 the response list is stored and initView is
     * called, which is the only path that fills the view; a non-zero code or a Volley error shows
     * the same toast and leaves the layout unbound.
     */
    private void invetnoryDetailsInfo() {

        pDialog = progress.showProgress();
        JSONObject inventoryDetail = new JSONObject();

        try {
            inventoryDetail.put("webservice", "GetInventoryByStockValue");
            // onCreateView writes idValue under inventoryId just before calling here, and apply
            // updates the in-memory preferences at once, so this read returns that same stock
            // number.
            if (idValue != null) {
                savedValues = PreferenceManager.getDefaultSharedPreferences(mContext);
                idValue = savedValues.getString("inventoryId", null);
            }
            inventoryDetail.put("StockNo", idValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String inventoryJson = inventoryDetail.toString();
        String myurl = "https://api.backend.example/api/WebserviceMasterController.php?db_name="+DealershipApplication.getAPIDatabaseName()+"&json=" + inventoryJson;
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);

        GsonRequest<InventoryListDetails> inventoryDetailRequest = new GsonRequest<>(Request.Method.GET,
                myurl, InventoryListDetails.class, headers, new Response.Listener<InventoryListDetails>() {
            @Override
            public void onResponse(InventoryListDetails response) {
                // The progress dialog is dismissed on every answer and on a Volley error.
                if (response.getResultCode() == 0) {
                    inventoryDetailInfo = response.getInventory();
                    Log.e("inventorydetailinfo", String.valueOf(inventoryDetailInfo.get(0).getEngineSize()));
                    progress.dismissProgress(pDialog);
                    initView();
                } else {
                    Toast.makeText(mContext, "We Are Unable to Process Your Request At This Time. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                    progress.dismissProgress(pDialog);
                }
            }
        },       // JSON web service call
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("response", "error");
                        if (error != null) {

                            Toast.makeText(mContext, "We Are Unable to Process Your Request At This Time. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            progress.dismissProgress(pDialog);
                        }
                    }
                }, null);
        // Queued under the tag news_category on the application's shared request queue.
        DealershipApplication.getInstance().

                addToRequestQueue(inventoryDetailRequest, "news_category");
    }

    /**
     * Runs only from the detail request's success callback, so it relies on inventoryDetailInfo
     * holding at least one item and on rootView being inflated. Besides binding views, it loads
     * the token, user id, local user list and sales number that the button actions read later.
     */
    private void initView() {

        token = SharedDataUtils.getPreferences(mContext, "access_token_app", null);
        userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
        // The call_perission key in this file is what callPhoneNumber uses to tell a never-asked
        // permission from one denied with Don't Ask Again.
        d_salesPreferences = getContext().getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);
        databaseUSerManager = DatabaseManager.getInstance(mContext);
        users = databaseUSerManager.listUsers();

        dealerBasicInformation = DatabaseHelper.getAllDetails("basicinfo");
        // Only the first basicinfo row's mainSalesNum is used.
        if (dealerBasicInformation != null && dealerBasicInformation.size() > 0) {
            salesNo = dealerBasicInformation.get(0).get("mainSalesNum");
        }

        // Views are looked up here rather than in onCreateView, so they exist only after a
        // successful fetch.
        price = (TextView) rootView.findViewById(R.id.price_value);
        color = (TextView) rootView.findViewById(R.id.color_value);
        mileage = (TextView) rootView.findViewById(R.id.mileage_caption);
        vinNumber = (TextView) rootView.findViewById(R.id.vin_value);
        stockId = (TextView) rootView.findViewById(R.id.stock_caption);
        trim = (TextView) rootView.findViewById(R.id.trim_value);
        interior = (TextView) rootView.findViewById(R.id.interior_value);
        location = (TextView) rootView.findViewById(R.id.location_value);
        drive = (TextView) rootView.findViewById(R.id.drive_value);
        engineSize = (TextView) rootView.findViewById(R.id.engine_size_value);
        transmission = (TextView) rootView.findViewById(R.id.transmission_value);
        door = (TextView) rootView.findViewById(R.id.door_value);
        body = (TextView) rootView.findViewById(R.id.body_value);
        description = (TextView) rootView.findViewById(R.id.description_value);
        details = (TextView) rootView.findViewById(R.id.details);
        flipper = (ViewFlipper) rootView.findViewById(R.id.flipper);

        flipper.setDrawingCacheEnabled( true );
        flipper.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        left = (ImageView) rootView.findViewById(R.id.leftArrow);
        right = (ImageView) rootView.findViewById(R.id.rightArrow);
        zoom = (ImageView) rootView.findViewById(R.id.zoom);
        requestInfo = (ButtonView) rootView.findViewById(R.id.request_info);
        scheduleTestDrives = (ButtonView) rootView.findViewById(R.id.schedule_test_drive);
        call = (ButtonView) rootView.findViewById(R.id.call);


        // Needs a stored profile with at least one entry; its first name becomes the greeting in
        // both thank-you dialogs.
        LoginResponse loginResponse = Utils.getUser(getContext()).getProfile().get(0);
        username = loginResponse.getPersonalProfileFirstName();

        // The flipper starts on its first page, so there is nothing to go back to yet.
        left.setVisibility(View.GONE);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        zoom.setOnClickListener(this);
        requestInfo.setOnClickListener(this);
        scheduleTestDrives.setOnClickListener(this);
        call.setOnClickListener(this);
        String searchLocation = SharedDataUtils.getPreferences(getContext(), "searchLocation", "");

        // An empty saved search location shows N/A; otherwise the same preference value is shown.
        String locationValue = searchLocation.equals("") ? "N/A" : SharedDataUtils.getPreferences(getContext(), "searchLocation", "");
        location.setText(locationValue);
        // Each field below follows one rule: an empty string from the server is shown as N/A.
        String trimStylevalue = inventoryDetailInfo.get(0).getTrim().equals("") ? "N/A" : inventoryDetailInfo.get(0).getTrim();
        trim.setText(trimStylevalue);
        String interiorColorValue = inventoryDetailInfo.get(0).getInteriorcolor().equals("") ? "N/A" : inventoryDetailInfo.get(0).getInteriorcolor();
        interior.setText(interiorColorValue);
        String driveValue = inventoryDetailInfo.get(0).getDrive().equals("") ? "N/A" : inventoryDetailInfo.get(0).getDrive();
        drive.setText(driveValue);
        String doorValue = inventoryDetailInfo.get(0).getDoors().equals("") ? "N/A" : inventoryDetailInfo.get(0).getDoors();
        door.setText(doorValue);
        String bodyValue = inventoryDetailInfo.get(0).getBodyType().equals("") ? "N/A" : inventoryDetailInfo.get(0).getBodyType();
        body.setText(bodyValue);
        String detailsValue = inventoryDetailInfo.get(0).getDetails().equals("") ? "Currently Not Available!" : inventoryDetailInfo.get(0).getDetails();

        if (detailsValue.equalsIgnoreCase("")) {
            details.setVisibility(View.GONE);
        } else {
            description.setText(detailsValue);
        }
        // The screen title is year, make and model joined by single spaces.
        getActivity().setTitle(inventoryDetailInfo.get(0).getYear() + " " + inventoryDetailInfo.get(0).getCMake() + " " + inventoryDetailInfo.get(0).getSModel());
        vinNumber.setText(inventoryDetailInfo.get(0).getVin());

        // Groups digits with commas: a list price of 1234567 becomes 1,234,567 and 25000 becomes
        // 25,000. Parsing expects a plain digit string, and an empty value skips formatting so the
        // label reads $ N/A.
        DecimalFormat myFormatter = new DecimalFormat("#,###,###");
        String listPrice = inventoryDetailInfo.get(0).getList();
        String priceValueFormater = listPrice.equals("") ? "" : myFormatter.format(Long.parseLong(listPrice));
        String priceValue = priceValueFormater.equals("") ? "N/A" : priceValueFormater;
        price.setText("$ " + priceValue);


        String colorValue = inventoryDetailInfo.get(0).getColor();
        color.setText(colorValue);

        String miles = inventoryDetailInfo.get(0).getMiles();
        // Mileage uses the same formatter and the same empty-to-N/A rule, shown after the
        // localized mileage label.
        String mileageFormater = miles.equals("") ? "" : myFormatter.format(Long.parseLong(miles));
        String mileageValue = mileageFormater.equals("") ? "N/A" : mileageFormater;
               mileage.setText(getResources().getString(R.string.mileage) + ":  " +mileageValue);

        String stockIdValue = inventoryDetailInfo.get(0).getStockNumber().equals("") ? "N/A" : inventoryDetailInfo.get(0).getStockNumber();
        stockId.setText(getResources().getString(R.string.stock) + "  " + stockIdValue);


        String transmissionValue = inventoryDetailInfo.get(0).getTransmission().equals("") ? "N/A" : inventoryDetailInfo.get(0).getTransmission();
        transmission.setText(transmissionValue);

        String engineSizevalue = inventoryDetailInfo.get(0).getEngineSize().equals("") ? "N/A" : inventoryDetailInfo.get(0).getEngineSize();
        engineSize.setText(engineSizevalue);


        // Adds one flipper page per image address of every item, in order. A null URL or the
        // literal text null is replaced by the bundled logo, and an item with no addresses gets
        // one logo page with the right arrow hidden. For instance, addresses [photo URL, null]
        // give two pages, photo then logo, and the right arrow stays shown since count is 2.
        for (int i = 0; i < inventoryDetailInfo.size(); i++) {

            count = inventoryDetailInfo.get(i).getImageaddresses().size();
            Log.d("image_cnt", String.valueOf(count));

            if (count != 0) {

                for (int img_cnt = 0; img_cnt < inventoryDetailInfo.get(i).getImageaddresses().size(); img_cnt++) {
                    if (inventoryDetailInfo.get(i).getImageaddresses().get(img_cnt).getImageURL() != null) {
                        commonImageURL = inventoryDetailInfo.get(i).getImageaddresses().get(img_cnt).getImageURL().trim();
                    }

                    if (commonImageURL != null) {

                        if (!(commonImageURL.equalsIgnoreCase("null"))) {

                            flipper.addView(addImageView(commonImageURL));
                        } else {
                            // The bundled logo stands in for the missing image. The right arrow
                            // is hidden only when it is the listing's single image.
                            commonImageURL = "android.resource://" + getActivity().getPackageName() + "/" + "drawable" + "/tcn_logo.png";
                            flipper.addView(addImageView(commonImageURL));
                            if (count == 1) right.setVisibility(View.GONE);
                        }
                    } else {
                        commonImageURL = "android.resource://" + getActivity().getPackageName() + "/" + "drawable" + "/tcn_logo.png";
                        flipper.addView(addImageView(commonImageURL));
                        if (count == 1) right.setVisibility(View.GONE);
                    }
                }

            } else {

                commonImageURL = "android.resource://" + getActivity().getPackageName() + "/" + "drawable" + "/tcn_logo.png";
                flipper.addView(addImageView(commonImageURL));
                right.setVisibility(View.GONE);

            }

        }
    }
    /**
     * With the permission granted it dials at once. Otherwise there are three cases: if Android
     * says a rationale should be shown, the user denied before, so it asks again; if not, and the
     * call_perission flag is set, the last answer was Don't Ask Again, so it opens the app's
     * settings page with a toast; if neither holds, this is the first ask, so it requests and sets
     * the flag. None of the request branches dials the number.
     */
    public void callPhoneNumber() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, D_SALES_PERMISSION_CODE);            //Request Call phone permission
            } else if (d_salesPreferences.getBoolean("call_perission", false)) {        //Previously Permission Request was cancelled with 'Don't Ask Again',
                // Redirect to Settings
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(i);
                Toast.makeText(getActivity(), "Please enable the call permission manually!!!", Toast.LENGTH_LONG).show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, D_SALES_PERMISSION_CODE);
                SharedPreferences.Editor editor = d_salesPreferences.edit();
                editor.putBoolean("call_perission", true);
                editor.apply();

            }
        } else {
            //You already have the permission, just go ahead.
            d_salesPermissionGranted = true;
            callFunction(salesNo);
        }
    }
    /**
     * Opens this app's system details page; FLAG_ACTIVITY_NEW_TASK lets it start as its own task.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * ACTION_CALL dials straight away and needs CALL_PHONE, so callers must already hold that
     * permission; a null number yields the URI tel:null.
     */
    private void callFunction(String sales_no) {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sales_no));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(callIntent);
    }
    /**
     * Builds one CENTER_CROP page with 8-pixel padding and lets Glide load the URL, showing
     * placeholdernew until it arrives. Each call sets the zoom button's visibility from this URL
     * alone, so after initView it follows the last image added: hidden when that URL has no http
     * in it, as with the logo resource path.
     */
    private View addImageView(String imgUrl) {
        ImageView img = new ImageView(getActivity());

        img.setBackgroundResource(R.drawable.shape_img_bg);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setPadding(8, 8, 8, 8);
        zoom.setVisibility(View.VISIBLE);
        if (!imgUrl.contains("http")) {
            zoom.setVisibility(View.GONE);
        }


       Glide.with(getActivity()).load(imgUrl).placeholder(R.drawable.placeholdernew).into(img);

        return img;
    }

    /**
     * Advances only while swiped is below count - 1. With count 3, the first tap shows page 1 and
     * reveals the left arrow, the second shows page 2 and hides the right arrow, and later taps
     * change nothing.
     */
    public void moveNext() {
        flipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_out));

        if (count - 1 > swiped) {
            flipper.showNext();
            swiped = swiped + 1;
        }
        if (swiped != 0) {
            left.setVisibility(View.VISIBLE);
        }
        if (count - 1 == swiped) {

            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);


        }
    }

    /**
     * Steps back only while swiped is above 0; the right arrow is always shown again, and the left
     * arrow hides once swiped returns to 0. From swiped 2, two taps give 1 and then 0.
     */
    public void movePrevious() {
        flipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_out));

        if (swiped != 0) {
            flipper.showPrevious();
            swiped = swiped - 1;

        }
        right.setVisibility(View.VISIBLE);
        if (swiped == 0) {

            left.setVisibility(View.GONE);

        }
    }

    /**
     * A horizontal drag of more than 120 pixels pages the flipper: starting at x 400 and ending at
     * 250 gives 150, a leftward swipe, so moveNext runs; going from 250 to 400 gives -150 and
     * calls movePrevious. Smaller drags return false.
     */
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

        if (event1.getX() - event2.getX() > 120) {
            moveNext();
            return true;
        } else if (event1.getX() - event2.getX() < -120) {

            movePrevious();
            return true;
        }
        return false;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
        Log.i("Long Press", String.valueOf(e));
    }

    /**
     * Dispatches by view id; every id here gets its listener in initView, so clicks only arrive
     * after the data has loaded.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftArrow:
                movePrevious();
                break;
            case R.id.rightArrow:
                moveNext();
                break;
            // Sends the current image to ImageViewerFragment. For each item it takes the image at
            // index swiped and falls back to commonImageURL when that entry is null or the text
            // null; the last item's choice wins. Any exception, such as an item with fewer images
            // than swiped + 1, is printed, and the viewer still opens with whatever the bundle
            // holds so far.
            case R.id.zoom:
                Bundle imgInfo = new Bundle();
                try {
                    for (int i = 0; i < inventoryDetailInfo.size(); i++) {
                        Log.e("zoom Img", inventoryDetailInfo.get(i).getImageaddresses().get(swiped).getImageURL());
                        if ((inventoryDetailInfo.get(i).getImageaddresses().get(swiped).getImageURL()) != null) {
                            if (!(inventoryDetailInfo.get(i).getImageaddresses().get(swiped).getImageURL().equalsIgnoreCase("null"))) {
                                imgInfo.putString("image", inventoryDetailInfo.get(i).getImageaddresses().get(swiped).getImageURL().trim());
                                Log.e("zoom Img", inventoryDetailInfo.get(i).getImageaddresses().get(swiped).getImageURL());
                            } else {
                                imgInfo.putString("image", commonImageURL);
                            }
                        } else {
                            imgInfo.putString("image", commonImageURL);
                        }
                        // The caption repeats the title's year, make and model.
                        imgInfo.putString("shortDescription", inventoryDetailInfo.get(0).getYear() + " " + inventoryDetailInfo.get(0).getCMake() + " " + inventoryDetailInfo.get(0).getSModel());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mListener.fragmentChange(ImageViewerFragment.createInstance(imgInfo));
                break;

            case R.id.request_info:
                requestInfoCase();

                break;
            case R.id.schedule_test_drive:
                testDrive();

                break;

            case R.id.call:
               callPhoneNumber();
                Log.i("call", "call");

                break;

        }
    }

    public void testDrive() {
        // users is loaded in initView, so this check works only after the detail fetch has
        // succeeded. With no local user, the profile prompt replaces the request.
        if (users.isEmpty()) {
            createUSerProfileInfo();
        } else {
            scheduleTestDrive();
        }
    }

    /**
     * Same profile gate as testDrive, leading to requestInfo.
     */
    public void requestInfoCase() {
        if (users.isEmpty()) {
            createUSerProfileInfo();
        } else {
            requestInfo();
        }
    }

    /**
     * Sends SumbitInventoryTestDrive for today's date with the user id, the stock number, the make
     * and year from the arguments, and the model from the fetched item. The JSON goes into the
     * query without encoding, so spaces are swapped for %20 below; result code 0 opens the
     * thank-you dialog.
     */
    private void scheduleTestDrive() {
        pDialog = progress.showProgress();
        JSONObject inventoryDetail = new JSONObject();
        try {
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH) + 1; // Note: zero based!
            int day = now.get(Calendar.DAY_OF_MONTH);
            // The month is shifted up from its zero-based value, so index 2 gives 3, and there is
            // no zero padding: day 5 of that month yields 3-5- followed by the four-digit year.
            String testDriveDate = month + "-" + day + "-" + year;
            inventoryDetail.put("webservice", "SumbitInventoryTestDrive");
            inventoryDetail.put("userId", userId);
            inventoryDetail.put("StockNo", idValue);
            inventoryDetail.put("date", testDriveDate);
            inventoryDetail.put("cMake", inventoryMake);
            inventoryDetail.put("SModel", inventoryDetailInfo.get(0).getSModel());
            inventoryDetail.put("year", inventoryYear);

            String inventoryJson = inventoryDetail.toString();
            DealershipApplication app = (DealershipApplication) ((Activity) getContext()).getApplication();

            String myurl = "https://api.backend.example/api/WebserviceMasterController.php?db_name="+DealershipApplication.getAPIDatabaseName()+"&json=" + inventoryJson;

            myurl = myurl.replaceAll(" ", "%20");
            Log.i("URl :: ", myurl);
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + token);

            GsonRequest<InventorySchedule> testDriveRequest = new GsonRequest<>(Request.Method.GET,
                    myurl, InventorySchedule.class, null, new Response.Listener<InventorySchedule>() {
                @Override
                public void onResponse(InventorySchedule response) {
                    Log.i("Response ", "Success ");
                    if (response.getResultCode() == 0) {
                        showThankyou();
                        progress.dismissProgress(pDialog);
                    } else {
                        Toast.makeText(mContext, "We Are Unable to Process Your Request At This Time. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        progress.dismissProgress(pDialog);
                    }

                }
            },       // JSON web service call
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("response", "error");
                            if (error != null) {
                                Toast.makeText(mContext, "We Are Unable to Process Your Request At This Time. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                                progress.dismissProgress(pDialog);
                            }
                        }
                    }, null);
            DealershipApplication.getInstance().

                    addToRequestQueue(testDriveRequest, "deals_category");
        } catch (JSONException e) {
            Log.i("", "" + e);
        }
    }

    /**
     * Sends SubmitRequestInfo with the fetched item's make, model, stock number and year, plus the
     * profile's name, phone and email looked up in the local database by userId. Result code 0
     * shows the request-info thank-you dialog, and a Volley error shows a network toast instead of
     * the generic one.
     */
    private void requestInfo() {
        pDialog = progress.showProgress();
        JSONObject inventoryDetail = new JSONObject();
        user = DatabaseManager.getInstance(mContext).getByUserId(userId);
        try {
            int sendUserId = userId;
            String firstName = user.getPersonal_profile_first_name();
            String lastName = user.getPersonal_profile_last_name();
            String phoneNumber = user.getPersonal_profile_mobile();
            String email = user.getPersonal_profile_email();
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH) + 1; // Note: zero based!
            int day = now.get(Calendar.DAY_OF_MONTH);
            String testDriveDate = month + "-" + day + "-" + year;

            inventoryDetail.put("webservice", "SubmitRequestInfo");
            inventoryDetail.put("cMake", inventoryDetailInfo.get(0).getCMake());
            inventoryDetail.put("SModel", inventoryDetailInfo.get(0).getSModel());
            inventoryDetail.put("stockNo", inventoryDetailInfo.get(0).getStockNumber());
            inventoryDetail.put("year", inventoryDetailInfo.get(0).getYear());
            inventoryDetail.put("date", testDriveDate);
            inventoryDetail.put("userId", sendUserId);
            inventoryDetail.put("firstName", firstName);
            inventoryDetail.put("lastName", lastName);
            inventoryDetail.put("phoneNumber", phoneNumber);
            inventoryDetail.put("email", email);
            inventoryDetail.put("additionalInfo", "Customer requested for additional info");

            String inventoryJson = inventoryDetail.toString();
            DealershipApplication app = (DealershipApplication) ((Activity) getContext()).getApplication();

            // The JSON carries the profile's name and email, so it is percent-encoded.
            String myurl =  "https://api.backend.example/api/WebserviceMasterController.php?db_name="+DealershipApplication.getAPIDatabaseName()+"&json=" + Uri.encode(inventoryJson);

            // Uri.encode has already turned spaces in the JSON into %20, so this only touches
            // spaces outside the encoded part.
            myurl = myurl.replaceAll(" ", "%20");
            Log.i("URl :: ", myurl);
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + token);

            GsonRequest<InventorySchedule> requestInfoRequest = new GsonRequest<>(Request.Method.GET,
                    myurl, InventorySchedule.class, null, new Response.Listener<InventorySchedule>() {
                @Override
                public void onResponse(InventorySchedule response) {
                    Log.i("Response ", "Success ");
                    if (response.getResultCode() == 0) {
                        showThankyouRequestInfo();
                        progress.dismissProgress(pDialog);
                    } else {
                        Toast.makeText(mContext, "We Are Unable to Process Your Request At This Time. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        progress.dismissProgress(pDialog);
                    }

                }
            },       // JSON web service call
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("response", "error");
                            if (error != null) {
                                Toast.makeText(mContext, "Network issue please try after some time", Toast.LENGTH_SHORT).show();
                                progress.dismissProgress(pDialog);
                            }
                        }
                    }, null);
            DealershipApplication.getInstance().

                    addToRequestQueue(requestInfoRequest, "deals_category");
        } catch (JSONException e) {
            Log.i("", "" + e);
        }
    }

    /**
     * The dialog cannot be cancelled, so only the OK button closes it; the title greets the first
     * name read in initView.
     */
    private void showThankyou() {
        String userProfileNameCaption = "Thank You " + username + "! \uD83D\uDE03";

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(userProfileNameCaption);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.inventory_thankyou));
        builder.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same as showThankyou but with the request-info message text.
     */
    private void showThankyouRequestInfo() {
        String userProfileNameCaption = "Thank You " + username + "! \uD83D\uDE03";

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(userProfileNameCaption);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.thankyou_requestinfo));
        builder.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * If the host activity does not implement OnFragmentChangeListener, the cast error is logged
     * and mListener stays null.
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
     * Order matters here: the arguments are read and the stock id is written to preferences before
     * invetnoryDetailsInfo starts, because that method reads the id back from there. The view is
     * returned before the data arrives, so its fields stay empty until the response calls
     * initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.inventory_detail, container, false);

        activity = getActivity();
        mContext = activity.getBaseContext();
        databaseInventoryManager = DatabaseManager.getInstance(mContext);
        savedValues = PreferenceManager.getDefaultSharedPreferences(mContext);
        intent = getActivity().getIntent();
        progress = new Progress(activity);
        inventoryDetails = getArguments();
        idValue = inventoryDetails.getString("inventory_id");
        inventoryMake = inventoryDetails.getString("inventory_make");
        inventoryYear = inventoryDetails.getString("inventory_year");
        SharedPreferences.Editor editor = savedValues.edit();
        editor.putString("inventoryId", idValue);
        editor.apply();
        invetnoryDetailsInfo();
        DealershipApplication.firebaseAnalytics(activity, "Inventory DETAIL Screen");

        return rootView;
    }

    /**
     * Create swaps in UserProfileFragment through the host listener; Cancel only closes the
     * dialog.
     */
    public void createUSerProfileInfo() {
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle("Create User Profile Info ?")
                .setMessage("Create User Profile Info ?")
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.fragmentChange(UserProfileFragment.createInstance());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                })
                .show();
    }

    /**
     * Returns true whatever state the fragment is in.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
