package cn.alvarel.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.alvarel.android.AppManager;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.AlbumGridViewAdapter;
import cn.alvarel.android.adapter.FolderAdapter;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.fragment.TaskFeedbackFragment;
import cn.alvarel.android.model.Bimp;
import cn.alvarel.android.model.ImageBucket;
import cn.alvarel.android.model.ImageItem;
import cn.alvarel.android.utils.AlbumHelper;
import cn.alvarel.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是用于进行图片浏览时的界面
 */
public class AlbumActivity extends BaseRoboActivity {
    private static final String TAG = "AlbumActivity";
    /** 底部的父窗口 */
    private LinearLayout ok_ll;
    /** 显示位图的网格 */
    private GridView gridView;
    /** 图片适配器 */
    private AlbumGridViewAdapter gridImageAdapter;
    /** 图片帮助类 */
    private AlbumHelper helper;
    /** 相册文件夹列表 */
    public static List<ImageBucket> contentList;
    /** 返回 */
    private TextView back;
    /** 头的标题 */
    private TextView headTitle;
    /** 相册为空时显示的文本 */
    private TextView tv;
    /** ok */
    private TextView okButton;
    /** 启动该界面的intent，也用于传递结果 */
    private Intent intent;
    /** 预览button */
    private TextView preview;
    /** 数数据源 */
    private ArrayList<ImageItem> dataList;
    /** 文件夹的视图 */
    private View folderView;
    /** 文件夹视图的文件网格 */
    private GridView folderGridview;
    /** 文件夹视图的弹出窗口 */
    private PopupWindow mPopupWindow;
    /** 头上的取消 */
    private TextView cancel;
    private Context mContext;
    private int screenWidth, screenHeight;
    /**
     * Static, so the value from the latest launch or setAlbumLimit applies to every instance and
     * to the label text.
     */
    public static int LIMIT = 6;
    public static final String WAY = "ALBUM";
    /**
     * Static placeholder decoded in onCreate, for the case where the album has no pictures.
     */
    public static Bitmap bitmap;
    /**
     * Replaced in onCreate by the launching intent's extra, and compared in AlbumSendListener
     * against class names to choose where the result goes.
     */
    private String fromActivity = "";
    private FolderAdapter folderAdapter;
    /**
     * Title shown for the current folder; the popup's dismiss listener restores it.
     */
    private String folderName = "最近照片";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        //获取显示的宽高 ，为了兼容不同手机 不写死开大小
        WindowManager wm = this.getWindowManager();
        // The screen size is used below to size the folder grid inside the popup.
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();

