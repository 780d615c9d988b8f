/*
 * Shows two fixed tabs for one class record identified by feedback_id, each backed by its own
 * fragment, in a ViewPager with a tab indicator. onCreate reads the id, builds the title list and
 * the fragment list in matching order, and then setViewPagerAdapter connects the pager, adapter
 * and indicator.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.BaseRoboFragment;
import cn.alvarel.android.fragment.V2_MyClass_Detail_Fragment;
import cn.alvarel.android.fragment.V2_MyclassDetailFragmentTwo;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class V2_MyclassDetailActivity extends BaseRoboFragmentActivity {
	private ArrayList<BaseRoboFragment> fragmentlist;
	private int feedback_id;
	private String Title[] = { "\u8bfe\u5802\u8bb0\u5f55", "\u7b54\u9898\u6b63\u786e\u7387" };
	private ArrayList<String> TITLE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_myclass_detail_activity);
		// The starting intent must carry extras; a missing feedback_id key yields 0 from
		// Bundle.getInt, and both fragments receive that value.
		feedback_id = getIntent().getExtras().getInt("feedback_id");
		// Copying the two-element array gives the adapter a list of size 2, matching the two
		// fragments added below.
		TITLE = new ArrayList<String>();
		for (int i = 0; i < Title.length; i++) {
			TITLE.add(Title[i]);
		}
		fragmentlist = new ArrayList<BaseRoboFragment>();
		// Order matters: fragment 0 pairs with Title[0] and fragment 1 with Title[1] through the
		// shared index in the adapter.
		fragmentlist.add(V2_MyClass_Detail_Fragment.getInstance(feedback_id));
		fragmentlist.add(V2_MyclassDetailFragmentTwo.getInstance(feedback_id));
		setViewPagerAdapter();
	}

	private ViewPager pager;

	public void setViewPagerAdapter() {
		pager = (ViewPager) findViewById(R.id.myclass_detail_viewpager);
		// With a limit equal to the page count (2), both fragments stay alive while the user
		// swipes between tabs.
		pager.setOffscreenPageLimit(fragmentlist.size());
		pager.setAdapter(new TabPageIndicatorAdapter(
				getSupportFragmentManager()));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.myclass_detail_indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentlist.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLE.get(position);
		}

		@Override
		public int getCount() {
			return TITLE.size();
		}
	}

}
