package com.calnotro.twincitynissan.listener;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the host activity. Screens hand it the next fragment to show, and the host puts
 * it in its fragment container.
 */
public interface OnFragmentChangeListener {
    void fragmentChange(Fragment fragment);
}
