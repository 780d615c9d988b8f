/*
 * Shows one homework item and lets the student record how long it took. onCreate reads the
 * "subject", "id", "position" and "date" extras, titles the screen and starts GetCourseworkDetail
 * to fetch the work name and content. Tapping the finish-time field opens a drop-down of fixed
 * durations, and picking one writes it into that field. The finish button will not close the
 * screen until a duration is chosen. It then returns that duration and the received position to
 * the calling screen.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SubjectWorkDetailActivity extends BaseRoboActivity implements View.OnClickListener {

    private static final String TAG = "SubjectWorkDetailActivity";

    @InjectView(R.id.title_text)
    private TextView titleText;
    @InjectView(R.id.date_subject_text)
    private TextView subjectTitleText;
    @InjectView(R.id.subject_work_content)
    TextView contentText;
    @InjectView(R.id.finish_time_text)
    private TextView finishTimeText;
    @InjectView(R.id.finish_button)
    private TextView finishBtn;

    /**
     * User and school are read when the activity object is constructed, before onCreate runs.
     */
    private User user = K12Application.getInstance().getUser_2();
    private School school = K12Application.getInstance().getSchool();
    private ListView finishTimeListView;
    private PopupWindow mPopupWindow;

    /**
     * The same array feeds the popup list and is indexed by the clicked row, so a row and the
     * label written back always match.
     */
    private String[] finishWorkTime = {"15分钟", "30分钟", "45分钟", "60分钟", "90分钟", "2小时", "2小时30分钟", "3小时"};
    private static final int resultCode = 0;
    private String detailUrl;
    private String id;
    private static String subject;
    private static String position;
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_work_detail);

        // %1$s is the member id and %2$s the homework id; both are filled in when the task is
        // created.
        detailUrl = Utils.prepUrl(school.getStudentDomain()) + "/api/api_homework_school/details?member_id=%1$s&id=%2$s";

        subject = getIntent().getStringExtra("subject");
        id = getIntent().getStringExtra("id");
        position = getIntent().getStringExtra("position");
        date = getIntent().getStringExtra("date");

        finishBtn.setVisibility(View.VISIBLE);
        titleText.setText(subject + "-家庭作业");

        new GetCourseworkDetail().execute();

        finishTimeText.setOnClickListener(this);
        finishBtn.setOnClickListener(this);

        Utils.log(TAG, "position = " + position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_time_text:
                showTimeSelectorPopupwindow(v);
                break;
            case R.id.finish_button:
                // An empty field means no duration has been picked yet, so a prompt is shown and
                // the screen stays open.
                if (finishTimeText.getText().toString().length() == 0) {
                    Toast.makeText(SubjectWorkDetailActivity.this, "请选择作业完成时间", Toast.LENGTH_LONG).show();
                } else {
                    Intent mIntent = new Intent();
                    // The chosen label and the position string exactly as received are passed back
                    // for the caller to match against its own list.
                    mIntent.putExtra("finish_work_time", finishTimeText.getText().toString());
                    mIntent.putExtra("position", position);
                    // The result is set before finish() so it reaches the caller when this screen
                    // closes.
                    setResult(resultCode, mIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }
                break;
        }
    }

    private void showTimeSelectorPopupwindow(View v) {
        View popupView = getLayoutInflater().inflate(R.layout.work_time_popupwindow, null);
        // Each tap inflates a fresh popup view, list and listener; the newest PopupWindow is kept
        // in mPopupWindow so the item click can dismiss it.
        finishTimeListView = (ListView) popupView.findViewById(R.id.finish_time_selector);
        finishTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position parameter hides the field of the same name; here it is the row
                // index, e.g. row 1 gives the second label.
                finishTimeText.setText(finishWorkTime[position]);
                mPopupWindow.dismiss();
            }
        });
        finishTimeListView.setAdapter(new ArrayAdapter(this, R.layout.work_time_popupwindow_item, getData()));
        // Casting to int truncates the density, e.g. 1.5 becomes 1 and 2.75 becomes 2. The popup
        // is then 400 or 800 pixels tall.
        int des = (int) getResources().getDisplayMetrics().density;
        // The popup is as wide as the finish-time field so it lines up under it; the final true
        // makes it focusable.
        mPopupWindow = new PopupWindow(popupView, finishTimeText.getWidth(), des * (400), true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Giving the popup a background lets outside touches and the back key dismiss it on older
        // Android releases.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(v);
    }

    private List<String> getData() {
        // Arrays.asList returns a fixed-size list backed by finishWorkTime, so the adapter shows
        // the array's labels in order.
        List<String> data = Arrays.asList(finishWorkTime);
        return data;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private class GetCourseworkDetail extends AsyncTask<Void, String, String> {

        /**
         * user.getId() is formatted through %1$s as text, and the homework id comes from the "id"
         * extra.
         */
        String url = Utils.prepUrl(String.format(detailUrl, user.getId(), id));

        @Override
        protected String doInBackground(Void... voids) {
            return Caller.doGet(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null && !"".equals(result)) {
                try {
                    String status = new JSONObject(result).optString("status");
                    // Only the status "200" counts as success; any other value shows the failure
                    // toast.
                    if ("200".equals(status)) {
                        // A missing "data" object makes data null; the exception this causes is
                        // caught below.
                        JSONObject data = new JSONObject(result).optJSONObject("data");
                        String workName = data.optString("work_name");
                        subjectTitleText.setText(workName);
                        String content = data.optString("content");
                        contentText.setText(content);
                    } else {
                        Toast.makeText(SubjectWorkDetailActivity.this, getResources().getString(R.string
                                .get_remote_data_failed), Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, with no toast, so the title and content stay
                    // empty.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SubjectWorkDetailActivity.this, getResources().getString(R.string
                        .get_remote_data_failed), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}
