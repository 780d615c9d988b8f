/*
 * Shows a list of V2_HeartDevelopResultDownModel entries, each with an avatar, a name, a time and
 * a content text. getView reuses a recycled row or inflates one and gets its widgets from the
 * ViewHolder in its tag. It then picks the avatar: a portrait built by Utils.headPortrait when the
 * entry has no image, or an image loaded through mImageLoader otherwise. The list and context this
 * class reads are its own fields, set by the two-argument constructor.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_HeartDevelopResultDownModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.RoundedImageView;

import java.util.ArrayList;

public class V2_HeartDevelopResultDownAdapter extends
        ArrayListAdapter<V2_HeartDevelopResultDownModel> {
    private Context context;
    /**
     * This private field hides the inherited one of the same name, so inside this class lists
     * always means the list given to the two-argument constructor.
     */
    private ArrayList<V2_HeartDevelopResultDownModel> lists;

    public V2_HeartDevelopResultDownAdapter() {
        super();
    }

    /**
     * Passes context and list to the superclass and also keeps its own references, because getView
     * reads both the inherited mContext and this class's context and lists.
     */
    public V2_HeartDevelopResultDownAdapter(Context context,
                                            ArrayList<V2_HeartDevelopResultDownModel> lists) {
        super(context, lists);
        this.context = context;
        this.lists = lists;

    }

    public class ViewHolder {
        private TextView result_down_name;
        private TextView result_down_time;
        private TextView result_down_content;
        private RoundedImageView result_down_img;

        public ViewHolder(View view) {
            result_down_img = (RoundedImageView) view
                    .findViewById(R.id.result_down_iv);
            result_down_name = (TextView) view
                    .findViewById(R.id.result_down_name);
            result_down_time = (TextView) view
                    .findViewById(R.id.result_down_time);
            result_down_content = (TextView) view
                    .findViewById(R.id.result_down_content);

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.v2_heart_develop_result_down_lv_item, parent,
                    false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            // 取出holder
            holder = (ViewHolder) convertView.getTag();
        }


        // With no image URL, the avatar is generated from the entry's sex, turned into a String,
        // and its name. Otherwise the URL goes through Utils.judgeImageUrl before it is loaded.
        if (TextUtils.isEmpty(lists.get(position).getResult_down_img())) {
            holder.result_down_img.setImageDrawable(Utils.headPortrait(
                    context, String
                            .valueOf(lists.get(position).getSex()),
                    lists.get(position).getResult_down_name()));
        } else {
            String suserIcon = Utils.judgeImageUrl(lists.get(position)
                    .getResult_down_img());
            mImageLoader.displayImage(suserIcon, holder.result_down_img);
        }

        holder.result_down_name.setText(lists.get(position)
                .getResult_down_name());
        holder.result_down_time.setText(lists.get(position)
                .getResult_down_time());
        holder.result_down_content.setText(lists.get(position)
                .getResult_down_content());

        // Logs the list size once for each row that is bound.
        Utils.log("lists", lists.size() + "");


        return convertView;
    }

}
