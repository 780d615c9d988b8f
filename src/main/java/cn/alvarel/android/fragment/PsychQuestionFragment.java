/*
 * Presents a fixed yes/no questionnaire for one test and lets the user submit it through the host
 * activity's finish button. The test title comes from the fragment arguments. The hard-coded
 * questions feed an adapter that records each answer by position in answerMap. The submit handler
 * reads that map and opens the conclusion screen only when every question has an answer. The
 * finish button belongs to the activity and is shared with PsychTestTitleFragment, which hides it,
 * so this fragment sets it up again on every resume.
 */
package cn.alvarel.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.R;
import cn.alvarel.android.activity.TestConclusionActivity;
import cn.alvarel.android.adapter.ArrayListAdapter;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class PsychQuestionFragment extends BaseRoboFragment {
    @InjectView(R.id.question_title)
    TextView questionTitle;
    @InjectView(R.id.question_listview)
    ListView questionListview;
    private String testTitle;
    private boolean isFinished = true;
    private Madapter adapter;
    private Map<Integer, Boolean> selectMap;
    private ArrayList<String> questions = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is filled in onCreate, before onActivityCreated builds the adapter over it; the
        // number of rows equals its size, which is eight entries here.
        questions.add("别人拜托你帮忙，你很少气绝吗？");
        questions.add("为了避免与别人发生争执，即使你是对的，你也不发表意见吗？");
        questions.add("你经常向别人说抱歉吗？");
        questions.add("你遵守一般的法规吗？");
        questions.add("你遵守一般的法规吗？");
        questions.add("你遵守一般的法规吗？");
        questions.add("你遵守一般的法规吗？");
        questions.add("你遵守一般的法规吗？");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry a testTitle entry; without an arguments bundle this line
        // throws.
        Utils.log("PsychQuestionFragment", getArguments().getString("testTitle"));
        testTitle = getArguments().getString("testTitle");
        return LayoutInflater.from(getActivity()).inflate(R.layout.psych_test_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        questionTitle.setText(testTitle);
        adapter = new Madapter(getActivity(), questions);
        questionListview.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is looked up in the activity's layout, not this fragment's, and is set up
        // again on each resume because the title fragment hides and disables it.
        TextView finishText = (TextView) getActivity().findViewById(R.id.finish_button);
        finishText.setVisibility(View.VISIBLE);
        finishText.setClickable(true);
        finishText.setText("提交");
        finishText.setTextColor(getResources().getColor(R.color.conclusion_color));
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before each check so that an earlier result does not carry over.
                isFinished = true;
                selectMap = adapter.getAnswerMap();
                Utils.log("PsychQuestionFragment", "selectMap.size = " + selectMap.size());
                // Keys run from 0 to size-1, matching the positions getCount filled in. For
                // example, with eight questions and position 7 unanswered, get(7) is null and the
                // tap does nothing. If the map is still empty, the loop does not run and the test
                // counts as finished.
                for (int i = 0; i < selectMap.size(); i++) {
                    Utils.log("PsychQuestionFragment", "select = " + selectMap.get(i));
                    if (selectMap.get(i) == null) {
                        isFinished = false;
                    }
                }
                if (isFinished) {
                    Toast.makeText(getActivity(), "测验已提交！", Toast.LENGTH_LONG).show();
                    Intent mIntent = new Intent();
                    mIntent.setClass(getActivity(), TestConclusionActivity.class);
                    mIntent.putExtra("testTitle",testTitle);
                    getActivity().startActivity(mIntent);
                    // The slide animation applies to the activity just started.
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps one inflated row per position instead of recycling rows, so each RadioGroup keeps its
     * checked state while scrolling and the answers stay keyed by position.
     */
    private class Madapter extends ArrayListAdapter<String> {
        private Context mContext;
        private ArrayList<String> lists;

        /**
         * Maps each position to its row view; getView fills it and reads from it.
         */
        private Map<Integer, View> viewMap = new HashMap<Integer, View>();

        public Map<Integer, Boolean> getAnswerMap() {
            return answerMap;
        }

        /**
         * Maps each position to its answer: true for yes, false for no, and null for not yet
         * answered.
         */
        private Map<Integer, Boolean> answerMap = new HashMap<Integer, Boolean>();

        public Madapter(Context mContext, ArrayList<String> lists) {
            super(mContext, lists);
            this.mContext = mContext;
            this.lists = lists;
        }

        @Override
        public int getCount() {
            // mark unanswered questions without clearing given answers
            for (int i = 0; i < lists.size(); i++) {
                if (!answerMap.containsKey(i)) {
                    answerMap.put(i, null);
                }
            }
            // After this loop every key from 0 to size-1 is present, which the submit loop relies
            // on when it iterates by map size.
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            final int p = position;
            // convertView is ignored in favour of the cached row for this position, so a row is
            // inflated only the first time its position is shown.
            if (viewMap.get(position) != null) {
                convertView = viewMap.get(position);
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.psych_question_item, null);
                holder.questionNumber = (TextView) convertView.findViewById(R.id.test_question_number);
                holder.testQuestion = (TextView) convertView.findViewById(R.id.test_question);
                holder.answerGroup = (RadioGroup) convertView.findViewById(R.id.answer_group);
                holder.answerYse = (RadioButton) convertView.findViewById(R.id.answer_yes);
                holder.answerNo = (RadioButton) convertView.findViewById(R.id.answer_no);
                convertView.setTag(holder);
                viewMap.put(position, convertView);
            }
            // position + 1 is added before the string join, so position 0 shows "1、".
            holder.questionNumber.setText(position + 1 + "、");
            holder.testQuestion.setText(lists.get(position));
            // Each bind replaces the old listener; the new one captures p, the final copy of
            // position, so the answer lands under this row's key.
            holder.answerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Utils.log("wxs", "position = " + p);
                    switch (checkedId) {
                        case R.id.answer_yes:
                            answerMap.put(p, true);
                            break;
                        case R.id.answer_no:
                            answerMap.put(p, false);
                            break;
                    }
                }
            });
            holder.answerGroup.setTag(p);
            return convertView;
        }

        class Holder {
            TextView questionNumber;
            TextView testQuestion;
            RadioGroup answerGroup;
            RadioButton answerYse;
            RadioButton answerNo;
        }
    }


}
