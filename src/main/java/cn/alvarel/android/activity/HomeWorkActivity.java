/*
 * Shows a calendar and, for the day picked on it, the student's homework summary and per-subject
 * list fetched from the school's student domain. Each day selection clears the shared
 * homeworkLists, starts a new GetHomeworkIndexTask and records it in homeworkTask, so only the
 * most recent task may fill the list and the three summary texts. Tapping a subject opens a detail
 * screen; the finish time it returns is stored on that subject and posted back by
 * PostHomeworkFinishTime. Times arrive from the server in hours and are held as whole minutes,
 * then turned back into hours for the post.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.SubjectHomeWorkAdapter;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.model.HomeworkSubject;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.CalendarHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 作业首页界面
 */
public class HomeWorkActivity extends BaseRoboFragmentActivity {

    private static final int SIXTY = 60;// 小时与分钟的换算比例
    /**
     * Created in onCreate and shared with the listener, which restyles the selected and previously
     * selected days on it.
     */
    private CaldroidFragment caldroidFragment;
    @InjectView(R.id.except_finish_time_text)
    private TextView exceptTimeText;//预计完成时间
    @InjectView(R.id.fact_finish_time_text)
    private TextView factTimeText;//实际用时
    @InjectView(R.id.except_fact_dif_text)
    private TextView exceptFactDifText;//时间差

    @InjectView(R.id.title_text)
    private TextView titleText;//标题
    @InjectView(R.id.subject_finish_listview)
    private ListView subjectFinishListview; //作业列表

    /**
     * Sent with every subject detail launch; onActivityResult does not check it.
     */
    private int requestCode = 0;
    private SubjectHomeWorkAdapter adaper;
    /**
     * Template with %1$s for the member id and %2$s for a yyyy-MM-dd date, filled in when each
     * fetch task is constructed.
     */
    private String homeworkIndexUrl;
    private String postHomeworkUrl;
    private Date mToday;

    /**
     * Holds the day currently shown as yyyy-MM-dd; it is read by new fetch tasks and passed to the
     * detail screen.
     */
    String selectDate = null;//月历选择的日期

    private HashMap<String, Integer> subjectHomeWorkImages = K12Application.getHomeworkSubjectBg();
    private HashMap<String, Integer> subjectHomeWorkColor = K12Application.getHomeworkSubjectColor();
    private User user = K12Application.getInstance().getUser_2();

