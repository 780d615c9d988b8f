/*
 * Shows the album folder grid through FolderAdapter under a fixed title. Both the cancel button
 * and back empty the shared selection list Bimp.tempSelectBitmap before the screen closes, so a
 * later picker starts empty.
 */
package cn.alvarel.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.alvarel.android.AppManager;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.FolderAdapter;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.model.Bimp;

/**
 * 这个是用于进行图片浏览时的界面
 */
public class BrowseAlbumActivity extends BaseRoboActivity{
	// 取消
	private Button bt_cancel;
	private FolderAdapter folderAdapter;
    private String fromActivity;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_browse);
		AppManager.getAppManager().addActivity(this);
		mContext=this;
		fromActivity = getIntent().getStringExtra("fromActivity");

		bt_cancel = (Button) findViewById(R.id.cancel);
		// 取消的监听动作
		bt_cancel.setOnClickListener(new CancelListener());

		GridView folderGridview = (GridView) findViewById(R.id.fileGridView);

		TextView headName = (TextView) findViewById(R.id.headerTitle);
		headName.setText("相册");

		// FolderAdapter builds its own folder data from the context; this screen only attaches it
		// to the grid.
		folderAdapter = new FolderAdapter(this);
		folderGridview.setAdapter(folderAdapter);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity, so clearing afterwards still runs
		// before the screen closes.
		Bimp.tempSelectBitmap.clear();
		finish();
	}

	/** 取消按钮的监听 */
	private class CancelListener implements View.OnClickListener {
		// 返回按钮的回调函数
		public void onClick(View v) {

			// Cancel discards the selection the same way back does.
			Bimp.tempSelectBitmap.clear();
			finish();
		}

	}

}
