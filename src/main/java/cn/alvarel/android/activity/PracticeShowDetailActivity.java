/*
 * Shows a student's completed practice exercise. onCreate reads the course name and ids, then
 * getNetData requests the completed-exercise data. parseJsonData fills the model, the published
 * file list, the per-section picture URL lists and the four question lists, and the handler then
 * switches the MultiStateView to content and calls setUI. The four section flags start true and
 * are cleared only when question_list lacks the matching key; setUI combines them with the
 * evaluate value to decide which sections appear. Tapping a published file either starts
 * DownLoaderService or opens ImagePagerActivity through imageBrower, and setUI depends on
 * parseJsonData having created model first.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.ChoiceAdapter;
import cn.alvarel.android.adapter.ImageGridAdapter;
import cn.alvarel.android.adapter.JudgeAdapter;
import cn.alvarel.android.adapter.PracticeDetailChoiceLvAdapter;
import cn.alvarel.android.adapter.PracticeFileAdapter;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.FileModel;
import cn.alvarel.android.model.PracticeListModel;
import cn.alvarel.android.model.QuestionModel;
import cn.alvarel.android.service.DownLoaderService;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ScrollLessGridView;
import cn.alvarel.android.widget.ScrollLessListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class PracticeShowDetailActivity extends BaseRoboActivity {

    @InjectView(R.id.tvContent)
    TextView tvContent;
    @InjectView(R.id.tvDate)
    TextView tvDate;
    @InjectView(R.id.tvTeacherName)
    TextView tvTeacherName;
    @InjectView(R.id.tvStartTime)
    TextView tvStartTime;
    @InjectView(R.id.tvEndTime)
    TextView tvEndTime;
    @InjectView(R.id.tvStatus)
    TextView tvStatus;
    @InjectView(R.id.publish_content_gridView)
    ScrollLessGridView publish_gridView;
    @InjectView(R.id.practice_show_multiView)
    MultiStateView multiStateView;

    /**
     * Published files in server order; adapterOnItemClick indexes this list with the grid
     * position, so the grid adapter must keep the same order.
     */
    private ArrayList<FileModel> fileModels = new ArrayList<>();
    private ArrayList<String> judgePicUrls = new ArrayList<>();
    /**
     * When non-empty, these pictures appear in blank_gridView and also keep ll_blank visible even
     * when the section has no questions; solvePicUrls plays the same role for ll_solve.
     */
    private ArrayList<String> blankPicUrls = new ArrayList<>();
    private ArrayList<String> solvePicUrls = new ArrayList<>();
    /**
     * Question lists per section, filled by listAddModel and shared with the adapters built in the
     * init methods.
     */
    private ArrayList<QuestionModel> choices = new ArrayList<>();
    private ArrayList<QuestionModel> judges = new ArrayList<>();
    private ArrayList<QuestionModel> blanks = new ArrayList<>();
    private ArrayList<QuestionModel> solves = new ArrayList<>();

    /**
     * Each flag stays true unless parseJsonData finds no key for its section in question_list;
     * setUI hides the section when it is false.
     */
    private boolean choice_isShow = true;
    private boolean judge_isShown = true;
    private boolean blank_isShown = true;
    private boolean solve_isShown = true;


    @InjectView(R.id.solve_gridView)
    ScrollLessGridView solve_gridView;

    @InjectView(R.id.judge_recyclerView)
    RecyclerView judge_recyclerView;

    @InjectView(R.id.blank_gridView)
    ScrollLessGridView blank_gridView;

    @InjectView(R.id.topbar_title)
    TextView tvTitle;

    @InjectView(R.id.topbar_left)
    ImageView ivLeft;

    @InjectView(R.id.choice_detail_lv)
    ScrollLessListView listView;

    @InjectView(R.id.choice_recyclerView)
    RecyclerView choice_recyclerView;

    @InjectView(R.id.blank_recyclerView)
    RecyclerView blank_recyclerView;

    @InjectView(R.id.ll_choice_two)
    LinearLayout ll_choice_two;

    private PracticeDetailChoiceLvAdapter practiceChoiceLvAdapter;
    private int student_status;
    private int teacher_status;
    private PracticeFileAdapter publishGridAdapter;
    private ImageGridAdapter judgeGridAdapter;
    private ImageGridAdapter blankGridAdapter;
    private ImageGridAdapter solveGridAdapter;
    private PracticeListModel model;
    private String url;
    private int student_id;
    private int exercise_id;
    private boolean isNetSuccess = true;

    String course_name = "";

    @InjectView(R.id.solve_recyclerView)
    RecyclerView solve_recyclerView;


    @InjectView(R.id.ll_solve)
    LinearLayout ll_solve;

    @InjectView(R.id.ll_judge)
    LinearLayout ll_judge;

    @InjectView(R.id.ll_blank)
    LinearLayout ll_blank;

    @InjectView(R.id.ll_choice)
    LinearLayout ll_choice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_show_detail);

        // course_name must be set before getExtras, which builds the title from it, and getExtras
        // must run before getNetData, which puts student_id and exercise_id into the request URL.
        course_name = getIntent().getExtras().getString("course_name");
        getExtras();
        getNetData();

    }

    public void getExtras() {
        // The student id comes from the logged-in user, not the Intent; Bundle.getInt yields 0 for
        // any missing extra.
        student_id = K12Application.getInstance().getUser_2().getId();
        exercise_id = getIntent().getExtras().getInt("exercise_id");
        teacher_status = getIntent().getExtras().getInt("teacher_status");
        student_status = getIntent().getExtras().getInt("student_status");
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvTitle.setText(course_name + "练习");


    }

    private void setUI() {
        tvContent.setText(model.getTitle());
        tvDate.setText(model.getCreate_time());
        tvTeacherName.setText(model.getTeacher_name());
        tvStartTime.setText(model.getStart_time());
        tvEndTime.setText(model.getEnd_time());
        // Only evaluate values 0 and 1 set a label and background; any other value leaves tvStatus
        // as the layout defines it.
        switch (model.getTeacher_status_num()) {
            case 0:
                tvStatus.setBackgroundResource(R.drawable.shape_not_corrected);
                tvStatus.setText("已提交");
                break;
            case 1:
                tvStatus.setBackgroundResource(R.drawable.shape_corrected);
                tvStatus.setText("已批阅");
                break;
        }

        // The published file grid is always shown; a tapped position is handed to
        // adapterOnItemClick.
        publish_gridView.setVisibility(View.VISIBLE);
        publishGridAdapter = new PracticeFileAdapter(this, fileModels);
        publish_gridView.setAdapter(publishGridAdapter);
        publish_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterOnItemClick(i);
            }
        });

        /**********************************************填空题的显示*************************/

        if (blankPicUrls.size() == 0) {
            blank_gridView.setVisibility(View.GONE);
        } else {
            blank_gridView.setVisibility(View.VISIBLE);
            setGridViewAdapter(blankGridAdapter, blankPicUrls, blank_gridView);
        }


        /**********************************************解答题的显示*************************/

        if (solvePicUrls.size() == 0) {
            solve_gridView.setVisibility(View.GONE);
        } else {
            solve_gridView.setVisibility(View.VISIBLE);

            setGridViewAdapter(solveGridAdapter, solvePicUrls, solve_gridView);
        }
        //没有批阅
        if (model.getTeacher_status_num() == 0) {
            if (choice_isShow) {
                ll_choice.setVisibility(View.GONE);
                ll_choice_two.setVisibility(View.VISIBLE);
                initChoiceListview();
            } else {
                ll_choice.setVisibility(View.GONE);
                choice_recyclerView.setVisibility(View.GONE);
                ll_choice_two.setVisibility(View.GONE);
            }

            if (judge_isShown) {
                initJudgeRecyclerView();
            } else {
                ll_judge.setVisibility(View.GONE);
                judge_recyclerView.setVisibility(View.GONE);
            }

            if (blank_isShown) {
                ll_blank.setVisibility(View.VISIBLE);
                initBlankRecyclerView();
            } else {
                blank_recyclerView.setVisibility(View.GONE);
                // Without questions, the container is hidden only when there are also no pictures,
                // so a picture-only section still shows its grid.
                if (blankPicUrls.size() == 0) {
                    ll_blank.setVisibility(View.GONE);
                }
            }

            if (solve_isShown) {
                ll_solve.setVisibility(View.VISIBLE);
                initSolveRecyclerView();
            } else {
                solve_recyclerView.setVisibility(View.GONE);
                if (solvePicUrls.size() == 0) {
                    ll_solve.setVisibility(View.GONE);
                }
            }
        } else {//已批阅，只显示没有全对的题
            if (choice_isShow) {
                if (isAllRight(choices)) {
                    ll_choice.setVisibility(View.GONE);
                    ll_choice_two.setVisibility(View.GONE);
                } else {
                    initChoiceRecyclerView();
                    ll_choice_two.setVisibility(View.GONE);
                }
            } else {
                ll_choice.setVisibility(View.GONE);

                ll_choice_two.setVisibility(View.GONE);
            }

            if (judge_isShown) {
                if (isAllRight(judges)) {
                    ll_judge.setVisibility(View.GONE);
                } else {
                    initJudgeRecyclerView();
                }
            } else {
                ll_judge.setVisibility(View.GONE);
            }


            if (blank_isShown) {
                if (isAllRight(blanks)) {
                    blank_recyclerView.setVisibility(View.GONE);
                } else {
                    initBlankRecyclerView();
                }
            } else {
                if (blankPicUrls.size() == 0) {
                    ll_blank.setVisibility(View.GONE);
                }
            }


            if (solve_isShown) {
                if (isAllRight(solves)) {
                    solve_recyclerView.setVisibility(View.GONE);
                } else {
                    initSolveRecyclerView();
                }
            } else {
                if (solvePicUrls.size() == 0) {
                    ll_solve.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * A non-zero file type is downloaded through DownLoaderService; type 0 opens the image viewer
     * over only the type-0 files.
     */
    private void adapterOnItemClick(int i) {
        int type = fileModels.get(i).getType();
        if (type != 0) {
            Intent intent = new Intent(this, DownLoaderService.class);
            // The download name is the text after the last '/' of the raw URL; a URL without '/'
            // yields the whole string.
            String[] tempFile = fileModels.get(i).getUrl().split("/");
            intent.putExtra("DOWN_NAME", tempFile[tempFile.length - 1]); // 文件名
            intent.putExtra(
                    "DOWN_URL",
                    Utils.judgeFileUrl(fileModels.get(i).getUrl())); // 文件URL地址
            intent.putExtra("DOWN_PATH", Environment.getExternalStorageDirectory().getPath() + "/alvarel");
            intent.putExtra("DOWN_FILE_NAME", model.getCourse_name() + "学科练习");
            // The current time in milliseconds gives each download request its own key.
            intent.putExtra("only_key", System.currentTimeMillis()); // 动态的KEY
            startService(intent);
            Utils.log("-------------" + tempFile[tempFile.length - 1]);
        } else {
            // position is the tapped file's index among the pictures alone. Example: types [0, 1,
            // 0] and a tap at index 2 give urls with two entries, and position is 1, because
            // urls.size() is read before that picture is added.
            final ArrayList<String> urls = new ArrayList<>();
            int position = 0;
            for (int k = 0; k < fileModels.size(); k++) {
                if (fileModels.get(k).getType() == 0) {
                    if (k == i) {
                        position = urls.size();
                    }
                    urls.add(Utils.judgeImageUrl(fileModels.get(k).getUrl()));
                }
            }
            imageBrower(position, urls);

        }
    }

    //显示图片的方法
    private void setGridViewAdapter(ImageGridAdapter gridAdapter, final ArrayList<String> picUrls, ScrollLessGridView gridView) {
        ImageGridAdapter gridAdapter1 = new ImageGridAdapter(picUrls, this, true);
        gridView.setAdapter(gridAdapter1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final ArrayList<String> urls = new ArrayList<>();
                for (int j = 0; j < picUrls.size(); j++) {
                    urls.add(Utils.judgeImageUrl(picUrls.get(j)));
                }
                imageBrower(i, urls);
            }
        });
    }

    /**
     * Returns true only for a non-empty list in which every question has if_right equal to 1.
     * Example: [1, 1] gives a count of 2, equal to the size, so true; [1, 0] gives false; an empty
     * or null list gives false, so the reviewed branch still builds an empty recycler for it.
     */
    private boolean isAllRight(ArrayList<QuestionModel> list) {
        int count = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIs_right() == 1) {
                    count++;
                }
            }
            if (count == list.size()) {
                return true;
            }
        }
        //列表为空或有题没有全对
        return false;
    }


    /**
     * Used only before review, to list the choice questions vertically in ll_choice_two.
     */
    private void initChoiceListview() {
        practiceChoiceLvAdapter = new PracticeDetailChoiceLvAdapter(this, choices);
        listView.setAdapter(practiceChoiceLvAdapter);
    }

    /**
     * Horizontal, non-reversed layout; the evaluate value is passed so the adapter knows whether
     * the exercise has been reviewed.
     */
    private void initChoiceRecyclerView() {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(PracticeShowDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        choice_recyclerView.setLayoutManager(manager);
        choice_recyclerView.setItemAnimator(new DefaultItemAnimator());
        ChoiceAdapter choiceAdapter = new ChoiceAdapter(this, choices, model.getTeacher_status_num());
        choice_recyclerView.setAdapter(choiceAdapter);
    }

    private void initJudgeRecyclerView() {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(PracticeShowDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        judge_recyclerView.setLayoutManager(manager);
        judge_recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The judge adapter receives the choice list as well as its own questions.
        JudgeAdapter choiceAdapter = new JudgeAdapter(this, judges, model.getTeacher_status_num(), choices);
        judge_recyclerView.setAdapter(choiceAdapter);
    }

    private void initBlankRecyclerView() {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(PracticeShowDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        blank_recyclerView.setLayoutManager(manager);
        blank_recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Blank and solve questions reuse ChoiceAdapter with their own lists.
        ChoiceAdapter choiceAdapter = new ChoiceAdapter(this, blanks, model.getTeacher_status_num());
        blank_recyclerView.setAdapter(choiceAdapter);
    }

    private void initSolveRecyclerView() {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(PracticeShowDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        solve_recyclerView.setLayoutManager(manager);
        solve_recyclerView.setItemAnimator(new DefaultItemAnimator());
        ChoiceAdapter choiceAdapter = new ChoiceAdapter(this, solves, model.getTeacher_status_num());
        solve_recyclerView.setAdapter(choiceAdapter);
    }

    public void getNetData() {
        // The request URL is built from student_id and exercise_id, so both must be set by
        // getExtras before this runs.
        url = NetTask.Host + "/api/api_exercise/completed_exercise_question?student_id=" + student_id + "&exercise_id=" + exercise_id;
        NetBean bean = new NetBean(url, 2, null);
        K12Net net = new K12Net(this, bean);
        try {
            net.execuse(new NetTask(this, 2) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    isNetSuccess = true;
                    try {
                        // Parsing runs in onSuccess; any exception while parsing, including a
                        // missing object or array in the response, leads to the EMPTY state
                        // instead of a partly drawn screen.
                        parseJsonData(pRet.getData());
                        // The UI is built through the handler, whose handleMessage runs on the
                        // main thread because the handler is created during activity construction.
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        isNetSuccess = false;
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    isNetSuccess = false;
                    toast(pRet.getErrorMsg().toString());
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    if (TextUtils.isEmpty(pRet.getErrorMsg())) {
                    }

                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    isNetSuccess = false;
                    // Only a missing network shows ERROR; server errors and empty data show EMPTY.
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }

                @Override
                public void onNoData(WS_RET pRet) {
                    isNetSuccess = false;
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Builds model from exercise_info and appends to the file, picture and question lists.
     * optJSONObject and optJSONArray return null for a missing key, so the calls that follow
     * throw, and onSuccess catches that.
     */
    private void parseJsonData(JSONObject json) throws JSONException {
        model = new PracticeListModel();
        //解析练习信息
        JSONObject exerciseObj = json.optJSONObject("exercise_info");
        model.setCourse_id(exerciseObj.optInt("course_id"));
        model.setCourse_name(exerciseObj.optString("course_name"));
        model.setTitle(exerciseObj.optString("content"));
        model.setTeacher_name(exerciseObj.optString("teacher_name"));
        model.setCreate_time(exerciseObj.optString("create_time"));
        model.setStart_time(exerciseObj.optString("start_time"));
        model.setEnd_time(exerciseObj.optString("end_time"));
        // evaluate becomes the status number that picks the label and the not-reviewed or reviewed
        // branch in setUI.
        model.setTeacher_status_num(exerciseObj.optInt("evaluate"));
        model.setTeacher_status(exerciseObj.optString("evaluate_title"));

        //解析发布的练习图片
        JSONArray publishPic = json.optJSONArray("file_urls");
        for (int i = 0; i < publishPic.length(); i++) {
            FileModel fileModel = new FileModel();
            JSONObject obj = publishPic.optJSONObject(i);
            fileModel.setType(obj.optInt("type"));
            fileModel.setUrl(obj.optString("url"));
            fileModels.add(fileModel);
        }

        //解析判断题图片url
        JSONArray judgeArray = json.optJSONArray("pd_urls");
        for (int i = 0; i < judgeArray.length(); i++) {
            judgePicUrls.add(judgeArray.optString(i));
        }

        //解析填空题图片url
        JSONArray blankArray = json.optJSONArray("tk_urls");
        for (int i = 0; i < blankArray.length(); i++) {
            blankPicUrls.add(blankArray.optString(i));
        }

        //解析解答题图片url
        JSONArray solveArray = json.optJSONArray("jd_urls");
        for (int i = 0; i < solveArray.length(); i++) {
            solvePicUrls.add(solveArray.optString(i));
        }

        JSONObject questionObj = json.optJSONObject("question_list");

        // A present key adds that section's questions. An absent key clears the section's flag and
        // leaves its list empty.
        if (questionObj.has("xz")) {
            JSONArray choiceArray = questionObj.optJSONArray("xz");
            listAddModel(choiceArray, choices);
        } else {
            choice_isShow = false;
        }
        if (questionObj.has("pd")) {
            JSONArray choiceArray = questionObj.optJSONArray("pd");
            listAddModel(choiceArray, judges);
        } else {
            judge_isShown = false;
        }
        if (questionObj.has("tk")) {
            JSONArray choiceArray = questionObj.optJSONArray("tk");
            listAddModel(choiceArray, blanks);
        } else {
            blank_isShown = false;
        }
        if (questionObj.has("jd")) {
            JSONArray choiceArray = questionObj.optJSONArray("jd");
            listAddModel(choiceArray, solves);
        } else {
            solve_isShown = false;
        }


    }

    /**
     * Appends one QuestionModel per array entry. optInt yields 0 for a missing field, so an entry
     * without if_right counts as not right in isAllRight.
     */
    private void listAddModel(JSONArray jsonArray, ArrayList<QuestionModel> models) {
        for (int i = 0; i < jsonArray.length(); i++) {
            QuestionModel q = new QuestionModel();
            JSONObject obj = jsonArray.optJSONObject(i);
            q.setQuestion_id(obj.optInt("question_id"));
            q.setComplete_id(obj.optInt("completed_id"));
            q.setIs_right(obj.optInt("if_right"));
            q.setNumber(obj.optInt("number"));
            q.setName(obj.optString("name"));
            q.setAnswer(obj.optString("answer"));
            models.add(q);
        }
    }

    /**
     * Every message, whatever its what value, switches to content and rebuilds the UI; onSuccess
     * sends one only after parsing succeeds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            setUI();
        }
    };


    /**
     * Opens ImagePagerActivity at the given index over the given URL list, marking the images as
     * coming from the network.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", urls2);
        intent.putExtra("image_way", "internet");
        startActivity(intent);
    }

}
