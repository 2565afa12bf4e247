/*
 * Hosts the team screen. It reads the parallel staff arrays from its arguments, finds out which of
 * the management, sales and service departments occur, and builds an All tab followed by one tab
 * for each department present. Each tab is a ViewPager page whose adapter creates an
 * AllStaffsFragment with the same arrays and a type number that tells it which department to show.
 * Selecting a tab moves the pager, and page changes select the matching tab, so the two stay in
 * step. Without a staff_type array no tabs are built, and a popup is shown instead.
 */
package com.calnotro.twincitynissan.fragments.teamfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.model.StaffList;
import com.calnotro.twincitynissan.model.Staffs;
import com.calnotro.twincitynissan.views.TabLayoutView;

import java.util.List;

/*Fragments for Team section in every client, with view pager of tablayout*/

public class TeamFragment extends Fragment {
    private View rootView;
     /**
      * The bundle given to createInstance, read back from the fragment's arguments, so a
      * recreated fragment still has its own staff.
      */
     Bundle args;
    private Context mContext;
    private String[] staffNameArray;
    private String[] staffTypeArray;
    private String[] staffEmailArray;
    private String[] staffIDArray;
    private String[] staffPhoneArray;
    private String[] staffPositionArray;
    private String[] staffImageArray;
    /**
     * Set by getTeamLists and read by setTabs and ViewPageAdapter.getItem to decide which tabs
     * exist and which type each page gets.
     */
    private boolean salesStaffStatus,mangagementStaffStatus,serviceStaffStatus;
    StaffList staffsList;
    private List<Staffs> staffs;
    private Activity activity ;
    /**
     * Index of the last tab the user selected; it is only logged.
     */
    int position;

    /* Create Fragment Instance to listen to the Tabs */
    public static Fragment createInstance(Bundle bundle) {
        TeamFragment fragment = new TeamFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_inventory_result, container, false);
        activity=getActivity();
        mContext = activity.getApplicationContext();
        getActivity().setTitle(getResources().getString(R.string.team));
        DealershipApplication.firebaseAnalytics(activity,"Team Screen");

