package com.calnotro.twincitynissan.ServiceHistory;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;

import java.util.List;

/**
 * One service-history card header. The title is HTML; the child list holds the TitleChild rows
 * shown when the card expands.
 */
public class TitleParent implements ParentObject {

    private List<Object> mChildrenList;
    private String title;

    public TitleParent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<Object> getChildObjectList() {
        return mChildrenList;
    }

    @Override
    public void setChildObjectList(List<Object> list) {
        mChildrenList = list;
    }
}
