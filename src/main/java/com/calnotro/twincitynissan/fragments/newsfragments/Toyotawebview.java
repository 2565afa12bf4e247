/*
 * Uses the same tab-and-pager arrangement as NewsTabview, but with a single text tab labelled with
 * the news string resource. Its page is a SocialWebLoadView for a fixed news address, created by
 * the inner Toyotaadapter. Unlike NewsTabview, the toolbar back button first steps back through
 * the page's WebView history and pops the fragment back stack only when there is none. The
 * adapter's page count comes from the tab count set in initView, which is one.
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

public class Toyotawebview extends Fragment{
    private View rootView;
    private Context mContext;
    String Title;
    Toolbar toolbar;
    ImageButton back;
    private Activity activity;
    /**
     * Set by the adapter when it creates a page; with one tab it is the only page, and it stays
     * null until the pager asks for it.
     */
    private SocialWebLoadView loadWebViewFragment;
    TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.toyotawebview, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        Title = getResources().getString(R.string.news);
        getActivity().setTitle(Title);
        initView();
        return rootView;
    }

    private void initView() {

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fragment.isVisible requires the page to be added, not hidden and showing its
                // view. Together with canGoBack, this ensures the WebView can go back before the
                // back stack is left alone.
                if (loadWebViewFragment != null && loadWebViewFragment.isVisible() && loadWebViewFragment.getWebview().canGoBack()) {
                    loadWebViewFragment.getWebview().goBack();
                } else {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                }
            }
        });

        // headerText and the toolbar come from the hosting activity's layout, so the activity must
        // already contain them.
        title = getActivity().findViewById(R.id.headerText);
        final TabLayoutView tabLayout = (TabLayoutView) rootView.findViewById(R.id.tabs);
        TabLayout.Tab tab = tabLayout.newTab();
        // onTabSelected compares this text with "News" ignoring case, so the header and analytics
        // update only when the resource reads that way.
        tab.setText(getResources().getString(R.string.news));
        tabLayout.addTab(tab);

        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // With one tab the limit is 1.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        // A child fragment manager is used because the page is nested inside this fragment.
        Toyotaadapter adapter = new Toyotaadapter(getChildFragmentManager(),tabLayout.getTabCount(),mContext);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab.getText().toString().equalsIgnoreCase("News")) {
                    title.setText("News");
                    DealershipApplication.firebaseAnalytics(activity,"News Detail Screen");
                }
                // This moves the pager to the selected tab's position for any tab, whatever its
                // text.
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

    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentManager fm = getFragmentManager();
        // The name of the top back stack entry, at index count minus one, is logged only when at
        // least one entry exists.
        if ( fm != null &&  fm.getBackStackEntryCount() >= 1){
            Log.i("TOP ON BACK STACK" , fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1).getName());
        }
    }

    public class Toyotaadapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        Context context;

        public Toyotaadapter(FragmentManager fm, int NumOfTabs, Context context) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position returns a new page for its fixed address, and positions past 1 return
            // null. Only positions below the count given at construction are requested.
            switch (position) {
                case 0:
                    return loadNewsWebView("https://www.dealer-news.example/");
                case 1:
                    return  loadNewsWebView("https://www.dealer-site.example/incentives.htm");
                default:
                    return null;
            }
        }

        /**
         * Stores the new page in the outer fragment's field, which the back button reads.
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
