/*
 * Plays the video whose URL the caller passes, starting as soon as the screen is created, and
 * stops playback when the screen is destroyed.
 */
package cn.alvarel.android.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboActivity;

import roboguice.inject.InjectView;

/**
 * Plays the video at the "video_url" extra; the back button closes the player.
 */
public class VideoPlayActivity extends BaseRoboActivity {

    @InjectView(R.id.topbar_title)
    TextView tvTitle;
    @InjectView(R.id.topbar_left)
    ImageView ivLeft;
    @InjectView(R.id.video_view)
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_layout);
        tvTitle.setText("视频播放");
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String videoUrl = getIntent().getStringExtra("video_url");
        videoView.setVideoURI(Uri.parse(videoUrl));
        // start() can be called before the source is ready; VideoView begins playing once the
        // stream is prepared.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback releases the media player before the views are torn down, so the video does
        // not keep playing after the screen closes.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
