/*
 * Hosts the service section as a tab bar over a ViewPager whose page count equals the number of
 * tabs added. Only the online booking tab is added, and the tab bar is hidden, so the pager holds
 * a single page. The pager and tabs are linked both ways: a page swipe moves the tab selection,
 * and a tab selection changes the toolbar header text and the pager page. The inner adapter builds
 * each page's fragment on demand by position.
 */
package com.calnotro.twincitynissan.fragments.servicefragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.fragments.HomeFragment;
import com.calnotro.twincitynissan.fragments.newsfragments.SocialWebLoadView;
import com.calnotro.twincitynissan.views.TabLayoutView;

public class ServiceFragment extends Fragment {
    private View rootView;
    Toolbar toolbar;
    TextView title;
    private SocialWebLoadView loadWebViewFragment;
    Activity activity;
    Context mContext;
    ImageButton back;

    ImageButton home;


    /**
     * Static factory; the fragment takes no arguments.
     */
    public static ServiceFragment createInstance() {
        return new ServiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_service, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        title = (TextView) getActivity().findViewById(R.id.headerText);
        // Sets the activity title; the header TextView in the shared toolbar is changed only by
        // tab selection.
        getActivity().setTitle(getResources().getString(R.string.service));
        initView();

        return rootView;
    }


    private void initView() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        back = (ImageButton) toolbar.findViewById(R.id.back);
        title = (TextView) getActivity().findViewById(R.id.headerText);
        addTabLayouts();
    }

    private void addTabLayouts() {
        final TabLayoutView tabLayout = (TabLayoutView) rootView.findViewById(R.id.tabs);
        // Hidden, yet its tabs still decide how many pages the pager has.
        tabLayout.setVisibility(View.GONE);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_online_booking)));


        final ViewPager viewPagerServices = (ViewPager) rootView.findViewById(R.id.viewpager);

        // An offscreen limit equal to the tab count keeps every page alive instead of letting
        // pages be destroyed while the user swipes.
        viewPagerServices.setOffscreenPageLimit(tabLayout.getTabCount());
        // The adapter reports the tab count, here 1, so only position 0 is ever asked for, and
        // that gives an AppointmentFragment.
        final ViewPageAdapter tabPageAdapter = new ViewPageAdapter(getChildFragmentManager(),
                tabLayout.getTabCount(), mContext);
        viewPagerServices.setAdapter(tabPageAdapter);
        // Moves the tab selection to match the page the pager shows.
        viewPagerServices.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {


                // Tab text is matched against string resources without regard to case; the online
                // booking tab leaves the header text unchanged.
                if(tab.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tab_appintment))){
                    title.setText("Request Appointment");
                }
                else if(tab.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tab_feedback))){
                    title.setText("Feedback");
                }else if(tab.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tab_online_booking))){
                }
                viewPagerServices.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("", "on tab unselected Service");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("", "on tab reselected Service ");
            }
        });


    }
    @Override
    public void onResume() {
        super.onResume();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            if (fm.getBackStackEntryCount() >= 1) {
                Log.i("TOP ON BACK STACK",
                        fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds each page fragment from its position; as a state pager adapter it may destroy pages
     * and restore their saved state later, so getItem returns a new instance on every call.
     */
    public class ViewPageAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        Context context;

        public ViewPageAdapter(FragmentManager fm, int NumOfTabs, Context context) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 both give an appointment screen and 2 gives feedback; getCount
            // decides which of them are reachable.
            switch (position) {
                case 0:

                    return new AppointmentFragment();

                case 1:
                    return new AppointmentFragment();


                case 2:
                    return new FeedbackFragment();
                default:
                    return null;
            }

        }


        @Override
        public int getCount() {
            return mNumOfTabs;
        }


    }
    /**
     * Replaces the activity's main frame container and adds the transaction to the back stack,
     * using the position as both tag and back-stack name. The toolbar is hidden only for the home
     * screen.
     */
    private void addFragment(Fragment fragment, int position) {
        if (fragment instanceof HomeFragment) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.frame_container, fragment, Integer.toString(position))
                .addToBackStack(Integer.toString(position)).commit();
    }

    /**
     * Creates the web view fragment, keeps it in a field and hands it the URL to load.
     */
    private Fragment loadNewsWebView(String newsViewURL) {
        loadWebViewFragment = new SocialWebLoadView();
        loadWebViewFragment.webURL(newsViewURL);
        return loadWebViewFragment;
    }
}
