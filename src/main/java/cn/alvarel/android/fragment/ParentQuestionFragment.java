/*
 * Shows a parent questionnaire and a feedback box capped at 100 characters, then posts the answers
 * and feedback to the school's feedback endpoint. onCreate reads the questions and completion id
 * from the arguments. onActivityCreated binds the question adapter, the character counter and the
 * submit button. On click, answers are taken from the adapter, and PostQuestionTask sends
 * completed_id, member_id, the answers as a JSON-style string and any feedback text, then toasts
 * the server's reply. EditTvNumListener keeps the counter label current and trims input past the
 * limit.
 */
package cn.alvarel.android.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.ParentQuestionItem;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.model.ParentQuestionModel;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.ScrollLessListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class ParentQuestionFragment extends BaseRoboFragment {

	@InjectView(R.id.parent_question_listview)
	ScrollLessListView questionListview;
	@InjectView(R.id.edit_number)
	TextView editNumTv;
	// 家长意见反馈
	@InjectView(R.id.question_feedback_edit)
	EditText feedBackEdit;
	@InjectView(R.id.parent_feedback_btn)
	Button feedbackBtn;

	private String postQuestionUrl;

	private ArrayList<ParentQuestionModel> questions;

	private String completedid;

	private ParentQuestionItem questionAdapter;

	/**
	 * Replaced by the adapter's map on each submit click and serialized by hashMapToJson in the
	 * background task.
	 */
	private HashMap<Integer, String> answerMap = new HashMap<Integer, String>();

	/**
	 * Feedback length limit used by the counter. It matches the 100 in the initial label and in
	 * the limit toast.
	 */
	private static final int MAXNUM = 100;

	private boolean isFinish = true;
	private School school = K12Application.getInstance().getSchool();

	private User user = K12Application.getInstance().getUser_2();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// The arguments must hold "parentQuestion" and "completed_id". The size log dereferences
		// questions, so a missing list throws here.
		questions = bundle.getParcelableArrayList("parentQuestion");
		completedid = bundle.getString("completed_id");
		Utils.log("parent question", "parentQuestion size = " + questions.size());

		postQuestionUrl = Utils.prepUrl(school.getStudentDomain())
				+ "/api/api_parent_school/feedback";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.parent_question_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		editNumTv.setText("还可以输入100字");
		feedBackEdit.addTextChangedListener(new EditTvNumListener());
		for (int i = 0; i < questions.size(); i++) {
			Utils.log("parentquestion",
					"answer = " + questions.get(i).getOptionLists().toString());
		}
		questionAdapter = new ParentQuestionItem(getActivity(), questions);
		questionListview.setAdapter(questionAdapter);

		feedbackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// without questions only the feedback text is submitted
				if (questions.size() == 0) {
					new PostQuestionTask().execute();
				} else {
					// isFinish restarts as true on every click. An empty answer map leaves it
					// false, so the click posts nothing and shows no message.
					isFinish = true;
					answerMap = questionAdapter.getAnswerMap();
					Utils.log("ParentQuestionFragment",
							"answerMap size = " + answerMap.size());
					if (questionAdapter != null) {
						answerMap = questionAdapter.getAnswerMap();
					} else {
						isFinish = false;
					}

					if (answerMap.size() == 0) {
						isFinish = false;
					}

					if (isFinish) {
						new PostQuestionTask().execute();
					}

				}

			}
		});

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
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Builds a flat JSON object with every value quoted, in the map's iteration order. For
	 * example, {1=A, 3=B} gives {"1":"A","3":"B"}.
	 */
	public static String hashMapToJson(HashMap map) {

		String string = "{";
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Utils.log("parent question", "map key = " + e.getKey());
			Utils.log("parent question", "map value = " + e.getValue());
			string += "\"" + e.getKey() + "\":";
			string += "\"" + e.getValue() + "\",";
		}
		// Drops the trailing comma. With an empty map there is no comma, lastIndexOf returns -1
		// and substring throws, so callers must pass at least one entry.
		string = string.substring(0, string.lastIndexOf(","));
		string += "}";
		Utils.log("ParentQuestionFragment", "string = " + string);
		return string;
	}

	// 提交答案
	private class PostQuestionTask extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... voids) {
			Utils.log("parent question", "answerMap size = " + answerMap.size());
			Utils.log("parent question", "questions size = " + questions.size());
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();

			list.add(new BasicNameValuePair("completed_id", completedid));
			list.add(new BasicNameValuePair("member_id", String.valueOf(user
					.getId())));
			// With no questions, an empty answers value is sent instead of calling hashMapToJson.
			if (questions.size() == 0) {
				list.add(new BasicNameValuePair("answers", ""));
			} else {
				list.add(new BasicNameValuePair("answers",
						hashMapToJson(answerMap)));
			}

			// options is only added when the box holds text.
			if (feedBackEdit.getText().toString().length() > 0) {
				list.add(new BasicNameValuePair("options", feedBackEdit
						.getText().toString()));
			}

			return Caller.doPost(postQuestionUrl, list);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				return;
			}
			Utils.log("parent question", "PostQuestionTask result = " + result);
			try {
				// A null or non-JSON result throws here and ends in the catch, which shows a failure
				// message.
				JSONObject resultObj = new JSONObject(result);

				if (resultObj != null && !"".equals(resultObj)) {
					// getString throws when status is missing, which reaches the catch and its
					// failure toast. Any other status shows the server's msg.
					String status = resultObj.getString("status");
					if ("200".equals(status)) {
						toast("提交成功！");

					} else {
						toast(resultObj.getString("msg"));
					}
				} else {
					toast("提交失败，请重新提交");
				}

			} catch (Exception e) {
				e.printStackTrace();
				toast("提交失败，请重新提交");
			}
		}

	}

	private class EditTvNumListener implements TextWatcher {

		/**
		 * Holds the full text after each change, and afterTextChanged reads its length.
		 */
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, 98 characters leave 2 to show, while 101 gives -1 and takes the
			// trimming branch.
			int num = MAXNUM - temp.length();
			selectionStart = feedBackEdit.getSelectionStart();
			selectionEnd = feedBackEdit.getSelectionEnd();

			if (num >= 0) {
				editNumTv.setText("还可以输入" + num + "字");
			} else {
				Toast.makeText(getActivity(), "已达到100个字",
						Toast.LENGTH_LONG).show();
				// Removes the single character before the cursor. That edit runs this watcher
				// again, which then shows the new count.
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				// Puts the cursor back at the start index saved before the deletion.
				feedBackEdit.setSelection(tempSelection);
			}
		}

	}
}
