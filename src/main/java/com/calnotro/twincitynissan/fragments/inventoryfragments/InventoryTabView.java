/*
 * Shows vehicle search results on three pager pages, All, Used and New, each an InventoryAllTab
 * built from a database query. onCreateView reads the search filters from the fragment arguments
 * into fields. initView then builds the tab strip with custom header views and attaches
 * ViewPageAdapterInventoryTab. When the pager asks for a page, the adapter runs that tab's query
 * and stores the result in the matching list field. It then calls setTabTitle, so every header
 * shows the current size of each list.
 */
package com.calnotro.twincitynissan.fragments.inventoryfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.dao.Inventory_dao;
import com.calnotro.twincitynissan.database.DatabaseManager;
import com.calnotro.twincitynissan.database.IDatabaseFavoriteManager;
import com.calnotro.twincitynissan.database.IDatabaseInventoryManager;
import com.calnotro.twincitynissan.listener.HeaderTabText;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.views.TabLayoutView;

import java.util.List;

public class InventoryTabView extends Fragment {

    View rootView;
    HeaderTabText tabChangeListener;
    List<Inventory_dao> allInventoryList;
    List<Inventory_dao> newInventoryList;
    List<Inventory_dao> usedInventoryList;
    IDatabaseInventoryManager databaseInventoryManager;
    IDatabaseFavoriteManager databaseFavoriteManager;
    private TextView tvAllHeaderTextview, tvUsedHeaderTextview, tvNewHeaderTextview, tvAllcountTextview, newcountTextview, tvUsedcountTextview, tvFavouritecountTextview;
    private View allView, usedVeiw, newView, favouriteView;
    /**
     * Search filters copied from the arguments in onCreateView; the adapter reads them again each
     * time it builds a page.
     */
    private String StockNo, location, make, model, year, minPrice, maxPrice;
    private Context mContext;
    private Activity activity;
    String[] stockArray;
    String stockNumber;

    public static InventoryTabView createInstance() {
        InventoryTabView fragment = new InventoryTabView();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain the R.id.tabs TabLayoutView and the R.id.viewpager that initView
        // looks up inside rootView.
        rootView = inflater.inflate(R.layout.inventory_tab, container, false);
        activity = getActivity();
        mContext = activity.getApplicationContext();
        databaseInventoryManager = DatabaseManager.getInstance(mContext);
        databaseFavoriteManager = DatabaseManager.getInstance(mContext);
        getActivity().setTitle(getResources().getString(R.string.inventory_result));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The stock number is upper-cased before being used with getInventoryById. It stays
            // null when the argument is absent, and the pages then run filter queries instead of
            // stock lookups.
            StockNo = bundle.getString("StockNo") == null ? null : bundle.getString("StockNo").toUpperCase();
            location = bundle.getString("location");
            // A missing location falls back to "All locations", the value the page builders
            // compare against.
            if (location == null)
                location = "All locations";
            make = bundle.getString("make");
            // The model is read from the "smodel" key, not "model".
            model = bundle.getString("smodel");
            year = bundle.getString("year");
            // Prices stay strings here; the page builders parse them with Long.parseLong. When no
            // stock number is given, both must be numeric strings, or a NumberFormatException is
            // thrown while a page is being built.
            minPrice = bundle.getString("minPrice");
            maxPrice = bundle.getString("maxPrice");
        }

