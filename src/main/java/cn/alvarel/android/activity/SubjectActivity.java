/*
 * Hosts the subject screen. onCreate attaches this one click handler to the back button and to
 * five bottom-bar buttons. It marks the study button as the current tab by making it unclickable
 * and giving it its selected drawable. It then places a SubjectIndexFragment in the container.
 * Choosing home or mind development starts that screen with FLAG_ACTIVITY_CLEAR_TOP and finishes
 * this one, so the subject screen does not stay under it; back simply finishes.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.SubjectIndexFragment;

import java.util.HashMap;

import roboguice.inject.InjectView;

public class SubjectActivity extends BaseRoboFragmentActivity implements View.OnClickListener {

    public static final String SUBJECT_ITEM_EXTRA = "subject_item_extra";

    @InjectView(R.id.title_text)
    TextView titleText;


    @InjectView(R.id.back_btn)
    ImageButton backBtn;
    @InjectView(R.id.boom_health_btn)
    ImageButton boomHealthBtn;
    @InjectView(R.id.boom_mind_btn)
    ImageButton boomMindBtn;
    @InjectView(R.id.boom_study_btn)
    ImageButton boomStudyBtn;
    @InjectView(R.id.boom_home_btn)
    ImageButton boomHomeBtn;
    @InjectView(R.id.boom_app_btn)
    ImageButton boomAppBtn;

    private HashMap<String, String> subjectsMap = K12Application.getSubjectMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_layout);

        backBtn.setOnClickListener(this);
        boomMindBtn.setOnClickListener(this);
        boomHealthBtn.setOnClickListener(this);
        boomStudyBtn.setOnClickListener(this);
        boomHomeBtn.setOnClickListener(this);
        boomAppBtn.setOnClickListener(this);

        // Study is this screen's own tab, so it is made unclickable and given the highlighted
        // image instead of reacting to taps.
        boomStudyBtn.setClickable(false);
        boomStudyBtn.setBackgroundResource(R.drawable.study_1);

        SubjectIndexFragment subjectIndexFragment = new SubjectIndexFragment();
        // The fragment gets the tag "subjectIndexFragment" so it can be looked up later by that
        // name.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, 0, R.anim.push_right_in, R.anim.push_right_out)
                .replace(R.id.container, subjectIndexFragment, "subjectIndexFragment")
                .commit();
    }

    @Override
    public void onClick(View view) {

        // Only home, mind and back have cases; clicks from the other registered buttons match no
        // case and do nothing.
        switch (view.getId()) {
            case R.id.boom_home_btn:
                // CLEAR_TOP brings an existing HomeIndexActivity forward and drops the activities
                // above it, instead of stacking a new copy.
                startActivity(new Intent().setClass(this, HomeIndexActivity.class).setFlags(Intent
                        .FLAG_ACTIVITY_CLEAR_TOP));
                // The slide animation must be set right after startActivity to replace the default
                // transition.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
            case R.id.boom_mind_btn:
                startActivity(new Intent().setClass(this, MindDevelopActivity.class).setFlags(Intent
                        .FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
            case R.id.back_btn:
                finish();
                break;
        }

    }
}
