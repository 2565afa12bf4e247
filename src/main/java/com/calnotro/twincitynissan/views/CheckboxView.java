package com.calnotro.twincitynissan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The app's check box, used in layouts by its full class name.
 */
public class CheckboxView extends AppCompatCheckBox {

    public CheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
