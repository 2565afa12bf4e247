package com.calnotro.twincitynissan.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading indicator screens show while they wait for the server: a spinner in a dialog over
 * the given activity. Each showProgress call makes and shows a new dialog, and the caller passes
 * that dialog back to dismissProgress.
 */
public class Progress {

    private final Activity activity;

    public Progress(Activity activity) {
        this.activity = activity;
    }

    public Dialog showProgress() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        return dialog;
    }

    /**
     * A dialog that is null or already closed is left alone.
     */
    public void dismissProgress(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
