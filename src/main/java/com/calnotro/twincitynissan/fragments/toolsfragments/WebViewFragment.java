/*
 * Shows a single web page inside an embedded WebView with a progress dialog. createInstance stores
 * the url and title both in fields and in the arguments bundle, and onCreateView prefers the
 * arguments before calling webViewLoader. That configures JavaScript and zoom, attaches an inner
 * WebViewClient and loads the page. The client keeps followed links inside the view, opens a new
 * progress dialog for each one, and dismisses the current dialog five seconds after each page
 * finishes.
 */
package com.calnotro.twincitynissan.fragments.toolsfragments;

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

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.views.Progress;

public class WebViewFragment extends Fragment {
    private View rootView;
    WebView webView;
    WebSettings webSettings;
    Activity activity ;
    Context mContext;
    private Dialog pDialogWeb;
    private Progress progressWeb;
    String webUrl;
    private String Title;

    /**
     * url and title are kept in plain fields set before the fragment is shown, and in the arguments
     * bundle so that a fragment the system re-creates shows the same page.
     */
    public static WebViewFragment createInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.set(url, title);
        return fragment;
    }

    /**
     * Because it calls setArguments, this has to run before the fragment is added to a manager.
     */
    public void set (String url, String title){
        this.webUrl=url;
        this.Title=title;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_gas_buddy, container, false);
        // A re-created fragment has empty fields, so the arguments restore url and title here.
        if (getArguments() != null) {
            webUrl = getArguments().getString("url");
            Title = getArguments().getString("title");
        }
        activity =getActivity();
        mContext = activity.getApplicationContext();

        webView = (WebView) rootView.findViewById(R.id.webView);
        getActivity().setTitle(Title);
        webViewLoader();
        return rootView;
    }

    /**
     * Needs webView and activity assigned first, as onCreateView does; the progress dialog opens
     * before loadUrl and can be dismissed by touching outside it.
     */
    public void webViewLoader() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webView.setWebViewClient(new DealerWebViewClientParking());
        progressWeb = new Progress(activity);
        pDialogWeb = progressWeb.showProgress();
        pDialogWeb.setCanceledOnTouchOutside(true);
        webView.loadUrl(webUrl);
    }

    private class DealerWebViewClientParking extends WebViewClient {
        /**
         * Returning true after loading the URL here keeps link navigation inside this WebView.
         * Each navigation closes the previous progress dialog, opens a new one and replaces the
         * pDialogWeb reference.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            progressWeb.dismissProgress(pDialogWeb);
            pDialogWeb = progressWeb.showProgress();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The runnable reads pDialogWeb when it runs, so it dismisses whichever dialog is
            // current after the 5000 ms delay, which may be one opened by a later navigation.
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // dismiss the progress dialog after 5 seconds
                    progressWeb.dismissProgress(pDialogWeb);
                }
            };
            handler.postDelayed(runnable, 5000);


        }
    }
}
