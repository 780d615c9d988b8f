/*
 * Shows one tab per course of the logged-in user, each tab holding a fragment built from that
 * course's id and teacher name. onCreate reads the course list from the application, drops the
 * first entry when it is the all-subjects item, and builds the fragments in the same order.
 * setViewPagerAdapter then wires a pager and tab indicator to an adapter that reads both lists by
 * shared index.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.BaseRoboFragment;
import cn.alvarel.android.fragment.V2_MyClassFragment;
import cn.alvarel.android.model.Course;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class V2_MyClassActivity extends BaseRoboFragmentActivity {
	private ArrayList<BaseRoboFragment> fragmentlist;
	@InjectView(R.id.topbar_left)
	ImageView topLeft;
	@InjectView(R.id.topbar_title)
	TextView topTitle;
	private List<Course> TITLE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_myclass_activity);
		topTitle.setText("\u6211\u7684\u8bfe\u5802");
		topLeft.setVisibility(View.VISIBLE);
		topLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// TITLE must hold at least one course, because get(0) below throws on an empty list.
		TITLE = K12Application.getInstance().getCourseList();
		// drop the leading all-subjects entry
		if (TITLE.get(0).getCourseName().equals("\u5168\u79d1")) {
			TITLE.remove(0);
		}
		fragmentlist = new ArrayList<BaseRoboFragment>();
		// Index i of fragmentlist matches index i of TITLE, which getItem and getPageTitle rely
		// on.
		for (int i = 0; i < TITLE.size(); i++) {
			fragmentlist.add(V2_MyClassFragment.getInstance(
					TITLE.get(i).getCourseId(), TITLE.get(i).getTeacherName()));
		}
		setViewPagerAdapter();

	}

	private ViewPager pager;

	public void setViewPagerAdapter() {
		pager = (ViewPager) findViewById(R.id.myClass_viewpager);
		// Setting the offscreen limit to the page count keeps every course fragment alive once
		// created, instead of recreating distant tabs.
		pager.setOffscreenPageLimit(fragmentlist.size());
		pager.setAdapter(new TabPageIndicatorAdapter(
				getSupportFragmentManager()));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.myClass_indicator);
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
			return TITLE.get(position).getCourseName();
		}

		@Override
		public int getCount() {
			// Counting TITLE gives the same number as fragmentlist, since one fragment is created
			// for each remaining course.
			return TITLE.size();
		}
	}

}
