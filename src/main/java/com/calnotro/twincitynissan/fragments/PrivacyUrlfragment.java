/*
 * Shows a web page inside a single-tab pager under the shared activity toolbar. onCreateView
 * inflates the layout, sets the activity title and calls initView. initView wires the toolbar back
 * button, adds one tab and gives the pager an adapter whose pages are SocialWebLoadView fragments
 * loading a fixed address. The adapter stores each page it builds in loadWebViewFragment. The back
 * button reads that field to step back through web history before it leaves the screen.
 */
package com.calnotro.twincitynissan.fragments;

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
import com.calnotro.twincitynissan.fragments.newsfragments.SocialWebLoadView;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.views.TabLayoutView;

public class PrivacyUrlfragment extends Fragment {
	private View rootView;
	private Context mContext;
	private Activity activity;
	Toolbar toolbar;
	ImageButton back;
	TextView title;
	/**
	 * Set by the adapter each time it builds a page, so it holds the most recently created web
	 * fragment; it is null until the pager asks for its first page.
	 */
	private SocialWebLoadView loadWebViewFragment;
	String Title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mitshubishiwebview, container,false);
		activity = getActivity();
		mContext = activity.getApplicationContext();
		Title= getResources().getString(R.string.news);
		getActivity().setTitle(Title);
		initView();

		return rootView;
	}

	// initialize
	private void initView() {
		// The toolbar and header belong to the hosting activity, not to this fragment's layout, so
		// they are looked up through getActivity().
		toolbar=(Toolbar)getActivity().findViewById(R.id.toolbar);
		back=(ImageButton)toolbar.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Back first walks the page's own web history. Only when that fragment is absent,
				// hidden or at its first page does it pop this screen off the activity's back
				// stack.
				if (loadWebViewFragment != null && loadWebViewFragment.isVisible() && loadWebViewFragment.getWebview().canGoBack()) {
					loadWebViewFragment.getWebview().goBack();
				} else if(getActivity() != null) {
					getActivity().getSupportFragmentManager().popBackStackImmediate();
				}
			}
		});
		title = (TextView)getActivity().findViewById(R.id.headerText);
		TabLayoutView tabLayout = (TabLayoutView) rootView.findViewById(R.id.tabs);
		// Only one tab is added, so getTabCount() is 1 and the pager below holds a single page.
		TabLayoutView.Tab newsTab = tabLayout.newTab().setText(getResources().getString(R.string.news));
		tabLayout.addTab(newsTab);
		final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// A limit equal to the tab count keeps that many neighbouring pages alive, so a loaded
		// page is not destroyed and rebuilt when the user swipes.
		viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
		// The child fragment manager ties the page fragments to this fragment's lifecycle rather
		// than the activity's.
		Mitshubishiadapter adapter = new Mitshubishiadapter(getChildFragmentManager(), tabLayout.getTabCount(), mContext);
		viewPager.setAdapter(adapter);
		// Pager swipes update the selected tab, and the tab listener below does the reverse, so
		// the two stay in step.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The header text and the analytics screen event change only when the tab label
				// matches News, ignoring case. The pager then moves to the tab's position either
				// way.
				if(tab.getText().toString().equalsIgnoreCase("News")){
					title.setText("News");
					DealershipApplication.firebaseAnalytics(activity, "News Detail Screen");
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

	public class Mitshubishiadapter extends FragmentStatePagerAdapter {
		Context context;
		int numOfTabs;

		public Mitshubishiadapter(FragmentManager fm, int numOfTabs, Context context) {
			super(fm);
			this.numOfTabs = numOfTabs;
			this.context = context;
		}

		@Override
		public Fragment getItem(int position) {

			// Positions 0 and 1 each build a fresh web fragment; any other position returns null.
			switch (position) {
				case 0:
					return loadNewsWebView("https://www.dealer.example/privacy.htm");
				case 1:
					return loadNewsWebView("\nhttps://www.dealer.example/privacy.htm");

				default:
					return null;
			}
		}

		@Override
		public int getCount() {
			return numOfTabs;
		}
		/**
		 * Builds the page fragment, gives it its URL and records it in the outer field so the back
		 * button acts on it.
		 */
		private Fragment loadNewsWebView(String url) {
			loadWebViewFragment = new SocialWebLoadView();
			loadWebViewFragment.webURL(url);
			return loadWebViewFragment;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		FragmentManager fragmentManager = getFragmentManager();
		if(fragmentManager != null) {
			// Only logs the name of the top back-stack entry; nothing is read when the stack is
			// empty.
			if (fragmentManager.getBackStackEntryCount() >= 1) {
				FragmentManager.BackStackEntry backStackEntry = fragmentManager
						.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1);
				String name = backStackEntry.getName();
				Log.i("TOP ON BACK STACK", name);
			}
		}
	}

}
