/*
 * Shows the vehicles stored in the local database as a list and sends taps on that list either to
 * the vehicle form or to a delete flow. onCreateView wires the host activity's toolbar, then reads
 * the vehicle rows and builds an adapter that calls back into onVehicleClicked and onDeleteClicked
 * with an item index. Adding is offered only while fewer than three vehicles are stored, and the
 * add entry sits at the index just past the last vehicle. Deleting asks for confirmation and sends
 * a GET request to the server. The database row is removed only when the reply's result code is
 * "0".
 */
package com.calnotro.twincitynissan.fragments.settingsfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.VehicleListAdapter;
import com.calnotro.twincitynissan.dao.DBVehicle;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.DeleteVehicleResponse;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's click callbacks; setVehicle builds the adapter with this instance, so
 * taps on list rows come back here.
 */
public class VehicleProfileFragment extends Fragment implements VehicleListAdapter.OnClickHandler {

    private View rootView;

    private Context mContext;
    VehicleListAdapter adapter;
    private OnFragmentChangeListener mListener;
    private Progress progress;
    private Dialog pDialog;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private List<DBVehicle> vehicleList;
    /**
     * True while there is room for another vehicle; it decides whether the adapter shows the add
     * entry and whether onVehicleClicked reads the index past the end as that entry.
     */
    private boolean addVehicleBool;
    public static int vehicleId;
    private Activity activity;
    Button home;
    static int vehicleListPosition;
    Toolbar toolbar;
    ImageButton back;
    /**
     * Passed unchanged to every VehicleFormFragment created here; setVehicle rebuilds it with
     * vehicleBool set to false.
     */
    Bundle formArgs;

    /**
     * Takes no arguments, because the fragment reads everything it shows from the database when
     * its view is created.
     */
    public static Fragment createInstance() {
        VehicleProfileFragment vehicleProfileFragment = new VehicleProfileFragment();
        return vehicleProfileFragment;

    }



