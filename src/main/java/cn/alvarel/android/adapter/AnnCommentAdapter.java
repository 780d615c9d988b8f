/*
 * Fills list rows with comments, each showing an avatar, a role label, the author name, the date
 * and the text. getView reuses recycled rows through a Holder kept in the view's tag and reads
 * each CommentModel from the list given to the constructor. Avatars are loaded with the
 * mImageLoader and defaultAvatar inherited from ArrayListAdapter.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.CommentModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.RoundedImageView;

import java.util.ArrayList;

public class AnnCommentAdapter extends ArrayListAdapter<CommentModel> {

    private Context mContext;
    /**
     * getView reads items from this reference, the same list object that is handed to the
     * superclass.
     */
    private ArrayList<CommentModel> lists;

    public AnnCommentAdapter(Context mContext, ArrayList<CommentModel> lists) {
        super(mContext, lists);
        this.mContext = mContext;
        this.lists = lists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled view always comes from the else branch, which stores its Holder as the tag,
        // so the cast finds the cached child views without searching again.
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                R.layout.ann_comment_item, null);
            holder.headView = (RoundedImageView) convertView.findViewById(R.id.comment_head_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.comment_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.comment_create_time);
            holder.contentTv = (TextView) convertView.findViewById(R.id.comment_content);
            holder.aliasTV = (TextView) convertView.findViewById(R.id.comm_item_alias);
            convertView.setTag(holder);
        }
        CommentModel comment = lists.get(position);
        String name = comment.getName();
        String sex = comment.getSex();
        // A non-null, non-empty avatar URL is loaded through the image loader; otherwise a
        // drawable is built from sex and name. Both branches replace the image, so a recycled row
        // never keeps the previous comment's avatar.
        if (comment.getAvatar() != null && !"".equals(comment.getAvatar())) {
            mImageLoader.displayImage(
                Utils.judgeImageUrl(mContext, comment.getAvatar()),
                holder.headView,
                defaultAvatar);
        } else {
            holder.headView.setImageDrawable(Utils.headPortrait(mContext, sex, name));
        }
        // Only an is_teacher of exactly "0" shows the first label; any other value, including
        // null, shows the second.
        if ("0".equals(comment.getIs_teacher())) {
            holder.aliasTV.setText("家长");
        } else {
            holder.aliasTV.setText("老师");
        }
        holder.nameTv.setText(name);
        holder.timeTv.setText(comment.getDate());
        holder.contentTv.setText(comment.getContent());

        return convertView;
    }

    class Holder {
        RoundedImageView headView;
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        TextView aliasTV;
    }

}
