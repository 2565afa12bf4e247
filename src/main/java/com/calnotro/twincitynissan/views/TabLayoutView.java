package com.calnotro.twincitynissan.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's tab strip, used in layouts by its full class name.
 */
public class TabLayoutView extends TabLayout {

    public TabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
