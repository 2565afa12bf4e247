// Stand-in for com.bignerdranch.android:expandablerecyclerview 1.x (ViewHolder.ParentViewHolder),
// which no registry the build may use serves. Written from this app's callers only.
package com.bignerdranch.expandablerecyclerview.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.ClickListeners.ParentItemClickListener;

/**
 * Holder of a parent row of an ExpandableRecyclerAdapter. It knows whether its parent is
 * expanded, and while the row is clickable a click on it goes to the ParentItemClickListener with
 * the row's current adapter position.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ParentItemClickListener mParentItemClickListener;
    private boolean mExpanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    public void setParentItemClickListener(ParentItemClickListener parentItemClickListener) {
        mParentItemClickListener = parentItemClickListener;
    }

    /**
     * Whether the parent shown in this row is expanded right now.
     */
    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Kept up to date by the adapter when it binds the row and when it expands or collapses it.
     */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Makes a click on the whole row reach the listener (true), or leaves the row unclickable.
     */
    public void setRowClickToExpand(boolean clickable) {
        if (clickable) {
            itemView.setOnClickListener(this);
        } else {
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (mParentItemClickListener != null && position != RecyclerView.NO_POSITION) {
            mParentItemClickListener.onParentItemClickListener(position);
        }
    }
}
