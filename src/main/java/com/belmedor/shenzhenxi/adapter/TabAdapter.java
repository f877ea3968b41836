/*
 * Serves the given fragments in list order as ViewPager pages, with titles taken from the array at
 * the same index.
 */
package com.belmedor.shenzhenxi.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the main tabs; each page's title is its tab text.
 */
public class TabAdapter extends FragmentPagerAdapter {
    private final String[] mTitles;
    private final ArrayList<Fragment> mFragments;

    /**
     * titles must have an entry for every fragment index; the context argument is not stored.
     */
    public TabAdapter(Context context, FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments, so any page index past the end of titles would
        // throw in getPageTitle.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
