/*
 * Hosts the evaluation tabs for one task. onCreate reads the task id, the title and four role
 * flags from the launching intent, then builds the pages, then binds the tab indicator. Each flag
 * equal to "1" adds one fragment and one label in a fixed order (家评, 自评, 互评, 结果汇总), and the two
 * lists are filled in step so that TITLE[i] labels fragment i. Every page is created for the
 * current user's id, taken from K12Application. The indicator is bound after the adapter is set
 * because it reads the titles and the count from the pager.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.V2_TabPageIndicatorAdapter;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.BaseRoboFragment;
import cn.alvarel.android.fragment.V2_SiXiangPingDeHuPingFragment;
import cn.alvarel.android.fragment.V2_SiXiangPingDeNormalFragment;
import cn.alvarel.android.fragment.V2_SiXiangPingDeResultFragment;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * <p>综合素质评价的Activity，可以查看自评、家评和互评。</p>
 */
public class V2_SiXiangPingDeActivity extends BaseRoboFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @InjectView(R.id.topbar_left)
    ImageView mBackImage;
    @InjectView(R.id.topbar_title)
    TextView titleText;
    @InjectView(R.id.sixiangpingde_topbar_index_vp_id)
    TabPageIndicator mPageIndicator;
    @InjectView(R.id.sixiangpingde_topbar_index_viewpager_body)
    ViewPager mViewPager;
    @InjectView(R.id.topbar_right)
    TextView mRightText;          //右上角的文本

    public static final String EXTRA_STU_ID = "cn.alvarel.android.activity.V2_SiXiangPingDeActivity.stu_id"; //Extra的tag，用于传递该学生的stu_id

    /**
     * Type codes passed to V2_SiXiangPingDeNormalFragment: TYPE_JIAPING for the parent tab and
     * TYPE_ZIPING for the self tab.
     */
    public static final int TYPE_JIAPING = 0;
    public static final int TYPE_ZIPING = 1;
    public static final int TYPE_HUPING_DETAIL = 2;

    public static final String EXTRA_TYPE = "cn.alvarel.android.activity.V2_SiXiangPingDeActivity.type";
    public static final String EXTRA_TITLE = "cn.alvarel.android.activity.V2_SiXiangPingDeActivity.title";

    private V2_TabPageIndicatorAdapter mViewPagerAdapter;


    private String task_id;
    private String task_title;
    private String parent;
    private String myself;
    private String students;
    private String teacher;
    private String[] TITLE;

    /**
     * Filled in the same order as the fragments and later copied into TITLE; initViewPager runs
     * once per onCreate, so it starts empty.
     */
    private ArrayList<String> titles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_xiang_ping_de);

        // The intent must carry an extras bundle, because getExtras() is dereferenced with no
        // check. Each flag counts as on only when it equals the string "1", so a missing key
        // leaves its tab out.
        task_id = getIntent().getExtras().getString("task_id");
        task_title = getIntent().getExtras().getString("task_title");
        parent = getIntent().getExtras().getString("parent");
        myself = getIntent().getExtras().getString("myself");
        students = getIntent().getExtras().getString("students");
        teacher = getIntent().getExtras().getString("teacher");


        initHeader();
        initViewPager();
        initPageIndictor();

    }

    private void initHeader() {
        titleText.setText(R.string.body_health);
        mBackImage.setVisibility(View.VISIBLE);
        mBackImage.setOnClickListener(this);
    }

    /**
     * Gives outside code the injected top-right text view; both branches of the ternary yield
     * mRightText.
     */
    public TextView getRightTextView() {
        return mRightText != null ? mRightText : null;
    }

    private void initViewPager() {
        List<BaseRoboFragment> mFragments = new ArrayList<>();
        // Example: with parent and teacher set to "1" and the other two flags absent, two tabs
        // result, 家评 at position 0 and 结果汇总 at position 1.
        if ("1".equals(parent)) {    //家长评价
            V2_SiXiangPingDeNormalFragment mJiaFragment = V2_SiXiangPingDeNormalFragment
                    .getInstance(K12Application.getInstance().getUser_2().getId(), TYPE_JIAPING, task_id, task_title);
            mFragments.add(mJiaFragment);
            titles.add("家评");
        }
        if ("1".equals(myself)) {  //自我评价
            V2_SiXiangPingDeNormalFragment mJiaFragment = V2_SiXiangPingDeNormalFragment
                    .getInstance(K12Application.getInstance().getUser_2().getId(), TYPE_ZIPING, task_id, task_title);
            mFragments.add(mJiaFragment);
            titles.add("自评");
        }

        if ("1".equals(students)) { //互评
            V2_SiXiangPingDeHuPingFragment mJiaFragment = V2_SiXiangPingDeHuPingFragment.
                getInstance(K12Application.getInstance().getUser_2().getId(), task_id, task_title);
            mFragments.add(mJiaFragment);
            titles.add("互评");
        }

        // The result fragment takes the user id as a String, so it is converted by concatenating
        // an empty string.
        if ("1".equals(teacher)) { //教师评价
            V2_SiXiangPingDeResultFragment mJiaFragment = V2_SiXiangPingDeResultFragment.getInstance
                    (K12Application.getInstance().getUser_2().getId() + "", task_id);
            mFragments.add(mJiaFragment);
            titles.add("结果汇总");
        }


        TITLE = new String[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            TITLE[i] = titles.get(i);
        }

        // The limit equals the page count, so every tab stays loaded once it has been created and
        // keeps its state when the user switches tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPagerAdapter = new V2_TabPageIndicatorAdapter(getSupportFragmentManager(), TITLE, mFragments);

        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(0);
    }

    private void initPageIndictor() {
        // The listener goes on the indicator, which takes the pager's own listener and forwards
        // page events; the three callbacks below do nothing.
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it closes the activity.
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;

        }
    }

}
