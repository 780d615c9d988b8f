/*
 * Renders a questionnaire, one row per question with its number, its title and a radio group built
 * from its options. It records each chosen option index in answerMap, keyed by the question id
 * parsed as an integer. getCount seeds each unanswered id with "0", getView checks the button
 * whose index matches the stored answer, and the group's listener writes new choices back. Callers
 * read the answers through getAnswerMap.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.ParentQuestionModel;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ParentQuestionItem extends ArrayListAdapter<ParentQuestionModel>{
	private Context mContext;
	private ArrayList<ParentQuestionModel> lists;
	/**
	 * Maps each question id to the chosen option index as a string; because it is kept apart from
	 * the row views, choices survive row recycling while scrolling.
	 */
	private HashMap<Integer, String> answerMap = new HashMap<Integer, String>();;
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	private ArrayList<RadioButton> selectRadioButtons = new ArrayList<RadioButton>();
	
	public ParentQuestionItem(Context mContext,
                              ArrayList<ParentQuestionModel> lists) {
		super(mContext, lists);
		this.mContext = mContext;
		this.lists = lists;
	}
	
	/**
	 * Returns the live map, not a copy; later getCount calls add "0" for unanswered questions.
	 */
	public HashMap<Integer, String> getAnswerMap(){
		return answerMap;
	}
	
	@Override
	public int getCount() {
		// Questions without an answer yet default to "0". Ids must parse as integers or
		// NumberFormatException is thrown.
		for(int i = 0; i < lists.size();i ++){
			if(!answerMap.containsKey(Integer.parseInt(lists.get(i).getId()))){
				answerMap.put(Integer.parseInt(lists.get(i).getId()), "0");
			}
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Utils.log("adapter", "question =" +lists.get(position).getOptionLists().size());
		Holder holder;
		if(convertView != null){
			holder = (Holder) convertView.getTag();
		}else{
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_question_item, null);
			holder.questionNumTv = (TextView) convertView.findViewById(R.id.question_item_num);
			holder.questionContent = (TextView) convertView.findViewById(R.id.question_item_content);
			holder.answerGroup = (RadioGroup) convertView.findViewById(R.id.question_item_radiogroup);
			convertView.setTag(holder);
		}
		// Numbers start at 1, so position 0 is shown as 1、.
		int pos = position;
		holder.questionNumTv.setText(pos + 1 + "、");
		holder.questionContent.setText(lists.get(pos).getTitle());
		Utils.log("question adapter", "position = " + position);
		
		// The old listener is cleared first because adding a checked button below notifies the
		// group's listener, which would still belong to the question this recycled row showed
		// before and would overwrite that question's answer.
		holder.answerGroup.setOnCheckedChangeListener(null);
		holder.answerGroup.removeAllViews();
		 for(int i = 0; i < lists.get(position).getOptionLists().size(); i++){
			RadioButton testRadiobutton = new RadioButton(mContext);
			// Each button id is its option index, so the checkedId the listener receives is the
			// index itself; picking the third option gives id 2 and stores "2".
			testRadiobutton.setId(i);
			testRadiobutton.setText(lists.get(position).getOptionLists().get(i));
			// The option stored in answerMap starts checked: the first, "0", by default.
			if(String.valueOf(i).equals(answerMap.get(Integer.parseInt(lists.get(position).getId())))){
				testRadiobutton.setChecked(true);
			}
			holder.answerGroup.addView(testRadiobutton, i);
		}

		holder.answerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int i) {
				Utils.log("answer adapter", "i = " + i);
				// Stores the choice under this row's question id, replacing the "0" default or an
				// earlier choice.
				answerMap.put(Integer.parseInt(lists.get(position).getId()), String.valueOf(i));
				Utils.log("question adapter", "id = " + lists.get(position).getId());
			}
		});
		Utils.log("question adapter","lists size = " + lists.size());
		return convertView;
	}

	class Holder{
		TextView questionNumTv, questionContent;
		RadioGroup answerGroup;
	}

	
	
}
