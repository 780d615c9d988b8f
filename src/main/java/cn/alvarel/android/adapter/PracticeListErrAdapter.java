/*
 * Fills the error-number grid of a practice row, one cell per PracticeErrorModel, reusing cells
 * through a Holder kept in the view tag.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.PracticeErrorModel;

import java.util.ArrayList;

public class PracticeListErrAdapter extends ArrayListAdapter<PracticeErrorModel>{

	public PracticeListErrAdapter(Context context,
			ArrayList<PracticeErrorModel> lists) {
		super(context, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a new cell inflates the layout; a recycled cell returns its Holder from the tag and
		// carries the text and background of the model it last showed.
		if(convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.practice_error_layout, null);
			holder.tvErrNum = (TextView) convertView.findViewById(R.id.error_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Cells whose state is "1" are cleared, as a new cell is. State "2" and state "0" each pick
		// a background. Any other state only sets the number text.
		if(!"1".equals(lists.get(position).getState())) {
			holder.tvErrNum.setText(lists.get(position).getNumber());
			if("2".equals(lists.get(position).getState())) {
				holder.tvErrNum.setBackgroundResource(R.drawable.choice_half_circle_textview);
			} else if("0".equals(lists.get(position).getState())) {
				holder.tvErrNum.setBackgroundResource(R.drawable.choice_error_circle_textview);
			}
		} else {
			holder.tvErrNum.setText("");
			// Resource id 0 removes whatever background the recycled cell still had, so a cleared
			// cell shows no circle.
			holder.tvErrNum.setBackgroundResource(0);
		}
		
		return convertView;
	}
	
	class Holder{
		TextView tvErrNum;
	}

}
