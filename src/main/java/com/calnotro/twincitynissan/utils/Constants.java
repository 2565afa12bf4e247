/*
 * Holds the app's shared string keys, labels and small integer settings as public static final
 * fields with no behaviour of their own. Many values serve as keys for preferences, intent extras
 * or JSON fields, so changing a value breaks anything written or read under the old one. Several
 * differently named constants share one value, such as every *_TYPE constant resolving to type.
 * Names that share a value address the same entry wherever they are used together.
 */
package com.calnotro.twincitynissan.utils;

import android.util.Log;

public class Constants {
    /**
     * VALIDATE_ALPHA_NUM and VALIDATE_EMAIL are plain ints; code comparing against them relies
     * only on their being different from each other.
     */
    public static final int VALIDATE_ALPHA_NUM = 0;
    public static final int VALIDATE_EMAIL = 2;
    public static final String PREFERENCE_NAME = "twitter_oauth";
    public static final String SHARED_PREFERENCE = "Licence_info";
    public static final String IEXTRA_AUTH_URL = "auth_url";
    public static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
    /**
     * IEXTRA_OAUTH_TOKEN and PREF_KEY_TOKEN below share the value oauth_token, so one cannot be
     * stored apart from the other in the same bundle or preferences file.
     */
    public static final String IEXTRA_OAUTH_TOKEN = "oauth_token";

    public static final String PREF_KEY_TOKEN = "oauth_token";
    public static final String PREF_KEY_SECRET = "oauth_token_secret";
    /**
     * Same value as the lowercase constant email further down, so either name reaches the same
     * stored entry.
     */
    public static final String PREF_USER_EMAIL = "email";

    public static final String PREF_TWITTER_LOGIN_STATUS = "login_status";

    public static final String PREF_SERVER_FLAG = "server_flag";
    public static final String PREF_USER_FNAME = "userfname";
    public static final String PREF_USER_LNAME = "userlname";
    public static final String PREF_USER_PHNO = "userphno";
    /**
     * A display heading with a space in it, unlike the underscore-separated keys around it.
     */
    public static final String PREF_LICE_HEAD = "License Info";

    public static final String CALLBACK_URL = "oauth://callback.example";
    public static final String FLAGVALUE= "flagvalue";

    /**
     * Holds the name of the standard mailto URI scheme, without the trailing colon that a full URI
     * needs.
     */
    public static final String INFO_MAIL="mailto";
    public static final String INFO_SEND_EMAIL="Send email...";


    /**
     * Same value as PAYMENT_USER_ID, so both names address one key.
     */
    public static final String PREF_USER_ID = "user_id";
    /**
     * PREF_ACCESS_TOKEN and PREF_TWITTER_ACCESS_TOKEN differ only by the _app suffix, which keeps
     * the two tokens in separate entries.
     */
    public static final String PREF_ACCESS_TOKEN = "access_token_app";
    public static final String PREF_TWITTER_ACCESS_TOKEN = "access_token";
    public static final String PREF_TWITTER_SECRET = "access_secret";

    public static final String BASICINFO_TYPE_BASIC = "basic";
    public static final String BASICINFO_TYPE_ADVANCE = "advance";
    public static final String BASICINFO_TYPE_DESIGN = "design";

    public static final String TEXT_CHOOSE = "Choose";
    public static final String TEXT_CLEAR = "Clear";
    public static final String TEXT_CHOOSE_ONE="Choose One";
    public static final String TEXT_IMAGE_URL = "imageUrl";
    public static final String TEXT_CONTENT = "content";
    /**
     * TEXT_USER_ID1 and TEXT_USER_ID2 differ only in letter case; keys are case-sensitive, so they
     * name two separate entries. TEXT_USER_ID1 also equals profileId.
     */
    public static final String TEXT_USER_ID1 = "userId";
    public static final String TEXT_USER_ID2 = "userid";
    public static final String NOTHING_SELECTED="Nothing to be selected";
    public static final String EXCEPTION = "Exception";