    public VehicleProfileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vehicle_profile, container, false);
        activity = getActivity();
        // The application context is used for database access, preferences and toasts, while the
        // activity itself is kept for the progress dialog and the connection check.
        mContext = activity.getApplicationContext();
        progress=new Progress(activity);
        initViews();
        getActivity().setTitle(getResources().getString(R.string.vehicle_info));

        // Runs after initViews, because setVehicle needs recyclerView to be found already.
        checkVehicleProfile();
        return rootView;
    }

    /*
    * Initialize all the views
    */
    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.vehicleList);
        addVehicleBool = false;
        // The toolbar belongs to the host activity's layout, not this fragment's, so it is looked
        // up through getActivity().
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        back = (ImageButton)toolbar.findViewById(R.id.back);
        home = (Button)toolbar.findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button only pops the back stack while the fragment is still attached to
                // an activity.
                if (getActivity() != null) {
                    getFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    /*Load and display the vehicle list details*/
    private void checkVehicleProfile() {
        // The vehicle rows are read again from the database each time the view is created.
        vehicleList = DatabaseManager.getInstance(mContext).listVehicle();
        setVehicle(vehicleList);
    }

    /*Set the vehicle number details if already added in the tiny database*/
    private void setVehicle(List<DBVehicle> vehicleList) {
        /*
        * With fewer than 3 vehicles addVehicleBool is true and the adapter
        * shows the add vehicle entry*/
        formArgs = new Bundle();
        formArgs.putBoolean("vehicleBool",false);
        // With no stored vehicles no adapter is set, so the list stays empty and has no add entry
        // to tap.
        if (!vehicleList.isEmpty()) {
            for (int i = 0; i < vehicleList.size(); i++) {
                Log.d("vehicleId", vehicleList.get(i).getId().toString());
            }

            // For example, with 2 vehicles addVehicleBool is true and the adapter gets the add
            // entry; with 3 or more it is false.
            if (vehicleList.size() < 3) {
                addVehicleBool = true;
            } else {
                addVehicleBool = false;
            }
            linearLayoutManager = new LinearLayoutManager(mContext);
            adapter = new VehicleListAdapter(addVehicleBool, vehicleList, this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * The host activity must implement OnFragmentChangeListener. Otherwise the cast failure is
     * only logged and mListener stays null for onVehicleClicked.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            mListener = (OnFragmentChangeListener) context;
        } catch (ClassCastException e) {
            Log.i("", "vechileProfileEx :  " + e);
        }
    }

    /*
    * Send the vehicle as argument to VehicleFormFragment either for edit or add vehicle*/
    @Override
    public void onVehicleClicked(int clickedItemIndex) {
        // An index equal to the list size is the add entry. For example, with 2 vehicles index 2
        // opens an empty form (null vehicle, position 0), while indexes 0 and 1 open those
        // vehicles for editing at their own position.
        if (addVehicleBool && clickedItemIndex == vehicleList.size()) {
            mListener.fragmentChange(VehicleFormFragment.createInstance(null,0,formArgs));

        } else {
            mListener.fragmentChange(VehicleFormFragment.createInstance(vehicleList.get(clickedItemIndex),clickedItemIndex,formArgs));
        }
    }

    @Override
    public void onDeleteClicked(final int clickedItemIndex) {
        // The id is read when delete is tapped, before the dialog opens, and is kept final so the
        // YES listener and the request can use it.
        final Long vehicleIdToDelete = vehicleList.get(clickedItemIndex).getId();
        Log.d("vehicleId", vehicleList.get(clickedItemIndex).getId().toString());

        // A vehicle whose id is 0 gets no dialog, and nothing is deleted.
        if(vehicleIdToDelete!=0){
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
            builder1.setTitle(Html.fromHtml("<font color='#000000'>Vehicle Profile</font>"));
            builder1.setMessage(Html.fromHtml("<font color='#000000'>Delete this vehicle info?</font>"));
            builder1.setCancelable(false);

            builder1.setPositiveButton(
                    "YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The server call is made only when a user id is stored and a
                            // connection exists. Otherwise the vehicle stays in the list, as its
                            // database row does.
                            int userId = SharedDataUtils.getPreferences(mContext, "user_id", 0);
                            if(userId !=0 ){
                                if(DealershipApplication.isConnection(activity)){
                                    callVehicleProfileDeleteAPI(userId,vehicleIdToDelete);

                                    // The list entry is removed right after the request is queued,
                                    // without waiting for the reply.
                                    vehicleList.remove(clickedItemIndex);
                                    // Removing one vehicle always leaves room for another, so the
                                    // flag is set back to true.
                                    addVehicleBool = true;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });

            builder1.setNegativeButton(
                    "NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();

            // This log runs as soon as the dialog is shown, before the user has chosen YES or NO.
            Log.d("Deleted=>", "item at position" + clickedItemIndex + "is deleted");
        }




    }

    /*
    * Delete the vehicle profile on the server and, on success,
    * in the vehicle table of the tiny DB
    * */
    private void callVehicleProfileDeleteAPI(int userId, Long vehicleIdToDelete)
    {
        // The reply or the error listener closes this dialog.
        pDialog = progress.showProgress();

        // The payload names the web service, the user and the vehicle, with the vehicle id sent as
        // a string. If put throws, the stack trace is printed and the object is sent with the
        // fields added so far.
        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("webservice", "DeleteVehicleProfile");
            jsonObject.put("userId", userId);
            jsonObject.put("vehicleId",vehicleIdToDelete.toString());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        String jsonData = jsonObject.toString();

        // Everything travels in the query string: the database name from DealershipApplication and
        // the JSON text as the json parameter.
        String url = "https://uat.service-host.example/api/WebserviceMasterController.php" + "?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + jsonData;

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer empty");

        // GsonRequest parses the reply into a DeleteVehicleResponse and hands it to the listener
        // below.
        GsonRequest<DeleteVehicleResponse> serverRequest = new GsonRequest<>(
                Request.Method.GET, url,
                DeleteVehicleResponse.class, headers, new Response.Listener<DeleteVehicleResponse>() {
            @Override
            public void onResponse(DeleteVehicleResponse response) {
                // Only result code "0" counts as success. Then the local row is deleted by id. Any
                // other code shows a failure toast, and the list entry that was already removed is
                // not put back.
                if (response.getResultCode().equals("0")) {
                    DatabaseManager.getInstance(mContext).deleteVehicleById(vehicleIdToDelete);
                    Log.d("Delete Status", "DELETE VEHICLE FROM SERVER ==> Success!");

                    progress.dismissProgress(pDialog);
                    Toast.makeText(mContext,"Vehicle Details Deleted Successfully!",Toast.LENGTH_SHORT).show();
                } else {
                    progress.dismissProgress(pDialog);
                    Toast.makeText(mContext, "We Are Unable to Process Your Request At This Time. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("response", "error");
                // The toast is shown and the progress dialog dismissed only when the error object
                // is not null.
                if (error != null) {
                    Toast.makeText(mContext, "We Are Unable to Process Your Request At This Time. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                    progress.dismissProgress(pDialog);
                }
            }
        }, null);
        // The request goes into the application's shared queue under the tag "news_category".
        DealershipApplication.getInstance().addToRequestQueue(serverRequest, "news_category");

    }

}
