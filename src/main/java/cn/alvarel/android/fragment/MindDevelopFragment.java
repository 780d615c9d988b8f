/*
 * Shows the task list for one moral-education category passed in the fragment's arguments, with a
 * header progress bar showing the category's completion percent. onCreate builds two URL templates
 * from the school's student domain and reads the category. onActivityCreated starts
 * GetMoralityTask, adds the header and wires row clicks to open MindTaskActivity. GetMoralityTask
 * fetches JSON, appends tasks to the shared list, creates the adapter on its first success and
 * afterwards only notifies it. Pull-to-refresh clears the list and refetches, while GetMoreTask
 * requests a page using the page number from the latest response.
 */
package cn.alvarel.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.MindTaskActivity;
import cn.alvarel.android.adapter.TaskListAdapter;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.model.IndexMindModel;
import cn.alvarel.android.model.MoralityTaskModel;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MyProgressBar;
import cn.alvarel.android.widget.RefreshLayout;
import cn.alvarel.android.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class MindDevelopFragment extends BaseRoboFragment implements
		RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * RoboGuice fills this from the layout returned by onCreateView, and it is first used in
	 * onActivityCreated, after injection.
	 */
	@InjectView(R.id.detail_task_list)
	ListView taskListview;

	private IndexMindModel morality;
	private View listHeadView;

	private String moralityUrl;
	private String moralityId;

	private int id;

	private double finishProgress;

	/**
	 * Both values are read from the application singleton when the fragment object is constructed,
	 * and onCreate dereferences both, so they must be non-null by then.
	 */
	private User user = K12Application.getInstance().getUser_2();
	private School school = K12Application.getInstance().getSchool();

	private TaskListAdapter adapter;

	/**
	 * One list is filled by both fetch tasks and handed to the adapter. Refresh empties it, and
	 * each successful response appends to it.
	 */
	private ArrayList<MoralityTaskModel> moralityTaskLists = new ArrayList<MoralityTaskModel>();

	private int progressInt;

	private String getMoreUrl;

	/**
	 * Page number from the latest successful response, which GetMoreTask places in its URL.
	 */
	private int page;

	/**
	 * Stays true until the first successful fetch creates the adapter, after which responses only
	 * call notifyDataSetChanged.
	 */
	private boolean isFirst = true;

	MyProgressBar myProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		id = user.getId();
		// %1$s takes the member id and %2$s the category id through String.format in the tasks.
		// For example, member 12 and category "5" give .../data?member_id=12&cat_id=5.
		moralityUrl = Utils.prepUrl(school.getStudentDomain())
				+ "/api/api_morality_soul/data?member_id=%1$s&cat_id=%2$s";
		// 分页 page=xxx(页码)
		getMoreUrl = Utils.prepUrl(school.getStudentDomain())
				+ "/api/api_morality_soul/lists?member_id=%1$s&cat_id=%2$s&page=%3$s";

		// 我的成长中的德育灵魂
		morality = (IndexMindModel) getArguments().getParcelable(
				"which_morality");

		// The arguments must carry an IndexMindModel under "which_morality", or getParcelable
		// yields null and this line throws.
		finishProgress = morality.getPercent();
		moralityId = morality.getId();
		Utils.log("MindDevelopFragment", "moralityId = " + moralityId);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onPostExecute runs on the main thread only after this method returns, so the header
		// below is always added before setAdapter is called.
		new GetMoralityTask().execute();
		listHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.mind_task_layout, null);
		myProgressBar = (MyProgressBar) listHeadView.findViewById(R.id.mind_progress);
		// Passing false as isSelectable keeps the header from firing onItemClick, so the listener
		// only sees task rows.
		taskListview.addHeaderView(listHeadView, null, false);
		taskListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long itemId) {
				// position is offset by one because of the header view
				Intent mIntent = new Intent(MindDevelopFragment.this
						.getActivity(), MindTaskActivity.class);
				// For example, tapping position 3 reads index 2 of moralityTaskLists.
				mIntent.putExtra("task_id",
						moralityTaskLists.get(position - 1).getTaskId());
				mIntent.putExtra("finish_status",
						moralityTaskLists.get(position - 1).getStatus());
				Utils.log(
						"MindDevelopFragment",
						"task_id = "
								+ moralityTaskLists.get(position - 1)
										.getTaskId());
				getActivity().startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		// Truncates toward zero before the value reaches the bar, so 87.9 becomes 87.
		progressInt = new Double(finishProgress).intValue();
		myProgressBar.setProgress(progressInt);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.v2_mind_develop_fragment, container, false);
	}

	@Override
	public void onLoad() {
	}

	@Override
	public void onRefresh() {
		// Emptying the list first keeps the refetched tasks from being appended after the old
		// rows.
		moralityTaskLists.clear();
		new GetMoralityTask().execute();
	}

	private class GetMoralityTask extends AsyncTask<Void, String, String> {

		/**
		 * The URL is fixed when the task object is constructed, from id and moralityId set in
		 * onCreate.
		 */
		String url = Utils.prepUrl(String.format(moralityUrl, String.valueOf(id),
				moralityId));

		@Override
		protected String doInBackground(Void... voids) {
			Utils.log("which mind", "url = " + url);
			return Caller.doGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Returns when the fragment was detached during the request, because the toasts and
			// adapter need an Activity.
			if (getActivity() == null) {
				return;
			}

			if (result != null && !"".equals(result)) {
				try {
					String status = new JSONObject(result).optString("status");
					// optString also turns a numeric 200 into "200", so either JSON form passes.
					if ("200".equals(status)) {
						JSONObject dataObj = new JSONObject(result)
								.optJSONObject("data");
						// getInt throws if data or page is missing, and a missing lists array
						// makes length() throw. Both cases end in the catch, which only prints the
						// trace and shows no toast.
						page = dataObj.getInt("page");
						JSONArray taskArray = dataObj.optJSONArray("lists");
						if (taskArray.length() > 0) {
							for (int i = 0; i < taskArray.length(); i++) {
								MoralityTaskModel task = new MoralityTaskModel();
								JSONObject taskObj = taskArray.optJSONObject(i);
								// optInt yields 0 when task_id is absent, so such a row opens task
								// 0.
								task.setTaskId(taskObj.optInt("task_id"));
								task.setStatus(taskObj.optString("status"));
								moralityTaskLists.add(task);
							}
						}

						// The first success binds a new adapter over the shared list, and later
						// refreshes reuse that adapter.
						if (isFirst) {
							adapter = new TaskListAdapter(getActivity(),
									moralityTaskLists);
							taskListview.setAdapter(adapter);
							isFirst = false;

						} else {
							Utils.log("which mind", "isfirst = " + isFirst);
							Utils.log("which mind", "notifyDataSetChanged");
							adapter.notifyDataSetChanged();
						}

					} else {
						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										R.string.get_remote_data_failed),
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// A null or empty body gets the same failure toast as a non-200 status.
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.get_remote_data_failed),
						Toast.LENGTH_LONG).show();
			}

		}

	}

	private class GetMoreTask extends AsyncTask<Void, String, String> {

		/**
		 * page is read when this task object is built. For example, page 2 with member 12 and
		 * category 5 gives .../lists?member_id=12&cat_id=5&page=2.
		 */
		String url = Utils.prepUrl(String.format(getMoreUrl,
				String.valueOf(id), moralityId, String.valueOf(page)));

		@Override
		protected String doInBackground(Void... voids) {
			Utils.log("which mind", "more url" + url);
			return Caller.doGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null && !"".equals(result)) {
				try {
					String status = new JSONObject(result).optString("status");
					if ("200".equals(status)) {

						JSONObject dataObj = new JSONObject(result)
								.optJSONObject("data");
						// Stores the page number the server returns, so the next such task is
						// built with it.
						page = dataObj.getInt("page");
						JSONArray taskArray = dataObj.optJSONArray("lists");
						if (taskArray.length() != 0) {
							for (int i = 0; i < taskArray.length(); i++) {
								MoralityTaskModel task = new MoralityTaskModel();
								JSONObject taskObj = taskArray.optJSONObject(i);
								task.setTaskId(taskObj.optInt("task_id"));
								task.setStatus(taskObj.optString("status"));
								moralityTaskLists.add(task);
							}
						}

						// Requires that a first successful GetMoralityTask has already created the
						// adapter.
						adapter.notifyDataSetChanged();

					} else {
						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										R.string.get_remote_data_failed),
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.get_remote_data_failed),
						Toast.LENGTH_LONG).show();
			}

		}

	}

}
