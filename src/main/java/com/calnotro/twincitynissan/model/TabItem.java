/*
 * Bundles a Fragment with its tab title and a count, all set in the constructor and read through
 * getters; there are no setters.
 */
package com.calnotro.twincitynissan.model;

import androidx.fragment.app.Fragment;

public class TabItem {

    Fragment fragment;
    String title;
    long count;

    public TabItem(Fragment fragment, String title, long count) {
        this.fragment = fragment;
        this.title = title;
        this.count = count;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

    public long getCount() {
        return count;
    }

}
