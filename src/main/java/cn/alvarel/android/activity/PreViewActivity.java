package cn.alvarel.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.utils.Utils;

import roboguice.inject.InjectView;

/**
 * Previews the new avatar picture whose file Uri is the intent's data. Confirming returns result
 * 20 with the picture's JPEG bytes in "bitmap", which SettingIndexActivity uploads; cancelling
 * returns RESULT_CANCELED.
 */
public class PreViewActivity extends BaseRoboActivity implements View.OnClickListener {

    /** The result code SettingIndexActivity uploads on. */
    private static final int RESULT_CONFIRM = 20;
    private static final String EXTRA_BITMAP = "bitmap";
    /** The largest avatar upload, in kilobytes. */
    private static final int MAX_KB = 200;

    @InjectView(R.id.topbar_title)
    TextView mTitle;
    @InjectView(R.id.preview_image)
    ImageView mImage;
    @InjectView(R.id.preview_cancel)
    Button mCancel;
    @InjectView(R.id.preview_confirm)
    Button mConfirm;

    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_layout);
        mTitle.setText("预览");

        Uri uri = getIntent().getData();
        try {
            mBitmap = Utils.revitionImageSize(uri.getPath());
        } catch (Exception e) {
            mBitmap = null;
        }
        if (mBitmap == null) {
            toast("获取图片失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mImage.setImageBitmap(mBitmap);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_confirm:
                // The bytes of the picture shown here are what the caller shows and uploads.
                Intent data = new Intent();
                data.putExtra(EXTRA_BITMAP, Utils.compressBitmap(mBitmap, MAX_KB));
                setResult(RESULT_CONFIRM, data);
                finish();
                break;
            case R.id.preview_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }
}
