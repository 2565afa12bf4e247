/*
 * Shows four social-media pages as tabs over a ViewPager, each page a SocialWebLoadView that the
 * inner SocialAdapter creates with a fixed address. onCreateView inflates the layout, sets the
 * activity title, runs initView and makes the activity's toolbar visible. initView wires the
 * toolbar back button to pop the back stack, adds four icon tabs and links tab and pager selection
 * in both directions. On each tab selection it also sets the header text and logs an analytics
 * screen name. The adapter's page count is taken from the tab count, so tabs and pages must be
 * added in step.
 */
package com.calnotro.twincitynissan.fragments.newsfragments;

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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.views.TabLayoutView;

public class NewsTabview extends Fragment {
    private View rootView;
    private Context mContext;
    String Title;
    Toolbar toolbar;
    ImageButton back;
    private Activity activity;
    /**
     * Each page the adapter creates overwrites this field, so it holds the most recently created
     * page, not necessarily the visible one.
     */
    private SocialWebLoadView loadWebViewFragment;
    TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collision_tab, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        Title = getResources().getString(R.string.news);
        getActivity().setTitle(Title);
        initView();
        toolbar.setVisibility(View.VISIBLE);
        return rootView;
    }

    private void initView() {

        // The toolbar, back button and headerText belong to the hosting activity's layout, not to
        // this fragment's, so the activity must already contain them when onCreateView runs.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards a click that arrives after the fragment has been detached from its
                // activity.
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
        title = getActivity().findViewById(R.id.headerText);

        final TabLayoutView tabLayout = (TabLayoutView) rootView.findViewById(R.id.tabs);
        // The tab order must match the cases in SocialAdapter.getItem and in onTabSelected, with
        // positions 0 to 3.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.fbicon), false);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.twittericon));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.instagramicon));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.youtubeicon));

        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The limit equals the tab count of 4, so once all pages are created none is destroyed
        // when swiped away, and each keeps its loaded page.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        // A child fragment manager is used because the pages are nested inside this fragment.
        SocialAdapter adapter = new SocialAdapter(getChildFragmentManager(), tabLayout.getTabCount(), mContext);
        viewPager.setAdapter(adapter);
        // Swiping the pager updates the tab strip, and onTabSelected moves the pager through
        // setCurrentItem, so selection flows both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Each position sets the header text and logs an analytics screen name. Any other
                // position would only move the pager.
                if (tab.getPosition() == 0) {
                    title.setText("Facebook");
                    DealershipApplication.firebaseAnalytics(activity,"Facebook Screen");

                } else if (tab.getPosition() == 1) {
                    title.setText("Twitter");
                    DealershipApplication.firebaseAnalytics(activity,"Twitter Screen");

                } else if (tab.getPosition() == 2) {
                    title.setText("Instagram");
                    DealershipApplication.firebaseAnalytics(activity,"Insta Screen");

                } else if (tab.getPosition() == 3) {
                    title.setText("Youtube");
                    DealershipApplication.firebaseAnalytics(activity,"Youtube Screen");

                }

                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("Tab", "Unselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("Tab", "ReSelected");
            }
        });
        // The first tab is added unselected, so selecting it here runs onTabSelected for it.
        tabLayout.getTabAt(0).select();

    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentManager fm =getFragmentManager() ;
        // The top entry sits at index count minus one; for example, with 3 entries the name at
        // index 2 is logged.
        if ( fm != null &&  fm.getBackStackEntryCount() >= 1){
            Log.i("TOP ON BACK STACK" , fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1).getName());
        }
    }

    /**
     * Pages are built on demand through getItem, and the page count is fixed at construction.
     */
    public class SocialAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        TextView title;
        Context context;

        public SocialAdapter(FragmentManager fm, int NumOfTabs, Context context) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call returns a new SocialWebLoadView for that position's address. Positions
            // outside 0 to 3 return null, so the count passed in must not exceed 4.
            switch (position) {
                case 0:
                    return loadNewsWebView("https://www.facebook.com/ExampleDealerPage/");
                case 1:
                    return loadNewsWebView("https://twitter.com/example_dealer");
                case 2:
                    return loadNewsWebView("https://www.instagram.com/exampledealer/");
                case 3:
                    return loadNewsWebView("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
                default:
                    return null;
            }
        }

        /**
         * Stores the new page in the outer fragment's field as well as returning it.
         */
        private Fragment loadNewsWebView(String url) {
            loadWebViewFragment = new SocialWebLoadView();
            loadWebViewFragment.webURL(url);
            return loadWebViewFragment;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
