// Stand-in for com.bignerdranch.android:expandablerecyclerview 1.x (Model.ParentObject), which no
// registry the build may use serves. Written from this app's callers only.
package com.bignerdranch.expandablerecyclerview.Model;

import java.util.List;

/**
 * An item of an ExpandableRecyclerAdapter that owns child items, shown below it while it is
 * expanded.
 */
public interface ParentObject {

    List<Object> getChildObjectList();

    void setChildObjectList(List<Object> list);
}
