package com.calnotro.twincitynissan.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Turns a camera or gallery result into a file path. The gallery variants are picked by the
 * caller according to the platform version.
 */
public interface GetImageListener {
    String onCaptureImageRealPath(Context context, Intent data);

    String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri);

    String getRealPathFromURI_API11to18(Context context, Uri contentUri);

    String getRealPathFromURI_API19(Context context, Uri uri);
}
