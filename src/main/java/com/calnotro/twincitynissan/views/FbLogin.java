package com.calnotro.twincitynissan.views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.login.widget.LoginButton;

/**
 * The Facebook login button of the settings screen, used in layouts by its full class name. The
 * Facebook SDK must be initialized before a layout holding it is inflated.
 */
public class FbLogin extends LoginButton {

    public FbLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
