/*
 * Shows a student's score history as a pull-to-refresh list with a line chart in its header,
 * fetched from one of two JSON endpoints chosen by the id argument. newInstance packs the name and
 * id into arguments, onCreate reads them back, and onCreateView builds the URL and views once,
 * then reuses the cached root on later calls. onActivityCreated attaches the adapter, runs the
 * first fetch and wires the retry button. A successful response refills the shared lists and
 * lineDataEntities, then refreshes the adapter and rebuilds the chart from those points. Chart
 * taps open a full chart screen; row taps, enabled only for id 0, open a detail screen.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.ChartActivity;
import cn.alvarel.android.activity.V2_LearnDetailActivity;
import cn.alvarel.android.activity.WeiKeListActivity;
import cn.alvarel.android.adapter.V2_LearnAbilityAdapter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.LineChartEntry;
import cn.alvarel.android.model.LineDataEntity;
import cn.alvarel.android.model.V2_LearnAbilityAllModel;
import cn.alvarel.android.widget.MultiStateView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习能力
 */
public class V2_LearnAbilityFragment extends BaseRoboFragment implements AdapterView.OnItemClickListener {

    /**
     * These values are sent as the chart type to other screens; type is copied straight from the
     * id argument in onCreate, so only ids 0 to 3 coincide with them.
     */
    public static final int TYPE_CLASS_AVG      = 0;                    // 全部科目  班级平均分折线图
    public static final int TYPE_GRADE_AVG      = 1;                    // 全部科目  年级平均分折线图
    public static final int TYPE_CLASS_RANK     = 2;                    // 具体科目   班级排名折线图
    public static final int TYPE_GRADE_RANK     = 3;                    // 具体科目   年级排名折线图


    /**
     * Key under which onSaveInstanceState stores the list.
     */
    private static final String                 BUNDLE       = "com.k12.V2_LearnAbilityFragment";
    public static final String                  EXTRA_ID     = "extra_id";
    public static final String                  EXTRA_NAME   = "extra_name";
    private int                                 type;
    /**
     * Read once when the fragment object is constructed, so the URL uses the user current at that
     * moment.
     */
    private int                                 student_id   = K12Application.getInstance().getUser_2().getId();
    /**
     * Cached root view; onCreateView inflates and initialises only while this is null.
     */
    private  View                               contextView  = null;
    /**
     * Set once the views exist; together with mHasLoadedOnce it decides whether onActivityCreated
     * starts the first fetch.
     */
    private  boolean                            isPrepared;

    /**
     * Set at the end of every success callback, including when parsing fails, so later
     * onActivityCreated calls skip the automatic fetch.
     */
    private  boolean                            mHasLoadedOnce;
    String                                      strUrl        = null;
    private PullToRefreshListView               learn_lv;
    /**
     * The same list object is handed to the adapter and is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<V2_LearnAbilityAllModel>  lists         = new ArrayList<V2_LearnAbilityAllModel>();
    private V2_LearnAbilityAdapter              adapter;
    private TextView                            tv;//titile
    private int                                 id;//全部科目id:0  or 具体科目id
    private String                              name;//标题
    private boolean                             isNetsucess;
    private MultiStateView                      mStateView;
    private View                                retry       = null;

    private LineChart mChart;

    private ViewPager chartPager;

    /**
     * Chart points for the header, cleared on each successful response and filled by getChartData.
     */
    private List<LineDataEntity> lineDataEntities = new ArrayList<LineDataEntity>();

    private ImageView mClickView;

    /**
     * Fragments must be built here, because onCreate reads both values from getArguments, which is
     * null when no arguments were set.
     */
    public static V2_LearnAbilityFragment newInstance(String sth, int id) {
        V2_LearnAbilityFragment f = new V2_LearnAbilityFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_NAME, sth);
        args.putInt(EXTRA_ID, id);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getArguments().getInt(EXTRA_ID);

