/*
 * Tests the health tab and the physical-health page from a run set up by StudyTest.home. The tab's
 * pages are fragments nested inside the home screen's fragments, and page finds them by class
 * through each top-level fragment's child manager. Pages that fill a WebView with
 * loadDataWithBaseURL are checked through the HTML that Robolectric's shadow records. The
 * empty-state test clears the stub server's health tests and checkups before signing in, so every
 * request made after login sees empty arrays.
 */
package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.alvarel.android.activity.V2_PhysicHealthDeatailActivity;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.fragment.HealthFragment;
import cn.alvarel.android.fragment.V2_PhysicalHealthFragment;
import cn.alvarel.android.fragment.V2_TiZhiBaoGaoFragment;
import cn.alvarel.android.fragment.V2_ZhongKaoLevelFragment;
import cn.alvarel.android.widget.MultiStateView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/**
 * The health tab (physical tests of the latest term and a test's detail, the senior-exam
 * standard, the checkup report) and the physical-health page.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	@Test
	public void healthTabShowsTestsTheirDetailTheSeniorStandardAndCheckups() throws Exception {
		AppRun app = StudyTest.home();
		final Activity home = app.current;
		home.findViewById(R.id.boom_health_ll).performClick();
		// The physical-health page is a child fragment of the health tab, so page looks it up
		// through the child managers.
		final ListView list = (ListView) page(app, V2_PhysicalHealthFragment.class).findViewById(R.id.lv_physicalhealth_list);
		// More than one item means rows have arrived besides the header.
		AppRun.until("physical tests", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// The header: total and level, standard score, share of classmates beaten, class average and best.
		List<String> head = StudyTest.texts(list, 0);
		assertEquals(head.toString(), Arrays.asList("张小明体质健康状况", "86", "良好", "标准分:84分", "67%", "击败同学", "78",
				"班级平均分", "94", "班级最高分", "张小明体质健康分项指标成绩表"), head);
		// One header view and eight test rows.
		assertEquals(1 + 8, list.getAdapter().getCount());
		// The rows are compared through the end of their text lists, so any texts a row shows
		// before these are not pinned.
		assertTrue(StudyTest.texts(list, 3).toString().endsWith("50米跑, 20%, 7.8秒, 80, 良好]"));
		assertTrue(StudyTest.texts(list, 8).toString().endsWith("引体向上加分, +2分, 2]"));

		StudyTest.withText(home.findViewById(R.id.health_index_fr_vp_id), "中考达标").performClick();
		final WebView senior = (WebView) page(app, V2_ZhongKaoLevelFragment.class).findViewById(R.id.health_zhongkaolevel_webview);
		// The senior-exam page is filled by loadDataWithBaseURL, so the wait is for that call and
		// not for a URL load.
		AppRun.until("senior standard", () -> shadowOf(senior).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(senior).getLastLoadDataWithBaseURL().data.contains("<h4>1000米跑（男）（满分20分）</h4>"));

		StudyTest.withText(home.findViewById(R.id.health_index_fr_vp_id), "体检报告").performClick();
		final WebView checkups = (WebView) page(app, V2_TiZhiBaoGaoFragment.class).findViewById(R.id.health_zhongkaolevel_webview);
		AppRun.until("checkup report", () -> shadowOf(checkups).getLastLoadDataWithBaseURL() != null);
		String report = shadowOf(checkups).getLastLoadDataWithBaseURL().data;
		assertTrue(report, report.contains("<tr><td>2025-09-15</td><td>162.5</td><td>50</td><td>18.9</td><td>4.9</td><td>4.8</td><td>龋齿1颗</td></tr>"));
		assertTrue(report, report.contains("比上次体检身高增加5.3厘米，体重增加3.2千克"));

		// The physical-health page that HealthFragment shows (nothing in the app adds that fragment).
		((FragmentActivity) home).getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HealthFragment()).commitNow();
		// The page is requested with the child's member_id and sex as query parameters.
		String url = shadowOf((WebView) home.findViewById(R.id.health_webview)).getLastLoadedUrl();
		assertEquals("http://student.school-a.example/sports/physical_phone?member_id=1001&sex=1", url);
		// Caller.doGet fetches the same URL from the stub server, so the test can check the order
		// of terms on the page.
		String terms = Caller.doGet(url);
		assertTrue(terms, terms.indexOf("2025-2026学年第一学期") < terms.indexOf("2024-2025学年第二学期"));
		assertTrue(terms, terms.contains("<tr><td>引体向上</td><td>8次</td><td>60</td><td>及格</td></tr>"));

		// A test row opens its detail: the result, its score and the standard it was scored by.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		app.settle();
		final WebView detail = (WebView) app.on(V2_PhysicHealthDeatailActivity.class).findViewById(R.id.v2_physicalhealth_detail_webview);
		AppRun.until("test detail", () -> shadowOf(detail).getLastLoadDataWithBaseURL() != null);
		assertTrue(app.texts().contains("50米跑"));
		String page = shadowOf(detail).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("成绩：7.8秒　得分：80　等级：良好"));
		assertTrue(page, page.contains("<tr><td>90</td><td>7.7</td></tr>"));
	}

	@Test
	public void aStudentWithoutResultsShowsTheEmptyState() throws Exception {
		final AppRun app = new AppRun();
		// The server data changes before signedIn, so the app's first health requests already get
		// the empty arrays.
		StubServer.start().obj("health").put("tests", new JSONArray()).put("checkups", new JSONArray());
		app.signedIn("zhangsan", "123456");
		app.current.findViewById(R.id.boom_health_ll).performClick();
		final MultiStateView tests = (MultiStateView) page(app, V2_PhysicalHealthFragment.class).findViewById(R.id.v2_physical_multiStateView);
		final MultiStateView checkups = (MultiStateView) page(app, V2_TiZhiBaoGaoFragment.class).findViewById(R.id.v2_tizhibaogao_multiStateView);
		// Each page's EMPTY view must be visible; the wait ends only when both pages show it.
		AppRun.until("empty states", () -> tests.getView(MultiStateView.ViewState.EMPTY).getVisibility() == View.VISIBLE
				&& checkups.getView(MultiStateView.ViewState.EMPTY).getVisibility() == View.VISIBLE);
	}

	/**
	 * The search is breadth-first over the top-level fragments; the first child fragment of the
	 * class wins, and its view may still be null.
	 */
	private static View page(AppRun app, Class<? extends Fragment> cls) {
		for (Fragment tab : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
			for (Fragment f : tab.getChildFragmentManager().getFragments()) {
				if (cls.isInstance(f)) {
					return f.getView();
				}
			}
		}
		// Fails when no top-level fragment holds a child of that class.
		throw new AssertionError("no " + cls.getSimpleName());
	}
}
