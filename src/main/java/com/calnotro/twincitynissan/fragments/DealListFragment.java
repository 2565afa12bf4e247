/*
 * Shows the deals of one category, whose id and name reach the fragment as arguments. onCreateView
 * reads them, sets the activity title from the capitalised name and logs a screen view. When a
 * connection exists, it then requests that category's deals, and a zero result code stores them in
 * deals so setDealList can bind them through DealsListAdapter. A tap on a deal hands its id to the
 * host's OnDealInfoListener, then sends a view-tracking call stamped with the date fixed when the
 * view was created. getListener builds a back-stack callback that reports a new DealFragment to
 * the host's OnFragmentChangeListener while the stack has entries.
 */
package com.calnotro.twincitynissan.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.Widget.PushNotificationTrackApi;
import com.calnotro.twincitynissan.adapter.DealsListAdapter;
import com.calnotro.twincitynissan.listener.OnFragmentChangeListener;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.Deals;
import com.calnotro.twincitynissan.model.DealsList;
import com.calnotro.twincitynissan.utils.SharedDataUtils;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the deals of one category. createInstance puts the category into the arguments, so an
 * instance the system recreates has it too.
 */
public class DealListFragment extends Fragment {

    private View rootView;
    /**
     * Both are set from the arguments in onCreateView; categoryId goes into the request and
     * categoryName into the title.
     */
    private String categoryId;
    private String categoryName;
    private Activity activity;
    private Context mContext;

    private RecyclerView rvListOfDeals;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set only by a successful response; card positions index into it.
     */
    private List<Deals> deals;
    private Progress progress;
    private Dialog pDialog;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * Today's date as day-month-year. It is fixed when the view is created and reused by every
     * tracking call.
     */
    private String date;
    LinearLayout root;
    String dealListTitle;

    /**
     * The keys "categoryId" and "categoryName" must match the ones onCreateView reads back.
     */
    public static DealListFragment createInstance(String categoryId, String categoryName) {
        DealListFragment dealListFragment = new DealListFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("categoryName", categoryName);
        dealListFragment.setArguments(args);
        return dealListFragment;
    }

