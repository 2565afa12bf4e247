/*
 * Lets the signed-in user ask the dealer for a quote on a vehicle. onCreateView reads the stored
 * user id, and initViews loads that user and the saved vehicles from the local database. With no
 * saved vehicles a free-text make field is shown; otherwise a spinner whose first entry is a
 * placeholder appears, and onResume adds the listener that fills in the picked vehicle's mileage.
 * The check button validates mileage, builds a JSON request and sends it with Volley as a GET
 * query. On result code 0 it shows a thank-you dialog whose OK button leaves the screen.
 */
package com.calnotro.twincitynissan.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.CommonAdapter;
import com.calnotro.twincitynissan.dao.DBUser;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseManager;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ProfileResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.utils.Utils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class VechileQuoteFragment extends Fragment {
	private View rootView;
	private Context mContext;
	private Activity activity;
	private Progress progress;
	private IDatabaseManager databaseVechileManager;
	private Dialog pDialog;
	CommonAdapter vehicleAdapter;
	private List<DBVehicle> VehicleList;
	private Button chekVechile;
	private DBUser user;
	/**
	 * Snapshot taken in initViews that backs the spinner labels and the mileage lookup; the submit
	 * path reads the database again instead.
	 */
	private List<DBVehicle> dbVehicle;
	private int userId;
	TextView title, vechileType, spinnerLine;
	Toolbar toolbar;
	EditText millage, address, vehicleMake;
	TextInputLayout milageError;
	String userf_name;
	private Spinner vehicle;
	LinearLayout root;

	/**
	 * Factory with no arguments; the fragment reads everything it needs from preferences and the
	 * database.
	 */
	public static VechileQuoteFragment createInstance()
	{
		return new VechileQuoteFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vechile_quote_fragment, container,
				false);
		activity = getActivity();
		mContext = activity.getApplicationContext();
		progress = new Progress(activity);
		// Falls back to 0 when no id is stored. The value is used for the database user lookup and
		// sent as userId.
		userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
		getActivity().setTitle("What's My Vehicle Quote");
		DealershipApplication.firebaseAnalytics(activity, "My Vehicle Quote Screen");
		initViews();
		return rootView;
	}

	private void initViews() {
		title = (TextView) getActivity().findViewById(R.id.headerText);
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		title.setText("What's My Vehicle Quote");
		root = rootView.findViewById(R.id.vehicleQuoteRootLayout);
		vehicle = (Spinner) rootView.findViewById(R.id.vechile_spinner);
		millage = (EditText) rootView.findViewById(R.id.milageEdit);
		address = (EditText) rootView.findViewById(R.id.milageEdit);
		milageError = (TextInputLayout) rootView.findViewById(R.id.millageError);
		chekVechile = (Button) rootView.findViewById(R.id.chkBtn);
		databaseVechileManager = DatabaseManager.getInstance(mContext);
		user = databaseVechileManager.getByUserId(userId);
		vehicleMake = (EditText) rootView.findViewById(R.id.vehicleMakeEdit);
		vechileType = (TextView) rootView.findViewById(R.id.vechileType);
		spinnerLine = (TextView) rootView.findViewById(R.id.spinnerLine);
		milageError.setErrorEnabled(false);

		List<String> vehicleLists = new ArrayList<String>();
		dbVehicle = databaseVechileManager.listVehicle();

		// Without saved vehicles the spinner and its label are hidden and the typed make is sent
		// instead; with any saved vehicle, the typed make field is hidden.
		if(dbVehicle.size() == 0){
			vechileType.setVisibility(View.GONE);
			vehicle.setVisibility(View.GONE);
			spinnerLine.setVisibility(View.GONE);
			vehicleMake.setVisibility(View.VISIBLE);
		}else{
			vechileType.setVisibility(View.VISIBLE);
			vehicle.setVisibility(View.VISIBLE);
			spinnerLine.setVisibility(View.VISIBLE);
			vehicleMake.setVisibility(View.GONE);
		}
		// The placeholder goes first, so spinner position 0 means no vehicle is picked and every
		// real entry sits one place after its list index.
		vehicleLists.add(getResources().getString(R.string.add_vehicle_1));

		for(int j=0;j<dbVehicle.size(); j++) {
			// The label joins make and model with " - "; the picked vehicle itself is found by its
			// spinner position (onResume, validateDataAndStoreToServer).
			vehicleLists.add(dbVehicle.get(j).getVehicle_profile_make()+ " - " + dbVehicle.get(j).getVehicle_profile_model());
		}
		vehicleAdapter = new CommonAdapter(getActivity(),R.layout.inventory_make,vehicleLists);
		vehicle.setAdapter(vehicleAdapter);
		chekVechile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateDataAndStoreToServer();
			}
		});
	}

	@Override
	public void onResume() {
		// Set here rather than in initViews, but initViews has already run in onCreateView, so
		// vehicle is assigned by now.
		vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The placeholder at position 0 clears the mileage field. Any other choice fills
				// in the stored mileage of the picked vehicle, dbVehicle index position - 1.
				if(vehicle.getSelectedItemPosition() != 0) {
					// subList(position - 1, position) is a one-element view: picking the third
					// entry (position 2) gives dbVehicle index 1.
					List<DBVehicle> dbVehicle = VechileQuoteFragment.this.dbVehicle.subList(position - 1, position);
					if(!dbVehicle.isEmpty()){
						if(dbVehicle.size() > 0){
							DecimalFormat formatter = new DecimalFormat("###,###");
							// The vehicle form may store mileage grouped ("45,000"), so commas are
							// dropped before parseLong. The pattern groups digits in threes, so 45000
							// is shown as 45,000.
							String formattedMileage = formatter.format(Long.parseLong(dbVehicle.get(0).getVehicle_profile_mileage().replace(",", "")));
							millage.setText(formattedMileage);
						}
					}
				}else{
					millage.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		super.onResume();
	}

	private void validateDataAndStoreToServer()
	{
		// Clears any earlier error first so a corrected field does not keep the old message.
		milageError.setErrorEnabled(false);

		// trim() makes a field of only spaces count as empty, which shows the error and sends
		// nothing.
		if (TextUtils.isEmpty(millage.getText().toString().trim())) {
			milageError.setErrorEnabled(true);
			milageError.setError(getResources().getString(R.string.mileage));
			milageError.requestFocus();
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("webservice", "SubmitQuoteRequest");
				jsonObject.put("dealerId",getResources().getString(R.string.dealer_id));

				Calendar cal = Calendar.getInstance();

				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH counts from 0, hence the +1. The fields are not zero-padded, so
				// the fifth of March gives 3-5- followed by the four-digit year.
				month = month + 1;
				String date = month + "-" + day + "-" + year;

				// The list is read again at submit time, and whether it is empty picks the branch.
				// With no vehicles, the typed make is sent and model and year are left blank.
				VehicleList = databaseVechileManager.listVehicle();
				if(VehicleList.isEmpty()) {
					jsonObject.put("userId", userId);
					jsonObject.put("date", date);
					jsonObject.put("firstName", user.getPersonal_profile_first_name());
					jsonObject.put("lastName", user.getPersonal_profile_last_name());
					jsonObject.put("phoneNumber", user.getPersonal_profile_mobile());
					jsonObject.put("email", user.getPersonal_profile_email());
					jsonObject.put("make", vehicleMake.getText().toString().trim());
					jsonObject.put("model", "");
					jsonObject.put("year", "");
					jsonObject.put("mileage", millage.getText().toString().trim());
					jsonObject.put("location", "");
				}else{
					// Sends the picked vehicle's make, model and year: spinner position N is
					// VehicleList index N-1, as in onResume.
					List<DBVehicle> dbVehicle = VehicleList.subList(vehicle.getSelectedItemPosition() - 1, vehicle.getSelectedItemPosition());
					jsonObject.put("userId", userId);
					jsonObject.put("date", date);
					jsonObject.put("firstName", user.getPersonal_profile_first_name());
					jsonObject.put("lastName", user.getPersonal_profile_last_name());
					jsonObject.put("phoneNumber", user.getPersonal_profile_mobile());
					jsonObject.put("email", user.getPersonal_profile_email());
					jsonObject.put("make", dbVehicle.get(0).getVehicle_profile_make());
					jsonObject.put("model", dbVehicle.get(0).getVehicle_profile_model());
					jsonObject.put("year", dbVehicle.get(0).getVehicle_profile_year());
					jsonObject.put("mileage", millage.getText().toString());
					jsonObject.put("location", "");
				}
				String jsonData = jsonObject.toString();
				// Only spaces are replaced, with %20, so the JSON can sit in the URL query; a make
				// typed as two words arrives joined by %20.
				jsonData = jsonData.replaceAll(" ", "%20");
				DealershipApplication gsonApp = (DealershipApplication) ((Activity) getContext()).getApplication();
				// The whole request rides in the query string of a GET: db_name comes from the
				// application and json holds the escaped payload.
				String url = "https://uat.dealer-app.example/api/WebserviceMasterController.php" + "?db_name=" + DealershipApplication.getAPIDatabaseName() + "&" + "json=" + jsonData;

				Log.i("URl :: ", url);
				// Volley parses the reply body into a ProfileResponse for the listener below.
				GsonRequest<ProfileResponse> gsonRequest = new GsonRequest<ProfileResponse>(Request.Method.GET, url,
						ProfileResponse.class, null, new Response.Listener<ProfileResponse>() {
					@Override
					public void onResponse(ProfileResponse responseValue) {
						Log.i("Response ", "Success ");
						// The dialog is dismissed before the isAdded check, so it closes even if
						// the user has left the screen.
						progress.dismissProgress(pDialog);
						// The user may have left this screen before the answer.
						if (!isAdded()) return;
						// Only result code 0 counts as success; any other code leaves the form as
						// it is, with no message.
						if(responseValue.getResultCode() == 0){
							showThankyou();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progress.dismissProgress(pDialog);
						Log.i("response", "error");
						if (!isAdded()) return;
						// While the fragment is still attached, a failed request shows a fixed
						// snackbar on the form's root layout.
						if(error != null) {
							DealershipApplication.showSnackBar(mContext, root, "We Are Unable to Process Your Request At This Time. Please Try Again Later.");
						}
					}
				}, null);
				// Shown before queuing. Volley delivers callbacks on the main thread, which this
				// method is running on, so pDialog is set before either listener can dismiss it.
				pDialog = progress.showProgress();
				DealershipApplication.getInstance().addToRequestQueue(gsonRequest, "vehicle_quote");
			} catch (Exception e) {
				Log.i("", "" + e);
			}
		}
	}

	private void showThankyou() {
		// The first name for the greeting comes from the stored profile via Utils, not from the
		// database user read in initViews.
		userf_name = Utils.getUser(getContext()).getProfile().get(0).getPersonalProfileFirstName();
		final Dialog dialog = new Dialog(activity, R.style.AppCompatAlertDialogStyle);
		dialog.setContentView(R.layout.custom_sucess_alert);
		Button msg_ok = (Button) dialog.findViewById(R.id.msg_ok);
		TextView msg_title = (TextView) dialog.findViewById(R.id.msg_title);
		TextView msg_body = (TextView) dialog.findViewById(R.id.suc_msg);
		msg_title.setText("Thank You " + userf_name + "! \ud83d\ude03");
		msg_body.setText((getResources().getString(R.string.thankyou_quote)).trim());
		msg_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// OK closes the dialog and pops the back stack, leaving the quote screen once the
				// request has been accepted.
				getFragmentManager().popBackStackImmediate();
			}
		});
		dialog.show();
	}
}
