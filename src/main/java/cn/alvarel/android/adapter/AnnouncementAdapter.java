/*
 * Fills list rows with announcements, each showing the teacher name, date, content, an unread
 * marker, an avatar and a block of up to four images. Each inflated row gets a Holder with four
 * RoundedImageViews and four LayoutParams that are built once and reused for every item bound to
 * that row. On each bind the image block is emptied and resetAllConfig clears corner radii and
 * margins. The branch for the image count then sets them again before adding the views back.
 * mContext, lists, mImageLoader, imageOptions and defaultAvatar come from ArrayListAdapter.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.activity.ImagePagerActivity;
import cn.alvarel.android.model.Announcement;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.ImageViewLayout;
import cn.alvarel.android.widget.RoundedImageView;
import cn.alvarel.android.widget.ScrollLessGridView;

import java.util.ArrayList;

public class AnnouncementAdapter extends ArrayListAdapter<Announcement> {

    /**
     * Converted from 5 dp once in the constructor with Utils.dip2px, so binding does no unit
     * conversion.
     */
    private final int cornerRadiu; // 圆角半径 px

    /**
     * Converted from 4 dp; used as the gap margin between images in the multi-image layouts.
     */
    private final int marginDip;   // view 间距 px

    public AnnouncementAdapter(Context mContext, ArrayList<Announcement> lists) {
        super(mContext, lists);
        cornerRadiu = Utils.dip2px(mContext, 5);
        marginDip = Utils.dip2px(mContext, 4);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                R.layout.anno_list_item, null);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.list_item_avator);
            holder.tnameTextView = (TextView) convertView.findViewById(R.id.list_item_tname);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.list_item_date);
            holder.imglayout = (ImageViewLayout) convertView.findViewById(R.id.img_layout);
            holder.textContent = (TextView) convertView.findViewById(R.id.list_item_content);
            holder.jiaxiaoread = (TextView) convertView.findViewById(R.id.jiaxiao_read);
            // These image views are made in code rather than found in the layout, and they belong
            // to this row only, so the switch below can add and remove them freely.
            holder.mView1 = new RoundedImageView(mContext, ImageView.ScaleType.CENTER_CROP);
            holder.mView2 = new RoundedImageView(mContext, ImageView.ScaleType.CENTER_CROP);
            holder.mView3 = new RoundedImageView(mContext, ImageView.ScaleType.CENTER_CROP);
            holder.mView4 = new RoundedImageView(mContext, ImageView.ScaleType.CENTER_CROP);
            // Each view has its own params object, so a margin set on one never moves another; the
            // switch mutates these objects and resetAllConfig puts them back to zero.
            holder.mParam1 = new ImageViewLayout.LayoutParams(
                ImageViewLayout.LayoutParams.WRAP_CONTENT,
                ImageViewLayout.LayoutParams.WRAP_CONTENT);
            holder.mParam2 = new ImageViewLayout.LayoutParams(
                ImageViewLayout.LayoutParams.WRAP_CONTENT,
                ImageViewLayout.LayoutParams.WRAP_CONTENT);
            holder.mParam3 = new ImageViewLayout.LayoutParams(
                ImageViewLayout.LayoutParams.WRAP_CONTENT,
                ImageViewLayout.LayoutParams.WRAP_CONTENT);
            holder.mParam4 = new ImageViewLayout.LayoutParams(
                ImageViewLayout.LayoutParams.WRAP_CONTENT,
                ImageViewLayout.LayoutParams.WRAP_CONTENT);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String name = lists.get(position).getTeacherName();
        String sex = lists.get(position).getSex();
        holder.tnameTextView.setText(name);
        holder.dateTextView.setText(lists.get(position).getDate());
        holder.textContent.setText(lists.get(position).getContent());
        // An isRead of 0 shows the unread marker and any other value hides it; both branches run,
        // so a recycled row never keeps the previous item's state.
        if (lists.get(position).getIsRead() == 0) {
            holder.jiaxiaoread.setVisibility(View.VISIBLE);
        } else {
            holder.jiaxiaoread.setVisibility(View.GONE);
        }
        // A non-null, non-empty avatar path is loaded with defaultAvatar; otherwise a drawable is
        // built from sex and name.
        if (lists.get(position).getAvatarPath() != null && !"".equals(lists.get(position).getAvatarPath())) {
            mImageLoader.displayImage(
                Utils.judgeImageUrl(mContext, lists.get(position).getAvatarPath()),
                holder.avatar,
                defaultAvatar);
        } else {
            holder.avatar.setImageDrawable(Utils.headPortrait(mContext, sex, name));
        }

        // 图等布局
        int imgCount = lists.get(position).getImgUrls().size();
        // The block shows only when there is at least one URL and the first is not an empty
        // string; a null first URL still counts as present.
        if (imgCount != 0 && !"".equals(lists.get(position).getImgUrls().get(0))) {
            holder.imglayout.setVisibility(View.VISIBLE);
        } else {
            holder.imglayout.setVisibility(View.GONE);
        }
        // At most four images are laid out, so an item with six URLs shows only the first four.
        // With zero URLs no case matches, and the views added for an earlier item stay inside the
        // hidden block.
        if (imgCount > 4) {
            imgCount = 4;
        }
        // Each case reads only URL indexes below its count, and the count never exceeds the list
        // size, so every get call stays in range.
        switch (imgCount) {
            case 1:
                // removeAllViews must come first because the same mView instances are added on
                // every bind, and adding a view that still has a parent throws
                // IllegalStateException.
                holder.imglayout.removeAllViews();
                resetAllConfig(holder);
                // A single image gets the one-argument setCornerRadius instead of per-corner
                // indices, and it keeps WRAP_CONTENT params with no margins.
                holder.mView1.setCornerRadius(cornerRadiu);
                holder.mView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.mView1.setLayoutParams(holder.mParam1);
                holder.imglayout.addView(holder.mView1);
                mImageLoader.displayImage(
                    Utils.judgeImageUrl(mContext, lists.get(position).getImgUrls().get(0)),
                    holder.mView1,
                    imageOptions);
                break;
            case 2:
                holder.imglayout.removeAllViews();
                resetAllConfig(holder);
                // With two images each view rounds two of the four corner indices, so together
                // they cover every index once, and mParam1's right margin leaves the gap. Unlike
                // the other cases, these loads pass no imageOptions.
                holder.mView1.setCornerRadius(0, cornerRadiu);
                holder.mView1.setCornerRadius(3, cornerRadiu);
                holder.mView2.setCornerRadius(1, cornerRadiu);
                holder.mView2.setCornerRadius(2, cornerRadiu);
                holder.mParam1.rightMargin = marginDip;
                holder.mView1.setLayoutParams(holder.mParam1);
                holder.mView2.setLayoutParams(holder.mParam2);
                mImageLoader.displayImage(
                    Utils.judgeImageUrl(mContext, lists.get(position).getImgUrls().get(0)),
                    holder.mView1);
                mImageLoader.displayImage(
                    Utils.judgeImageUrl(mContext, lists.get(position).getImgUrls().get(1)),
                    holder.mView2);
                holder.imglayout.addView(holder.mView1);
                holder.imglayout.addView(holder.mView2);
                break;
            case 3:
                holder.imglayout.removeAllViews();
                resetAllConfig(holder);

                // Corner index 0 goes to the first view, 1 to the second, and 2 and 3 to the
                // third; the first view's right margin and the third view's top margin make the
                // gaps.
                holder.mView2.setCornerRadius(1, cornerRadiu);
                holder.mView3.setCornerRadius(2, cornerRadiu);
                holder.mView1.setCornerRadius(0, cornerRadiu);
                holder.mView3.setCornerRadius(3, cornerRadiu);

                holder.mParam1.rightMargin = marginDip;
                holder.mView1.setLayoutParams(holder.mParam1);
                holder.mView2.setLayoutParams(holder.mParam2);
                holder.mParam3.topMargin = marginDip;
                holder.mView3.setLayoutParams(holder.mParam3);
                mImageLoader.displayImage(
                    Utils.judgeImageUrl(mContext, lists.get(position).getImgUrls().get(0)),
                    holder.mView1,
                    imageOptions);
                mImageLoader.displayImage(
                    Utils.judgeImageUrl(mContext, lists.get(position).getImgUrls().get(1)),
                    holder.mView2,
                    imageOptions);
                mImageLoader.displayImage(
                    Utils.judgeImageUrl(mContext, lists.get(position).getImgUrls().get(2)),
                    holder.mView3,
                    imageOptions);
                holder.imglayout.addView(holder.mView1);
                holder.imglayout.addView(holder.mView2);
                holder.imglayout.addView(holder.mView3);
                break;
            case 4:
                holder.imglayout.removeAllViews();
                resetAllConfig(holder);

                // Each of the four views rounds one corner index. The first view gets right and
                // bottom margins, the second a bottom margin, the third a right margin and the
                // fourth none, each marginDip wide.
                holder.mView1.setCornerRadius(0, cornerRadiu);
                holder.mView3.setCornerRadius(3, cornerRadiu);
                holder.mView2.setCornerRadius(1, cornerRadiu);
                holder.mView4.setCornerRadius(2, cornerRadiu);

                holder.mParam1.rightMargin = marginDip;
                holder.mParam1.bottomMargin = marginDip;
                holder.mView1.setLayoutParams(holder.mParam1);
                holder.mParam2.bottomMargin = marginDip;
                holder.mView2.setLayoutParams(holder.mParam2);

                holder.mParam3.rightMargin = marginDip;
                holder.mView3.setLayoutParams(holder.mParam3);
                holder.mView4.setLayoutParams(holder.mParam4);

                mImageLoader.displayImage(
                    Utils.judgeImageUrl(mContext, lists.get(position).getImgUrls().get(0)),
                    holder.mView1,
                    imageOptions);
                mImageLoader.displayImage(
                    Utils.judgeImageUrl(mContext, lists.get(position).getImgUrls().get(1)),
                    holder.mView2,
                    imageOptions);
                mImageLoader.displayImage(
                    Utils.judgeImageUrl(mContext, lists.get(position).getImgUrls().get(2)),
                    holder.mView3,
                    imageOptions);
                mImageLoader.displayImage(
                    Utils.judgeImageUrl(mContext, lists.get(position).getImgUrls().get(3)),
                    holder.mView4,
                    imageOptions);
                holder.imglayout.addView(holder.mView1);
                holder.imglayout.addView(holder.mView2);
                holder.imglayout.addView(holder.mView3);
                holder.imglayout.addView(holder.mView4);
                break;
        }
        return convertView;
    }

    /**
     * 重置所有属性
     *
     * @param holder
     */
    private void resetAllConfig(Holder holder) {
        // Needed because the Holder's views and params outlive one item: after a four-image item
        // mParam1 keeps bottomMargin = marginDip, and a following two-image item would inherit it
        // without this reset.
        holder.mView2.setCornerRadius(0, 0, 0, 0);
        holder.mView1.setCornerRadius(0, 0, 0, 0);
        holder.mView3.setCornerRadius(0, 0, 0, 0);
        holder.mView4.setCornerRadius(0, 0, 0, 0);

        // setMargins changes the params objects in place, and each case passes them to
        // setLayoutParams again so the views pick up the new values.
        holder.mParam1.setMargins(0, 0, 0, 0);
        holder.mParam2.setMargins(0, 0, 0, 0);
        holder.mParam3.setMargins(0, 0, 0, 0);
        holder.mParam4.setMargins(0, 0, 0, 0);
    }

    /**
     * Packs the URL list, the given position and the fixed source value "internet" as extras, then
     * starts ImagePagerActivity from mContext. No new-task flag is set, so mContext must be an
     * Activity.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("image_way", "internet");
        mContext.startActivity(intent);
    }

    /**
     * Per-row cache of the found views plus the four image views and params built for this row,
     * kept in the row's tag.
     */
    final class Holder {
        ScrollLessGridView imgGridview;
        RoundedImageView avatar;
        TextView tnameTextView;
        TextView dateTextView;
        TextView textContent;
        ImageViewLayout imglayout;
        RoundedImageView mView1;
        RoundedImageView mView2;
        RoundedImageView mView3;
        RoundedImageView mView4;
        ImageViewLayout.LayoutParams mParam1;
        ImageViewLayout.LayoutParams mParam2;
        ImageViewLayout.LayoutParams mParam3;
        ImageViewLayout.LayoutParams mParam4;
        TextView jiaxiaoread;
    }

}
