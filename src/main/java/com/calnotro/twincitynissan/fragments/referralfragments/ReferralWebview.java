/*
 * Shows one page inside a ViewPager, a web view fragment loaded with a fixed URL, under a tab
 * strip that is kept hidden. onCreateView inflates the layout, sets the activity title and calls
 * initView, which wires the activity toolbar's back button and then calls addTabLayouts to build
 * the tabs and the pager adapter. The back handler and the adapter share loadWebViewFragment: the
 * adapter fills it when it builds page 0, and the back handler uses it to step back through web
 * history before it pops the fragment back stack.
 */
package com.calnotro.twincitynissan.fragments.referralfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.fragments.newsfragments.SocialWebLoadView;
import com.calnotro.twincitynissan.fragments.servicefragments.AppointmentFragment;
import com.calnotro.twincitynissan.fragments.servicefragments.FeedbackFragment;
import com.calnotro.twincitynissan.views.TabLayoutView;

public class ReferralWebview extends Fragment {

    private View rootView;
    Activity activity;
    Context mContext;
    TextView title;
    Toolbar toolbar;
    ImageButton back;
    /**
     * Set only by the adapter when it creates page 0, so it stays null until the pager has built
     * that page; the back handler checks for this null.
     */
    private SocialWebLoadView loadWebViewFragment;

    public static ReferralWebview createInstance() {
        ReferralWebview referralWebview = new ReferralWebview();
        return referralWebview;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_service, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        getActivity().setTitle(getResources().getString(R.string.service));
        initView();
        return rootView;
    }

    private void initView() {
        // The toolbar and header text belong to the activity's layout, not this fragment's view.
        // If the activity has no toolbar, the lookup yields null and the next line throws.
        toolbar = getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back walks the web view's own history first, while that page is showing and has
                // somewhere to go back to. For example, after following two links, two taps return
                // through the pages and a third pops this fragment.
                if (loadWebViewFragment != null && loadWebViewFragment.isVisible() && loadWebViewFragment.getWebview().canGoBack()) {
                    loadWebViewFragment.getWebview().goBack();
                } else {
                    // The listener can fire after the fragment has left its activity, when
                    // getActivity returns null.
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                }
            }
        });

        title = getActivity().findViewById(R.id.headerText);
        addTabLayouts();
    }

    private void addTabLayouts() {
        // tab layout and  elements gets initialize
        TabLayoutView tabLayout = rootView.findViewById(R.id.tabs);
        // With the strip hidden the user sees only the page, but the tab count still sets how many
        // pages the adapter offers.
        tabLayout.setVisibility(View.GONE);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_online_booking)));
        final ViewPager viewPagerServices = rootView.findViewById(R.id.viewpager);
        viewPagerServices.setOffscreenPageLimit(tabLayout.getTabCount());
        // One tab means a count of 1, so getItem is only asked for position 0. Cases 1 and 2 are
        // reached only if more tabs are added.
        final ViewPageAdapter pageAdapter = new ViewPageAdapter(getChildFragmentManager(), tabLayout.getTabCount(), mContext);
        viewPagerServices.setAdapter(pageAdapter);
        // Keeps the selected tab in step when the user swipes between pages.
        viewPagerServices.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The header is chosen by comparing the tab text with string resources, ignoring
                // case. The online-booking tab leaves the title as it was.
                if (tab.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tab_appintment))) {
                    title.setText("Request Appointment");
                } else if (tab.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tab_feedback))) {
                    title.setText("Feedback");
                } else if (tab.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tab_online_booking))) {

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

    /**
     * An inner class, not a static one, so that it can assign the enclosing fragment's
     * loadWebViewFragment field.
     */
    public class ViewPageAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        Context context;

        public ViewPageAdapter(FragmentManager fm, int NumOfTabs, Context mcon) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.context = mcon;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return loadNewsWebView("https://www.dealership.example/");
                case 1:
                    return new AppointmentFragment();
                case 2:
                    return new FeedbackFragment();
                default:
                    return null;
            }
        }

        private Fragment loadNewsWebView(String url) {
            // Each call replaces the field, so the back handler acts on the most recently created
            // web page fragment.
            loadWebViewFragment = new SocialWebLoadView();
            loadWebViewFragment.webURL(url);
            return loadWebViewFragment;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the name of the top back stack entry whenever this fragment resumes.
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            int backStackEntryCount = manager.getBackStackEntryCount();
            if (backStackEntryCount >= 1) {
                String name = manager.getBackStackEntryAt(backStackEntryCount - 1).getName();
                Log.i("TOP ON BACK STACK", name);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
