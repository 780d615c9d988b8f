package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.Communication;
import cn.alvarel.android.widget.BadgeView;

import java.util.ArrayList;

/**
 * List of conversations showing teacher name, course, date, latest content and an unread badge.
 */
public class CommListAdapter extends ArrayListAdapter<Communication> {
    /**
     * getView reads these fields, not the base class's fields of the same names.
     */
    private Context mContext;
    private ArrayList<Communication> lists;
    public CommListAdapter(Context mContext, ArrayList<Communication> lists) {
        super(mContext, lists);
        this.mContext=mContext;
        this.lists=lists;
    }
    class Holder{
        ImageView  avatorImageview;  //老师头像
        TextView tnameTextview;      //老师名字
        TextView taliasTextview; //老师称谓
        TextView tdateTextview;    //消息时间
        TextView tcontentTextview; //消息
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder =null;
        if(convertView!=null){
            holder=(Holder)convertView.getTag();
        }else{
            holder=new Holder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.comm_list_item,null);
            holder.avatorImageview=(ImageView)convertView.findViewById(R.id.comm_item_avator);
            holder.tnameTextview=(TextView)convertView.findViewById(R.id.comm_item_tname);
            holder.taliasTextview=(TextView)convertView.findViewById(R.id.comm_item_alias);
            holder.tdateTextview=(TextView)convertView.findViewById(R.id.comm_item_date);
            holder.tcontentTextview=(TextView)convertView.findViewById(R.id.comm_item_content);
            convertView.setTag(holder);
        }
        Communication comm=lists.get(position);
        holder.tnameTextview.setText(comm.getTeacherName());
        // The course name is wrapped in parentheses. A null name shows as "(null)".
        holder.taliasTextview.setText("("+comm.getTeacherCourseName()+")");      //老师职称
        holder.tdateTextview.setText(comm.getDateLine());
        holder.tcontentTextview.setText(comm.getCommContent());
        // A badge is added unless the unread count is the empty string. A null count also passes
        // this check.
        if(!"".equals(comm.getUnReadNum())){
            // The badge is attached to the content text view.
            BadgeView badgeView=new BadgeView(mContext,holder.tcontentTextview);
            badgeView.setText(comm.getUnReadNum());
            badgeView.setTextSize(12);
            badgeView.setBadgePosition(2);
            badgeView.show();
        }
        return convertView;
    }
}
