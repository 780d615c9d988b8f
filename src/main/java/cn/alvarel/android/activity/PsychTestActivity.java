package cn.alvarel.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.PsychQuestionFragment;
import cn.alvarel.android.fragment.PsychTestTitleFragment;
import cn.alvarel.android.model.PsychTestModel;

import roboguice.inject.InjectView;

/**
 * 心理测试: shows the list of tests and, for the chosen one, its questions. The top bar's
 * finish_button is the questionnaire's submit button, which the two fragments hide and show.
 */
public class PsychTestActivity extends BaseRoboFragmentActivity implements PsychTestTitleFragment.OnListviewItemListener {

    @InjectView(R.id.title_text)
    TextView titleText;
    @InjectView(R.id.back_btn)
    ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psych_test_activity);
        titleText.setText("心理测试");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new PsychTestTitleFragment()).commit();
        }
    }

    /**
     * Opens the chosen test's questions; back returns to the list.
     */
    @Override
    public void setOnListviewItemListener(PsychTestModel pm) {
        PsychQuestionFragment questionFragment = new PsychQuestionFragment();
        Bundle b = new Bundle();
        b.putString("testTitle", pm.getTestTitle());
        questionFragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in,
                R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                .replace(R.id.container, questionFragment).addToBackStack(null).commit();
    }
}