        /*After loading the team page get the staff information from the arguments */
        getTeamLists();
        staffsList= new StaffList();
        return rootView;
    }



    /*Get the staff information from the arguments*/
    private void getTeamLists() {
        args = getArguments();
        try {
            if (args != null) {
                staffIDArray = args.getStringArray("staff_ids");
                staffTypeArray = args.getStringArray("staff_type");
                staffNameArray = args.getStringArray("staff_name");
                staffEmailArray = args.getStringArray("staff_email");
                staffPhoneArray = args.getStringArray("staff_phone");
                staffPositionArray = args.getStringArray("staff_position");
                staffImageArray = args.getStringArray("staff_image");
                // Types are compared ignoring case; any value other than the three known ones sets
                // no flag.
                if (staffTypeArray != null && staffTypeArray.length > 0) {
                    for (int i = 0; i < staffTypeArray.length; i++) {
                        /*Check whether the client having management,service,sales staff*/
                        if (staffTypeArray[i].equalsIgnoreCase("management")) {
                            mangagementStaffStatus = true;

                        } else if (staffTypeArray[i].equalsIgnoreCase("service")) {
                            serviceStaffStatus = true;


                        } else if (staffTypeArray[i].equalsIgnoreCase("sales")) {
                            salesStaffStatus = true;


                        }


                    }


                }
            }
        }catch (Exception e){
            // For example, a null element in staffTypeArray throws here. The stack trace is
            // printed and setTabs still runs with the flags found so far.
            e.printStackTrace();

        }
        // Called only after the flags are known, because setTabs and the pager adapter depend on
        // them.
        setTabs();
    }


    /*Show a message if staff list is empty*/
    public void showPopUp(String message) {
        // The dialog cannot be cancelled by touching outside it; only its OK button closes it.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.welcome));
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });
        builder.create().show();
    }

    public void setTabs() {

        final TabLayoutView tabLayout = (TabLayoutView) rootView.findViewById(R.id.tabs);
         if (staffTypeArray != null) {

             // Tab order is fixed: All, Management, Sales, Service. Each of the last three appears
             // only when that type was seen; with no known type the All tab is the only one.
             tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.all)));
             if (mangagementStaffStatus || serviceStaffStatus || salesStaffStatus) {

                 if (mangagementStaffStatus) {
                     tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.management)));
                 }
                 if (salesStaffStatus) {
                     tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.sales)));
                 }
                 if (serviceStaffStatus) {
                     tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.service)));
                 }

             }

             tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
             tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
             final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
             // The tab count is read after all tabs are added, so pages and tabs match one to one.
             ViewPageAdapter adapter = new ViewPageAdapter(getChildFragmentManager(), tabLayout.getTabCount(),mContext,staffs);
             viewPager.setAdapter(adapter);
             // Swiping selects the matching tab; the tab listener below does the reverse.
             viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
             Log.e("Position",String.valueOf(position));
             tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                 @Override
                 public void onTabSelected(TabLayout.Tab tab) {
                     Log.e("Postion tab",String.valueOf(tab.getPosition()));
                     viewPager.setCurrentItem(tab.getPosition());
                     position=tab.getPosition();
                 }
                 @Override
                 public void onTabUnselected(TabLayout.Tab tab) {
                     Log.i("","on tab unselected team");

                 }
                 @Override
                 public void onTabReselected(TabLayout.Tab tab) {
                     Log.i("","on tab reselected team ");

                 }
             });
         }else {
             showPopUp(getResources().getString(R.string.categoryList));

         }

    }
    /**
     * A non-static inner class, so getItem reads the enclosing fragment's arrays and department
     * flags directly.
     */
    public class ViewPageAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        Context context;
        List<Staffs> staffs;
        public ViewPageAdapter(FragmentManager fm, int NumOfTabs, Context context, List<Staffs> staffs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.context = context;
            this.staffs=staffs;
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("mNumOfTabs",String.valueOf(mNumOfTabs));
            // Every page gets the same seven arrays; only the type value differs.
            Bundle bundle= new Bundle();
            bundle.putStringArray("staff_type",staffTypeArray);
            bundle.putStringArray("staff_name",staffNameArray);
            bundle.putStringArray("staff_ids",staffIDArray);
            bundle.putStringArray("staff_email",staffEmailArray);
            bundle.putStringArray("staff_phone",staffPhoneArray);
            bundle.putStringArray("staff_position",staffPositionArray);
            bundle.putStringArray("staff_image",staffImageArray);
            // With no known department there is only the All tab. It gets type 1, which
            // AllStaffsFragment treats like 0.
            if (!mangagementStaffStatus && !serviceStaffStatus && !salesStaffStatus) {
                bundle.putBoolean("header", true);
                bundle.putInt("type",1);
                bundle.putStringArray("staff_ids",staffIDArray);
                bundle.putStringArray("staff_type",staffTypeArray);
                bundle.putStringArray("staff_name",staffNameArray);
                bundle.putStringArray("staff_email",staffEmailArray);
                bundle.putStringArray("staff_phone",staffPhoneArray);
                bundle.putStringArray("staff_position",staffPositionArray);
                bundle.putStringArray("staff_image",staffImageArray);


            }  else {
                // Position 0 gets type 0. The following positions get types 2, 3 and 4 for the
                // management, sales and service tabs present, in that order; e.g. without
                // management, sales is position 1 and service, the last tab, position 2.
                if (position == 0) {
                    bundle.putInt("type",0);
                }
                if (mangagementStaffStatus) {
                    if (position == 1) {
                        bundle.putInt("type",2);
                    }
                }
                if (salesStaffStatus) {
                    // Sales follows management when management is present. With all three
                    // departments there are 4 tabs: All 0, management 1, sales 2, service 3.
                    if (position == (mangagementStaffStatus ? 2 : 1)) {
                        bundle.putInt("type",3);
                    }
                }
                if (serviceStaffStatus) {
                    // Service, when present, is always the last tab, so its position is mNumOfTabs
                    // - 1; for example, with only sales and service, 3 tabs put service at 2.
                    if (position == mNumOfTabs - 1) {
                        bundle.putInt("type", 4);
                    }
                }
            }

            return AllStaffsFragment.createInstance(bundle);
        }

        @Override
        public int getCount() {
            // The count is fixed when the adapter is built in setTabs and matches the number of
            // tabs added there.
            return mNumOfTabs;
        }
    }
}