    public static final String PREF_COLLISION_CENTER = "collision_center_email";
    public static final String TEXT_COLLISION_DATE_TIME="collision_date_time";
    public static final String TEXT_COLLISION_ADDRESS="collision_address";
    /**
     * Five numbered keys give five separate image slots; adding a sixth needs a new constant with
     * its own distinct value.
     */
    public static final String TEXT_COLLISION_IMAGE1="collision_image1";
    public static final String TEXT_COLLISION_IMAGE2="collision_image2";
    public static final String TEXT_COLLISION_IMAGE3="collision_image3";
    public static final String TEXT_COLLISION_IMAGE4="collision_image4";
    public static final String TEXT_COLLISION_IMAGE5="collision_image5";
    public static final String TEXT_COLLISION_DESCRIPTION="collision_description";
    public static final String TEXT_COLLISION_VEHICLE="collision_vehicle";
    public static final String TEXT_COLLISION_WEATHER="collision_weather";
    public static final String TEXT_COLLISION_VALUE="collision_value";

    /**
     * Capitalized display words, not lowercase keys like the constants near them.
     */
    public static final String CATEGORY_SERVICE="Service";
    public static final String CATEGORY_PARTS="Parts";
    public static final String CATEGORY_SALES="Sales";
    public static final String OTHERS="Others";

    public static final String SPLASH_IMAGE="splash_image";
    public static final String BACKGROUND_IMAGE="background_image";

    public static final String TEXT_SUNNY = "Sunny";
    public static final String API_SETUP = "Setup";
    public static final String DEALS = "deals";
    public static final String DEAL = "deal";
    public static final String DEAL_ID = "dealId";
    public static final String DEAL_NAME = "name";
    public static final String DEAL_TYPE = "type";
    public static final String NEWS = "news";

    public static final String NEWS_HEADER = "header";
    public static final String NEWS_TYPE = "type";
    public static final String NEWS_NAME = "name";
    /**
     * The only long user-facing sentence here; it is shown as text, not used as a lookup key.
     */
    public static final String API_NETWORK_ISSUE = "We Are Unable to Process Your Request At This Time. Please Try Again Later.";


    public static final String CAMERA_PERMISSION = "camera_perission";
    public static final String CONTACTS_PERMISSION = "contacts_perission";
    public static final String CALL_PERMISSION = "call_perission";
    public static final String LOCATION_PERMISSION = "location_perission";
    public static final String LAT_PERMISSION = "lat_perission";
    public static final String LNG_PERMISSION = "lng_perission";
    /**
     * Each *_PREF value is its base permission value plus the suffix _pref, which keeps the two
     * sets of keys from colliding.
     */
    public static final String CAMERA_PERMISSION_PREF = "camera_perission_pref";
    public static final String CONTACTS_PERMISSION_PREF = "contacts_perission_pref";
    public static final String CALL_PERMISSION_PREF = "call_perission_pref";
    public static final String LOCATION_PERMISSION_PREF = "location_perission_pref";
    public static final String LAT_PERMISSION_PREF = "lat_perission_pref";
    public static final String LNG_PERMISSION_PREF = "lng_perission_pref";




    /**
     * NOTIFICATION_ID, NOTIFICATION_TYPE and NOTIFICATION_DISPLAY_MESSAGE hold the same keys that
     * handleReceivedMessage reads from the push JSON as literals, so renaming those values would
     * not change that parsing.
     */
    public static final String NOTIFICATION_ID = "id";
    public static final String NOTIFICATION_TYPE = "type";
    public static final String NOTIFICATION_DISPLAY_MESSAGE = "message";
    public static final String NOTIFICATION_SUBJECT = "subject";
    public static final String REFERRAL_WEBLINK = "REFERRAL WEBLINK Screen";

    public static final String API_RESPONSE = "response";

