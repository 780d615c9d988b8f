/*
 * Shows the app version reported by the application object, under a back button that closes the
 * screen.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboActivity;

import roboguice.inject.InjectView;

/**
 * The "about" screen of the settings: shows the installed version of the app.
 */
public class v2_banbenActivity extends BaseRoboActivity {

    @InjectView(R.id.topbar_left)
    ImageView mBack;
    @InjectView(R.id.topbar_title)
    TextView mTitle;
    @InjectView(R.id.banben_version)
    TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_banben_layout);
        mTitle.setText("版本信息");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The text is the fixed label followed by whatever getVersion() returns; it is read once
        // when the screen opens and is not refreshed afterwards.
        mVersion.setText("当前版本：" + K12Application.getInstance().getVersion());
    }
}
