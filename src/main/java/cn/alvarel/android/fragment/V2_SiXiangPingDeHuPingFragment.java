/*
 * Lists the peer evaluations for one student on one task inside V2_SiXiangPingDeActivity, and
 * opens a detail screen when a row is tapped. onCreateView inflates the list once and marks the
 * fragment prepared. onActivityCreated then fetches unless a success callback has already been
 * handled. A successful response appends the JSON "list" entries to models, and a handler message
 * binds them to a new adapter. lazyLoad hides the host's right-hand text view when the fragment is
 * visible.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.activity.V2_SiXiangPingDeActivity;
import cn.alvarel.android.activity.V2_SiXiangPingDeDetailsActivity;
import cn.alvarel.android.adapter.V2_HuPingAdapter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.HuPingModel;
import cn.alvarel.android.widget.ScrollLessListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互评详情
 */
public class V2_SiXiangPingDeHuPingFragment extends LazyFragment implements AdapterView.OnItemClickListener{
	private String studentId;
	/**
	 * Set after the first success callback, even when parsing failed, so a recreated view does not
	 * fetch again.
	 */
	private boolean hasLoadMore;
	private String task_id;
	/**
	 * True once the view and mListView exist; doGet is only called after that.
	 */
	private boolean isPrepared;
	private String task_title;
	private View view;
	private V2_HuPingAdapter mAdapter;
	private String comment;
	private TextView mRightTextView;

	public static V2_SiXiangPingDeHuPingFragment getInstance(int studentId, String task_id, String task_title){
		V2_SiXiangPingDeHuPingFragment fragment = new V2_SiXiangPingDeHuPingFragment();
		Bundle b = new Bundle();
		b.putInt("student_Id", studentId);
		b.putString("task_id", task_id);
		b.putString("task_title", task_title);
		fragment.setArguments(b);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a string for the URL. A missing argument becomes "0".
		studentId = String.valueOf(getArguments().getInt("student_Id"));
		task_id = getArguments().getString("task_id");
		task_title = getArguments().getString("task_title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.v2_sixiangpingde_huoping_listview, container, false);
			mListView = (ScrollLessListView) view.findViewById(R.id.v2_sixiangpinde_huping_lv);
			isPrepared = true;
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null){
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be V2_SiXiangPingDeActivity, otherwise this cast throws.
		mRightTextView = ((V2_SiXiangPingDeActivity)getActivity()).getRightTextView();

		if (isPrepared && !hasLoadMore) {
			doGet();
		}
	}

	/**
	 * 互评详情网络获取数据
	 */
	private void doGet() {
		// The task id is sent as the complete_id query parameter.
		String url = NetTask.Host + "/api/api_morality_evaluate/mutual_evaluation.json?student_id=" + studentId + "&complete_id=" + task_id;
		NetBean bean = new NetBean(url, 2, null);
		K12Net net = new K12Net(getActivity(), bean);
		try {
			net.execuse(new NetTask(getActivity(), 2) {
				@Override
				public void onSuccess(WS_RET pRet) {
					// The response can arrive after the fragment has been removed. In that case it
					// returns without touching the models or the handler.
					if (V2_SiXiangPingDeHuPingFragment.this == null || !V2_SiXiangPingDeHuPingFragment.this.isAdded() || V2_SiXiangPingDeHuPingFragment.this.isDetached()) {
						return;
					}
					try {
						initData(pRet.getData());
						handler.sendEmptyMessage(1);
					} catch (JSONException e) {
						// On failure, models may already hold the entries parsed before the bad
						// one, and the toast is the only feedback.
						toast("解析失败");
					}
					hasLoadMore = true;
				}

				// An error or no network leaves the list empty, with no message and no retry.
				@Override
				public void onErrory(WS_RET pRet) {

				}

				@Override
				public void onNoNet(WS_RET pRet) {

				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化listview的数据存贮集合
	 * @param data
	 */
	private ArrayList<HuPingModel> models = new ArrayList<>();
	/**
	 * Appends to models without clearing it, so it relies on hasLoadMore limiting each instance to
	 * one load. For example, a second load of 3 entries would leave 6 rows.
	 */
	private void initData(JSONObject data) throws JSONException{
		JSONArray array = data.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			HuPingModel model = new HuPingModel();
			JSONObject obj = array.getJSONObject(i);
			model.setId(obj.getString("id"));
			model.setmUserName(obj.getString("name"));
			model.setStudent_id(obj.getString("student_id"));
			models.add(model);
		}
	}
	ScrollLessListView mListView;
	/**
	 * Every message, whatever its what value, rebinds the current models. Exceptions are printed
	 * and swallowed.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				setUI(models);
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	};

	void setUI(ArrayList<HuPingModel> models){

		mAdapter = new V2_HuPingAdapter(getActivity(), models);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This list has no header, so the position indexes models directly. Positions past the end
		// are ignored.
		if (position <= models.size() - 1){
			Intent intent = new Intent(getActivity(), V2_SiXiangPingDeDetailsActivity.class);
			intent.putExtra("extra_id", models.get(position).getStudent_id());
			intent.putExtra("task_id", task_id);
			intent.putExtra("item_id", models.get(position).getId());
			intent.putExtra("student_id", studentId);
			intent.putExtra("task_title", task_title);
			startActivity(intent);
		}
	}

	@Override
	protected void lazyLoad() {
		// mRightTextView is null until onActivityCreated runs, so a call made before then does
		// nothing.
		if (isVisible) {
			if (mRightTextView != null){
				mRightTextView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending messages are removed before models is set to null, so no queued rebind runs
		// afterwards.
		handler.removeCallbacksAndMessages(null);
		recycleObject();
	}

	private void recycleObject(){
		models = null;
		mAdapter = null;
	}

}