    /**
     * SEARCH_URL begins with a slash, so it can follow this base directly without adding one.
     */
    public static final String API_URL="https://192.168.0.186";
    public static final String API_VOLLEY_ERROR = "error";
    /**
     * A standard HTTP header name; API_BEARER ends in a space so that a token can be appended
     * straight after it to form the header value.
     */
    public static final String API_HEADER ="Authorization";
    public static final String API_BEARER ="Bearer ";
    public static final String API_NEWS_CATEGORY = "news_category";
    public static final String INSTANT = "instant";
    public static final String DAILY_BASIC_SYNC = "daily_basic_info_sync";
    public static final String DAILY_DEALER_SYNC= "daily_dealer_sync";
    /**
     * BOOL and PROFILEBOOL are key names that happen to contain the word false, not boolean
     * values.
     */
    public final static String BOOL = "false_login";
    public final static String PROFILEBOOL = "false_profile_status";

    /**
     * Preference key read in onMessageReceived; a push is shown only when its stored value is 1.
     */
    public static final String PUSH_NOTIFICATION_FLAG = "push_noti";
    /**
     * MY_TOKEN_PREFS_NAME names the preferences file, and PREF_NOTIFICATION_TOKEN the key in it,
     * that onNewToken writes each new token under.
     */
    public static final String MY_TOKEN_PREFS_NAME = "pushtokenpref";
    public static final String PREF_NOTIFICATION_TOKEN = "notification_token";
    public static final String NOTIFICATION_DATA = "notification_data";
    public static final String pushviewedCustomerID="pushviewedcustomerid";
    public static final String servicereminderCustomerID="servicereminderCustomerID";


    // INVENTORY
    public static final String SEARCH_URL = "/api/v1?action=getInventoryAll&cmake=";

    /**
     * Starts with an ampersand because it follows the make value that is appended after
     * SEARCH_URL's trailing cmake=, giving SEARCH_URL + make + SEARCH_MODEL + model.
     */
    public static final String SEARCH_MODEL = "&smodel=";
    public static final String ALERT_CANCEL = "Cancel";
    public static final String PROFILE_ACTIVE = "personal_profile_active";
    public static final String PROFILE_STAFF = "personal_profile_staff";
    /**
     * All PROFILE_* values share the personal_profile_ prefix except PROFILE_PASS, whose value is
     * plain password.
     */
    public static final String PROFILE_PUSHNOTIFICATION_FLAG = "personal_profile_push_notification_flag";
    public static final String PROFILE_MOBILE_NO = "personal_profile_mobile";
    public static final String PROFILE_ADDRESS = "personal_profile_address";
    public static final String PROFILE_FIRST_NAME = "personal_profile_first_name";
    public static final String PROFILE_LAST_NAME = "personal_profile_last_name";
    public static final String PROFILE_POSTAL_CODE = "personal_profile_postal_code";
    public static final String PROFILE_REFERRAL = "personal_profile_referral";
    public static final String PROFILE_TOKEN = "personal_profile_token";
    public static final String PROFILE_EMAIL = "personal_profile_email";
    public static final String PROFILE_PASS = "password";
    public static final String COLLISION_ID ="CollisionID";
    public static final String COLLISION_REPORT="Collision Report #";
    /**
     * PUSH_HOME, PUSH_SERVICE_REMAINDER and SERVICE_REMAINDER_ALERTID are the intent extras a
     * notification tap carries: the last two when an alert id is present, PUSH_HOME otherwise.
     */
    public static final String PUSH_HOME="push_home";
    public static final String PUSH_SERVICE_REMAINDER="push_service_remainder";
    public static final String SERVICE_REMAINDER_ALERTID="service_remainder_alertId";
    public static final String APPOINTMENT_REMINDER="Appointment Reminder";
    /**
     * APPOINTMENT_ID, SERVICE_ID, PAYMENT_ID and NOTIFICATION_ID all resolve to id, and the *_NAME
     * and *_TYPE constants likewise to name and type.
     */
    public static final String APPOINTMENT_ID="id";
    public static final String APPOINTMENT_NAME="name";
    public static final String APPOINTMENT_TYPE="type";
    public static final String SERVICE_REMINDER="Service Reminder";
    public static final String SERVICE_ID="id";
    public static final String SERVICE_NAME="name";
    public static final String SERVICE_TYPE="type";


