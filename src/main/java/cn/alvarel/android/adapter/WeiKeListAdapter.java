/*
 * Shows one micro-lesson per row: a title line, the lesson number, the teacher name, a formatted
 * creation date and a cover image. Rows are recycled through a ViewHolder kept in the view's tag,
 * so findViewById runs only when a new row is inflated.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.WeiKeListModel;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;

/**
 * Description: 微课列表
 */
public class WeiKeListAdapter extends ArrayListAdapter<WeiKeListModel.DataEntity.ListEntity> {

    public WeiKeListAdapter(Context context, ArrayList<WeiKeListModel.DataEntity.ListEntity> lists) {
        super(context, lists);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.weike_list_item_layout, null);
            holder.ivIcon = (ImageView) view.findViewById(R.id.ivWeiKeIcon);
            holder.tvWeiKeTitle = (TextView) view.findViewById(R.id.tvWeiKeTile);
            holder.tvTeacherName = (TextView) view.findViewById(R.id.tvTeacherName);
            holder.tvWeiKeNum = (TextView) view.findViewById(R.id.tvWeiKeNum);
            holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Builds 第{order}题 and adds ：{title} only when the video title is non-empty; order 3 with
        // title Intro gives 第3题：Intro, and with an empty title just 第3题.
        holder.tvWeiKeTitle.setText(String.valueOf(new StringBuilder().append("第").append(lists.get(position).getOrder()).append("题").append(TextUtils.isEmpty(lists.get(position).getVideo().getTitle()) ? "" : "："+lists.get(position).getVideo().getTitle()).toString()));
        holder.tvWeiKeNum.setText("微课程号：" + lists.get(position).getId());
        holder.tvTeacherName.setText(lists.get(position).getVideo().getAuthor().getUsername());
        // Only a value of exactly 10 characters gets 000 appended; a 13-digit value, or any other
        // length, goes to convertTimeToFormat unchanged.
        String create_time = String.valueOf(lists.get(position).getCreatedAt());
        // 以秒为单位的时间戳（10位）转换为以毫秒为单位的时间戳（13位）
        holder.tvDate.setText(Utils.convertTimeToFormat(String.valueOf((create_time.length() == 10) ? create_time + "000" : create_time)));

        // The cover comes from the video's image address through the image loader and display
        // options inherited from ArrayListAdapter.
        mImageLoader.displayImage(lists.get(position).getVideo().getImage(), holder.ivIcon, imageOptions);
        return view;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvWeiKeTitle;
        TextView tvTeacherName;
        TextView tvWeiKeNum;
        TextView tvDate;
    }
}