    private void setCategoryId(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    /**
     * deal_list is looked up in the deals_list layout inflated in onCreateView, so this must run
     * after that inflate.
     */
    private void initViews() {
        //Initializing views
        rvListOfDeals = (RecyclerView) rootView.findViewById(R.id.deal_list);
    }

    /**
     * **************** Get the deals of the category from server and call setDealList function for RecycleView  *****************************
     */
    private void getDealCategory() {
        // The dialog is dismissed when the answer arrives or on a non-null error.
        pDialog = progress.showProgress();
        // Uses the same web service as DealFragment's single-deal lookup, keyed by the category id
        // taken from the arguments.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("webservice", "GetDealsByCategory");
            jsonData.put("dealerId", getResources().getString(R.string.dealer_id));
            jsonData.put("categoryId", categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DealershipApplication dealerMangerApplication = (DealershipApplication) ((Activity) getContext()).getApplication();
        // Only spaces are escaped, as %20, and the rest of the JSON is appended unchanged.
        String url = ("https://uat.dealer-backend.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + jsonData.toString()).replaceAll(" ", "%20");
        //Class Name to which data needs to be parsed.
        Class c = DealsList.class;

        // The response arrives parsed as a DealsList. The empty params map holds nothing, because
        // all the request data is in the URL. The queue tag "deals_category" is the same one
        // DealFragment uses.
        GsonRequest gsonObjectRequest = new GsonRequest(
                Request.Method.GET,
                url,
                c,
                new HashMap<String, String>(),
                new Response.Listener<DealsList>() {
                    @Override
                    public void onResponse(DealsList dealsList) {
                        // The user may have left this screen before the answer.
                        if (!isAdded()) return;
                        // Any other result code leaves the list empty and shows the failure
                        // message.
                        if (dealsList.getResultCode() == 0) {
                            deals = dealsList.getDeals();
                            // setDealList must follow the assignment, because it builds the
                            // adapter from the deals field.
                            setDealList();

                            progress.dismissProgress(pDialog);
                        } else {
                            DealershipApplication.showSnackBar(mContext, root, "We Are Unable to Process Your Request At This Time. Please Try Again Later.");
                            progress.dismissProgress(pDialog);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("response", "error");
                if (!isAdded()) return;
                if (error != null) {
                    DealershipApplication.showSnackBar(mContext, root, "We Are Unable to Process Your Request At This Time. Please Try Again Later.");
                    progress.dismissProgress(pDialog);
                }
            }
        }, null);
        // Add to request queue to actually send the get request
        DealershipApplication.getInstance().addToRequestQueue(gsonObjectRequest, "deals_category");
    }

    private void setDealList() {
        // Reuses DealFragment's listener interface. Only card taps do anything here;
        // onFooterButtonClick just logs.
        DealFragment.OnItemTouchListener onItemTouchListener = new DealFragment.OnItemTouchListener() {
            @Override
            public void onCardViewTap(View view, int position) {
                // The host opens the deal before the tracking call is sent, and both are keyed by
                // the tapped deal's id.
                mListener.dealItemClick(deals.get(position).getId());
                //On Click Track api calling for track a deal
                dealtrackingapicall(deals.get(position).getId());

            }

            /**Api to track the list of deals of single category json object data contain deaId, db name,and user id send to server*/
            private void dealtrackingapicall(String dealId) {
                org.json.JSONObject jsonData = new org.json.JSONObject();
                // Unlike DealFragment, this uses a fixed database name string rather than
                // DealershipApplication.Db_name, and the user id defaults to 0 when no preference
                // is stored.
                String db_name = "TCNissan";
                try {
                    jsonData.put("webservice", "dealViewedCustomers");
                    jsonData.put("db", db_name);
                    jsonData.put("dealid", dealId);
                    jsonData.put("userId", SharedDataUtils.getPreferences(mContext, "user_id", 0));
                    jsonData.put("seendate", date);
                    jsonData.put("viewedFrom", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PushNotificationTrackApi pushNotificationTrackApi = new PushNotificationTrackApi(mContext, db_name);
                pushNotificationTrackApi.execute(jsonData.toString());
            }

            @Override
            public void onFooterButtonClick(View view, int position) {
                Log.i("", "On button click ");
            }
        };
        // A plain LinearLayoutManager, so unlike DealFragment's category list, this list scrolls
        // on its own.
        linearLayoutManager = new LinearLayoutManager(mContext);

        // The adapter reports positions that index into deals.
        DealsListAdapter dealsListAdapter = new DealsListAdapter(mContext, deals, onItemTouchListener);
        rvListOfDeals.setLayoutManager(linearLayoutManager);
        rvListOfDeals.setAdapter(dealsListAdapter);
    }

    /**
     * Create our interface for events in Activity
     */
    public interface OnDealInfoListener {
        public void dealItemClick(String id);

    }

    /**
     * Receives the id of a tapped deal; it is assigned in onAttach.
     */
    private OnDealInfoListener mListener;

    //Assign the activity as our listeners
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts share one try block. If the host is not an OnDealInfoListener, the second
            // cast is skipped and backStackListener stays unset as well.
            mListener = (OnDealInfoListener) activity;
            backStackListener = (OnFragmentChangeListener) activity;
        } catch (ClassCastException e) {
            Log.i("", "" + e);
        }
    }

    // Set title and data for DEal List
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Define layout file for this fragment
        rootView = inflater.inflate(R.layout.deals_list, container, false);
        // Relies on the arguments set by createInstance; without them getArguments() returns null
        // and this line throws.
        setCategoryId(getArguments().getString("categoryId"), getArguments().getString("categoryName"));
        activity = getActivity();
        progress = new Progress(activity);
        mContext = activity.getApplicationContext();
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(calendar.getTime());
        root = (LinearLayout) rootView.findViewById(R.id.parent_view);
        //Set Title as per category name of deals
        String capitalizeTitle = categoryName.substring(0, 1).toUpperCase() + categoryName.substring(1);
        // capitalizeTitle upper-cases only the first character, so "service" gives "Service" and
        // the title becomes "Service " followed by the deals string. An empty name makes
        // substring(0, 1) throw.
        dealListTitle = ""+capitalizeTitle+" "+getResources().getString(R.string.deals);
        getActivity().setTitle(dealListTitle);
        //Firebase Screen track
        DealershipApplication.firebaseAnalytics(activity, "DEALS LIST Screen");

        initViews();
        // When offline, no request is made and the list stays empty behind a snackbar.
        if (DealershipApplication.isConnection(mContext)) {
            getDealCategory();
        } else {
            DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.no_internet));
        }

        return rootView;

    }

    /**
     * Host activity notified by getListener's callback; it is assigned in onAttach.
     */
    private OnFragmentChangeListener backStackListener;

    /**
     * The listener is only returned and not registered here, so the caller must add it to a
     * FragmentManager.
     */
    public FragmentManager.OnBackStackChangedListener getListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {

                // getFragmentManager() returns null once the fragment is detached, and the
                // callback then does nothing.
                FragmentManager manager = getFragmentManager();

                if (manager != null) {
                    if (manager != null) {
                        int backStackEntCount = manager.getBackStackEntryCount();
                        // With entries named "0" and "1", the count is 2, the top entry is at
                        // index 1 and "1" is logged. Any non-empty stack then reports a new
                        // DealFragment, whatever the top entry is.
                        if (backStackEntCount >= 1) {
                            String name = manager.getBackStackEntryAt(backStackEntCount - 1).getName();
                            Log.i("TOP ON BACK STACK", name);
                            backStackListener.fragmentChange(new DealFragment());
                        }
                    }

                }
            }
        };

        return result;
    }
}
