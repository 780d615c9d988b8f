package cn.alvarel.android.activity;

import android.os.Bundle;

import cn.alvarel.android.R;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.fragment.ResultFragment;
import cn.alvarel.android.fragment.TaskDetailFragment;

/**
 * One task of MindDevelopFragment's list (the "task_id" extra): TaskDetailFragment shows the task
 * and ResultFragment its class report, the chosen feedback and the comments.
 */
public class MindTaskActivity extends BaseRoboFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mind_task_activity);
        // Both fragments read the task id as a string under "taskId".
        Bundle b = new Bundle();
        b.putString("taskId", String.valueOf(getIntent().getIntExtra("task_id", 0)));
        TaskDetailFragment detailFrag = new TaskDetailFragment();
        detailFrag.setArguments(b);
        ResultFragment resultFrag = new ResultFragment();
        resultFrag.setArguments(b);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.task_detail_container, detailFrag)
                .replace(R.id.task_result_container, resultFrag).commit();
    }
}
