/*
 * Renders Chat records as rows, using the chat_myself_item layout when the record's receiver
 * equals the given userId and chat_other_item otherwise; each row shows only the content text.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.model.Chat;

import java.util.ArrayList;

public class ChatListAdapter extends ArrayListAdapter<Chat> {
    /**
     * Compared against each record's receiver; equals is called on this value, so it must not be
     * null.
     */
    private String  userId;
    public ChatListAdapter(Context mContext, ArrayList<Chat> mLists,String userId) {
        super(mContext, mLists);
        this.userId=userId;
    }
    class Holder {
        TextView chatMyselfContent;
        ImageView chatMyselfIcon;
        TextView chatOtherContent;
        ImageView chatOtherIcon;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holderMyself =new Holder();
        Holder holderOther =new Holder();
        //获得接收人的id
        String receiverId=lists.get(position).getReceiver();
        // For example, with userId "5", a record whose receiver is "5" uses the myself layout, and
        // a record with any other receiver, or with a null receiver, uses the other layout.
        if(userId.equals(receiverId)){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.chat_myself_item,null);
            holderMyself.chatMyselfContent = (TextView) convertView.findViewById(R.id.chat_myself_content);
            holderMyself.chatMyselfIcon =(ImageView)convertView.findViewById(R.id.chat_myself_icon);
            holderMyself.chatMyselfContent.setText(lists.get(position).getContent());
        }else{
            convertView=LayoutInflater.from(mContext).inflate(R.layout.chat_other_item,null);
            holderOther.chatOtherContent = (TextView) convertView.findViewById(R.id.chat_other_content);
            holderOther.chatOtherIcon = (ImageView)convertView.findViewById(R.id.chat_other_icon);
            holderOther.chatOtherContent.setText(lists.get(position).getContent());
        }
        return convertView;
    }
}