        type = id;
        name = getArguments().getString(EXTRA_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// Views and URL are built only on the first call; later calls return the cached view.
		if (contextView == null) {
            // For id 0 the all_courses_score endpoint is used; for id 5 the URL becomes
            // courses_score.json with course_id=5 appended.
            if(id == 0){ //全部科目
                strUrl = NetTask.Host+"/api/api_situation/all_courses_score.json?student_id="+student_id;
            }else{ //单科
                strUrl = NetTask.Host+"/api/api_situation/courses_score.json?student_id="+student_id+"&course_id="+id;
            }
            contextView =inflater.inflate(R.layout.v2_learn_ability_fragment, container, false);
			isPrepared = true;
			// initView must run first, since addHeadView uses learn_lv and setTopBar uses
			// contextView.
			initView();
            addHeadView();
			setTopBar();

		}
		// A view can have only one parent, so the cached view is detached from its previous
		// container before being returned; adding it again while attached would throw
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) contextView.getParent();
		if (parent != null) {
			parent.removeView(contextView);

		}
		return contextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The adapter is attached and data fetched only on the first pass after the views are
        // built.
        if (isPrepared && !mHasLoadedOnce) {

            setAdapter();

            try {
                getNetData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The retry view lives inside the error state layout and simply reruns the same request.
        retry = mStateView.getView(MultiStateView.ViewState.ERROR)
                .findViewById(R.id.retry);
        retry.setClickable(true);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                try {
                    getNetData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		});


	}

