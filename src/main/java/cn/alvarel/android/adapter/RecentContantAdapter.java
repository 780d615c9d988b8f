/*
 * Binds recent conversations to list rows with avatar, name, last message, time and an unread
 * badge. When no avatar URL is set, the avatar is drawn from name and sex; otherwise it is loaded
 * through ImageLoader. A non-zero unread count shows a badge that can be dragged through
 * GooViewListener. When the badge is dragged away, the count becomes "0" in the model and in the
 * local store through Helper, and the list refreshes so the badge hides.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.greendao.Helper;
import cn.alvarel.android.model.RecentContantModel;
import cn.alvarel.android.utils.GooViewListener;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecentContantAdapter extends ArrayListAdapter<RecentContantModel> {

    public RecentContantAdapter(Context mContext,
                                ArrayList<RecentContantModel> lists) {
        super(mContext, lists);
    }

    /**
     * @return lists
     */
    @Override
    public ArrayList<RecentContantModel> getList() {
        return lists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            // Inflating against parent without attaching gives the row the parent's layout
            // parameters.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recent_contant, parent, false);
            holder = new Holder();
            holder.itemAvartar = (RoundedImageView) convertView.findViewById(R.id.item_avartar);
            holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
            holder.itemContent = (TextView) convertView.findViewById(R.id.item_content);
            holder.itemDate = (TextView) convertView.findViewById(R.id.item_date);
            holder.unreadTv = (TextView) convertView.findViewById(R.id.unread_count);
            convertView.setTag(holder);
        }

        final RecentContantModel model = lists.get(position);

        if (TextUtils.isEmpty(model.getAvartar())) {
            String name = model.getName();
            String sex = model.getSex();
            holder.itemAvartar.setOriginImageDrawable(Utils.getTextAvatorDrawable(mContext, name, sex));
        } else {
            ImageLoader.getInstance().displayImage(Utils.judgeImageUrl(model.getAvartar()), holder.itemAvartar);
        }

        holder.itemName.setText(model.getName());

        // Empty content shows a no-new-message placeholder whatever the type; otherwise a type of
        // "2" shows the image-message string instead of the raw content.
        if (TextUtils.isEmpty(model.getContent())) {
            holder.itemContent.setText("暂无新消息");
        } else {
            if ("2".equals(model.getType())) {
                holder.itemContent.setText(mContext.getResources().getString(R.string.img_msg));
            } else {
                holder.itemContent.setText(model.getContent());
            }
        }

        holder.itemDate.setText(Utils.convertTimeToFormat(model.getDate()));

        // A null, empty or "0" count hides the badge; any other string is shown as it is.
        if (model.getUnreadCount() != null && !"".equals(model.getUnreadCount()) && !"0".equals(model.getUnreadCount())) {
            holder.unreadTv.setVisibility(View.VISIBLE);
            holder.unreadTv.setText(model.getUnreadCount());
            holder.unreadTv.setTag(position);
            // A new listener is made on each bind so it holds this row's model; the badge tag
            // carries the row position.
            GooViewListener mGooListener = new GooViewListener(mContext, holder.unreadTv) {
                @Override
                public void onDisappear(PointF mDragCenter) {
                    super.onDisappear(mDragCenter);
                    model.setUnreadCount("0");
                    Helper helper = Helper.getInstance(RecentContantAdapter.this.mContext.getApplicationContext());
                    helper.updateRecetUnread(model.getMsgId());
                    notifyDataSetChanged();
                }

                // When the badge is released back in range, the count is kept and the list is only
                // redrawn.
                @Override
                public void onReset(boolean isOutOfRange) {
                    super.onReset(isOutOfRange);
                    notifyDataSetChanged();
                }
            };
            holder.unreadTv.setOnTouchListener(mGooListener);
        } else {
            holder.unreadTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    class Holder {
        RoundedImageView itemAvartar;
        TextView itemName;
        TextView itemContent;
        TextView itemDate;
        TextView unreadTv;
    }
}
