/*
 * Shows a test result screen. The heading comes from the "testTitle" intent extra, while the
 * conclusion and its detail are fixed strings set in onCreate, so every test title is shown with
 * the same conclusion text.
 */
package cn.alvarel.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboActivity;

import roboguice.inject.InjectView;

public class TestConclusionActivity extends BaseRoboActivity {

    @InjectView(R.id.title_text)
    TextView titleText;
    @InjectView(R.id.conclusion_title)
    TextView conclusionTitleText;
    @InjectView(R.id.test_conclusion)
    TextView testConclusionText;
    @InjectView(R.id.conclusion_detail)
    TextView conclusionDetailText;

    private String testTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psych_conclusion_frament);

        titleText.setText(R.string.test_conclusion_title);
        testTitle = getIntent().getStringExtra("testTitle");
        conclusionTitleText.setText(testTitle);

        // These two texts do not depend on any input, so changing the result means changing these
        // literals.
        testConclusionText.setText("你的领导能力很强");
        conclusionDetailText.setText("你是个天生的领导者。你的个性很强，不愿意接受别人的指挥。你喜欢使唤别人，如果别人不愿意听从的话，你就会变的很叛逆，不肯轻易服从别人。");
    }
}
