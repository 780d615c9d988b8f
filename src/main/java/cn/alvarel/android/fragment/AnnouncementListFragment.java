/*
 * A fragment that lists school announcements for the current user's student id, loaded page by
 * page from the server into a pull-to-refresh list. Pulling down resets page to 1 and replaces the
 * list; pulling up increments page and appends, stepping page back on failure or when it would
 * pass the server-reported total. Successful loads fill annList and send a message to the handler,
 * which shows the content state and refreshes the adapter; failures switch the multi-state view to
 * empty or error. A drop-down popup from the top bar's right button marks everything read, then
 * reloads page 1 and posts event code 8.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.AnnoDetailActivity;
import cn.alvarel.android.adapter.AnnouncementAdapter;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.Announcement;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.DensityUtil;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class AnnouncementListFragment extends BaseRoboFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final int TYPE_REFRESH = 1;
	private static final int TYPE_LOADMORE = 2;
	@InjectView(R.id.topbar_left)
	ImageView backBtn;
	@InjectView(R.id.topbar_rightimg)
	ImageView addBtn;
	@InjectView(R.id.topbar_title)
	TextView titleText;
	@InjectView(R.id.ann_fragment_multiStateView)
	MultiStateView multiStateView;
	@InjectView(R.id.announce_list)
	PullToRefreshListView annouceList;

	private View view;
	private boolean isNetSuccess = true;
	/**
	 * Changed in place on refresh and on load-more; this same instance is handed to the adapter.
	 */
	private ArrayList<Announcement> annList = new ArrayList<Announcement>();
	private AnnouncementAdapter adapter;
	/**
	 * The 1-based page last requested; load-more failures and the end-of-data path step it back.
	 */
	private int page = 1;
	/**
	 * Holds pagination.total from the latest response, which onPullUpToRefresh compares with page
	 * to stop loading more.
	 */
	private int total;

	/**
	 * Read once when the fragment is constructed; onCreate copies its id into stuId, which both
	 * request URLs use.
	 */
	private User user = K12Application.getInstance().getUser_2();
	private int stuId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stuId = user.getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept when the fragment's view is recreated. If it is still attached
		// to an old parent it is detached first, because a view can't be added to a second parent.
		if (view == null) {
			view = View.inflate(getActivity(), R.layout.announcement_layout_list, null);

		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		titleText.setText(R.string.school_announcement);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});

		addBtn.setVisibility(View.VISIBLE);

		adapter = new AnnouncementAdapter(getActivity(), annList);
		annouceList.setAdapter(adapter);
		annouceList.setMode(PullToRefreshBase.Mode.BOTH);
		annouceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Positions are offset by one against annList, so row i maps to index i - 1; the
				// bounds check skips position 0 and anything past the data. For example, tapping
				// the first announcement gives i = 1 and index 0.
				if (i != 0 && i <= annList.size()) {
					// Marks the item read locally before opening the details, so the row updates
					// without a reload.
					annList.get(i - 1).setIsRead(1);
					adapter.notifyDataSetChanged();
					Intent mIntent = new Intent(getActivity(), AnnoDetailActivity.class);
					// The detail screen receives the announcement id under this exact key.
					mIntent.putExtra("annountmentId", annList.get(i - 1).getMsgId());
					startActivity(mIntent);
				}
			}
		});
		annouceList.setOnRefreshListener(this);
		initView(TYPE_REFRESH);
		// Builds the popup and binds it to the add button; it is only shown when that button is
		// tapped.
		showPopWindows();
	}

	// popwindow
	private void showPopWindows() {

		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_jiaxiao_pop, null);
		final TextView publish = (TextView) contentView.findViewById(R.id.jiaxiaopop);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// Touches that reach the content view itself dismiss the popup.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		publish.setText("全部设为已读");
		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jiaxiaopost();
				popupWindow.dismiss();
			}
		});

		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the popup below the add button, shifted by dip2px of -75 horizontally and
				// 30 pixels down.
				popupWindow.showAsDropDown(v, DensityUtil.dip2px(getActivity(), -75), 30);
			}
		});
	}

	/**
	 * Posts the student id to the set_readed endpoint behind a non-cancelable progress dialog;
	 * each handled outcome, including an exception from execuse, dismisses it and shows a toast.
	 */
	private void jiaxiaopost() {
		showProgress("正在提交...", false);
		NetBean bean = new NetBean();
		// Uses type 1 with post data here, while initView uses type 2 with its parameters in the
		// query string.
		bean.setType(1);
		bean.setUrl(NetTask.Host + "/api/api_announcement_index/set_readed.json");
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("student_id", String.valueOf(stuId)));
		bean.setPostData(pairs);

		K12Net k12Net = new K12Net(getActivity(), bean);
		try {
			k12Net.execuse(new NetTask(getActivity(), 2) {
				@Override
				public void onSuccess(WS_RET pRet) {
					// Reloads from page 1 so the new read states replace the list, then posts
					// event code 8 for other subscribers.
					page = 1;
					initView(TYPE_REFRESH);
					dismissProgress();
					toast("设置成功");
					EventBus.getDefault().post(new EventCenter<Object>(8));
				}

				@Override
				public void onErrory(WS_RET pRet) {
					dismissProgress();
					toast("设置失败");
				}

				@Override
				public void onNoNet(WS_RET pRet) {
					dismissProgress();
					toast("设置失败，请联网后重试");
				}
			});
		} catch (Exception e) {
			dismissProgress();
			toast("网络异常");
		}

	}

	/**
	 * Requests the current page. TYPE_REFRESH clears annList before appending and TYPE_LOADMORE
	 * only appends; each callback handled here ends the pull-to-refresh animation.
	 */
	private void initView(final int TYPE) {
		NetBean bean = new NetBean();
		bean.setType(2);
		// page and stuId are read when the request is built, so callers must set page before
		// calling.
		bean.setUrl(NetTask.Host + "/api/api_announcement_index/lists.json?student_id=" + stuId + "&page=" + page);
		Utils.log(("NetTask=" + NetTask.Host));
		K12Net net = new K12Net(getActivity(), bean);
		try {
			net.execuse(new NetTask(getActivity(), 2) {
				@Override
				public void onSuccess(WS_RET pRet) {
					isNetSuccess = true;
					try {
						// Compares against the literal 1, which equals TYPE_REFRESH.
						if (TYPE == 1) {
							annList.clear();
						}
						annList.addAll(parseJsonData(pRet.getData()));
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						isNetSuccess = false;
						multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					} finally {
						annouceList.onRefreshComplete();
					}
				}

				@Override
				public void onErrory(WS_RET pRet) {
					isNetSuccess = false;
					// Undoes the increment from onPullUpToRefresh so the next pull-up retries the
					// same page. For example, if page 2 fails, page returns to 1 and the next
					// pull-up asks for 2 again.
					if (TYPE == TYPE_LOADMORE) {
						page--;
					}
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					annouceList.onRefreshComplete();
				}

				@Override
				public void onNoNet(WS_RET pRet) {
					isNetSuccess = false;
					if (TYPE == TYPE_LOADMORE) {
						page--;
					}
					// Having no connection shows the error state rather than the empty one.
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
					annouceList.onRefreshComplete();
				}

				// A response with no data shows the empty state.
				public void onNoData(WS_RET pRet) {
					isNetSuccess = false;
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					annouceList.onRefreshComplete();
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Handles any message regardless of its what value: it switches the view to content and
	 * notifies the adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			try {
				adapter.notifyDataSetChanged();
			} catch (Exception e) {

			}
		}
	};

	/**
	 * First stores pagination.total into total, then maps each element of lists to an
	 * Announcement, copying fields by key and collecting the url array as image URLs. A missing
	 * pagination, lists or url entry, or a non-numeric total, throws, and onSuccess turns that
	 * into the empty state.
	 */
	private ArrayList<Announcement> parseJsonData(JSONObject jsonObject) throws JSONException {
		ArrayList<Announcement> announcements = new ArrayList<Announcement>();
		total = Integer.parseInt(jsonObject.optJSONObject("pagination").optString("total"));
		JSONArray jsonArray = jsonObject.optJSONArray("lists");
		for (int i = 0; i < jsonArray.length(); i++) {
			Announcement announcement = new Announcement();
			JSONObject obj = jsonArray.optJSONObject(i);
			announcement.setMsgId(obj.optInt("id"));
			announcement.setTname(obj.optString("name"));
			announcement.setAvatarPath(obj.optString("avatar"));
			announcement.setDate(obj.optString("dateline"));
			announcement.setContent(obj.optString("content"));
			announcement.setSex(obj.optString("sex"));
			// status is used directly as the read flag, the same field that a tap sets to 1.
			announcement.setIsRead(obj.optInt("status"));
			ArrayList<String> picurls = new ArrayList<String>();

			JSONArray picurlArray = obj.optJSONArray("url");
			for (int j = 0; j < picurlArray.length(); j++) {
				picurls.add(picurlArray.optString(j));
			}
			announcement.setImgUrls(picurls);
			announcements.add(announcement);
		}

		return announcements;

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to the first page before the request, so a pull-down always replaces the list.
		page = 1;
		initView(TYPE_REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		// This branch handles a page past the total. After 500 ms the increment is undone, a
		// no-more-data toast is shown and the pull indicator completes. For example, with total 3
		// and page 3, a pull-up makes page 4 > 3, so page returns to 3 and no request is sent.
		if (page > total) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					page--;
					toast("没有更多数据");
					annouceList.onRefreshComplete();
				}
			}, 500);
		} else {
			initView(TYPE_LOADMORE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending handler messages and the delayed end-of-data runnable so they can't touch
		// views after destroy.
		handler.removeCallbacksAndMessages(null);
	}
}
