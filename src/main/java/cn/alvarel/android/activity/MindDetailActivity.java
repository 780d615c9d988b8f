/*
 * Shows one item of the mind-development section. The IndexMindModel passed as which_mind supplies
 * the title text and is handed, as which_morality, to a MindDevelopFragment placed in the
 * container. The back button just finishes the activity.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.MindDevelopFragment;
import cn.alvarel.android.model.IndexMindModel;
import cn.alvarel.android.utils.Utils;

import roboguice.inject.InjectView;

public class MindDetailActivity extends BaseRoboFragmentActivity {

    @InjectView(R.id.title_text)
    TextView titleText;
    @InjectView(R.id.back_btn)
    ImageButton backBtn;

    private IndexMindModel morality;
    private String whichMind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mind_detail_activity);
        // The extra has to be present, because its name is read straight away with no null check.
        morality = getIntent().getParcelableExtra("which_mind");
        whichMind = morality.getName();
        Utils.log("which_mind", "name = " + whichMind);
        titleText.setText(whichMind);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View e) {
                finish();
            }
        });

        MindDevelopFragment mindFrag = new MindDevelopFragment();
        Bundle b = new Bundle();
        b.putParcelable("which_morality", morality);
        mindFrag.setArguments(b);
        // The custom animations cover enter and exit and their pop directions. The tag lets the
        // fragment be looked up as "MindDevelopFragment".
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_left_in,
                R.anim.push_left_out, R.anim.push_right_in,
                R.anim.push_right_out).replace(
                R.id.container, mindFrag, "MindDevelopFragment").commit();
    }

}
