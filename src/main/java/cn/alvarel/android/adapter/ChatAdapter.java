/*
 * Renders a one-to-one chat as a list by choosing one of four row layouts from two facts: whether
 * the message was sent by the current user, and its type string ("1" shows the content as text,
 * "2" loads the content as an image URL, "3" gives an empty placeholder view). The current user's
 * avatar, name and sex are read once from the application in the constructor, and the other
 * party's are passed in. Sent rows show a progress bar until the status is 1, plus a resend icon
 * whose click passes the row position to the registered ResendListener. Tapping an image asks the
 * Helper for that message's index among the conversation's stored images and for the image list,
 * then opens ImagePagerActivity at that index.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.ImagePagerActivity;
import cn.alvarel.android.greendao.Helper;
import cn.alvarel.android.model.SocketChatModel;
import cn.alvarel.android.model.User;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    /**
     * Backing list, read by index in getView; getCount reports its size, so the list and the
     * adapter's notion of rows stay in step only if the caller notifies the adapter after changing
     * it.
     */
    private List<SocketChatModel> mLists;
    private Context mContext;
    /**
     * Avatar, name and sex of the current user, copied once in the constructor; later profile
     * changes do not reach rows drawn by this adapter instance.
     */
    private String meAvatar;
    private String meSex;
    private String meName;
    /**
     * The other party's avatar, name and sex, as given to the constructor; an empty avatar makes
     * their rows use a generated text avatar.
     */
    private String tAvatar;
    private String tName;
    private String tSex;
    private User user;
    /**
     * Conversation key passed to the Helper both to find an image message's index and to load the
     * conversation's image list, so both lookups refer to the same set of images.
     */
    private String toUid;
    private String stuId;
    private ImageLoader mImageLoader;
    /**
     * Used only for message images, not avatars: shows a stub drawable while loading and caches in
     * memory and on disc.
     */
    protected DisplayImageOptions imageOptions;
    private Helper helper;
    /**
     * Receives the row position when a sent row's resend icon is tapped.
     */
    private ResendListener resendListener;
    public ChatAdapter(List<SocketChatModel> mLists, Context mContext,String tName,String tAvatar,String tSex,String toUid) {
        // The current user must already be available here, because its getters are called just
        // below with no null check.
        user=K12Application.getInstance().getUser_2();
        this.mLists = mLists;
        this.mContext = mContext;
        this.tName=tName;
        this.tAvatar=tAvatar;
        this.tSex=tSex;
        meAvatar=user.getAvatar();
        meName=user.getName();
        // Sex is kept as a String so that self and other avatars both go through the same
        // getTextAvatorDrawable call.
        meSex=String.valueOf(user.getSex());
        this.toUid=toUid;
        mImageLoader=ImageLoader.getInstance();
        imageOptions=new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.defaultpic_bg)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        helper=Helper.getInstance(mContext.getApplicationContext());
    }
    /**
     * Must be called before any resend icon can be tapped, since the click handlers call the
     * listener directly.
     */
    public void setResendListener(ResendListener resendListener){
        this.resendListener=resendListener;
    }
    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        FromMeHolder fromMeHolder=null;
        FromMeImgHolder fromMeImgHolder=null;
        FromeOtherHolder fromeOtherHolder=null;
        FromOtherImgHolder fromOtherImgHolder=null;
        SocketChatModel chatModel=mLists.get(position);
        if(chatModel.isFrom_me()){
            switch (chatModel.getType()){
                case "1":
                    if(fromMeHolder!=null){
                        fromMeHolder=(FromMeHolder)convertView.getTag();
                    }else{
                        fromMeHolder=new FromMeHolder();
                        convertView= LayoutInflater.from(mContext).inflate(R.layout.chatrow_send,null);
                        fromMeHolder.chatDate=(TextView)convertView.findViewById(R.id.chat_date);
                        fromMeHolder.iconView=(RoundedImageView)convertView.findViewById(R.id.iconView);
                        fromMeHolder.chatMessage=(TextView)convertView.findViewById(R.id.chat_message);
                        fromMeHolder.msgSendProgress=(ProgressBar)convertView.findViewById(R.id.chat_send_progressbar);
                        fromMeHolder.refreshImg=(ImageView)convertView.findViewById(R.id.ivSendStatus);
                        convertView.setTag(fromMeHolder);
                    }
                    // Each row formats its own timestamp through Utils.convertTimeToFormat.
                    fromMeHolder.chatDate.setText(Utils.convertTimeToFormat(chatModel.getDate()));
                    fromMeHolder.chatMessage.setText(chatModel.getContent());
                    // TextUtils.isEmpty treats both null and "" as missing, so either one falls
                    // back to a drawable built from the name and sex.
                    if(TextUtils.isEmpty(meAvatar)){
                        fromMeHolder.iconView.setOriginImageDrawable(Utils.getTextAvatorDrawable(mContext,meName,meSex));
                    }else {
                        mImageLoader.displayImage(Utils.judgeImageUrl(meAvatar),fromMeHolder.iconView);
                    }
                    // Only status 1 hides the spinner; any other status value, such as 0, keeps it
                    // visible.
                    if(chatModel.getStatus()==1){
                        fromMeHolder.msgSendProgress.setVisibility(View.GONE);
                    }else{
                        fromMeHolder.msgSendProgress.setVisibility(View.VISIBLE);
                    }
                    // The resend icon is controlled by the isResend flag and is independent of the
                    // status, so a row can show the spinner and the resend icon at the same time.
                    if(chatModel.isResend()){
                        fromMeHolder.refreshImg.setVisibility(View.VISIBLE);
                    }else{
                        fromMeHolder.refreshImg.setVisibility(View.GONE);
                    }
                    // The handler captures the adapter position and not a message id, so the
                    // listener has to resolve the message from the same list, in the same order it
                    // had when this row was drawn.
                    fromMeHolder.refreshImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            resendListener.resend(position);
                        }
                    });
                    break;
                case "2":
                    if(fromMeImgHolder!=null){
                        fromMeImgHolder=(FromMeImgHolder)convertView.getTag();
                    }else{
                        fromMeImgHolder=new FromMeImgHolder();
                        convertView= LayoutInflater.from(mContext).inflate(R.layout.chat_img_send,null);
                        fromMeImgHolder.chatDate=(TextView)convertView.findViewById(R.id.chat_date);
                        fromMeImgHolder.iconView=(RoundedImageView)convertView.findViewById(R.id.iconView);
                        fromMeImgHolder.imgMessage=(ImageView)convertView.findViewById(R.id.chat_img_send);
                        fromMeImgHolder.msgSendProgress=(ProgressBar)convertView.findViewById(R.id.chat_send_progressbar);
                        fromMeImgHolder.refreshImg=(ImageView)convertView.findViewById(R.id.ivSendStatus);
                        convertView.setTag(fromMeImgHolder);
                    }
                    fromMeImgHolder.chatDate.setText(Utils.convertTimeToFormat(chatModel.getDate()));
                    if(TextUtils.isEmpty(meAvatar)){
                        fromMeImgHolder.iconView.setOriginImageDrawable(Utils.getTextAvatorDrawable(mContext,meName,meSex));
                    }else {
                        mImageLoader.displayImage(Utils.judgeImageUrl(meAvatar),fromMeImgHolder.iconView);
                    }
                    // Sent images pass their content to the loader as is, while received images go
                    // through Utils.judgeImageUrl first.
                    mImageLoader.displayImage(chatModel.getContent(),fromMeImgHolder.imgMessage,imageOptions);
                    if(chatModel.getStatus()==1){
                        fromMeImgHolder.msgSendProgress.setVisibility(View.GONE);
                    }else{
                        fromMeImgHolder.msgSendProgress.setVisibility(View.VISIBLE);
                    }
                    if(chatModel.isResend()){
                        fromMeImgHolder.refreshImg.setVisibility(View.VISIBLE);
                    }else{
                        fromMeImgHolder.refreshImg.setVisibility(View.GONE);
                    }
                    fromMeImgHolder.refreshImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            resendListener.resend(position);
                        }
                    });
                    // The pager index is computed from the message id and toUid when the row is
                    // bound, so a tap opens the pager on this message's image within the
                    // conversation's image list.
                    fromMeImgHolder.imgMessage.setOnClickListener(new ImageViewClickListener(helper.getImgPosition(chatModel.getMsgId(), toUid)));
                    break;
                case "3":
                    // Type "3" rows are blank Views with no tag, so they carry no holder that
                    // could be reused.
                    convertView=new View(mContext);
                    break;
            }
        }else{
            switch (chatModel.getType()) {
                case "1":
                    if(fromeOtherHolder!=null){
                        fromeOtherHolder=(FromeOtherHolder)convertView.getTag();
                    }else{
                        fromeOtherHolder=new FromeOtherHolder();
                        convertView=LayoutInflater.from(mContext).inflate(R.layout.chatrow_rec,null);
                        fromeOtherHolder.chatDate=(TextView)convertView.findViewById(R.id.chat_date);
                        fromeOtherHolder.iconView=(RoundedImageView)convertView.findViewById(R.id.iconView);
                        fromeOtherHolder.chatMessage=(TextView)convertView.findViewById(R.id.chat_message);
                        convertView.setTag(fromeOtherHolder);
                    }
                    // The fallback rule is the same as on the sent side, applied to the other
                    // party's avatar, name and sex.
                    if(TextUtils.isEmpty(tAvatar)){
                        fromeOtherHolder.iconView.setOriginImageDrawable(Utils.getTextAvatorDrawable(mContext,tName,tSex));
                    }else{
                        mImageLoader.displayImage(Utils.judgeImageUrl(tAvatar),fromeOtherHolder.iconView);
                    }
                    fromeOtherHolder.chatDate.setText(Utils.convertTimeToFormat(chatModel.getDate()));
                    fromeOtherHolder.chatMessage.setText(chatModel.getContent());
                    break;
                case "2":
                    if(fromOtherImgHolder!=null){
                        fromOtherImgHolder=(FromOtherImgHolder)convertView.getTag();
                    }else{
                        fromOtherImgHolder=new FromOtherImgHolder();
                        convertView=LayoutInflater.from(mContext).inflate(R.layout.chat_img_rec,null);
                        fromOtherImgHolder.chatDate=(TextView)convertView.findViewById(R.id.chat_date);
                        fromOtherImgHolder.iconView=(RoundedImageView)convertView.findViewById(R.id.iconView);
                        fromOtherImgHolder.imgMessage=(ImageView)convertView.findViewById(R.id.chat_img_rec);
                        convertView.setTag(fromOtherImgHolder);
                    }
                    fromOtherImgHolder.chatDate.setText(Utils.convertTimeToFormat(chatModel.getDate()));
                    if(TextUtils.isEmpty(tAvatar)){
                        fromOtherImgHolder.iconView.setOriginImageDrawable(Utils.getTextAvatorDrawable(mContext,tName,tSex));
                    }else{
                        mImageLoader.displayImage(Utils.judgeImageUrl(tAvatar),fromOtherImgHolder.iconView);
                    }

                    // Received image content is normalized through judgeImageUrl before loading
                    // and uses the same stub and cache options as sent images.
                    mImageLoader.displayImage(Utils.judgeImageUrl(chatModel.getContent()),fromOtherImgHolder.imgMessage,imageOptions);
                    fromOtherImgHolder.imgMessage.setOnClickListener(new ImageViewClickListener(helper.getImgPosition(chatModel.getMsgId(), toUid)));
                    break;
                case "3":
                    convertView=new View(mContext);
                    break;
            }

        }
        return convertView;
    }
    /**
     * Holders cache the child views of each layout; only the two sent-side holders include the
     * progress bar and the resend icon.
     */
    class FromMeHolder{
        TextView chatDate;
        RoundedImageView iconView;
        TextView chatMessage;
        ProgressBar msgSendProgress;
        ImageView refreshImg;
    }
    class FromMeImgHolder{
        TextView chatDate;
        RoundedImageView iconView;
        ImageView imgMessage;
        ProgressBar msgSendProgress;
        ImageView refreshImg;
    }
    class FromeOtherHolder{
        TextView chatDate;
        RoundedImageView iconView;
        TextView chatMessage;
    }
    class FromOtherImgHolder{
        TextView chatDate;
        RoundedImageView iconView;
        ImageView imgMessage;
    }
    /**
     * Starts the image pager with three extras: the starting index, the URL list, and the source
     * marker "internet". The receiving activity reads them by these keys.
     */
    protected void imageBrower(int position,ArrayList<String> urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("image_way","internet");
        mContext.startActivity(intent);
    }
    public interface ResendListener{
        void resend(int position);
    }
    /**
     * The index is fixed when the row is bound, but the image list is fetched from the Helper at
     * click time, so it includes any images stored after the row was drawn.
     */
    private class ImageViewClickListener implements View.OnClickListener{
        private int position;
        public ImageViewClickListener(int position){
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            ArrayList<String> files = helper.getMsgImgs(String.valueOf(toUid));
            imageBrower(position, files);
        }
    }
}
