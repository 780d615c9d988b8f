/*
 * Hosts the mind-development screen, which sits above a bottom bar of five buttons. onCreate reads
 * four star counts from the intent and inflates a list header. initView then sets the click
 * listeners; the mind button, which belongs to this screen, is made unclickable and shown with its
 * selected image. onClick sends the home and study buttons to their screens and finishes this
 * activity.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;

import roboguice.inject.InjectView;

public class MindDevelopActivity extends BaseRoboFragmentActivity implements
        View.OnClickListener {
    @InjectView(R.id.boom_app_btn)
    ImageButton boomAppBtn;
    @InjectView(R.id.boom_home_btn)
    ImageButton boomHomeBtn;
    @InjectView(R.id.boom_mind_btn)
    ImageButton boomMindBtn;
    @InjectView(R.id.boom_health_btn)
    ImageButton boomHealthBtn;
    @InjectView(R.id.boom_study_btn)
    ImageButton boomStudyBtn;
    @InjectView(R.id.title_text)
    TextView titleText;
    @InjectView(R.id.back_btn)
    ImageButton backBtn;
    /**
     * Inflated with a null parent, so the layout params of its root are not applied until it is
     * attached somewhere.
     */
    private View listHeadView;
    /**
     * Each count falls back to 0 when the intent lacks its extra.
     */
    private int moralityStars;  //德育星数
    private int lifeStars;  //生活星数
    private int habitStars; //习惯数量
    private int lawsStars;  //法律数量
    LinearLayout moralityLayout;
    LinearLayout lifeLayout;
    LinearLayout habitLayout;
    LinearLayout lawsLayout;
    ImageButton mindMoreBtn;
    TextView mindTextTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_mind_develop_activity);
        titleText.setText(R.string.mind_develop);
        Intent mIntent = getIntent();
        moralityStars = mIntent.getIntExtra("moralityStars", 0);  //获取德育星数
        lifeStars = mIntent.getIntExtra("lifeStars", 0);
        habitStars = mIntent.getIntExtra("habitStars", 0);
        lawsStars = mIntent.getIntExtra("lawsStars", 0);

        LayoutInflater inflater = LayoutInflater.from(this);
        listHeadView = inflater.inflate(R.layout.v2_mind_develop_listview_head, null);


        initView();
    }

    private void initView() {

        backBtn.setOnClickListener(this);
        boomHomeBtn.setOnClickListener(this);
        // This screen's own tab is disabled and drawn as selected, so tapping it does nothing.
        boomMindBtn.setClickable(false);
        boomMindBtn.setBackgroundResource(R.drawable.mind_1);
        boomAppBtn.setOnClickListener(this);
        boomHealthBtn.setOnClickListener(this);
        boomStudyBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View e) {
        // The app and health buttons have listeners but reach the default branch, so tapping them
        // does nothing here.
        switch (e.getId()) {
            case R.id.boom_home_btn: {
                Intent homeIntent = new Intent().setClass(this, HomeIndexActivity.class);
                startActivity(homeIntent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                finish();
                break;
            }
            case R.id.boom_study_btn: {
                // CLEAR_TOP reuses an existing SubjectActivity in the task by clearing whatever
                // sits above it. The home intent is started without flags.
                Intent studyIntent = new Intent().setClass(this, SubjectActivity.class).setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(studyIntent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                finish();
                break;
            }
            case R.id.back_btn: {
                finish();
            }
            default:
                break;

        }
    }
}
