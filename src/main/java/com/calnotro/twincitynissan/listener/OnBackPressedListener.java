package com.calnotro.twincitynissan.listener;

/**
 * A screen that wants to know about the back key. Returns true when it has handled it.
 */
public interface OnBackPressedListener {
    boolean onBackPressed();
}
