/*
 * Shows a fixed list of three service-history entries in an ExpandableListView. onCreateView sets
 * the header text in the activity, fills the groups through loadData and then attaches a
 * CustomAdapter over deptList. addProduct keeps subjects, a lookup from group name to group, in
 * step with deptList, which holds the display order: a new name is added to both, and a repeated
 * name gets the child appended to its existing group. Both click listeners look up the tapped item
 * and return false, so the list's default handling still runs.
 */
package com.calnotro.twincitynissan.ServiceHistory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ServiceHistoryNewFragment extends Fragment {
    private View rootView;
    private CustomAdapter listAdapter;
    private Context mContext;
    private Activity activity;
    private ExpandableListView simpleExpandableListView;
    /**
     * Holds the same GroupInfo objects as deptList, keyed by their full header text.
     */
    private LinkedHashMap<String, GroupInfo> subjects = new LinkedHashMap<String, GroupInfo>();
    private ArrayList<GroupInfo> deptList = new ArrayList<GroupInfo>();
    ImageButton back;
    Toolbar toolbar;
    TextView title;

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public ServiceHistoryNewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.service_historynew, container, false);
        mContext = getActivity().getApplicationContext();
        activity = getActivity();
        toolbar=(Toolbar)getActivity().findViewById(R.id.toolbar);
        title= (TextView) getActivity().findViewById(R.id.headerText);
        // headerText belongs to the activity layout, so this changes the header shared with other
        // screens.
        title.setText("Service History");

        // Runs before the adapter is built, so deptList is already filled when it is handed to
        // CustomAdapter.
        loadData();
        simpleExpandableListView = (ExpandableListView) rootView.findViewById(R.id.simpleExpandableListView);
        listAdapter = new CustomAdapter(mContext, deptList);
        simpleExpandableListView.setAdapter(listAdapter);

        simpleExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final ChildInfo childtxt = deptList.get(groupPosition).getProductList().get(childPosition);
                // Returning false leaves the click unconsumed, so the list keeps its default
                // child-click handling.
                return false;
            }
        });

        simpleExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                final GroupInfo headertxt = deptList.get(groupPosition);
                // Returning false lets ExpandableListView expand or collapse the tapped group
                // itself.
                return false;
            }
        });
        return rootView;
    }

    /**
     * Walks every group index the adapter reports, from 0 to count - 1.
     */
    private void expandAll() {
        int count = listAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            simpleExpandableListView.expandGroup(i);
        }
    }

    private void collapseAll() {

        int count = listAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            simpleExpandableListView.collapseGroup(i);
        }
    }

    private void loadData() {
        // The fragment keeps its fields when only its view is recreated, so the groups start over.
        subjects.clear();
        deptList.clear();

        // Each header joins a title, an invoice date and an RO number, and each full header text
        // is distinct, so every addProduct call below creates a new group holding one child.
        String group1 = "HISTORY #1" + "\n\n";
        String groupinvoicedate = "Invoice date : " + "1970-01-01" + " \n\n";
        String groupronumber = "RO Number : " + "123456789" + "\n";

        String des = "\n Description :" + "\n \n";
        String opcode = "Operation Codes:" + "\n\n" + "CODE1\nCODE2\nCODE3" + "\n";
        String opdes = "Operation descriptions:" + "\n\n" + "CODE1 DESCRIPTION\nCODE2 DESCRIPTION\nCODE3 DESCRIPTION" + "\n\n";
        String rodate = "RO Date : " + "2018-09-21 00:00:00" + "\n\n";
        String vmake = "Vehicle Make : " + "MAZDA" + "\n\n";
        String vmodel = "Vehicle Model : " + "MAZDA3" + "\n\n";
        String vvin = "Vehilce VIN : " + "KM8J23A41KU962021" + "\n";

        // The child is a single multi-line block of text, not one child per field.
        String child = des + opcode + opdes + rodate + vmake + vmodel + vvin;
        addProduct(group1 + groupinvoicedate + groupronumber, child);

        String group2 = "HISTORY #2" + "\n\n";
        String groupinvoicedate1 = "Invoice date : " + "1980-05-03" + " \n\n";
        String groupronumber1 = "RO Number : " + "123456777" + "\n";

        String des1 = "\n Description :" + "\n \n";
        String opcode1 = "Operation Codes:" + "\n\n" + "CODE1\nCODE2\nCODE3" + "\n";
        String opdes1 = "Operation descriptions:" + "\n\n" + "CODE1 DESCRIPTION\nCODE2 DESCRIPTION\nCODE3 DESCRIPTION" + "\n\n";
        String rodate1 = "RO Date : " + "2018-09-21 00:00:00" + "\n\n";
        String vmake1 = "Vehicle Make : " + "MAZDA" + "\n\n";
        String vmodel1 = "Vehicle Model : " + "MAZDA3" + "\n\n";
        String vvin1 = "Vehilce VIN : " + "KM8J23A41KU962021" + "\n";

        String child1 = des1 + opcode1 + opdes1 + rodate1 + vmake1 + vmodel1 + vvin1;
        addProduct(group2 + groupinvoicedate1 + groupronumber1, child1);

        String group3 = "HISTORY #3" + "\n\n";
        String groupinvoicedate2 = "Invoice date : " + "1990-07-08" + " \n\n";
        String groupronumber2 = "RO Number : " + "454456789" + "\n";

        String des2 = "\n Description :" + "\n \n";
        String opcode2 = "Operation Codes:" + "\n\n" + "CODE1\nCODE2\nCODE3" + "\n";
        String opdes2 = "Operation descriptions:" + "\n\n" + "CODE1 DESCRIPTION\nCODE2 DESCRIPTION\nCODE3 DESCRIPTION" + "\n\n";
        String rodate2 = "RO Date : " + "2018-09-21 00:00:00" + "\n\n";
        String vmake2 = "Vehicle Make : " + "MAZDA" + "\n\n";
        String vmodel2 = "Vehicle Model : " + "MAZDA3" + "\n\n";
        String vvin2 = "Vehilce VIN : " + "KM8J23A41KU962021" + "\n";

        String child2 = des2 + opcode2 + opdes2 + rodate2 + vmake2 + vmodel2 + vvin2;
        addProduct(group3 + groupinvoicedate2 + groupronumber2, child2);


    }

    /**
     * Returns the group's index in deptList, which is also its display position.
     */
    private int addProduct(String department, String product) {

    /*we are here adding a new product. first we will
      check if this department already exist.
      if it does,we will simply get its reference and add
      the new product to its product list.
      if the department does not exist,
      we will create a new 'GroupInfo' object
      and add the department to it,
      along with this product.
     */
        int groupPosition = 0;

        // The lookup needs an exact match on the whole header string, so two headers that differ
        // only in spacing form two separate groups.
        GroupInfo headerInfo = subjects.get(department);
        if (headerInfo == null) {
            headerInfo = new GroupInfo();
            headerInfo.setName(department);
            subjects.put(department, headerInfo);
            deptList.add(headerInfo);
        }

        ArrayList<ChildInfo> productList = headerInfo.getProductList();
        int listSize = productList.size();
        // Sequence numbers count from 1 within a group: the first child added to an empty list
        // gets "1", and the next gets "2".
        listSize++;

        ChildInfo detailInfo = new ChildInfo();
        detailInfo.setSequence(String.valueOf(listSize));
        detailInfo.setName(product);
        productList.add(detailInfo);
        headerInfo.setProductList(productList);

        //find the group position inside the list
        groupPosition = deptList.indexOf(headerInfo);
        return groupPosition;

    }
}
