/*
 * Shows one student's physical-fitness exam report as a list whose header holds the totals, and
 * opens a detail screen when a result row is tapped. onCreate builds the request URL from the
 * student id in the arguments. onActivityCreated builds the header once and starts the fetch. On
 * success the JSON is parsed on the application's executor into mBean, and mHandler then switches
 * the state view to content and binds the header and adapter; a parse failure shows the empty
 * state. A request error or no network shows the error state, whose retry button runs the same
 * fetch again.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.V2_PhysicHealthDeatailActivity;
import cn.alvarel.android.adapter.V2_PhysicalHealthAdapter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.V2_PhysicalHealthBean;
import cn.alvarel.android.model.V2_PhysicalHealthListBean;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 学生体质健康第一页
 */
public class V2_PhysicalHealthFragment extends BaseRoboFragment implements AdapterView.OnItemClickListener{
	/**
	 * Argument key that getInstance writes the student id under and onCreate reads back.
	 */
	public static final String EXTRA_STU_ID = "cn.alvarel.android.fragment.EXTRA_STU_ID";
	@InjectView(R.id.lv_physicalhealth_list)
	private ListView mPhysicalHealthListView;
	private LinearLayout mHead = null;//头部试图
	/**
	 * Starts as an empty bean so its getters work before any response arrives. The worker thread
	 * replaces it as a whole, and onItemClick indexes into its list.
	 */
	private V2_PhysicalHealthListBean mBean = new V2_PhysicalHealthListBean();

	@InjectView(R.id.v2_physical_multiStateView) MultiStateView mStateView;
	private boolean isNetSuccess = true;
	/**
	 *第一个listview的adapter
	 */
	private V2_PhysicalHealthAdapter adapter;
	private TextView mHeadTotalCount;
	private TextView mHeadResult;
	private View mHeadMiddleButtomLeft;
	private View mHeadMiddleButtomMiddle;
	private View mHeadMiddleButtomRight;
	private TextView mHeadMiddleLeft;
	private TextView mHeadMiddleMiddle;
	private TextView mHeadMiddleRight;
	private TextView tvLevel;
	private TextView tvTable_1;
	private TextView tvTable_2;
	/**
	 * Becomes 0 when the argument is missing, which is the case onCreate warns about.
	 */
	private int stu_id;
	private View retry;
	private String url;
	private K12Net mNet;
	/**
	 * Root view kept for the fragment's lifetime so that onCreateView reuses it instead of
	 * inflating again.
	 */
	private View convertView;
	private String student_name;

