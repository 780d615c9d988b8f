package cn.alvarel.android.activity;

import cn.alvarel.android.base.BaseRoboFragmentActivity;

/**
 * Adds nothing to BaseRoboFragmentActivity; all behavior is inherited.
 */
public class MindTaskActivity extends BaseRoboFragmentActivity {
}
