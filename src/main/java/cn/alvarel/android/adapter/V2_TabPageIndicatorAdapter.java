/*
 * Hands ViewPager the fragments from a list and their tab labels from a parallel array, both kept
 * by reference.
 */
package cn.alvarel.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.alvarel.android.fragment.BaseRoboFragment;

import java.util.List;

/**
 * Pager of the given fragments; titles[i] is the TabPageIndicator label of fragment i.
 */
public class V2_TabPageIndicatorAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private List<BaseRoboFragment> fragments;

    public V2_TabPageIndicatorAdapter(FragmentManager fm, String[] titles, List<BaseRoboFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * The count comes from fragments, so titles must have at least as many entries, or
     * getPageTitle throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getCount() {
        return fragments.size();
    }
}
