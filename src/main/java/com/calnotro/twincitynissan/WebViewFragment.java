/*
 * Loads the address given under the "url" argument key into an in-app WebView, with JavaScript and
 * zoom enabled. onCreateView reads the argument and calls loadData, which shows a progress dialog
 * before loading. The inner client keeps every link in the same WebView and closes the dialog five
 * seconds after each page finishes.
 */
package com.calnotro.twincitynissan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.views.Progress;

public class WebViewFragment extends Fragment{
    View rootView;
    Activity activity;
    Context mContext;
    private String url;

    WebView webView;
    WebSettings webSettings;

    private Dialog pDialog;
    private Progress progress;
    private Boolean isVisible = false;
    private Boolean isStarted = false;
    private Bundle args;


    /**
     * Callers must put the page address under "url" in data, because onCreateView reads it with
     * getString.
     */
    public static WebViewFragment createInstance(Bundle data){
        Fragment fragment = new WebViewFragment();
        fragment.setArguments(data);
        return (WebViewFragment)fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.load_webview,container,false);
        activity = getActivity();
        url = getArguments().getString("url");
        mContext = activity.getApplicationContext();
        webView = rootView.findViewById(R.id.webView);
        isStarted = true;
        loadData();

        return rootView;
    }

    /**
     * Closes the dialog only when the fragment manager holds exactly one back-stack entry.
     * progress is created in loadData, so this relies on loadData having already run.
     */
    public  void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            progress.dismissProgress(pDialog);
        }
    }

    public void loadData(){
        webView.clearView();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        progress = new Progress(activity);
        pDialog = progress.showProgress();

        // The dialog can also be closed by touching outside it, even before the page finishes.
        pDialog.setCanceledOnTouchOutside(true);

        webView.loadUrl(url);
        webView.setWebViewClient(new DealerWebViewClient());
    }



    private class DealerWebViewClient extends WebViewClient {

        private DealerWebViewClient(){
            super();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the new address here and returning true keeps navigation inside this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Keep the progress dialog up a little longer after the page reports finished
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    progress.dismissProgress(pDialog);
                }
            }, 5000);
        }
    }
}
