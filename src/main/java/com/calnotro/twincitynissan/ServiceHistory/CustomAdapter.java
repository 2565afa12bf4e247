/*
 * Feeds a two-level list from a list of GroupInfo objects. Group positions index that list, and
 * child positions index the chosen group's ChildInfo list. Each row view is inflated once and then
 * reused, with only its text replaced. The adapter keeps the caller's list itself, so edits to
 * that list must be followed by a data-changed notice to the list view.
 */
package com.calnotro.twincitynissan.ServiceHistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calnotro.twincitynissan.R;

import java.util.ArrayList;

/**
 * ExpandableListView adapter for ServiceHistoryNewFragment: each GroupInfo is a header row
 * (service_history_group) and each of its ChildInfo entries a detail row (service_history_child).
 */
public class CustomAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<GroupInfo> deptList;

    /**
     * The list is stored as given, not copied, so later edits by the caller show up here.
     */
    public CustomAdapter(Context context, ArrayList<GroupInfo> deptList) {
        this.context = context;
        this.deptList = deptList;
    }

    @Override
    public int getGroupCount() {
        return deptList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is still the empty one it was created with reports zero
        // children and expands to nothing.
        return deptList.get(groupPosition).getProductList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return deptList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return deptList.get(groupPosition).getProductList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a child id is unique only within its group, and an id
        // follows the position rather than the item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupInfo headerInfo = (GroupInfo) getGroup(groupPosition);
        if (view == null) {
            // A row is inflated only when the list has no recycled one to offer; a recycled row
            // keeps its old text until the next lines replace it.
            view = LayoutInflater.from(context).inflate(R.layout.service_history_group, parent, false);
        }
        TextView heading = view.findViewById(R.id.heading);
        // The name is trimmed here, so it must be set before the row is drawn; leading and
        // trailing spaces from the data never show.
        heading.setText(headerInfo.getName().trim());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildInfo detailInfo = (ChildInfo) getChild(groupPosition, childPosition);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.service_history_child, parent, false);
        }
        TextView childItem = view.findViewById(R.id.childItem);
        childItem.setText(detailInfo.getName().trim());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
