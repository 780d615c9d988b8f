/*
 * Builds a two-line MPAndroidChart view from a LineChartEntry passed in as an argument.
 * getInstance packs the entry, a mode string and a type code into the argument bundle, and
 * onCreate unpacks them. onCreateView inflates the layout that holds the chart, and mChart is
 * taken from that layout through @InjectView. onActivityCreated then styles the chart and, when an
 * entry is present, calls setData to add the two series, so styling needs the inflated view to
 * exist first.
 */
package cn.alvarel.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.android.R;
import cn.alvarel.android.model.CommonString;
import cn.alvarel.android.model.LineChartEntry;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * Line chart of the exam series it is handed: the average line and the student's line, styled as
 * the chart on the learning-ability page. The type (V2_LearnAbilityFragment.TYPE_*) picks the
 * labels and the value format; the mode "FullScreen" allows zooming.
 */
public class LineChartFragment extends BaseRoboFragment {

    /**
     * Bundle keys shared by getInstance and onCreate; changing only one side makes onCreate read
     * null for the entry and mode, and 0 for the type.
     */
    private static final String EXTRA_ENTRY = "lineChartEntry";
    private static final String EXTRA_MODE = "chartMode";
    private static final String EXTRA_TYPE = "lineChartType";

    @InjectView(R.id.line_chart)
    LineChart mChart;

    private LineChartEntry mEntry;
    private String mMode;
    private int mType;

    /**
     * Use this factory rather than the constructor: onCreate calls getArguments() without a null
     * check, so a fragment built without this bundle fails there. Because the framework keeps a
     * fragment's arguments when it is recreated, the entry, mode and type survive a restore.
     */
    public static LineChartFragment getInstance(LineChartEntry entry, String mode, int type) {
        LineChartFragment fragment = new LineChartFragment();
        Bundle b = new Bundle();
        b.putParcelable(EXTRA_ENTRY, entry);
        b.putString(EXTRA_MODE, mode);
        b.putInt(EXTRA_TYPE, type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing entry leaves mEntry null, which onActivityCreated checks; a missing type reads
        // as 0 and is matched like any other value in setData's switch.
        mEntry = getArguments().getParcelable(EXTRA_ENTRY);
        mMode = getArguments().getString(EXTRA_MODE);
        mType = getArguments().getInt(EXTRA_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_line_chart, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getXAxis().setTextColor(Color.WHITE);
        mChart.setBackgroundColor(Color.parseColor("#58576F"));
        mChart.setDescription("");
        mChart.setDescriptionTextSize(14f);
        mChart.setDescriptionColor(Color.WHITE);
        mChart.getAxisLeft().setTextColor(Color.WHITE);
        // Lets the left axis start near the lowest value instead of at zero, so close scores or
        // ranks spread over the chart's height.
        mChart.getAxisLeft().setStartAtZero(false);
        // Only the left axis is shown, and both data sets are bound to it in setData.
        mChart.getAxisRight().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightEnabled(false);
        // Pinch zoom is on only in full-screen mode; equals is called on the constant, so a null
        // mode just leaves zoom off.
        mChart.setPinchZoom(CommonString.CHART_FULL_SCREEN.equals(mMode));
        mChart.getLegend().setTextColor(Color.WHITE);
        // Without an entry (a missing extra) the chart stays empty.
        if (mEntry != null) {
            setData();
        }
    }

    private void setData() {
        String line1;
        String line2;
        ValueFormatter formatter;
        switch (mType) {
            case V2_LearnAbilityFragment.TYPE_CLASS_RANK:
                line1 = "班级均分";
                line2 = "班级排名";
                formatter = new RankValueFormatter();
                break;
            case V2_LearnAbilityFragment.TYPE_GRADE_RANK:
                line1 = "年级均分";
                line2 = "年级排名";
                formatter = new RankValueFormatter();
                break;
            case V2_LearnAbilityFragment.TYPE_GRADE_AVG:
                line1 = "年级均分";
                line2 = "得分";
                formatter = new CustomPercentFormatter();
                break;
            default:
                line1 = "班级均分";
                line2 = "得分";
                formatter = new CustomPercentFormatter();
                break;
        }
        // One formatter instance serves the axis and both data sets, so axis labels and point
        // values are formatted the same way.
        mChart.getAxisLeft().setValueFormatter(formatter);

        // First series: the averages from getyAvg, drawn as a dashed line whose dashes and gaps
        // are both 10 long, starting at phase 0.
        LineDataSet set1 = new LineDataSet(mEntry.getyAvg(), line1);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(Color.parseColor("#8A41CC"));
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleSize(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setDrawCircleHole(false);
        set1.enableDashedLine(10f, 10f, 0f);
        // Point values are not written beside the circles; the left axis labels carry the
        // formatted numbers.
        set1.setDrawValues(false);
        set1.setValueFormatter(formatter);

        // Second series: the student's own values from getyVals, with the same width, circle size
        // and circle color as the averages, so the two lines differ only in color and dashing.
        LineDataSet set2 = new LineDataSet(mEntry.getyVals(), line2);
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setColor(Color.parseColor("#4DC3AD"));
        set2.setCircleColor(Color.WHITE);
        set2.setLineWidth(2f);
        set2.setCircleSize(3f);
        set2.setFillAlpha(65);
        set2.setFillColor(ColorTemplate.getHoloBlue());
        set2.setValueFormatter(formatter);
        set2.setDrawCircleHole(false);
        set2.setDrawValues(false);

        // List order is legend order, so the average label comes first.
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);

        // getxVlas supplies the x-axis labels; each entry's x index in both series picks its label
        // from this list.
        LineData data = new LineData(mEntry.getxVlas(), dataSets);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);
        mChart.setData(data);
    }
}
