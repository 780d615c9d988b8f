package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.android.R;

import java.util.ArrayList;

/**
 * Grid of a lesson's videos, one cell per video labelled 视频1, 视频2, ... in list order; the caller
 * plays the video at the tapped index.
 */
public class TextGridAdapter extends ArrayListAdapter<String> {

    public TextGridAdapter(ArrayList<String> lists, Context context) {
        super(context, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvVideo;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.text_grid_item, parent, false);
            tvVideo = (TextView) convertView.findViewById(R.id.tv_grid_text);
            convertView.setTag(tvVideo);
        } else {
            tvVideo = (TextView) convertView.getTag();
        }
        tvVideo.setText("视频" + (position + 1));
        return convertView;
    }
}
