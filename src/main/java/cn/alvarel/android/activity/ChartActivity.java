/*
 * Full-screen line chart. It reads a chart type and a parcelable LineChartEntry from the launching
 * intent, then places a LineChartFragment built from them into the container. The type defaults to
 * -1 when the extra is absent. The entry is null when the extra is missing.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.FrameLayout;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.LineChartFragment;
import cn.alvarel.android.model.LineChartEntry;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

public class ChartActivity extends BaseRoboFragmentActivity {
	
	FrameLayout mContainer;
	private ArrayList<Entry> pieEntry;
	private LineChartEntry lineEntry;
	
	/**
	 * Filled from the "lineChartType" extra, or -1 if it is absent, and passed unchanged to the
	 * fragment.
	 */
	private int type; 		//Line Chart的类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("asas", "oncreate. superw..");
		super.onCreate(savedInstanceState);
		Log.i("asas", "oncreate. setcontent view..");
		setContentView(R.layout.activity_chart);
		Log.i("asas", "oncreate.setcontent view finish..");
		mContainer = (FrameLayout) findViewById(R.id.container);
		Log.i("asas", "oncreate. find by id..");
		// Must run before initView, because the fragment is created from type and lineEntry.
		getData();
		Log.i("asas", "oncreate. get Data..");
		initView();
		Log.i("asas", "oncreate...finish");
	}
	
	void getData() {
		Intent intent = getIntent();
		type =  intent.getIntExtra("lineChartType", -1);
		lineEntry = intent.getParcelableExtra("lineChartEntry");
	}
	
	void initView() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Log.i("asas", "oncreate. initview fragment trans..");
		// The replace means a recreated activity swaps in a fresh fragment instead of stacking a
		// second one.
		fragmentTransaction.replace(R.id.container, LineChartFragment.getInstance(lineEntry, "FullScreen", type)).commit();
	}
	
}
