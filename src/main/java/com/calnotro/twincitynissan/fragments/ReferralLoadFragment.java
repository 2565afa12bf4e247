/*
 * Shows a fixed referral web page in a WebView with a progress dialog over it. Loading waits until
 * the view exists (isStarted, set in onCreateView) and the fragment is visible to the user
 * (isVisible, set by setUserVisibleHint). Whichever of the two arrives last calls loadData.
 * DealerWebViewClient keeps link clicks inside the same WebView and closes the dialog five seconds
 * after each page finishes.
 */
package com.calnotro.twincitynissan.fragments;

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

public class ReferralLoadFragment extends Fragment 
{
	View rootView;
	Activity activity;
	Context mContext;
	WebSettings webSettings;
	private Progress progress;
	private Progress progressParking;
	private Dialog pDialog;
	private Boolean isStarted = false;
	private Boolean isVisible = false;
	WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.parking_direction, container, false);
		activity = getActivity();
		getActivity().setTitle(getResources().getString(R.string.service));
		mContext=activity.getApplicationContext();
		webView=(WebView)rootView.findViewById(R.id.webView);
		isStarted = true;
		if (isVisible && isStarted) {
			loadData();
		}
		return rootView;
	}

	/**
	 * Dismisses the loading dialog when this screen is the only back-stack entry. progressParking
	 * and pDialog are set only once loadData has run.
	 */
	public void onBackPressed(){
		if (getFragmentManager().getBackStackEntryCount() == 1) {
			// this is the first page in the history!
			progressParking.dismissProgress(pDialog);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		//  Let's Start loading Data, if view had been initialized
		if (isStarted && isVisible) {
			loadData();
		}
	}

	public void loadData(){
		webView.setWebViewClient(new DealerWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLoadsImagesAutomatically(true);
		// Zoom out if the content width is greater than the width of the viewport
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl("https://www.ezreferralnetwork.com/ReferralAgent/");
		// The dialog is created after loadUrl is queued and cannot be closed by tapping outside
		// it. Only the delayed dismiss or onBackPressed closes it.
		progressParking = new Progress(activity);
		pDialog = progressParking.showProgress();
		pDialog.setCanceledOnTouchOutside(false);
	}

	private class DealerWebViewClient extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// Loading the link in this same view and returning true keeps navigation inside this
			// WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The Handler binds to the calling thread's looper. onPageFinished runs on the main
			// thread, so the dismiss also runs there, 5000 ms later, for every finished page.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					progressParking.dismissProgress(pDialog);
				}
			}, 5000);
		}
	}
}
