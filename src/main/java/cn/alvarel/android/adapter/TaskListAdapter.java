/*
 * Shows one row per task with its text, time and type label. Each row also has an action badge,
 * whose label and visibility depend on the task's status and four 0/1 flags. Rows reuse
 * convertView through a holder. A nested image-loading listener can fade an image in the first
 * time it loads.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.MoralityTaskModel;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TaskListAdapter extends ArrayListAdapter<MoralityTaskModel> {

    public TaskListAdapter(Context mContext, ArrayList<MoralityTaskModel> taskLists) {
        super(mContext, taskLists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflating with parent and false applies the parent's layout params without attaching
            // the view; the list attaches it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v2_mind_task_item, parent, false);
            holder.targetContentTv = (TextView) convertView.findViewById(R.id.task_text);
            holder.taskstyle=(TextView)convertView.findViewById(R.id.task_type);
            holder.tasktime=(TextView)convertView.findViewById(R.id.task_time);
            holder.taskIsFinishTv = (TextView) convertView.findViewById(R.id.task_finsih);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.targetContentTv.setText(lists.get(position).getText());
        holder.tasktime.setText(lists.get(position).getTime());
        holder.taskstyle.setText(lists.get(position).getTypeName());
        // Every row's type label gets the same background.
        holder.taskstyle.setBackgroundResource(R.drawable.v2_corners_mindlist_bg);

        // The status arrives as a string and is parsed here; a non-numeric value throws
        // NumberFormatException.
        int taskststus = Integer.parseInt(lists.get(position).getStatus());
        int is_content = lists.get(position).getIs_content();
        int is_pics = lists.get(position).getIs_pics();
        int is_review = lists.get(position).getIs_reviews();
        int is_comment = lists.get(position).getIs_comments();

        // A status of 2 or less with pictures or reviews enabled takes this branch. If there is no
        // content yet (is_content 0), the reflection badge shows; otherwise the comment flag
        // decides. For example, status 1 with is_pics 1, is_content 1 and is_comments 0 hides the
        // badge.
        if (taskststus <= 2 && (is_pics==1 || is_review==1)) {
            if (is_content == 0) {
                holder.taskIsFinishTv.setText("写感想");
                holder.taskIsFinishTv.setVisibility(View.VISIBLE);
                holder.taskIsFinishTv.setBackgroundResource(R.drawable.v2_corners_status1);
            } else {
                if(is_comment==1) {
                    holder.taskIsFinishTv.setText("写评论");
                    holder.taskIsFinishTv.setVisibility(View.VISIBLE);
                    holder.taskIsFinishTv.setBackgroundResource(R.drawable.v2_corners_status2);
                }else{
                    // Every path sets the visibility, so a recycled row never keeps a badge it
                    // shouldn't show.
                    holder.taskIsFinishTv.setVisibility(View.GONE);
                }
            }
        } else {
            // All other tasks, including any status of 3 or more, show the comment badge only when
            // is_comments is 1.
            if(is_comment==1) {
                holder.taskIsFinishTv.setVisibility(View.VISIBLE);
                holder.taskIsFinishTv.setText("写评论");
                holder.taskIsFinishTv.setBackgroundResource(R.drawable.v2_corners_status2);
            }else{
                holder.taskIsFinishTv.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. displayedImages is
     * static and synchronized, so every instance shares the record across threads, and entries are
     * only ever added.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A load that delivers no bitmap passes null here and is skipped.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


    /**
     * Caches a row's four text views, so lookups happen only when the row is inflated.
     */
    private class Holder {
        TextView targetContentTv;
        TextView taskstyle;
        TextView tasktime;
        TextView taskIsFinishTv;
    }

}
