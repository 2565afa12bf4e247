/*
 * Shows and edits the customer's account info form: it fills the form from the local user table
 * and sends changes to the backend. On create, the view is inflated and the fields are wired. The
 * user id stored in preferences then selects a local row, whose values fill the inputs. Submitting
 * checks connectivity, takes a snapshot of the trimmed inputs and validates them in order. Only if
 * all of them pass does it normalize the text, build a JSON body and send it as a GET query
 * through a Volley request. A successful reply stores the returned user id and replaces the local
 * row before the screen closes.
 */
package com.calnotro.twincitynissan.fragments.settingsfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.Constants;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.utils.StringOperationsUtils;
import com.calnotro.twincitynissan.utils.ValidationUtils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment extends Fragment implements
		View.OnClickListener, View.OnFocusChangeListener, SalesPersonFragment.OnCallbackReceived {

	private Context mContext;
	private EditText address, firstname, zipcode, lastname, phone, email;
	private Button submit, cancel;
	private TextInputLayout firstNameLayout, lastNameLayout, mobileLayout,
			emailLayout;
	private StringOperationsUtils strop;
	/**
	 * Snapshot of the trimmed inputs, taken on each submit; the local database row is built from
	 * these, not from the normalized text later written back into the views.
	 */
	private String txtFirstName, txtLastName, txtPhoneNo, txtEmailtext,
			txtAddressText, txtZipCodeText, txtSalesPersonName;
	boolean checkSetProfile;
	TextInputLayout salespersonInputLayout;
	/**
	 * User id read from preferences when the views are set up; 0 means no saved profile, and it is
	 * not refreshed after a save.
	 */
	private int userId;
	private ValidationUtils validate;
	private Progress userProfileProgress;
	private Dialog userProfilepDialog;
	private IDatabaseManager databaseManager;
	/**
	 * Local rows for userId, loaded once on create; a non-empty list with a nonzero id marks an
	 * existing profile and decides whether the request carries the update keys.
	 */
	private List<DBUser> user;
	private Activity activity;
	private EditText etSalesperson;
	private ImageView btnSalesPersion;
	private View rootView;
	private ArrayList<HashMap<String, String>> dealerStaffsInformation;
	private ArrayList<String> allStaffs;
	RelativeLayout profileRoot;
	TextView title;
	Toolbar toolbar;
	FrameLayout frameLayout ;

	public static Fragment createInstance() {
		return new UserProfileFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_profile, container, false);
		activity = getActivity();
		mContext = activity;
		databaseManager = DatabaseManager.getInstance(activity);
		this.getActivity().setTitle("Account info");
		DealershipApplication.firebaseAnalytics(activity, "Account Info Screen");
		checkSetProfile = SharedDataUtils.getPreferences(mContext,
				"false_profile_status", false);
		// Must run before the header text is set and before the profile is loaded, because it
		// looks up title and reads userId.
		initViews();
		title.setText("Account Info");
		checkCustomerProfile();
		return rootView;
	}

	private void initViews() {
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		title = (TextView) getActivity().findViewById(R.id.headerText);
		profileRoot = (RelativeLayout) rootView
				.findViewById(R.id.profileRoot);
		firstname = (EditText) rootView.findViewById(R.id.firstname);
		lastname = (EditText) rootView.findViewById(R.id.lastname);
		phone = (EditText) rootView.findViewById(R.id.phoneUser);
		email = (EditText) rootView.findViewById(R.id.emailUser);
		address = (EditText) rootView
				.findViewById(R.id.addressUser);
		zipcode = (EditText) rootView
				.findViewById(R.id.postalcodeUser);
		zipcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
		submit = (Button) rootView.findViewById(R.id.submit);
		cancel = (Button) rootView.findViewById(R.id.cancel);
		firstNameLayout = (TextInputLayout) rootView
				.findViewById(R.id.first_name_layout);
		lastNameLayout = (TextInputLayout) rootView
				.findViewById(R.id.last_name_layout);
		mobileLayout = (TextInputLayout) rootView
				.findViewById(R.id.phone_number_layout);
		emailLayout = (TextInputLayout) rootView
				.findViewById(R.id.email_layout);
		strop = new StringOperationsUtils();
		userId = SharedDataUtils.getPreferences(mContext,
				"user_id", 0);

		validate = new ValidationUtils();
		userProfileProgress = new Progress(activity);
		firstname.setOnFocusChangeListener(this);
		lastname.setOnFocusChangeListener(this);
		email.setOnFocusChangeListener(this);
		address.setOnFocusChangeListener(this);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		phone.setOnClickListener(this);
		salespersonInputLayout = (TextInputLayout) rootView
				.findViewById(R.id.salesperson_txt_layout);
		etSalesperson = (EditText) rootView
				.findViewById(R.id.et_salesperson);
		frameLayout = (FrameLayout) rootView.findViewById(R.id.frame_container_layout) ;
		btnSalesPersion = (ImageView) rootView
				.findViewById(R.id.iv_btnsalesperson);
		etSalesperson.setOnClickListener(this);
		btnSalesPersion.setOnClickListener(this);
		// Inserts dashes after the 3rd and 6th digit while the number is typed
		phone.addTextChangedListener(new TextWatcher() {

			// Length of the text before each edit, compared with the new length to tell typing
			// from deletion.
			int prevL = 0;
			boolean isBackspacePressed = false;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				prevL = phone.getText().toString().length();

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int len = s.toString().length();
				String set = phone.getText().toString();
				// Growing to length 3 or 7 appends a dash, e.g. typing "555" becomes "555-". The
				// setText call re-enters this watcher with prevL 3 and len 4, which matches
				// neither length, so it does not loop.
				if (prevL < len) {
					if (len == 3 || len == 7) {
						phone.setText(set.concat("-"));
						phone.setSelection(len + 1);
						isBackspacePressed = false;
					}

				}

				else if (prevL > len) {
					// on backspace or delete pressed
					if (len != 0)
						isBackspacePressed = true;
				} else if (isBackspacePressed) {
					if ((prevL == 7 && len == 8) || (prevL == 3 && len == 4))
						if (!(set.substring((set.length() - 1)).equals("-"))) {

							String newString = set.substring(0,
									set.length() - 1)
									+ "-"
									+ set.substring(set.length() - 1);
							phone.setText(newString);
							phone.setSelection(len + 1);

						}
				}
			}
		});
	}

	private void checkCustomerProfile() {

		user = databaseManager.getByUserListId(userId);
		// Both checks are needed: setCustomerProfile reads element 0, so an empty list must not
		// reach it.
		if (!user.isEmpty() && userId != 0) {

			setCustomerProfile(user);
		}
	}

	/**
	 * Fills every input from the first row only; the address field is made to wrap onto as many
	 * lines as needed before its text is set.
	 */
	private void setCustomerProfile(List<DBUser> user) {
		if (user != null) {
			firstname.setText(user.get(0)
					.getPersonal_profile_first_name());
			lastname.setText(user.get(0)
					.getPersonal_profile_last_name());
			phone.setText(user.get(0).getPersonal_profile_mobile());
			email.setText(user.get(0)
					.getPersonal_profile_email());
			address.setHorizontallyScrolling(false);
			address.setMaxLines(Integer.MAX_VALUE);
			address.setText(user.get(0)
					.getPersonal_profile_address());
			zipcode.setText(user.get(0)
					.getPersonal_profile_postal_code());
			etSalesperson.setText(user.get(0)
					.getPersonal_profile_staff());
		}

	}
	
	
	
	@Override
	public void onClick(View v) {
		// The salesperson field and its icon both open the picker in the child container, under
		// back-stack name "200"; cancel leaves through the activity's back handling.
		switch (v.getId()) {
		case R.id.submit:
			createAndUpdateUserProfile();
			break;
		case R.id.et_salesperson:
		case R.id.iv_btnsalesperson:
			addFragment(new SalesPersonFragment(), 200);
			break;
		case R.id.cancel:
			getActivity().onBackPressed();
		}

	}

	/**
	 * Without a connection nothing is read or validated; only a snackbar on profileRoot is shown.
	 */
	private void createAndUpdateUserProfile() {
		if (DealershipApplication.isConnection(mContext)) {
			saveUserData();
		} else {
			DealershipApplication
					.showSnackBar(mContext, profileRoot, getActivity()
							.getResources().getString(R.string.no_internet));
		}
	}

	private void saveUserData() {
		txtFirstName = firstname.getText().toString().trim();
		txtLastName = lastname.getText().toString().trim();
		txtPhoneNo = phone.getText().toString().trim();
		txtEmailtext = email.getText().toString().trim();
		txtAddressText = address.getText().toString().trim();
		txtZipCodeText = zipcode.getText().toString().trim();
		txtSalesPersonName = etSalesperson.getText().toString().trim();
		// Validation decides whether the request is sent, so the snapshot above must be taken
		// first.
		showErrorMessage();
	}

	/**
	 * Writes the normalized text back into the views first, then reads the views for the JSON. So
	 * the server gets title-cased names and address, lower-cased email and an upper-cased postal
	 * code, while the txt fields keep the values as typed.
	 */
	public void storeUserProfileToServer() {

		firstname.setText(strop.titleize(txtFirstName));
		lastname.setText(strop.titleize(txtLastName));
		email.setText(txtEmailtext.toLowerCase());
		address.setText(strop.titleize(txtAddressText));
		final String dbName = DealershipApplication.Db_name;
		if (!TextUtils.isEmpty(txtZipCodeText))
			zipcode.setText(txtZipCodeText.toUpperCase());

		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("pushtokenpref", Context.MODE_PRIVATE);
		// The stored push token, or null if none was saved; it is sent as the token value either
		// way.
		String notification_token = sharedPreferences.getString(
				"notification_token", null);
		JSONObject jsonObject = new JSONObject();

		try {

			// The webservice name and userId are added only for an existing local profile;
			// otherwise the body goes without them.
			if (!user.isEmpty() && userId != 0) {
				jsonObject.put("webservice", "createOrUpdateProfile");
				jsonObject.put("userId", userId);
			}
			
			
			jsonObject.put("pushNotifFlag", true);
			jsonObject.put("firstName", firstname.getText().toString());
			jsonObject.put("lastName", lastname.getText().toString());
			jsonObject.put("phoneNumber", phone.getText().toString());
			jsonObject.put("email", email.getText().toString());
			jsonObject.put("address", address.getText().toString());
			jsonObject.put("postalCode", zipcode.getText().toString());
			jsonObject.put("salesPerson", etSalesperson.getText().toString());
			jsonObject.put("database", dbName);
			jsonObject.put("dealer_id", "319");
			jsonObject.put("userName", "");
			jsonObject.put("password", getPassword());
			jsonObject.put("referral_name", "");
			jsonObject.put("device", "Android");
			jsonObject.put("token", notification_token);

			Log.i("pushnotification Id", ""+notification_token);
			String body = jsonObject.toString();

			// Uri.encode already turns spaces in the JSON into %20, so the replaceAll below only
			// affects spaces that come from the database name.
			String url = "https://uat.app-backend.example/api/WebserviceMasterController.php"
					+ "?db_name="
					+ DealershipApplication.getAPIDatabaseName() + "&json="
					+ Uri.encode(body);
			url = url.replaceAll(" ", "%20");

			GsonRequest<ProfileResponse> request = new GsonRequest<ProfileResponse>(
					Request.Method.GET,
					url,
					ProfileResponse.class,
					null,
					new Response.Listener<ProfileResponse>() {

						@Override
						public void onResponse(ProfileResponse response) {
							userProfileProgress
									.dismissProgress(userProfilepDialog);
							// A result code of 0 counts as success; any other code keeps the user
							// on the form with a snackbar, and only while the fragment is still
							// attached.
							if (response.getResultCode() == 0) {
								// The returned user id and the local row are written only when
								// the server saved the profile.
								SharedDataUtils.savePreferences(mContext, "user_id", response.getUserId());
								saveUserProfileInLocalDb(response);
								// The preference and database writes above use the stored context
								// and run even if the fragment was detached while the request was
								// in flight; only the UI steps below are skipped.
								if (!isAdded())
									return;
								DealershipApplication.showSnackBar(mContext,
										profileRoot,
										"User Profile Saved Successfully.");
								// Pops the top back-stack entry at once and then runs back
								// handling, so two back steps are taken on success.
								if (getActivity() != null)
									getActivity().getSupportFragmentManager()
											.popBackStackImmediate();
								if (getActivity() != null)
									getActivity().onBackPressed();
							} else if (isAdded()) {
								DealershipApplication.showSnackBar(mContext,
										profileRoot, "profile is not updated");
							}
							
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// The dialog is dismissed on both paths, since it is shown just before
							// the request is queued.
							userProfileProgress
									.dismissProgress(userProfilepDialog);
							Log.i("response", "error");
							if (error != null)
								Toast.makeText(
										mContext,
										"Network issue please try after some time",
										Toast.LENGTH_LONG).show();

						}

					}, null);

			// The dialog reference is stored here, before the request can finish, so both
			// listeners dismiss the same dialog.
			userProfilepDialog = userProfileProgress.showProgress();
			DealershipApplication.getInstance().addToRequestQueue(request,
					"user_profile_category");
		} catch (JSONException e) {
			Log.i("", "User profile JSONException" + e);
		}
	}

	/**
	 * Checks the fields in a fixed order and reports only the first failure, putting its error on
	 * that layout and focusing it; the request is sent only when every check passes.
	 */
	private void showErrorMessage() {
		if (TextUtils.isEmpty(txtFirstName) || !validate.validateField(Constants.VALIDATE_ALPHA_NUM, txtFirstName)) {
			firstNameLayout.setErrorEnabled(true);
			firstNameLayout.setError(getResources().getString(
					R.string.invalid_fname));
			firstNameLayout.requestFocus();

		} else if (TextUtils.isEmpty(txtLastName)
				|| !validate.validateField(Constants.VALIDATE_ALPHA_NUM, txtLastName)) {
			lastNameLayout.setErrorEnabled(true);
			lastNameLayout.setError(getResources()
					.getString(R.string.invalid_lname));
			lastNameLayout.requestFocus();
		} else if (txtPhoneNo.length() < Integer.parseInt(getResources()
				.getString(R.string.min_phone_num_size))
				|| txtPhoneNo.length() > Integer.parseInt(getResources()
				.getString(R.string.max_phone_num_size))) {
			mobileLayout.setErrorEnabled(true);
			mobileLayout.setError(getResources()
					.getString(R.string.phone_noval));
			mobileLayout.requestFocus();
		} else if (TextUtils.isEmpty(txtEmailtext)) {
			emailLayout.setErrorEnabled(true);
			emailLayout.setError(getResources().getString(R.string.email_noval));
			emailLayout.requestFocus();
		} else if (!Patterns.EMAIL_ADDRESS.matcher(txtEmailtext).matches()) {
			emailLayout.setErrorEnabled(true);
			emailLayout.setError(getResources().getString(R.string.ivalid_email));
			emailLayout.requestFocus();
		} else {
			storeUserProfileToServer();
		}
	}

	/**
	 * Builds the local row from the typed snapshot plus the server's user id, and also stores the
	 * email in preferences.
	 */
	private void saveUserProfileInLocalDb(ProfileResponse response) {
		DBUser dbUser = new DBUser();
		dbUser.setUser_id(response.getUserId());
		dbUser.setPersonal_profile_first_name(txtFirstName);
		dbUser.setPersonal_profile_last_name(txtLastName);
		dbUser.setPersonal_profile_mobile(txtPhoneNo);
		dbUser.setPersonal_profile_email(txtEmailtext);
		SharedDataUtils.savePreferences(mContext, "email", txtEmailtext);
		dbUser.setPersonal_profile_address(txtAddressText);
		dbUser.setPersonal_profile_postal_code(txtZipCodeText);
		dbUser.setPersonal_profile_staff(txtSalesPersonName);
		// Deletes the row under the id read when the screen opened (0 for a new profile), then
		// inserts the row carrying the returned id, so the table ends with one row for this user.
		databaseManager.deleteUserById(Long.parseLong(Integer.toString(userId)));
		databaseManager.insertUser(dbUser);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each case normalizes its field once focus is lost and clears that field's error; views
		// without a matching case fall to the phone handler.
		switch (v.getId()) {
		case R.id.firstname:
			firstnameOnFocus(hasFocus);
			break;
		case R.id.lastname:
			lastnameOnFocus(hasFocus);
			break;

		case R.id.email:
			emailOnFocus(hasFocus);
			break;
		case R.id.et_salesperson:
		case R.id.iv_btnsalesperson:

			addFragment(new SalesPersonFragment(), 200);
			break;
		default:
			phoneOnFocus(hasFocus);
			break;
		}

	}
	/**
	 * Replaces the contents of the fragment's own container and pushes the change onto the back
	 * stack, using the number as both tag and entry name. The toolbar is hidden only for a
	 * HomeFragment, and the fragment gets an isFragment flag set to true.
	 */
	public void addFragment( Fragment fragment, int i) {
		if (fragment instanceof HomeFragment) {
			toolbar.setVisibility(View.GONE);
		} else {
			toolbar.setVisibility(View.VISIBLE);
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFragment", true);
		fragment.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_container_layout, fragment, Integer.toString(i))
				.addToBackStack(Integer.toString(i)).commit();
		// The container is made visible after the commit is scheduled, so the child appears in
		// place over this form.
		frameLayout.setVisibility(View.VISIBLE);
	}

	private void phoneOnFocus(boolean hasFocus) {
		// Runs only when focus leaves a non-empty field: the text is title-cased and any error on
		// the mobile layout is turned off.
		if (!hasFocus && !TextUtils.isEmpty(phone.getText().toString())) {
			phone.setText(strop.titleize(phone.getText().toString()));
			mobileLayout.setErrorEnabled(false);
		}

	}

	private void emailOnFocus(boolean hasFocus) {
		if (!hasFocus && !TextUtils.isEmpty(email.getText().toString())) {
			email.setText(email.getText().toString().toLowerCase());
			emailLayout.setErrorEnabled(false);
		}
	}

	private void lastnameOnFocus(boolean hasFocus) {
		if (!hasFocus && !TextUtils.isEmpty(lastname.getText().toString())) {
			lastname.setText(strop.titleize(lastname.getText().toString()));
			lastNameLayout.setErrorEnabled(false);
		}
	}

	private void firstnameOnFocus(boolean hasFocus) {
		if (!hasFocus && !TextUtils.isEmpty(firstname.getText().toString())) {
			firstname.setText((strop.titleize(firstname.getText().toString())));
			firstNameLayout.setErrorEnabled(false);
		}
	}

	private String getColoredSpanned(String text, String color) {
		String colorString = "<font color=" + color + ">" + text + "</font>";
		return colorString;
	}
	
	
	/**
	 * Callback from the salesperson picker: puts the chosen name into the field and sets the
	 * header back to this screen's title.
	 */
	@Override
	public void onItemSelected(String name) {
		etSalesperson.setText(name);
		title.setText("Account Info");
	}

	private String getPassword() {
		return "";
	}

}
