/*
 * Shows a paged, pull-to-refresh list of tasks for the logged-in student and opens a detail screen
 * when a row is tapped. getNetData builds a request from student_id and the shared last_id cursor,
 * parses the JSON reply into tempList, then replaces or extends list, which the adapter holds by
 * reference. A Handler message then switches the state view to CONTENT and refreshes the adapter.
 * Pull-down restarts from cursor "0", pull-up continues from the cursor the server last returned,
 * and the retry button on the error view repeats a full refresh.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.V2_MoreQualityAdapter;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.V2_MoreQualityModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class V2_MoreQualityActivity extends BaseRoboActivity {
	private TextView tv;
	private ImageView my_img;
	private PullToRefreshListView my_lv;
	private V2_MoreQualityAdapter adapter;
	private ArrayList<V2_MoreQualityModel> list;
	/**
	 * Paging cursor sent as last_id: "0" asks for the first page, each successful reply may
	 * overwrite it with the server's value, and pull-up sends whatever was stored last.
	 */
	private String last_id;
	/**
	 * Scratch list for one reply, cleared before each parse so that only the newest page is copied
	 * into list.
	 */
	private ArrayList<V2_MoreQualityModel> tempList;
	private LinearLayout mLoading;
	private View retry;
	private String strUrl = null;
	private int student_id;

	private boolean isNetsuccess = true;
	@InjectView(R.id.v2_more_multiStateView)
	MultiStateView mStateView;

	public V2_MoreQualityActivity() {
		super();
		// Both lists are created before onCreate because initView hands list to the adapter by
		// reference, and later loads change it in place rather than replacing it.
		list = new ArrayList<V2_MoreQualityModel>();
		tempList = new ArrayList<V2_MoreQualityModel>();
	}

	/**
	 * Created during construction on the main thread, so its messages and posted runnables run
	 * there; after a successful load it switches the view to CONTENT and refreshes the adapter,
	 * ignoring the message's what value.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mStateView.setViewState(MultiStateView.ViewState.CONTENT);
			try {
				if (adapter != null) adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_more_quality_evaluate);
		// Must run before getNetData, since the request URL embeds this id.
		student_id = K12Application.getInstance().getUser_2().getId();
		initView();

		tv = (TextView) findViewById(R.id.topbar_title);
		tv.setText("\u7efc\u5408\u7d20\u8d28\u4efb\u52a1");
		my_img = (ImageView) findViewById(R.id.topbar_left);
		my_img.setVisibility(View.VISIBLE);
		my_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		try
		{
			getNetData(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The retry control lives inside the ERROR layout of the state view, so a failed load
		// shown there can be repeated as a full refresh.
		retry = mStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry);
		retry.setClickable(true);
		retry.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				try 
				{
					getNetData(true);
				}
				catch (Exception e) 
				{

					e.printStackTrace();
				}
			}
		});
		
	}

	public void initView() {
		my_lv = (PullToRefreshListView) findViewById(R.id.more_quality_evaluate_lv);
		// BOTH enables the pull-down gesture (reload from the first page) and the pull-up gesture
		// (next page), handled by the listener below.
		my_lv.setMode(PullToRefreshBase.Mode.BOTH);
		my_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header row
				if (position == 0) {
					
				}else if(position <= list.size())
				{
					// Row positions are offset by the header, so position 3 reads list.get(2);
					// positions beyond list.size(), such as a footer row, start nothing.
					Intent intent = new Intent(V2_MoreQualityActivity.this, V2_SiXiangPingDeActivity.class);
					intent.putExtra("task_id", list.get(position - 1).getId());
					intent.putExtra("task_title", list.get(position - 1).getMore_quality_text());
					intent.putExtra("parent", list.get(position - 1).getParent());
					intent.putExtra("myself", list.get(position - 1).getMyself());
					intent.putExtra("students", list.get(position - 1).getStudents());
					intent.putExtra("teacher", list.get(position - 1).getTeacher());
					startActivity(intent);
				}
				
			}
		});
		// The adapter keeps the same list instance that getNetData fills, so notifyDataSetChanged
		// is enough to show new rows.
		adapter = new V2_MoreQualityAdapter(getBaseContext(), list);

		my_lv.setAdapter(adapter);
		my_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				last_id = "0";
				try
				{
					getNetData(true);
				}
				catch (Exception e)
				{
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				try {
					// a last_id of "-1" means there are no further pages
					if ("-1".equals(last_id)) {
						toast("\u6ca1\u6709\u66f4\u591a\u6570\u636e");
						// No request is sent; the pull-up indicator is closed through the handler
						// after 500 ms.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								my_lv.onRefreshComplete();
							}
						}, 500);

					} else {
						getNetData(false);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * When isRefresh is true, the cursor resets to "0" and the reply replaces list; when false,
	 * the cursor is kept and the reply is appended. Exceptions from building or starting the
	 * request reach the caller, and every caller here catches them.
	 */
	public void getNetData(final boolean isRefresh) throws Exception
	{
		if (isRefresh) {
			last_id = "0";
		}
		strUrl = NetTask.Host + "/api/api_morality_evaluate/lists.json?student_id=" + student_id + "&last_id=" + last_id;
		Utils.log("strUrl=" + strUrl);
		NetBean bean = new NetBean();
		bean.setUrl(strUrl);
		bean.setType(2);
		
		K12Net net = new K12Net(V2_MoreQualityActivity.this, bean);
		net.execuse(new NetTask(V2_MoreQualityActivity.this, 2) {
			@Override
			public void onSuccess(WS_RET pRet) {
				isNetsuccess = true;
				try {
					JSONObject dataObj = pRet.getData();
					// A reply without last_id leaves the previous cursor in place for the next
					// pull-up.
					if (dataObj.has("last_id")) {
						last_id = dataObj.getString("last_id");
					}
					// optJSONArray returns null when "list" is absent or not an array; the loop's
					// length() call then throws, and the catch shows the EMPTY state.
					JSONArray listArray = dataObj.optJSONArray("list");

					V2_MoreQualityModel bean;
					tempList.clear();
					JSONObject obj;
					for (int i = 0; i < listArray.length(); i++) {
						obj = listArray.optJSONObject(i);
						bean = new V2_MoreQualityModel();
						// id is read with getString, so one row without it aborts the whole page
						// into the EMPTY state; the other fields use optString and fall back to an
						// empty string.
						bean.setId(obj.getString("id"));
						bean.setMore_quality_text(obj.optString("title"));
						bean.setMore_quality_manager(obj.optString("belong"));
						bean.setMore_quality_time(obj.optString("publishdate"));
						bean.setMore_quality_finish(obj.optString("state_content"));
						bean.setParent(obj.optString("parent"));
						bean.setMyself(obj.optString("myself"));
						bean.setStudents(obj.optString("students"));
						bean.setTeacher(obj.optString("teacher"));
						tempList.add(bean);
					}
					// Example: a refresh reply with 10 rows leaves list at 10, and a following
					// pull-up reply with 10 more makes it 20.
					if (isRefresh) {
						list.clear();
						list.addAll(tempList);
					} else {
						list.addAll(tempList);
					}
					// The CONTENT switch and adapter refresh run as a later main-thread message,
					// not inside this callback.
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					isNetsuccess = false;
					mStateView.setViewState(MultiStateView.ViewState.EMPTY);
					return;
				} finally {
					// Runs on both success and failure, so the pull indicator closes even after
					// the catch returns.
					my_lv.onRefreshComplete();
				}
			}

			@Override
			public void onErrory(WS_RET pRet) {
				isNetsuccess = false;
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
				my_lv.onRefreshComplete();
			}

			@Override
			public void onNoNet(WS_RET pRet) {
				isNetsuccess = false;
				mStateView.setViewState(MultiStateView.ViewState.ERROR);
				my_lv.onRefreshComplete();
				toast("\u8bf7\u5148\u8054\u7f51");
			}

			@Override
			public void onNoData(WS_RET pRet) {
				my_lv.onRefreshComplete();
				// An empty page on refresh shows the EMPTY state, while an empty page on pull-up
				// only closes the indicator and keeps the rows already loaded.
				if(isRefresh)
				{
					isNetsuccess = false;
					mStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			}
		});
	}
}
