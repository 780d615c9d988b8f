/*
 * Supplies pages to a ViewPager from a fixed list of fragments, in list order.
 */
package cn.alvarel.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CoursePagerAdapter extends FragmentPagerAdapter{
	private List<Fragment> fragmentLists;
	public CoursePagerAdapter(FragmentManager fm,List<Fragment> fragmentLists) {
		super(fm);
		this.fragmentLists=fragmentLists;
	}

	@Override
	public Fragment getItem(int arg0) {
		// Returns null when the list is null or the index is past its end, instead of throwing.
		return fragmentLists!=null && fragmentLists.size()>arg0?fragmentLists.get(arg0):null;
	}

	@Override
	public int getCount() {
		return fragmentLists.size();
	}
}
