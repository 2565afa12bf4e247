// Stand-in for com.bignerdranch.android:expandablerecyclerview 1.x
// (Adapter.ExpandableRecyclerAdapter), which no registry the build may use serves. Written from
// this app's callers only.
package com.bignerdranch.expandablerecyclerview.Adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.ClickListeners.ParentItemClickListener;
import com.bignerdranch.expandablerecyclerview.Model.ParentObject;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * RecyclerView adapter over a list of ParentObjects. All parents start collapsed; a click on a
 * parent (onParentItemClickListener) shows its child objects right below it, and a second click
 * hides them again. Subclasses create and bind the parent and child holders.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ParentItemClickListener {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * Duration (ms) that setParentClickableViewAnimationDefaultDuration applies to the rows that
     * appear and disappear when a parent is clicked.
     */
    private static final long DEFAULT_ANIMATION_DURATION_MS = 200;

    protected Context mContext;
    /**
     * What the RecyclerView shows, in order: every parent, each followed by its children while it
     * is expanded.
     */
    private final List<Object> mItemList = new ArrayList<>();
    private final Set<Object> mExpandedParents = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private final List<RecyclerView> mRecyclerViews = new ArrayList<>();
    private boolean mParentAndIconClickable = false;
    private long mAnimationDuration = -1;

    public ExpandableRecyclerAdapter(Context context, List<ParentObject> parentItemList) {
        mContext = context;
        if (parentItemList != null) {
            mItemList.addAll(parentItemList);
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, Object parentObject);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childObject);

    /**
     * Lets a click anywhere on a parent row expand or collapse it (true), or turns row clicks off.
     */
    public void setParentAndIconExpandOnClick(boolean parentAndIconClickable) {
        mParentAndIconClickable = parentAndIconClickable;
        notifyDataSetChanged();
    }

    /**
     * Animates the child rows that a parent click adds or removes over the default duration.
     */
    public void setParentClickableViewAnimationDefaultDuration() {
        mAnimationDuration = DEFAULT_ANIMATION_DURATION_MS;
        for (RecyclerView recyclerView : mRecyclerViews) {
            applyAnimationDuration(recyclerView);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position) instanceof ParentObject ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            return onCreateParentViewHolder(viewGroup);
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = mItemList.get(position);
        if (item instanceof ParentObject) {
            PVH parentViewHolder = (PVH) holder;
            parentViewHolder.setExpanded(mExpandedParents.contains(item));
            parentViewHolder.setRowClickToExpand(mParentAndIconClickable);
            // The subclass may replace this listener; by default a click toggles the parent here.
            parentViewHolder.setParentItemClickListener(this);
            onBindParentViewHolder(parentViewHolder, position, item);
        } else {
            onBindChildViewHolder((CVH) holder, position, item);
        }
    }

    /**
     * Expands the parent at this adapter position if it is collapsed, or collapses it if it is
     * expanded. Positions that are not parents are ignored.
     */
    @Override
    public void onParentItemClickListener(int position) {
        if (position < 0 || position >= mItemList.size()) {
            return;
        }
        Object item = mItemList.get(position);
        if (!(item instanceof ParentObject)) {
            return;
        }
        ParentObject parentObject = (ParentObject) item;
        List<Object> children = parentObject.getChildObjectList();
        int childCount = children == null ? 0 : children.size();
        boolean expanded;
        if (mExpandedParents.remove(parentObject)) {
            for (int i = 0; i < childCount; i++) {
                mItemList.remove(position + 1);
            }
            expanded = false;
            if (childCount > 0) {
                notifyItemRangeRemoved(position + 1, childCount);
            }
        } else {
            mExpandedParents.add(parentObject);
            if (childCount > 0) {
                mItemList.addAll(position + 1, children);
            }
            expanded = true;
            if (childCount > 0) {
                notifyItemRangeInserted(position + 1, childCount);
            }
        }
        // The parent row itself is not rebound, so its holder (and whatever the subclass set on
        // it, such as an arrow image) stays; only its expanded state is brought up to date.
        for (RecyclerView recyclerView : mRecyclerViews) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof ParentViewHolder) {
                ((ParentViewHolder) holder).setExpanded(expanded);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerViews.add(recyclerView);
        applyAnimationDuration(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerViews.remove(recyclerView);
    }

    private void applyAnimationDuration(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (mAnimationDuration >= 0 && itemAnimator != null) {
            itemAnimator.setAddDuration(mAnimationDuration);
            itemAnimator.setRemoveDuration(mAnimationDuration);
        }
    }
}
