/*
 * Fetches the signed-in user's service history from a web service and shows each record as an
 * expandable card. onCreateView shows a non-cancelable progress dialog, queues the request and
 * sets the list's layout manager. The response listener closes the dialog and branches on the
 * result code: "0" builds the cards and attaches the adapter, "2" shows the empty message, and any
 * other code shows a toast. initData pairs the titles made by Titlecreator with the records by a
 * shared index, which works because Titlecreator makes one title per record in list order.
 */
package com.calnotro.twincitynissan.ServiceHistory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.ServiceHistoryAdapter;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.ServiceHistoryDetailsModel;
import com.calnotro.twincitynissan.model.ServiceHistoryResponseModel;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHistoryCardViewFragment extends Fragment {
    private View rootView;
    RecyclerView recyclerView;
    ServiceHistoryAdapter serviceHistoryAdapter;
    private Context mContext;
    private Activity activity;
    List<ServiceHistoryDetailsModel> serviceHistoryDataList;
    TextView serviceHistoryEmpty;
    /**
     * Scratch values that initData reassigns for each record; after a build they hold the last
     * record's values.
     */
    String shrodate, shvin, shvmake, shvmodel, shvyear, codeonedesc, codetwodesc, codethreedesc, roamount;
    /**
     * Returned by Progress.showProgress and closed through the same Progress object in both
     * request listeners.
     */
    Dialog loader;
    Progress progress;
    RelativeLayout rootLayout;
    TextView title;
    Toolbar toolbar;

    /**
     * Only the default state is saved, so a recreated view runs onCreateView again and fetches the
     * history again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.servicehistorycard, container, false);
        // The application context is used for preferences, toasts and the adapter; the activity is
        // kept for views in its own layout and for the progress dialog.
        mContext = getActivity().getApplicationContext();
        activity = getActivity();
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        title = (TextView) getActivity().findViewById(R.id.headerText);

        serviceHistoryDataList = new ArrayList<>();
        serviceHistoryEmpty = (TextView) rootView.findViewById(R.id.tv_empty_servicehistory);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_servicehistory_root_layout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.myRecyclerView);

        progress = new Progress(activity);
        loader = progress.showProgress();
        // With cancel disabled, only dismissProgress in the response or error listener closes the
        // dialog.
        loader.setCancelable(false);

        // The request only runs asynchronously, and Volley delivers its result on the main thread
        // after this method returns, so setting the layout manager afterwards still comes before
        // any adapter is attached.
        fetchServiceHistory();

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));


        return rootView;
    }

    /**
     * Builds the request JSON {"webservice":"serviceHistory","Email":...} and sends it URL-encoded
     * as the json query parameter of a GET request.
     */
    private void fetchServiceHistory() {
        JSONObject info = new JSONObject();
        // If no email is saved, the null default makes JSONObject.put drop the Email key, so the
        // JSON carries only the webservice name.
        final String emailid = SharedDataUtils.getPreferences(mContext, "email", null);

        try {
            info.put("webservice", "serviceHistory");
            info.put("Email", emailid);
            String url = "https://api.service.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + URLEncoder.encode(info.toString(), "UTF-8");
            // The JSON is URL-encoded; in the database name only spaces are escaped, e.g. "a b"
            // becomes "a%20b".
            String urlNew = url.replaceAll(" ", "%20");
            GsonRequest myReq = new GsonRequest<ServiceHistoryResponseModel>(
                    Request.Method.GET,
                    urlNew,
                    ServiceHistoryResponseModel.class,
                    null,
                    new Response.Listener<ServiceHistoryResponseModel>() {
                        @Override
                        public void onResponse(ServiceHistoryResponseModel response) {
                            // Closed first so the dialog goes away whichever result code follows.
                            progress.dismissProgress(loader);
                            String resultcode = response.getResultCode();

                            // The code is compared as a string, so a response of "0" builds the
                            // list and "2" means the user has no history.
                            if (resultcode.equals("0")) {
                                serviceHistoryDataList = response.getServiceHistoryDetails();
                                // initData reads serviceHistoryDataList, so it must run after the
                                // list is replaced on the line above.
                                serviceHistoryAdapter = new ServiceHistoryAdapter(mContext, initData());
                                serviceHistoryAdapter.setParentClickableViewAnimationDefaultDuration();
                                serviceHistoryAdapter.setParentAndIconExpandOnClick(true);
                                recyclerView.setAdapter(serviceHistoryAdapter);
                            } else if (resultcode.equals("2")) {
                                serviceHistoryEmpty.setVisibility(View.VISIBLE);
                                // INVISIBLE keeps the list's space in the layout while the empty
                                // message is shown.
                                recyclerView.setVisibility(View.INVISIBLE);
                            } else {
                                Toast.makeText(mContext, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progress.dismissProgress(loader);
                            Log.i("Insurance info response", "error");
                            // The snackbar is shown only when Volley passes an error object; the
                            // dialog is closed either way.
                            if (error != null) {

                                DealershipApplication.showSnackBar(mContext,rootLayout,
                                        "We Are Unable to Process Your Request At This Time. Please Try Again Later.");
                            }

                        }
                    }, null
            );
            DealershipApplication.getInstance().addToRequestQueue(myReq, "deals_category");
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.i("", "" + e);
        }
    }

    /**
     * Returns one parent per record, each with exactly one child; an empty record list gives an
     * empty result.
     */
    private List<ParentObject> initData() {
        List<TitleParent> titleParents = new Titlecreator(mContext, serviceHistoryDataList).getAll();
        List<ParentObject> parentObjectList = new ArrayList<>();

        if (serviceHistoryDataList != null && serviceHistoryDataList.size() > 0) {
            int i = 0;
            // i follows the loop so each title is matched with the record it was made from.
            for (TitleParent titleParent : titleParents) {
                List<Object> childObjectList = new ArrayList<>();

                shvmake = serviceHistoryDataList.get(i).getVehicleMake();
                shvmodel = serviceHistoryDataList.get(i).getVehicleModel();
                shvyear = serviceHistoryDataList.get(i).getVehicleYear();
                codeonedesc = String.valueOf(serviceHistoryDataList.get(i).getOperationDescriptions());


                Map<String, String> operationDescription = serviceHistoryDataList.get(i).getOperationDescriptions();
                Set<String> operationCodes = serviceHistoryDataList.get(i).getOperationDescriptions().keySet();
                operationCodes.size();
                StringBuilder operationLines = new StringBuilder();
                // Builds one "code : description" line per map entry in keySet order, e.g. {A1=Oil
                // change} gives "A1 : Oil change\n\n".
                for (String key : operationCodes) {
                    operationLines.append(key + " : " + operationDescription.get(key) + "\n\n");
                }


                roamount = serviceHistoryDataList.get(i).getROAmount();
                shrodate = serviceHistoryDataList.get(i).getRODate();
                shvin = serviceHistoryDataList.get(i).getVehicleVin();

                // Lowercasing and trimming drops the trailing blank lines, so "A1 : Oil
                // Change\n\n" becomes "a1 : oil change".
                String opdes = operationLines.toString().toLowerCase().trim();

                String roDateLine = "<b>" + "RO Date : " + "</b>" + shrodate;
                // Each detail after the first opens with two <br> tags, so the fields are
                // separated by a blank line; an amount of "125.50" shows as "$125.50".
                String roAmountLine = "<b>" + "<br>" + "<br>" + "RO Amount : " + "</b>" + "$" + roamount;
                String makeLine = "<b>" + "<br>" + "<br>" + "Vehicle Make : " + "</b>" + shvmake;
                String modelLine = "<b>" + "<br>" + "<br>" + "Vehicle Model : " + "</b>" + shvmodel;
                String vinLine = "<b>" + "<br>" + "<br>" + "Vehicle VIN : " + "</b>" + shvin;

                String additional = roDateLine + roAmountLine + makeLine + modelLine + vinLine;

                // The child holds a bold heading, the operation lines and the HTML detail block.
                TitleChild Child = new TitleChild("<b>" + "Operation Descriptions : " + "</b>", opdes, additional);

                childObjectList.add(Child);

                titleParent.setChildObjectList(childObjectList);
                parentObjectList.add(titleParent);

                i++;
            }
        }

        return parentObjectList;
    }
}
