/*
 * Backs an expandable list of evaluation results. Each V2_EvaluateScroeModel is a group row with a
 * title and a total, and each entry in its getList() is a child row with a title and five score
 * cells. Views are filled directly from lists by index: getGroup and getChild return null, and the
 * ids are just positions. Scores that are "0" or empty are shown as "-" through judgeEvaluate. The
 * last child of each group shows a different bottom view from the other children.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_EvaluateScroeModel;

import java.util.ArrayList;

/**
 * 评价页adapter
 */
public class EvaluateAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * The list is held by reference, not copied, so the caller's later edits are what the next
     * redraw reads.
     */
    private ArrayList<V2_EvaluateScroeModel> lists;

    public EvaluateAdapter(Context context, ArrayList<V2_EvaluateScroeModel> evaluateScroeModels) {
        this.mContext = context;
        this.lists = evaluateScroeModels;
    }

    @Override
    public int getGroupCount() {
        return lists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's child count is the size of its inner list, so a group with an empty list shows
        // only its header.
        return lists.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are reported as unstable and may point elsewhere after the
        // data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final GroupHolder holder;
        // Recycled views already carry a GroupHolder tag. New ones are inflated with the parent
        // only for layout params (attach false), and their two text views are cached.
        if (view != null) {
            holder = (GroupHolder) view.getTag();
        } else {
            holder = new GroupHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.v2_sixiangpingde_result_item_evaluate_group, viewGroup, false);
            holder.groupTitleTv = (TextView) view.findViewById(R.id.result_group_title);
            holder.groupScoreTv = (TextView) view.findViewById(R.id.result_group_score);
            view.setTag(holder);
        }
        holder.groupTitleTv.setText(lists.get(groupPosition).getTitle());
        holder.groupScoreTv.setText(lists.get(groupPosition).getTotal());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder holder;
        if (view != null) {
            holder = (ChildHolder) view.getTag();
        } else {
            holder = new ChildHolder();
            // Same holder pattern for child rows, caching the title, five score cells and both
            // bottom views.
            view = LayoutInflater.from(mContext).inflate(R.layout.v2_sixiangpingde_result_item_evaluate_child, viewGroup, false);
            holder.childTitleTv = (TextView) view.findViewById(R.id.child_title);
            holder.childScoreOne = (TextView) view.findViewById(R.id.child_score_one);
            holder.childScoreTwo = (TextView) view.findViewById(R.id.child_score_two);
            holder.childScoreThree = (TextView) view.findViewById(R.id.child_score_three);
            holder.childScoreFour = (TextView) view.findViewById(R.id.child_score_four);
            holder.childScoreFive = (TextView) view.findViewById(R.id.child_score_five);
            holder.mButtomPercent = (LinearLayout) view.findViewById(R.id.child_score_buttomview_percent);
            holder.mButtomView = view.findViewById(R.id.child_score_buttomview);
            view.setTag(holder);
        }
        holder.childTitleTv.setText(lists.get(groupPosition).getList().get(childPosition).getEvent_title());
        // Each child needs at least five entries in getEvent_score(); indices 0 to 4 fill the five
        // score cells in order, and fewer entries throw an IndexOutOfBoundsException.
        holder.childScoreOne.setText(judgeEvaluate(lists.get(groupPosition).getList().get(childPosition).getEvent_score().get(0)));
        holder.childScoreTwo.setText(judgeEvaluate(lists.get(groupPosition).getList().get(childPosition).getEvent_score().get(1)));
        holder.childScoreThree.setText(judgeEvaluate(lists.get(groupPosition).getList().get(childPosition).getEvent_score().get(2)));
        holder.childScoreFour.setText(judgeEvaluate(lists.get(groupPosition).getList().get(childPosition).getEvent_score().get(3)));
        holder.childScoreFive.setText(judgeEvaluate(lists.get(groupPosition).getList().get(childPosition).getEvent_score().get(4)));
        // For a group with 3 children, childPosition 2 equals 3 - 1, so it shows mButtomView and
        // hides the percent bar, while children 0 and 1 do the opposite. Both branches set both
        // views because child rows are recycled.
        if (lists.get(groupPosition).getList().size() - 1 == childPosition) {
            holder.mButtomView.setVisibility(View.VISIBLE);
            holder.mButtomPercent.setVisibility(View.GONE);
        } else {
            holder.mButtomView.setVisibility(View.GONE);
            holder.mButtomPercent.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are display-only and never selectable.
        return false;
    }

    /**
     * 小组进行实体化
     */
    class GroupHolder {
        TextView groupTitleTv;
        TextView groupScoreTv;
    }

    /**
     * 小项进行实体化
     */
    class ChildHolder {
        TextView childTitleTv;
        TextView childScoreOne;
        TextView childScoreTwo;
        TextView childScoreThree;
        TextView childScoreFour;
        TextView childScoreFive;
        View mButtomView;
        LinearLayout mButtomPercent;
    }

    /**
     * 得分为0或者为空时,显示-
     */
    private String judgeEvaluate(String string){
        // Putting the literal first keeps equals safe on null, and TextUtils.isEmpty covers both
        // null and "". So "0", "" and null give "-", "85" stays "85", and "00" or "0.0" pass
        // through unchanged.
        if("0".equals(string) || TextUtils.isEmpty(string)){
            return "-";
        }else {
            return string;
        }
    }
}