    public final static String email = "email";
    public final static String profileId="userId";
    /**
     * A string, not a boolean, so it has to be compared as text.
     */
    public static final String BOOL_SETUP = "true";
    public static final String FBCHECK_FLAG="fb_check";
    public static final String TWITTCHECK_FLAG="twit_check";
    public static final String LATITUDE="latitude";
    public static final String LONGITUDE="longitude";
    public static final String RADIUS="radius";
    public static final String LOCATION_NAME="locationname";








         /**
          * A fixed string value, separate from the value DealershipApplication.getAPIDatabaseName
          * returns, which handleReceivedMessage compares against.
          */
         public static final String DBNAME="pulse"   ;

     //********************************** CASES ***************************************//

    public static final int FRAGMENT_DELAY = 300; // fragment replacement delay


    /**
     * Negative, so it cannot clash with a zero-based list position or index.
     */
    public static final int CASE_HOME =-1;

    /**
     * COLLISION_ALLOWED, LICENCE_ALLOWED and VEHICLE_ALLOWED all hold 3 but are separate
     * constants, so one can change without moving the others.
     */
    public static final int COLLISION_ALLOWED =3;

    //********************************** SCREEN ***************************************//

    public static final String SCREEN_FEEDBACK = "Feedback Screen";
    public static final String SCREEN_ACCOUNT_INFO = "Account Info Screen";
    /**
     * Screen labels are readable phrases, each distinct within this block; SCREEN_INVENTORY's
     * value reads Used Cars Screen rather than matching its name.
     */
    public static final String SCREEN_APPOINMENT = "Appointment Screen";
    public static final String SCREEN_SERVICE = "Service Screen";
    public static final String SCREEN_BARCODE = "Barcode Screen";
    public static final String SCREEN_CUSTOMIZE = "Customize Screen";

    public static final String SCREEN_CALCULATOR = "Calculator Screen";
    public static final String SCREEN_TEAM = "Team Screen";
    public static final String SCREEN_QR_SCANNER = "QR SCANNER Screen";
    public static final String SCREEN_DEALS = "Deals Screen";
    public static final String SCREEN_DEALS_LIST = "DEALS LIST Screen";
    public static final String SCREEN_DEALS_DETAIL = "DEALS Detail Screen";
    public static final String SCREEN_FACEBOOK = "Facebook Screen";
    public static final String SCREEN_HOME = "Home Screen";
    public static final String SCREEN_DRIVER_INFO = "Driver Info Screen";
    public static final String SCREEN_Insurance_INFO = "Insurance Info Screen";

    public static final String SCREEN_INFO = "Info Screen";

    public static final String SCREEN_INSTA = "Insta Screen";
    public static final String SCREEN_INVENTORY = "Used Cars Screen";
    public static final String SCREEN_INVENTORY_DETAIL = "Inventory DETAIL Screen";
    public static final String SCREEN_INVENTORY_LIST = "Inventory List Screen";
    public static final String SCREEN_LOCATION = "Location Screen";
    public static final String SCREEN_LOGIN = "Initial Login Screen";
    public static final String SCREEN_MY_VEHICLE_QUOTE = "My Vehicle Quote Screen";
    public static final String SCREEN_NEWS = "News Screen";
    public static final String SCREEN_NEWS_DETAIL = "News Detail Screen";
    public static final String SCREEN_ONLINE_BOOKING = "Online Booking Screen";
    public static final String SCREEN_ONLINE_REWARDS = "Online Rewards Screen";
    public static final String SCREEN_COLLISION_REPORT = "Collision Report Screen";
    public static final String SCREEN_PARKING_MARKER = "Parking Marker Screen";
    public static final String SCREEN_TOOLS = "Tools Screen";
    public static final String SCREEN_VEHICLE_INFO = "Vehicle Info Screen";
    public static final String SCREEN_ROADSIDE = "Road Side Screen";
    public static final String SCREEN_YOUTUBE = "Youtube Screen";
    public static final String SCREEN_REFERRAL = "Referral Screen";
    public static final String SCREEN_REWARDS = "Rewards Screen";