	/**
	 * Factory that stores the id in the arguments Bundle, so onCreate can read it back with the
	 * same key.
	 */
	public static  V2_PhysicalHealthFragment getInstance(int stu_id){
		V2_PhysicalHealthFragment f = new V2_PhysicalHealthFragment();
		Bundle b = new Bundle();
		b.putInt(EXTRA_STU_ID, stu_id);
		f.setArguments(b);
		return f;

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		student_name = K12Application.getInstance().getUser_2().getName();
		// getInt returns 0 when the key is absent. The toast is only a warning: the URL is still
		// built with 0 and the request is still sent.
		stu_id = getArguments().getInt(EXTRA_STU_ID);
		if (stu_id == 0) {
			toast("id获取失败，请关闭页面重试");
		}
		// For example, stu_id 42 gives Host + "/api/api_sports_exam/detail.json?student_id=42".
		url = NetTask.Host + "/api/api_sports_exam/detail.json?student_id=" + stu_id;
		Utils.log("STU_ID", "" + url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only the first time. On later calls it may still be attached to its
		// old parent, and a View can have only one parent, so it is detached before being
		// returned.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.v2_physicalhealth_listview, null);
		}
		ViewGroup viewGroup = (ViewGroup) convertView.getParent();
		if (viewGroup != null){
			viewGroup.removeView(convertView);
		}
		return convertView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The retry control lives inside the ERROR state's view, so it can only be tapped while
		// that state is shown.
		retry = mStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry);
		retry.setClickable(true);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataFromNet();
			}
		});
		// The header and its cached text fields are built once and kept across view recreation;
		// initView relies on them being set.
		if (mHead == null) {
			initHeadView();
		}
		getDataFromNet();
	}


	/**
	 * 获取网络数据
	 */
	private void getDataFromNet() {
		NetBean bean = new NetBean(url, 2, null);
		// Kept in a field so that onStop can cancel the latest request.
		mNet = new K12Net(getActivity(), bean);
		try {
			mNet.execuse(new NetTask(getActivity(), 2) {
				@Override
				public void onSuccess(final WS_RET pRet) {
					isNetSuccess = true;
					// JSON parsing runs on the application's executor. The views are updated
					// through mHandler messages, not from this worker.
					K12Application.getInstance().mService.submit(new Runnable() {
						@Override
						public void run() {
							Utils.log("fffffffff" + pRet.getData());
							try {
								// mBean is assigned only after the whole parse succeeds, so a
								// JSONException leaves the previous data in place.
								mBean = parseJson2Bean(pRet.getData());
								mHandler.sendEmptyMessage(1);
							} catch (JSONException e) {
								isNetSuccess = false;
								mHandler.sendEmptyMessage(2);
							}

						}
					});
				}

				@Override
				public void onErrory(WS_RET pRet) {
					isNetSuccess = false;
					mStateView.setViewState(MultiStateView.ViewState.ERROR);
				}

				@Override
				public void onNoData(WS_RET pRet) {
					isNetSuccess = false;
					mStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}

				@Override
				public void onNoNet(WS_RET pRet) {
					isNetSuccess = false;
					mStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
			});
		}catch (Exception e){
			// An exception thrown while starting the request shows the error state; retry is then
			// available.
			mStateView.setViewState(MultiStateView.ViewState.ERROR);
		}

	}

	/**
	 * 解析数据
	 * @param data
	 * @return
	 * @throws JSONException
	 */
	private V2_PhysicalHealthListBean parseJson2Bean(JSONObject data) throws JSONException{
		// Each outer "list" entry is a category with an id, a name and its own inner "list". Every
		// inner item becomes one flat bean that also carries its category's id and name. For
		// example, categories with 3 and 2 items give 5 beans, in order. getString throws on any
		// missing required key and aborts the whole parse. The grade id, score id, level and
		// "zhanbi" keys are copied only when present.
		V2_PhysicalHealthListBean beans = new V2_PhysicalHealthListBean();
		JSONObject rootObj = data;
		beans.setStandard_score(rootObj.getString("standard_score"));
		beans.setTotal_score(rootObj.getString("total_score"));
		beans.setTotal_level(rootObj.getString("total_level"));
		beans.setClass_best_score(rootObj.getString("class_best_score"));
		beans.setAverage_score(rootObj.getString("average_score"));
		beans.setBeat(rootObj.getString("beat"));
		JSONArray array = rootObj.getJSONArray("list");
		ArrayList<V2_PhysicalHealthBean> mBean = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			JSONArray type_array = obj.getJSONArray("list");
			for (int j = 0; j < type_array.length(); j++){
				JSONObject type_obj = type_array.getJSONObject(j);
				V2_PhysicalHealthBean bean = new V2_PhysicalHealthBean();
				bean.setId(obj.getString("id"));
				bean.setmTitle(obj.getString("name"));
				bean.setType_id(type_obj.getString("type_id"));
				bean.setProject(type_obj.getString("name"));
				bean.setValue(type_obj.getString("shuzhi"));
				bean.setResult(type_obj.getString("result"));
				if (type_obj.has("item_grade_id")) {
					bean.setGrade_id(type_obj.getString("item_grade_id"));
				}
				if (type_obj.has("item_score_id")) {
					bean.setScore_id(type_obj.getString("item_score_id"));
				}
				if (type_obj.has("level")){
					String level = type_obj.getString("level");
					// An empty level is stored as "" and gets no background. A non-empty level
					// keeps its text, even when setLevelBgColorID knows no colour for it.
					if (!TextUtils.isEmpty(level)) {
						bean.setLevel(type_obj.getString("level"));
						setLevelBgColorID(bean, level);
					}else{
						bean.setLevel("");
					}
				}
				if (type_obj.has("zhanbi")){
					bean.setAccounting(type_obj.getString("zhanbi"));
				}
				bean.setIsNeedEnter(true);
				mBean.add(bean);
			}
		}
		beans.setBeans(mBean);

		return beans;
	}

	/**
	 * 设置等级的背景色
	 * @param bean
	 * @param level
	 */
	private void setLevelBgColorID(V2_PhysicalHealthBean bean, String level) {
		// Maps each of nine level labels to one of five drawables, with some colours shared
		// between labels. Any other label leaves the background id unset.
		if ("低体能".equals(level)){
			bean.setLevelBGID(R.drawable.v2_sport_gray);
		}else if ("优秀".equals(level)){
			bean.setLevelBGID(R.drawable.v2_sport_green);
		}else if ("良好".equals(level)){
			bean.setLevelBGID(R.drawable.v2_sport_blue);
		}else if ("及格".equals(level)){
			bean.setLevelBGID(R.drawable.v2_sport_orange);
		}else if ("不及格".equals(level)){
			bean.setLevelBGID(R.drawable.v2_sport_pink);
		}else if ("肥胖".equals(level)){
			bean.setLevelBGID(R.drawable.v2_sport_orange);
		}else if ("超重".equals(level)){
			bean.setLevelBGID(R.drawable.v2_sport_blue);
		}else if ("正常".equals(level)){
			bean.setLevelBGID(R.drawable.v2_sport_green);
		}else if ("低体重".equals(level)){
			bean.setLevelBGID(R.drawable.v2_sport_pink);
		}
	}

	/**
	 * 初始化界面数据
	 */
	private void initView(){
		// initView runs after every successful load, so the header is added only once to avoid
		// duplicates. The header shifts row positions by one; see onItemClick.
		if (mPhysicalHealthListView.getHeaderViewsCount() == 0) {
			mPhysicalHealthListView.addHeaderView(mHead);
		}
		// A new adapter is built over the current mBean list on each load.
		adapter = new V2_PhysicalHealthAdapter(getActivity(), mBean.getBeans());
		mPhysicalHealthListView.setAdapter(adapter);
		mPhysicalHealthListView.setOnItemClickListener(this);
		// TextUtils.isEmpty covers both null and "", so a missing score shows a dash. The two
		// fields below follow the same rule.
		if (TextUtils.isEmpty(mBean.getTotal_score())){
			mHeadResult.setText("—");
		}else {
			mHeadResult.setText("" + mBean.getTotal_score());
		}
		if (TextUtils.isEmpty(mBean.getClass_best_score())){
			mHeadMiddleRight.setText("—");
		}else {
			mHeadMiddleRight.setText("" + mBean.getClass_best_score());
		}
		if (TextUtils.isEmpty(mBean.getAverage_score())){
			mHeadMiddleMiddle.setText("—");
		}else{
			mHeadMiddleMiddle.setText("" + mBean.getAverage_score());
		}


		tvTable_1.setText(student_name + "体质健康状况");
		tvTable_2.setText(student_name + "体质健康分项指标成绩表");
		// The level, beat and standard score are written with no placeholder, unlike the scores
		// above.
		tvLevel.setText(mBean.getTotal_level());
		mHeadMiddleLeft.setText(mBean.getBeat());
		mHeadTotalCount.setText("标准分:" + mBean.getStandard_score() + "分");
	}
	/**
	 * what 1 means parsing succeeded, so the content is shown and bound. what 2 means parsing
	 * failed, so the empty state is shown. Other values are ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 1:
					mStateView.setViewState(MultiStateView.ViewState.CONTENT);
					initView();
					break;
				case 2:
					mStateView.setViewState(MultiStateView.ViewState.EMPTY);
					break;
			}
		}
	};

	/**
	 * 初始化listview的头布局
	 */
	private void initHeadView(){
		// Inflates the header and caches its child views; initView writes into the TextViews found
		// here.
		mHead = (LinearLayout) View.inflate(getActivity(), R.layout.v2_physicalhealth_listview_head, null);
		mHeadTotalCount = (TextView) mHead.findViewById(R.id.physicalhealth_listview_head_allcount);
		mHeadResult = (TextView) mHead.findViewById(R.id.physicalhealth_listview_head_result);
		mHeadMiddleButtomLeft = mHead.findViewById(R.id.physicalhealth_listview_head_middle_buttom_left);
		mHeadMiddleButtomMiddle = mHead.findViewById(R.id.physicalhealth_listview_head_middle_buttom_middle);
		mHeadMiddleButtomRight = mHead.findViewById(R.id.physicalhealth_listview_head_middle_buttom_right);
		mHeadMiddleLeft = (TextView) mHead.findViewById(R.id.physicalhealth_listview_head_middle_left);
		mHeadMiddleMiddle = (TextView) mHead.findViewById(R.id.physicalhealth_listview_head_middle_middle);
		mHeadMiddleRight = (TextView) mHead.findViewById(R.id.physicalhealth_listview_head_middle_right);
		tvLevel = (TextView) mHead.findViewById(R.id.physicalhealth_listview_head_totallevel);
		tvTable_1 = (TextView) mHead.findViewById(R.id.tvTable_1);
		tvTable_2 = (TextView) mHead.findViewById(R.id.tvTable_2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so list position p+1 maps to bean index p. For example,
		// tapping position 3 opens bean 2. The score id is sent under "extra_type_id".
		if (position > 0){
			int p = position - 1;
			Intent intent = new Intent(getActivity(), V2_PhysicHealthDeatailActivity.class);
			intent.putExtra("extra_type_id", mBean.getBeans().get(p).getScore_id());
			intent.putExtra("extra_grade_id", mBean.getBeans().get(p).getGrade_id());
			intent.putExtra("title_page", mBean.getBeans().get(p).getProject());
			getActivity().startActivity(intent);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Cancels the request that is in flight. Any exception from the cancel, such as mNet not
		// yet being set, is ignored.
		try {
			mNet.cancel(true);
		}catch (Exception e){

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages so that initView cannot run against a destroyed fragment.
		mHandler.removeCallbacksAndMessages(null);
	}
}
