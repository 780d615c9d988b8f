/*
 * Shows the student's paged list of mind-development tasks with pull-down refresh, pull-up paging
 * and a category filter, and opens a task's detail screen on tap. Every load goes through
 * onInterNet. It builds the list URL from the student id, the chosen category and a paging cursor,
 * fills moralityTaskLists, and switches the MultiStateView between loading, content, empty and
 * error. The filter categories are requested once when the activity is created, sorted by id and
 * shown in a drop-down popup; picking one resets paging and reloads. lazyLoad starts the first
 * load when the fragment becomes visible, and an EventBus event with code 22 forces a refresh.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.V2_HeartDevelopActivity;
import cn.alvarel.android.adapter.MindShuaixuanAdapter;
import cn.alvarel.android.adapter.TaskListAdapter;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.MindScreeningModel;
import cn.alvarel.android.model.MoralityTaskModel;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.DensityUtil;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/****************************************************
 * 
 * 类说明: 心灵标签列表主界面
 * 
****************************************************/
public class V2_MindMainFragment extends LazyFragment implements
		View.OnClickListener  {

	private final static String TAG = V2_MindMainFragment.class.getSimpleName();
	@InjectView(R.id.v2_mindmand_multiStateView)MultiStateView mStateView;
	private View mContentView;
	TextView habittextView;
	TextView lawstextView;
	TextView moralitytextView;
	TextView learntextView;
	TextView lifetextView;
	TextView alltextView;
	private View retry;
	private final static int TYPE_REFRESH = 1;
	private final static int TYPE_LOADMORE = 2;
	private static final int TYPE_SUCCESS = 5;
	private static final int TYPE_NONOREDATA = 6;
	private static final int TYPE_FAIL = 8;
	private K12Net mNet;
	private School school;
	private User user;
	private int id;
	private TaskListAdapter adapter;
	PullToRefreshListView mindTaskListview;
	private TextView titleText;

	String url = null;
	/**
	 * Backing list shared by TaskListAdapter and the item click handler; refresh clears it and
	 * load-more appends to it, so rows keep server order across pages.
	 */
	private ArrayList<MoralityTaskModel> moralityTaskLists =new ArrayList<MoralityTaskModel>();

	/**
	 * Paging cursor sent as last_id: 0 asks for the first page, otherwise it holds the task id of
	 * the last loaded row.
	 */
	private int last_id = 0; //分页标记的ID
	/**
	 * Category filter sent as cat_id; 0 is the default, and lazyLoad sets it back to 0 every time
	 * it loads.
	 */
	private int cat_id = 0; // 心灵发展筛选id 默认是所有

	private boolean isonInter = true;
	/**
	 * True until the first successful load, which attaches the adapter to the list view; later
	 * loads only notify the adapter.
	 */
	private boolean isFirst = true;

	//筛选的popupWindow
	private PopupWindow popupWindow;
	private TextView textView;
	ListView ll_shuaixuan;
	private MindShuaixuanAdapter shuaixuanAdapter;
	private List<MindScreeningModel.CategoryEntity> mindScreenList = new ArrayList<>();
	private MindScreeningModel mModes = new MindScreeningModel();//筛选列表返回的对象模型

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		school = K12Application.getInstance().getSchool();
		// The application must already hold a logged-in user, since its id is read here and reused
		// as student_id in every list request.
		user = K12Application.getInstance().getUser_2();
		id = user.getId();
		// Registered here and unregistered in onDestroy, so events reach this fragment for its
		// whole lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.v2_mind_develop_activity,
				container, false);

		titleText = (TextView) mContentView.findViewById(R.id.topbar_title);
		
		mindTaskListview = (PullToRefreshListView) mContentView.findViewById(R.id.mind_task_list);

		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 加载失败重试
		retry = mStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry);
		retry.setClickable(true);
		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onInterNet(TYPE_REFRESH);
			}
		});
		
		// BOTH enables pull-down, which reloads from the first page, and pull-up, which fetches
		// the next page.
		mindTaskListview.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is created now but is only attached to the list view after the first
		// successful load.
		adapter =new TaskListAdapter(getActivity(),moralityTaskLists);
		mindTaskListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						last_id = 0;
						onInterNet(TYPE_REFRESH);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onInterNet(TYPE_LOADMORE);
					}
				});
		mindTaskListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent, View view,
							int position, long itemId) {
						// Position 0 is treated as a header row, so data rows are shifted by one:
						// position 3 reads moralityTaskLists index 2.
						if(position!=0){
						MoralityTaskModel model=moralityTaskLists.get(position-1);
						Intent mIntent=new Intent(getActivity(),V2_HeartDevelopActivity.class);
						mIntent.putExtra("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_id",model.getTaskId());
						// Status is kept as a string, so it must be numeric or Integer.valueOf
						// throws NumberFormatException on this tap.
						mIntent.putExtra("cn.alvarel.android.activity.v2_heartdevelopactivity.extra_state",Integer.valueOf(model.getStatus()));
						mIntent.putExtra("cn.alvarel.android.activity.v2_heartdevelopactivity.stu_id",K12Application.getInstance().getUser_2().getId()+"");
						mIntent.putExtra("cn.alvarel.android.activity.v2_heartdevelopactivity.class_id",K12Application.getInstance().getUser_2().getClassId()+"");
						mIntent.putExtra("cn.alvarel.android.activity.v2_heartdevelopactivity.is_pics",model.getIs_pics());	//是否显示“晒美照”
						mIntent.putExtra("cn.alvarel.android.activity.v2_heartdevelopactivity.is_reviews",model.getIs_reviews());//是否显示“晒奖状"
						mIntent.putExtra("cn.alvarel.android.activity.v2_heartdevelopactivity.is_comments",model.getIs_comments());//是否显示“老师评语”
						mIntent.putExtra("cn.alvarel.android.activity.v2_heartdevelopactivity.is_content",model.getIs_content());//是否显示“+晒什么”
						mIntent.putExtra("cn.alvarel.android.activity.v2_heartdevelopactivity.type_name",model.getTypeName());//未完成的显示的标题
						Utils.log("gettype",model.getType());
						startActivity(mIntent);
						getActivity().overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						}
					}
				});

		textView = (TextView) mContentView.findViewById(R.id.v2_screen);
		// textView must be set first, because initPopWindow attaches the filter click handler to
		// it.
		initPopWindow();
	}

	private void setTaskTypeData() {


	}

	/**
	 * 初始化PopWindow
	 */
	private void initPopWindow() {
		// The category request is asynchronous, so mindScreenList may still be empty while the
		// popup is built and when the filter button is first tapped.
		getMindScreenData();
		View view = getActivity().getLayoutInflater().inflate(R.layout.v2_screen, null);
		ll_shuaixuan = (ListView) view.findViewById(R.id.ll_mind_shuaixuan);
		shuaixuanAdapter = new MindShuaixuanAdapter(getActivity(), mindScreenList);
		ll_shuaixuan.setAdapter(shuaixuanAdapter);
		ll_shuaixuan.setOverScrollMode(View.OVER_SCROLL_NEVER);
		ll_shuaixuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,
									View view, int position, long l) {
				// Only the first six rows (positions 0 to 5) react to a tap; any later category
				// row is ignored.
				if (position >= 0 && position <= 5) {
					shuaixuanAdapter.setSelectItemPosition(position);
					shuaixuanAdapter.notifyDataSetChanged();
					//筛选按钮
					cat_id = mindScreenList.get(position).getId();

					// Changing the category restarts paging from the first page of that category.
					last_id = 0;
					mStateView.setViewState(MultiStateView.ViewState.LOADING);
					onInterNet(TYPE_REFRESH);
					popupWindow.dismiss();
				}
			}
		});
		// Width 120dp and height fitted to content; the last argument makes the popup focusable,
		// so it takes touches and the back key while open.
		popupWindow = new PopupWindow(view, DensityUtil.dip2px(getActivity(), 120), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every dismissal, whether from a pick or an outside touch, restores the filter
				// button's normal look.
				changeSHaiXun(true);
			}
		});
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.background));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Shows a toast instead of an empty popup while no categories have arrived or the
				// category request failed.
				if (mindScreenList == null || mindScreenList.size() == 0) {
					toast("暂无类型筛选");
					return;
				}
				changeSHaiXun(false);

				// Offsets the popup 70dp to the left of the button and 20 pixels up.
				popupWindow.showAsDropDown(view,
						DensityUtil.dip2px(getActivity(), -70), -20);
			}
		});
	}

	//获取筛选分类信息
	private void getMindScreenData() {
		String url = "/api/api_morality_soul/category.json";
		NetBean bean = new NetBean(NetTask.Host + url, 2, null);
		mNet = new K12Net(getActivity(), bean);
		try {
			mNet.execuse(new NetTask(getActivity(), 3) {
				@Override
				public void onSuccess(WS_RET pRet) {
					GsonBuilder builder = new GsonBuilder();
					builder.excludeFieldsWithoutExposeAnnotation();
					Gson gson = builder.create();
					// Only fields marked with Gson's @Expose annotation are filled, because of
					// excludeFieldsWithoutExposeAnnotation above.
					mModes = gson.fromJson(pRet.getData().toString(), MindScreeningModel.class);
					// The list is emptied and refilled in place rather than replaced, so it stays
					// the same object that was passed to the filter adapter.
					if(mindScreenList != null && mindScreenList.size() != 0) {
						mindScreenList.clear();
					}
					if(mModes != null){
						mindScreenList.addAll(sort(mModes.getCategory()));
					}
				}

				@Override
				public void onErrory(WS_RET pRet) {
				}

				@Override
				public void onNoNet(WS_RET pRet) {
				}
			});
		} catch (Exception e) {
			toast("解析失败");
		}
	}

	//对list进行排列
	private List<MindScreeningModel.CategoryEntity> sort(List<MindScreeningModel.CategoryEntity> entitys) {
		// Sorts the given list in place by ascending id and returns that same list; ids 3, 1, 2
		// become 1, 2, 3.
		Collections.sort(entitys, new Comparator<MindScreeningModel.CategoryEntity>() {
			@Override
			public int compare(MindScreeningModel.CategoryEntity arg0,
							   MindScreeningModel.CategoryEntity arg1) {
				int course_id1 = arg0.getId();
				int course_id2 = arg1.getId();

				// Compares with explicit branches instead of subtraction, so large ids of opposite
				// sign cannot overflow the result.
				return course_id1 > course_id2 ? 1 : (course_id1 == course_id2 ? 0 : -1);
			}
		});
		return entitys;
	}

	//点击筛选按钮,改变筛选按钮样式
	private void changeSHaiXun(boolean isNeedRestore) {
		// false highlights the button with the chosed icon and screenon colour when the popup
		// opens; true restores chose and homework_blackday on dismiss.
		if(!isNeedRestore) {
			Drawable img_on = getResources().getDrawable(R.drawable.chosed);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first.
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			textView.setCompoundDrawables(img_on, null, null, null); //设置左图标
			textView.setTextColor(getResources().getColor(R.color.screenon));
		} else {
			Drawable img_on = getResources().getDrawable(R.drawable.chose);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			textView.setCompoundDrawables(img_on, null, null, null); //设置左图标
			textView.setTextColor(getResources().getColor(R.color.homework_blackday));
		}
	}

	@Override
	public void onClick(View v) {

	}
	


	private void onInterNet(final int TYPE) {
		// Load-more continues after the task id of the last row in the list; every other type
		// starts again from 0.
		if (TYPE == TYPE_LOADMORE) {
			last_id = getMaxId();
		} else {
			last_id = 0;
		}


		// For student 42 on the default filter, a refresh requests
		// lists.json?student_id=42&cat_id=0&last_id=0.
		url = "/api/api_morality_soul/lists.json"+"?student_id="+id+ "&cat_id="+cat_id+"&last_id="+last_id;
		Utils.log("111111111"+NetTask.Host+url);
		NetBean bean = new NetBean();
		bean.setType(2);
		bean.setUrl(NetTask.Host + url);
		mNet = new K12Net(getActivity(), bean);
		try {
			mNet.execuse(new NetTask(getActivity(), 3) {
				private int flag = 5;

				@Override
				public void onSuccess(WS_RET pRet) {
					isonInter = true;
					JSONObject data = pRet.getData();
					try {
						JSONArray dataArray = data.getJSONArray("list");
						Utils.log("length=" + dataArray.length());
						MoralityTaskModel moralityTaskModel = null;
						// Refresh replaces the rows; load-more keeps them and appends the new
						// page.
						if (TYPE == TYPE_REFRESH) {
							moralityTaskLists.clear();
						}
						for (int j = 0; j < dataArray.length(); j++) {
							moralityTaskModel=new MoralityTaskModel();
							JSONObject listObj = dataArray.getJSONObject(j);

							// getString and getInt throw JSONException when a key is missing; rows
							// parsed before the failing one have already been added to the list.
							moralityTaskModel.setText(listObj.getString("title"));
							moralityTaskModel.setTypeName(listObj.getString("type_name"));
							moralityTaskModel.setType(listObj.getString("type"));
							moralityTaskModel.setTime(listObj.getString("publishtime"));
							moralityTaskModel.setStatus(listObj.getString("status"));
							moralityTaskModel.setTaskId(listObj.getInt("id"));
							/** “晒美照”需要的数据 **/
							moralityTaskModel.setIs_pics(listObj.getInt("is_pics"));//是否显示“晒美照”
							moralityTaskModel.setIs_reviews(listObj.getInt("is_reviews"));//是否显示“晒奖状"
							moralityTaskModel.setIs_comments(listObj.getInt("is_comments"));//是否显示“老师评语”
							moralityTaskModel.setIs_content(listObj.getInt("is_content"));//是否显示“+晒什么”
							moralityTaskLists.add(moralityTaskModel);
						}
					} catch (JSONException e1) {
						// A parse failure, including a response without a list array, is reported
						// as no more data, and a refresh also drops the rows it had.
						if (isVisible) {
							toast("没有更多数据");
						}
						if(TYPE != TYPE_LOADMORE) {
							moralityTaskLists.clear();
						}
						adapter.notifyDataSetChanged();
						mStateView.setViewState(MultiStateView.ViewState.EMPTY);
						// With no rows the empty view stays and the method returns; if rows remain
						// (load-more), control falls through to show the content view.
						if (moralityTaskLists.size() == 0) {
							isonInter = false;
							mStateView.setViewState(MultiStateView.ViewState.EMPTY);
							return;
						}
					}finally{
						// Runs on every path, including the early return, so the pull indicator
						// always stops.
						mindTaskListview.onRefreshComplete();
					}

					mStateView.setViewState(MultiStateView.ViewState.CONTENT);
					// The first success attaches the adapter; later successes only tell it that
					// the list changed.
					if(isFirst){
						isFirst = false;
						mindTaskListview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
						mindTaskListview.onRefreshComplete();
					}
				}

				@Override
				public void onErrory(WS_RET pRet) {
					isonInter = false;
					mindTaskListview.onRefreshComplete();
					mStateView.setViewState(MultiStateView.ViewState.ERROR);
				}

				@Override
				public void onNoNet(WS_RET pRet) {
					isonInter = false;
					// Without a network the rows are dropped as well, so the error view is not
					// shown over old data.
					moralityTaskLists.clear();
					adapter.notifyDataSetChanged();
					mindTaskListview.onRefreshComplete();
					toast("请先联网");
					mStateView.setViewState(MultiStateView.ViewState.ERROR);
				}

				@Override
				public void onNoData(WS_RET pRet) {
					mindTaskListview.onRefreshComplete();
					// An empty load-more page keeps the current rows and only tells the user; an
					// empty refresh shows the empty view.
					if(TYPE == TYPE_LOADMORE){
						toast("没有更多数据");
					}else{
						isonInter = false;
						mStateView.setViewState(MultiStateView.ViewState.EMPTY);
					}
				}

			});
		} catch (Exception e) {
			// Reached when execuse itself throws, before any callback runs.
			isonInter = false;
			mStateView.setViewState(MultiStateView.ViewState.ERROR);
			e.printStackTrace();
		}
	}

	// 获取当前最大的task id
	private int getMaxId() {
		// Returns the task id of the last row rather than a computed maximum, or 0 for an empty
		// list, so the next load then starts from the first page.
		return moralityTaskLists != null && moralityTaskLists.size() != 0 ? moralityTaskLists
				.get(moralityTaskLists.size() - 1).getTaskId() : 0;
	}
	
    @Override
    protected void lazyLoad() {
    	// Loads only while visible, and resets the category filter and the cursor, so each lazy
    	// load starts unfiltered from page one.
    	if(isVisible){
			 titleText.setText("心灵发展");
        	 last_id = 0;
        	 cat_id = 0;
			 mStateView.setViewState(MultiStateView.ViewState.LOADING);
       		 onInterNet(TYPE_REFRESH);
       	 }
    }	

	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name; only code 22
	 * triggers a refresh, which keeps the current category filter.
	 */
	public void onEventMainThread(EventCenter<String> event) {
		switch (event.getEventCode()) {
			case 22:
				onInterNet(TYPE_REFRESH);
				break;

			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
