package cn.alvarel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.activity.ImagePagerActivity;
import cn.alvarel.android.model.WholeDynamic;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.RoundedImageView;

import java.util.ArrayList;

/**
 * List adapter for the index dynamics feed. Each row shows an avatar, texts, a colored type tag,
 * an optional unread counter and a grid of up to four pictures.
 */
public class IndexHomeworkFragmentAdapter extends ArrayListAdapter<WholeDynamic> {

    public IndexHomeworkFragmentAdapter(Context context,
                                        ArrayList<WholeDynamic> lists) {
        super(context, lists);
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup viewGroup) {
        Holder holder = null;

        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.index_dynamic_list, null);
            holder.avatar = (RoundedImageView) convertView
                    .findViewById(R.id.dynamic_image);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.dynamic_name);
            holder.tvTime = (TextView) convertView
                    .findViewById(R.id.dynamic_time);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.dynamic_content);
            holder.tvType = (TextView) convertView
                    .findViewById(R.id.dynamic_type);
            holder.tvUnread = (TextView) convertView
                    .findViewById(R.id.dynamic_unread);
            holder.tvTextOne = (TextView) convertView
                    .findViewById(R.id.dynamic_one);
            holder.tvTextTwo = (TextView) convertView
                    .findViewById(R.id.dynamic_two);
            holder.imglayout = (LinearLayout) convertView
                    .findViewById(R.id.img_layout);
            convertView.setTag(holder);
        }
        String sex = lists.get(postion).getSex();
        String name = lists.get(postion).getName();
        // An avatar URL that is null or empty falls back to a drawable built from the sex and
        // name.
        if (lists.get(postion).getAvatar() != null
                && !"".equals(lists.get(postion).getAvatar())) {
            mImageLoader.displayImage(Utils.judgeImageUrl(mContext, lists.get(postion).getAvatar()),
                    holder.avatar, defaultAvatar);
        } else {

            holder.avatar.setImageDrawable(Utils.headPortrait(mContext, sex, name));
        }
        holder.tvName.setText(name);
        holder.tvTime.setText(lists.get(postion).getTime());
        holder.tvContent.setText(lists.get(postion).getContent());
        holder.tvType.setText(lists.get(postion).getTypeName());
        String unread = lists.get(postion).getUnRead();
        int type = lists.get(postion).getType();
        // Only types 3 and 16 can show the unread counter. Types 1, 2, 4, 5 and 6 always hide it.
        // Any other type leaves the tag background and counter as the reused view had them.
        if (type == 3) {
            holder.tvType.setBackgroundResource(R.drawable.shape_announcement_bg);
            // A null unread value or "0" hides the counter, and any other string is shown as it
            // is. For example, "2" shows the counter with 2, followed by the type 3 suffix.
            if (unread != null && !"0".equals(unread)) {
                holder.tvTextTwo.setText("条未读公告");
                holder.tvTextOne.setVisibility(View.VISIBLE);
                holder.tvTextTwo.setVisibility(View.VISIBLE);
                holder.tvUnread.setVisibility(View.VISIBLE);
                holder.tvUnread.setText(unread);
            } else {
                holder.tvTextOne.setVisibility(View.GONE);
                holder.tvTextTwo.setVisibility(View.GONE);
                holder.tvUnread.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            holder.tvType.setBackgroundResource(R.drawable.shape_homework_bg);
            holder.tvUnread.setVisibility(View.GONE);
            holder.tvTextOne.setVisibility(View.GONE);
            holder.tvTextTwo.setVisibility(View.GONE);
        } else if (type == 2) {
            holder.tvType.setBackgroundResource(R.drawable.shape_learning_bg);
            holder.tvUnread.setVisibility(View.GONE);
            holder.tvTextOne.setVisibility(View.GONE);
            holder.tvTextTwo.setVisibility(View.GONE);
        } else if (type == 6) {
            holder.tvType.setBackgroundResource(R.drawable.shape_psyche_bg);
            holder.tvUnread.setVisibility(View.GONE);
            holder.tvTextOne.setVisibility(View.GONE);
            holder.tvTextTwo.setVisibility(View.GONE);
        } else if (type == 4) {
            holder.tvType.setBackgroundResource(R.drawable.shape_touch_teacher_bg);
            holder.tvUnread.setVisibility(View.GONE);
            holder.tvTextOne.setVisibility(View.GONE);
            holder.tvTextTwo.setVisibility(View.GONE);
        } else if (type == 5) {
            holder.tvType.setBackgroundResource(R.drawable.shape_health_bg);
            holder.tvUnread.setVisibility(View.GONE);
            holder.tvTextOne.setVisibility(View.GONE);
            holder.tvTextTwo.setVisibility(View.GONE);
        } else if (type == 16) {
            holder.tvType.setBackgroundResource(R.drawable.shape_practice_bg);
            // Same counter rule as type 3, with a different suffix after the count.
            if (unread != null && !"0".equals(unread)) {
                holder.tvTextTwo.setText("条未完成练习");
                holder.tvTextOne.setVisibility(View.VISIBLE);
                holder.tvTextTwo.setVisibility(View.VISIBLE);
                holder.tvUnread.setVisibility(View.VISIBLE);
                holder.tvUnread.setText(unread);
            } else {
                holder.tvTextOne.setVisibility(View.GONE);
                holder.tvTextTwo.setVisibility(View.GONE);
                holder.tvUnread.setVisibility(View.GONE);
            }
        }
        // The image area is hidden when there are no picture URLs or the first one is an empty
        // string. It is shown in every other case, including counts above four.
        int imgCount = lists.get(postion).getPicurls().size();
        if (imgCount == 0 || "".equals(lists.get(postion).getPicurls().get(0))) {
            holder.imglayout.setVisibility(View.GONE);
        } else {
            holder.imglayout.setVisibility(View.VISIBLE);
        }
        // The corner radius and gap are both given in dp and converted to pixels for this device.
        int cornerRadiu = Utils.dip2px(mContext, 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int marginDip = Utils.dip2px(mContext, 4);
        // Only counts 1 to 4 rebuild the image area. Each of those cases first calls
        // removeAllViews(), because a reused row still holds the images of the row it showed
        // before.
        switch (imgCount) {
            case 1:
                holder.imglayout.removeAllViews();
                final RoundedImageView imageView = new RoundedImageView(mContext);
                imageView.setCornerRadius(cornerRadiu);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imglayout.addView(imageView, params);
                mImageLoader.displayImage(Utils.judgeImageUrl(mContext, lists.get(postion).getPicurls().get(0)), imageView, imageOptions);
                browseOnClick(lists.get(postion).getPicurls(), imageView);
                break;
            case 2:
                holder.imglayout.removeAllViews();
                RoundedImageView twoFirstImg = new RoundedImageView(mContext);
                RoundedImageView twoSecondImg = new RoundedImageView(mContext);

                // Corner indexes 0 and 3 go on the image in the first added column, and 1 and 2 on
                // the image in the second. The three- and four-image layouts use the same split.
                twoFirstImg.setCornerRadius(0, cornerRadiu);
                twoFirstImg.setCornerRadius(3, cornerRadiu);
                twoSecondImg.setCornerRadius(1, cornerRadiu);
                twoSecondImg.setCornerRadius(2, cornerRadiu);
                twoFirstImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                twoSecondImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // One params object serves both images. With weight 1 each, they share the width
                // equally, and the right margin puts a gap after each image.
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imgParams.rightMargin = marginDip;
                imgParams.weight = 1;
                // These two loads pass no display options, while the other cases pass
                // imageOptions.
                mImageLoader.displayImage(Utils.judgeImageUrl(mContext, lists.get(postion).getPicurls().get(0)), twoFirstImg);
                mImageLoader.displayImage(Utils.judgeImageUrl(mContext, lists.get(postion).getPicurls().get(1)), twoSecondImg);
                holder.imglayout.addView(twoFirstImg, imgParams);
                holder.imglayout.addView(twoSecondImg, imgParams);
                browseOnClick(lists.get(postion).getPicurls(), twoFirstImg, twoSecondImg);
                break;
            case 3:

                holder.imglayout.removeAllViews();
                RoundedImageView threeFirstImg = new RoundedImageView(mContext);
                RoundedImageView threeSecondImg = new RoundedImageView(mContext);
                RoundedImageView threeThirdImg = new RoundedImageView(mContext);
                threeFirstImg.setCornerRadius(1, cornerRadiu);
                threeSecondImg.setCornerRadius(2, cornerRadiu);
                threeThirdImg.setCornerRadius(0, cornerRadiu);
                threeThirdImg.setCornerRadius(3, cornerRadiu);
                threeFirstImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                threeSecondImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                threeThirdImg.setScaleType(ImageView.ScaleType.CENTER_CROP);


                // threeFirstLayout is added first and holds only the third picture at full height.
                // threeSecondLayout is added second and stacks the first and second pictures
                // vertically.
                LinearLayout threeFirstLayout = new LinearLayout(mContext);
                LinearLayout threeSecondLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams threeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                threeLayoutParams.rightMargin = marginDip;
                // Weight 1 on both columns gives them equal width.
                threeLayoutParams.weight = 1;
                threeSecondLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams leftImgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams rightImgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Only the stacked pair gets weight, so it splits the column height evenly. The
                // single image in the other column has no weight.
                leftImgParams.weight = 1;

                leftImgParams.bottomMargin = marginDip;
                rightImgParams.bottomMargin = marginDip;

                mImageLoader.displayImage(Utils.judgeImageUrl(mContext, lists.get(postion).getPicurls().get(0)), threeFirstImg, imageOptions);
                mImageLoader.displayImage(Utils.judgeImageUrl(mContext, lists.get(postion).getPicurls().get(1)), threeSecondImg, imageOptions);
                mImageLoader.displayImage(Utils.judgeImageUrl(mContext, lists.get(postion).getPicurls().get(2)), threeThirdImg, imageOptions);

                // The pictures go into the columns out of list order. Picture 3 is in the first
                // column, and pictures 1 and 2 are in the second.
                threeSecondLayout.addView(threeFirstImg, leftImgParams);
                threeSecondLayout.addView(threeSecondImg, leftImgParams);
                threeFirstLayout.addView(threeThirdImg, rightImgParams);

                holder.imglayout.addView(threeFirstLayout, threeLayoutParams);
                holder.imglayout.addView(threeSecondLayout, threeLayoutParams);
                browseOnClick(lists.get(postion).getPicurls(), threeFirstImg, threeSecondImg, threeThirdImg);
                break;
            case 4:
                holder.imglayout.removeAllViews();
                RoundedImageView leftTopImg = new RoundedImageView(mContext);
                RoundedImageView leftBottomImg = new RoundedImageView(mContext);
                RoundedImageView rightTopImg = new RoundedImageView(mContext);
                RoundedImageView rightBottomImg = new RoundedImageView(mContext);
                leftTopImg.setCornerRadius(0, cornerRadiu);
                leftBottomImg.setCornerRadius(3, cornerRadiu);
                rightTopImg.setCornerRadius(1, cornerRadiu);
                rightBottomImg.setCornerRadius(2, cornerRadiu);

                leftTopImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                leftBottomImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                rightTopImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                rightBottomImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Two vertical columns of two images each. Pictures 1 and 2 fill the first column,
                // and pictures 3 and 4 fill the second.
                LinearLayout leftLayout = new LinearLayout(mContext);
                LinearLayout rightLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams fourLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fourLayoutParams.rightMargin = marginDip;
                fourLayoutParams.weight = 1;
                leftLayout.setOrientation(LinearLayout.VERTICAL);
                rightLayout.setOrientation(LinearLayout.VERTICAL);

                // A single params object with weight 1 lets each image take half of its column's
                // height.
                LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imgParam.weight = 1;
                imgParam.bottomMargin = marginDip;


                mImageLoader.displayImage(Utils.judgeImageUrl(mContext, lists.get(postion).getPicurls().get(0)), leftTopImg, imageOptions);
                mImageLoader.displayImage(Utils.judgeImageUrl(mContext, lists.get(postion).getPicurls().get(1)), leftBottomImg, imageOptions);
                mImageLoader.displayImage(Utils.judgeImageUrl(mContext, lists.get(postion).getPicurls().get(2)), rightTopImg, imageOptions);
                mImageLoader.displayImage(Utils.judgeImageUrl(mContext, lists.get(postion).getPicurls().get(3)), rightBottomImg, imageOptions);

                leftLayout.addView(leftTopImg, imgParam);
                leftLayout.addView(leftBottomImg, imgParam);
                rightLayout.addView(rightTopImg, imgParam);
                rightLayout.addView(rightBottomImg, imgParam);

                holder.imglayout.addView(leftLayout, fourLayoutParams);
                holder.imglayout.addView(rightLayout, fourLayoutParams);
                browseOnClick(lists.get(postion).getPicurls(), leftTopImg, leftBottomImg, rightTopImg, rightBottomImg);
                break;
        }

        return convertView;
    }

    /**
     * A tap on the picture shown from picurls[i] opens the image browser at i over all pictures.
     */
    private void browseOnClick(ArrayList<String> picurls, View... images) {
        final ArrayList<String> urls = new ArrayList<String>();
        for (String picurl : picurls) {
            urls.add(Utils.judgeImageUrl(mContext, picurl));
        }
        for (int i = 0; i < images.length; i++) {
            final int index = i;
            images[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageBrower(index, urls);
                }
            });
        }
    }

    // 图片浏览器
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("image_way", "internet");
        mContext.startActivity(intent);
    }

    class Holder {
        RoundedImageView avatar;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        TextView tvType;
        TextView tvUnread;
        TextView tvTextOne;
        TextView tvTextTwo;
        LinearLayout imglayout;


    }

}
