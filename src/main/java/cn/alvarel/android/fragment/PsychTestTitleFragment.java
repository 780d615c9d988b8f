/*
 * Lists a fixed set of psychological tests and reports the tapped one to the host activity.
 * onCreate combines the parallel arrays into PsychTestModel items. The adapter renders each item's
 * title, introduction, date and finished state, and a click passes the model to the activity
 * through OnListviewItemListener. The activity must implement that interface, which onAttach
 * checks, and this fragment hides the shared finish button that the question fragment shows.
 */
package cn.alvarel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.adapter.ArrayListAdapter;
import cn.alvarel.android.model.PsychTestModel;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class PsychTestTitleFragment extends BaseRoboFragment {
    @InjectView(R.id.test_list)
    ListView testListview;
    /**
     * The four arrays are read together by index, so each must be at least as long as testTitles;
     * the introduction entries are string resource ids that the adapter resolves.
     */
    private String[] testTitles = new String[]{"测你的脑子的灵活程度", "你的反应判断力如何", "你的领导能力如何"};
    private Integer[] testIntroduceIds = new Integer[]{R.string.psych_test_introduce_1, R.string.psych_test_introduce_2, R.string.psych_test_introduce_3};
    private String[] testDates = new String[]{"2014-11-14", "2014-11-14", "2014-11-14"};
    /**
     * "1" marks a finished test and "0" an unfinished one; the adapter checks for these two
     * values.
     */
    private String[] testFinishs = new String[]{"1", "1", "0"};
    private PsychTestModel ptm;
    private ArrayList<PsychTestModel> ptms = new ArrayList<PsychTestModel>();
    /**
     * Set in onAttach to the host activity, and used by the list's item click.
     */
    public PsychTestTitleFragment.OnListviewItemListener callback;

    public interface OnListviewItemListener {
        void setOnListviewItemListener(PsychTestModel pm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds one model per title, which gives three entries with the current arrays.
        for (int i = 0; i < testTitles.length; i++) {
            ptm = new PsychTestModel(testTitles[i], testIntroduceIds[i], testDates[i], testFinishs[i]);
            ptms.add(ptm);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.psych_test_title_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        testListview.setAdapter(new Madapter(ptms, getActivity()));
        testListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to ptms because this plain ListView has no header rows.
                callback.setOnListviewItemListener(ptms.get(position));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView finishText = (TextView) getActivity().findViewById(R.id.finish_button);
        // Hidden and disabled so that the submit action set by the question fragment cannot be
        // reached from this screen.
        finishText.setVisibility(View.INVISIBLE);
        finishText.setClickable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails at attach time with a
        // ClassCastException that names the activity class.
        try {
            callback = (OnListviewItemListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.getClass().getName() + " must implemetns OnListviewItemListener");
        }
    }

    private class Madapter extends ArrayListAdapter<PsychTestModel> {
        private Context mContext;
        private ArrayList<PsychTestModel> lists;

        public Madapter(ArrayList<PsychTestModel> lists, Context mContext) {
            super(mContext, lists);
            this.lists = lists;
            this.mContext = mContext;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled rows reuse their Holder, so all four fields are set again on every bind.
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.psych_test_title_item, null);
                holder.testTitle = (TextView) convertView.findViewById(R.id.test_title);
                holder.testIntroduce = (TextView) convertView.findViewById(R.id.test_introduce);
                holder.testTime = (TextView) convertView.findViewById(R.id.test_time);
                holder.testFinish = (TextView) convertView.findViewById(R.id.test_finish);
                convertView.setTag(holder);
            }
            holder.testTitle.setText(lists.get(position).getTestTitle());
            holder.testIntroduce.setText(getResources().getString(lists.get(position).getTestIntroduce()));
            holder.testTime.setText(lists.get(position).getTestDate());
            // For any other value, the text and colour stay as the recycled row last showed them.
            if (lists.get(position).getTestFinish().equals("1")) {
                holder.testFinish.setText(getResources().getString(R.string.test_is_finish));
                holder.testFinish.setTextColor(getResources().getColor(R.color.test_finish_color));
            } else if (lists.get(position).getTestFinish().equals("0")) {
                holder.testFinish.setText(getResources().getString(R.string.test_not_finish));
                holder.testFinish.setTextColor(getResources().getColor(R.color.red));
            }
            return convertView;
        }

        class Holder {
            TextView testTitle;
            TextView testIntroduce;
            TextView testTime;
            TextView testFinish;
        }
    }
}
