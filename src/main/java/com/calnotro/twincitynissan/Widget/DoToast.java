/*
 * A toast that inflates a custom layout, puts the message in its text view, centres it vertically
 * and shows itself as soon as it is constructed, so callers only need to create it.
 */
package com.calnotro.twincitynissan.Widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotro.twincitynissan.R;

public class DoToast extends Toast {
    private static final int TOAST_DURATION = 4000;
    View layout;

    public DoToast(Context context, CharSequence message) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the toast takes the view through setView below.
        layout = inflater.inflate(R.layout.toast, null);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        setDuration(TOAST_DURATION);
        setView(layout);
        show();
    }
}
