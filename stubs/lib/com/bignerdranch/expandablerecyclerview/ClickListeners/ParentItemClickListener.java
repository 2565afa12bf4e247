// Stand-in for com.bignerdranch.android:expandablerecyclerview 1.x
// (ClickListeners.ParentItemClickListener), which no registry the build may use serves. Written
// from this app's callers only.
package com.bignerdranch.expandablerecyclerview.ClickListeners;

/**
 * Told when a parent row is clicked, with the row's adapter position.
 */
public interface ParentItemClickListener {

    void onParentItemClickListener(int position);
}
