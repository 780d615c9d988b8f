/*
 * Fetches one task's details from the school's student API and shows them. onCreate reads the task
 * id from the arguments and the member and class ids from the user held by K12Application, then
 * fills the URL template and starts GetContentTask. The task's background step does the GET. Its
 * onPostExecute parses the JSON, fills the text views, loads the HTML body into the WebView and
 * stores the number of options in AlbumActivity.LIMIT.
 */
package cn.alvarel.android.fragment;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.AlbumActivity;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.TaskDetailModel;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class TaskDetailFragment extends BaseRoboFragment {

	// 任务名称
	@InjectView(R.id.task_name_tv)
	TextView nameTv;
	@InjectView(R.id.task_start_tv)
	TextView startTv;
	@InjectView(R.id.task_end_tv)
	TextView endTv;
	@InjectView(R.id.task_source_tv)
	TextView sourceTv;
	@InjectView(R.id.task_target_tv)
	TextView targetTv;
	@InjectView(R.id.task_content_webview)
	WebView contentWebview;

	private TaskDetailModel taskDetailModel;

	private TaskDetailModel model;

	private Drawable drawable;

	/**
	 * Both are read from K12Application when the fragment object is constructed, before any
	 * lifecycle callback runs.
	 */
	private School school = K12Application.getInstance().getSchool();

	private User user = K12Application.getInstance().getUser_2();

	// 请求url
	private String getContentUrl;
	// 用户id
	private String userId;

	private String classId;
	// 任务id
	private String taskId;

	private ArrayList<String> options = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return LayoutInflater.from(getActivity()).inflate(
				R.layout.task_detail_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The arguments must be present with a "taskId" string; with no Bundle this line throws.
		taskId = bundle.getString("taskId");

		userId = String.valueOf(user.getId());
		classId = String.valueOf(user.getClassId());
		// Placeholders 1, 2 and 3 take the member id, task id and class id, and GetContentTask
		// fills them in.
		getContentUrl = Utils.prepUrl(school.getStudentDomain())
				+ "/api/api_morality_soul/details?member_id=%1$s"
				+ "&id=%2$s&class_id=%3$s";
		// The task's url field is built when the task is constructed, so getContentUrl and the ids
		// above must be set before this line.
		new GetContentTask().execute();
	}

	private class GetContentTask extends
			AsyncTask<Void, String, String> {
		String url = Utils.prepUrl(String.format(getContentUrl, userId,
				taskId, classId));

		@Override
		protected String doInBackground(Void... params) {
			String result = Caller.doGet(url);
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The fragment may have been detached while the request ran; without an activity the
			// views and toasts below can't be used.
			if (getActivity() == null) {
				return;
			}
			// An empty or null body, a non-200 status and a parse failure all end in the same
			// get_remote_data_failed toast.
			if (null != result && !"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.optString("status");
					// optString turns a numeric status into text too, so 200 sent as a number or
					// as a string both pass.
					if ("200".equals(status)) {
						JSONObject detailObj = new JSONObject(result)
							.getJSONObject("data")
								.optJSONObject("details");
						model = new TaskDetailModel();
						model.setTarget(detailObj.optString("target"));
						model.setTitle(detailObj.optString("title"));
						model.setContent(detailObj.optString("content"));
						model.setStartTime(detailObj.optString("start_time"));
						model.setEndTime(detailObj.optString("end_time"));
						model.setStatus(detailObj.optString("status"));
						model.setCompletedId(detailObj.optString("completed_id"));
						model.setFrom(detailObj.optString("from"));

						JSONArray optionArray = detailObj.optJSONArray("ac_option");
						if (optionArray == null) {
							optionArray = new JSONArray();
						}

						if (optionArray.length() > 0) {
							for (int i = 0; i < optionArray.length(); i++) {
								options.add(optionArray.getString(i));
							}
						}

						// The option count becomes AlbumActivity.LIMIT, so three options set it to
						// 3 and a missing array sets it to 0.
						AlbumActivity.LIMIT = optionArray.length();

						nameTv.setText(model.getTitle());
						targetTv.setText(model.getTarget());
						sourceTv.setText(model.getFrom());
						startTv.setText(model.getStartTime());
						endTv.setText(model.getEndTime());
						WebSettings webSettings = contentWebview.getSettings();
						webSettings.setJavaScriptEnabled(false);
						webSettings.setDefaultTextEncodingName("UTF-8");
						contentWebview.loadDataWithBaseURL(null,model.getContent(), "text/html", "utf-8", null);
					} else {
						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										R.string.get_remote_data_failed),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// A parse error is printed and the fetch-failed toast is shown.
					e.printStackTrace();
					Toast.makeText(
							getActivity(),
							getActivity().getResources().getString(
									R.string.get_remote_data_failed),
							Toast.LENGTH_LONG).show();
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