        fromActivity = getIntent().getStringExtra("fromActivity");
        //从上一个界面获取图片选择的最大值
        LIMIT = getIntent().getIntExtra("limit", 6);
        IntentFilter filter = new IntentFilter();
        filter.addAction("data.broadcast.action");
        //注册接收广播
        registerReceiver(this.broadcastReceiver, filter);
        //获取系统默认图片 如果相册为空默认显示此图片
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_camera_no_pictures);
        // init must come before initListener and isShowOkBt, because it creates gridImageAdapter,
        // okButton, preview and ok_ll, which both of them use.
        init();
        initListener();
        //根据选中数量设置按钮状态
        isShowOkBt();
        //相册选择 界面
        folderView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_browse, null);
        //相册选择 相册文件夹列表
        folderGridview = (GridView) folderView.findViewById(R.id.fileGridView);
        //设置其高宽 其高为实际的高 宽为实际的宽
        folderGridview.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        mPopupWindow = new PopupWindow(folderView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        folderAdapter = new FolderAdapter(mContext);
        folderGridview.setAdapter(folderAdapter);
        mPopupWindow.setAnimationStyle(R.style.popupwindowAnimationLeftIn);
        //文件夹item 点击事件
        folderGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //获取dataList
                dataList = (ArrayList<ImageItem>) contentList.get(i).imageList;
                mPopupWindow.dismiss();
                folderName = contentList.get(i).bucketName;
                // A 12-character name becomes its first 9 characters plus "..."; a name of 8
                // characters or fewer is left as it is.
                if (folderName.length() > 8) {
                    folderName = folderName.substring(0, 9) + "...";
                }
                headTitle.setText(folderName);
                //让gridview适配adapter显示缩略图
                gridImageAdapter = new AlbumGridViewAdapter(AlbumActivity.this, dataList,
                        Bimp.tempSelectBitmap);
                gridView.setAdapter(gridImageAdapter);
                //初始化监听事件
                initListener();
            }
        });     //文件夹弹出popup窗口消失事件，恢复标题
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                headTitle.setText(folderName);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The selection list is static, so it is cleared here to keep it from leaking into the
        // next picker.
        Bimp.tempSelectBitmap.clear();
        overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
        finish();
    }

    /**
     * 初始化界面
     */
    private void init()
    {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        // dataList starts as the images of every bucket joined in bucket order, which gives the
        // unfiltered first view.
        contentList = helper.getImagesBucketList(false);
        dataList = new ArrayList<ImageItem>();
        for (int i = 0; i < contentList.size(); i++) {
            dataList.addAll(contentList.get(i).imageList);
        }
        ok_ll = (LinearLayout) findViewById(R.id.ok_ll);
        headTitle = (TextView) findViewById(R.id.headtitle);
        back = (TextView) findViewById(R.id.back);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new CancelListener()); //取消 监听按钮
        back.setOnClickListener(new BackListener());
        preview = (TextView) findViewById(R.id.preview);
        preview.setOnClickListener(new PreviewListener());
        intent = getIntent();
        intent.getExtras();
        gridView = (GridView) findViewById(R.id.myGrid);
        // Emptied before the adapter is built, so each new picker session starts with nothing
        // selected.
        Bimp.tempSelectBitmap.clear();
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
                Bimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);
        tv = (TextView) findViewById(R.id.myText);
        gridView.setEmptyView(tv);
        okButton = (TextView) findViewById(R.id.ok_button);
        // With nothing selected and the default limit, the label reads "完成(0/6)".
        okButton.setText("完成"+"(" + Bimp.tempSelectBitmap.size() + "/"+ LIMIT + ")");

    }

    /**
     * 初始化 监听函数
     */
    private void initListener() {
        //筛选图片事件  图片右上角单选框事件
        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
                // At the limit a tap can only deselect. For example, with LIMIT 6 and six picked,
                // tapping a picked image removes it. Tapping a seventh unchecks the toggle and
                // shows the toast, because removeOneData returns false.
                if(Bimp.tempSelectBitmap.size() >= LIMIT){
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    if(!removeOneData(dataList.get(position))){
                        Toast.makeText(AlbumActivity.this, "超出限制", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Below the limit the toggle state decides: checked adds the item, unchecked
                    // removes it, and the label count follows.
                    if(isChecked){
                        chooseBt.setVisibility(View.VISIBLE);
                        Bimp.tempSelectBitmap.add(dataList.get(position));
                        okButton.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/"+ LIMIT + ")");
                    }else{
                        Bimp.tempSelectBitmap.remove(dataList.get(position));
                        chooseBt.setVisibility(View.GONE);
                        okButton.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/"+ LIMIT + ")");
                    }
                    // when to show the okButton
                    isShowOkBt();
                }
            }
        });
        okButton.setOnClickListener(new AlbumSendListener());

    }

    /**
     * 移除一个已选中的图片
     *
     * @param imageItem 图片实体
     * @return 是否移除了此数据
     */
    private boolean removeOneData(ImageItem imageItem) {
        // Returns false, with no change, when the item was not selected, which is how the caller
        // tells an over-limit tap apart.
        if (Bimp.tempSelectBitmap.contains(imageItem)) {
            Bimp.tempSelectBitmap.remove(imageItem);
            okButton.setText("完成"+"(" + Bimp.tempSelectBitmap.size() + "/"+ LIMIT + ")");
            return true;
        }
        return false;
    }

    /**
     * Makes the OK and preview buttons clickable, with red and white colors, only when at least
     * one image is selected. Otherwise it greys them out and makes them not clickable. Both
     * branches refresh the count label.
     */
    public void isShowOkBt() {
        if (Bimp.tempSelectBitmap.size() > 0) {
            okButton.setText( "完成"+"(" + Bimp.tempSelectBitmap.size() + "/"+ LIMIT + ")");
            preview.setPressed(true);
            okButton.setPressed(true);
            preview.setClickable(true);
            okButton.setClickable(true);
            ok_ll.setClickable(true);
            okButton.setBackgroundColor(getResources().getColor(R.color.white));
            okButton.setTextColor(Color.RED);
            ok_ll.setBackgroundColor(getResources().getColor(R.color.red));
            preview.setTextColor(getResources().getColor(R.color.white));
            preview.setBackgroundColor(getResources().getColor(R.color.red));

        } else {
            okButton.setText("完成" + "("+ Bimp.tempSelectBitmap.size() + "/" + LIMIT+")");
            preview.setPressed(false);
            preview.setClickable(false);
            okButton.setPressed(false);
            okButton.setClickable(false);
            okButton.setBackgroundColor(getResources().getColor(R.color.album_button_boom));
            okButton.setTextColor(getResources().getColor(R.color.album_text_boom));
            preview.setTextColor(getResources().getColor(R.color.album_text_boom));
            preview.setBackgroundColor(getResources().getColor(R.color.album_button_boom));

        }
    }

    /**
     * 监听活动的恢复动作
     */
    @Override
    protected void onRestart() {
        // Button state is applied again on return, because the static selection may have changed
        // while this screen was stopped.
        isShowOkBt();
        super.onRestart();
    }
    /** 收到广播后刷新图片列表 */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Unregisters on the first broadcast, so only one refresh happens per screen; later
            // broadcasts are ignored.
            mContext.unregisterReceiver(this);
            gridImageAdapter.notifyDataSetChanged();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            // 收到广播时已注销
        }
    }

    /**
     * Opens the folder chooser popup instead of leaving, and sets the title while it is shown.
     */
    private class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            headTitle.setText("选择相册");
            showPopup();
        }
    }

    /** Preview按钮的监听 */
    private class PreviewListener implements View.OnClickListener {
        public void onClick(View v) {
            // With nothing selected the click does nothing; the buttons are also made not
            // clickable in that state.
            int count = Bimp.tempSelectBitmap.size();
            Utils.log(TAG, "Bimp.tempSelectBitmap.size = " + Bimp.tempSelectBitmap.size());
            if (count > 0) {
                ArrayList<String> images = new ArrayList<String>();
                for (int i = 0; i < count; i++) {
                    images.add("file:///"+Bimp.tempSelectBitmap.get(i).getImagePath());
                    Utils.log(TAG, "file = " + images.get(i));
                }
                // The launching intent is reused, so its existing extras travel along with the new
                // image_index 0, which starts the pager at the first image.
                intent.putExtra("image_index", 0);
                intent.putStringArrayListExtra("image_urls", images);
                intent.putExtra("image_way",WAY);
                intent.setClass(AlbumActivity.this, ImagePagerActivity.class);
                startActivity(intent);
            }
        }

    }

    private void showPopup() {

        // Focus, outside touches and a background drawable together let a tap outside the popup
        // dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup drops down under the back view, offset 25 pixels.
        mPopupWindow.showAsDropDown(back, 0, 25);
    }

    /** 取消按钮的监听 */
    private class CancelListener implements View.OnClickListener {
        public void onClick(View v) {

            // Leaving by cancel discards the selection, the same as onBackPressed.
            Bimp.tempSelectBitmap.clear();
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
            finish();
        }

    }
     /** ok按钮的监听 */
    private class AlbumSendListener implements View.OnClickListener {

        public void onClick(View v) {
            int count = Bimp.tempSelectBitmap.size();

            Utils.log(TAG, "fromActivity = " + fromActivity);

            // With no selection the click is ignored and the screen stays open.
            if (count > 0) {
                ArrayList<String> files = new ArrayList<String>();

                for (int i = 0; i < count; i++) {
                    files.add("file:///"+Bimp.tempSelectBitmap.get(i).getImagePath());
                }

                // The same URL list is stored under two keys, so callers can read either one.
                intent.putStringArrayListExtra("image_urls", files);
                intent.putStringArrayListExtra("SELECTED_PHOTOS", files);
                // Only chat and task feedback callers get a new target class. Any other caller
                // gets the intent back with its original component.
                if (fromActivity.equals(ChatActivity.class.getName())) {
                    intent.setClass(AlbumActivity.this, ChatActivity.class);
                    intent.putExtra("result", "发送图片成功");
                } else if (fromActivity.equals(TaskFeedbackFragment.class.getName())) {
                    intent.setClass(AlbumActivity.this, MindTaskActivity.class);
                }

                Utils.log(TAG, "files.size = " + files.size());

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The result reaches the activity that started this one for a result;
                // FLAG_ACTIVITY_CLEAR_TOP is only carried inside that intent.
                setResult(RESULT_OK, intent);
                finish();

            }


        }

    }

    /**
     * Writes the shared LIMIT directly; onCreate replaces it with the "limit" extra, or 6, on
     * every launch.
     */
    public static void setAlbumLimit(int count){
        LIMIT = count;
    }

}