    public static final String SCREEN_TWITTER = "Twitter Screen";
    public static final String SCREEN_VEHICLE_FORM = "New Vehicle Screen";
    //********************************** SCREEN ***************************************//

    public static final String YOUR_TUBE_URL = "http://img.youtube.com/vi/Hxy8BZGQ5Jo/0.jpg";
    public static final String forceupdatebooleanvalue = "forceupdatebooleanvalue";
    public static final String mileage = "mileage";
    public static final String operatdescr1 = "operadesc1";
    public static final String operatdescr2 = "operadesc2";
    public static final String operatdescr3 = "operadesc3";
    public static final String latestappversionname = "latestappversionname";
    /**
     * phoneno and srphoneno differ only by the sr prefix; the sh* and sr* groups below keep two
     * parallel sets of fields under distinct keys.
     */
    public final static String phoneno = "phoneNumber";
    public final static String VEHICLE_TYPE = "vehicleType";
    public final static String fname = "fname";
    public final static String lname = "lname";
    public static final String roamount = "roamount";
    public static final String serhisboolcheck="serhisboolcheck";
    public final static String shrodate = "shrodate";
    /**
     * The value is shvinno, not shvin, so any lookup must use the constant rather than its name as
     * text.
     */
    public final static String shvin = "shvinno";
    public final static String shinvoicedate = "shinvoicedate";
    public final static String shronumber = "shronumber";
    public final static String shcountcheck="shcountcheck";
    public final static String shemail = "shemail";
    public final static String shvmake = "shvmake";
    public final static String shvmodel = "shvmodel";
    public final static String shvyear = "shvyear";
    public final static String srfname = "srfname";
    public final static String srlname = "srlname";
    public final static String sremail = "sremail";
    public final static String srphoneno = "srphoneNumber";
    public final static String srvinno = "srvinno";
    public final static String srmake = "srmake";
    public final static String srmodel = "srmodel";
    public final static String sryear = "sryear";
    /**
     * The value is all lowercase while the name has capitals; keys are case-sensitive, so only the
     * value matters.
     */
    public final static String sralertID = "sralertid";
    /**
     * Holds the same key, db, that handleReceivedMessage reads from the push JSON and places as an
     * intent extra; INVENTORY_DB_NAME is a different key.
     */
    public static final String DB = "db";
    /**
     * PREF_BACKGROUND_IMG and BACKGROUND_IMAGE differ in value (background_img against
     * background_image), so they are separate entries.
     */
    public static final String PREF_BACKGROUND_IMG = "background_img";
    public static final String FACEBOOK_URL = "fb_url";
    /**
     * TWITTER_URL and PREF_TWIT_URL share a value, while FACEBOOK_URL and PREF_FB_URL do not.
     */
    public static final String TWITTER_URL = "twitter_url";
    public static final String PREF_FB_URL = "facebook_url";
    public static final String PREF_TWIT_URL = "twitter_url";
    public static final String PREF_ROAD_ASSIS_NO = "road_asis_no";
    public static final String ONLINE_BOOKING_URL = "online_appointment_booking_url";
    public static final String PAYMENT_ID = "id";

    public static final String PAYMENT_NOTIFICATION = "payment_notification";
    public static final String PAYMENT_ITEM_ID = "payment_id";
    public static final String PAYMENT_USER_ID = "user_id";

    //********************************** WEBVIEW PARAMS ***************************************//

    public static final String WEB_URL= "url";

    public static final String USER_PROFILE = "user profile function";
    public static final String VECHILE_PROFILE = "vechile profile function";


