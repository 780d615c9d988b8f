package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alvarel.android.activity.HomeIndexActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 17–19: the mind tab's activity list and its filter; an activity's detail, feedback,
 * results and comments; the mind task screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MindTest {

	@Test
	public void mindTabListsTheClassActivitiesAndFiltersByCategory() throws Exception {
		AppRun app = home();
		final ListView list = mindList(app);
		assertEquals(rows("读一本好书", "交通安全知识学习", "为家人做一顿饭", "21天早睡早起打卡"), titles(list));
		assertEquals(rows("读一本好书", "学会学习", "2026-12-10", "写感想"), rowTexts(list).get(0));

		app.current.findViewById(R.id.v2_screen).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView categories = (ListView) popup.getContentView().findViewById(R.id.ll_mind_shuaixuan);
		assertEquals(6, categories.getAdapter().getCount());
		categories.performItemClick(null, 1, 1);
		AppRun.until("the 习惯养成 activities", () -> titles(list).equals(rows("21天早睡早起打卡")));
	}

	// ---- helpers

	/** Zhangsan signed in, on the home screen (the login answer may take a while to come). */
	static AppRun home() throws Exception {
		final AppRun app = new AppRun().signedIn("zhangsan", "123456");
		AppRun.until("the home screen", () -> app.settle().current instanceof HomeIndexActivity);
		return app;
	}

	/** Opens the mind tab and waits for its list. */
	static ListView mindList(AppRun app) throws Exception {
		app.on(HomeIndexActivity.class).findViewById(R.id.boom_mind_ll).performClick();
		final ListView list = ((PullToRefreshListView) app.current.findViewById(R.id.mind_task_list)).getRefreshableView();
		AppRun.until("the mind list", () -> !titles(list).isEmpty());
		return list;
	}

	static List<String> rows(String... titles) {
		List<String> out = new ArrayList<String>();
		for (String t : titles) {
			out.add(t);
		}
		return out;
	}

	/** The rows of the list, each as its visible texts. */
	static List<List<String>> rowTexts(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		android.widget.ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			out.add(texts(adapter.getView(i, null, list)));
		}
		return out;
	}

	/** The titles of the activity rows that the list shows. */
	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (List<String> row : rowTexts(list)) {
			out.add(row.get(0));
		}
		return out;
	}

	/** Every visible text under the view, in layout order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
