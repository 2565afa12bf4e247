/*
 * Shows the driver's main licence and up to three licence-plate entries on one settings screen,
 * and lets the user open, add or delete them. Whether a main licence exists is read from the
 * "Licence_info" shared preferences under "license_plate". Plate rows come from the local licence
 * database through IDatabaseLicenceManager. onCreateView sets up the views through initViews, and
 * onResume calls listLicence so the rows are rebuilt each time the screen comes back to the
 * foreground. Row clicks pass a Bundle to the host's fragmentChange, while delete icons go through
 * a confirmation dialog, a Volley request to the profile web service and, for plates, a local
 * database delete followed by a refresh.
 */
package com.calnotro.twincitynissan.fragments.settingsfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.DBLicenceInfo;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseLicenceManager;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ResultCodeResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every navigation goes through mListener, so the host activity is expected to implement
 * OnFragmentChangeListener.
 */
public class DriverInfoFragment extends Fragment implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private TextView first, second, third;
    /**
     * listRL is the main licence row and listRL1 the add-plate row; listRL01, listRL02 and
     * listRL03 show plates one to three.
     */
    private RelativeLayout listRL, listRL01,listRL1;
    private RelativeLayout listRL02;
    private OnFragmentChangeListener mListener;
    RelativeLayout profileRoot;
    private RelativeLayout  listRL03;
    private Progress progress;
    private Dialog pDialog;
    private Context mContext;
    Toolbar toolbar;
    TextView title;
    /**
     * Each delete icon is routed through callDeleteLicenseProfileAPI with its own row and its own
     * server parameter.
     */
    private ImageView imgDeleteFirstLicense,imgDeleteSecondLicense,imgDeleteMainLicense,imgDeleteThirdLicense;
    private IDatabaseLicenceManager databaseManager;
    /**
     * licensePlateNo, licenseID and licenseExpiry are parallel lists: index i in each belongs to
     * the i-th record returned by getLicence, and onClick reads them by row position.
     */
    private ArrayList<String> licensePlateNo;
    List<DBLicenceInfo> licence;
    private ArrayList<String> licenseID,licenseExpiry;
    /**
     * myPrefs is the "Licence_info" file; prefsEditor is created once in initViews and reused for
     * every later write.
     */
    private SharedPreferences myPrefs;
    private SharedPreferences.Editor prefsEditor;
    SharedPreferences.Editor editor;
    public DriverInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments because everything the screen shows is loaded from preferences and the
     * database.
     */
    public static Fragment createInstance() {
        DriverInfoFragment fragment = new DriverInfoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: mContext must be set before initViews because
        // DatabaseManager.getInstance uses it, and title is only assigned inside initViews, so
        // setText has to come after it.
        rootView = inflater.inflate(R.layout.activity_licence_info, container, false);
        activity = getActivity();
        getActivity().setTitle(getResources().getString(R.string.driver_info));
        DealershipApplication.firebaseAnalytics(activity,"Driver Info Screen");
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);
        initViews();
        title.setText("Driver's Info");
        return  rootView;
    }

    /**
     * Looks up the views, wires every row and delete icon to this fragment's onClick, and shows
     * the main licence delete icon only when a plate string is saved.
     */
    private void initViews() {
        myPrefs = activity.getSharedPreferences("Licence_info",
                Context.MODE_PRIVATE);
        prefsEditor = myPrefs.edit();
        licensePlateNo = new ArrayList<>();
        licenseID = new ArrayList<>();
        licenseExpiry = new ArrayList<>();
        profileRoot = (RelativeLayout) rootView.findViewById(R.id.driverRootLayout);
        listRL = (RelativeLayout) rootView.findViewById(R.id.listRL);
        listRL.setVisibility(View.VISIBLE);
        listRL1 = (RelativeLayout) rootView.findViewById(R.id.listRL1);
        listRL1.setVisibility(View.VISIBLE);
        listRL01 = (RelativeLayout) rootView.findViewById(R.id.listRL01);
        listRL02 = (RelativeLayout) rootView.findViewById(R.id.listRL02);
        listRL03 = (RelativeLayout) rootView.findViewById(R.id.listRL03);
        imgDeleteFirstLicense = (ImageView) rootView.findViewById(R.id.img_delete_first_license);
        imgDeleteSecondLicense = (ImageView) rootView.findViewById(R.id.img_delete_second_license);
        imgDeleteThirdLicense = (ImageView) rootView.findViewById(R.id.img_delete_third_license);
        imgDeleteMainLicense = (ImageView) rootView.findViewById(R.id.img_delete_main_license);
        // A missing or empty "license_plate" means no main licence has been saved, so there is
        // nothing to delete; both branches set the same border.
        if(myPrefs.getString("license_plate","").equals("")) {
            imgDeleteMainLicense.setVisibility(View.GONE);
            listRL.setBackground(activity.getResources().getDrawable(R.drawable.rounded_rect_border));
        }else {
            listRL.setBackground(activity.getResources().getDrawable(R.drawable.rounded_rect_border));
            imgDeleteMainLicense.setVisibility(View.VISIBLE);
        }
        first = (TextView) rootView.findViewById(R.id.first);
        second = (TextView) rootView.findViewById(R.id.second);
        third = (TextView)rootView. findViewById(R.id.third);
        // The toolbar and header text belong to the host activity's layout rather than rootView,
        // so they are looked up through getActivity().
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        title = (TextView) getActivity().findViewById(R.id.headerText);
        listRL01.setOnClickListener(this);
        listRL02.setOnClickListener(this);
        listRL03.setOnClickListener(this);
        listRL.setOnClickListener(this);
        listRL1.setOnClickListener(this);
        imgDeleteFirstLicense.setOnClickListener(this);
        imgDeleteSecondLicense.setOnClickListener(this);
        imgDeleteThirdLicense.setOnClickListener(this);
        imgDeleteMainLicense.setOnClickListener(this);
        // databaseManager exists only after this line, so listLicence, run from onResume, depends
        // on initViews having run first in onCreateView.
        databaseManager = DatabaseManager.getInstance(mContext);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Rebuilding here, instead of once in onCreateView, picks up plates added, edited or
        // deleted on the detail screens when the user returns.
        listLicence();

    }

    /**
     * Reloads plates from the database and sets which rows show: one row per stored plate, with
     * the add row listRL1 hidden only when all three are used. For example, two records fill
     * indexes 0 and 1, show listRL01 and listRL02, hide listRL03 and keep the add row. A null
     * result clears the lists but leaves visibility unchanged; an empty list, or one with more
     * than three records, hides every plate row and shows the add row.
     */
    public void listLicence(){
        List<DBLicenceInfo> licence = databaseManager.getLicence();
        // Clearing first keeps the three lists in step with the database; without it, repeated
        // onResume calls would append duplicates and shift the indexes onClick reads.
        licensePlateNo.clear();
        licenseID.clear();
        licenseExpiry.clear();
        if (licence!=null) {
            if (licence.size() > 0 && licence.size()<=3) {

                for (int i = 0; i < licence.size(); i++) {
                    licensePlateNo.add(licence.get(i).getDriverlicense());
                    licenseID.add(licence.get(i).getId());
                    licenseExpiry.add(licence.get(i).getDriverexpirydate());
                }

                if (licence.size() == 1) {

                    listRL01.setVisibility(View.VISIBLE);
                    first.setText("License Plate #1- "+licensePlateNo.get(0));
                    listRL02.setVisibility(View.GONE);
                    listRL03.setVisibility(View.GONE);
                    listRL1.setVisibility(View.VISIBLE);

                } else if (licence.size() == 2) {

                    first.setText("License Plate #1- "+licensePlateNo.get(0));
                    second.setText("License Plate #2- "+licensePlateNo.get(1));
                    listRL01.setVisibility(View.VISIBLE);
                    listRL02.setVisibility(View.VISIBLE);
                    listRL03.setVisibility(View.GONE);
                    listRL1.setVisibility(View.VISIBLE);

                } else if (licence.size()==3){

                    first.setText("License Plate #1- "+licensePlateNo.get(0));
                    second.setText("License Plate #2- "+licensePlateNo.get(1));
                    third.setText("License Plate #3- "+licensePlateNo.get(2));
                    listRL01.setVisibility(View.VISIBLE);
                    listRL02.setVisibility(View.VISIBLE);
                    listRL03.setVisibility(View.VISIBLE);
                    listRL1.setVisibility(View.GONE);
                }


            } else {

                listRL01.setVisibility(View.GONE);
                listRL02.setVisibility(View.GONE);
                listRL03.setVisibility(View.GONE);
                listRL1.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * If the host does not implement OnFragmentChangeListener, the cast failure is only logged and
     * mListener stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {

            mListener = (OnFragmentChangeListener) activity;
        } catch (ClassCastException ex) {
            Log.i("Inventory search : ", "" + ex);
        }

    }

    /**
     * Plate rows pass their position as "heading", the database id as "insertId" and "visible"
     * true to DriverLicenceFragment. Each row reads the list index matching its position, which
     * holds because listLicence only shows a row when that index was filled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listRL01:
                Bundle b = new Bundle();
                b.putString("info_values", licensePlateNo.get(0));
                b.putString("heading", "1");
                b.putString("insertId", licenseID.get(0));
                b.putString("expiry", licenseExpiry.get(0));
                b.putBoolean("visible", true);
                mListener.fragmentChange(DriverLicenceFragment.createInstance(b));
                break;
            case R.id.listRL02:
                Bundle c = new Bundle();
                c.putString("info_values", licensePlateNo.get(1));
                c.putString("heading", "2");
                c.putString("insertId", licenseID.get(1));
                c.putString("expiry", licenseExpiry.get(1));
                c.putBoolean("visible", true);
                mListener.fragmentChange(DriverLicenceFragment.createInstance(c));
                break;
            case R.id.listRL03:
                Bundle d = new Bundle();
                d.putString("info_values", licensePlateNo.get(2));
                d.putString("heading", "3");
                d.putString("insertId", licenseID.get(2));
                d.putString("expiry", licenseExpiry.get(2));
                d.putBoolean("visible", true);
                mListener.fragmentChange(DriverLicenceFragment.createInstance(d));

                break;
            // Opens the main licence screen and records "visible" false and heading "License Info"
            // in the preferences; commit writes them synchronously.
            case R.id.listRL:
                mListener.fragmentChange(DriverLicenceInfoFirstFragment.createInstance());
                prefsEditor.putBoolean("visible", false);
                prefsEditor.putString("heading", "License Info");
                prefsEditor.commit();

                break;
            case R.id.listRL1:

                // Adding a plate is only allowed once a main licence exists; otherwise a snackbar
                // asks the user to create one.
                String valid_licence = myPrefs.getString("license_plate","");

                // Temporary insert id built from the current time of day
                int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int min = Calendar.getInstance().get(Calendar.MINUTE);
                int secs = Calendar.getInstance().get(Calendar.SECOND);
                // Hour, minute and second are concatenated without padding, so 9:05:07 gives
                // "9"+"5"+"7" = 957 and 14:30:45 gives 143045.
                int timeOfDayId = Integer.parseInt(String.valueOf(hours)+String.valueOf(min)+String.valueOf(secs));
                if (valid_licence.length()>0){
                    Bundle a = new Bundle();
                    // A new entry gets an empty plate, "visible" false and placeholder heading and
                    // expiry, which sets it apart from the existing-plate Bundles above.
                    a.putString("info_values", "");
                    a.putString("heading", "null");
                    a.putString("expiry", "Nill");
                    a.putBoolean("visible", false);
                    a.putString("insertId",""+timeOfDayId);
                    mListener.fragmentChange(DriverLicenceFragment.createInstance(a));
                }else {
                    DealershipApplication.showSnackBar(mContext,profileRoot,
                            getResources().getString(R.string.create_license_info));
                }

                break;

            // Each plate icon sends its own server parameter, "plate1" to "plate3", together with
            // the id at the matching index.
            case R.id.img_delete_first_license:
                callDeleteLicenseProfileAPI(listRL01,licenseID.get(0),"plate1");
                break;
            case R.id.img_delete_second_license:
                callDeleteLicenseProfileAPI(listRL02,licenseID.get(1),"plate2");
                break;
            case R.id.img_delete_third_license:
                callDeleteLicenseProfileAPI(listRL03,licenseID.get(2),"plate3");
                break;
            case R.id.img_delete_main_license:
                // The main licence lives in preferences, not the database, so no id is passed; the
                // "licence" parameter alone selects it.
                callDeleteLicenseProfileAPI(listRL,"","licence");
                break;
        }
    }
    /**
     * Asks for confirmation, then on YES sends a soft-delete request for the signed-in user, with
     * the result handled in the Volley callbacks on the main thread. The third parameter picks
     * both the dialog text and whether success clears preferences or removes a local database row.
     */
    private void callDeleteLicenseProfileAPI(final RelativeLayout layoutToHideAfterDelete,final String deleteId,final String ApiParmforDeleteing) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder1.setTitle("Are You Sure?");
        String message = ApiParmforDeleteing.equals("licence") ? "You want to delete this License Details?" : "You want to delete this License Plate Details?";
        builder1.setMessage(message);
        builder1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a connection nothing is sent and only a toast is shown.
                if (DealershipApplication.isConnection(activity)) {
                    JSONObject json = new JSONObject();
                    try {
                        // user_id falls back to 0 when the preference is missing.
                        int id = SharedDataUtils.getPreferences(mContext, "user_id", 0);
                        json.put("webservice", "softDeleteProfile");
                        json.put("userId", id);
                        json.put("deleteDriversProfile", ApiParmforDeleteing);
                        String requestJson = json.toString();

                        // The JSON body travels in the query string of a GET request, next to the
                        // database name from the application; replaceAll encodes only spaces as
                        // %20 and leaves other characters unchanged.
                        String URL = "https://uat.api-host.example/api/WebserviceMasterController.php?db_name="
                                + DealershipApplication.getAPIDatabaseName() + "&json=" + requestJson;
                        URL = URL.replaceAll(" ", "%20");

                        GsonRequest<ResultCodeResponse> resultCodeResponseRequest = new GsonRequest<>(
                                Request.Method.GET,
                                URL,
                                ResultCodeResponse.class,
                                null,
                                new Response.Listener<ResultCodeResponse>() {
                                    @Override
                                    public void onResponse(ResultCodeResponse response) {
                                        // Both callbacks dismiss the dialog stored in pDialog,
                                        // which is set just before the request is queued.
                                        progress.dismissProgress(pDialog);
                                        // A result code of "0" is treated as success; any other
                                        // code leaves preferences and the local database
                                        // untouched.
                                        if (response.getResultCode().equals("0")) {
                                            if(ApiParmforDeleteing.equals("licence")){
                                                imgDeleteMainLicense.setVisibility(View.GONE);
                                                // setBackground needs API 16 (Jelly Bean), hence the
                                                // version check.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) listRL.setBackground(activity.getResources().getDrawable(R.drawable.rounded_rect_border));
                                                myPrefs = activity.getSharedPreferences("Licence_info",
                                                        Context.MODE_PRIVATE);
                                                editor = myPrefs.edit();
                                                // Blanking "license_plate" makes initViews hide this
                                                // delete icon next time, and makes the add-plate row
                                                // show the create-licence snackbar.
                                                prefsEditor.putString("license_plate","");
                                                prefsEditor.putString("license_plate_explanation","");
                                                prefsEditor.commit();
                                                Toast.makeText(activity, "Licence deleted successfully", Toast.LENGTH_SHORT).show();
                                            }else {
                                                // For a plate, the local record is removed only
                                                // after the server reports success.
                                                deleteLicensefromLocalDB(layoutToHideAfterDelete,deleteId);
                                            }

                                        } else {
                                            Toast.makeText(activity, "Unable to Delete, Something Went Wrong!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        progress.dismissProgress(pDialog);
                                        Log.i("response", "error");
                                        if (error != null) {
                                            Toast.makeText(mContext, "Something Went Wrong unable to do this Action!", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                },
                                null);
                        // The progress dialog is shown after the request is built but before it is
                        // queued, so pDialog is already set when either callback runs.
                        pDialog = progress.showProgress();
                        DealershipApplication.getInstance().addToRequestQueue(resultCodeResponseRequest, "user_profile_category");

                    } catch (JSONException ex) {
                        Log.d("TAG", ex.getMessage());
                    }
                } else {

                    Toast.makeText(activity, "Please Connect to Internet for Performing delete Action!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        builder1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder1.show();


    }

    /**
     * Deletes the plate by id, hides its row at once, then calls listLicence so the remaining
     * plates move into the lower rows and the parallel lists are re-indexed; if the delete fails,
     * the row and lists stay as they were.
     */
    private void deleteLicensefromLocalDB(RelativeLayout layoutToHideAfterDelete,String insertID){
        if(databaseManager.deleteLicenceById(insertID)){
            Toast.makeText(activity, "Successfully deleted the License Plate", Toast.LENGTH_SHORT).show();
            layoutToHideAfterDelete.setVisibility(View.GONE);
            listLicence();
        }else {
            Toast.makeText(activity, "Unable to delete the License Plate", Toast.LENGTH_SHORT).show();
        }
    }
}
