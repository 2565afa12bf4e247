package com.calnotro.twincitynissan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A screen's root LinearLayout, used in layouts by its full class name.
 */
public class LayoutLinearBackground extends LinearLayout {

    public LayoutLinearBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