	public void addHeadView(){
        // Inflated with no parent so it can be added as a list header.
        View headViewAll = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_subject_head_all, null, false);
        mChart = (LineChart)headViewAll.findViewById(R.id.v_linechart);
        mClickView = (ImageView)headViewAll.findViewById(R.id.v_clickView);
        mChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartClick();
            }
        });
	    // This header sits in front of the data rows, which is why onItemClick shifts positions.
	    learn_lv.getRefreshableView().addHeaderView(headViewAll);

        // Only pull-down refresh is enabled, so the pull-up callback below is never needed.
        learn_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        learn_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    getNetData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

    }

    /**
     * Rebuilds the chart entry from the current points and passes it with fixed chart type values
     * to the full chart screen.
     */
    void chartClick(){
        Intent intent = new Intent(getActivity(),ChartActivity.class);
        intent.putExtra("lineChartEntry", getClassAvgLine(lineDataEntities));
        intent.putExtra("chartType", "Line");
        intent.putExtra("lineChartType", TYPE_CLASS_AVG);
        getActivity().startActivity(intent);
        Log.i("asasas", "learn  Fragment  start activity ...");
    }

    /**
     * Runs after every successful load, restyling the chart and then replacing its data.
     */
    void initChartView(){
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getXAxis().setTextColor(Color.WHITE);
        mChart.setBackgroundColor(Color.parseColor("#58576F"));
        mChart.setDescription("");
        mChart.setDescriptionTextSize(14f);
        mChart.setDescriptionColor(Color.WHITE);
        mChart.getAxisLeft().setTextColor(Color.WHITE);
        // Lets the left axis fit the range of the values instead of always starting at 0.
        mChart.getAxisLeft().setStartAtZero(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightEnabled(false);
        mChart.setPinchZoom(false);
        mChart.getLegend().setTextColor(Color.WHITE);
        setData();
    }

    /**
     * 图表单位的刻度值不同，就需要处理下。
     */
    private void setData(){
        CustomPercentFormatter percentFormatter = new CustomPercentFormatter();
        new RankValueFormatter();
        String line1 = "";
        String line2 = "";
        ValueFormatter linstener = null;

            // Labels and formatter are fixed to the class average and score series whatever the
            // id.
            line1 = "班级均分";
            line2 = "得分";
            linstener = percentFormatter;

        mChart.getAxisLeft().setValueFormatter(linstener);

        // The first series takes the entry's getyAvg list and is drawn dashed, 10 pixels on and 10
        // off.
        LineDataSet set1 = new LineDataSet(getClassAvgLine(lineDataEntities).getyAvg(), line1);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(Color.parseColor("#8A41CC"));
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleSize(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setDrawCircleHole(false);
        set1.enableDashedLine(10f, 10f, 0f);
        set1.setDrawValues(false);
        set1.setValueFormatter(new CustomPercentFormatter());

        // The second series takes the entry's getyVals list and uses the same left-axis formatter.
        LineDataSet set2 = new LineDataSet(getClassAvgLine(lineDataEntities).getyVals(), line2);
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setColor(Color.parseColor("#4DC3AD"));
        set2.setCircleColor(Color.WHITE);
        set2.setLineWidth(2f);
        set2.setCircleSize(3f);
        set2.setFillAlpha(65);
        set2.setFillColor(ColorTemplate.getHoloBlue());
        set2.setValueFormatter(linstener);
        set2.setDrawCircleHole(false);
        set2.setDrawValues(false);

        // The average series is added first, then the score series.
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);     //添加班级均分数据
        dataSets.add(set2);     //添加班级得分数据

        // getClassAvgLine is called three times here, each building fresh lists from the same
        // lineDataEntities.
        LineData data = new LineData(getClassAvgLine(lineDataEntities).getxVlas(), dataSets);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);
        mChart.setData(data);
    }

    /**
     * 班级均分  折线图数据
     */
    private LineChartEntry getClassAvgLine(List<LineDataEntity> lineData){
        // X labels are 1-based positions; three points give "1", "2", "3".
        ArrayList<String>  xVals = new ArrayList<String>();
        int count = lineData.size();

        for(int i = 0 ; i < count ; i ++){
            xVals.add(i+1+"");
        }
        ArrayList<Entry> class_yVals1 = new ArrayList<Entry>();

        for(int i = 0 ; i < count ; i ++){
            // The y value is the average string parsed as a float, so "78.5" plots at 78.5; a
            // non-numeric string throws NumberFormatException and a null throws
            // NullPointerException.
            Entry aEntry = new Entry(Float.parseFloat(lineData.get(i).getAverage()) ,i, lineData.get(i).getAverage());
            class_yVals1.add(aEntry);
        }

        ArrayList<Entry> class_yVals2 = new ArrayList<Entry>();

        for(int i = 0 ; i < count ; i ++){
            // The y value comes from getBeat, while the entry's attached data is the score string.
            Entry aEntry = new Entry(Float.parseFloat(lineData.get(i).getBeat()) ,i, lineData.get(i).getScore());
            class_yVals2.add(aEntry);
        }

        LineChartEntry aAllChartLines = new LineChartEntry(xVals, class_yVals1, class_yVals2);
        return aAllChartLines;
    }

	public void setTopBar() {
		tv = (TextView) contextView.findViewById(R.id.topbar_title);
		tv.setText("学习能力");
	}
	public void setAdapter() {
		// The adapter receives type, which equals the id argument.
		adapter = new V2_LearnAbilityAdapter(getActivity(), lists, type);
		adapter.setCkwk(new V2_LearnAbilityAdapter.Ckwk() {
			@Override
			public void Ckwkclick(int position) {
				Intent mIntent = new Intent(getActivity(), WeiKeListActivity.class);
				// The topic id is "1-" followed by the exam id, so exam 42 gives "1-42".
				mIntent.putExtra("topicId", "1" + "-" + String.valueOf(lists.get(position).getExam_id()));
				startActivity(mIntent);
			}
		});

		learn_lv.setAdapter(adapter);
		// Row clicks open details only in the all-subjects view.
		if(id == 0){
			learn_lv.setOnItemClickListener(this);
		}
	}

	public void initView() {
        learn_lv = (PullToRefreshListView) contextView.findViewById(R.id.learn_lv);
        mStateView = (MultiStateView) contextView.findViewById(R.id.v2_learn_multiStateView);
	}


    /**
     * Sends a request of type 2 to strUrl through K12Net; the result arrives in one of four
     * callbacks, each setting the state view and ending the refresh indicator.
     */
    public void getNetData() throws Exception{
        NetBean bean = new NetBean();
        bean.setUrl(strUrl);
        bean.setType(2);

        K12Net net = new K12Net(getActivity(), bean);
        net.execuse(new NetTask(getActivity(), 2) {

            @Override
            public void onSuccess(WS_RET pRet) {
                // Both lists are cleared before refilling so a repeated refresh does not duplicate
                // rows or chart points.
                if (lists != null || lineDataEntities != null) {
                    lists.clear();
                    lineDataEntities.clear();
                }
                isNetsucess = true;
                if (TextUtils.isEmpty(pRet.getData().toString())) {

                    mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
                mStateView.setViewState(MultiStateView.ViewState.CONTENT);
                try {
                    JSONObject dataObj = pRet.getData();

                    // The chart is parsed before the list; if "chart" or its "list" is missing, a
                    // JSONException jumps to the catch, which shows the empty state and skips the
                    // list.
                    getChartData(dataObj);

                    // optJSONArray returns null when "list" is absent; the length call then throws
                    // and the catch shows the empty state.
                    JSONArray listArray = dataObj.optJSONArray("list");
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject obj = listArray.optJSONObject(i);
                        V2_LearnAbilityAllModel bean = new V2_LearnAbilityAllModel();

                            // Missing keys fall back to optInt's 0, optString's empty string and
                            // optDouble's NaN instead of failing.
                            bean.setExam_info_id(obj.optInt("exam_info_id"));
                            bean.setExam_id(obj.optInt("exam_id"));
                            bean.setTitle(obj.optString("title"));
                            bean.setSubject_score(obj.optInt("subject_score"));
                            bean.setClass_avg((float)obj.optDouble("class_avg"));
                            bean.setGrade_avg((float)obj.optDouble("grade_avg"));
                            bean.setScore(obj.optInt("score"));
                            bean.setLevel(obj.optInt("level"));
                            bean.setIs_show(obj.optInt("is_show"));
                            bean.setLevel_title(obj.optString("level_title"));
                            lists.add(bean);

                    }
                    adapter.notifyDataSetChanged();
                    // The chart is rebuilt only after the list has parsed without error.
                    initChartView();

                    // Stops the pull-to-refresh spinner on the success path; the catch does the
                    // same on failure.
                    learn_lv.onRefreshComplete();
                } catch (Exception e) {
                    mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    learn_lv.onRefreshComplete();
                }

                mHasLoadedOnce = true;

            }

            @Override
            public void onErrory(WS_RET pRet) {
                // Server errors switch to the error layout, which shows the retry button.
                isNetsucess = false;
                pRet.getErrorMsg();
                mStateView.setViewState(MultiStateView.ViewState.ERROR);
                learn_lv.onRefreshComplete();
            }

            @Override
            public void onNoNet(WS_RET pRet) {
                // With no connection a toast is shown and the error layout offers retry.
                toast("请先联网");
                isNetsucess = false;
                mStateView.setViewState(MultiStateView.ViewState.ERROR);
                learn_lv.onRefreshComplete();
            }

            @Override
            public void onNoData(WS_RET pRet) {
                // A no-data response shows the empty layout.
                isNetsucess = false;
                mStateView.setViewState(MultiStateView.ViewState.EMPTY);
                learn_lv.onRefreshComplete();
            }

        });

    }

    /**
     * 获取各次考试对应的折线图显示数据，最多取6次
     */
    private void getChartData(JSONObject dataObj) throws JSONException{
        // getJSONArray throws rather than returning null, so array is never null past this line;
        // at most the first six entries are used.
        JSONArray array  = dataObj.getJSONObject("chart").getJSONArray("list");
        int mSize = 0;
        if (array != null && array.length()>6){
            mSize = 6;
        }else {
            mSize = array.length();
        }

        // Walks backwards, so with eight entries indices 5, 4, 3, 2, 1, 0 are added in that order
        // and the chart shows index 5 first.
        for(int i = mSize-1 ; i >= 0 ; i --){
            LineDataEntity aEntity = new LineDataEntity();
            JSONObject aObj = array.getJSONObject(i);
            // getString throws if any of these keys is absent; values stay strings and are parsed
            // only when the chart is built.
            aEntity.setExam_name(aObj.getString("exam"));
            aEntity.setAverage(aObj.getString("avg"));
            aEntity.setBeat(aObj.getString("mybeat"));
            aEntity.setScore(aObj.getString("myscore"));

            lineDataEntities.add(aEntity);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the list as a Serializable, which requires its model objects to be serializable.
        outState.putSerializable(BUNDLE, lists);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener counts rows ahead of the data, so subtracting 2 maps position 2 to the
        // first entry in lists.
        int p = position-2;
        Intent intent = new Intent(getActivity(), V2_LearnDetailActivity.class);
        Bundle bundle = new Bundle();
        // The exam info id is passed under the extra key "1".
        bundle.putInt("1", lists.get(p).getExam_info_id());
        intent.putExtras(bundle);
        startActivity(intent);

    }


}
