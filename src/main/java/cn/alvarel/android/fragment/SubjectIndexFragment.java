/*
 * Builds a tabbed pager of learning-ability pages, with one V2_LearnAbilityFragment per course
 * from K12Application. onCreateView fetches the course list and makes sure an all-subjects entry
 * with id 0 comes first. onActivityCreated then creates the page fragments in the same order, so
 * tab index i maps to both fragmentlist and TITLE. The pager and TabPageIndicator are looked up in
 * the host activity's layout, not in this fragment's view.
 */
package cn.alvarel.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.model.Course;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 学习能力列表界面
 * 
 */
public class SubjectIndexFragment extends BaseRoboFragment {
	private ViewPager pager;

	private List<Course> TITLE;

	private ArrayList<BaseRoboFragment> fragmentlist = null;

	private TabPageIndicatorAdapter adapter;
	@InjectView(R.id.topbar_title)
	TextView mTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(
				R.layout.v2_learn_ability_fragment_item, container, false);
		this.TITLE = K12Application.getInstance().getCourseList();
		// Inserts into the list returned by K12Application, so the all-subjects tab comes first
		// with course id 0; a list that already starts with it is left as it is.
		if (null != TITLE && (TITLE.isEmpty() || TITLE.get(0).getCourseId() != 0)) {
			TITLE.add(0, new Course(0, "全科"));
		}
		return contextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTitle.setText("学习能力");
		fragmentlist = new ArrayList<BaseRoboFragment>();
		// An empty list has already received the all-subjects entry in onCreateView, so this
		// branch is skipped only when the course list is null; an empty list yields a single tab.
		if (null != TITLE && TITLE.size() != 0) {

			for (int i = 0; i < TITLE.size(); i++) {

				V2_LearnAbilityFragment fragment = V2_LearnAbilityFragment
						.newInstance(TITLE.get(i).getCourseName(), TITLE.get(i)
								.getCourseId());
				fragmentlist.add(fragment);
			}

			// The child fragment manager makes the pages belong to this fragment rather than to
			// the activity.
			adapter = new TabPageIndicatorAdapter(getChildFragmentManager());

			pager = (ViewPager) getActivity().findViewById(R.id.pager);
			// One page on each side of the current one is kept alive; the state adapter releases
			// pages farther away and gets them again from fragmentlist.
			pager.setOffscreenPageLimit(1);
			pager.setAdapter(adapter);

			// 下标
			TabPageIndicator indicator = (TabPageIndicator) getActivity()
					.findViewById(R.id.indicator2);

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
		} else {
			toast("拉取课程列表失败");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentlist.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from TITLE, which has the same length and order as fragmentlist, so the
			// indexes line up.
			return TITLE.get(position).getCourseName();
		}

		@Override
		public int getCount() {
			return fragmentlist.size();
		}
	}

}
