/*
 * Drives an expandable score sheet whose groups show titles and whose children each hold an item
 * title, an optional note and a score field. A TextWatcher on each field writes the typed score
 * into the child model, so the adapter's list holds the entered scores. Because views are
 * recycled, every field is tagged "group|child" to point at the item it shows now. The shared
 * index field records the last touched field, which getChildView uses to restore focus on rebind.
 * A fragment reference is kept from the constructor along with the context and the list.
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
import cn.alvarel.android.fragment.BaseRoboFragment;
import cn.alvarel.android.model.V2_EvaluateScroeModel_Normal;
import cn.alvarel.android.model.V2_EvaluateSmallScore_Normal;

import java.util.ArrayList;

public class V2_Normal_EvaluateAdapter extends BaseExpandableListAdapter {

    private ArrayList<V2_EvaluateScroeModel_Normal> lists;
    private Context mContext;
    private BaseRoboFragment mFragment;

    /**
     * Holds the "group|child" tag of the field most recently released by touch. Until a touch
     * happens it is empty, and the focus step matches nothing.
     */
    private String index = "";

    public V2_Normal_EvaluateAdapter(Context mContext, ArrayList<V2_EvaluateScroeModel_Normal> lists, BaseRoboFragment
            frag) {
        this.mContext = mContext;
        this.lists = lists;
        this.mFragment = frag;
    }

    @Override
    public int getGroupCount() {
        return lists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child list must be non-null, because the count comes straight from it.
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
     * Child ids are only positions inside the group, and hasStableIds reports false, so the list
     * does not rely on ids across changes.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_sixiangpingde_normal_item_evaluate_group, parent, false);
            holder.groupTitleTv = (TextView) convertView.findViewById(R.id.group_title);
            convertView.setTag(holder);
        }

        holder.groupTitleTv.setText(lists.get(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        // The child's maximum score, shown in the hint and used by the watcher as the upper limit.
        String hint = lists.get(groupPosition).getList().get(childPosition).getHint();
        if (convertView != null) {
            holder = (ChildHolder) convertView.getTag();
            // Retagging must come before the setText below: setText triggers the watcher, which
            // writes to the item named by the tag. Left with its old tag, a recycled field would
            // copy this row's score into the item it showed earlier.
            holder.childEt.setTag(setTagValue(groupPosition, childPosition));
        } else {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_sixiangpingde_normal_item_evaluate_child, parent, false);
            holder.childTitleTv = (TextView) convertView.findViewById(R.id.v2_sixiang_normal_child_title);
            holder.childEt = (EditText) convertView.findViewById(R.id.v2_sixiang_normal_child_et);
            holder.mButtomPercentView = (LinearLayout) convertView.findViewById(R.id
                    .v2_sixiang_normal_child_score_buttomview_percent);
            holder.mButtomAllView = convertView.findViewById(R.id
                    .v2_sixiang_normal_child_score_buttomview);
            holder.mNote = (TextView) convertView.findViewById(R.id.v2_sixiang_normal_child_score_note);
            holder.childEt.setTag(setTagValue(groupPosition, childPosition));
            // Records only the released field's tag and returns false, so normal EditText touch
            // handling goes on.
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
            // Created once per inflated view and bound to its holder, so it always writes to
            // whichever item the field's tag names at the time.
            final class MyTextWatcher implements TextWatcher {

                private CharSequence temp;
                private ChildHolder mHolder;

                public MyTextWatcher(ChildHolder holder) {
                    this.mHolder = holder;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Saves the current text for afterTextChanged to read.
                    this.temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The tag splits into group and child indexes, for example "0|2" gives group
                    // 0, child 2.
                    String[] etTemp = ((String) mHolder.childEt.getTag()).split("\\|");
                    int etparentRes = Integer.valueOf(etTemp[0]);
                    int etchildRes = Integer.valueOf(etTemp[1]);

                    // An empty field stores "0", the value getChildView shows as blank.
                    if (temp.length() > 0) {
                        // Both the hint and the typed text must parse as integers, else
                        // Integer.valueOf throws NumberFormatException. With hint "5", entering 7
                        // stores "0" and blanks the field, and the blanking calls this method
                        // again with empty text, storing "0". Entering 5 stores "5".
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

        // Hint shows the allowed score range from 1 to the item's maximum.
        holder.childEt.setHint("打分范围1-" + hint + "分");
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

        // Clearing first stops a reused view from keeping focus that belonged to its earlier row.
        holder.childEt.clearFocus();//主要是为了解决控件重用时的焦点的问题

        //获得焦点的问题
        try {
            // An index of "0|3" focuses child 3 of group 0 only. The empty starting index makes
            // Integer.valueOf throw, which the catch absorbs, so no field takes focus.
            String[] temp = index.split("\\|");
            int parentRes = Integer.valueOf(temp[0]);
            int childRes = Integer.valueOf(temp[1]);
            if (parentRes != -1 && parentRes == groupPosition && childRes != -1 && childRes == childPosition) {
                holder.childEt.requestFocus();
            }
        } catch (Exception e) {
        }

        // The last child of each group shows the full bottom view, and every other child shows the
        // percent view. Both are set each time because views move between positions.
        if((lists.get(groupPosition).getList().size() - 1) == childPosition){
            holder.mButtomAllView.setVisibility(View.VISIBLE);
            holder.mButtomPercentView.setVisibility(View.GONE);
        }else{
            holder.mButtomAllView.setVisibility(View.GONE);
            holder.mButtomPercentView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Produces tags such as "3|1" for group 3, child 1; the watcher and the focus step both split
     * them on "|".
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
        TextView groupScoreTv;
    }

    class ChildHolder {
        TextView childTitleTv;
        EditText childEt;
        TextView mNote;
        View mButtomAllView;
        LinearLayout mButtomPercentView;
    }

}
