/*
 * Supplies the pages of a tabbed news screen, each a SocialWebLoadView fragment loading one fixed
 * social page. getItem maps positions 0 to 3 to those pages. The tab count passed to the
 * constructor sets how many positions the pager asks for through getCount.
 */
package com.calnotro.twincitynissan.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calnotro.twincitynissan.fragments.newsfragments.SocialWebLoadView;

public class ViewPageAdapter extends FragmentStatePagerAdapter {

    int numOfTabs;
    TextView title;
    Context context;

    public ViewPageAdapter(FragmentManager fm, int noOfTabs, Context context) {
        super(fm);
        this.numOfTabs = noOfTabs;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return loadNewsWebView("https://www.facebook.com/example.dealer");
            case 1:
                return loadNewsWebView("https://twitter.com/example_dealer?lang=en");
            case 2:
                return loadNewsWebView("https://www.instagram.com/exampledealer/");
            case 3:
                return loadNewsWebView("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
            default:
                return null;
        }
    }

    /**
     * The URL is handed to the fragment through webURL right after construction, before the pager
     * attaches it.
     */
    private Fragment loadNewsWebView(String url) {
        SocialWebLoadView socialWebView;
        socialWebView = new SocialWebLoadView();
        socialWebView.webURL(url);
        return socialWebView;
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
