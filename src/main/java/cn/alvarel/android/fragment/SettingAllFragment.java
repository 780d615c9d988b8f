/*
 * Shows the signed-in user's profile summary (avatar, name, grade and class, school) and sends
 * taps to other screens. onViewCreated wires the listeners first, then changeIcon loads the user
 * from K12Application into the user field before the labels read it. The personal, password and
 * system-settings rows share onClick, which opens SettingIndexActivity tagged with the tapped
 * row's id. Only the personal row waits for a result, and onActivityResult then redraws the
 * avatar. The avatar view shows either the remote image or a cached letter drawable.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.ImagePagerActivity;
import cn.alvarel.android.activity.SettingIndexActivity;
import cn.alvarel.android.activity.V2_MoreQualityActivity;
import cn.alvarel.android.activity.v2_duoyuanzhineng;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.CircleImageView;

import com.amulyakhare.textdrawable.TextDrawable;

import java.util.ArrayList;

import roboguice.inject.InjectView;

// 设置界面Fragment
public class SettingAllFragment extends BaseRoboFragment implements View.OnClickListener {

	@InjectView(R.id.setting_personal_layout)
	LinearLayout personalLayout; // 个人中心

	@InjectView(R.id.setting_passwd_layout)
	LinearLayout passwdLayout; // 修改密码

	@InjectView(R.id.setting_set_layout)
	LinearLayout setLayout; // 系统设置

	@InjectView(R.id.more_index_item_text)
	RelativeLayout tvZongHe; // 综合素质评价

	@InjectView(R.id.sliding_headview)
	CircleImageView headView; // 个人中心头像

	@InjectView(R.id.sliding_name)
	TextView userName; // 用户名

	@InjectView(R.id.sliding_class)
	TextView mClass;
	@InjectView(R.id.sliding_school)
	TextView school;

	@InjectView(R.id.more_index_item_duoyuan)
	RelativeLayout tvDuoyuan;

	public PersonOnActionSheetListener callback_photo;

	private TextDrawable drawable;
	private User user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_setting_all, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initOnclick();
		changeIcon();

		// Runs after changeIcon because user is only assigned there, and before that call the
		// field is null.
		userName.setText(user.getName());
		// Grade and class names are joined with no separator, so "Grade 3" and "Class 2" give
		// "Grade 3Class 2".
		mClass.setText(user.getGradeName() + user.getClassName());
		School mSc = K12Application.getInstance().getSchool();
		school.setText(mSc.getSchoolName());

	}

	private void initOnclick() {
		personalLayout.setOnClickListener(this);
		passwdLayout.setOnClickListener(this);
		setLayout.setOnClickListener(this);
		tvZongHe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), V2_MoreQualityActivity.class);
				startActivity(intent);
			}
		});
		tvDuoyuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), v2_duoyuanzhineng.class);
				startActivity(intent);
				// Unlike the comprehensive-evaluation row, this launch slides the new screen in
				// from the right.
				getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no avatar there is nothing to enlarge, so the tap does nothing; otherwise
				// the viewer gets a one-item list opened at index 0.
				if (!TextUtils.isEmpty(user.getAvatar())) {
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(0, Utils.judgeImageUrl(user.getAvatar()));
					imageBrower(0, urls);
				}
			}
		});
	}

	/**
	 * 浏览大图
	 * 
	 * @param position
	 * @param urls
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		// position must be a valid index into urls; the only caller passes 0 with a single URL.
		Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		intent.putExtra("image_index", position);
		intent.putStringArrayListExtra("image_urls", urls);
		intent.putExtra("image_way", "internet");
		startActivity(intent);
	}

	public void changeIcon() {
		int textColor = 0;
		// The user is reloaded on each call, so a profile changed on the personal screen is picked
		// up when this runs again.
		user = K12Application.getInstance().getUser_2();
		if (TextUtils.isEmpty(user.getAvatar())) {
			// The letter drawable is built once and reused on later calls; sex 0 picks the woman
			// text color and any other value picks the man color.
			if (drawable == null) {
				if (user.getSex() == 0) {
					textColor = getResources().getColor(R.color.text_drawable_woman);
				} else {
					textColor = getResources().getColor(R.color.text_drawable_man);
				}
				drawable = TextDrawable.builder().beginConfig()
						.width((int) getResources().getDimension(R.dimen.home_head_photo))
						.height((int) getResources().getDimension(R.dimen.home_head_photo))
						.fontSize((int) getResources().getDimension(R.dimen.text_drawable_size)).bold()
						.toUpperCase().textColor(textColor).endConfig()
						.buildRound(user.getName().substring(0, 1), getResources().getColor(R.color.text_drawable_bg));
			}
			headView.setImageDrawable(drawable);

		} else {
			// With an avatar, the inherited mImageLoader and imageOptions display it in headView
			// after Utils.judgeImageUrl prepares the URL.
			mImageLoader.displayImage(Utils.judgeImageUrl(user.getAvatar()), headView, imageOptions);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

		Utils.log("index", "id = " + v.getId());
		// One intent serves all three rows; the row's view id goes in as "layout_id" so
		// SettingIndexActivity is told which screen was chosen.
		Intent mIntent = new Intent(getActivity(), SettingIndexActivity.class);
		int id = v.getId();
		switch (v.getId()) {
			case R.id.setting_personal_layout: // 个人中心
				mIntent.putExtra("layout_id", id);
				// Request code 1 is what onActivityResult checks to refresh the avatar after
				// profile editing.
				startActivityForResult(mIntent, 1);
	
				break;
	
			case R.id.setting_passwd_layout: // 修改密码
				mIntent.putExtra("layout_id", id);
				startActivity(mIntent);

				break;
	
			case R.id.setting_set_layout: // 系统设置
				mIntent.putExtra("layout_id", id);
				startActivity(mIntent);

				break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so the avatar is redrawn even when the personal screen
		// was cancelled.
		if (requestCode == 1) {
			changeIcon();
		}

	}

	public interface PersonOnActionSheetListener {
		void setPersonOnActionSheetClick(View v);
	}

}
