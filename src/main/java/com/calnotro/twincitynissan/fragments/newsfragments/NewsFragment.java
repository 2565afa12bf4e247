/*
 * Fetches the dealer's news list from the backend and shows it in a vertical RecyclerView.
 * onCreateView inflates the layout and finds the views with initView. It then calls
 * getNewsFromServer, but only if DealershipApplication reports a connection; otherwise it shows a
 * snackbar. getNewsFromServer shows a progress dialog and queues a GET GsonRequest on the
 * application's request queue. Its response listener stores the parsed items in newsList and calls
 * setNewsList, which attaches the layout manager and adapter. The dialog is kept in pDialog so
 * either listener can dismiss it.
 */
package com.calnotro.twincitynissan.fragments.newsfragments;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.NewsListAdapter;
import com.calnotro.twincitynissan.fragments.DealFragment;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.NewsList;
import com.calnotro.twincitynissan.model.NewsTab;
import com.calnotro.twincitynissan.views.Progress;
import com.calnotro.twincitynissan.volley.GsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {
    private View rootView;
    RecyclerView recyclerView;
    LinearLayoutManager rcLayoutManager;
    private Context mContext;
    private Dialog pDialog;
    private Progress progress;
    private Activity activity;
    RelativeLayout root;
    /**
     * Assigned from the response and read by setNewsList and by the tap listener, which indexes it
     * by adapter position; it stays null until a response with result code 0 arrives.
     */
    private List<NewsTab> newsList;
    TextView noNewsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.news_feed, container, false);

        activity = getActivity();
        // The application context, not the Activity, is what the connection check and the snackbar
        // calls receive.
        mContext = activity.getApplicationContext();
        progress = new Progress(activity);
        getActivity().setTitle(getResources().getString(R.string.news));

        // Must run before the request is sent, because the snackbar calls and the response
        // listeners use root, noNewsText and recyclerView.
        initView();

        // A JSONException can only come from building the request parameters in getNewsFromServer;
        // it is only printed, and the fragment still returns its view.
        try {

            if (DealershipApplication.isConnection(mContext)) {
                getNewsFromServer();
            } else {
                DealershipApplication.showSnackBar(mContext, root, getActivity().getResources().getString(R.string.no_internet));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void initView() {
        root = (RelativeLayout) rootView.findViewById(R.id.news_feed_view);
        noNewsText = rootView.findViewById(R.id.tv_no_news);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.news_view);
    }

    private void getNewsFromServer() throws JSONException {

        // The dialog is shown before the request is built.
        pDialog = progress.showProgress();

        // Tag used to cancel the request
        String tag_json_obj = "news_category";
        // The request parameters form a JSON object naming the web service and a fixed dealer id;
        // the object is sent as text inside the query string, not as a request body.
        JSONObject jsonData = new JSONObject();
        jsonData.put("webservice", "GetNews");
        jsonData.put("dealerId", "1");

        DealershipApplication app = (DealershipApplication) ((Activity) getContext()).getApplication();
        // The database name comes from DealershipApplication, and the raw JSON text becomes the
        // json query parameter.
        String url = "https://uat.app-backend.example/api/WebserviceMasterController.php?db_name=" + DealershipApplication.getAPIDatabaseName() + "&json=" + jsonData.toString();
        // Only spaces are percent-encoded; the JSON's quotes, braces and colons are left as they
        // are.
        url = url.replaceAll(" ", "%20");


        // The request is typed to NewsList, so the success listener receives an already parsed
        // NewsList.
        GsonRequest<NewsList> serverRequest = new GsonRequest<>(
                Request.Method.GET,
                url,
                NewsList.class,
                null,
                new Response.Listener<NewsList>() {
                    @Override
                    public void onResponse(final NewsList response) {
                        // A result code of 0 means success; any other code dismisses the dialog
                        // and shows the social-media snackbar instead of a list.
                        if (response.getResultCode() == 0) {
                            newsList = new ArrayList<>();
                            // This replaces the empty list created on the line above, so newsList
                            // is whatever getNews returns.
                            newsList = response.getNews();
                            setNewsList();
                            // The dialog is dismissed after setNewsList, so it stays up while the
                            // adapter is attached.
                            progress.dismissProgress(pDialog);
                        } else {
                            progress.dismissProgress(pDialog);
                            DealershipApplication.showSnackBar(mContext, root, "Please Check Our Social Media Outlets For Further Information");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("response", "error");
                        // The dialog is dismissed only for a non-null error, but the snackbar is
                        // shown in either case.
                        if (error != null) {
                            progress.dismissProgress(pDialog);
                        }
                        DealershipApplication.showSnackBar(mContext, root, "PLEASE CHECK OUR SOCIAL MEDIA OUTLETS FOR FURTHER INFORMATION");

                    }
                }, null
        );

        // Adding request to request queue
        DealershipApplication.getInstance().addToRequestQueue(serverRequest, tag_json_obj);
    }

    private void setNewsList() {

        rcLayoutManager = new LinearLayoutManager(mContext);

        // The listener type comes from DealFragment. A card tap shows that item's description,
        // looked up by position in newsList; a footer click only logs.
        DealFragment.OnItemTouchListener itemTouchListener = new DealFragment.OnItemTouchListener() {
            @Override
            public void onCardViewTap(View view, int position) {
                DealershipApplication.showSnackBar(mContext, root, "Tapped " + newsList.get(position).getDesc());
            }

            @Override
            public void onFooterButtonClick(View view, int position) {
                Log.i("Button ", "Onclick");
            }
        };

        NewsListAdapter rcAdapter = new NewsListAdapter(newsList, itemTouchListener);

        // Both tests are true exactly when the list has no items. The placeholder text and
        // snackbar are then shown, and the empty adapter is still attached below.
        if (newsList.isEmpty() || newsList.size() < 1) {
            noNewsText.setVisibility(View.VISIBLE);
            DealershipApplication.showSnackBar(mContext, root, "PLEASE CHECK OUR SOCIAL MEDIA OUTLETS FOR FURTHER INFORMATION");
        }

        recyclerView.setLayoutManager(rcLayoutManager);
        recyclerView.setAdapter(rcAdapter);
    }
}
