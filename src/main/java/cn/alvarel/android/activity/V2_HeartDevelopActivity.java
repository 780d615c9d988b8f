/*
 * Builds a tabbed screen of two or three fragment pages for one task and student, set up entirely
 * from Intent extras. onCreate reads the extras and picks a feedback fragment from the status and
 * content flags. It leaves the feedback page out when both the picture and review flags are 0,
 * then hands the list to a pager adapter whose page count comes from the title array. The fragment
 * list and the title array are shared state and must stay the same length. Key presses go to the
 * detail fragment while its page is showing.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.BaseRoboFragment;
import cn.alvarel.android.fragment.V2_HeaartDeveloperFeedbackFragment;
import cn.alvarel.android.fragment.V2_HeartDevelopActivityDetailFragment;
import cn.alvarel.android.fragment.V2_HeartDevelopActivityFeedbackFragment2;
import cn.alvarel.android.fragment.V2_HeartDevelopResultShowFragment;
import cn.alvarel.android.widget.V2_WithOutScrollViewPager;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class V2_HeartDevelopActivity extends BaseRoboFragmentActivity {

    private TextView tvmiddle, tvRight;
    private ImageView iv;
    private V2_WithOutScrollViewPager pager;
    /**
     * One tab title per page. It is replaced with a two-entry array when the feedback page is left
     * out, so after onCreate its length equals the size of fragmentLists.
     */
    private String[] TITLE = {"活动详情", "活动反馈", "成果展示"};
    private FragmentPagerAdapter adapter;
    private List<BaseRoboFragment> fragmentLists;
    private V2_HeartDevelopActivityDetailFragment fragmentOne;
    private BaseRoboFragment fragmentTwo;
    private V2_HeartDevelopResultShowFragment fragmentThree;
    /**
     * Flags read from extras, where 1 means on in the checks below; a missing key reads as 0 from
     * Bundle.getInt.
     */
    private int is_commit, is_content;
    private int task_id, is_pic, is_reviews, status_id;
    private String stu_id, class_id, typeName;
    public static final String STU_ID = "cn.alvarel.android.activity.v2_heartdevelopactivity" +
            ".stu_id";
    public static final String EXTRA_STATE_ID = "cn.alvarel.android.activity" +
            ".v2_heartdevelopactivity.extra_state";
    public static final String ISPICS = "cn.alvarel.android.activity" +
            ".v2_heartdevelopactivity.is_pics";
    public static final String ISREVIEWS = "cn.alvarel.android.activity" +
            ".v2_heartdevelopactivity.is_reviews";
    public static final String ISCOMMENT = "cn.alvarel.android.activity" +
            ".v2_heartdevelopactivity.is_comments";
    public static final String ISCONTENT = "cn.alvarel.android.activity" +
            ".v2_heartdevelopactivity.is_content";
    public static final String CLASS_ID = "cn.alvarel.android.activity" +
            ".v2_heartdevelopactivity.class_id";
    public static final String TASK_ID = "cn.alvarel.android.activity" +
            ".v2_heartdevelopactivity.extra_id";
    public static final String TYPE_NAME = "cn.alvarel.android.activity" +
            ".v2_heartdevelopactivity.type_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_heart_develop_index);
        // getExtras() returns null when the Intent has no extras, so the first call throws. The
        // catch then shows a toast and closes the screen, and the return keeps view setup from
        // running.
        try {
            stu_id = getIntent().getExtras().getString(STU_ID);
            status_id = getIntent().getExtras().getInt(EXTRA_STATE_ID);
            task_id = getIntent().getExtras().getInt(TASK_ID);
            class_id = getIntent().getExtras().getString(CLASS_ID);
            is_pic = getIntent().getExtras().getInt(ISPICS);
            is_reviews = getIntent().getExtras().getInt(ISREVIEWS);
            is_commit = getIntent().getExtras().getInt(ISCOMMENT);
            is_content = getIntent().getExtras().getInt(ISCONTENT);
            typeName = getIntent().getExtras().getString(TYPE_NAME);
        } catch (Exception e) {
            toast("获取状态失败，关闭页面");
            finish();
            return;
        }
        Log.i("gettype1", String.valueOf(typeName));
        Log.i("asas", "is_pic: " + is_pic + ";is_reviews: " + is_reviews + ";is_commit: "
                + is_commit + "; is_content: "
                + is_content + "; status_id: " + status_id);

        tvmiddle = (TextView) findViewById(R.id.topbar_title);
        tvRight = (TextView) findViewById(R.id.topbar_right);
        iv = (ImageView) findViewById(R.id.topbar_left);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fragmentLists = new ArrayList<>();
        fragmentOne = V2_HeartDevelopActivityDetailFragment.getInstance(task_id, stu_id, typeName);
        // Feedback page choice: status 2 or lower with is_content 1 gives the second feedback
        // fragment with true. Status 2 or lower otherwise gives the other fragment with false. Any
        // higher status, e.g. 3, gives the second feedback fragment with false whatever is_content
        // is.
        if (status_id <= 2) {
            if (is_content == 1) {
                fragmentTwo = V2_HeartDevelopActivityFeedbackFragment2.getInstance(task_id, stu_id,
                        true, is_pic, is_reviews, status_id);
            } else {
                fragmentTwo = V2_HeaartDeveloperFeedbackFragment.getInstance(task_id, stu_id,
                        is_pic, is_reviews, false, status_id);
            }

        } else {
            fragmentTwo = V2_HeartDevelopActivityFeedbackFragment2.getInstance(task_id, stu_id,
                    false, is_pic, is_reviews, status_id);
        }
        fragmentThree = V2_HeartDevelopResultShowFragment.getInstance(task_id, stu_id, class_id,
                is_commit == 1);
        fragmentLists.add(fragmentOne);
        // Both flags 0 gives the list [detail, results] and two titles. Any other combination
        // gives [detail, feedback, results] with the three original titles.
        if (is_pic == 0 && is_reviews == 0) {
            TITLE = new String[]{"活动详情", "成果展示"};
        } else {
            fragmentLists.add(fragmentTwo);
        }
        fragmentLists.add(fragmentThree);
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager = (V2_WithOutScrollViewPager) findViewById(R.id.heart_pager);
        // A limit equal to the page count (2 or 3) keeps every page's fragment alive while
        // switching tabs.
        pager.setOffscreenPageLimit(fragmentLists.size());
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.heart_indicator);
        // The indicator reads titles and count from the adapter, so it is bound after setAdapter.
        indicator.setViewPager(pager);
    }

    public TextView getMiddleTextView() {
        return tvmiddle != null ? tvmiddle : null;
    }

    public TextView getRightTextView() {
        return tvRight != null ? tvRight : null;
    }

    /**
     * Pager adapter backed by the activity's fragmentLists and TITLE. getItem indexes the list
     * directly, so a count larger than the list would throw.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentLists.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is always below getCount(), so the modulo leaves it unchanged.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getItem hands back the same instance stored in fragmentLists, so the type check tells
        // which page is current. Only the detail page, always at index 0, handles the key, and its
        // return value decides whether the event is consumed.
        Fragment fragment = adapter.getItem
                (pager.getCurrentItem());
        if (fragment instanceof V2_HeartDevelopActivityDetailFragment) {
            return fragmentOne.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
