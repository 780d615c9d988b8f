/*
 * Shows each question's answer as a row numbered from 1 with a grid whose cells are the answer's
 * single characters; for example, "BD" becomes the cells B and D, drawn by
 * PracticeDetailChoiceGvAdapter.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.QuestionModel;

import java.util.ArrayList;

public class PracticeDetailChoiceLvAdapter extends ArrayListAdapter<QuestionModel>{
	
	public PracticeDetailChoiceLvAdapter(Context context, ArrayList<QuestionModel> lists) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.lists=lists;
	}
	public class ViewHolder{
		public TextView tv;
		public GridView gv;
		public ViewHolder(View v) {
			tv=(TextView) v.findViewById(R.id.tv);
			gv=(GridView) v.findViewById(R.id.gv);
		}
	}
	/**
	 * Shared scratch buffer: getView appends one answer, reads its characters, then deletes the
	 * same number of characters, so it is empty again between calls.
	 */
	StringBuffer stringBuffer=new StringBuffer();
	ArrayList<String> arrayList;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final  ViewHolder holder;
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.choice_lv_item_gv, parent,false);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv.setText((position+1)+"、");
		arrayList=new ArrayList<String>();
		stringBuffer.append(lists.get(position).getAnswer());
		
		// Index i reads from the buffer, so at this point the buffer must hold only this row's
		// answer; leftover text from another row would shift every character.
		for (int i = 0; i < lists.get(position).getAnswer().length(); i++) {
			arrayList.add(String.valueOf(stringBuffer.charAt(i)));
		}
		
		PracticeDetailChoiceGvAdapter gvAdapter=new PracticeDetailChoiceGvAdapter(mContext, arrayList);
		
		holder.gv.setAdapter(gvAdapter);
		stringBuffer.delete(0, (lists.get(position).getAnswer().length())); 
		return convertView;
	}

}
