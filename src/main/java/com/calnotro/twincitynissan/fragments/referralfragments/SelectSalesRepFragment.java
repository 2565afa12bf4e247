/*
 * Lists staff names grouped by department and lets the user pick one. createInstance stores a
 * Bundle of name lists. initViews reads those lists, builds a flat list of department headers and
 * names, and checks whether the previously picked name is in all_staffs. It then gives the list,
 * that flag and a tap listener to SelectSalesAdapter. A tap stores the name in a static field and
 * pops the back stack, so the screen beneath can read the choice through getStaffName or
 * staffName.
 */
package com.calnotro.twincitynissan.fragments.referralfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.adapter.SelectSalesAdapter;
import com.calnotro.twincitynissan.listener.SalesStaffs;
import com.calnotro.twincitynissan.model.StaffDepartments;
import com.calnotro.twincitynissan.model.StaffNames;

import java.util.ArrayList;

public class SelectSalesRepFragment extends Fragment {

    RecyclerView rvStaffList;
    private LinearLayoutManager rcLayoutManager;
    View rootView;
    Activity activity;
    Context mContext;
    RelativeLayout root;
    /**
     * Static, so the choice outlives this fragment once it is popped. It is shared by every
     * instance and stays null until the first pick.
     */
    private static String staffName;
    private ArrayList<String> salesStaffs, partsStaff, managementStaffs, serviceStaffs, allStaffs;
    private ArrayList<SalesStaffs> items = new ArrayList<>();
    /**
     * Only ever set to true here, and only when the saved name equals an all_staffs entry ignoring
     * case.
     */
    private boolean staffNameStatus;

    public SelectSalesRepFragment() {

    }

    public static void setStaffName(String staffNameNow) {
        staffName = staffNameNow;
    }

    public static String getStaffName() {
        return staffName;
    }

    /**
     * The bundle is read under the keys sales_staffs, service_staffs, mgmt_staffs, parts_staffs
     * and all_staffs. Any missing key gives a null list, which adds nothing.
     */
    public static Fragment createInstance(Bundle bundle) {
        SelectSalesRepFragment fragment = new SelectSalesRepFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static String staffName() {
        String savedStaff = getStaffName();
        return savedStaff;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.select_sales_rep, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        initViews();
        getActivity().setTitle(getResources().getString(R.string.sales_rep));
        return rootView;
    }

    private void initViews() {
        root = rootView.findViewById(R.id.salesRepRoot);
        rcLayoutManager = new LinearLayoutManager(mContext);
        rvStaffList = rootView.findViewById(R.id.sales_rep_list);

        // getArguments returns null when the fragment was built without arguments, and the next
        // line would then throw.
        Bundle args = getArguments();
        salesStaffs = args.getStringArrayList("sales_staffs");
        serviceStaffs = args.getStringArrayList("service_staffs");
        managementStaffs = args.getStringArrayList("mgmt_staffs");
        partsStaff = args.getStringArrayList("parts_staffs");
        allStaffs = args.getStringArrayList("all_staffs");

        // This builds one flat list in which each non-empty department adds a header followed by
        // its names, in the order Sales, Management, Service, Parts. For example, 2 sales and 1
        // parts name give Sales, name, name, Parts, name. A null or empty list adds nothing. The list
        // starts over, as the fragment keeps its fields when only its view is recreated.
        items.clear();
        if (salesStaffs != null && salesStaffs.size() > 0) {
            items.add(new StaffDepartments("Sales"));
            for (int i = 0; i < salesStaffs.size(); i++) {
                items.add(new StaffNames((salesStaffs.get(i))));
            }
        }

        if (managementStaffs != null && managementStaffs.size() > 0) {
            items.add(new StaffDepartments("Management"));
            for (int i = 0; i < managementStaffs.size(); i++) {
                items.add(new StaffNames((managementStaffs.get(i))));
            }
        }

        if (serviceStaffs != null && serviceStaffs.size() > 0) {
            items.add(new StaffDepartments("Service"));
            for (int i = 0; i < serviceStaffs.size(); i++) {
                items.add(new StaffNames((serviceStaffs.get(i))));
            }
        }

        if (partsStaff != null && partsStaff.size() > 0) {
            items.add(new StaffDepartments("Parts"));
            for (int i = 0; i < partsStaff.size(); i++) {
                items.add(new StaffNames((partsStaff.get(i))));
            }
        }

        // The search runs only if a name was saved earlier and all_staffs has entries. A saved
        // name that differs from an entry only in letter case still counts as a match.
        if (!TextUtils.isEmpty(staffName) && allStaffs != null && allStaffs.size() > 0) {
            for (int i = 0; i < allStaffs.size(); i++) {
                if (staffName.equalsIgnoreCase(allStaffs.get(i))) {
                    staffNameStatus = true;
                    break;
                }
            }
        }


        //OnItemTouch click listener passing to list
        OnItemTouchListener touchListener = new OnItemTouchListener() {
            @Override
            public void onCardViewTap(View view, String mItem) {
                // The name is saved only when there is a back stack entry to return to. With an
                // empty stack the tap is just logged and nothing is stored.
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    Log.i("MainActivity", "popping backstack");
                    // The name is stored before the pop, so the screen revealed by popBackStack
                    // can read it when it resumes.
                    setStaffName(mItem);
                    fm.popBackStack();
                    closeKeyboard();
                } else {
                    Log.i("MainActivity", "nothing on backstack, calling super");
                }
            }

            @Override
            public void onButton1Click(View view, int position) {
                Log.i("", "button click ");
            }
        };

        // The adapter receives the flat list, the match flag and the tap listener, and calls back
        // into the listener with the tapped name.
        SelectSalesAdapter salesAdapter = new SelectSalesAdapter(getActivity(), items, staffNameStatus, touchListener);

        rvStaffList.setLayoutManager(rcLayoutManager);
        rvStaffList.setAdapter(salesAdapter);
    }

    private void closeKeyboard() {
        try {
            // SOFT_INPUT_STATE_ALWAYS_HIDDEN asks the window to hide the keyboard. Any exception
            // here, such as a null activity after detach, is caught and printed, so the tap does
            // not crash.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call returns a new listener that logs the top back stack entry's name. It has no effect
     * until a caller registers it with the fragment manager.
     */
    public FragmentManager.OnBackStackChangedListener getListener() {
        FragmentManager.OnBackStackChangedListener listener = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager manager = getFragmentManager();
                if (manager != null) {
                    int backStackEntryCount = manager.getBackStackEntryCount();
                    if (manager != null && backStackEntryCount >= 1) {
                        String name = manager.getBackStackEntryAt(backStackEntryCount - 1).getName();
                        Log.i("TOP ON BACK STACK", name);
                    }
                }
            }
        };
        return listener;
    }


    /**
     * onCardViewTap carries the tapped name, and this fragment acts on it. onButton1Click only
     * logs in this fragment.
     */
    public interface OnItemTouchListener {
        public void onCardViewTap(View view, String mItem);

        void onButton1Click(View view, int position);
    }
}
