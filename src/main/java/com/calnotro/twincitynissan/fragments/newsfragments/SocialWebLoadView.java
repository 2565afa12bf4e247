package com.calnotro.twincitynissan.fragments.newsfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.views.Progress;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Objects;

public class SocialWebLoadView extends Fragment{
    WebView webView;
    String webUrl;
    public static SocialWebLoadView createInstance(String url) {
        SocialWebLoadView fragment = new SocialWebLoadView();
        // fbUrl only forwards to webURL.
        fragment.fbUrl(url);

        return fragment;
    }
    public void fbUrl(String url) {
        webURL(url);
    }

    /**
     * Must be called before the fragment is attached, because setArguments is rejected once the
     * fragment's state has been saved.
     */
    public void webURL(String url) {
        webUrl = url;
        // Kept in the arguments too, so a page the system recreates still has its address.
        Bundle args = new Bundle();
        args.putString("webUrl", url);
        setArguments(args);
    }

    Activity activityParking;
    Context mContext;
    private Dialog pDialogParking;
    private Progress progressParking;
    View rootView;
    WebSettings webSettingsParking;

    /**
     * Both flags start false. isStarted is set in onCreateView and never cleared.
     */
    private Boolean isStarted =false;
    private Boolean isVisible = false;
    private String Title;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The ViewPager's adapter calls this with true for the current page, which is what starts
        // loading for pages created ahead of time as offscreen pages.
        isVisible = isVisibleToUser;

        if(isStarted && isVisible){
            fbLoadData();
        }
    }

    boolean loadingFinished = true;
    boolean redirect = false;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.parking_direction, container, false);
        activityParking = getActivity();
        mContext=activityParking.getApplicationContext();

        webView = (WebView) rootView.findViewById(R.id.webView);
        if (getArguments() != null) {
            // The address is restored from the arguments, so a fragment recreated by the system,
            // whose webUrl field starts empty, still knows what to load.
            webUrl = getArguments().getString("webUrl");
        }
        isStarted =true;

        if( isVisible && isStarted){
            fbLoadData();
        }

        return rootView;
    }

    public void fbLoadData() {
        webView.setWebViewClient(new DealerWebViewClientParking());
        // JavaScript is on so the pages can run their scripts. File-URL access stays off, and
        // mixed content is always allowed, so http resources on https pages still load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Overview mode with a wide viewport scales the page to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.loadUrl(webUrl);
        webView.canGoBack();

        //Handling Webview Back button
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on key-up and only when the WebView has history; otherwise
                // returning false lets the activity handle it. Going back is posted to the handler
                // as message 1 instead of being done inside the key callback.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)
                        && webView.canGoBack()) {
                    handler.sendEmptyMessage(1);
                    return true;
                }
                return false;
            }
        });

        // Each call creates a new Progress and dialog. Touching outside the dialog does not close
        // it; only the delayed runnable in onPageFinished dismisses it.
        progressParking = new Progress(activityParking);
        pDialogParking = progressParking.showProgress();
        pDialogParking.setCanceledOnTouchOutside(false);
    }


    /**
     * A Handler built without a Looper is bound to the thread that constructs the fragment.
     * Message what value 1 is the only one it acts on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                webViewGoBack();
            }
        }
    };

    private void webViewGoBack() {
        webView.goBack();
    }

    private class DealerWebViewClientParking extends WebViewClient {

        /**
         * CATEGORY_BROWSABLE, together with a cleared component and selector, limits the intent to
         * activities that declare they can be opened from a browser.
         */
        private Intent toBrowsableIntent(Intent intent) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            return intent;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);

            if (url.startsWith("intent://")) {
                try {
                    Context context = webView.getContext();
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        toBrowsableIntent(intent);
                        webView.stopLoading();
                        PackageManager packageManager = context.getPackageManager();
                        ResolveInfo info = packageManager.resolveActivity(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        // If an app resolves the intent, it is started. Otherwise the
                        // browser_fallback_url extra is loaded, but only if it is an http or https
                        // address. Either way true is returned.
                        if (info != null) {
                            context.startActivity(intent);
                        } else {
                            String fallbackUrl = intent.getStringExtra
                                    ("browser_fallback_url");
                            if (fallbackUrl != null
                                    && (fallbackUrl.startsWith("https://") || fallbackUrl.startsWith("http://"))) {
                                webView.loadUrl(fallbackUrl);
                            }
                        }
                        return true;
                    }
                } catch (URISyntaxException e) {
                    // A malformed intent URL is logged and falls through to return false.
                    Log.e("error", "Can't resolve intent://", e);
                }
            }

            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            final Uri uri = request.getUrl();
            // tel links are launched through Fragment.startActivity; if parsing fails, they fall
            // through to the string overload.
            if (Objects.equals(uri.getScheme(), "tel")) {
                Intent intent = null;
                try {
                    intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
                    toBrowsableIntent(intent);
                    startActivity(intent);
                    return true;
                } catch (URISyntaxException e) {
                    Log.e("tag", e.getMessage());
                }
            }
            // Every other link goes through the string overload, so both callback signatures share
            // the same handling.
            return shouldOverrideUrlLoading(webView, uri.toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Handler pdCanceller = new Handler();
            // The 5000 ms delay keeps the dialog up after each finished page, including redirects,
            // and every finish posts its own runnable.
            pdCanceller.postDelayed(new Runnable() {
                public void run() {
                    progressParking.dismissProgress(pDialogParking);
                }
            }, 5000);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The newer error callback forwards to the older signature, which has an empty body,
            // so load errors produce no visible reaction.
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    /**
     * Toyotawebview's back button reads this; it is null until onCreateView has run.
     */
    public WebView getWebview() {
        return webView;
    }

    /**
     * The probe runs on the calling thread with a 3000 ms connect timeout. It returns true only
     * for HTTP 200; a 521, any other code, an exception or no active network all give false.
     */
    public boolean isSiteBlocked() {

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            try {
                URL url = new URL("https://www.dealerrater.com/sales/Example-Dealer-Employees-00000/");
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setConnectTimeout(3000);
                urlc.connect();

                if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return new Boolean(true);
                } else if (urlc.getResponseCode() == 521) {
                    return new Boolean(false);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            return false;
        }
        return false;
    }

}
