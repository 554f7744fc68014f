/*
 * Serves pager pages from a list of fragments, one page per entry, in list order.
 */
package org.velrolia.sixkalmaapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class KalmaPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public KalmaPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes the caller's list directly, so an out-of-range position throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
