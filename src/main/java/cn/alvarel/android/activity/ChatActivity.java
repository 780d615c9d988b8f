package cn.alvarel.android.activity;

import cn.alvarel.android.base.BaseRoboActivity;

/**
 * The older chat screen; AlbumActivity returns picked pictures ("image_urls") to it when it was
 * opened from here. Nothing in the app opens it, so it shows nothing of its own.
 */
public class ChatActivity extends BaseRoboActivity {
}