    private School school = K12Application.getInstance().getSchool();
    /**
     * One list instance, read by the adapter, the item click handler and onActivityResult; it is
     * cleared and refilled in place so the adapter keeps the same reference.
     */
    private ArrayList<HomeworkSubject> homeworkLists = new ArrayList<HomeworkSubject>();
    /**
     * While true, a successful load builds a new adapter and attaches it to the list view instead
     * of only notifying the existing one.
     */
    private boolean isFirst = true;
    /**
     * Last day styled as selected, so the next selection can restore its normal look.
     */
    private Date preSelected;
    /**
     * Latest fetch started; a finishing task whose result no longer matches this field is ignored.
     */
    private GetHomeworkIndexTask homeworkTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both URLs depend on the school from the application, so they are built here rather than
        // as field initialisers.
        homeworkIndexUrl = Utils.prepUrl(school.getStudentDomain()) + "/api/api_homework_school/data?member_id=%1$s&date=%2$s";
        postHomeworkUrl = Utils.prepUrl(school.getStudentDomain()) + "/api/api_homework_school/homework";
        // mToday is only read when restoring the look of a previously selected date, compared by
        // full date.
        mToday = CalendarHelper.convertDateTimeToDate(CalendarHelper.convertDateToDateTime(new Date()));
        setContentView(R.layout.popupwindow_calendar);
        titleText.setText(R.string.home_work_text);
        // Setup caldroid fragment
        caldroidFragment = new CaldroidFragment();
        // A saved bundle means the calendar is rebuilt from its own saved state; otherwise it
        // opens on the current month.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");

        } else {

            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so 1 is added; for example March gives 2 and is stored
            // as 3.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", false);

            caldroidFragment.setArguments(args);
        }

        // Attach to the activity
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar, caldroidFragment);
        t.commit();
        // The single format used for request dates, intent extras and same-day comparisons, so two
        // Dates on the same day always compare equal whatever their time.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Starts on today so the first fetch at the end of onCreate loads today's homework before
        // any tap.
        selectDate = formatter.format(new Date());

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                selectDate = formatter.format(date);
                // Old rows are removed at once so the previous day's subjects do not show while
                // the new request runs.
                homeworkLists.clear();
                if (adaper != null) {
                    adaper.notifyDataSetChanged();
                }
                // Assigning the new task before it runs makes any earlier, still running task drop
                // its result in onPostExecute.
                homeworkTask = new GetHomeworkIndexTask();
                homeworkTask.execute();
                if (caldroidFragment != null) {
                    caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.red_border_white_bg),
                            date);
                    caldroidFragment.setTextColorForDate(R.color.caldroid_red,
                            date);
                    // Days are compared by full date. Tapping the same day again returns
                    // before refreshView, and the new highlight stays as set.
                    if (preSelected != null) {
                        if (formatter.format(preSelected).equals(formatter.format(date))) {
                            preSelected = date;
                            return;
                        } else if (formatter.format(preSelected).equals(formatter.format(mToday))) {
                            // The previous day is today, so it goes back to the blue circle that
                            // marks today; any other previous day gets the plain gray border.
                            caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.cal_circle_blue_bg),
                                    preSelected);
                            caldroidFragment.setTextColorForDate(R.color.caldroid_white,
                                    preSelected);
                        } else {
                            caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.cal_gray_border),
                                    preSelected);
                            caldroidFragment.setTextColorForDate(R.color.caldroid_black_text,
                                    preSelected);
                        }
                    }
                    caldroidFragment.refreshView();
                    preSelected = date;
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {
                String text = "month: " + month + " year: " + year;
            }

            @Override
            public void onLongClickDate(Date date, View view) {
                // A long press opens the past homework screen for that day without changing the
                // current selection.
                Intent mIntent = new Intent(HomeWorkActivity.this, PassedHomeworkActivity.class);
                mIntent.putExtra("selectDate", formatter.format(date));
                startActivity(mIntent);
            }

            @Override
            public void onCaldroidViewCreated() {
                if (caldroidFragment.getLeftArrowButton() != null) {
                }
            }

        };
        caldroidFragment.setCaldroidListener(listener);
        homeworkTask = new GetHomeworkIndexTask();
        homeworkTask.execute();
        subjectFinishListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(HomeWorkActivity.this, SubjectWorkDetailActivity.class);
                // The row position is sent as a string and comes back in the result, where it
                // indexes homeworkLists again, so the list must not change order while the detail
                // screen is open.
                mIntent.putExtra("subject", homeworkLists.get(position).getCourseName());
                Utils.log("subject", "subject name = " + homeworkLists.get(position).getCourseName());
                mIntent.putExtra("position", String.valueOf(position));
                mIntent.putExtra("date", selectDate);
                mIntent.putExtra("id", homeworkLists.get(position).getId());
                Utils.log("dev", "arg2 = " + position);
                startActivityForResult(mIntent, requestCode);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            // Saved under the same key that onCreate restores from, so the calendar survives
            // recreation.
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, such as when the detail screen returns without data, leaves
        // everything unchanged.
        if (null != data) {
            String finish_work_time = data.getStringExtra("finish_work_time");
            String position = data.getStringExtra("position");
            if (resultCode == 0) {
                // The longer labels are hour strings and are first rewritten to minutes, so every
                // handled value ends in the two characters 分钟.
                if (finish_work_time.equals("2小时")) {
                    finish_work_time = "120分钟";
                } else if (finish_work_time.equals("2小时30分钟")) {
                    finish_work_time = "150分钟";
                } else if (finish_work_time.equals("3小时")) {
                    finish_work_time = "180分钟";
                }
                // Drops the last two characters and parses the rest; for example "150分钟" becomes
                // "150" and then 150 minutes.
                int finish_work_time_int = Integer.valueOf(
                        finish_work_time.substring(0, finish_work_time.length() - 2)).intValue();
                homeworkLists.get(Integer.valueOf(position)).setSpendTime(finish_work_time_int);
                adaper.notifyDataSetChanged();
                // The subject is updated locally and shown before the post, so the list shows the
                // new time whether or not the post succeeds.
                new PostHomeworkFinishTime().execute(homeworkLists.get(Integer.valueOf(position)));
            }
        }

    }

    private class GetHomeworkIndexTask extends AsyncTask<Void, String, String> {

        /**
         * A field initialiser, so the URL uses selectDate and the user id at the moment the task
         * is created, not when it runs.
         */
        String url = Utils.prepUrl(String.format(homeworkIndexUrl, String.valueOf(user.getId()), selectDate));

        @Override
        protected String doInBackground(Void... voids) {
            Utils.log("HomeWorkActivity", "homeworkIndexUrl = " + url);
            return Caller.doGet(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Results from tasks replaced by a later selection are dropped, so a slow earlier
            // response cannot overwrite the newer day's list.
            if (this != homeworkTask) {
                return;
            }
            // An empty or missing body shows the load-failed toast and leaves the list as it was.
            if (null != result && !"".equals(result)) {
                try {
                    String status = new JSONObject(result).optString("status");
                    if ("200".equals(status)) {
                        JSONObject dataObj = new JSONObject(result).optJSONObject("data");
                        if (dataObj != null) {
                            String exceptFinishTime = dataObj.optString("total_time");
                            String factFinishTime = dataObj.optString("total_spend_time");
                            String timeDifferent = dataObj.optString("total_time_different");

                            exceptTimeText.setText(exceptFinishTime);
                            factTimeText.setText(factFinishTime);
                            // optString gives an empty string for a missing key, which clears the
                            // difference text.
                            if (timeDifferent != null && !timeDifferent.equals("")) {
                                exceptFactDifText.setText("(" + timeDifferent + ")");
                                // A difference containing 提前 (ahead of time) is shown in green;
                                // any other non-empty difference is shown in red.
                                if (timeDifferent.contains("提前")) {
                                    exceptFactDifText.setTextColor(getResources().getColor(R.color.index_text_green));
                                } else {
                                    exceptFactDifText.setTextColor(getResources().getColor(R.color.red));
                                }
                            } else {
                                exceptFactDifText.setText("");
                            }
                            // getJSONArray throws if lists is missing, which lands in the catch
                            // block below.
                            JSONArray lists = dataObj.getJSONArray("lists");
                            if (lists.length() != 0) {
                                for (int i = 0; i < lists.length(); i++) {
                                    HomeworkSubject mSubject = new HomeworkSubject();
                                    JSONObject homeworkListObj = lists.optJSONObject(i);
                                    // The server sends hours; multiplying by SIXTY and rounding
                                    // gives minutes, for example "1.5" gives 90. A missing or
                                    // non-numeric value throws and is handled by the catch block.
                                    int time = (int) Math.round(Double.parseDouble(homeworkListObj.optString("time")) * SIXTY);
                                    mSubject.setTime(time);//指定时间
                                    String spend_time = homeworkListObj.optString("spend_time");
                                    mSubject.setTimeDifferent(homeworkListObj.optString("time_different"));//时间差
                                    String course_id = homeworkListObj.optString("course_id");
                                    mSubject.setCourseId(course_id);
                                    mSubject.setCourseName(homeworkListObj.optString("course_name"));
                                    mSubject.setId(homeworkListObj.optString("id"));
                                    String status1 = homeworkListObj.optString("status");
                                    mSubject.setStatus(status1);
                                    mSubject.setSubjectBgId(subjectHomeWorkImages.get(course_id));
                                    mSubject.setSubjectColorId(subjectHomeWorkColor.get(course_id));
                                    // Status "0" forces a spend time of 0 without parsing
                                    // spend_time; any other status parses it as hours, for example
                                    // "0.75" becomes 45 minutes.
                                    if ("0".equals(status1)) {
                                        mSubject.setSpendTime(0);
                                    } else {
                                        int spendTime = (int) Math.round((Double.parseDouble(spend_time))
                                                * SIXTY);
                                        mSubject.setSpendTime(spendTime);//实际完成时间
                                    }
                                    homeworkLists.add(mSubject);
                                }
                                // New subjects are appended to the list the adapter already holds,
                                // which the selection handler emptied beforehand.
                                if (isFirst) {
                                    adaper = new SubjectHomeWorkAdapter(HomeWorkActivity.this, homeworkLists);
                                    subjectFinishListview.setAdapter(adaper);
                                } else {
                                    adaper.notifyDataSetChanged();
                                }
                            } else {
                                // An empty lists array is reported with the same failure toast and
                                // leaves the list empty.
                                Toast.makeText(HomeWorkActivity.this,
                                        getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(HomeWorkActivity.this,
                                getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any parse error empties the list so no partial rows stay shown, then reports
                    // failure.
                    e.printStackTrace();
                    homeworkLists.clear();
                    if (adaper != null) {
                        adaper.notifyDataSetChanged();
                    }
                    Toast.makeText(HomeWorkActivity.this,
                            getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(HomeWorkActivity.this,
                        getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Sends one subject's finish time to the homework endpoint and reports the outcome with a
     * toast.
     */
    private class PostHomeworkFinishTime extends AsyncTask<HomeworkSubject, String, String> {
        @Override
        protected String doInBackground(HomeworkSubject... Objs) {
            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
            // Only the first subject passed is sent; its minutes are converted back to hours for
            // the server.
            list.add(new BasicNameValuePair("spend_time", min2hour(Objs[0].getSpendTime())));
            list.add(new BasicNameValuePair("member_id", String.valueOf(user.getId())));
            list.add(new BasicNameValuePair("id", Objs[0].getId()));
            return Caller.doPost(postHomeworkUrl, list);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != result && !"".equals(result)) {
                Utils.log("post result", "result = " + result);
                try {
                    String status = new JSONObject(result).optString("status");
                    // Only a 200 status produces a result toast; other statuses and parse errors
                    // show nothing.
                    if ("200".equals(status)) {
                        String data = new JSONObject(result).optString("data");
                        if ("success".equals(data)) {
                            Toast.makeText(HomeWorkActivity.this,
                                    "提交成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(HomeWorkActivity.this,
                                    "提交失败，请重新提交", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(HomeWorkActivity.this,
                        getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Converts minutes to hours rounded to two decimals: 150 gives 250 / 100.0 = 2.5, and 100
     * gives 166.67, rounded to 167, so 1.67.
     */
    private String min2hour(int min) {
        String timeMin = String.valueOf(min);
        double tempTime = Double.parseDouble(timeMin);
        double timeHour = Math.round(tempTime / SIXTY * 100) / 100.0;
        String resultTime = String.valueOf(timeHour);
        return resultTime;
    }

}
