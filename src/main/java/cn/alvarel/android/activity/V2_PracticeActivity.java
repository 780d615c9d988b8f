/*
 * Shows a two-tab practice screen. The title bar's back arrow closes the activity, and a ViewPager
 * holds a list page and an analysis page whose tab labels come from TITLE. onCreate fills
 * fragmentlist before calling setViewPagerAdapter, because the adapter reads fragments by position
 * and takes its page count from TITLE, so both arrays must match in length and order.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.BaseRoboFragment;
import cn.alvarel.android.fragment.PracticeAnalyseFragment;
import cn.alvarel.android.fragment.PracticeListFragment;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class V2_PracticeActivity extends BaseRoboFragmentActivity {
    @InjectView(R.id.topbar_left)ImageView topLeft;
    @InjectView(R.id.topbar_title)TextView topTitle;
    /**
     * Tab labels by page position; the length of this array is the adapter's page count, so
     * fragmentlist needs an entry for each index here.
     */
    private static final String[] TITLE={"列表","分析"};
    private ViewPager pager;
    private ArrayList<BaseRoboFragment> fragmentlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2__practice);
        // The injected views can be used only after setContentView has inflated the layout.
        topTitle.setText("练习");
        topLeft.setVisibility(View.VISIBLE);
        topLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Index 0 pairs with 列表 and index 1 with 分析.
        fragmentlist=new ArrayList<BaseRoboFragment>();
        fragmentlist.add(new PracticeListFragment());
        fragmentlist.add(new PracticeAnalyseFragment());
        setViewPagerAdapter();
    }
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentlist.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
    public void setViewPagerAdapter()
    {
        pager=(ViewPager) findViewById(R.id.practice_viewpager);
        // With a limit of 1 and only two pages, the page beside the current one stays loaded, so
        // both fragments stay alive while switching tabs.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
        TabPageIndicator
                indicator = (TabPageIndicator) findViewById(R.id.practice_indicator);
        indicator.setViewPager(pager);
        // The listener is set on the indicator rather than on the pager, because the indicator
        // takes the pager's listener for itself and forwards page events; all three callbacks are
        // empty.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i2)
            {

            }

            @Override
            public void onPageSelected(int i)
            {


            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        }
        );
    }
}
