/*
 * Loads the homework entries for one date, passed in the intent extra "selectDate", and lists
 * them. onCreate builds the info URL template from the school's student domain, sets the title and
 * starts GetHomeworkInfoTask, which fetches the JSON off the main thread. On status "200" with a
 * non-empty "data" array, each entry becomes a HomeworkInfo and the whole list is bound to a new
 * PassedHomeworkAdapter. An empty body, another status, an empty array or a parse error each end
 * in the same failure toast.
 */
package cn.alvarel.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.PassedHomeworkAdapter;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.model.HomeworkInfo;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class PassedHomeworkActivity extends BaseRoboActivity {

    @InjectView(R.id.title_text)
    private TextView titleText;
    @InjectView(R.id.passwd_homework_listview)
    private ListView passedHomeworkListView;

    private String infoUrl, selectDate;
    private ArrayList<HomeworkInfo> infos = new ArrayList<HomeworkInfo>();
    private PassedHomeworkAdapter adapter;
    private User user = K12Application.getInstance().getUser_2();
    private School school = K12Application.getInstance().getSchool();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passed_homework_layout);

        // %1$s takes the member id and %2$s the date; prepUrl is applied again to the formatted
        // URL.
        infoUrl = Utils.prepUrl(school.getStudentDomain())
                + "/api/api_homework_school/info?member_id=%1$s&date=%2$s";

        // The date comes only from the launching intent and is used both in the title and as the
        // date query parameter.
        selectDate = getIntent().getStringExtra("selectDate");
        titleText.setText(selectDate + "家庭作业");
        new GetHomeworkInfoTask().execute();

    }

    private class GetHomeworkInfoTask extends AsyncTask<Void, String, String> {

        /**
         * Built when the task is constructed; %s formats the user id whatever its type.
         */
        String url = Utils.prepUrl(String.format(infoUrl, user.getId(), selectDate));

        @Override
        protected String doInBackground(Void... params) {
            return Caller.doGet(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s != null && !"".equals(s)) {
                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.optString("status");
                    if("200".equals(status)) {

                        // A missing "data" key yields null here, and the length call below then
                        // throws into the catch, which shows the failure toast.
                        JSONArray dataArray = new JSONObject(s).optJSONArray("data");
                        // An empty array is reported with the same toast as a failed request.
                        if(dataArray.length() != 0) {
                            for(int i=0; i<dataArray.length(); i++) {
                                JSONObject data = dataArray.optJSONObject(i);
                                HomeworkInfo info = new HomeworkInfo();
                                info.setId(data.optString("id"));
                                info.setStatus(data.optString("status"));
                                info.setDate(data.optString("date"));
                                info.setWorkName(data.optString("work_name"));
                                info.setContent(data.optString("content"));
                                // An entry with no "imgs" is treated as having no images.
                                JSONArray imgArray = data.optJSONArray("imgs");
                                if(imgArray == null) imgArray = new JSONArray();
                                Utils.log("PassedHomeworkActivity", "imgs length = " + imgArray.length());
                                // setWorkImgs is called only when at least one image exists, so an
                                // entry without images keeps HomeworkInfo's default value.
                                if(imgArray.length() > 0) {
                                    ArrayList<String> imgs = new ArrayList<String>();
                                    for(int j=0; j<imgArray.length(); j++) {
                                        imgs.add(imgArray.optString(j));
                                    }
                                    info.setWorkImgs(imgs);
                                }
                                infos.add(info);
                            }
                            // The adapter is created once, after every entry has been added to
                            // infos.
                            adapter = new PassedHomeworkAdapter(PassedHomeworkActivity.this, infos);
                            passedHomeworkListView.setAdapter(adapter);
                        } else {
                            Toast.makeText(PassedHomeworkActivity.this, getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(PassedHomeworkActivity.this, getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PassedHomeworkActivity.this, getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(PassedHomeworkActivity.this, getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
            }
        }
    }
}
