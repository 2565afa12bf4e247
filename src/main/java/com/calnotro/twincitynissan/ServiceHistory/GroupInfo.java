package com.calnotro.twincitynissan.ServiceHistory;

import java.util.ArrayList;

/**
 * One service-history group: its header text and its child rows. The child list starts empty,
 * so callers can add to it straight away.
 */
public class GroupInfo {

    private String name;
    private ArrayList<ChildInfo> productList = new ArrayList<ChildInfo>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ChildInfo> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ChildInfo> productList) {
        this.productList = productList;
    }
}
