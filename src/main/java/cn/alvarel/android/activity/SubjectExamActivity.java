/*
 * Lists a student's exams for one course. onCreate reads the "examSubjectName" and "courseId"
 * extras, shows the name as the title and starts ExamCourseTask. The task fetches course_exams
 * with Caller.doGet on a background thread. Back on the main thread, it turns each entry of the
 * JSON "data" array into an Exam and hands the list to a SubjectExamAdapter. An empty response, a
 * blank status or a parse error each end in the same "remote data failed" toast.
 */
package cn.alvarel.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.SubjectExamAdapter;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.model.Exam;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SubjectExamActivity extends BaseRoboActivity {

    @InjectView(R.id.title_text)
    TextView titleText;
    @InjectView(R.id.back_btn)
    ImageButton backBtn;
    @InjectView(R.id.subject_score_list)
    ListView scoreListview;

    private String examCourseUrl;
    private School school;
    private User user;
    private String id;
    private String examSubjectName;
    private String courseId;
    private ArrayList<Exam> exams = new ArrayList<Exam>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_exam_fragment);

        user = K12Application.getInstance().getUser_2();
        school = K12Application.getInstance().getSchool();
        // %1$s is the member id and %2$s the course id; both are filled in when ExamCourseTask is
        // created.
        examCourseUrl = Utils.prepUrl(school.getStudentDomain()) + "/api/api_intellect_learning_ability/course_exams?member_id=%1$s&course_id=%2$s";
        examSubjectName = getIntent().getStringExtra("examSubjectName");
        courseId = getIntent().getStringExtra("courseId");

        id = String.valueOf(user.getId());

        titleText.setText(examSubjectName);
        new ExamCourseTask().execute();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private class ExamCourseTask extends AsyncTask<Void, String, String> {

        /**
         * The address is formatted when the task object is constructed, so id and courseId must
         * already be set by then, as onCreate does before calling new.
         */
        String url = Utils.prepUrl(String.format(examCourseUrl, id, courseId));

        @Override
        protected String doInBackground(Void... voids) {
            Utils.log("SubjectExamActivity", "examCourseUrl = " + url);
            String response = Caller.doGet(url);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null or empty response skips parsing and goes straight to the failure toast.
            if (result != null && !"".equals(result)) {
                try {
                    String status = new JSONObject(result).optString("status");
                    // Any non-empty status value counts as success; a missing status key gives ""
                    // and leads to the failure toast.
                    if (null != status && !"".equals(status)) {
                        // If "data" is absent, optJSONArray returns null and length() throws; the
                        // outer catch then shows the failure toast.
                        JSONArray dataArray = new JSONObject(result).optJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            Exam exam = new Exam();

                            JSONObject examobj = dataArray.optJSONObject(i);
                            exam.setExamName(examobj.optString("exam_name"));
                            // getString throws JSONException when "datetime" is missing, unlike
                            // the optString call below. That exception leaves the whole loop for
                            // the outer catch, so no adapter is set.
                            Utils.log("SubjectExamActivity", "date = " + examobj.getString("datetime"));
                            exam.setDate(examobj.optString("datetime"));
                            // A missing key gives "" here, and Double.valueOf("") throws
                            // NumberFormatException. Such a row is skipped so the other rows
                            // are still shown.
                            try {
                                // Example: "total_score":"95.5" becomes 95.5 and "exam_id":"12"
                                // becomes 12. An exam_id of "12.0" fails Integer.valueOf, so that
                                // row is skipped.
                                exam.setTotalScore(Double.valueOf(examobj.optString("total_score")));
                                exam.setStudentScore(Double.valueOf(examobj.optString("score")));
                                exam.setExamId(Integer.valueOf(examobj.optString("exam_id")));
                                exam.setClassAvgScore(Double.valueOf(examobj.optString("class_average")));
                                exam.setGradeAvgScore(Double.valueOf(examobj.optString("grade_average")));
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                                continue;
                            }
                            // optInt gives 0 when "level" is missing or not a number.
                            exam.setLevel(examobj.optInt("level"));
                            exams.add(exam);
                        }
                        // The adapter is set once after the loop. If every row was skipped, the
                        // list is shown empty and no toast appears.
                        scoreListview.setAdapter(new SubjectExamAdapter(SubjectExamActivity.this, exams));
                    } else {
                        Toast.makeText(SubjectExamActivity.this, getResources().getString(R.string
                                .get_remote_data_failed), Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (Exception e) {
                    // A parse error is logged and the failure toast is shown.
                    e.printStackTrace();
                    Toast.makeText(SubjectExamActivity.this, getResources().getString(R.string
                            .get_remote_data_failed), Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                Toast.makeText(SubjectExamActivity.this, getResources().getString(R.string.get_remote_data_failed),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
