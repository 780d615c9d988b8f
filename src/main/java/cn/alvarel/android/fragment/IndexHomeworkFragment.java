/*
 * Builds the home tab from the user and menu list held by K12Application, and refreshes the
 * dynamic feed from the server each time the fragment resumes. The grid and list adapters are
 * handed mMenus and mDynamics themselves, so both lists are changed in place and the adapters
 * notified. EventBus events, received between register in onCreate and unregister in onDestroy,
 * change the menu statuses. Every network callback checks isAdded before touching views, because
 * the answer may arrive after the fragment is gone.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.AnnoDetailActivity;
import cn.alvarel.android.activity.AnnouncementActivity;
import cn.alvarel.android.activity.CommuncationActivity;
import cn.alvarel.android.activity.EvaluateListActivity;
import cn.alvarel.android.activity.HomeIndexActivity;
import cn.alvarel.android.activity.HomeWorkActivity;
import cn.alvarel.android.activity.V2_ExtraHomeworkActivity;
import cn.alvarel.android.activity.V2_HeartDevelopActivity;
import cn.alvarel.android.activity.V2_MyClassActivity;
import cn.alvarel.android.activity.V2_PracticeActivity;
import cn.alvarel.android.adapter.IndexHeadGridAdapter;
import cn.alvarel.android.adapter.IndexHomeworkFragmentAdapter;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.MenuModel;
import cn.alvarel.android.model.User;
import cn.alvarel.android.model.WholeDynamic;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ScrollLessGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import de.greenrobot.event.EventBus;

import roboguice.inject.InjectView;

/**
 * The home tab: the menu grid of the login's menus above the feed of the latest dynamics. A menu
 * entry opens its screen; a feed row opens the screen or tab of its type.
 */
public class IndexHomeworkFragment extends BaseRoboFragment {

	// Menu ids, as IndexHeadGridAdapter draws their icons.
	private static final int MENU_MAILBOX = 4;
	private static final int MENU_TEACHER = 5;
	private static final int MENU_HOMEWORK = 7;
	private static final int MENU_MYCLASS = 13;
	private static final int MENU_PRACTICE = 14;
	private static final int MENU_EVALUATE = 15;

	// Feed types, as IndexHomeworkFragmentAdapter tags them.
	private static final int TYPE_HOMEWORK = 1;
	private static final int TYPE_LEARNING = 2;
	private static final int TYPE_ANNOUNCEMENT = 3;
	private static final int TYPE_TEACHER = 4;
	private static final int TYPE_HEALTH = 5;
	private static final int TYPE_PSYCHE = 6;
	private static final int TYPE_PRACTICE = 16;

	// HomeIndexActivity's pages of the study and health tabs.
	private static final int PAGE_STUDY = 2;
	private static final int PAGE_HEALTH = 3;

	/**
	 * Injected fields; the code first reads them in onActivityCreated, after the view is inflated.
	 */
	@InjectView(R.id.topbar_title)
	TextView mTitle;
	@InjectView(R.id.index_head_grid)
	ScrollLessGridView mMenuGrid;
	@InjectView(R.id.index_dynamic_multiStateView)
	MultiStateView mMultiStateView;
	@InjectView(R.id.index_dynamic_list)
	ListView mDynamicList;

