/*
 * Feeds a list with two kinds of rows: first the recommendation entries, each with a student name,
 * text and a grid of pictures, then the comments, each with an avatar, name, time and text.
 * getView picks the kind by comparing the position with recommendLength. Tapping a picture in any
 * grid calls imageBrower, which opens ImagePagerActivity at that picture within the entry's URL
 * list.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.activity.ImagePagerActivity;
import cn.alvarel.android.model.RecommendPicsModel;
import cn.alvarel.android.model.TaskCommentModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.RoundedImageView;
import cn.alvarel.android.widget.ScrollLessGridView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ResultShowAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<RecommendPicsModel> lists;
    private ArrayList<TaskCommentModel> comments;
    /**
     * Number of leading rows that are recommendations; positions from this value on index
     * comments, so position recommendLength shows comments.get(0).
     */
    private int recommendLength;

    public ResultShowAdapter(Context mContext, ArrayList<RecommendPicsModel> lists,
                             ArrayList<TaskCommentModel> comments,int recommendLength) {
        this.mContext = mContext;
        this.lists = lists;
        this.comments = comments;
        this.recommendLength = recommendLength;
    }

    @Override
    public int getCount() {
        // The total is recommendLength recommendation rows, while lists holds them, plus all
        // comment rows.
        return Math.min(recommendLength, lists.size()) + comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so a click handler can't get the row's model from the
        // adapter and must read lists or comments itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Utils.log("ResultShowAdapter","position = " + position);

        // Rows of both kinds share this list, so a fresh view is inflated every time
        if (position >= 0 && position < recommendLength) {
            Holder holder;
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.task_result_show_item, null);
            holder.stuNameTv = (TextView) convertView.findViewById(R.id.result_stu_name);
            holder.picGridview = (ScrollLessGridView) convertView.findViewById(R.id.result_img_grid);
            holder.recommendTv = (TextView) convertView.findViewById(R.id.result_recommend_text);
            convertView.setTag(holder);
            // The position indexes lists directly because recommendation rows come first.
            final RecommendPicsModel model = lists.get(position);
            holder.stuNameTv.setText(model.getStuName());
            holder.recommendTv.setText(model.getContent());
            // A new grid adapter is built on every bind from this entry's picture URLs.
            holder.picGridview.setAdapter(new ImageGridAdapter(model.getPicUrls(), mContext, true));
            // model is final so the anonymous listener can capture it; the tapped cell index i
            // becomes the pager's starting picture.
            holder.picGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    imageBrower(i, model.getPicUrls());
                }
            });
        } else if (position >=recommendLength) {

            CommentHolder holder;
            holder = new CommentHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ann_comment_item, null);
            holder.headView = (RoundedImageView) convertView.findViewById(R.id.comment_head_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.comment_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.comment_create_time);
            holder.contentTv = (TextView) convertView.findViewById(R.id.comment_content);
            convertView.setTag(holder);
            // Comment rows are offset by recommendLength: with 3 recommendations, position 5 shows
            // comments.get(2).
            TaskCommentModel model = comments.get(position - recommendLength);
            // The letter avatar is drawn only when the avatar is null or empty; otherwise the avatar
            // is loaded. Because the row is freshly inflated, no earlier image can show through. The
            // name needs at least one character for substring(0, 1).
            if (model.getAvatar() == null || "".equals(model.getAvatar())) {
                int bg;
                // A sex value of 1 picks the woman text colour; any other value, 0 included, picks
                // the man colour.
                if (model.getSex() == 1) {
                    bg = mContext.getResources().getColor(R.color.text_drawable_woman);
                } else {
                    bg = mContext.getResources().getColor(R.color.text_drawable_man);
                }
                // The round letter avatar takes its size from the head-photo dimension, uses
                // border width 5 and upper-cases the name's first letter.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .width((int) mContext.getResources().getDimension(R.dimen.home_head_photo))
                        .height((int) mContext.getResources().getDimension(R.dimen.home_head_photo))
                        .fontSize((int) mContext.getResources().getDimension(R.dimen.text_drawable_size)) /* size in px */
                        .bold()
                        .toUpperCase()
                        .withBorder(5)
                        .textColor(bg)
                        .endConfig()
                        .buildRound(model.getName().substring(0, 1), mContext.getResources().getColor(R.color.text_drawable_bg));
                holder.headView.setImageDrawable(drawable);
            } else {
                // The stored avatar is passed through Utils.judgeImageUrl, and the result goes to
                // the shared ImageLoader, which fills headView.
                ImageLoader.getInstance().displayImage(Utils.judgeImageUrl(model.getAvatar()), holder.headView);
            }
            holder.nameTv.setText(model.getName());
            holder.timeTv.setText(model.getCreated());
            holder.contentTv.setText(model.getContent());
        }
        return convertView;
    }

    /**
     * Starts ImagePagerActivity with three extras: the tapped index, the full URL list, and
     * image_way set to internet.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("image_way", "internet");
        mContext.startActivity(intent);
    }

    /**
     * Holds one recommendation row's views; it is set as the tag even though every bind inflates a
     * new row.
     */
    class Holder {
        TextView stuNameTv;
        ScrollLessGridView picGridview;
        TextView recommendTv;
    }

    class CommentHolder{
        RoundedImageView headView;
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
    }
}
