/*
 * Shows a list of picture URLs as swipeable full-screen pages. onCreate reads the URLs, the start
 * index and the way from the intent, picks the display options, then attaches ImagePagerAdapter,
 * whose pages each load one URL through the inherited image loader. The page-change listener and
 * showIndicator keep the "current/total" text in step with the pager, and a tap on any page
 * finishes the activity.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * Full-screen viewer of the pictures in "image_urls", one per page, opening at "image_index",
 * with a "current/total" indicator. A tap on a picture closes it.
 */
public class ImagePagerActivity extends BaseRoboActivity {

    /**
     * Intent keys that callers must use when opening this viewer; a caller that uses other names
     * gets the empty-list exit or the defaults below.
     */
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";
    private static final String EXTRA_IMAGE_WAY = "image_way";
    /** Remote pictures; any other way (the album's) hands local "file:///" paths. */
    private static final String WAY_INTERNET = "internet";

    @InjectView(R.id.image_pager)
    ViewPager mPager;
    @InjectView(R.id.image_indicator)
    TextView mIndicator;

    private ArrayList<String> mUrls;
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_pager_layout);

        mUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // With no pictures there is nothing to page through, so the activity closes before the
        // adapter and the indicator are set up, since both read mUrls.size().
        if (mUrls == null || mUrls.isEmpty()) {
            finish();
            return;
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // An index out of range falls back to the first page: with 3 URLs, an index of 5 or -1
        // opens page 0.
        if (index < 0 || index >= mUrls.size()) {
            index = 0;
        }
        // Remote pictures are kept in the disc cache; local album files are read where they are.
        if (WAY_INTERNET.equals(getIntent().getStringExtra(EXTRA_IMAGE_WAY))) {
            // imageOptions is not declared here; it is inherited from BaseRoboActivity, like
            // mImageLoader.
            mOptions = imageOptions;
        } else {
            mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.defaultpic_bg)
                    .cacheInMemory().build();
        }

        mPager.setAdapter(new ImagePagerAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // showIndicator is called directly because the opening page may not fire onPageSelected;
        // for index 0 of 3 URLs it shows "1/3".
        mPager.setCurrentItem(index);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        mIndicator.setText((position + 1) + "/" + mUrls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mImageLoader.displayImage(mUrls.get(position), imageView, mOptions);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This pairs with the addView in instantiateItem, so pages the pager drops also leave
            // the container.
            container.removeView((View) object);
        }
    }
}
