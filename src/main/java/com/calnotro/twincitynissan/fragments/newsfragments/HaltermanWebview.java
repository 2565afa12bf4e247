/*
 * Shows a news web page inside a one-tab pager and routes the shared toolbar back button through
 * that page's web history. initView wires the activity's toolbar and header text, adds the single
 * tab and attaches HaltermansAdapter. The adapter's getItem creates a SocialWebLoadView and stores
 * it in loadWebViewFragment. The back click handler reads that same field, so it acts on the most
 * recently created page.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.views.TabLayoutView;

public class HaltermanWebview extends Fragment {
    Toolbar toolbar;
    TextView title;
    ImageButton back;
    String Title;
    private View rootView;
    private Activity activity;
    private Context mContext;

    /**
     * Set by the adapter each time it creates a page; it stays null until the pager builds one.
     */
    private SocialWebLoadView loadWebViewFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.htwebview, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();

        Title = getResources().getString(R.string.news);
        getActivity().setTitle(Title);
        initView();
        return rootView;
    }

    private void initView() {
        // The toolbar, back button and header text come from the hosting activity's layout, not
        // this fragment's. The activity must therefore provide R.id.toolbar containing R.id.back,
        // and R.id.headerText.
        toolbar =  getActivity().findViewById(R.id.toolbar);
        back = toolbar.findViewById(R.id.back);

        // This listener goes on the activity's shared back button and replaces any listener set
        // there before.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back inside the web page first. Only when no page is visible, or the page
                // has no history, does the click pop the fragment back stack.
                if (loadWebViewFragment != null && loadWebViewFragment.isVisible() && loadWebViewFragment.getWebview().canGoBack()) {
                    loadWebViewFragment.getWebview().goBack();
                } else {
                    if (getActivity() == null) {
                        return;
                    } else {
                        // popBackStackImmediate runs the pop synchronously instead of scheduling
                        // it.
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                }
            }
        });
        title=getActivity().findViewById(R.id.headerText);

        final TabLayoutView tabs = rootView.findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.news)));

        final ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        // The limit equals the tab count, 1 here.
        viewPager.setOffscreenPageLimit(tabs.getTabCount());

        final TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabs);
        viewPager.setAdapter(new HaltermansAdapter(getChildFragmentManager(), tabs.getTabCount(),mContext));
        viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text comes from R.string.news, so the header and analytics update only
                // when that string equals "News", ignoring case.
                if(tab.getText().toString().equalsIgnoreCase("News")){
                    title.setText("News");
                    DealershipApplication.firebaseAnalytics(activity,"News Detail Screen");
                }
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("Tab","Unselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("Tab","ReSelected");
            }
        });
    }

    public class HaltermansAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        Context context;

        public HaltermansAdapter(FragmentManager fm, int mNumOfTabs, Context applicationContext) {
            super(fm);
            this.mNumOfTabs = mNumOfTabs;
            this.context = applicationContext;
        }

        @Override
        public Fragment getItem(int i) {
            // getCount returns the tab count, 1, so the pager asks only for position 0.
            switch (i) {
                case 0:
                    return loadNewsWebView("http://www.dealer-site.example/");
                case 1:
                    return loadNewsWebView("http://www.dealer-site.example/");
                default:
                    return null;
            }
        }

        private Fragment loadNewsWebView(String url) {
            // Each call replaces the field with a fresh page, and webURL receives the address
            // before the page goes to the pager.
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
        // Logs the name of the top back-stack entry, and only when the stack holds at least one
        // entry.
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            if (manager.getBackStackEntryCount() >= 1)
                Log.i("TOP ON BACK STACK", manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName());
        }
    }
}
