package com.calnotro.twincitynissan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Twitter share helper: the Twitter SDK is not available to this build, so it
 * has no OAuth session of its own. Posting goes through Twitter's web intent (the Twitter app or a
 * browser opens it and the user sends the tweet there); the callbacks report whether that could
 * be started.
 */
public class TwitterShare {

    private static final String TWEET_INTENT_URL = "https://twitter.com/intent/tweet?text=";

    private final Activity activity;
    private final TwitterShareCallBack callBack;

    public TwitterShare(Activity activity, TwitterShareCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * Reports whether this device can take a tweet (the Twitter app or a browser handles the web
     * intent). The flag is the caller's; without an SDK session there is nothing more to sign in.
     */
    public void login(boolean forceLogin) {
        boolean available = tweetIntent("").resolveActivity(activity.getPackageManager()) != null;
        if (callBack != null) {
            callBack.onTwitterAuthorizeCompleted(available);
        }
    }

    /**
     * Opens the tweet composer with the message filled in.
     */
    public void postMessage(String message) {
        boolean success;
        String returnMsg;
        try {
            activity.startActivity(tweetIntent(message));
            success = true;
            returnMsg = "Opened Twitter to post";
        } catch (ActivityNotFoundException e) {
            success = false;
            returnMsg = "Twitter is not available";
        }
        if (callBack != null) {
            callBack.onTwitterPostCompleted(success, returnMsg);
        }
    }

    private Intent tweetIntent(String message) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(TWEET_INTENT_URL + Uri.encode(message)));
    }

    public interface TwitterShareCallBack {
        void onTwitterAuthorizeCompleted(boolean success);

        void onTwitterPostCompleted(boolean success, String returnMsg);
    }
}
