/*
 * Contacts screen with two pager tabs: recent contacts and the full teacher list. It is a
 * MyActivity, so websocket broadcasts arrive in getMessage. getMessage parses each one as JSON and
 * passes "fromMsg" commands to the recent contacts fragment so its list can update. On creation it
 * posts an EventCenter event with the value 9 on the default EventBus.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.MyActivity;
import cn.alvarel.android.R;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.fragment.FragmentALLContacts;
import cn.alvarel.android.fragment.RecentContactFragment;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.V2_WithOutScrollViewPager;

import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class CommuncationActivity extends MyActivity implements View.OnClickListener {
	private static final String TAG = "CommuncationActivity";
	private Intent serviceIntent;
	@InjectView(R.id.indicator)
	TabPageIndicator indicator;
	@InjectView(R.id.viewpager)
	V2_WithOutScrollViewPager viewpager;
	@InjectView(R.id.topbar_left)
	ImageView mBack;
	@InjectView(R.id.topbar_title)
	TextView titleText;
	/**
	 * The titles array sets the page count; fragments must hold one entry per title in the same
	 * order, or getItem will index past the list.
	 */
	private String[] titles = { "最近联系人", "教师列表" };
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private boolean isFirstLoadSuccess;
	
	public boolean isFirstLoadSuccess() {
		return isFirstLoadSuccess;
	}
	private RecentContactFragment recentContactFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communcation);
		
		// This is posted once per creation, before the pager is built.
		EventBus.getDefault().post(new EventCenter<Integer>(9));
		
		// The indicator is hidden here and shown again at the end of initviews, after it has been
		// bound to the pager.
		indicator.setVisibility(View.GONE);
		
		initviews();
		
	}
	
	void initviews() {
		titleText.setText("联系老师");
		// This fragment is kept in a field because getMessage forwards chat messages to it.
		recentContactFragment = RecentContactFragment.getInstace();
		fragments.add(recentContactFragment);
		fragments.add(FragmentALLContacts.getInstance());

		viewpager.setVisibility(View.VISIBLE);
		viewpager.setAdapter(new MViewpagetAdapter(getSupportFragmentManager()));
		// With a limit equal to the page count (2), both pages stay alive while the user swipes
		// between them.
		viewpager.setOffscreenPageLimit(titles.length);
		indicator.setVisibility(View.VISIBLE);
		indicator.setViewPager(viewpager);
		mBack.setClickable(true);
		mBack.setOnClickListener(this);
		mBack.setVisibility(View.VISIBLE);
	}

	private class MViewpagetAdapter extends FragmentPagerAdapter {

		public MViewpagetAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Pages are served from the prebuilt list, so each position always gets the same
			// fragment instance.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	@Override
	public void onClick(View v) {
		// Only the top bar back arrow is handled; clicks from other views fall through with no
		// effect.
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		}
	}
	
	@Override
	public void getMessage(String msg) {
		Utils.log(TAG, "msg = " + msg);
		try {
			String cmd = new JSONObject(msg).optString("cmd");
			// A "login" command is recognised but does nothing; any other command is ignored.
			if ("login".equals(cmd)) {
			} else if ("fromMsg".equals(cmd)) {
				recentContactFragment.changeUI(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
