/*
 * Binds one list row per question type of an exercise being submitted, and the type id picks which
 * of four sections in the row is visible: 1 a choice list, 2 a horizontal true/false strip, 3 and
 * 4 draggable picture grids for fill-in and short answers. The two picture grids read and change
 * two shared path lists, and the constructor gives each list one "add_pic" placeholder at its end.
 * Tapping the placeholder makes the host ExerciseCommitActivity open PhotoPickerActivity for a
 * result, with request code 1 for fill-in and 2 for answers. The getters let that host reach the
 * lists and the latest grid adapters.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.alvarel.android.R;
import cn.alvarel.android.activity.ExerciseCommitActivity;
import cn.alvarel.android.activity.PhotoPickerActivity;
import cn.alvarel.android.model.ExCommitModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MyCustomDialog;
import cn.alvarel.android.widget.MyDynamicGridView;
import cn.alvarel.android.widget.ScrollLessListView;

import java.util.ArrayList;
import java.util.List;

public class ExCommitAdapter extends BaseAdapter {

    /**
     * Question types to show, one row each; getId on an entry picks the section the row shows.
     */
    private List<ExCommitModel.ExerciseInfoEntity.QuestionTypesEntity> mLists = null;
    private Context mContext;
    private ArrayList<String> mJDList = new ArrayList<String>();//解答题图片集合
    private ArrayList<String> mTKList = new ArrayList<String>();//填空题图片集合
    private ExCommitDynamicImageAdapter mJDAdapter;//解答题适配器
    private ExCommitDynamicImageAdapter mTKAdapter;//填空题适配器
    /**
     * params1 is a fixed 270dp height, used once a grid list holds six or more entries; params2
     * wraps content.
     */
    private LinearLayout.LayoutParams params1, params2;

    public ArrayList<String> getmJDList() {
        return mJDList;
    }

    /**
     * Replaces the list that the grid callbacks read. No placeholder is appended to the new list.
     * The grid picks the list up on the next bind of a type 4 row.
     */
    public void setmJDList(ArrayList<String> mJDList) {
        this.mJDList = mJDList;
    }

    public ArrayList<String> getmTKList() {
        return mTKList;
    }

    public void setmTKList(ArrayList<String> mTKList) {
        this.mTKList = mTKList;
    }

    /**
     * Both lists get their placeholder here, before any row is bound, so each grid shows an add
     * button from its first bind; the 270dp height is converted to pixels through Utils.dip2px.
     */
    public ExCommitAdapter(List<ExCommitModel.ExerciseInfoEntity.QuestionTypesEntity> lists, Context context) {
        this.mLists = lists;
        this.mContext = context;
        addTKPic();
        addJDPic();
        params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 270));
        params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Returns the adapter made by the most recent bind of a type 3 row, or null if no such row has
     * been bound yet.
     */
    public ExCommitDynamicImageAdapter getmTKAdapter() {
        return mTKAdapter;
    }

    public ExCommitDynamicImageAdapter getmJDAdapter() {
        return mJDAdapter;
    }

    /**
     * 增加
     */
    private void addJDPic() {
        // size ends up as the current list size (0 for an empty list), so the placeholder is
        // appended at the end; for example, two paths give index 2.
        int size = 0;
        if (mJDList == null || mJDList.size() == 0) {
            size = 0;
        } else {
            size = mJDList.size();
        }
        mJDList.add(size, "add_pic");
    }


    /**
     * Same as addJDPic, but for the fill-in list; the constructor calls this one first.
     */
    private void addTKPic() {
        int size = 0;
        if (mTKList == null || mTKList.size() == 0) {
            size = 0;
        } else {
            size = mTKList.size();
        }
        mTKList.add(size, "add_pic");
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

    /**
     * Caches the four section containers and their inner list and grid views, so a recycled row
     * skips findViewById.
     */
    class ParentViewHolder {
        LinearLayout mXZ;
        LinearLayout mPD;
        LinearLayout mTK;
        LinearLayout mJD;
        ScrollLessListView mXZListView;
        RecyclerView mPDRecyclerView;
        MyDynamicGridView mTKDV;
        MyDynamicGridView mJDDV;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ParentViewHolder holder;
        if (convertView == null) {
            holder = new ParentViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ex_commit, parent, false);
            holder.mXZ = (LinearLayout) convertView.findViewById(R.id.item_ex_commit_xz);
            holder.mPD = (LinearLayout) convertView.findViewById(R.id.item_ex_commit_pd);
            holder.mTK = (LinearLayout) convertView.findViewById(R.id.item_ex_commit_tk);
            holder.mJD = (LinearLayout) convertView.findViewById(R.id.item_ex_commit_jd);
            holder.mXZListView = (ScrollLessListView) convertView.findViewById(R.id.item_ex_commit_xz_listview);
            holder.mPDRecyclerView = (RecyclerView) convertView.findViewById(R.id.item_ex_commit_pd_recyclerview);
            holder.mTKDV = (MyDynamicGridView) convertView.findViewById(R.id.item_ex_commit_tk_dv);
            holder.mJDDV = (MyDynamicGridView) convertView.findViewById(R.id.item_ex_commit_jd_gv2);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }
        // Ids outside 1 to 4 change nothing, so such a recycled row keeps the section visibility
        // from its previous binding.
        int type = mLists.get(position).getId();
        switch (type) {
            case 1:
                dealOneItem(holder, position);//选择题
                break;
            case 2:
                dealTwoItem(holder, position);//判断题
                break;
            case 3:
                dealThreeItem(holder, position);//填空题
                break;
            case 4:
                dealFourItem(holder, position);//简答题
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * 处理第四种题型---简答
     *
     * @param holder
     * @param position
     */
    private void dealFourItem(final ParentViewHolder holder, int position) {
        holder.mXZ.setVisibility(View.GONE);
        holder.mPD.setVisibility(View.GONE);
        holder.mTK.setVisibility(View.GONE);
        holder.mJD.setVisibility(View.VISIBLE);
        // A fresh adapter over the shared mJDList is made on every bind and kept in the field, and
        // getmJDAdapter returns it; 3 is the column count.
        mJDAdapter = new ExCommitDynamicImageAdapter(mContext, mJDList, 3);
        holder.mJDDV.stopEditMode();
        holder.mJDDV.setAdapter(mJDAdapter);
        mJDAdapter.set(mJDList);
        mJDAdapter.setOnAddListener(new ExCommitDynamicImageAdapter.OnAddCLickListener() {
            @Override
            public void onAddClick(View v) {
                Intent mIntent = new Intent(mContext, PhotoPickerActivity.class);
                // MAX_COUNT is the room left under six pictures, not counting the placeholder: a
                // list of three entries (two pictures plus the placeholder) gives 6 - 2 = 4. The
                // cast needs mContext to be an ExerciseCommitActivity, whose onActivityResult
                // receives request code 2.
                mIntent.putExtra("MAX_COUNT", 6 - (mJDList.size() - 1));
                ((ExerciseCommitActivity) mContext).startActivityForResult(mIntent, 2);
            }
        });
        mJDAdapter.setOnDeleteListener(new ExCommitDynamicImageAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(final View v, final int pos) {
                // Deletion waits for the dialog. Confirming removes the entry at pos from the
                // shared list, hands the list to the adapter again and sets the container back to
                // wrap-content height.
                final MyCustomDialog dialog = new MyCustomDialog(mContext, "确认删除？");
                dialog.setClickListenerInterface(new MyCustomDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        mJDList.remove(pos);
                        mJDAdapter.set(mJDList);
                        holder.mJD.setLayoutParams(params2);
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // With three columns, six entries fill two rows, so the container gets the fixed 270dp
        // height; for example, five pictures plus the placeholder make six entries. Fewer entries
        // wrap content.
        if (mJDList.size() >= 6) {
            holder.mJD.setLayoutParams(params1);
        } else {
            holder.mJD.setLayoutParams(params2);
        }
    }

    /**
     * 处理第三种题型---填空
     *
     * @param holder
     * @param position
     */
    private void dealThreeItem(final ParentViewHolder holder, int position) {
        holder.mXZ.setVisibility(View.GONE);
        holder.mPD.setVisibility(View.GONE);
        holder.mTK.setVisibility(View.VISIBLE);
        holder.mJD.setVisibility(View.GONE);
        // Same steps as for the answer grid, but over mTKList; getmTKAdapter returns the adapter
        // made here.
        mTKAdapter = new ExCommitDynamicImageAdapter(mContext, mTKList, 3);
        holder.mTKDV.stopEditMode();
        holder.mTKDV.setAdapter(mTKAdapter);
        mTKAdapter.set(mTKList);
        mTKAdapter.setOnAddListener(new ExCommitDynamicImageAdapter.OnAddCLickListener() {
            @Override
            public void onAddClick(View v) {
                Intent mIntent = new Intent(mContext, PhotoPickerActivity.class);
                // Same room-left count as for answers; request code 1 marks fill-in pictures for
                // the host's result handling.
                mIntent.putExtra("MAX_COUNT", 6 - (mTKList.size() - 1));
                ((ExerciseCommitActivity) mContext).startActivityForResult(mIntent, 1);
            }
        });
        mTKAdapter.setOnDeleteListener(new ExCommitDynamicImageAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(final View v, final int pos) {
                // An index outside the list is ignored, and no dialog is shown.
                if (pos >= 0 && pos < mTKList.size()) {
                    final MyCustomDialog dialog = new MyCustomDialog(mContext, "确认删除？");
                    dialog.setClickListenerInterface(new MyCustomDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            mTKList.remove(pos);
                            mTKAdapter.set(mTKList);
                            holder.mTK.setLayoutParams(params2);
                            dialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        if (mTKList.size() >= 6) {
            holder.mTK.setLayoutParams(params1);
        } else {
            holder.mTK.setLayoutParams(params2);
        }
    }


    /**
     * 处理第二种题型---判断
     *
     * @param holder
     * @param position
     */
    private void dealTwoItem(ParentViewHolder holder, final int position) {
        holder.mXZ.setVisibility(View.GONE);
        holder.mPD.setVisibility(View.VISIBLE);
        holder.mTK.setVisibility(View.GONE);
        holder.mJD.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.mPDRecyclerView.setLayoutManager(manager);
        // The strip's adapter works directly on this row's entity list, so toggled states live in
        // the model and survive rebinding.
        final ExPdAdapter mPdAdapter = new ExPdAdapter(mContext, mLists.get(position).getPdEntity());
        holder.mPDRecyclerView.setHasFixedSize(true);
        holder.mPDRecyclerView.setAdapter(mPdAdapter);
        mPdAdapter.setmOnItemClickListener(new ExPdAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int pos) {
                // A tap cycles the state: 0 (none) or 2 becomes 1, and 1 becomes 2. After the
                // first tap it alternates between the two marks ExPdAdapter draws for 1 and 2.
                int value = mLists.get(position).getPdEntity().get(pos).isChecked();
                if (value == 0 || value == 2) {
                    mLists.get(position).getPdEntity().get(pos).setIsChecked(1);
                } else {
                    mLists.get(position).getPdEntity().get(pos).setIsChecked(2);
                }
                // Redraws the whole strip so the changed mark shows.
                mPdAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 处理第一种题型---选择
     *
     * @param holder
     * @param position
     */
    private void dealOneItem(ParentViewHolder holder, final int position) {
        holder.mXZ.setVisibility(View.VISIBLE);
        holder.mPD.setVisibility(View.GONE);
        holder.mTK.setVisibility(View.GONE);
        holder.mJD.setVisibility(View.GONE);
        // A new choice adapter over this row's choice entities is set on each bind.
        final ExChoiceAdapter mXZAdapter = new ExChoiceAdapter(mLists.get(position).getXzEntity(), mContext);
        holder.mXZListView.setAdapter(mXZAdapter);
    }
}
