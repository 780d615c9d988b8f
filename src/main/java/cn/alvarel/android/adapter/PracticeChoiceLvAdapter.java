/*
 * Lists choice questions, each row a number with a single-choice or multiple-choice label above a
 * grid of its options, and keeps the user's picks in the options' symbol flags. A question counts
 * as multiple choice when its answer string is longer than one character, for example "AC"; both
 * the label and the click rule use this test. Each bind builds a new PracticeChoiceGvAdapter over
 * the question's option list and refreshes it after a tap.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.QuestionModel;
import cn.alvarel.android.widget.ScrollLessGridView;

import java.util.ArrayList;

public class PracticeChoiceLvAdapter extends ArrayListAdapter<QuestionModel>{

	/**
	 * Sets the base class fields directly instead of passing them to a base constructor.
	 */
	public PracticeChoiceLvAdapter(Context context, ArrayList<QuestionModel> lists) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.lists=lists;
	}
	public class ViewHolder{
		public TextView tv;
		public ScrollLessGridView gv;
		public ViewHolder(View v) {
			tv=(TextView) v.findViewById(R.id.tv);
			gv=(ScrollLessGridView) v.findViewById(R.id.gv);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.choice_lv_item_gv, parent,false);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if (lists.get(position).getAnswer().length()>1) {
			holder.tv.setText((position+1)+"、(多选)");
		}else{
			holder.tv.setText((position+1)+"、(单选)");
		}
		final PracticeChoiceGvAdapter gvAdapter=new PracticeChoiceGvAdapter(mContext, lists.get(position).getLists());
		holder.gv.setAdapter(gvAdapter);
		holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Multiple choice toggles the tapped option. Single choice clears every option and
				// then marks the tapped one, so exactly one is selected after the tap.
				if (lists.get(position).getAnswer().length()>1) {
					//多選
					lists.get(position).getLists().get(index).setSymbol(!lists.get(position).getLists().get(index).isSymbol());
				}else{
					//單選
					for (int i = 0; i < lists.get(position).getLists().size(); i++) {
						lists.get(position).getLists().get(i).setSymbol(false);
					}
					lists.get(position).getLists().get(index).setSymbol(true);
				}
				// The flags live in the model objects, so this redraw shows the new state, and the
				// state survives when the row is recycled.
				gvAdapter.notifyDataSetChanged();
			}
			
		});
		return convertView;
	}

}
