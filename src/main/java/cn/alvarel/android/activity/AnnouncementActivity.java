/*
 * Hosts the announcement list fragment in the container and clears the shared Bimp state when the
 * screen is destroyed.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.AnnouncementListFragment;
import cn.alvarel.android.model.Bimp;

public class AnnouncementActivity extends BaseRoboFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.announcement_layout);
	
		AnnouncementListFragment annList = new AnnouncementListFragment();
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(0, 0,
			            R.anim.push_right_in, R.anim.push_right_out)
				.replace(R.id.container, annList, "AnnoucementList").commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bimp.clearBimp();
	}
}
