/*
 * A two-tab screen built around a ViewPager: a course-detail page and a question page. An
 * AsyncTask fetches course JSON over HTTP, builds one fragment per tab and only then installs the
 * pager adapter. Header labels and a cursor image under them follow the selected page through
 * MyOnPageChangeListener, which reads the offset and bmpW values computed by initImage. initImage
 * must therefore run before that listener is constructed, and currIndex carries the cursor's last
 * position between page changes.
 */
package cn.alvarel.android.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.ParentContentFragment;
import cn.alvarel.android.fragment.ParentQuestionFragment;
import cn.alvarel.android.model.CourseDataModel;
import cn.alvarel.android.model.ParentQuestionModel;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 家长学校详情界面
 */
public class ParentContentActivity extends BaseRoboFragmentActivity {
    /**
     * Page indexes handed to the header click listeners: 0 is the detail tab and 1 the feedback
     * tab, matching the order fragments are added to fragmentList.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;
    @InjectView(R.id.parent_detail_text)
    TextView detailTv;
    @InjectView(R.id.parent_feedback_text)
    TextView feedbackTv;
    @InjectView(R.id.parent_cursor)
    ImageView image;
    @InjectView(R.id.parent_viewpager)
    ViewPager viewPager;
    @InjectView(R.id.title_text)
    TextView titleText;
    private int offset;//图片移动的偏移量
    private int bmpW;//图片的宽度
    private int currIndex;//当前页卡的编号
    /**
     * Read from the "completed_id" intent extra. It is used in the request URL and forwarded to
     * the question fragment; a missing extra gives null, which String.format writes as "null".
     */
    private String completedid;
    private int textWidth;
    /**
     * Set once the cursor width has been copied from detailTv, so the pre-draw listener resizes
     * the image only on its first useful pass.
     */
    private boolean hasMeasured = false;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Both are read when the activity object is created, before onCreate; onCreate calls
     * user.getId() and school.getStudentDomain(), so both must be non-null by then.
     */
    private School school = K12Application.getInstance().getSchool();
    private User user = K12Application.getInstance().getUser_2();
    /**
     * Format template with %1$s for the member id and %2$s for the completed id, filled in by
     * GetContentTask.
     */
    private String getContentUrl;
    private String userId;
    /**
     * Collects every parsed question, then travels to the question fragment as a parcelable list.
     */
    private ArrayList<ParentQuestionModel> questions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injected views such as titleText and detailTv are only usable once the layout has been
        // set here.
        setContentView(R.layout.parent_content_layout);
        titleText.setText("家长学校");
        userId = String.valueOf(user.getId());
        completedid = getIntent().getStringExtra("completed_id");
        // For example, with userId "42" and completedid "7", GetContentTask ends the URL with
        // details?member_id=42&completed_id=7.
        getContentUrl = Utils.prepUrl(school.getStudentDomain()) + "/api/api_parent_school/details?member_id=%1$s&completed_id=%2$s";
        ViewTreeObserver vto = detailTv.getViewTreeObserver();
        //监控TextView的宽度，使游标宽度与其一致
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener stays registered and runs before every draw, returning true so
                // drawing proceeds; the flag keeps the resize to the first pass, where the
                // measured width is available.
                if (!hasMeasured) {
                    textWidth = detailTv.getMeasuredWidth();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
                    params.width = textWidth;
                    image.setLayoutParams(params);
                    hasMeasured = true;
                    Utils.log("IndexActivity", "text width = " + textWidth);
                }
                return true;
            }
        });
        initText();
        initImage();
        detailTv.setTextColor(getResources().getColor(R.color.main_blue));
        feedbackTv.setTextColor(getResources().getColor(R.color.black));
        new GetContentTask().execute();
    }

    public void initText() {
        detailTv.setOnClickListener(new HeadCickListener(ZERO));
        feedbackTv.setOnClickListener(new HeadCickListener(ONE));
    }

    public void initImage() {
        // The drawable is decoded only to read its width, which feeds the offset here and the tab
        // step in MyOnPageChangeListener.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.line_cursor).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor in the left half of the screen: with screenW 1080 and bmpW 60, offset
        // is (540 - 60) / 2 = 240.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        image.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 获取详情数据
     */
    private class GetContentTask extends AsyncTask<Void, String, String> {
        /**
         * Built when the task is constructed in onCreate, after getContentUrl and completedid are
         * set; prepUrl is applied again to the full formatted URL.
         */
        String url = Utils.prepUrl(String.format(getContentUrl, userId, completedid));

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread; a null or empty reply is handled in onPostExecute.
            return Caller.doGet(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty reply, a non-"200" status and any parsing exception all end in the same
            // failure toast, with no adapter set on the pager.
            if (result != null && !"".equals(result)) {
                try {
                    Utils.log("ParentContentActivity", "result = " + result);
                    // optString turns a numeric 200 into "200", so the status matches whether the
                    // server sends it as a number or as a string.
                    String status = new JSONObject(result).optString("status");
                    if ("200".equals(status)) {
                        //course details
                        CourseDataModel model = new CourseDataModel();
                        // A missing "data" or "course_data" key throws here. The catch below
                        // prints the error and shows the failure toast; the pager has no adapter.
                        JSONObject dataObj = new JSONObject(result).getJSONObject("data");
                        JSONObject courseObj = dataObj.getJSONObject("course_data");
                        model.setNeedOpinion(courseObj.optString("need_opinion"));
                        model.setCourseId(courseObj.optString("course_id"));
                        model.setOption(courseObj.optString("option"));
                        model.setTitle(courseObj.optString("title"));//标题
                        model.setContent(courseObj.optString("content"));//内容
                        model.setCreated(courseObj.optString("created"));
                        model.setStatus(courseObj.optString("status"));
                        model.setFinishNum(courseObj.optString("finish_num"));
                        // The course model reaches its fragment through arguments under
                        // "courseDataModel". Being added first, it becomes page 0.
                        ParentContentFragment parentContentFragment = new ParentContentFragment();
                        Bundle b = new Bundle();
                        b.putParcelable("courseDataModel", model);
                        parentContentFragment.setArguments(b);
                        fragmentList.add(parentContentFragment);
                        //question lists
                        JSONArray questionData = dataObj.getJSONArray("question_data");
                        // An empty "question_data" array still produces a question fragment, with
                        // an empty list.
                        for (int i = 0; i < questionData.length(); i++) {
                            JSONObject questionObj = questionData.optJSONObject(i);
                            ParentQuestionModel questionModel = new ParentQuestionModel();
                            questionModel.setId(questionObj.optString("id"));
                            questionModel.setCourseId(questionObj.optString("course_id"));
                            questionModel.setTitle(questionObj.optString("title"));
                            questionModel.setAnswer(questionObj.optString("answer"));
                            // Unlike the opt calls, getJSONArray throws when "option_lists" is
                            // absent, which abandons the whole parse and lands in the catch block.
                            JSONArray optionArray = questionObj.getJSONArray("option_lists");
                            ArrayList<String> optionLists = new ArrayList<>();
                            for (int j = 0; j < optionArray.length(); j++) {
                                Utils.log("parent question", "option_list = " + optionArray.getString(j));
                                optionLists.add(optionArray.optString(j));
                            }
                            questionModel.setOptionLists(optionLists);
                            questions.add(questionModel);
                        }
                        Utils.log("parent question", "questions size = " + questions.size());
                        ParentQuestionFragment parentQuestionFragment = new ParentQuestionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("parentQuestion", questions);
                        bundle.putString("completed_id", completedid);
                        parentQuestionFragment.setArguments(bundle);
                        // Added second, so the question page is index 1, the tab that feedbackTv
                        // selects.
                        fragmentList.add(parentQuestionFragment);

                        //init pagerview adapter
                        viewPager.setAdapter(new MviewPagerAdapter(
                                getSupportFragmentManager(), fragmentList));

                        // The listener is created here, after initImage ran in onCreate, so its
                        // step field sees the computed offset and bmpW.
                        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
                    } else {
                        Toast.makeText(ParentContentActivity.this, getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ParentContentActivity.this, getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ParentContentActivity.this, getResources().getString(R.string.get_remote_data_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 选择事件处理
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Distance between the two cursor positions: with offset 240 and bmpW 60 it is 540, half
         * the screen width.
         */
        private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moves the cursor from the last page's position to the new one. For example, going
            // from page 0 to page 1 with one = 540 slides it from 0 to 540, relative to the start
            // set by the image matrix.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            // Updated before the animation runs, so the next change starts from this page's cursor
            // position.
            currIndex = position;
            animation.setFillAfter(true);// set to true, should be stopped after the current position
            animation.setDuration(200);
            image.startAnimation(animation);
            // Recolours the headers to mark the selected tab, matching the initial colours set in
            // onCreate for page 0.
            switch (position) {
                case 0:
                    detailTv.setTextColor(getResources().getColor(R.color.main_blue));
                    feedbackTv.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 1:
                    detailTv.setTextColor(getResources().getColor(R.color.black));
                    feedbackTv.setTextColor(getResources().getColor(R.color.main_blue));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Serves fragments straight from the list it is given, which here is the activity's own
     * fragmentList, so pages appear in the order they were added.
     */
    private class MviewPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> mfragmentList;
        public MviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public MviewPagerAdapter(FragmentManager fm,
                                 ArrayList<Fragment> fragmentsList) {
            super(fm);
            mfragmentList = fragmentsList;
        }

        @Override
        public Fragment getItem(int position) {
            return mfragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mfragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * A header tap only changes the pager page; the cursor animation and text colours are then
     * updated by MyOnPageChangeListener through onPageSelected.
     */
    private class HeadCickListener implements View.OnClickListener {
        private int index = 0;

        public HeadCickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            Utils.log("IndexActivity", "index = " + index);
            viewPager.setCurrentItem(index);
        }
    }
}
