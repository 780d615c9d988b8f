/*
 * Shows a health screen with three tabbed child pages in a ViewPager driven by a TabPageIndicator.
 * onActivityCreated sets the title, builds the pager and its adapter, and then binds the
 * indicator. The indicator is bound last because it reads the adapter that initViewPager installs.
 * The page-change callbacks have empty bodies.
 */
package cn.alvarel.android.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.V2_TabPageIndicatorAdapter;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class V2_HealthFragment extends BaseRoboFragment implements ViewPager.OnPageChangeListener {

    /**
     * The position of each title must match the position of its fragment in the list built in
     * initViewPager, because index i labels page i.
     */
    private static final String[] TITLE = new String[]{"体质健康", "中考达标", "体检报告"};
    @InjectView(R.id.health_index_fr_vp_id)
    TabPageIndicator mPageIndicator;
    @InjectView(R.id.health_index_fr_viewpager_body)
    ViewPager mViewPager;
    private V2_TabPageIndicatorAdapter mViewPagerAdapter;
    @InjectView(R.id.topbar_title)
    TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v2_health_index_fragment, container, false);
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleText.setText(R.string.health);
        initViewPager();
        initPageIndictor();
    }

    private void initViewPager() {

        List<BaseRoboFragment> mFragments = new ArrayList();

        // The first and third pages get the id of the application's current user, read when the
        // pager is built.
        V2_PhysicalHealthFragment fragment1 = V2_PhysicalHealthFragment.getInstance(K12Application.getInstance().getUser_2().getId());
        mFragments.add(fragment1);

        V2_ZhongKaoLevelFragment fragment2 = new V2_ZhongKaoLevelFragment();
        mFragments.add(fragment2);

        V2_TiZhiBaoGaoFragment fragment = V2_TiZhiBaoGaoFragment.getInstance( K12Application.getInstance().getUser_2().getId());
        mFragments.add(fragment);
        // A limit of 3 is at least the number of other pages (2), so no page is destroyed while
        // swiping between tabs.
        mViewPager.setOffscreenPageLimit(3);
        // The child fragment manager nests the page fragments under this fragment's lifecycle.
        mViewPagerAdapter = new V2_TabPageIndicatorAdapter(getChildFragmentManager(), TITLE, mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    private void initPageIndictor() {
        // The indicator takes its tab titles from the pager's adapter, so the adapter must already
        // be set.
        mPageIndicator.setViewPager(mViewPager);
        // The listener is registered on the indicator because the indicator takes over the pager's
        // own page-change listener when it is bound.
        mPageIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
