/*
 * Drives an expandable score sheet: each group shows a title, and each child shows an item title,
 * an optional note and a field where a score is typed. A TextWatcher writes typed scores straight
 * back into the child models, so the list is also the form's data. Rows are recycled, so every
 * score field carries a "group|child" tag that the watcher and the touch listener read to find the
 * item it shows now. The shared index field remembers the last touched field so getChildView can
 * give it focus again after the list rebinds.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_EvaluateScroeModel_Normal;
import cn.alvarel.android.model.V2_EvaluateSmallScore_Normal;

import java.util.ArrayList;

public class V2_Normal_EvaluateActivityAdapter extends BaseExpandableListAdapter {

    private ArrayList<V2_EvaluateScroeModel_Normal> lists;
    private Context mContext;

    /**
     * Tag of the score field last released by touch, in "group|child" form. It stays empty until a
     * field is touched, and the focus step in getChildView then finds no match.
     */
    private String index = "";

    public V2_Normal_EvaluateActivityAdapter(Context mContext, ArrayList<V2_EvaluateScroeModel_Normal> lists) {
        this.mContext = mContext;
        this.lists = lists;
    }

    @Override
    public int getGroupCount() {
        return lists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child list must be non-null, since the count is read straight from it.
        return lists.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return lists.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions and hasStableIds is false, so the list does not treat them as
     * lasting across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;

        if (convertView != null) {
            holder = (GroupHolder) convertView.getTag();
        } else {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_sixiangpingde_normal_item_evaluate_group,
                    parent, false);
            holder.groupTitleTv = (TextView) convertView.findViewById(R.id.group_title);
            convertView.setTag(holder);
        }

        holder.groupTitleTv.setText(lists.get(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final ChildHolder holder;
        // The item's maximum score, read before binding and shown in the field's hint.
        String hint = lists.get(groupPosition).getList().get(childPosition).getHint();
        if (convertView != null) {
            holder = (ChildHolder) convertView.getTag();
            // The tag must change before the setText calls below, because setText fires the
            // watcher and the watcher writes into the item the tag names. With the old tag, a
            // reused field would write this row's score into the item it showed before.
            holder.childEt.setTag(setTagValue(groupPosition, childPosition));
        } else {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_sixiangpingde_normal_item_evaluate_child,
                    parent, false);
            holder.childTitleTv = (TextView) convertView.findViewById(R.id.v2_sixiang_normal_child_title);
            holder.childEt = (EditText) convertView.findViewById(R.id.v2_sixiang_normal_child_et);
            holder.mButtomPercentView = (LinearLayout) convertView.findViewById(R.id
                    .v2_sixiang_normal_child_score_buttomview_percent);
            holder.mButtomAllView = convertView.findViewById(R.id
                    .v2_sixiang_normal_child_score_buttomview);
            holder.mNote = (TextView) convertView.findViewById(R.id.v2_sixiang_normal_child_score_note);
            holder.childEt.setTag(setTagValue(groupPosition, childPosition));
            // Returns false so the EditText still handles the touch itself; the listener only
            // records which field was released.
            holder.childEt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            index = (String) v.getTag();
                            break;
                    }
                    return false;
                }
            });
            // One watcher is made per inflated view and tied to its holder, not to a position; it
            // finds its item through the field's current tag.
            final class MyTextWatcher implements TextWatcher {

                private CharSequence temp;
                private ChildHolder mHolder;

                public MyTextWatcher(ChildHolder holder) {
                    this.mHolder = holder;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps the latest text for afterTextChanged, which reads it instead of its
                    // own argument.
                    this.temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A tag "1|3" gives group 1, child 3.
                    String[] etTemp = ((String) mHolder.childEt.getTag()).split("\\|");
                    int etparentRes = Integer.valueOf(etTemp[0]);
                    int etchildRes = Integer.valueOf(etTemp[1]);

                    // Empty text stores "0", which getChildView shows as an empty field.
                    if (temp.length() > 0) {
                        // The hint and the typed text must both parse as integers, or
                        // Integer.valueOf throws NumberFormatException. With a hint of "10",
                        // typing 8 stores "8". Typing 12 stores "0" and clears the field, and the
                        // clearing runs this method again with empty text, which stores "0" once
                        // more.
                        int hint = Integer.valueOf(lists.get(etparentRes).getList().get(etchildRes).getHint());
                        if (hint < Integer.valueOf(temp.toString().trim())) {
                            lists.get(etparentRes).getList().get(etchildRes).setEvent_score("0");
                            mHolder.childEt.setText("");
                        } else {
                            lists.get(etparentRes).getList().get(etchildRes).setEvent_score(temp.toString().trim());
                        }
                    } else {
                        lists.get(etparentRes).getList().get(etchildRes).setEvent_score("0");
                    }
                }
            }

            holder.childEt.addTextChangedListener(new MyTextWatcher(holder));
            convertView.setTag(holder);
        }

        holder.childTitleTv.setText(lists.get(groupPosition).getList().get(childPosition).getEvent_title());

        String score = lists.get(groupPosition).getList().get(childPosition).getEvent_score();

        // The hint offers a score range from 1 up to the item's maximum.
        holder.childEt.setHint("打分范围1-" + hint + "分");
        // "0" means no score yet, so the field is emptied. When it is filled, setText fires the
        // watcher, which writes the same value back.
        if (!("0").equals(score)) {
            holder.childEt.setText(score);
        } else {
            holder.childEt.setText("");
        }

        String note = lists.get(groupPosition).getList().get(childPosition).getNotes();
        if (TextUtils.isEmpty(note)) {
            holder.mNote.setVisibility(View.GONE);
        } else {
            holder.mNote.setVisibility(View.VISIBLE);
            holder.mNote.setText(note);
        }

        // Focus is cleared first so a reused view does not keep focus that belonged to the row it
        // showed before.
        holder.childEt.clearFocus();//主要是为了解决控件重用时的焦点的问题

        //获得焦点的问题
        try {
            // With index "2|0", only child 0 of group 2 asks for focus. The empty starting index
            // makes Integer.valueOf throw, and the catch leaves the field without focus.
            String[] temp = index.split("\\|");
            int parentRes = Integer.valueOf(temp[0]);
            int childRes = Integer.valueOf(temp[1]);
            if (parentRes != -1 && parentRes == groupPosition && childRes != -1 && childRes ==
                    childPosition) {
                holder.childEt.requestFocus();
            }
        } catch (Exception e) {
        }

        // Only the last child of a group shows the full bottom view, and every other child shows
        // the percent view. Both views are set on every call because one view serves many
        // positions.
        if ((lists.get(groupPosition).getList().size() - 1) == childPosition) {
            holder.mButtomAllView.setVisibility(View.VISIBLE);
            holder.mButtomPercentView.setVisibility(View.GONE);
        } else {
            holder.mButtomAllView.setVisibility(View.GONE);
            holder.mButtomPercentView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Builds the field tag, for example "0|4" for group 0, child 4, which the watcher and the
     * focus step split on "|".
     */
    private String setTagValue(int groupPosition, int childPosition) {
        return String.valueOf(groupPosition) + "|" + String.valueOf(childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class GroupHolder {
        TextView groupTitleTv;
    }

    class ChildHolder {
        TextView childTitleTv;
        EditText childEt;
        TextView mNote;
        View mButtomAllView;
        LinearLayout mButtomPercentView;
    }

}
