// Stand-in for com.bignerdranch.android:expandablerecyclerview 1.x (ViewHolder.ChildViewHolder),
// which no registry the build may use serves. Written from this app's callers only.
package com.bignerdranch.expandablerecyclerview.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a child row of an ExpandableRecyclerAdapter.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
