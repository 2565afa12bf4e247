package com.calnotro.twincitynissan.marketing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.twincitynissan.MainActivity;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.database.DatabaseHelper;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.fragments.settingsfragments.SalesPersonFragment;
import com.calnotro.twincitynissan.model.HomeLogin;
import com.calnotro.twincitynissan.model.LoginResponse;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.model.VehicleResponse;
import com.calnotro.twincitynissan.utils.Constants;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.utils.StringOperationsUtils;
import com.calnotro.twincitynissan.utils.Utils;
import com.calnotro.twincitynissan.utils.ValidationUtils;
import com.calnotro.twincitynissan.views.ButtonView;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>UserProfileActivity</code> class is responsible for
 * allowing the user's to edit their profile's information.
 *
 */

public class UserProfileActivity extends AppCompatActivity implements
		View.OnClickListener , View.OnFocusChangeListener, SalesPersonFragment.OnCallbackReceived {

    private Context mContext;

	/**Salesperson layout*/
	TextInputLayout salespersonInputLayout;
	/** The user profile edit text views. */
	private EditText firstname, lastname, phone, email, address, zipcode;

	/** The user profile button views. */
	ButtonView submit;
	Button cancel;

	/** The trimmed user profile input values. */
	private String txtFirstName, txtLastName, txtPhoneNo, txtEmailtext,
			txtAddressText, txtZipCodeText;

	/** The user profile string operation util class object. */
	private StringOperationsUtils strop;

	/** The user profile text input layouts. */
	private TextInputLayout firstNameLayout, lastNameLayout, mobileLayout,
			emailLayout;

	/** The user profile class validation object. */
	private ValidationUtils validate;

	/** The user profile json object. */
	private JSONObject jObjectData;

	/** The user profile progress dialog object. */
	private Progress userProfileProgress;

	/** The user profile progress dialog object. */
	private Dialog userProfilepDialog;

	/** The user profile class object. */
	private Activity activity;

	/** The user database variable. */
	private IDatabaseManager databaseManager;

    DatabaseHelper dataHelper;

	/** The user token variable. */
	String token;

	private int userId;

	ImageButton backBtn;

	/** The user profile rootview variable. */
	RelativeLayout root;

	/** The fragment container layout. */
	FrameLayout frameLayout;

	/** The user profile button object. */
	Button home;

	/** The salesperson edit text. */
	private EditText etSalesperson;

	/** The salesperson picker button. */
	private ImageView btnSalesPersion;

	/**Toolbar Header*/
	Toolbar toolbar;

	TextView title;

    /** String of sales person name. */
    private String txtSalesPersonName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		activity=UserProfileActivity.this;
		
		// The application context is used for preferences, the database and the dealership
		// snackbars. Only the snackbars and dialogs that need this activity receive it.
		mContext = getApplicationContext();
		databaseManager = DatabaseManager.getInstance(mContext);

		backBtn = (ImageButton) findViewById(R.id.back);
		/** Back button click listener. */
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back first pops the salesperson picker or any other stacked fragment. The
				// activity finishes only when the fragment back stack is empty.
				if (getSupportFragmentManager().getBackStackEntryCount() >= 1)
					getSupportFragmentManager().popBackStackImmediate();
				else{
					closeKeyboard();
					finish();
				}
			}
		});

		home = (Button) findViewById(R.id.home);
		/** Toolbar */
		toolbar();
		/** Calling initialize xml fields. */
		initViews();
        dataHelper = DealershipApplication.getDatabaseHelper(this);
	}

	/**
	 * This method is responsible for initializing toolbar
	 */
	public void toolbar(){
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The default action bar title and up arrow are turned off; the header text and the back
		// and home buttons supply them instead.
		getSupportActionBar().setDisplayShowTitleEnabled(false);		
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		title = (TextView) findViewById(R.id.headerText);
		title.setText("Account Info");
	}
	
	
	/**
	 * This method is used to initialize the xml fields. And click listener.
	 */
	private void initViews() {

		/** The user profile editext field. */
		firstname = (EditText) findViewById(R.id.firstname);
		lastname = (EditText) findViewById(R.id.lastname);
		phone = (EditText) findViewById(R.id.phoneUser);
		email = (EditText) findViewById(R.id.emailUser);
		address = (EditText) findViewById(R.id.addressUser);
		zipcode = (EditText) findViewById(R.id.postalcodeUser);
		zipcode.setImeOptions(EditorInfo.IME_ACTION_DONE);

		/** The user profile button. */
		submit = (ButtonView) findViewById(R.id.submit);
		cancel = (Button) findViewById(R.id.cancel);

		/** The user profile text input layout. */
		firstNameLayout = (TextInputLayout) findViewById(R.id.first_name_layout);
		lastNameLayout = (TextInputLayout) findViewById(R.id.last_name_layout);
		mobileLayout = (TextInputLayout) findViewById(R.id.phone_number_layout);
		emailLayout = (TextInputLayout) findViewById(R.id.email_layout);

		/** The user profile string operation object. */
		strop = new StringOperationsUtils();

		/** The constructor object. */
		validate = new ValidationUtils();

		/** Reading the stored app access token. */
		token = SharedDataUtils.getPreferences(mContext,
				"access_token_app", null);

		/** The user profile progress class object. */
		userProfileProgress = new Progress(activity);

		/** The user profile oonfocuschangeliatener. */
		firstname.setOnFocusChangeListener(this);
		lastname.setOnFocusChangeListener(this);
		email.setOnFocusChangeListener(this);
		address.setOnFocusChangeListener(this);
		backBtn.setOnFocusChangeListener(this);

		/** The user profile onclicklisteners. */
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		phone.setOnClickListener(this);
		firstname.setOnClickListener(this);

		/** The user profile home button onclicklistener. */
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				onBackPressed();
			}
		});

		/** Rootview variables. */
		root = (RelativeLayout) findViewById(R.id.userRootLayout);
		/** salesperson */
		salespersonInputLayout = (TextInputLayout) findViewById(R.id.salesperson_txt_layout);
		etSalesperson = (EditText) findViewById(R.id.et_salesperson);
		frameLayout = (FrameLayout) findViewById(R.id.frame_container_layout);
		btnSalesPersion = (ImageView) findViewById(R.id.iv_btnsalesperson);

		/**salesperson edit text listener.*/
		etSalesperson.setOnClickListener(this);
		btnSalesPersion.setOnClickListener(this);

		/** The user profile phone number edit text field. */
		phone.addTextChangedListener(new TextWatcher() {
			// Set once any deletion leaves text behind, and cleared only when a dash is
			// auto-inserted; the re-insert branch depends on it.
			boolean isBackspacePressed = false;
			int prevL = 0;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// The length before the edit, compared in afterTextChanged to tell typing from
				// deleting.
				prevL = phone.getText().toString().length();
			}

			public void afterTextChanged(Editable s) {

				int length = s.toString().length();
				String text = phone.getText().toString();
				// Auto-inserts a dash after the third and sixth digits while the text grows. For
				// example, typing the third digit of "555" gives "555-" with the cursor at 4, and
				// the seventh character of "555-123" gives "555-123-". setSelection(length + 1)
				// puts the cursor after the added dash.
				if (prevL < length && (length == 3 || length == 7)) {
					phone.setText(text + "-");
					phone.setSelection(length + 1);
					isBackspacePressed = false;
				} else if (prevL > length && length != 0) {
					isBackspacePressed = true;
				} else if (isBackspacePressed
						&& (((prevL == 7) && (length == 8)) || ((prevL == 3) && (length == 4)))
						&& !text.substring(text.length() - 1).equals("-")) {
					// Re-insert the dash before the last typed digit
					text = text.substring(0, text.length() - 1) + "-"
							+ text.substring(text.length() - 1);
					phone.setText(text);
					phone.setSelection(length + 1);
				}
			}
		});

		// Without a stored user the form stays empty and userId stays 0. With one, only the first
		// profile entry is read. A non-numeric user id makes parseInt throw.
		HomeLogin storedUser = Utils.getUser(this);
		if (storedUser != null) {

			/**
			 * For the signed in user set user id/first name/last
			 * name/phone/email/ address/ zip code.
			 */
			userId = Integer.parseInt(storedUser.getProfile().get(0)
					.getPersonalProfileUserId());
			firstname.setText(storedUser.getProfile().get(0)
					.getPersonalProfileFirstName());
			lastname.setText(storedUser.getProfile().get(0)
					.getPersonalProfileLastName());
			phone.setText(storedUser.getProfile().get(0)
					.getPersonalProfilePhoneNumber());
			email.setText(storedUser.getProfile().get(0).getPersonalProfileEmail());
			// Lets the address wrap over as many lines as it needs instead of scrolling sideways.
			address.setHorizontallyScrolling(false);
			address.setMaxLines(Integer.MAX_VALUE);
			address.setText(storedUser.getProfile().get(0).getPersonalProfileAddress());
			zipcode.setText(storedUser.getProfile().get(0).getPersonalProfilePostalCode());
			etSalesperson.setText(storedUser.getProfile().get(0).getStaffName());
		}
	}

	/**
	 * This method is used to set cursor to edittext.
	 * 
	 * @param v
	 *            the User profile.
	 */
	public void showKeypad(View v) {
		if (v.getId() == firstname.getId()) {
			firstname.setCursorVisible(true);
			// Resets the first name field to plain text input and shows the cursor before focusing
			// it.
			firstname.setInputType(InputType.TYPE_CLASS_TEXT);
			firstname.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard open after the first name field takes focus.
			imm.showSoftInput(firstname, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * 
	 * This method is responsible for saving the user input field data to local
	 * SQLite database.
	 */
	private void createAndUpdateUserProfile() {

		// Offline, nothing is validated or sent; only the snackbar is shown. Online, the
		// dealership information is stored before the fields are read.
		if (DealershipApplication.isConnection(mContext)) {
			callAPI();
			saveUserData();
			
		} else {
			DealershipApplication.showSnackBar(UserProfileActivity.this, root,
					getResources().getString(R.string.no_internet));
		}
	}

	private void saveUserData() {
		/**
		 * Reads the trimmed input values and validates them.
		 */
		txtFirstName = firstname.getText().toString().trim();
		txtLastName = lastname.getText().toString().trim();
		txtPhoneNo = phone.getText().toString().trim();
		txtEmailtext = email.getText().toString().trim();
		txtAddressText = address.getText().toString().trim();
		txtZipCodeText = zipcode.getText().toString().trim();
		txtSalesPersonName = etSalesperson.getText().toString().trim();

		// Validates and, only when every check passes, sends the profile. Only the first failing
		// field gets an error and focus.
		showErrorMessage();
	}

	private void storeUserProfileToServer() {
		/** We are creating/update a user on the main database */
		createNewOrUpdateUser();
	}

	/**
	 * This method responsible for passing user profile data to server.
	 */
	public void createNewOrUpdateUser() {
		/** Close the keyboard */
		closeKeyboard();
		/**
		 * 
		 * Using titleize(); method to set firstname/lastname/email/address/zip
		 * code text.
		 */
		firstname.setText(strop.titleize(txtFirstName));
		lastname.setText(strop.titleize(txtLastName));
		email.setText(txtEmailtext.toLowerCase());
		address.setText(strop.titleize(txtAddressText));
		String DBName = DealershipApplication.Db_name;
		if (!TextUtils.isEmpty(txtZipCodeText)) {
			// An empty postal code is left as it is; any other value is uppercased.
			zipcode.setText(txtZipCodeText.toUpperCase());
		}
		SharedPreferences prefs = getSharedPreferences(
				"pushtokenpref", Context.MODE_PRIVATE);
		String pushNotifId = prefs.getString("notification_token",
				null);

		/** The user json object. */
		jObjectData = new JSONObject();
		try {
			jObjectData.put("webservice",
					"createOrUpdateProfile");
			
			/**we are passing our user id if we have user is already registered on the server*/
			if(userId != 0){
				jObjectData.put("userId", userId);
			}
			
			jObjectData.put("pushNotifFlag", true);
			jObjectData.put("firstName", firstname.getText()
					.toString());
			jObjectData.put("lastName", lastname.getText()
					.toString());
			jObjectData.put("phoneNumber", phone.getText()
					.toString());
			jObjectData.put("email", email.getText()
					.toString());
			jObjectData.put("address", address.getText()
					.toString());
			jObjectData.put("postalCode", zipcode.getText()
					.toString());
			jObjectData.put("salesPerson", etSalesperson.getText()
					.toString());
			jObjectData.put("database", DBName);
			jObjectData.put("dealer_id", "319");
			jObjectData.put("userName", "");
			jObjectData.put("password", "");
			jObjectData.put("referral_name", "");
			jObjectData.put("device", "Android");
			// When no push token was saved this is null, and JSONObject.put with a null value
			// removes the key rather than storing it.
			jObjectData.put("token", pushNotifId);
			Log.d("pushnotification Id", pushNotifId + "");
			/** The shared preferences methods for saving the user info. */
			SharedDataUtils.savePreferences(mContext, "f_name",
					firstname.getText().toString());
			SharedDataUtils.savePreferences(mContext, "l_name",
					lastname.getText().toString());
			SharedDataUtils.savePreferences(mContext, "ph_no",
					phone.getText().toString());
			SharedDataUtils.savePreferences(mContext, "email",
					email.getText().toString());
			SharedDataUtils.savePreferences(mContext, "address",
					address.getText().toString());
			SharedDataUtils.savePreferences(mContext, "zip",
					zipcode.getText().toString());
			saveUserToMainDb();
		} catch (JSONException je) {
			Log.d("", "User profile JSONException" + je);
		}
	}

	/**
	 * This method is responsible to save a user on the main DB and get the id
	 * which we use for syncing all data.
	 */
	public void saveUserToMainDb() {
		try {
			// The whole JSON payload travels as a percent-encoded query parameter of a GET
			// request.
			String url =  "https://uat.api-host.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName()
					+ "&json=" + Uri.encode(jObjectData.toString());

			/* For making a request on the API with GSON. */

			GsonRequest<ProfileResponse> jsObjRequest = new GsonRequest<>(
					Request.Method.GET, url.replaceAll(" ", "%20"), ProfileResponse.class,
					null, new Response.Listener<ProfileResponse>() {
						@Override
						public void onResponse(ProfileResponse response) {
							/** Closing the progress. */
							userProfileProgress
									.dismissProgress(userProfilepDialog);

							/**
							 * If the json return response 0 then the user is
							 * succesfully created.
							 */
							if (response.getResultCode() == 0) {
								// userId is replaced before the local save and the vehicle
								// request, because both read this field.
								userId = response.getUserId();
								
								// A zero id from the server is not stored over the saved user_id.
								if(userId != 0){
									SharedDataUtils.savePreferences(mContext,
											"user_id",
											response.getUserId());
								}
								SharedDataUtils.savePreferences(mContext,
										"false_login", true);
								// Storing the user to local SQLite Database
								saveUserProfileInLocalDb(response);

                                checkIfVehicleProfilePresent();

								/** Open the main screen. */
                                Intent mainIntent = new Intent(UserProfileActivity.this,
                                        MainActivity.class);
                                startActivity(mainIntent);

								DealershipApplication.showSnackBar(mContext,root,
										"User Profile Saved Successfully.");
							} else {
								DealershipApplication.showSnackBar(mContext,root,
										"profile is not updated");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							/** Closing the progress. */
							userProfileProgress
									.dismissProgress(userProfilepDialog);
							Log.d("response", "error");
							if (error != null) {
								DealershipApplication.showSnackBar(mContext,root, "Network issue please try after some time");
							}
						}
					}, null);
			// Shown before queueing; both the success and error listeners dismiss this same
			// dialog.
			userProfilepDialog = userProfileProgress.showProgress();
			/* Adding request to request queue */
			DealershipApplication.getInstance().addToRequestQueue(
					jsObjRequest, "user_profile_category");

		} catch (Exception je) {
			Log.d("", "User profile JSONException" + je);
		}
	}

	/**
	 * This method is responsible for validating the text field and policy
	 */
	private void showErrorMessage() {
		/**
		 *
		 * Here we validating the fields like first name, last name and mobile
		 * number etc..
		 */
		if (TextUtils.isEmpty(txtFirstName) || !validate.validateField(Constants.VALIDATE_ALPHA_NUM, txtFirstName)) {
			/** The following method is used to display error message */
			firstNameLayout.setErrorEnabled(true);
			firstNameLayout.setError(getResources().getString(R.string.invalid_fname));
			firstNameLayout.requestFocus();
		} else if (TextUtils.isEmpty(txtLastName) || !validate.validateField(Constants.VALIDATE_ALPHA_NUM, txtLastName)) {
			/** The following method is used to display error message */
			lastNameLayout.setErrorEnabled(true);
			lastNameLayout.setError(getResources().getString(R.string.invalid_lname));
			lastNameLayout.requestFocus();
		} else if (txtPhoneNo.length() < Integer.parseInt(getResources().getString(R.string.min_phone_num_size))
				|| txtPhoneNo.length() > Integer.parseInt(getResources().getString(R.string.max_phone_num_size))) {
			/** The following method is used to display error message */
			mobileLayout.setErrorEnabled(true);
			mobileLayout.setError(getResources().getString(R.string.invalid_phone_no));
			mobileLayout.requestFocus();
		} else if (TextUtils.isEmpty(txtEmailtext)) {
			/** The following method is used to display error message */
			emailLayout.setErrorEnabled(true);
			emailLayout.setError(getResources().getString(R.string.email_noval));
			emailLayout.requestFocus();
		} else if (!Patterns.EMAIL_ADDRESS.matcher(txtEmailtext).matches()) {
			/** The following method is used to display error message */
			emailLayout.setErrorEnabled(true);
			emailLayout.setError(getResources().getString(R.string.ivalid_email));
			emailLayout.requestFocus();
		}else{
			storeUserProfileToServer();
		}
	}

	/**
	 * Requests the user's vehicle profile from the server and logs it.
	 */
	public void checkIfVehicleProfilePresent() {
		/** The user json object. */
		JSONObject jObjectData = new JSONObject();
		try {

			/**
			 * We set the webservice flag and the user id since we need
			 * personalized vehicle information.
			 */
			jObjectData.put("webservice",
					"getVehicleProfile");
			// Sends the userId set just before from the profile response.
			jObjectData.put("userId", userId);

			String url =  "https://uat.api-host.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName()
					+ "&json="+jObjectData.toString() ;
			/* For making a request on the API with GSON. */

			GsonRequest<VehicleResponse> jsObjRequest = new GsonRequest<>(
					Request.Method.GET, url.replaceAll(" ", "%20"), VehicleResponse.class,
					null, new Response.Listener<VehicleResponse>() {
						@Override
						public void onResponse(VehicleResponse response) {
							/**
							 * Log the vehicle profile when the result code is 0.
							 * */
							if (response.getResultCode() == 0) {

								Log.d("VehicleProfile",response.getVehicle().toString());

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							Log.i("response vehicle", "error");
							if (error != null) {
								DealershipApplication.showSnackBar(UserProfileActivity.this, root,"Network issue please try after some time");
							}
						}
					}, null);
			/* Adding request to request queue */
			DealershipApplication.getInstance().addToRequestQueue(jsObjRequest,
					"deals_category");

		} catch (JSONException je) {
			Log.i("", "Vehicle from json exception " + je);
		}

	}

	/**
	 * Stores the dealership's basic information when a connection is available.
	 */
	public void callAPI() {

		/** Calling base api object. */
		if (DealershipApplication.isConnection(UserProfileActivity.this)) {
			DealershipApplication.storeBasicInformation(UserProfileActivity.this);
		}
	}

	/**
	 * Saving user input field data to SQLite Database.
	 * 
	 * @param profileResponse
	 *            the ProfileResponse.
	 */
	private void saveUserProfileInLocalDb(ProfileResponse profileResponse) {
		/** User LOCAL SQLite Database. */
		DBUser user = new DBUser();
		user.setUser_id(profileResponse.getUserId());
		user.setPersonal_profile_first_name(txtFirstName);
		user.setPersonal_profile_last_name(txtLastName);
		user.setPersonal_profile_mobile(txtPhoneNo);
		user.setPersonal_profile_email(txtEmailtext);
		SharedDataUtils.savePreferences(mContext,
				"email", txtEmailtext);
		user.setPersonal_profile_address(txtAddressText);
		user.setPersonal_profile_postal_code(txtZipCodeText);
		user.setPersonal_profile_staff(txtSalesPersonName);
		
		// Deletes any row with this id before inserting, so saving again replaces the user instead
		// of adding a duplicate. The parse only widens the int to a long.
		databaseManager.deleteUserById(Long.parseLong(Integer.toString(userId)));
		databaseManager.insertUser(user);
		
		/**
		 * When the user is logged in we store it's profile data into the
		 * Shared Preferences so when he closes the app and open it back we
		 * load those same data so the user don't have to re-enter it.
		 */
		LoginResponse loginResponse = new LoginResponse();
		loginResponse.setPersonalProfileUserId(""+ profileResponse.getUserId());
		loginResponse.setPersonalProfileFirstName(txtFirstName);
		loginResponse.setPersonalProfileLastName(txtLastName);
		loginResponse.setPersonalProfilePhoneNumber(txtPhoneNo);
		loginResponse.setPersonalProfileEmail(txtEmailtext);
		loginResponse.setPersonalProfileAddress(txtAddressText);
		loginResponse.setPersonalProfilePostalCode(txtZipCodeText);
		loginResponse.setStaffName(txtSalesPersonName);
		// The referral code is always saved as empty.
		loginResponse.setPersonalProfileReferalCode("");
		
		HomeLogin homeLogin = new HomeLogin();
		List<LoginResponse> loginResponses = new ArrayList<LoginResponse>();
		loginResponses.add(loginResponse);
		homeLogin.setProfile(loginResponses);
		Utils.saveUser(getApplicationContext(), homeLogin);	
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.firstname:
			/** When on firstname focus lose. */
			firstnameOnFocus(hasFocus);
			break;
		case R.id.lastname:
			/** When on lastname focus lose. */
			lastnameOnFocus(hasFocus);
			break;
		case R.id.emailUser:
			/** When on email focus lose. */
			emailOnFocus(hasFocus);
			break;
		case R.id.back:
			/** Closing the keyboard when on backbutton focus lose. */
			/** The user profile keypad. */
			closeKeyboard();
			break;
		// Phone has no focus listener. Address is the only other view registered besides back, so
		// address focus changes reach this branch.
		default:
			/** When on phone focus lose. */
			phoneOnFocus(hasFocus);
			break;
		}
	}

	private void phoneOnFocus(boolean hasFocus) {
		// Normalizes only on focus loss and only when the field is not empty; clearing the error
		// leaves the field as it is.
		if (!hasFocus) {
			if (!TextUtils.isEmpty(phone.getText().toString())) {
				phone.setText(strop.titleize(phone.getText().toString()));
				mobileLayout.setErrorEnabled(false);
			}
		}
	}

	private void emailOnFocus(boolean hasFocus) {
		if (!hasFocus) {
			if (!TextUtils.isEmpty(email.getText().toString())) {
				email.setText(email.getText().toString().toLowerCase());
				emailLayout.setErrorEnabled(false);
			}
		}
	}

	private void lastnameOnFocus(boolean hasFocus) {
		if (!hasFocus) {
			if (!TextUtils.isEmpty(lastname.getText().toString())) {
				lastname.setText(strop.titleize(lastname.getText().toString()));
				lastNameLayout.setErrorEnabled(false);
			}
		}
	}

	private void firstnameOnFocus(boolean hasFocus) {
		if (!hasFocus) {
			if (!TextUtils.isEmpty(firstname.getText().toString())) {
				firstname.setText(strop.titleize(firstname.getText().toString()));
				firstNameLayout.setErrorEnabled(false);
			}
		}
	}

	@Override
	public void onBackPressed() {		
		// Both system back and the home button open MainActivity and close this activity.
		Intent mainIntent = new Intent(UserProfileActivity.this, MainActivity.class);
		startActivity(mainIntent);
		finish();
	}

	/**
	 * this method is used to close the keyboard
	 */
	private void closeKeyboard() {
		// Nothing has focus, so there is no window token to hide the keyboard from.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		}
	}

	@Override
	public void onClick(View v) {
		FragmentManager manager;
		switch (v.getId()) {
		case R.id.submit:
			createAndUpdateUserProfile();
			break;
		case R.id.cancel:
			onBackPressed();
			break;
		case R.id.et_salesperson:
		case R.id.iv_btnsalesperson:
			/** Clear all the backstacks (This is done when non navigation actions are performed) */
			manager = getSupportFragmentManager();
			// Pops up to and including the first entry, which empties the whole back stack. At
			// most one picker is stacked.
			if (manager.getBackStackEntryCount() > 0) {
				FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
				manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

			SalesPersonFragment salesPersonFragment = new SalesPersonFragment();
			// 200 is both the fragment tag and the back-stack name.
			addFragment(salesPersonFragment, 200);
			// commit() runs later, so the callback is set before the fragment is attached.
			salesPersonFragment.setFragmentCallback(this);
			break;
		case R.id.firstname:
			showKeypad(v);
			break;
		}
	}


	/**
	 * Shows the given fragment in the frame container.
	 * @param fragment fragment object.
	 * @param tag the fragment tag and back stack name.
	 */
	public void addFragment(Fragment fragment, int tag) {
		/** The toolbar is hidden only for the home fragment.*/
		if (fragment instanceof HomeFragment) {
			// Only HomeFragment hides the toolbar; every other fragment shows it.
			toolbar.setVisibility(View.GONE);
		} else {
			toolbar.setVisibility(View.VISIBLE);
		}
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frame_container_layout, fragment,
						Integer.toString(tag))
				.addToBackStack(String.valueOf(tag))
				.commit();
		// The container is made visible after the transaction is queued.
		frameLayout.setVisibility(View.VISIBLE);

	}
	
	private String getColoredSpanned(String text, String color) {
		// No quoting or escaping is added. For example, ("Hi", "#FF0000") gives <font
		// color=#FF0000>Hi</font>.
		return "<font color=" + color + ">" + text + "</font>";
	}

	@Override
	public void onItemSelected(String name) {
		/** After selecting salesperson from list set selected name.**/
		etSalesperson.setText(name);
        // Resets the header to "Account Info" after a salesperson is picked.
        title.setText("Account Info");
	}

    /* Keeps the font scale fixed regardless of the device font size setting. */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Copies the device configuration and pins fontScale to 1.0, so the layouts ignore the
        // system font size setting.
        final Configuration override = new Configuration(newBase.getResources().getConfiguration());
        override.fontScale = 1.0f;
        // applyOverrideConfiguration exists from API 17; on older devices the system font scale
        // still applies. It has to run here, before setContentView touches resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            applyOverrideConfiguration(override);
        }
    }
}
