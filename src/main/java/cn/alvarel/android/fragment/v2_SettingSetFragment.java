/*
 * Settings screen: it inflates its layout, sets the injected top bar's title and shows its back
 * button, then in onStart looks up the setting rows and sends every click to the single onClick
 * switch. The back button finishes the host activity. Logout asks for confirmation, then wipes
 * preferences and the database helper, calls the app manager's exit and opens the login screen.
 * Clear cache empties the cache and shows a toast, and about opens the version screen.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.AppManager;
import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.LoginActivity;
import cn.alvarel.android.activity.v2_banbenActivity;
import cn.alvarel.android.greendao.Helper;
import cn.alvarel.android.utils.SharePrefUtil;
import cn.alvarel.android.widget.MyCustomDialog;

import roboguice.inject.InjectView;

/**
 * 设置中心
 */
public class v2_SettingSetFragment extends BaseRoboFragment implements View.OnClickListener {

    /**
     * Root view kept from onCreateView; onStart searches it for the setting rows, so it must be
     * set before onStart runs.
     */
    private View mContentView;

    /**
     * Injected views; they are read only after super.onViewCreated has run.
     */
    @InjectView(R.id.login_out)
    Button btLoginOut;

    @InjectView(R.id.topbar_title)
    TextView title;

    @InjectView(R.id.topbar_left)
    ImageView mBackImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.v2_setting_set_layout, null);
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call comes first; title and mBackImage are used only after it.
        super.onViewCreated(view, savedInstanceState);

        title.setText(getActivity().getResources().getString(R.string.setting_setting_label));
        mBackImage.setVisibility(View.VISIBLE);
        mBackImage.setOnClickListener(this);
    }

    /**
     * Rows looked up by hand in onStart rather than injected.
     */
    private TextView currentVersionText;
    private TextView clearCache;
    private TextView checkUpdate;
    private TextView about;
    private TextView score;

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the fragment returns to the foreground, so these lookups and
        // listener assignments repeat and replace the same listener each time.
        clearCache = (TextView) mContentView.findViewById(R.id.clear_cache);
        checkUpdate = (TextView) mContentView.findViewById(R.id.check_update);
        about = (TextView) mContentView.findViewById(R.id.about);
        score = (TextView) mContentView.findViewById(R.id.score);

        clearCache.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
        about.setOnClickListener(this);
        score.setOnClickListener(this);

        btLoginOut.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // One listener serves every clickable view, so the view id picks the action; ids with no
        // case here do nothing.
        switch (v.getId()) {
            case R.id.topbar_left:
                getActivity().finish();
                break;

            case R.id.login_out:
                // Final so the anonymous listener below can dismiss this same dialog on either
                // button.
                final MyCustomDialog dialog = new MyCustomDialog(getActivity(), "确认退出当前账号吗？");
                dialog.setClickListenerInterface(new MyCustomDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {

                        // Stored state is wiped first: application preferences, shared
                        // preferences, then the database helper.
                        K12Application.getInstance().clearPreferences();
                        SharePrefUtil.clear(getActivity());

                        Helper helper = Helper.getInstance(getActivity());
                        helper.clearHelper();

                        // 清除登出前所有Activity
                        AppManager.getAppManager().exit(getActivity());
                        // The login screen is started only after the exit call, so it comes after
                        // the activities are cleared.
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));

                        dialog.dismiss();

                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
            case R.id.clear_cache:
                // Passes the application context rather than the activity.
                K12Application.getInstance().cleanCache(getActivity().getApplicationContext());
                Toast.makeText(getActivity(),"缓存已清除",Toast.LENGTH_LONG).show();

                break;

            case R.id.about:
                // Opens the version screen on top of this one; this activity stays open.
                Intent intent = new Intent(getActivity(), v2_banbenActivity.class);
                startActivity(intent);
                break;

        }

    }

}
