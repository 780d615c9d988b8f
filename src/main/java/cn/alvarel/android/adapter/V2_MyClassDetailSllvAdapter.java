/*
 * Binds class-detail file rows: each row's layout is inflated once, its icon and title views are
 * cached in a ViewHolder stored as the view's tag, and every call picks an icon by the item's file
 * extension and shows the file name. Items come from the list handed to the constructor.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.V2_MyClassDetailItemModel;

import java.util.ArrayList;

public class V2_MyClassDetailSllvAdapter extends ArrayListAdapter<V2_MyClassDetailItemModel> {
    private ArrayList<V2_MyClassDetailItemModel> mData;
    private ViewHolder holder;

    public V2_MyClassDetailSllvAdapter() {
    }

    /**
     * Stores the list and context in the inherited fields that getView reads, and builds the
     * inflater from the same context.
     */
    public V2_MyClassDetailSllvAdapter(Context mContext, ArrayList<V2_MyClassDetailItemModel> mData) {
        this.lists = mData;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public View getView(int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the layout's own parameters apply
            // without adding the row to the parent here.
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.v2_myclass_detail_item, arg2, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Extensions must match exactly, including the leading dot and letter case, so ".PDF" or
        // "pdf" falls to the default image. Every branch sets a background, so a reused row never
        // keeps the previous file's icon.
        if (".pptx".equals(lists.get(position).getFile_type()) || ".pps".equals(lists.get(position).getFile_type()) || ".ppsx".equals(lists.get(position).getFile_type()) || ".ppt".equals(lists.get(position).getFile_type())) {
            holder.iv.setBackgroundResource(R.drawable.ppt);
        } else if (".pdf".equals(lists.get(position).getFile_type())) {
            holder.iv.setBackgroundResource(R.drawable.pdf);
        } else if (".doc".equals(lists.get(position).getFile_type()) || ".docx".equals(lists.get(position).getFile_type())) {
            holder.iv.setBackgroundResource(R.drawable.word);
        } else {
            holder.iv.setBackgroundResource(R.drawable.default_class_img);
        }
        holder.title.setText(lists.get(position).getFile_name());
        return convertView;
    }

    /**
     * Holds the two views looked up once per inflated row, so rebinding skips findViewById.
     */
    public class ViewHolder {
        public ImageView iv;
        public TextView title;

        public ViewHolder(View view) {
            iv = (ImageView) view.findViewById(R.id.iv);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

}
