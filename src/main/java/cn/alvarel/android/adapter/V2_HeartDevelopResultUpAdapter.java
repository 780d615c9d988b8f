/*
 * Shows a list of V2_HeartDevelopResultUpModel entries, each with an avatar, a name, a time, two
 * optional HTML-prefixed texts and a grid of pictures. getView reuses or inflates a row and gets
 * its widgets from the ViewHolder in its tag. It binds each field, showing or hiding the texts by
 * whether they have content. Each row gets a new ImageGridAdapter over the entry's picture list. A
 * tap on a picture builds the list of full URLs and passes it, with the tapped index, to
 * imageBrower, which opens ImagePagerActivity.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.ImagePagerActivity;
import cn.alvarel.android.model.V2_HeartDevelopResultUpModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.ScrollLessGridView;

import java.util.ArrayList;

public class V2_HeartDevelopResultUpAdapter extends
        ArrayListAdapter<V2_HeartDevelopResultUpModel> {

    public V2_HeartDevelopResultUpAdapter() {
    }

    /**
     * Hands context and list to the superclass, which holds the mContext and lists that getView
     * reads.
     */
    public V2_HeartDevelopResultUpAdapter(Context context,
                                          ArrayList<V2_HeartDevelopResultUpModel> lists) {
        super(context, lists);
    }

    public class ViewHolder {
        private TextView result_up_name;
        private TextView result_up_time;
        private TextView result_up_content;
        private TextView result_iup_stu_content;
        private ImageView result_up_img;
        private ScrollLessGridView result_up_imgUrl;

        public ViewHolder(View view) {
            result_up_img = (ImageView) view.findViewById(R.id.result_up_iv);
            result_up_name = (TextView) view.findViewById(R.id.result_up_name);
            result_up_time = (TextView) view.findViewById(R.id.result_up_time);
            result_up_content = (TextView) view
                    .findViewById(R.id.result_up_content);
            result_iup_stu_content = (TextView) view
                    .findViewById(R.id.result_up_stu_content);
            result_up_imgUrl = (ScrollLessGridView) view
                    .findViewById(R.id.result_up__ll);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.v2_heart_develop_result_up_lv_item, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            // 取出holder
            holder = (ViewHolder) convertView.getTag();
        }
        holder.result_up_name.setText(lists.get(position).getResult_up_name());
        holder.result_up_time.setText(lists.get(position).getResult_up_time());

        final String userIcon = lists.get(position).getResult_up_img();
        K12Application.getInstance().getUser_2().getQINIU_DOMAIN_IMAGE();
        final String sex = lists.get(position).getResult_up_sex();
        String name = lists.get(position).getResult_up_name();
        // There are three avatar cases. An image URL is loaded through mImageLoader with
        // defaultAvatar as fallback. With no URL but a sex, a portrait is generated from sex and
        // name. With neither, the drawable is set to null, which clears a picture left by a
        // recycled row.
        if (TextUtils.isEmpty(userIcon)) {
            if (!TextUtils.isEmpty(sex)) {
                holder.result_up_img.setImageDrawable(Utils.headPortrait(
                        mContext, sex, name));
            } else {
                holder.result_up_img.setImageDrawable(null);
            }
        } else {
            String suserIcon = Utils.judgeImageUrl(userIcon);
            mImageLoader.displayImage(suserIcon, holder.result_up_img,
                    defaultAvatar);
        }

        // Non-empty content is shown with a bold prefix parsed by Html.fromHtml, so any markup in
        // the content is rendered too. Empty content hides the view.
        if (!TextUtils.isEmpty(lists.get(position).getResult_up_content())) {
            holder.result_up_content.setVisibility(View.VISIBLE);
            holder.result_up_content.setText(Html
                    .fromHtml("<b>学生心得:</b>"
                            + lists.get(position).getResult_up_content()));
        } else {
            holder.result_up_content.setVisibility(View.GONE);
        }

        // A text that is exactly one space counts as empty here, so that row hides the view
        // instead of showing just the bold prefix.
        if (!TextUtils.isEmpty(lists.get(position).getResult_up_stu_content())
                && (!" ".equals(lists.get(position).getResult_up_stu_content()))) {
            holder.result_iup_stu_content.setVisibility(View.VISIBLE);
            holder.result_iup_stu_content.setText(Html.fromHtml("<b>学生的话:</b>"
                    + lists.get(position).getResult_up_stu_content()));
        } else {
            holder.result_iup_stu_content.setVisibility(View.GONE);
        }

        // Declared final so the click listener below can capture this row's picture list.
        final ArrayList<String> picutres = lists.get(position).getmUrls();
        holder.result_up_imgUrl
                .setAdapter(new ImageGridAdapter(picutres, mContext, true));
        // The listener is replaced on every bind, so a recycled grid always opens the pictures of
        // the entry it currently shows.
        holder.result_up_imgUrl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Each picture path goes through Utils.judgeImageUrl in order, so index i in this
                // list still matches the tapped grid cell i.
                ArrayList<String> mImglist = new ArrayList<>();
                for (int j = 0; j < picutres.size(); j++) {
                    mImglist.add(Utils.judgeImageUrl(picutres.get(j)));
                }
                imageBrower(i,mImglist);
            }
        });


        return convertView;
    }


    /**
     * 打开图片查看器
     *
     * @param position
     * @param urls2
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", urls2);
        intent.putExtra("image_way", "internet");
        mContext.startActivity(intent);
    }
}
