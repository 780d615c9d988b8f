/*
 * One test: tapping a picture in the home feed's first row opens the image pager at that picture,
 * and the test waits until a page shows a bitmap matching the stub file. It reuses HomeTest's
 * sign-in and feed helpers.
 */
package cn.alvarel.android;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.activity.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A picture tapped in the feed opens full screen at that picture, loaded from the image
 * host.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

	@Test
	public void aTappedFeedPictureOpensFullScreenAtThatPicture() throws Exception {
		AppRun app = HomeTest.home();
		ViewGroup pictures = (ViewGroup) HomeTest.feed(app).getChildAt(0).findViewById(R.id.img_layout);
		// The homework's three pictures: the third fills the first column.
		((ViewGroup) pictures.getChildAt(0)).getChildAt(0).performClick();
		app.settle();
		ImagePagerActivity viewer = app.on(ImagePagerActivity.class);
		// The indicator reads position plus one over the count: the third of three pictures gives
		// 3/3.
		assertEquals("3/3", ((TextView) viewer.findViewById(R.id.image_indicator)).getText().toString());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_pager);
		// Pager positions start at 0, so the third picture is item 2.
		assertEquals(2, pager.getCurrentItem());
		// The pixel at (1,1) of the stub picture serves as its fingerprint for the loaded bitmap.
		int third = BitmapFactory.decodeFile("stubs/data/home_hw_3.png").getPixel(1, 1);
		AppRun.until("the third picture", () -> {
			// The pager keeps neighbouring pages as children too, so every child is checked, not
			// only the current item.
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (((ImageView) pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable) {
					Bitmap shown = ((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap();
					// Both the width and the fingerprint pixel must match, so a placeholder or
					// another picture does not pass.
					if (shown.getWidth() == 64 && shown.getPixel(1, 1) == third) {
						return true;
					}
				}
			}
			return false;
		});
	}
}
