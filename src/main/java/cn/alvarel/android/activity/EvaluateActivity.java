/*
 * Shows evaluation details for one task as swipeable tabs, one EvaluateFragment per evaluation
 * kind named in the type extra. onCreate builds parallel lists of fragments and tab titles, then
 * setViewPagerAdapter binds them to a ViewPager and a TabPageIndicator.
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

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.BaseRoboFragment;
import cn.alvarel.android.fragment.EvaluateFragment;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class EvaluateActivity extends BaseRoboFragmentActivity{
	@InjectView(R.id.topbar_title)
	TextView topTitle;
	@InjectView(R.id.topbar_left)
	ImageView topLeft;
	private String task_id;
	private String type;
	private ViewPager pager;
	private ArrayList<BaseRoboFragment> fragmentlist;
	private ArrayList<String> titles=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		topTitle.setText("评价详情");
		topLeft.setVisibility(View.VISIBLE);
		topLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both extras come from the caller; type must be present, because its length is read
		// below.
		task_id=getIntent().getStringExtra("task_id");
		type=getIntent().getStringExtra("type");
		
		fragmentlist=new ArrayList<BaseRoboFragment>();
		// A type of exactly "T" gives one tab with code "3". Anything else is scanned for P, M and
		// S, adding codes "0", "1" and "2" in that order; for example "SP" yields tabs 0 then 2,
		// and "TP" gets only the P tab.
		if (type.length()==1&&type.contains("T")) {
			fragmentlist.add(EvaluateFragment.newInstance(task_id,"3"));
			titles.add("师评");
		}else {
			if (type.contains("P")) {
				fragmentlist.add(EvaluateFragment.newInstance(task_id,"0"));
				titles.add("家评");
			}
			if (type.contains("M")) {
				fragmentlist.add(EvaluateFragment.newInstance(task_id,"1"));
				titles.add("自评");
			}
			if (type.contains("S")) {
				fragmentlist.add(EvaluateFragment.newInstance(task_id,"2"));
				titles.add("互评");
			}
		}
		
		setViewPagerAdapter();
	}
	public void setViewPagerAdapter(){
		pager=(ViewPager)findViewById(R.id.evaluate_viewpager);
		
		// The limit equals the tab count, so every fragment stays alive while switching tabs.
		pager.setOffscreenPageLimit(fragmentlist.size());
		pager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
		
		TabPageIndicator indicator=(TabPageIndicator)findViewById(R.id.evaluate_indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * Reads fragmentlist and titles by the same index; they are always appended in pairs, so the
	 * count taken from titles matches the number of fragments.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter{

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentlist.get(position);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
		@Override
		public int getCount() {
			return titles.size();
		}
		
	}
}
