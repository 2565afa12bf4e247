/*
 * Shows the dealer's deal categories in a list and routes a tap on a category by how many deals it
 * holds. onCreateView captures the activity, the context and today's date, and it wires the
 * activity's toolbar back button. When a connection exists, it requests the categories with a GET
 * whose JSON payload rides in the query string, and a successful answer fills dealCategories
 * before setDealList builds the adapter. A category with several deals goes to the host activity
 * through OnDealListener. A single-deal category triggers a second request, sends a view-tracking
 * call and then opens DealInfoFragment for that deal, and any other category shows a snackbar.
 * Every response and error callback returns early once the fragment is no longer added.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.Widget.PushNotificationTrackApi;
import com.calnotro.twincitynissan.adapter.RecyclerAdapter;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.Deals;
import com.calnotro.twincitynissan.model.DealsCategory;
import com.calnotro.twincitynissan.model.DealsCategoryValues;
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

public class DealFragment extends Fragment {
    /**
     * Host activity that receives category and quote taps; it is assigned in onAttach.
     */
    private OnDealListener mListener;
    private View rootView;
    /**
     * Filled only by a successful category response; setDealList and the tap handler index into it
     * by adapter position.
     */
    private List<DealsCategoryValues> dealCategories;
    private RecyclerView rvDealCategory;
    private LinearLayoutManager linearLayoutManager;
    private Activity activity;
    private Context mContext;
    private Progress progress;
    private Dialog pDialog;
    RelativeLayout root;
    Toolbar toolbar;
    ImageButton back;
    TextView title;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * Today's date as day-month-year with a two-digit day and month. It is fixed when the view is
     * created and sent as seendate by every tracking call from this view.
     */
    private String date;
    /**
     * Deals of the single-deal category last opened through getDealdetails.
     */
    private List<Deals> deals;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Define layout file for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings_deals, container, false);
        // The activity must be attached at this point, because its application context, the
        // progress helper and later the toolbar lookup all come from it.
        activity = getActivity();
        mContext = activity.getApplicationContext();
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        date = dateFormat.format(calendar.getTime());
        root = (RelativeLayout) rootView.findViewById(R.id.dealRootLayout);
        progress = new Progress(activity);

        getActivity().setTitle(getResources().getString(R.string.deals));
        initViews();
        // When offline, no request is sent and the list stays empty; only a snackbar is shown.
        if (DealershipApplication.isConnection(mContext)) {
            getDealCategoryFromServer();
        } else {
            DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.no_internet));
        }

        // Shows the activity's toolbar, which addFragment hides when it opens a HomeFragment.
        toolbar.setVisibility(View.VISIBLE);

        return rootView;
    }

    /**
     * Create our interface for events in Activity
     */
    public interface OnDealListener {
        public void dealClick(String dealId, String dealCategoryName);

        public void quoteClick();
    }

    //Assign the activity as our listener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement OnDealListener, the ClassCastException is only logged
            // and mListener keeps its old value, which is null on the first attach.
            mListener = (OnDealListener) activity;
        } catch (ClassCastException e) {
            Log.i("", "" + e);
        }
    }

    //Get data from server for Deals category list
    private void getDealCategoryFromServer() {
        // The dialog is dismissed when the answer arrives, or in the error listener when the
        // error is non-null.
        pDialog = progress.showProgress();
        // The payload names the web service and the dealer id from resources, and it is sent as a
        // JSON string inside the query string of a GET request.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("webservice", "GetAllDealCategories");
            jsonData.put("dealerId", getResources().getString(R.string.dealer_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DealershipApplication dealerMangerApplication = (DealershipApplication) ((Activity) getContext()).getApplication();
        String url = "https://uat.dealer-backend.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + jsonData.toString();
        //Class Name to which data needs to be parsed.
        Class c = DealsCategory.class;


        // The response arrives parsed as c, a DealsCategory. The request is queued under the tag
        // "deals_category", which getDealdetails also uses.
        GsonRequest gsonObjectRequest = new GsonRequest(
                Request.Method.GET,
                url,
                c,
                null,
                new Response.Listener<DealsCategory>() {
                    @Override
                    public void onResponse(DealsCategory dealsCategory) {
                        // The user may have left this screen before the answer.
                        if (!isAdded()) return;
                        // Any other result code leaves the list as it is and shows the failure
                        // message.
                        if (dealsCategory.getResultCode() == 0) {
                            // Set for each categories of deals
                            dealCategories = dealsCategory.getCategories();
                            // setDealList builds a new adapter on each call, so a later response
                            // replaces the whole list.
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
    //setting up recycleview and it's adapter to set image and deat from the track category incomming from server.
    private void setDealList() {
        OnItemTouchListener onItemTouchListener = new OnItemTouchListener() {
            @Override
            public void onCardViewTap(View view, int position) {
                // Routing by deal count: a count of 3 opens the host's deal list through
                // dealClick. A count of exactly 1 fetches that single deal and opens it in place.
                // A count of 0 or less shows a snackbar naming the category.
                if (dealCategories.get(position).getNumber() > 1) {
                    mListener.dealClick(dealCategories.get(position).getId(), dealCategories.get(position).getName());
                } else if (dealCategories.get(position).getNumber() == 1) {

                    getDealdetails(dealCategories.get(position).getId());

                } else {
                    DealershipApplication.showSnackBar(mContext, root, "No deal available in " + dealCategories.get(position).getName());
                }
            }

            @Override
            public void onFooterButtonClick(View view, int position) {

                // The footer button ignores the position and asks the host for the quote screen.
                mListener.quoteClick();
            }
        };
        //LinearLayoutManager to inisialize it to items to recycleView
        linearLayoutManager = new LinearLayoutManager(mContext);
        // canScrollVertically returns false, so the RecyclerView itself never scrolls vertically.
        linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        //calling adapter
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter("Deals", dealCategories, onItemTouchListener, mContext);
        //set to recycleview
        rvDealCategory.setLayoutManager(linearLayoutManager);
        //set adapter
        rvDealCategory.setAdapter(recyclerAdapter);

    }

    private void initViews() {
        rvDealCategory = (RecyclerView) rootView.findViewById(R.id.deals_list);
        // title, toolbar and back live in the activity's layout rather than in rootView, so they
        // are looked up through getActivity() and need the fragment to be attached.
        title = getActivity().findViewById(R.id.headerText);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment is detached, and getActivity() then
                // returns null.
                if (getActivity() != null) {
                    // popBackStackImmediate pops the top entry synchronously instead of scheduling
                    // it.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });

    }

    /* Function to add fragment in the frame layout */
    public void addFragment(Fragment f, int ctr) {
        // Only a HomeFragment hides the shared toolbar; every other fragment shows it.
        if (f instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        // ctr becomes both the fragment tag and the back-stack entry name, so 0 gives "0". Adding
        // the transaction to the back stack lets Back return to this screen.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, f, Integer.toString(ctr))
                .addToBackStack(Integer.toString(ctr)).commit();

    }
    //on deal item and quote item click listener interface
    public interface OnItemTouchListener {
        void onCardViewTap(View view, int position);

        void onFooterButtonClick(View view, int position);
    }

    //Fetch the deals of a category and open the first one in the frame layout
    private void getDealdetails(String dealcategoryid) {
        // An empty params map is passed to GsonRequest, because all the request data goes in the
        // URL.
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("webservice", "GetDealsByCategory");
            jsonData.put("dealerId", getResources().getString(R.string.dealer_id));
            jsonData.put("categoryId", dealcategoryid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DealershipApplication dealerMangerApplication = (DealershipApplication) ((Activity) getContext()).getApplication();
        // Only spaces are escaped, as %20, and the rest of the JSON text is appended to the URL
        // unchanged.
        String url = ("https://uat.dealer-backend.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + jsonData.toString()).replaceAll(" ", "%20");
        //Class Name to which data needs to be parsed.
        Class c = DealsList.class;

        GsonRequest gsonObjectRequest = new GsonRequest(
                Request.Method.GET,
                url,
                c,
                params,
                new Response.Listener<DealsList>() {
                    @Override
                    public void onResponse(DealsList dealsList) {
                        // No progress dialog is shown for this request, so nothing needs to be
                        // dismissed here. The user may have left this screen before the answer.
                        if (!isAdded()) return;
                        // Any other result code is dropped without a message.
                        if (dealsList.getResultCode() == 0) {
                            deals = dealsList.getDeals();
                            // This is reached only from a category whose count is 1, so the first
                            // deal is taken as its one deal. The view is tracked before
                            // DealInfoFragment replaces this screen under the back-stack name "0".
                            dealtrackingapicall(deals.get(0).getId());
                            addFragment(DealInfoFragment.createInstance(deals.get(0).getId()), 0);

                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("response", "error");
                if (!isAdded()) return;
                if (error != null) {
                    DealershipApplication.showSnackBar(mContext, root, "We Are Unable to Process Your Request At This Time. Please Try Again Later.");
                }
            }
        }, null);
        // Add to request queue to actually send the get request
        DealershipApplication.getInstance().addToRequestQueue(gsonObjectRequest, "deals_category");
    }
    /* Api to track the list of deals of single category json object data contain deaId,db name,and user id send to server*/
    private void dealtrackingapicall(String id) {
        // Records that the user saw the deal. The payload carries the application's database name,
        // the deal id, the stored user id (0 when none is saved), the date fixed in onCreateView
        // and a fixed viewedFrom value.
        JSONObject jsonData = new JSONObject();
        String db_name = DealershipApplication.Db_name;
        try {
            jsonData.put("webservice", "dealViewedCustomers");
            jsonData.put("db", db_name);
            jsonData.put("dealid", id);
            jsonData.put("userId", SharedDataUtils.getPreferences(mContext, "user_id", 0));
            jsonData.put("seendate", date);
            jsonData.put("viewedFrom", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PushNotificationTrackApi pushNotificationTrackApi = new PushNotificationTrackApi(mContext, db_name);
        // The JSON string is handed to PushNotificationTrackApi, and nothing here reads the
        // outcome.
        pushNotificationTrackApi.execute(jsonData.toString());
    }

}
