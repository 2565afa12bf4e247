/*
 * Shows the page at a given URL inside a WebView with JavaScript and zoom enabled, covering it
 * with a progress dialog while it loads. createInstance stores the URL in a field, onCreateView
 * inflates the layout and calls loadPage, and the inner WebViewClient keeps navigation inside the
 * view and closes the dialog after loading.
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

/**
 * This class is used to display Parking Direction in the application.
 */
public class ParkingDirection extends Fragment {

    private View rootView;
    Activity activityParking;
    Context mContext;
    WebView webView;
    private Progress progressParking;
    private Dialog pDialogParking;
    WebSettings webSettingsParking;
    String webUrl;

    public ParkingDirection() {
    }

    public static ParkingDirection createInstance(String url) {
        ParkingDirection parkingDirection = new ParkingDirection();
        parkingDirection.setUrl(url);
        return parkingDirection;
    }

    /**
     * Has to be called before onCreateView, since loadPage reads webUrl; the value is kept only in
     * this field.
     */
    public void setUrl(String webUrl){
        this.webUrl = webUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.parking_direction, container, false);
        activityParking = getActivity();
        mContext = activityParking.getApplicationContext();
        webView  = rootView.findViewById(R.id.webView);
        loadPage();

        return rootView;
    }

    public void loadPage(){
        webSettingsParking = webView.getSettings();
        webSettingsParking.setJavaScriptEnabled(true);
        webSettingsParking.setSupportZoom(true);
        webSettingsParking.setBuiltInZoomControls(true);
        // Overview mode together with the wide viewport lets a page first show scaled to fit the
        // screen width.
        webSettingsParking.setLoadWithOverviewMode(true);
        webSettingsParking.setUseWideViewPort(true);
        webView.setWebViewClient(new DealerWebViewClientParking());
        progressParking = new Progress(activityParking);
        pDialogParking = progressParking.showProgress();
        // The user can close the dialog by touching outside it, without waiting for the load to
        // finish.
        pDialogParking.setCanceledOnTouchOutside(true);
        webView.loadUrl(webUrl);
    }

    private class DealerWebViewClientParking extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is closed 5000 ms after a page finishes rather than at once; every
            // finished navigation posts its own delayed dismissal of the same dialog.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressParking.dismissProgress(pDialogParking);
                }
            }, 5000);
        }
    }
}
