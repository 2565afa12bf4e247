/*
 * Hosts one collision report as a tabbed ViewPager whose pages are the accident, other-driver,
 * police and additional information forms. The report id travels in the fragment arguments:
 * createInstance stores it, onCreateView reads it back, and every page is given it. An id of -1
 * means a new report and shows only the accident tab; any other id shows all four. The accident
 * page also gets this fragment as a CollisionTabListener. When it calls setTabListenerView with a
 * saved id, the three remaining tabs are added, the pager is rebuilt with the larger count and the
 * second tab is selected.
 */
package com.calnotro.twincitynissan.fragments.toolsfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.listener.CollisionTabListener;
import com.calnotro.twincitynissan.views.TabLayoutView;

/**
 * Collision Report Tab
 */
public class CollisionTabview extends Fragment implements CollisionTabListener {

    private View rootView;
    private TabLayoutView tabLayoutCollision;
    private Activity activityCollision;
    private Context mContext;
    Toolbar toolbar;
    TextView title;
    private CollisionTabListener collisionTabListener;
    /**
     * Report id handed to every page; -1 marks an unsaved report.
     */
    private long collisionId;

    public CollisionTabview() {
    }

    public static CollisionTabview createInstance(Long id) {
        CollisionTabview collisionTabview = new CollisionTabview();
        collisionTabview.setCollisionId(id);
        return collisionTabview;
    }

    public long getCollisionId() {
        return collisionId;
    }

    /**
     * The id is also kept in the arguments, so a screen the system re-creates keeps its report.
     */
    public void setCollisionId(long collisionId) {
        this.collisionId = collisionId;
        // A bundle is created only when none exists yet; later calls reuse it, so the id is
        // overwritten in place.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putLong("collisionId", collisionId);
    }

    public void setValue(Long id){
        setCollisionId(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.newcollisiontab, container, false);
        // getLong gives 0 when the key is missing, and the field also defaults to 0, so a fragment
        // built without an id opens with id 0 and all four tabs.
        if (getArguments() != null) {
            collisionId = getArguments().getLong("collisionId");
        }
        activityCollision = getActivity();
        mContext = activityCollision.getApplicationContext();
        // Kept so the pager adapter, an inner class, can hand this fragment to the accident page.
        collisionTabListener =this;
        getActivity().setTitle(getResources().getString(R.string.collision_info));
        initViewCollision();
        return rootView;
    }

    private void initViewCollision() {
        tabLayoutCollision=  rootView.findViewById(R.id.tabs);
        toolbar = getActivity().findViewById(R.id.toolbar);
        title = getActivity().findViewById(R.id.headerText);
        // Tab order has to match getItem (0 accident, 1 other driver, 2 police, 3 additional),
        // because a tab's position is used directly as the page index.
        if (collisionId !=-1){
            tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_accidentInfo)));
            tabLayoutCollision.setTabGravity(TabLayout.GRAVITY_CENTER);
            tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_other_driver_info)));
            tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_police_info)));
            tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_addition_info)));
            tabLayoutCollision.setTabGravity(TabLayout.GRAVITY_CENTER);
            tabLayoutCollision.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_accidentInfo)));
            tabLayoutCollision.setTabGravity(TabLayout.GRAVITY_CENTER);
        }

        final ViewPager viewPagerCollision = rootView.findViewById(R.id.viewpager);
        // The page count comes from the tabs just added, so a new report gets one page and a saved
        // one gets four.
        ViewPageAdapterCollision viewPageAdapterCollision = new ViewPageAdapterCollision(getChildFragmentManager(), tabLayoutCollision.getTabCount(), mContext);
        viewPagerCollision.setAdapter(viewPageAdapterCollision);
        // Two-way link: swiping the pager moves the tab indicator, and tapping a tab sets the
        // pager's current item.
        viewPagerCollision.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutCollision));
        tabLayoutCollision.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerCollision.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("","Collision tab view onTabUnselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("","Collision tab view onTabReselected");
            }
        });


    }

    /**
     * Called back by the accident page once its report has an id. It expects the single-tab layout
     * of a new report: the three added tabs bring the count from 1 to 4, and a new adapter with
     * that count replaces the one-page adapter.
     */
    @Override
    public void setTabListenerView(int collisionId) {
        setCollisionId(collisionId);
        addTabView();
        ViewPager viewPagerCollision = rootView.findViewById(R.id.viewpager);
        ViewPageAdapterCollision viewPageAdapterCollision = new ViewPageAdapterCollision(getChildFragmentManager(),tabLayoutCollision.getTabCount(), mContext);
        viewPagerCollision.setAdapter(viewPageAdapterCollision);
        viewPagerCollision.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutCollision));
        tabLayoutCollision.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerCollision.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d("","Collision tab view onTabUnselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d("","Collision tab view onTabReselected");
            }
        });


        // Selects index 1, the other-driver tab, of the first view with id tabs found in the
        // activity's hierarchy; selecting a tab fires the listener above, which moves the pager.
        // The null checks skip this when that view or tab is absent.
        TabLayout activityTabs = getActivity().findViewById(R.id.tabs);
        if(activityTabs != null){
            if(activityTabs.getTabAt(1) !=null){
                activityTabs.getTabAt(1).select();
            }
        }
    }
    private void addTabView(){
        tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_other_driver_info)));
        tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_police_info)));
        tabLayoutCollision.addTab(tabLayoutCollision.newTab().setText(getResources().getString(R.string.tab_addition_info)));
        tabLayoutCollision.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayoutCollision.setTabGravity(TabLayout.GRAVITY_CENTER);
    }

    /**
     * Non-static inner class so getItem can read this fragment's id and listener. getItem builds a
     * new page fragment each time it runs, each given the current id; positions past 3 yield null.
     */
    public class ViewPageAdapterCollision extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        Context context;

        public ViewPageAdapterCollision(FragmentManager fm, int NumOfTabs, Context context) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    AccidentInfo accidentInfo = new AccidentInfo();
                    // Only the accident page receives the listener, so only it can call
                    // setTabListenerView.
                    accidentInfo.setVal(getCollisionId(),collisionTabListener);
                    return accidentInfo;
                case 1:
                    OtherDriverInfo otherDriverInfo = new OtherDriverInfo();
                    otherDriverInfo.setVal(getCollisionId());
                    return otherDriverInfo;
                case 2:
                    PoliceInfo policeInfo = new PoliceInfo();
                    policeInfo.setVal(getCollisionId());
                    return policeInfo;
                case 3:
                    AdditionalInfo additionalInfo = new AdditionalInfo();
                    additionalInfo.setVal(collisionId);
                    return additionalInfo;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }


}