        DealershipApplication.firebaseAnalytics(activity, "Inventory List Screen");
        // initView finds the tabs and the pager inside rootView, so it runs after the inflate
        // above.
        initView();
        return rootView;
    }

    private void initView() {
        // Each tab gets its own inflated copy of custom_tab_view, holding a title and a count
        // TextView. No parent is given because TabLayout attaches the view when setCustomView is
        // called.
        allView = getActivity().getLayoutInflater().inflate(R.layout.custom_tab_view, null);
        usedVeiw = getActivity().getLayoutInflater().inflate(R.layout.custom_tab_view, null);
        newView = getActivity().getLayoutInflater().inflate(R.layout.custom_tab_view, null);

        tvAllHeaderTextview = (TextView) allView.findViewById(R.id.tab_text);
        tvAllcountTextview = (TextView) allView.findViewById(R.id.tab_count);

        tvNewHeaderTextview = (TextView) newView.findViewById(R.id.tab_text);
        newcountTextview = (TextView) newView.findViewById(R.id.tab_count);

        tvUsedHeaderTextview = (TextView) usedVeiw.findViewById(R.id.tab_text);
        tvUsedcountTextview = (TextView) usedVeiw.findViewById(R.id.tab_count);

        final TabLayoutView tabs = rootView.findViewById(R.id.tabs);
        final ViewPager viewPagerInventoryTab = rootView.findViewById(R.id.viewpager);

        // Tabs are added in the order All, Used, New, matching getItem positions 0, 1 and 2.
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.all)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.used)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.new_txt)));

        // A limit of 3 covers all three pages, so the pager builds and keeps each page. That runs
        // every tab's query and fills every header count without the user opening the tab.
        viewPagerInventoryTab.setOffscreenPageLimit(3);
        final TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabs);
        // The tab count is read after the three addTab calls, so the adapter reports 3 pages. Its
        // constructor runs setTabTitle, which needs the header TextViews looked up above.
        viewPagerInventoryTab.setAdapter(new ViewPageAdapterInventoryTab(getChildFragmentManager(), tabs.getTabCount(), mContext));
        viewPagerInventoryTab.addOnPageChangeListener(tabLayoutOnPageChangeListener);

        // The custom views replace the plain text labels set in addTab; the getTabAt indexes
        // follow the addTab order.
        tabs.getTabAt(0).setCustomView(allView);
        tabs.getTabAt(1).setCustomView(usedVeiw);
        tabs.getTabAt(2).setCustomView(newView);

        // Tab clicks move the pager here, while the page-change listener added above moves the tab
        // selection on swipes, keeping both in step.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerInventoryTab.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("", "on tab unselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("", "on tab re selected");
            }
        });
    }

    /**
     * This is an inner, non-static class, so it reads the outer fragment's filters and writes its
     * list fields directly.
     */
    public class ViewPageAdapterInventoryTab extends FragmentStatePagerAdapter {
        int mNumOfTabs;
        Context context;

        public ViewPageAdapterInventoryTab(FragmentManager fm, int NumOfTabs, Context context) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.context = context;
            setTabTitle();
        }

        /**
         * Rewrites all three headers from the list fields. A list that is still null shows " (0)
         * "; otherwise the size is shown, so 12 results give " (12) ".
         */
        private void setTabTitle() {
            if (allInventoryList != null) {
                tvAllHeaderTextview.setText("All");
                tvAllcountTextview.setText(" (" + allInventoryList.size() + ") ");
            } else {
                tvAllHeaderTextview.setText("All");
                tvAllcountTextview.setText(" (0) ");
            }
            if (usedInventoryList != null) {
                tvUsedHeaderTextview.setText("Used");
                tvUsedcountTextview.setText(" (" + usedInventoryList.size() + ") ");
            } else {
                tvUsedHeaderTextview.setText("Used");
                tvUsedcountTextview.setText(" (0) ");
            }
            if (newInventoryList != null) {
                tvNewHeaderTextview.setText("New");
                newcountTextview.setText(" (" + newInventoryList.size() + ") ");
            } else {
                tvNewHeaderTextview.setText("New");
                newcountTextview.setText(" (0) ");
            }
        }

        /**
         * Positions follow the tab order; any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return callInventoryAllTab();
                case 1:
                    return callInventoryUsedTab();
                case 2:
                    return callInventoryNewTab();
                default:
                    return null;
            }
        }

        /**
         * With a stock number, the All page lists the records having that number. Without one,
         * both branches below call getCustomInventory with the filters and stock type "All". For
         * example, location "All locations", minPrice "0" and maxPrice "50000" lead to
         * getCustomInventory("All locations", make, model, year, "All", 0, 50000).
         */
        private Fragment callInventoryAllTab() {
            InventoryAllTab inventoryTab = new InventoryAllTab();
            if (StockNo != null) {
                allInventoryList = databaseInventoryManager.getInventoryById(StockNo);
            } else {
                if (!location.equalsIgnoreCase("All locations")) {
                    if (location.equalsIgnoreCase("All locations")) {
                        allInventoryList = databaseInventoryManager.listInventory();
                    } else {
                        allInventoryList = databaseInventoryManager.getCustomInventory(location, make, model, year, "All", Long.parseLong(minPrice), Long.parseLong(maxPrice));
                    }
                } else {
                    allInventoryList = databaseInventoryManager.getCustomInventory(location, make, model, year, "All", Long.parseLong(minPrice), Long.parseLong(maxPrice));
                }
            }
            // Refreshes all three headers, not just this tab's, so each count matches the lists
            // built so far.
            setTabTitle();
            // tabChangeListener is passed with whatever value the field holds when the page is
            // built.
            return inventoryTab.createInstance(allInventoryList, tabChangeListener);
        }

        private Fragment callInventoryUsedTab() {
            InventoryAllTab inventoryTab = new InventoryAllTab();
            // With a stock number, the Used tab shows that record only if its stock type is
            // exactly "Used", compared case-sensitively. Otherwise it looks up
            // HARD_CODED_NIL_INVENTORY_ID, as it does when no record has that stock number.
            if (StockNo != null) {
                // This first lookup is only used to read the stock type; on a match, the list
                // shown comes from a second lookup with the same stock number.
                List<Inventory_dao> stockMatches = databaseInventoryManager.getInventoryById(StockNo);
                if (!stockMatches.isEmpty() && stockMatches.get(0).getStockType().equals("Used")) {
                    usedInventoryList = databaseInventoryManager.getInventoryById(StockNo);
                } else {
                    usedInventoryList = databaseInventoryManager.getInventoryById("HARD_CODED_NIL_INVENTORY_ID");
                }
            } else {
                if (!location.equalsIgnoreCase("All locations")) {
                    if (location.equalsIgnoreCase("All locations")) {
                        usedInventoryList = databaseInventoryManager.getInventoryInfo("Used");
                    } else {
                        usedInventoryList = databaseInventoryManager.getCustomInventory(location, make, model, year, "Used", Long.parseLong(minPrice), Long.parseLong(maxPrice));
                    }
                } else {
                    usedInventoryList = databaseInventoryManager.getCustomInventory(location, make, model, year, "Used", Long.parseLong(minPrice), Long.parseLong(maxPrice));
                }
            }
            setTabTitle();
            return inventoryTab.createInstance(usedInventoryList, tabChangeListener);
        }

        private Fragment callInventoryNewTab() {
            InventoryAllTab inventoryTab = new InventoryAllTab();
            // Same rule as the Used tab, matching stock type "New".
            if (StockNo != null) {
                List<Inventory_dao> stockMatches = databaseInventoryManager.getInventoryById(StockNo);
                if (!stockMatches.isEmpty() && stockMatches.get(0).getStockType().equals("New")) {
                    newInventoryList = databaseInventoryManager.getInventoryById(StockNo);
                } else {
                    newInventoryList = databaseInventoryManager.getInventoryById("HARD_CODED_NIL_INVENTORY_ID");
                }
            } else {
                if (!location.equalsIgnoreCase("All locations")) {
                    if (location.equalsIgnoreCase("All locations")) {
                        newInventoryList = databaseInventoryManager.getInventoryInfo("New");
                    } else {
                        newInventoryList = databaseInventoryManager.getCustomInventory(location, make, model, year, "New", Long.parseLong(minPrice), Long.parseLong(maxPrice));
                    }
                } else {
                    newInventoryList = databaseInventoryManager.getCustomInventory(location, make, model, year, "New", Long.parseLong(minPrice), Long.parseLong(maxPrice));
                }
            }
            setTabTitle();
            return inventoryTab.createInstance(newInventoryList, tabChangeListener);
        }

        @Override
        public int getCount() {
            // Returns the tab count passed in, which is 3 from initView.
            return mNumOfTabs;
        }
    }
}
