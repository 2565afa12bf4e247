/*
 * Shows one inventory vehicle and lets the user act on it. When the screen is created, it fills
 * the image flipper, price, mileage, stock, colour, VIN and title from the JSON in the "data"
 * extra. It also sends a GetInventoryByStockValue request, and processResult fills the trim,
 * drive, engine and other detail rows from the reply. Swipes and the arrow buttons move through
 * the images, with the shown index kept in swiped, which zoom then uses. The buttons start a phone
 * call to the sales number through a CALL_PHONE permission flow, or submit test-drive and info
 * requests through the same API class, which first need a stored user id and a connection.
 */
package com.calnotro.twincitynissan.inventory;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.Widget.CallInventoryAPI;
import com.calnotro.twincitynissan.Widget.DoToast;
import com.calnotro.twincitynissan.Widget.ExceptionHandler;
import com.calnotro.twincitynissan.Widget.ImageLoader;
import com.calnotro.twincitynissan.Widget.NumFormats;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.marketing.UserProfileActivity;
import com.calnotro.twincitynissan.utils.SharedDataUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryCarDetails extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener, CallInventoryAPI.CallAPIFinishedListener {
    private static final String TAG = "Inventory Cars Details:::";
    public static final int MY_PERMISSIONS_REQUEST_CALL = 1121;
    /**
     * Value views for the collapsible general and detail sections; each is filled only when its
     * JSON field is non-empty.
     */
    private TextView trim, interiorcolor, drive, enginesize, transmission, door, body, details, carPrice, carColor, carMileage, carStockid, carVin, carpricetxtview;
    /**
     * Row containers shown or hidden one-to-one with the value views above, so an empty field
     * removes its whole labelled row.
     */
    private LinearLayout trimLayout, interiorLayout, driveLayout, engineSizeLayout, transmissionLayout, doorLayout, deailInfoView,
            bodyLayout, generalInfoView, price_layout, btnCallSellerView;
    private RelativeLayout detailButtonView, generalButtonView;
    private ImageButton back;
    private Button home, callSeller, scheduleInfo, general_imageup, general_imagedown, detail_imageup, detail_imagedown, requestInfo;
    private RelativeLayout header;
    /**
     * Number of entries in the imageaddresses array. It stays 0 when the array is empty, even
     * though one fallback image is still added to the flipper.
     */
    private int count = 0;
    /**
     * Zero-based index of the flipper child on screen, kept in the range 0 to count - 1 by
     * moveNext and movePrevious, and used by zoom to pick the matching entry of jbImage.
     */
    private int swiped = 0;
    private ImageLoader imageLoader;
    private ImageView left;
    private ImageView right;
    private ImageView zoom;
    /**
     * Listing parsed from the "data" extra. It stays null when that extra is absent, and later
     * reads in the schedule, request-info and zoom handlers then throw into their catch blocks.
     */
    private JSONObject jb;
    /**
     * Image entries from imageaddresses, in the same order as the flipper's children, so index
     * swiped names the image on screen.
     */
    private JSONArray jbImage;
    private String images = "";
    private Intent intent;
    private ExceptionHandler miCrashHandler;
    private ViewFlipper flipper;
    private NumFormats numFormat;
    private TextView title;
    private DatabaseHelper dataHelper;
    /**
     * Collapse state of the detail section: 0 means the next tap expands it, 1 means it collapses
     * it. Being static, the value outlives this activity instance.
     */
    private static int data_info = 0;
    /**
     * Same two-state flag for the general section, also static and so shared by every instance of
     * this screen.
     */
    private static int gen_info = 0;
    private GestureDetector detector;
    private SharedPreferences myPrefs;
    private String strTrim, strInteriorColor, strDrive, strEngineSize, strTransmisson, strDoor, strBody, strDetails;
    private String SCREEN_NAME;
    private String data;
    /**
     * Last image address handed to the flipper, or the bundled fallback resource URI. Zoom sends
     * it when the current entry has no usable URL.
     */
    private String commonImageURL;
    private DealershipApplication application;
    private String stockNo;
    String userfirstname;
    /**
     * Sales phone number read from the database helper, later used to build the tel: URI in
     * callAction.
     */
    private String callSellerContactNo;
    private String inventoryDbName;
    private DBUser user;
    int userId;
    private SQLiteDatabase database;
    private Cursor userCursor;
    /**
     * Private preferences whose "call_perission" flag records that the CALL_PHONE dialog has been
     * requested at least once.
     */
    private SharedPreferences d_salesPreferences;
    private boolean d_salesPermissionGranted;
    private IDatabaseManager databaseManager, databaseUSerManager;
    List<DBUser> users, usersWithId;
    /**
     * Request code passed with the CALL_PHONE request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int D_SALES_PERMISSION_CODE = 208;
    /**
     * Only askForPermissionNumber compares against this code.
     */
    private static final int CALL1 = 18232;
    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * Request code for the profile-creation screen opened from showPopUp. onActivityResult reacts
     * only to 111, so a return with this code changes nothing here.
     */
    static final int USER_PROFILE_CREATION = 102;

    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.inventory_car_details);
        // The details header is looked up here, before intitViews, because intitViews registers
        // its click listener and would otherwise get a null field.
        detailButtonView = (RelativeLayout) findViewById(R.id.details_layout);
        detailButtonView.setVisibility(View.VISIBLE);
        intitViews();


    }

    private void intitViews() {
        // Inventory database name sent with every API call, taken from preferences or, when unset,
        // from the application's default.
        inventoryDbName = SharedDataUtils.getPreferences(getApplicationContext(), "db_name", DealershipApplication.getAPIDatabaseName());
        application = (DealershipApplication) getApplicationContext();
        imageLoader = new ImageLoader(getApplicationContext());
        numFormat = new NumFormats();
        d_salesPreferences = getSharedPreferences("call_perission_pref", Context.MODE_PRIVATE);

        miCrashHandler = new ExceptionHandler(this);
        // Replaces the process-wide default handler, so an uncaught exception on any thread goes
        // to this handler from now on. It is installed again on each creation of this screen.
        Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
        databaseUSerManager = DatabaseManager.getInstance(this);
        users = databaseUSerManager.listUsers();
        dataHelper = DealershipApplication.getDatabaseHelper(this);
        header = (RelativeLayout) findViewById(R.id.mainheader);
        title = (TextView) findViewById(R.id.headerText);

        general_imageup = (Button) findViewById(R.id.general_image_up);
        // Both arrows of each section start in the collapsed look: the down arrow is shown and the
        // up arrow is only a background until a toggle makes it visible.
        general_imageup.setBackgroundResource(R.drawable.uparrow);
        general_imagedown = (Button) findViewById(R.id.general_image_down);
        general_imagedown.setBackgroundResource(R.drawable.downarrow);
        general_imagedown.setVisibility(View.VISIBLE);


        detail_imageup = (Button) findViewById(R.id.detail_image_up);
        detail_imageup.setBackgroundResource(R.drawable.uparrow);
        detail_imagedown = (Button) findViewById(R.id.detail_image_down);
        detail_imagedown.setBackgroundResource(R.drawable.downarrow);
        detail_imagedown.setVisibility(View.VISIBLE);


        back = (ImageButton) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        trim = (TextView) findViewById(R.id.trim);
        interiorcolor = (TextView) findViewById(R.id.interior_color);

        drive = (TextView) findViewById(R.id.drive);
        enginesize = (TextView) findViewById(R.id.enginesize);
        transmission = (TextView) findViewById(R.id.transmission);
        door = (TextView) findViewById(R.id.door);
        body = (TextView) findViewById(R.id.body);
        details = (TextView) findViewById(R.id.details);
        trimLayout = (LinearLayout) findViewById(R.id.trimlayout);
        interiorLayout = (LinearLayout) findViewById(R.id.interior_colorlayout);
        driveLayout = (LinearLayout) findViewById(R.id.drive_layout);
        engineSizeLayout = (LinearLayout) findViewById(R.id.enginesize_layout);
        transmissionLayout = (LinearLayout) findViewById(R.id.transmissionlayout);
        doorLayout = (LinearLayout) findViewById(R.id.door_layout);
        bodyLayout = (LinearLayout) findViewById(R.id.body_layout);
        price_layout = (LinearLayout) findViewById(R.id.price_layout);

        generalInfoView = (LinearLayout) findViewById(R.id.general_info);
        deailInfoView = (LinearLayout) findViewById(R.id.detail_info);
        scheduleInfo = (Button) findViewById(R.id.scheduleInfo);
        scheduleInfo.setOnClickListener(this);
        // Kept in a field because the schedule handler reads stockNo, year and make from the same
        // intent later.
        intent = getIntent();


        /*home layout */
        generalButtonView = (RelativeLayout) findViewById(R.id.general_layout);
        btnCallSellerView = (LinearLayout) findViewById(R.id.call_seller_view);

        general_imageup.setOnClickListener(this);
        general_imagedown.setOnClickListener(this);
        generalButtonView.setOnClickListener(this);
        detailButtonView.setOnClickListener(this);
        detail_imagedown.setOnClickListener(this);
        detail_imageup.setOnClickListener(this);

        home = (Button) findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(this);

        myPrefs = getSharedPreferences(((DealershipApplication) getApplication()).getPreferenceName(), MODE_PRIVATE);
        // A value of 0 means no stored user. The schedule and request-info handlers read it again,
        // because a profile may be created while this screen is open.
        userId = SharedDataUtils.getPreferences(this, "user_id", 0);  // checking userid in Sharedpreference whether User Exists or not
        // This activity is the listener, so onFling receives the swipes that onTouchEvent
        // forwards.
        detector = new GestureDetector(this);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        flipper.setDrawingCacheEnabled(true);
        flipper.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        carPrice = (TextView) findViewById(R.id.price);
        carpricetxtview = (TextView) findViewById(R.id.pricetxtview);
        carColor = (TextView) findViewById(R.id.color);
        carMileage = (TextView) findViewById(R.id.mileage);
        carStockid = (TextView) findViewById(R.id.stockId);
        carVin = (TextView) findViewById(R.id.vin);
        callSeller = (Button) findViewById(R.id.callSeller);
        requestInfo = (Button) findViewById(R.id.requestInfo);
        left = (ImageView) findViewById(R.id.leftArrow);
        right = (ImageView) findViewById(R.id.rightArrow);
        zoom = (ImageView) findViewById(R.id.zoom);
        // The flipper starts on its first child, so there is nothing to go back to yet.
        left.setVisibility(View.GONE);
        databaseManager = DatabaseManager.getInstance(this);
        // Looks up the stored user with the saved id; with id 0 the list is expected to be empty
        // and the first name stays unset.
        usersWithId = databaseManager.getByUserListId(userId);
        // userfirstname is set only when a stored user has the saved user id. It feeds the titles
        // of both thank-you dialogs.
        if (!usersWithId.isEmpty()) {
            userfirstname = usersWithId.get(0).getPersonal_profile_first_name();
        }
        // Asks the server for the extra detail fields of this stock number. The reply is applied
        // later by processResult through onTaskFinished, independently of the "data" parsing
        // below.
        JSONObject js = new JSONObject();
        // If the extra is missing this is null, and JSONObject.put with a null value removes the
        // key, so the request then carries no StockNo.
        stockNo = intent.getStringExtra("stockNo");
        try {
            js.put("webservice", "GetInventoryByStockValue");
            js.put("StockNo", stockNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallInventoryAPI(this, this, inventoryDbName).execute(js.toString());
        // Images, price and the other general rows are filled only from this extra. Without it the
        // flipper stays empty and the title keeps its layout text.
        if (intent.hasExtra("data")) {
            data = intent.getStringExtra("data");
            try {
                // Every getString below throws JSONException on a missing key. That jumps to the
                // catch and leaves all later rows and the title unset, while rows already filled
                // keep their values.
                jb = new JSONObject(data);
                images = jb.getString("imageaddresses");
                jbImage = new JSONArray(images);
                count = jbImage.length();
                Log.d("image_cnt", String.valueOf(count));
                Log.d("img_array", jb.getString("imageaddresses"));
                // Each element is itself a JSON text with an imageURL key. An entry whose URL is
                // the text "null", which is what getString returns for a JSON null, gets the
                // bundled fallback image instead.
                if (count != 0) {

                    for (int i = 0; i < jbImage.length(); i++) {
                        JSONObject imageEntry = new JSONObject(jbImage.getString(i));
                        commonImageURL = imageEntry.getString("imageURL");
                        if (commonImageURL != null) {
                            if (!commonImageURL.equalsIgnoreCase("null")) {
                                flipper.addView(addImageView(commonImageURL));
                            } else {
                                // A resource URI never contains "http", so addImageView also hides
                                // the zoom button for this image.
                                commonImageURL = "android.resource://" + getPackageName() + "/drawable/tcn_logo.png";
                                flipper.addView(addImageView(commonImageURL));
                                right.setVisibility(View.GONE);
                            }
                        } else {
                            commonImageURL = "android.resource://" + getPackageName() + "/drawable/tcn_logo.png";
                            flipper.addView(addImageView(commonImageURL));
                            right.setVisibility(View.GONE);
                        }
                    }
                } else {

                    // An empty array still shows one fallback image, but count stays 0. moveNext's
                    // check (count - 1 > swiped) is then -1 > 0, so the flipper never advances.
                    commonImageURL = "android.resource://" + getPackageName() + "/drawable/tcn_logo.png";
                    flipper.addView(addImageView(commonImageURL));
                    right.setVisibility(View.GONE);
                }

                /*Right arrow  Navigation set visibility*/
                if (count == 1) {
                    right.setVisibility(View.GONE);
                }
                // Thousands separators are stripped from the list price before reformatting. The
                // price row is hidden only when the result reads exactly "$0".
                String pric = "$" + numFormat.numberWithCommas(jb.getString("list").replace(",", "").trim());
                if (pric.equalsIgnoreCase("$0") && pric.length() > 1) {
                    price_layout.setVisibility(View.GONE);
                } else {
                    price_layout.setVisibility(View.VISIBLE);
                    carPrice.setVisibility(View.VISIBLE);
                    if (!(jb.getString("list") == null)) {
                        carpricetxtview.setText(getResources().getString(R.string.price) + " $" + numFormat.numberWithCommas(jb.getString("list").replace(",", "").trim()));
                    }
                }

                // The mileage line stays visible in both cases. It is only given text, with commas
                // removed and reformatted, when the field is non-empty.
                String mile = jb.getString("miles");
                if (mile.equalsIgnoreCase("") || mile.isEmpty()) {
                    carMileage.setVisibility(View.VISIBLE);
                } else {
                    carMileage.setVisibility(View.VISIBLE);
                    carMileage.setText(getResources().getString(R.string.mileage) + " : " + numFormat.numberWithCommas(jb.getString("miles").replace(",", "").trim()));
                }


                carStockid.setText(getResources().getString(R.string.stock) + " : " + jb.getString("stock_number"));
                String carcolor = jb.getString("color");
                // A colour of "0" or an empty string counts as missing and removes the colour
                // line.
                if (carcolor.equalsIgnoreCase("0") || carcolor.isEmpty()) {
                    carColor.setVisibility(View.GONE);
                } else {
                    carColor.setVisibility(View.VISIBLE);
                    carColor.setText(getResources().getString(R.string.color) + " : " + jb.getString("color"));
                }
                String vin = jb.getString("vin");
                // A VIN of "0" or an empty string is treated as missing, the same way as colour.
                if (vin.equalsIgnoreCase("0") || vin.isEmpty()) {
                    carVin.setVisibility(View.GONE);
                } else {
                    carVin.setVisibility(View.VISIBLE);
                    carVin.setText(getResources().getString(R.string.vin) + " : " + jb.getString("vin"));
                }

/*Title*/
                String carTitle = jb.getString("year") + " " + jb.getString("c_make") + " " + jb.getString("s_model");
                // Titles of 25 characters or more, e.g. year, make and model together, get the
                // size from the inv_title_text dimension resource. Shorter titles keep the
                // layout's size.
                if (carTitle.length() >= 25) {
                    title.setText(carTitle);
                    title.setTextSize(getResources().getDimension(R.dimen.inv_title_text));
                }

                title.setText(jb.getString("year") + " " + jb.getString("c_make") + " " + jb.getString("s_model"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
// Call seller
        callSellerContactNo = DatabaseHelper.getDetailBasedOnTable("sales_no");
        if (callSellerContactNo != null) {
            if (!TextUtils.isEmpty(callSellerContactNo) && !callSellerContactNo.equalsIgnoreCase("null")) {
                btnCallSellerView.setVisibility(View.VISIBLE);
            } else
                btnCallSellerView.setVisibility(View.GONE);

        } else
            btnCallSellerView.setVisibility(View.GONE);


        // Click listeners for these controls are attached only after all the data above has been
        // applied.
        callSeller.setOnClickListener(this);
        requestInfo.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        zoom.setOnClickListener(this);
    }

    /**
     * Applies a server reply: the first element of its "inventory" array fills the seven detail
     * rows, and each row is hidden when its field is empty.
     */
    public void processResult(String data) {
        JSONObject response_json;
        try {
            // Replies to the test-drive and request-info submissions also come through here. A
            // reply without an "inventory" array throws JSONException, which is only printed, so
            // the screen stays unchanged.
            response_json = new JSONObject(data);
            JSONArray invArray = response_json
                    .getJSONArray("inventory");
            // An empty array makes getJSONObject(0) throw, so no row is touched. Fields are
            // applied in order, so a missing key stops the rest while earlier rows keep their new
            // state.
            JSONObject jb = invArray.getJSONObject(0);
            strTrim = jb.getString("Trim");
            if (strTrim.isEmpty()) {
                trimLayout.setVisibility(View.GONE);
            } else {
                trimLayout.setVisibility(View.VISIBLE);
                trim.setText(strTrim);
            }


            strInteriorColor = jb.getString("Interiorcolor");
            if (strInteriorColor.isEmpty()) {
                interiorLayout.setVisibility(View.GONE);
            } else {
                interiorLayout.setVisibility(View.VISIBLE);
                interiorcolor.setText(strInteriorColor);
            }

            strDrive = jb.getString("Drive");
            if (strDrive.isEmpty()) {
                driveLayout.setVisibility(View.GONE);
            } else {
                driveLayout.setVisibility(View.VISIBLE);
                drive.setText(strDrive);
            }

            strEngineSize = jb.getString("EngineSize");
            if (strEngineSize.isEmpty()) {
                engineSizeLayout.setVisibility(View.GONE);
            } else {
                engineSizeLayout.setVisibility(View.VISIBLE);
                enginesize.setText(strEngineSize);
            }

            strTransmisson = jb.getString("Transmission");
            if (strTransmisson.isEmpty()) {
                transmissionLayout.setVisibility(View.GONE);
            } else {
                transmissionLayout.setVisibility(View.VISIBLE);
                transmission.setText(strTransmisson);
            }

            strDoor = jb.getString("Doors");
            if (strDoor.isEmpty()) {
                doorLayout.setVisibility(View.GONE);
            } else {
                doorLayout.setVisibility(View.VISIBLE);
                door.setText(strDoor);
            }

            strBody = jb.getString("BodyType");
            if (strBody.isEmpty()) {
                bodyLayout.setVisibility(View.GONE);
            } else {
                bodyLayout.setVisibility(View.VISIBLE);
                body.setText(strBody);
            }
            // Unlike the rows above, the details text also counts the text "null", which getString
            // returns for a JSON null, as missing, and hides the whole details header.
            strDetails = jb.getString("Details");


            if (strDetails != null) {
                if (!TextUtils.isEmpty(strDetails)) {
                    if (!"null".equalsIgnoreCase(strDetails)) {
                        detailButtonView.setVisibility(View.VISIBLE);
                        details.setText(strDetails);
                    } else
                        detailButtonView.setVisibility(View.GONE);
                } else
                    detailButtonView.setVisibility(View.GONE);

            } else
                detailButtonView.setVisibility(View.GONE);


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when no user id is stored. The dialog cannot be dismissed by tapping outside; the
     * positive button opens profile creation tagged with view=inventory, and the negative button
     * just cancels.
     */
    private void showPopUp(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(InventoryCarDetails.this, R.style.AppCompatAlertDialogStyle);

        builder.setTitle(getResources().getString(R.string.welcome));
        builder.setCancelable(false);
        builder.setMessage(msg);

        builder.setPositiveButton(getResources().getString(R.string.create_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(getBaseContext(), UserProfileActivity.class);
                intent.putExtra("view", "inventory");
                // Started for a result so the profile screen returns here. The result code is not
                // handled in onActivityResult.
                InventoryCarDetails.this.startActivityForResult(intent, USER_PROFILE_CREATION);

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'NO' Button
                dialog.cancel();

            }
        });

        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Confirmation after a test-drive submission, built from a custom layout whose OK button only
     * dismisses it. The first name comes from userfirstname, which is read once in intitViews.
     */
    private void showThankyou() {
        final Dialog dialog = new Dialog(InventoryCarDetails.this, R.style.AppCompatAlertDialogStyle);
        dialog.setContentView(R.layout.custom_sucess_alert);
        Button btn = dialog.findViewById(R.id.msg_ok);
        TextView msg_title = dialog.findViewById(R.id.msg_title);
        TextView success_msg = dialog.findViewById(R.id.suc_msg);
        msg_title.setText("Thank You " + userfirstname + "! \ud83d\ude03");
        success_msg.setText(getResources().getString(R.string.inventory_thankyou));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same layout and behaviour as showThankyou, with the request-info message instead of the
     * test-drive one.
     */
    private void showThankyouRequestInfo() {
        final Dialog dialog = new Dialog(InventoryCarDetails.this, R.style.AppCompatAlertDialogStyle);
        dialog.setContentView(R.layout.custom_sucess_alert);
        Button btn = dialog.findViewById(R.id.msg_ok);
        TextView msg_title = dialog.findViewById(R.id.msg_title);
        TextView success_msg = dialog.findViewById(R.id.suc_msg);
        msg_title.setText("Thank You " + userfirstname + "! \ud83d\ude03");
        success_msg.setText(getResources().getString(R.string.thankyou_requestinfo));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds one padded, stretched flipper page and starts loading the image into it. It also sets
     * the shared zoom button's visibility, so after the loop in intitViews the last image added
     * decides whether zoom is shown.
     */
    private View addImageView(String image) {
        final ImageView iv = new ImageView(InventoryCarDetails.this);
        iv.setBackgroundResource(R.drawable.shape_img_bg);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setPadding(8, 8, 8, 8);
        if (image.length() == 0) {
            zoom.setVisibility(View.GONE);
        } else {
            zoom.setVisibility(View.VISIBLE);
        }
        // Any address without "http" in it, such as the resource fallback, hides the zoom button.
        // Addresses starting with https also contain "http" and keep it visible.
        if (!image.contains("http")) {

            zoom.setVisibility(View.GONE);
        }

        // The placeholder drawable shows until the loader finishes; the 800 is passed to
        // ImageLoader as is.
        imageLoader.DisplayImage(image, R.drawable.placeholdernew, iv, 800);

        return iv;
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        // A null event is reported as unhandled instead of being passed to the gesture detector.
        if (null == touchevent)
            return false;
        return detector.onTouchEvent(touchevent);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A horizontal travel of more than 120 pixels is a swipe, and velocity is ignored. For
        // example, a down at x=400 and an up at x=250 gives 150, so the next image shows; an up at
        // x=550 gives -150, so the previous one shows.
        if (e1.getX() - e2.getX() > 120)  // From right to left
        {
            moveNext();
            return true;
        } else if (e1.getX() - e2.getX() < -120) {
            movePrevious();
            return true;
        }
        // Shorter or mostly vertical movement falls through as unhandled.
        return false;
    }

    /**
     * Advances only while a later image exists, so swiped stays in step with the flipper's current
     * child. For example, with count=3 the first call goes 0 to 1 and shows the left arrow; the
     * second goes 1 to 2 and hides the right arrow; further calls change nothing.
     */
    public void moveNext() {
        // The animations are set on every call, before the bounds check, so they are in place even
        // when no move happens.
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
        if (count - 1 > swiped) {
            flipper.showNext();
            swiped = swiped + 1;
        }
        if (swiped != 0)
            left.setVisibility(View.VISIBLE);
        if ((count - 1) == swiped) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
        }


    }

    /**
     * Steps back only while swiped is above 0, so the flipper never wraps from the first image to
     * the last. The left arrow is hidden again once index 0 is reached.
     */
    public void movePrevious() {
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
        if (swiped != 0) {
            flipper.showPrevious();
            swiped = swiped - 1;
        }
        // Runs on every backward move, including a fling while already on the first image.
        right.setVisibility(View.VISIBLE);
        if (swiped == 0) {
            left.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The caller receives RESULT_CANCELED, unlike the home and zoom paths, which
                // return RESULT_OK.
                setResult(RESULT_CANCELED);
                this.finish();
                break;

            // The header, the down arrow and the up arrow all run the same toggle. At 0 the
            // section expands and the flag becomes 1; at 1 it collapses and the flag returns to 0.
            case R.id.general_layout:

                if (gen_info == 0) {
                    generalInfoView.setVisibility(View.VISIBLE);

                    general_imageup.setVisibility(View.VISIBLE);
                    general_imagedown.setVisibility(View.GONE);

                } else if (gen_info == 1) {
                    generalInfoView.setVisibility(View.GONE);
                    general_imageup.setVisibility(View.GONE);
                    general_imagedown.setVisibility(View.VISIBLE);
                }
                // Flips the static flag between 0 and 1 after the views are updated; any other
                // value would be left as is.
                if (gen_info == 1) {
                    gen_info = 0;
                } else {
                    if (gen_info == 0) {
                        gen_info = 1;
                    }
                }
                break;
            case R.id.general_image_down:

                if (gen_info == 0) {
                    generalInfoView.setVisibility(View.VISIBLE);
                    general_imageup.setVisibility(View.VISIBLE);
                    general_imagedown.setVisibility(View.GONE);
                } else if (gen_info == 1) {
                    generalInfoView.setVisibility(View.GONE);
                    general_imageup.setVisibility(View.GONE);
                    general_imagedown.setVisibility(View.VISIBLE);
                }

                if (gen_info == 1) {
                    gen_info = 0;
                } else {
                    if (gen_info == 0) {
                        gen_info = 1;
                    }
                }


                break;
            case R.id.general_image_up:
                if (gen_info == 0) {
                    generalInfoView.setVisibility(View.VISIBLE);
                    general_imageup.setVisibility(View.VISIBLE);
                    general_imagedown.setVisibility(View.GONE);
                } else if (gen_info == 1) {
                    generalInfoView.setVisibility(View.GONE);
                    general_imageup.setVisibility(View.GONE);
                    general_imagedown.setVisibility(View.VISIBLE);
                }

                if (gen_info == 1) {
                    gen_info = 0;
                } else {
                    if (gen_info == 0) {
                        gen_info = 1;
                    }
                }


                break;
            // Same toggle as the general section, driven by data_info for the detail rows.
            case R.id.details_layout:
                if (data_info == 0) {
                    deailInfoView.setVisibility(View.VISIBLE);

                    detail_imageup.setVisibility(View.VISIBLE);
                    detail_imagedown.setVisibility(View.GONE);
                } else if (data_info == 1) {
                    deailInfoView.setVisibility(View.GONE);
                    detail_imageup.setVisibility(View.GONE);
                    detail_imagedown.setVisibility(View.VISIBLE);
                }
                if (data_info == 1) {
                    data_info = 0;
                } else {
                    if (data_info == 0) {
                        data_info = 1;
                    }
                }
                break;

            case R.id.detail_image_down:
                if (data_info == 0) {
                    deailInfoView.setVisibility(View.VISIBLE);
                    detail_imageup.setVisibility(View.VISIBLE);
                    detail_imagedown.setVisibility(View.GONE);
                } else if (data_info == 1) {
                    deailInfoView.setVisibility(View.GONE);
                    detail_imageup.setVisibility(View.GONE);
                    detail_imagedown.setVisibility(View.VISIBLE);
                }

                if (data_info == 1) {
                    data_info = 0;
                } else {
                    if (data_info == 0) {
                        data_info = 1;
                    }
                }


                break;
            case R.id.detail_image_up:
                if (data_info == 0) {
                    deailInfoView.setVisibility(View.VISIBLE);
                    detail_imageup.setVisibility(View.VISIBLE);
                    detail_imagedown.setVisibility(View.GONE);
                } else if (data_info == 1) {
                    deailInfoView.setVisibility(View.GONE);
                    detail_imageup.setVisibility(View.GONE);
                    detail_imagedown.setVisibility(View.VISIBLE);
                }
                if (data_info == 1) {
                    data_info = 0;
                } else {
                    if (data_info == 0) {
                        data_info = 1;
                    }
                }
                break;
            case R.id.home:
                // Sets the application-wide "search" home flag before returning RESULT_OK, so the
                // caller can act on it.
                DealershipApplication.setHomeStatus("search", true);
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.callSeller:
    /*Request call permission for the sales number*/
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    d_salesPermissionGranted = true;
                    callAction();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, D_SALES_PERMISSION_CODE);
                } else {
                    // With no rationale and the flag already set, the earlier request is taken as
                    // a permanent denial, so the app's settings page opens. On the very first tap
                    // the flag is false, so the request dialog shows and the flag is stored.
                    if (d_salesPreferences.getBoolean("call_perission", false)) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        Toast.makeText(InventoryCarDetails.this, "Please enable the call permission manually!!!", Toast.LENGTH_SHORT).show();
                    } else {
                        ActivityCompat.requestPermissions(InventoryCarDetails.this, new String[]{Manifest.permission.CALL_PHONE}, D_SALES_PERMISSION_CODE);
                        SharedPreferences.Editor editor = d_salesPreferences.edit();
                        editor.putBoolean("call_perission", true);
                        editor.apply();

                    }
                }
                break;
            case R.id.scheduleInfo:
                // The id is read again here because a profile created from showPopUp is not
                // reflected in the value loaded at creation.
                userId = SharedDataUtils.getPreferences(this, "user_id", 0);  // checking userid in Sharedpreference whether User Exists or not
                if (userId == 0) {
                    showPopUp(getResources().getString(R.string.dont_user_profile));
                } else {
                    if (DealershipApplication.isConnection(InventoryCarDetails.this)) {
                        JSONObject js = new JSONObject();
                        stockNo = intent.getStringExtra("stockNo");
                        // Year and make come from intent extras, while the model comes from the
                        // parsed listing.
                        String year = intent.getStringExtra("year");
                        String make = intent.getStringExtra("make");

                        Calendar c = Calendar.getInstance();
                        int yearn = c.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12. The date is
                        // built as month-day-year without zero padding.
                        int month = c.get(Calendar.MONTH);
                        month = month + 1;
                        int day = c.get(Calendar.DAY_OF_MONTH);
                        String date = month + "-" + day + "-" + yearn;
                        try {
                            String model1 = jb.getString("s_model");
                            js.put("webservice", "SumbitInventoryTestDrive");
                            js.put("userId", userId);
                            js.put("StockNo", stockNo);
                            js.put("date", date);
                            js.put("cMake", make);
                            js.put("SModel", jb.getString("s_model"));
                            js.put("year", year);

                            new CallInventoryAPI(this, this, inventoryDbName).execute(js.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The thank-you dialog opens even when building the request threw, for
                        // example when jb is null, and so no request was sent.
                        showThankyou();
                    } else
                        new DoToast(InventoryCarDetails.this, getResources().getString(R.string.no_internet));

                }
                break;

            case R.id.requestInfo:
                // The outer try catches failures the inner one does not, such as a null jb. In
                // that case neither the request nor the thank-you dialog happens.
                try { userId = SharedDataUtils.getPreferences(this, "user_id", 0);  // checking userid in Sharedpreference whether User Exists or not
                    if (userId == 0) {
                        showPopUp(getResources().getString(R.string.dont_user_profile));
                    } else {
                        if (DealershipApplication.isConnection(InventoryCarDetails.this)) {
                            JSONObject requestInfoJson = new JSONObject();

                            try {
                                requestInfoJson.put("webservice", DealershipApplication.INV_REQUEST_INFO);
                                requestInfoJson.put("cMake", jb.getString("c_make"));
                                requestInfoJson.put("SModel", jb.getString("s_model"));
                                requestInfoJson.put("stockNo", jb.getString("stock_number"));
                                requestInfoJson.put("year", jb.getString("year"));
                                Calendar c = Calendar.getInstance();
                                int yearn = c.get(Calendar.YEAR);
                                int month = c.get(Calendar.MONTH);
                                month = month + 1;
                                int day = c.get(Calendar.DAY_OF_MONTH);
                                String date = month + "-" + day + "-" + yearn;
                                requestInfoJson.put("date", date);
                                // Contact details are sent only when a stored user matches the id.
                                // Otherwise the request carries just the vehicle fields, the date
                                // and the fixed note.
                                user = DatabaseManager.getInstance(this).getByUserId(userId);
                                if (user != null) {
                                    if (userId != 0) {
                                        requestInfoJson.put("userId", userId);
                                        requestInfoJson.put("firstName", user.getPersonal_profile_first_name());
                                        requestInfoJson.put("lastName", user.getPersonal_profile_last_name());
                                        requestInfoJson.put("phoneNumber", user.getPersonal_profile_mobile());
                                        requestInfoJson.put("email", user.getPersonal_profile_email());
                                    }
                                }
                                requestInfoJson.put("additionalInfo", "Customer requested for additional info");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If a JSONException stopped the inner block part way, the request is
                            // still sent with the keys added before the failure.
                            new CallInventoryAPI(this, this, inventoryDbName).execute(requestInfoJson.toString());
                            showThankyouRequestInfo();

                        } else new DoToast(InventoryCarDetails.this, getResources().getString(R.string.no_internet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.leftArrow:
                movePrevious();
                break;
            case R.id.rightArrow:
                moveNext();
                break;
            case R.id.zoom:
                Intent intent = new Intent(this, ImageViewer.class);

                try {
                    // Uses the flipper's current index to pick the entry. This works because pages
                    // were added one per entry in array order; with no images the exception path
                    // leaves the intent without extras.
                    JSONObject imageEntry = new JSONObject(jbImage.getString(swiped));
                    String imageUrl = imageEntry.getString("imageURL");
                    if (imageUrl != null) {
                        if (!imageUrl.equalsIgnoreCase("null")) {
                            intent.putExtra("image", imageEntry.getString("imageURL"));
                        } else
                            intent.putExtra("image", commonImageURL);
                    } else
                        intent.putExtra("image", commonImageURL);


                    intent.putExtra("title", jb.getString("year") + " " + jb.getString("c_make") + " " + jb.getString("s_model"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Request code 111 is what onActivityResult checks; a RESULT_OK from the viewer
                // finishes this screen as well.
                startActivityForResult(intent, 111);
                break;
            default:
                break;
        }
    }

    /**
     * Only checks the current state: with the permission held and the CALL1 code it calls, and
     * otherwise it neither calls nor requests anything.
     */
    public void askForPermissionNumber(String permissionS, Integer requestCodeI) {
        if (ContextCompat.checkSelfPermission(this, permissionS) == PackageManager.PERMISSION_GRANTED) {
            if (requestCodeI == CALL1) {
                callAction();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case D_SALES_PERMISSION_CODE: {

                // An empty result array, which happens when the request is interrupted, is treated
                // the same as a denial and nothing happens.
                if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    //user denied flow
                } else {
                    callAction();
                }
                break;
            }
        }
    }

    /**
     * ACTION_CALL dials directly without a confirmation screen, which is why the permission is
     * checked again and the method returns silently without it.
     */
    private void callAction() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + callSellerContactNo));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    /**
     * Builds and shows a two-button dialog in one chain, with the same text as title and message;
     * the negative button just cancels.
     */
    public void createUSerProfileInfo() {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("Create User Profile Info ?")
                .setMessage("Create User Profile Info ?")
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent profileIntent = new Intent();
                        startActivity(profileIntent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                })

                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // request code used in invoking the image viewer
        if (requestCode == 111 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onTaskFinished(String result) {
        // Replies that are null or empty are dropped here, so processResult only sees non-empty
        // text.
        if (null != result && !TextUtils.isEmpty(result)) {
            processResult(result);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the application's analytics events before the activity is torn down. A back press
        // clears them once more before finishing.
        DealershipApplication.clearAnalyticEvnets();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        DealershipApplication.clearAnalyticEvnets();
        super.onBackPressed();
    }

    /**
     * Opens this app's settings page in a new task, the same target as the settings branch of the
     * call-seller handler.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Copies the base configuration and pins fontScale to 1, so the user's system font-size
        // setting does not scale text on this screen. applyOverrideConfiguration must run here,
        // before any resources are read, or it throws.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            applyOverrideConfiguration(configuration);
        }
    }
}