	private User mUser;
	private List<MenuModel> mMenus;
	/**
	 * Handed to IndexHomeworkFragmentAdapter as this very instance, which is why loads clear and
	 * refill it rather than assigning a new list.
	 */
	private ArrayList<WholeDynamic> mDynamics = new ArrayList<WholeDynamic>();
	private IndexHomeworkFragmentAdapter mAdapter;
	private IndexHeadGridAdapter mMenuAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy. onEventMainThread is delivered on the main
		// thread.
		EventBus.getDefault().register(this);
		// Read once; its id and class id build the feed URL and the psyche screen's extras.
		mUser = K12Application.getInstance().getUser_2();
		mMenus = K12Application.getInstance().getMenuList();
		// A missing menu list becomes an empty one, so the grid, clicks and setMenuStatus always
		// have a list to work on.
		if (mMenus == null) {
			mMenus = new ArrayList<MenuModel>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.index_homework_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Expects K12Application to hold a school by now; its name becomes the title.
		mTitle.setText(K12Application.getInstance().getSchool().getSchoolName());

		mMenuAdapter = new IndexHeadGridAdapter(getActivity(), mMenus);
		mMenuGrid.setAdapter(mMenuAdapter);
		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes mMenus, the same list the grid adapter shows.
				openMenu(mMenus.get(position).getId());
			}
		});

		mAdapter = new IndexHomeworkFragmentAdapter(getActivity(), mDynamics);
		mDynamicList.setAdapter(mAdapter);
		mDynamicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past mDynamics.size() are ignored rather than read out of range.
				if (position < mDynamics.size()) {
					openDynamic(mDynamics.get(position));
				}
			}
		});

		// The retry button lives inside the ERROR view and starts a new load.
		mMultiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadDynamics();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every return to the home screen, so unread counts follow what was read
		// in the screens opened from here.
		loadDynamics();
	}

	/**
	 * Event 8 (announcements read) clears the mailbox menu's notice dot, 9 (the contacts opened)
	 * the teacher menu's; 10 (a chat message arrived) shows the teacher menu's dot again.
	 */
	public void onEventMainThread(EventCenter<Integer> eventCenter) {
		// Other event codes are ignored.
		switch (eventCenter.getEventCode()) {
			case 8:
				setMenuStatus(MENU_MAILBOX, 1);
				break;
			case 9:
				setMenuStatus(MENU_TEACHER, 1);
				break;
			case 10:
				setMenuStatus(MENU_TEACHER, 0);
				break;
		}
	}

	/**
	 * Updates every menu with the id, then redraws the grid; if none matches, the grid redraws
	 * unchanged.
	 */
	private void setMenuStatus(int menuId, int status) {
		for (MenuModel menu : mMenus) {
			if (menu.getId() == menuId) {
				menu.setStatus(status);
			}
		}
		mMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * Unregisters so the bus stops delivering events to a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void openMenu(int menuId) {
		Class<?> target;
		// Ids without a screen here, e.g. 6, open nothing.
		switch (menuId) {
			case MENU_MAILBOX:
				target = AnnouncementActivity.class;
				break;
			case MENU_TEACHER:
				target = CommuncationActivity.class;
				break;
			case MENU_HOMEWORK:
				target = HomeWorkActivity.class;
				break;
			case MENU_MYCLASS:
				target = V2_MyClassActivity.class;
				break;
			case MENU_PRACTICE:
				target = V2_PracticeActivity.class;
				break;
			case MENU_EVALUATE:
				target = EvaluateListActivity.class;
				break;
			default:
				return;
		}
		startActivity(new Intent(getActivity(), target));
	}

	private void openDynamic(WholeDynamic dynamic) {
		Intent intent;
		// Learning and health rows switch HomeIndexActivity's tab instead of starting a screen;
		// unknown types do nothing.
		switch (dynamic.getType()) {
			case TYPE_HOMEWORK:
				intent = new Intent(getActivity(), V2_ExtraHomeworkActivity.class);
				break;
			case TYPE_LEARNING:
				showTab(PAGE_STUDY);
				return;
			case TYPE_ANNOUNCEMENT:
				intent = new Intent(getActivity(), AnnoDetailActivity.class);
				intent.putExtra("annountmentId", dynamic.getId());
				break;
			case TYPE_TEACHER:
				intent = new Intent(getActivity(), CommuncationActivity.class);
				break;
			case TYPE_HEALTH:
				showTab(PAGE_HEALTH);
				return;
			case TYPE_PSYCHE:
				intent = new Intent(getActivity(), V2_HeartDevelopActivity.class);
				intent.putExtra(V2_HeartDevelopActivity.TASK_ID, dynamic.getId());
				intent.putExtra(V2_HeartDevelopActivity.EXTRA_STATE_ID, dynamic.getStatus());
				// Both ids go as strings, e.g. id 42 becomes "42".
				intent.putExtra(V2_HeartDevelopActivity.STU_ID, mUser.getId() + "");
				intent.putExtra(V2_HeartDevelopActivity.CLASS_ID, mUser.getClassId() + "");
				intent.putExtra(V2_HeartDevelopActivity.ISPICS, dynamic.getIs_pics());
				intent.putExtra(V2_HeartDevelopActivity.ISREVIEWS, dynamic.getIs_reviews());
				intent.putExtra(V2_HeartDevelopActivity.ISCOMMENT, dynamic.getIs_comments());
				intent.putExtra(V2_HeartDevelopActivity.ISCONTENT, dynamic.getIs_content());
				intent.putExtra(V2_HeartDevelopActivity.TYPE_NAME, dynamic.getTypeName());
				break;
			case TYPE_PRACTICE:
				intent = new Intent(getActivity(), V2_PracticeActivity.class);
				break;
			default:
				return;
		}
		startActivity(intent);
	}

	private void showTab(int page) {
		// Outside HomeIndexActivity the tap does nothing. Pager and bottom bar are both moved so
		// they show the same page.
		if (getActivity() instanceof HomeIndexActivity) {
			HomeIndexActivity home = (HomeIndexActivity) getActivity();
			home.setCurrentItem(page);
			home.changeButtomImageView(page);
		}
	}

	private void loadDynamics() {
		// The loading view shows only while no feed is on screen, so a reload on resume keeps the
		// old rows until the answer arrives.
		if (mDynamics.isEmpty()) {
			mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		}
		NetBean bean = new NetBean();
		bean.setType(NetBean.TYPE_GET);
		// The feed is requested for the stored user's student id and class id.
		bean.setUrl(NetTask.Host + "/api/api_home_index/dynamic.json?student_id=" + mUser.getId()
				+ "&class_id=" + mUser.getClassId());
		K12Net net = new K12Net(getActivity(), bean);
		try {
			net.execuse(new NetTask(getActivity(), 2) {
				@Override
				public void onSuccess(WS_RET pRet) {
					// Skips everything once the fragment is no longer added to its activity.
					if (!isAdded()) {
						return;
					}
					try {
						// optJSONArray gives null when "list" is missing or not an array, which
						// leaves the empty list and so the EMPTY state.
						JSONArray list = pRet.getData().optJSONArray("list");
						ArrayList<WholeDynamic> dynamics = new ArrayList<WholeDynamic>();
						if (list != null) {
							dynamics = new Gson().fromJson(list.toString(),
									new TypeToken<ArrayList<WholeDynamic>>() {
									}.getType());
						}
						// Cleared and refilled in place, so the adapter holding this list sees the
						// new rows.
						mDynamics.clear();
						mDynamics.addAll(dynamics);
						mAdapter.notifyDataSetChanged();
						mMultiStateView.setViewState(mDynamics.isEmpty() ? MultiStateView.ViewState.EMPTY
								: MultiStateView.ViewState.CONTENT);
					} catch (Exception e) {
						// A parse failure shows ERROR even when an older feed was on screen.
						Utils.log("IndexHomeworkFragment", "dynamic parse failed: " + e);
						mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
					}
				}

				@Override
				public void onErrory(WS_RET pRet) {
					// With rows already shown, an error keeps them and leaves the state as it is.
					if (isAdded() && mDynamics.isEmpty()) {
						mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
					}
				}

				@Override
				public void onNoNet(WS_RET pRet) {
					// Same rule as for errors: without a network, a feed already shown stays.
					if (isAdded() && mDynamics.isEmpty()) {
						mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
					}
				}

				@Override
				public void onNoData(WS_RET pRet) {
					// No data clears any old rows, so the screen goes EMPTY rather than showing
					// stale ones.
					if (isAdded()) {
						mDynamics.clear();
						mAdapter.notifyDataSetChanged();
						mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					}
				}
			});
		} catch (Exception e) {
			// An exception from starting the request shows ERROR at once, even over a feed already
			// shown.
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}
}