    //********************************** WEBVIEW PARAMS ***************************************//

    //********************************** POPUP CONSTANT ***************************************//

    public static final String validFrom="Valid From  :  ";
    /**
     * The label text is padded with spaces so that its colon lines up with validFrom's when shown
     * in a fixed-width layout.
     */
    public static final String validTo="Valid To       :  ";
    public static final String DEAL_VALID = "dealvalidto";

//********************************** POPUP CONSTANT ***************************************//

    public static final float BUTTON_RADIOUS=10;

    public static final String INVENTORY_ID = "inventory_id";
    public static final String INVENTORY_MAKE = "inventory_make";
    public static final String INVENTORY_YEAR = "inventory_year";
    public static final String INVENTORY_WEB = "inventory_web";
    public static final String INVENTORY_DB_NAME = "db_name";
    public static final String PREF_BASIC_INFO = "basic_all_info";

    //------------------DATABASE-----------------------//

    public static final String PAYMENT_TITLE="t";
    /**
     * The PAYMENT_TITLE to PAYMENT_DATE values are single letters that must stay distinct from
     * each other, since they name separate fields.
     */
    public static final String PAYMENT_AMOUNT="a";
    public static final String PAYMENT_STATUS="s";
    public static final String PAYMENT_DATE ="d";

    //------------------DATABASE-----------------------//

    //*****Customized Value ***********//
    public static final String PREF_SHAPE_TEXT_COLOR = "shape_text_color";
    public static final String PREF_SELECT_MENU = "select_menus";
    /**
     * An actual value, not a key, unlike PREF_ICON_SHAPE below.
     */
    public static final String shape = "square";
    public static final String PREF_ICON_SHAPE = "icon_shape";
    public static final String PREF_BG_COLOR = "bg_color";
    public static final String PREF_HEADER_COLOR = "header_color";
    public static final String PREF_HEADER_TEXT_COLOR = "header_text_color";
    public static final String PREF_DRAWER_BG_COLOR = "drawer_bg_color";
    public static final String PREF_DRAWER_TEXT_COLOR = "drawer_text_color";
    public static final String PREF_DEALER_ICON_URL = "dealer_icon_url";


    //*****Customized Value ***********//

    //PROFILE
    public final static int TAG_LICENCE_HEADER = 1;
    /**
     * The licence tags 1, 2 and 3 are compared by value, so each must stay unique within the set.
     */
    public final static int TAG_LICENCE_LIST = 2;
    public final static int TAG_LICENCE_ADD = 3;

    public final static int LICENCE_ALLOWED = 3;
    public final static int VEHICLE_ALLOWED = 3;


    public final static String FAVOURITE = "Favourite";
    public final static String PREF_ADDRESS = "parking_address";
    public static final String date = "date";
    public final static String make = "make";
    public final static String model = "model";
    public final static String year = "year";
    public final static int NUMBER_ONLY = 3;
    public static final String location ="location";




    /**
     * LICENCE_PROFILE and LICENCE_PLATE take the values 1 and 2; they have to stay different from
     * each other to be told apart.
     */
    public final static int LICENCE_PROFILE = 1;
    public final static int LICENCE_PLATE = 2;
/**
 * PREF_SPLASH_IMG holds splash_img, while SPLASH_IMAGE holds splash_image, so the two name
 * separate entries.
 */
public static final String PREF_SPLASH_IMG = "splash_img";

    public static final String CAMERA_CAPTURE = "camera";
    public static final String GALLERY_PICK = "gallery";

    public static final String PREF_STOCK_NUMBER = "stock_number";
    public static final String trim_field = "trim";
    /**
     * Mixed-case value; it has to be matched exactly as written.
     */
    public static final String SALESPERSON_ISCHECKED= "isSalesPersonChecked";





    /**
     * Being private, the constructor can only be called from inside this class, so the class is
     * used only through its static fields and the log line runs only in that case.
     */
    private Constants() {


        Log.i("Constants","Constructor");
    }
}
