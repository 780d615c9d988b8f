package cn.alvarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.activity.ChartActivity;
import cn.alvarel.android.activity.StudyReportActivity;
import cn.alvarel.android.activity.SubjectActivity;
import cn.alvarel.android.activity.SubjectExamActivity;
import cn.alvarel.android.activity.V2_LearnDetailActivity;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.fragment.V2_LearnAbilityFragment;
import cn.alvarel.android.widget.MultiStateView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The study tab (learning ability of all courses and of each course, its chart, an
 * exam's detail), the subjects screen, a subject's exams and an exam's report.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

	@Test
	public void studyTabShowsScoresChartAndAnExamsDetail() throws Exception {
		AppRun app = home();
		app.current.findViewById(R.id.boom_study_ll).performClick();
		final ListView all = rows(app, "全科");
		AppRun.until("all courses' scores", () -> count(all) == 3);
		// Newest exam first; the totals of 语文 and 数学 out of 240, with the class average.
		assertEquals("初二上学期期末考试", texts(all, 2).get(0));
		assertEquals("初二上学期第一次月考", texts(all, 4).get(0));
		assertEquals("187.2", texts(all, 4).get(1));

		// Chart, oldest exam first: the class average and the score as a share of full marks.
		LineChart chart = (LineChart) all.findViewById(R.id.v_linechart);
		assertEquals("[78.0, 79.0, 80.2]", values(chart, 0));
		assertEquals("[87.5, 87.9, 93.8]", values(chart, 1));

		// A course's page lists that course's papers.
		withText(app.current.findViewById(R.id.indicator2), "数学").performClick();
		final ListView math = rows(app, "数学");
		AppRun.until("math scores", () -> count(math) == 3);
		assertEquals("[初二上学期期末考试, 95.8, 查看微课]", texts(math, 2).toString());
		assertEquals("[初二上学期第一次月考, 91.8, 暂无微课]", texts(math, 4).toString());
		// A paper with micro-lessons links to them by its exam id.
		withText(math.getAdapter().getView(2, null, math), "查看微课").performClick();
		assertEquals("1-232", shadowOf(app.current).getNextStartedActivity().getStringExtra("topicId"));

		// The chart opens full screen with the same series.
		chart.performClick();
		app.settle();
		LineChart full = (LineChart) app.on(ChartActivity.class).findViewById(R.id.line_chart);
		assertEquals("[78.0, 79.0, 80.2]", values(full, 0));
		app.current.finish();

		// A row of all courses opens that exam's detail: each course, then the analysis.
		all.performItemClick(all.getAdapter().getView(4, null, all), 4, 4);
		app.settle();
		app.on(V2_LearnDetailActivity.class);
		AppRun.until("exam detail", () -> app.texts().contains("初二上学期第一次月考"));
		List<String> texts = app.texts();
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("语文", "120", "94.3", "98", "良好",
				"数学", "95", "112", "优秀", "总分", "总分210分（满分240分），班级平均分187.2分，班级第2名",
				"98分，高于年级平均分，班级第3名")));
	}

	@Test
	public void aCourseWithNoScoresShowsTheEmptyState() throws Exception {
		AppRun app = home();
		app.current.findViewById(R.id.boom_study_ll).performClick();
		withText(app.current.findViewById(R.id.indicator2), "英语").performClick();
		final MultiStateView state = (MultiStateView) page(app, "英语").findViewById(R.id.v2_learn_multiStateView);
		AppRun.until("empty state", () -> state.getView(MultiStateView.ViewState.EMPTY).getVisibility() == View.VISIBLE);
	}

	@Test
	public void subjectsListTheirExamsAndAnExamItsReport() throws Exception {
		AppRun app = home();
		// Nothing in the app starts these screens; they are opened as their code reads them.
		app.open(new Intent(app.current, SubjectActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		AppRun.idle(500);
		assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("语文", "数学", "英语")));

		app.open(new Intent(app.current, SubjectExamActivity.class).putExtra("examSubjectName", "数学").putExtra("courseId", "2"));
		final ListView exams = (ListView) app.current.findViewById(R.id.subject_score_list);
		AppRun.until("math exams", () -> exams.getAdapter() != null);
		assertEquals(3, exams.getAdapter().getCount());
		List<String> row = texts(exams, 2);
		assertEquals("[初二上学期第一次月考, 时间：2025-10-09, 120.0分, 91.8分, 95.0分, 优秀, 112.0分]", row.toString());

		StudyReportActivity report = app.open(new Intent(app.current, StudyReportActivity.class).putExtra("examInfoId", "21"));
		String url = shadowOf((android.webkit.WebView) report.findViewById(R.id.report_webview)).getLastLoadedUrl();
		assertEquals("http://student.school-a.example/intellect/learning_phone/report?exam_info_id=21&member_id=1001&entrance_time=2024", url);
		String page = Caller.doGet(url);
		assertTrue(page, page.contains("<td>语文</td><td>98</td><td>120</td><td>95.4</td><td>94.3</td><td>3</td><td>良好</td>"));
		assertTrue(page, page.contains("<td>总分</td><td>210</td><td>240</td><td>187.2</td><td>189.3</td><td>2</td><td>良好</td>"));
	}

	/** Signs zhangsan in and waits for the home screen. */
	static AppRun home() throws Exception {
		return new AppRun().signedIn("zhangsan", "123456");
	}

	/** The list of the learning-ability page of that tab. */
	private static ListView rows(AppRun app, String course) {
		return ((PullToRefreshListView) page(app, course).findViewById(R.id.learn_lv)).getRefreshableView();
	}

	/** The learning-ability page of that tab. */
	private static View page(AppRun app, String course) {
		for (Fragment tab : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
			for (Fragment f : tab.getChildFragmentManager().getFragments()) {
				if (f instanceof V2_LearnAbilityFragment && course.equals(f.getArguments().getString(V2_LearnAbilityFragment.EXTRA_NAME))) {
					return f.getView();
				}
			}
		}
		throw new AssertionError("no page " + course);
	}

	/** The rows of a list, without its header and footer views. */
	private static int count(ListView list) {
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The texts of a list's row at that position, as the list shows it. */
	static List<String> texts(ListView list, int position) {
		List<String> out = new ArrayList<String>();
		collect(list.getAdapter().getView(position, null, list), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** The first view under root that shows exactly this text. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String values(LineChart chart, int set) {
		List<Float> out = new ArrayList<Float>();
		LineDataSet data = chart.getData().getDataSets().get(set);
		for (Entry e : data.getYVals()) {
			out.add(e.getVal());
		}
		return out.toString();
	}
}
