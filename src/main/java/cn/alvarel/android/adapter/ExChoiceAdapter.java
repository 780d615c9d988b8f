/*
 * Lists exam choice questions, one row per XzEntity, each row holding a label and an inner grid of
 * that question's options. A question counts as multiple-choice when its answer string is longer
 * than one character. That test picks both the "(多选)" or "(单选)" label and how a tap changes the
 * options' checked flags. Taps edit the option objects inside mLists directly, so the checked
 * state lives in the shared model, not in the views.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.ExChoiceModel;
import cn.alvarel.android.model.ExCommitModel;
import cn.alvarel.android.widget.ScrollLessGridView;

import java.util.List;

public class ExChoiceAdapter extends BaseAdapter {

    private List<ExCommitModel.XzEntity> mLists;
    private Context mContext;

    public List<ExCommitModel.XzEntity> getmLists() {
        return mLists;
    }

    public ExChoiceAdapter(List<ExCommitModel.XzEntity> list, Context context) {
        mLists = list;
        mContext = context;
    }

    public void setmLists(List<ExCommitModel.XzEntity> mLists) {
        this.mLists = mLists;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choice_lv_item_gv, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // For example, answer "AC" has length 2 and is labelled multiple-choice, while "B" is
        // single-choice.
        if (mLists.get(position).getAnswer().length() > 1) {
            holder.tv.setText(mLists.get(position).getNumber() + "、(多选)");
        } else {
            holder.tv.setText(mLists.get(position).getNumber() + "、(单选)");
        }

        // A new inner adapter and listener are attached on every bind, so a recycled row always
        // shows and edits the options of its current position.
        final ExChoiceItemAdapter gvAdapter = new ExChoiceItemAdapter(mContext, mLists.get(position).getmChoices());

        holder.gv.setAdapter(gvAdapter);
        holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {


                // Multiple-choice toggles only the tapped option. Single-choice first clears every
                // option and then checks the tapped one, so exactly one stays checked.
                if (mLists.get(position).getAnswer().length() > 1) {

                    mLists.get(position).getmChoices().get(pos).setIsCkecked(!mLists.get(position).getmChoices().get(pos).isCkecked());

                } else {
                    for (int i = 0; i < mLists.get(position).getmChoices().size(); i++) {
                        mLists.get(position).getmChoices().get(i).setIsCkecked(false);
                    }
                    mLists.get(position).getmChoices().get(pos).setIsCkecked(true);
                }

                // Only the inner grid is refreshed, because a tap changes option states and not
                // the question label.
                gvAdapter.notifyDataSetChanged();

            }
        });

        return convertView;
    }


    public class ViewHolder {
        public TextView tv;
        public ScrollLessGridView gv;

        /**
         * Looks up the label and the inner grid once, when the row is first inflated.
         */
        public ViewHolder(View v) {
            tv = (TextView) v.findViewById(R.id.tv);
            gv = (ScrollLessGridView) v.findViewById(R.id.gv);

        }
    }
}
