/*
 * Loads one exercise for the signed-in student, shows its header and attached files, collects the
 * student's answers, and submits them with any answer images. onCreate reads the intent extras and
 * records the start time, wires the top bar, then calls getNetData. A successful response goes
 * through parseJsonData into model, fileModels, choiceModels and judgeModels, and the handler then
 * runs setHeadUI, which reveals only the question sections whose type ids appear. On submit,
 * answers are gathered into mChoices, mJudges and the map2/map3/map1 image maps. commitData then
 * fetches an upload token, uploads local images and records their keys in qiniuUrls before
 * doPostData sends everything. The blankUrls and solveUrls lists always end with an "add_pic"
 * placeholder tile, which getFileSize leaves out of the image count.
 */
package cn.alvarel.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.ChoiceCharItemAdapter;
import cn.alvarel.android.adapter.JudgeRecyclerAdapter;
import cn.alvarel.android.adapter.PracticeChoiceLvAdapter;
import cn.alvarel.android.adapter.PracticeFileAdapter;
import cn.alvarel.android.adapter.PracticeUploadDynamicGridAdapter;
import cn.alvarel.android.base.BaseRoboFragmentActivity;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.Bimp;
import cn.alvarel.android.model.FileModel;
import cn.alvarel.android.model.PracticeListModel;
import cn.alvarel.android.model.QuestionModel;
import cn.alvarel.android.model.QuestionTypeModel;
import cn.alvarel.android.model.School;
import cn.alvarel.android.model.Symbol;
import cn.alvarel.android.service.DownLoaderService;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.ActionSheet;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ScrollLessGridView;
import cn.alvarel.android.widget.ScrollLessListView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.askerov.dynamicgrid.DynamicGridView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Implements ActionSheetListener so onOtherButtonClick and onDismiss receive the camera/album
 * sheet buttons. The View.OnClickListener onClick is empty, so every real click is handled by an
 * anonymous listener set up in setTopBar, setHeadUI and the grid init methods.
 */
public class PracticeFeedbackActivity extends BaseRoboFragmentActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {


    /**
     * Comes from the "course_name" extra and is used only to build the title text, for example
     * "Math" becomes "Math练习".
     */
    String course_name;
    @InjectView(R.id.topbar_left)
    ImageView ivLeft;

    @InjectView(R.id.topbar_title)
    TextView tvTitle;

    @InjectView(R.id.topbar_right)
    TextView tvRight;


    /**
     * Switched to CONTENT by the handler after a successful parse, to EMPTY when parsing or the
     * server call fails, and to ERROR when there is no network.
     */
    @InjectView(R.id.practice_feedback_multiView)
    MultiStateView multiStateView;

    @InjectView(R.id.tvContent)
    TextView tvContent;

    @InjectView(R.id.tvDate)
    TextView tvDate;

    @InjectView(R.id.tvTeacherName)
    TextView tvTeacherName;

    @InjectView(R.id.tvStartTime)
    TextView tvStarTime;

    @InjectView(R.id.tvEndTime)
    TextView tvEndTime;


    //不可滚动的gridview
    @InjectView(R.id.publish_content_gridView)
    ScrollLessGridView publishPicGirdView;

    //单选题不可滚动listview
    private ScrollLessListView listView;


    //白板
    @InjectView(R.id.blank_imgDridView)
    DynamicGridView blankGridView;

    @InjectView(R.id.solve_imgDridView)
    DynamicGridView solveGridView;

    @InjectView(R.id.ll_select)
    LinearLayout ll_select;


    @InjectView(R.id.ll_judge)
    LinearLayout ll_judge;

    @InjectView(R.id.ll_blank)
    LinearLayout ll_blank;

    @InjectView(R.id.ll_solve)
    LinearLayout ll_solve;


    @InjectView(R.id.judge_rlv)
    RecyclerView judgeRecyclerView;

    private JudgeRecyclerAdapter judgeRecyclerAdapter;


    //单选
    private ChoiceCharItemAdapter choiceCharItemAdapter;

    //练习附带的图片和文档
    private PracticeFileAdapter imageGridAdapter;


    //白板
    private PracticeUploadDynamicGridAdapter blankDynamicGridAdapter;
    private PracticeUploadDynamicGridAdapter solveDynamicGridAdapter;

    private View choicePopupWindowView;
    private PopupWindow popupWindow;
    private View judgePopupWindowView;
    private PopupWindow judgePopupWindow;

    /**
     * Built with the same choiceModels instance whose Symbol selection flags the submit handler
     * reads.
     */
    private PracticeChoiceLvAdapter practiceChoiceLvAdapter;


    // 判断点击图片上传的类型 1：白板 2：手写板
    private int isSelectPhotoType;


    //单选选择的结果
    private String chioceSingleResult;

    //选择图片的请求码
    public static final int BLANK_PHOTO = 1;
    /**
     * Request codes for the photo pickers; camera captures use the literal codes 3 and 4, and all
     * four are told apart in onActivityResult.
     */
    public static final int SOLVE_PHOTO = 2;

    //单选题题号,试题Id ,试题切题数
    private ArrayList<QuestionModel> choiceModels;
    /**
     * One entry per "pd" item; only the count matters, because initJudgeRecyclerView sizes mJudges
     * from it.
     */
    private ArrayList<QuestionModel> judgeModels;

    private int itemPosition;

    private PracticeListModel model;


    // 练习附带的图片和文档
    private ArrayList<FileModel> fileModels = new ArrayList<>();

    //白板中的图片数量
    int imgBlankCount;
    //手写板中的数量
    int imgSolveCount;

    //ActionSheet
    private ActionSheet.Builder builder;


    //是否网络获取数据成功
    private boolean isNetSuccess;

    // 所有内容
    private StringBuffer buffer;


    //开始时间
    private Date date;
    /**
     * Set in onCreate and subtracted from the submit time to report whole minutes spent.
     */
    private long startTime;

    //结束时间
    private long endTime;
    // 花费时间
    private String spendTime;

    //背景
    ImageView ivJudgeTrue;
    ImageView ivJudgeFalse;

    //请求网络数据URL
    private String getDataUrl;

    //dialog
    private ProgressDialog dialog;

    //七牛token
    private String tokenUrl;
    private String tokenStr;

    //七牛key
    private String key = null;

    private String commitUrl;

    private boolean is_commit;

    private int exercise_id;
    private int student_id;


    //七牛
    private School school = K12Application.getInstance().getSchool();
    /**
     * Formats only the date part of an upload key; the time part comes from cal.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Created once when the activity is built, so the hour, minute and second it gives in upload
     * keys stay those of that moment.
     */
    private Calendar cal = Calendar.getInstance();


    ListView llChoiceChar;

    // 判断是否有题型的标志
    private boolean isHaveChoice = false;
    private boolean isHaveJudge = false;
    private boolean isHaveBlank = false;
    private boolean isHaveSolve = false;


    private boolean isMultiChoice = true;
    private static final int PREFIX_COUNT = 8;

    //最后提交数据拼接的Map
    private HashMap<String, String> qiniuUrls = new HashMap<String, String>();

    //客观题
    private List<String> mChoices = new ArrayList<>();
    /**
     * Holds one entry per judge question: "" while unanswered, then "1" or "0" as the item is
     * tapped.
     */
    private List<String> mJudges = new ArrayList<>();


    private int judgeItemPosition;

    //选项字母
    private static final String capital[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * The whiteboard image paths shown in blankGridView, with "add_pic" kept as the last element.
     * The same list object is handed to the adapter and read at submit.
     */
    private ArrayList<String> blankUrls = new ArrayList<>();
    private ArrayList<String> solveUrls = new ArrayList<>();

    /**
     * map1 is the merged, key-sorted set of all answer images. map2 uses keys "3"+index for
     * whiteboard images and map3 uses "4"+index for handwriting images, so the whiteboard entries
     * sort first.
     */
    private Map<String, String> map1 = new HashMap<>();
    private HashMap<String, String> map2 = new HashMap<>();
    private HashMap<String, String> map3 = new HashMap<>();


    /**
     * Created during activity construction, so it is bound to the main looper and handleMessage
     * can touch views; the message code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            setHeadUI();

        }
    };


    /**
     * Returns the field itself rather than a copy, so a caller sees and changes the list the grid
     * shows, including the trailing "add_pic" tile.
     */
    public ArrayList<String> getBlankUrls() {
        return blankUrls;
    }

    public ArrayList<String> getSolveUrls() {
        return solveUrls;
    }

    /**
     * Expects non-null extras carrying "exercise_id", "is_commit" and "course_name". student_id
     * and the ids must be set before getNetData builds its URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_feedback);

        // Looked up by hand instead of injected, after setContentView has inflated the layout.
        listView = (ScrollLessListView) findViewById(R.id.choice_lv);

        exercise_id = getIntent().getExtras().getInt("exercise_id");
        is_commit = getIntent().getExtras().getBoolean("is_commit");

        course_name = getIntent().getExtras().getString("course_name");
        Log.i("---", " --- course_name 3 = " + course_name);

        // The student id goes into both the fetch URL and the submitted form.
        student_id = K12Application.getInstance().getUser_2().getId();

        date = new Date();
        startTime = date.getTime();

        //顶部 view
        setTopBar();

        getNetData();

    }

    private void setTopBar() {


        // Both buffers live as long as the submit listener, so they are emptied after each
        // multi-answer question to avoid carrying letters into the next one.
        final StringBuffer stringBuffer = new StringBuffer();
        final StringBuffer stringBuffer1 = new StringBuffer();

        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Log.i("---", " --- course_name 4 = " + course_name);
        tvTitle.setText(course_name + "练习");

        tvRight.setText("提交");

        // The submit button is shown only when "is_commit" is true; otherwise it keeps the
        // visibility the layout gives it.
        if (is_commit) {
            tvRight.setVisibility(View.VISIBLE);
        }


        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The submit moment is taken on each tap, so spendTime reflects the last attempt.
                date = new Date();
                endTime = date.getTime();

                // Integer division by 60000 floors to whole minutes, so 90,000 ms gives "1" and
                // 30,000 ms gives "0", which the next check raises to "1".
                spendTime = String.valueOf((endTime - startTime) / (1000 * 60));

                if ("0".equals(spendTime)) {
                    spendTime = "1";
                }

                //向map中加值
                addListToMap();

                // map2 and map3 were filled by the addListToMap call just above, which must run
                // before the whiteboard and handwriting checks below read them.
                if (isHaveChoice) {
                    // mChoices is rebuilt from scratch on each tap, so entry i lines up with
                    // choiceModels entry i.
                    mChoices.clear();
                    for (int i = 0; i < choiceModels.size(); i++) {
                        // The length of the correct-answer string decides the mode: "B" is treated
                        // as single choice, and "AC" (length 2) as multiple choice.
                        if (choiceModels.get(i).getAnswer().length() <= 1) {
                            //单选
                            for (int j = 0; j < choiceModels.get(i).getLists().size(); j++) {
                                // isSymbol marks a selected option. The first selected letter is
                                // stored and the loop stops there.
                                if (choiceModels.get(i).getLists().get(j).isSymbol()) {
                                    //底色表示选中
                                    mChoices.add(i, choiceModels.get(i).getLists().get(j).getValue() + "");
                                    break;
                                }
                                // When the last option is reached with nothing selected, "" is
                                // stored so the question still takes its index.
                                if (j == choiceModels.get(i).getLists().size() - 1) {
                                    mChoices.add(i, "");
                                }
                            }
                        } else {
                            //多选
                            for (int j = 0; j < choiceModels.get(i).getLists().size(); j++) {

                                // Collects every selected letter in option order; selecting A and
                                // C gives "AC".
                                if (choiceModels.get(i).getLists().get(j).isSymbol()) {
                                    stringBuffer.append(choiceModels.get(i).getLists().get(j).getValue());
                                }
                            }
                            // Puts a comma between the letters, so "AC" becomes "A,C". With
                            // nothing selected the result is "", which the check below rejects.
                            for (int z = 0; z < stringBuffer.length(); z++) {
                                if (z < stringBuffer.length() - 1) {
                                    stringBuffer1.append(stringBuffer.charAt(z)).append(',');
                                } else {
                                    stringBuffer1.append(stringBuffer.charAt(z));
                                }
                            }
                            mChoices.add(i, stringBuffer1.append("").toString());
                            // Both shared buffers are cleared for the next multi-answer question.
                            stringBuffer.delete(0, stringBuffer.length());
                            stringBuffer1.delete(0, stringBuffer1.length());
                        }
                    }

                    // Any empty answer stops the submit. cleardata drops mChoices and map1 so the
                    // next tap rebuilds them.
                    for (int i = 0; i < choiceModels.size(); i++) {
                        if (TextUtils.isEmpty(mChoices.get(i))) {
                            toast("练习未完成");
                            cleardata();
                            return;
                        }
                    }
                }

                // mJudges starts as "" for each question, so an untouched judge item blocks the
                // submit.
                if (isHaveJudge) {
                    for (int i = 0; i < mJudges.size(); i++) {
                        if (TextUtils.isEmpty(mJudges.get(i))) {
                            toast("练习未完成");
                            cleardata();
                            return;
                        }
                    }
                }
                // map2 holds only real whiteboard images, because addListToMap counts with
                // getFileSize, which leaves out the "add_pic" tile.
                if (isHaveBlank) {
                    if (map2.size() == 0) {
                        toast("练习未完成");
                        cleardata();
                        return;
                    }
                }
                if (isHaveSolve) {
                    if (map3.size() == 0) {
                        toast("练习未完成");
                        cleardata();
                        return;
                    }
                }
                // Reached only when every section that is present has an answer.
                commitData();
            }
        });

    }

    /**
     * Resets only mChoices and map1; map2, map3, mJudges and qiniuUrls keep their contents.
     */
    public void cleardata() {
        mChoices.clear();
        map1.clear();
    }

    /**
     * Copies the real images into map2 and map3 by position, then merges them into map1 sorted by
     * the leading number of each key. For two whiteboard images and one handwriting image the
     * order is "30", "31", "40".
     */
    private void addListToMap() {
        Map<String, String> tempMaps = new HashMap<>();

        // getFileSize gives the count without the trailing tile, so indices 0..n-1 cover exactly
        // the real images.
        for (int i = 0; i < getFileSize(blankUrls); i++) {
            map2.put("3" + i, blankUrls.get(i));
        }
        for (int i = 0; i < getFileSize(solveUrls); i++) {
            map3.put("4" + i, solveUrls.get(i));
        }

        tempMaps.putAll(map2);
        tempMaps.putAll(map3);

        // sortMapByKey returns null for an empty map, so map1 is replaced only when at least one
        // image exists.
        if (tempMaps.size() != 0) {
            map1 = sortMapByKey(tempMaps);
        }

    }


    /**
     * Requests the exercise for this student and exercise id. The callbacks set isNetSuccess and
     * the view state, and any exception thrown by execuse is ignored.
     */
    private void getNetData() {
        //获取数据
        getDataUrl = NetTask.Host + "/api/api_exercise/exercise_question?student_id=" + student_id + "&exercise_id=" + exercise_id;

        Utils.log("================3" + getDataUrl);
        NetBean bean = new NetBean(getDataUrl, 2, null);
        K12Net net = new K12Net(this, bean);
        try {
            net.execuse(new NetTask(this, 3) {

                @Override
                public void onSuccess(WS_RET pRet) {
                    isNetSuccess = true;
                    try {
                        // Parsing runs inside the success callback; the UI is built afterwards
                        // through the handler.
                        parseJsonData(pRet.getData());
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        // A JSONException from parsing counts as a failed load and shows the empty
                        // state.
                        isNetSuccess = false;
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    toast(pRet.getErrorMsg().toString());
                    isNetSuccess = false;
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    isNetSuccess = false;
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            });
        } catch (Exception e) {

        }


    }


    /**
     * Fills model from "exercise_info" and the type list from "question_types". Files from
     * "file_urls" are appended to fileModels, which this method does not clear. Choice questions
     * come from "xz" and judge questions from "pd". Missing fields fall back to the opt* defaults
     * of 0 or "".
     */
    private void parseJsonData(JSONObject jsonObject) throws JSONException {
        model = new PracticeListModel();
        JSONObject exerciseObj = jsonObject.optJSONObject("exercise_info");
        model.setCourse_id(exerciseObj.optInt("course_id"));
        model.setCourse_name(exerciseObj.optString("course_name"));
        model.setTitle(exerciseObj.optString("content"));
        model.setTeacher_name(exerciseObj.optString("teacher_name"));
        model.setCreate_time(exerciseObj.optString("create_time"));
        model.setStart_time(exerciseObj.optString("start_time"));
        model.setEnd_time(exerciseObj.optString("end_time"));

        model.setTeacher_status_num(exerciseObj.optInt("evaluate"));
        model.setTeacher_status(exerciseObj.optString("evaluate_title"));


        ArrayList<QuestionTypeModel> typeModels = new ArrayList<QuestionTypeModel>();
        // Each type's id is what setHeadUI matches against 1 to 4 to decide which sections to
        // show.
        JSONArray questionArray = exerciseObj.optJSONArray("question_types");
        for (int i = 0; i < questionArray.length(); i++) {
            QuestionTypeModel questionType = new QuestionTypeModel();
            JSONObject object = questionArray.optJSONObject(i);
            questionType.setId(object.optInt("id"));
            questionType.setName(object.optString("name"));
            questionType.setTitle(object.optString("question_type"));
            typeModels.add(questionType);

        }
        model.setQuestionTypeModels(typeModels);

        JSONArray publishPic = jsonObject.optJSONArray("file_urls");
        for (int i = 0; i < publishPic.length(); i++) {
            FileModel fileModel = new FileModel();
            JSONObject obj = publishPic.optJSONObject(i);
            fileModel.setType(obj.optInt("type"));
            fileModel.setUrl(obj.optString("url"));
            fileModels.add(fileModel);
        }


        choiceModels = new ArrayList<QuestionModel>();
        JSONArray choiceArray = jsonObject.optJSONArray("xz");
        for (int j = 0; j < choiceArray.length(); j++) {
            QuestionModel choiceModel = new QuestionModel();
            JSONObject obj = choiceArray.optJSONObject(j);
            choiceModel.setNumber(obj.optInt("number"));
            choiceModel.setNums(obj.optInt("nums"));
            choiceModel.setName(obj.optString("name"));
            choiceModel.setType_id(obj.optInt("type_id"));
            // The stored correct answer is later used only for its length, which picks single or
            // multiple choice at submit.
            choiceModel.setAnswer(obj.optString("answer"));
            choiceModels.add(choiceModel);
        }


        // Gives each choice question "nums" option symbols lettered from 'A' (code 65) onward;
        // nums 4 yields A, B, C, D, all initially unselected.
        for (int k = 0; k < choiceModels.size(); k++) {
            ArrayList<Symbol> lsits = new ArrayList<>();
            int numbers = choiceModels.get(k).getNums();
            for (int m = 0; m < numbers; m++) {
                Symbol bol = new Symbol();
                bol.setValue((char) (m + 65));
                lsits.add(bol);
            }
            choiceModels.get(k).setLists(lsits);
        }

        // A fresh list is built on each parse. Only the question fields are read here, with no
        // answer.
        judgeModels = new ArrayList<QuestionModel>();
        JSONArray judgeArray = jsonObject.optJSONArray("pd");
        for (int j = 0; j < judgeArray.length(); j++) {
            QuestionModel judgeModel = new QuestionModel();
            JSONObject obj = judgeArray.optJSONObject(j);
            judgeModel.setNumber(obj.optInt("number"));
            judgeModel.setNums(obj.optInt("nums"));
            judgeModel.setName(obj.optString("name"));
            judgeModel.setType_id(obj.optInt("type_id"));
            judgeModels.add(judgeModel);
        }

    }

    /**
     * Shows the header fields, wires the file grid, then walks the question types and reveals a
     * section for each id from 1 to 4, setting the flag the submit handler checks. Ids outside 1
     * to 4 are skipped, so their flags stay false.
     */
    private void setHeadUI() {

        tvContent.setText(model.getTitle());
        tvDate.setText(model.getCreate_time());
        tvTeacherName.setText(model.getTeacher_name());
        tvStarTime.setText(model.getStart_time());
        tvEndTime.setText(model.getEnd_time());

        imageGridAdapter = new PracticeFileAdapter(this, fileModels);
        publishPicGirdView.setAdapter(imageGridAdapter);
        publishPicGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapterOnItemClick(i);
            }
        });


        for (int i = 0; i < model.getQuestionTypeModels().size(); i++) {
            // Id 1 is the choice section, 2 true/false, 3 whiteboard images and 4 handwriting
            // images.
            if (model.getQuestionTypeModels().get(i).getId() == 1) {
                ll_select.setVisibility(View.VISIBLE);
                practiceChoiceLvAdapter = new PracticeChoiceLvAdapter(this, choiceModels);
                listView.setAdapter(practiceChoiceLvAdapter);
                isHaveChoice = true;
            } else if (model.getQuestionTypeModels().get(i).getId() == 2) {
                ll_judge.setVisibility(View.VISIBLE);
                initJudgeRecyclerView();

                isHaveJudge = true;

            } else if (model.getQuestionTypeModels().get(i).getId() == 3) {//白板
                ll_blank.setVisibility(View.VISIBLE);
                blankGridView.setVisibility(View.VISIBLE);
                // The "add_pic" tile is appended before the grid adapter is created, so the grid
                // starts with the add button.
                addBlankPic();
                initBlankImgGridView();

                isHaveBlank = true;

            } else if (model.getQuestionTypeModels().get(i).getId() == 4) {//手写板
                ll_solve.setVisibility(View.VISIBLE);
                solveGridView.setVisibility(View.VISIBLE);
                addSolvePic();
                initSolveImgGridView();

                isHaveSolve = true;
            }
        }


    }

    /**
     * Files with a non-zero type are handed to DownLoaderService; images (type 0) open in the
     * image pager. The pager index counts only images: for files [doc, img, img], tapping position
     * 2 gives index 1.
     */
    private void adapterOnItemClick(int position) {

        int type = fileModels.get(position).getType();

        if (type != 0) {
            Intent intent = new Intent(PracticeFeedbackActivity.this, DownLoaderService.class);
            // The download name is the last path segment, so ".../a/notes.pdf" gives "notes.pdf".
            String[] tempFile = fileModels.get(position).getUrl().split("/");
            intent.putExtra("DOWN_NAME", tempFile[tempFile.length - 1]);
            // 传入文件的url
            intent.putExtra("DOWN_URL", Utils.judgeFileUrl(fileModels.get(position).getUrl()));

            intent.putExtra("DOWN_PATH", Environment.getExternalStorageDirectory()
                    .getPath() + "/alvarel");

            intent.putExtra("DOWN_FILE_NAME", model.getCourse_name() + "学科练习");


            // The current time in milliseconds is passed as "only_key".
            intent.putExtra("only_key", System.currentTimeMillis());
            startService(intent);

        } else {
            ArrayList<String> urls = new ArrayList<>();
            int imageIndex = 0;
            for (int k = 0; k < fileModels.size(); k++) {
                if (fileModels.get(k).getType() == 0) {
                    // The tapped image's index is taken before it is added, so it equals its place
                    // among image entries only.
                    if (k == position) {
                        imageIndex = urls.size();
                    }
                    urls.add(Utils.judgeImageUrl(fileModels.get(k).getUrl()));
                }
            }
            imageBrower(imageIndex, urls);
        }

    }


    /**
     * Shows the judge questions as a horizontal list backed by mJudges, with one "" per judge
     * question. The adapter also receives the choice-question count, the same offset
     * judgeParseDataToString adds to judge keys.
     */
    private void initJudgeRecyclerView() {

        RecyclerView.LayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        judgeRecyclerView.setLayoutManager(manager);
        judgeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        for (int i = 0; i < judgeModels.size(); i++) {
            mJudges.add("");
        }
        judgeRecyclerAdapter = new JudgeRecyclerAdapter(PracticeFeedbackActivity.this, mJudges, choiceModels.size());
        judgeRecyclerAdapter.setmOnItemClickListener(new JudgeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Each tap toggles the answer: "" or "0" becomes "1", and "1" becomes "0".
                if (mJudges.get(position).equals("0")) {
                    mJudges.set(position, "1");
                } else if (mJudges.get(position).equals("1")) {
                    mJudges.set(position, "0");
                } else {
                    mJudges.set(position, "1");
                }
                judgeRecyclerAdapter.notifyDataSetChanged();
            }
        });

        judgeRecyclerView.setAdapter(judgeRecyclerAdapter);
    }


    /**
     * Builds the whiteboard grid over blankUrls with mode 1 and edit mode switched on, so tiles
     * can be dragged. The add tile opens PhotoPickerActivity, and its result comes back under
     * BLANK_PHOTO.
     */
    private void initBlankImgGridView() {
        blankGridView.setVisibility(View.VISIBLE);
        blankDynamicGridAdapter = new PracticeUploadDynamicGridAdapter(this, blankUrls, 3, true, PracticeFeedbackActivity.this, 1);
        blankDynamicGridAdapter.setOnAddListener(new PracticeUploadDynamicGridAdapter.OnAddCLickListener() {
            @Override
            public void onAddClick(View v) {
                Intent intent = new Intent(PracticeFeedbackActivity.this, PhotoPickerActivity.class);
                // The picker limit is 9 minus the real images; with [a, b, add_pic] the size is 3,
                // so 9 - 2 = 7.
                intent.putExtra("MAX_COUNT", 9 - (blankUrls.size() - 1));
                PracticeFeedbackActivity.this.startActivityForResult(intent, BLANK_PHOTO);
            }
        });

        blankDynamicGridAdapter.setOnDeleteListener(new PracticeUploadDynamicGridAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(View v, int pos) {

            }
        });

        blankGridView.setAdapter(blankDynamicGridAdapter);
        // Pushes the current list, including the add tile, into the adapter after it is attached.
        blankDynamicGridAdapter.set(blankUrls);

        blankGridView.startEditMode();

        blankGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {

            }
        });
    }

    /**
     * Mirrors initBlankImgGridView for handwriting images: solveUrls, mode 2, results under
     * SOLVE_PHOTO, and the same limit of 9 minus the real images.
     */
    private void initSolveImgGridView() {
        solveGridView.setVisibility(View.VISIBLE);
        solveDynamicGridAdapter = new PracticeUploadDynamicGridAdapter(this, solveUrls, 3, true, PracticeFeedbackActivity.this, 2);
        solveDynamicGridAdapter.setOnAddListener(new PracticeUploadDynamicGridAdapter.OnAddCLickListener() {
            @Override
            public void onAddClick(View v) {
                Intent intent = new Intent(PracticeFeedbackActivity.this, PhotoPickerActivity.class);
                intent.putExtra("MAX_COUNT", 9 - (solveUrls.size() - 1));
                PracticeFeedbackActivity.this.startActivityForResult(intent, SOLVE_PHOTO);
            }
        });

        solveDynamicGridAdapter.setOnDeleteListener(new PracticeUploadDynamicGridAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(View v, int pos) {
            }
        });

        solveGridView.setAdapter(solveDynamicGridAdapter);
        solveDynamicGridAdapter.set(solveUrls);

        solveGridView.startEditMode();
        solveGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {

            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {

            }
        });

    }


    /**
     * The theme is applied before the sheet is built. The builder is created once and reused, so
     * its buttons and listener are set only on the first call.
     */
    private void showActionSheet() {
        setTheme(R.style.ActionSheetStyleIOS7);
        if (builder == null) {
            builder = ActionSheet.createBuilder(this, getSupportFragmentManager());
            builder.setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从相册中选择").setCancelableOnTouchOutside(true).setListener(this).show();
        } else {
            builder.show();
        }
    }

    /**
     * The index expression always equals the current size (0 when empty), so "add_pic" is appended
     * at the end.
     */
    private void addBlankPic() {
        blankUrls.add(((blankUrls != null && blankUrls.size() != 0) ? blankUrls.size() : 0), "add_pic");
    }


    private void addSolvePic() {
        solveUrls.add(((solveUrls != null && solveUrls.size() != 0) ? solveUrls.size() : 0), "add_pic");
    }


    @Override
    public void onClick(View view) {

    }


    /**
     * Leaves out one "add_pic" entry when present, so [x, add_pic] counts 1 and [] counts 0.
     */
    public int getFileSize(ArrayList<String> files) {
        if (files.contains("add_pic")) {
            return files.size() - 1;
        } else {
            return files.size();
        }
    }


    /**
     * Shows a cancelable progress dialog. With no images it posts straight away. Otherwise it
     * fetches a token and walks map1 in key order, numbering entries from 1: entries that already
     * start with "http" are recorded at once, and local files are compressed and uploaded, with
     * each completion recording its returned key. The post fires when qiniuUrls reaches the size
     * of map1.
     */
    private void commitData() {
        dialog = ProgressDialog.show(this, "", "提交中...", true, true);
        if (map1.size() != 0) {
            getToken(new CallBack() {
                @Override
                public void callBack() {
                    //遍历Map
                    int i = 0;
                    for (Iterator it = map1.entrySet().iterator(); it.hasNext(); ) {
                        final Map.Entry e = (Map.Entry) it.next();
                        i++;
                        try {
                            // Remote images are not re-uploaded; the image domain prefix is cut
                            // off so only the key path is recorded, under "as" plus the running
                            // count.
                            if (e.getValue().toString().startsWith("http")) {
                                qiniuUrls.put("as" + i, e.getValue().toString().substring(K12Application.getInstance().getUser_2().getQINIU_DOMAIN_IMAGE().length()));
                            } else {
                                Bitmap bitmap = Bimp.revitionImageSize(del8Bits(e.getValue().toString()));

                                Utils.log("............" + e.getValue().toString());
                                // The image is re-encoded as JPEG and pushed under roughly 200 KB
                                // before upload.
                                byte[] bis = compressBitmap(bitmap, 200);
                                Utils.log("............" + bis.length);

                                UploadManager uploadManager = new UploadManager();
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("x:which_pic", String.valueOf(i));
                                UploadOptions options = new UploadOptions(params, null, false, null, null);
                                // The key is the school code, "/", the formatted date, then hour,
                                // minute and second joined without padding, then "-" and a random
                                // number. For 9:05:07 the time part is "957".
                                key = String.valueOf(school.getSchoolCode() + "/" + sdf.format(new Date()) + cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) + cal.get(Calendar.SECOND) + "-" + getRandomNum());
                                if (!TextUtils.isEmpty(tokenStr)) {
                                    // The upload is asynchronous, so completions can arrive in any
                                    // order and after the loop has moved on; each one is matched
                                    // back through its map1 key.
                                    uploadManager.put(bis, key, tokenStr, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                            try {

                                                String picKey = jsonObject.optString("key");
                                                jsonObject.optString("x:which_pic");
                                                qiniuUrls.put(e.getKey().toString(), picKey);
                                                // Every map1 entry adds one qiniuUrls entry, so
                                                // equal sizes mean every image is recorded and the
                                                // form can be posted.
                                                if (qiniuUrls.size() == map1.size()) {
                                                    Utils.log("TaskFeedbackFragment1222", "i = " + map2Jsonarray(qiniuUrls));
                                                    doPostData();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                dialog.dismiss();
                                                Toast.makeText(PracticeFeedbackActivity.this, "上传失败，请重新上传！", Toast.LENGTH_LONG).show();
                                                // After an upload failure map1 is cleared, so the
                                                // next submit rebuilds it through addListToMap.
                                                map1.clear();
                                            }

                                        }
                                    }, options);
                                } else {
                                    // An empty token ends the whole callback, so no later entry is
                                    // processed.
                                    dialog.dismiss();
                                    toast("token获取失败,请页面重新进入");
                                    return;
                                }
                            }
                        } catch (IOException ee) {
                            // A decode or compress IOException on one entry shows an error but
                            // lets the loop go on with the next entry.
                            dialog.dismiss();
                            toast("提交异常");
                            ee.printStackTrace();
                        }
                    }
                }
            });
        } else {
            doPostData();
            return;
        }

    }

    /**
     * Hook that getToken runs once the token is stored in tokenStr.
     */
    interface CallBack {
        void callBack();
    }

    /**
     * Posts the form with the student and exercise ids, the minutes spent with "分钟" appended, the
     * choice and judge answers as JSON-like strings, and the uploaded image keys. On success it
     * finishes and posts EventCenter code 23 on the default EventBus.
     */
    private void doPostData() {
        commitUrl = NetTask.Host + "/api/api_exercise/upload_exercise";
        String selectStr = parseDataToString();
        String judgeStr = judgeParseDataToString();

        ArrayList<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("student_id", String.valueOf(student_id)));
        list.add(new BasicNameValuePair("exercise_id", String.valueOf(exercise_id)));
        list.add(new BasicNameValuePair("spend_time", spendTime + "分钟"));

        // select_questions carries answers keyed from "1"; judge_question continues the numbering
        // after the choice questions.
        list.add(new BasicNameValuePair("select_questions", selectStr));
        list.add(new BasicNameValuePair("judge_question", judgeStr));
        list.add(new BasicNameValuePair("uploadFileUrl", map2Jsonarray(qiniuUrls)));
        NetBean bean = new NetBean();
        bean.setUrl(commitUrl);
        bean.setType(1);
        bean.setPostData(list);
        K12Net net = new K12Net(this, bean);
        try {
            net.execuse(new NetTask(this, 3) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    toast("提交成功");
                    finish();
                    EventBus.getDefault().post(new EventCenter<>(23));
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onErrory(WS_RET pRet) {
                    // A state of 500 shows an extra network hint before the generic failure toast.
                    if (pRet.getState() == 500) {
                        toast("网络不稳定，请重新提交");
                    }
                    toast("提交失败");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onNoNet(WS_RET pRet) {

                }
            });
        } catch (Exception e) {

        }

    }


    //获取七牛token
    private void getToken(final CallBack callBack) {
        // 获取图片上传的token 参数 type = image
        tokenUrl = NetTask.Host + "/api/api_qiniu/upToken?type=image";
        // Requests an image upload token. The callback runs only after tokenStr is set from
        // "uptoken"; each failure path dismisses the dialog and shows a toast without calling it.
        NetBean bean = new NetBean(tokenUrl, 2, null);
        try {
            K12Net net = new K12Net(this, bean);
            net.execuse(new NetTask(this) {
                @Override
                public void onSuccess(WS_RET pRet) {
                    JSONObject obj = pRet.getData();
                    try {
                        tokenStr = obj.getString("uptoken");
                        callBack.callBack();
                    } catch (JSONException e) {
                        Log.i("error", e.getMessage());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        toast("token获取失败,请页面重新进入");
                    }

                }

                @Override
                public void onErrory(WS_RET pRet) {
                    Log.i("error", pRet.getErrorMsg());
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    toast("token获取失败,请页面重新进入");
                }

                @Override
                public void onNoNet(WS_RET pRet) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    toast(pRet.getErrorMsg());
                }
            });
        } catch (Exception e) {
            Log.i("error", e.getMessage());
        }

    }

    //单选结果转换为String
    private String parseDataToString() {
        // Builds {"1":"A","2":"B,C"} from mChoices, with keys counting from 1 in question order;
        // an empty list gives "{}". Values are inserted as they are.
        StringBuffer selectTemp = new StringBuffer("{");
        for (int i = 0; i < mChoices.size(); i++) {
            selectTemp.append("\"").append(i + 1).append("\"").append(':').append("\"").append(mChoices.get(i)).append("\"");
            if (!(i == mChoices.size() - 1)) {
                selectTemp.append(",");
            }
        }
        selectTemp.append("}");
        return selectTemp.toString();
    }

    //判断结果转为String
    private String judgeParseDataToString() {

        // Judge keys start after the choice count: with 2 choice and 3 judge questions they are
        // "3", "4", "5". An empty list gives "{}".
        StringBuffer judgeTemp = new StringBuffer("{");
        for (int i = 0; i < mJudges.size(); i++) {
            judgeTemp.append("\"").append(mChoices.size() + i + 1).append("\"").append(':').append("\"").append(mJudges.get(i)).append("\"");
            if (!(i == mJudges.size() - 1)) {
                judgeTemp.append(",");
            }
        }
        judgeTemp.append("}");

        return judgeTemp.toString();
    }


    //上传返回的图片和文档Url转成字符串
    private String map2Jsonarray(HashMap<String, String> map) {
        // The input is first ordered by sortMapByKey, keyed on each key's leading number; the
        // empty case skips sorting, because that method returns null.
        Map<String, String> qiniuMap = new HashMap<>();
        if (map.size() != 0) {
            qiniuMap = sortMapByKey(map);
        }
        StringBuilder datas = new StringBuilder();
        datas.append("{");
        // Each entry is written as "key":"value", followed by a comma.
        for (Iterator it = qiniuMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            datas.append("\"").append(e.getKey().toString()).append("\"").append(':');
            datas.append("\"");
            datas.append(e.getValue().toString());
            datas.append("\"");
            datas.append(",");
        }
        // Drops the trailing comma when at least one entry was written, so {"30":"k",} becomes
        // {"30":"k"}.
        if (map.size() != 0)
            datas.deleteCharAt(datas.length() - 1);
        datas.append("}");
        return datas.toString();
    }

    /**
     * Opens the pager at the given index over network image urls.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(PracticeFeedbackActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("image_way", "internet");
        startActivity(intent);
    }

    /**
     * Encodes at quality 100. The first check compares the raw pixel byte count with size, while
     * the loop compares encoded kilobytes with it. For example, a 300 KB encode at quality 100 is
     * redone at 96, then 92, and so on until it is at most size KB.
     */
    public static byte[] compressBitmap(android.graphics.Bitmap bitmap, float size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, baos);
        if (bitmap.getByteCount() < size) {
            return baos.toByteArray();
        } else {
            int quality = 100;
            while (baos.toByteArray().length / 1024f > size) {
                quality -= 4;
                baos.reset();
                // When quality reaches 0 the buffer has already been reset, so the loop breaks
                // with an empty stream.
                if (quality <= 0) break;
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, baos);
            }
            return baos.toByteArray();
        }
    }

    //去掉路径开头的 file:/// 前缀
    private String del8Bits(String s) {
        return s.substring(PREFIX_COUNT, s.length());
    }

    //获取随机数
    private String getRandomNum() {
        // Math.random() * 9000 + 1000 lies in [1000, 10000). Formatting with no decimals rounds
        // half up, so the result is usually four digits but can be "10000".
        return String.format("%.0f", Math.random() * 9000 + 1000);
    }


    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        actionSheet.dismiss();
    }

    /**
     * Index 0 starts a camera capture and index 1 opens AlbumActivity with a limit of 9 minus the
     * real images. isSelectPhotoType 1 targets the whiteboard list; any other value, including 0,
     * targets the handwriting list.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (isSelectPhotoType == 1) {
            switch (index) {
                case 0:
                    Intent getImageByCamera = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    // Code 3 is the whiteboard camera capture, handled as its own case in
                    // onActivityResult.
                    startActivityForResult(getImageByCamera, 3);
                    break;
                case 1:
                    Intent intent2 = new Intent(PracticeFeedbackActivity.this, AlbumActivity.class);
                    intent2.putExtra("fromActivity", this.getClass().getName());
                    intent2.putExtra("limit", 9 - (blankUrls.size() - 1));
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent2, BLANK_PHOTO);
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    Intent getImageByCamera = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    // Code 4 is the handwriting camera capture.
                    startActivityForResult(getImageByCamera, 4);
                    break;
                case 1:
                    Intent intent2 = new Intent(PracticeFeedbackActivity.this, AlbumActivity.class);
                    intent2.putExtra("fromActivity", this.getClass().getName());
                    intent2.putExtra("limit", 9 - (solveUrls.size() - 1));
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent2, SOLVE_PHOTO);
                    break;
            }
        }
    }

    //拍照或从相册中选择返回数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a picker result the trailing add tile is removed, the new paths are appended, a
        // no-reorder position is set, the tile is re-added and the adapter is refreshed. A non-OK
        // result only makes sure the tile is there.
        switch (requestCode) {
            case BLANK_PHOTO:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK, data must carry the "SELECTED_PHOTOS" list.
                    int checkPicNum = data.getStringArrayListExtra("SELECTED_PHOTOS").size();
                    ArrayList<String> picFiles = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    imgBlankCount = picFiles.size();
                    // The add tile is kept last by each path that adds it, so removing the last
                    // element drops it before the new paths go in.
                    blankUrls.remove(blankUrls.size() - 1);

                    for (int i = 0; i < checkPicNum; i++) {
                        blankUrls.add(picFiles.get(i));
                    }

                    if (blankUrls.size() <= 9) {
                        // After the append, size() is the index the add tile is about to take.
                        // For example, 2 images give index 2, which is marked as not reorderable.
                        blankDynamicGridAdapter.setNoReorderPos(blankUrls.size());
                    }
                    // Re-adding the tile keeps it last, which getFileSize and the picker limits
                    // depend on.
                    blankUrls.add("add_pic");
                    blankDynamicGridAdapter.set(blankUrls);


                } else {
                    // A cancelled pick leaves the list unchanged except that a missing tile is
                    // restored.
                    if (!blankUrls.contains("add_pic")) {
                        blankUrls.add("add_pic");
                    }
                    blankDynamicGridAdapter.set(blankUrls);
                }
                break;

            case SOLVE_PHOTO:
                if (resultCode == RESULT_OK) {

                    int checkPicNum = data.getStringArrayListExtra("SELECTED_PHOTOS").size();
                    ArrayList<String> picFiles = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    imgSolveCount = picFiles.size();

                    solveUrls.remove(solveUrls.size() - 1);

                    for (int i = 0; i < checkPicNum; i++) {
                        solveUrls.add(picFiles.get(i));
                    }

                    // Same as the whiteboard branch: after appending, size() is the index the add
                    // tile takes next.
                    if (solveUrls.size() <= 9) {
                        solveDynamicGridAdapter.setNoReorderPos(solveUrls.size());
                    }
                    solveUrls.add("add_pic");
                    solveDynamicGridAdapter.set(solveUrls);


                } else {
                    if (!solveUrls.contains("add_pic")) {
                        solveUrls.add("add_pic");
                    }
                    solveDynamicGridAdapter.set(solveUrls);

                }
                break;

            case 3://如果是直接从相机获取
                try {
                    DateFormat df = new DateFormat();
                    String name = df.format("IMG_yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    final File file = Utils.savePhotoToSDCard(name, data);
                    // Records the size before the tile is removed, so it includes the tile.
                    imgBlankCount = blankUrls.size();
                    blankUrls.remove(blankUrls.size() - 1);

                    blankUrls.add("file:///" + file.getCanonicalPath() + "/" + name);

                    // Here the position is size()-1, the index of the photo just added; with two
                    // photos that is 1.
                    if (blankUrls.size() <= AlbumActivity.LIMIT) {
                        blankDynamicGridAdapter.setNoReorderPos(blankUrls.size() - 1);
                    }

                    blankUrls.add("add_pic");

                    blankDynamicGridAdapter.set(blankUrls);
                } catch (Exception e) {

                }


                break;

            case 4://如果是直接从相机获取
                try {
                    DateFormat df = new DateFormat();
                    String name = df.format("IMG_yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    final File file = Utils.savePhotoToSDCard(name, data);

                    // As in case 3, the recorded count includes the add tile.
                    imgSolveCount = solveUrls.size();

                    solveUrls.remove(solveUrls.size() - 1);
                    solveUrls.add("file:///" + file.getCanonicalPath() + "/" + name);
                    if (solveUrls.size() <= AlbumActivity.LIMIT) {
                        solveDynamicGridAdapter.setNoReorderPos(solveUrls.size() - 1);
                    }

                    solveUrls.add("add_pic");
                    solveDynamicGridAdapter.set(solveUrls);
                } catch (Exception e) {

                }
                break;
        }


    }


    /**
     * Dismisses a progress dialog that is still showing so it does not outlast the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        // An open action sheet is closed first; otherwise the activity finishes with result code
        // 1.
        if (builder != null && builder.isShown()) {
            builder.DismissIt();
        } else {
            setResult(1);
            finish();
        }
    }


    //根据key升序排序map
    public Map<String, String> sortMapByKey(Map<String, String> oriMap) {
        // Null or empty input returns null, which callers guard against.
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        // The TreeMap orders keys by their leading integer: "31" comes before "40" because 31 - 40
        // < 0. Keys with equal leading numbers, including ones with no leading digits (both 0),
        // compare as equal, and TreeMap then keeps a single entry for them.
        Map<String, String> sortedMap = new TreeMap<String, String>(new Comparator<String>() {

            @Override
            public int compare(String key1, String key2) {
                int intKey1 = 0, intKey2 = 0;
                try {
                    intKey1 = getInt(key1);
                    intKey2 = getInt(key2);
                } catch (Exception e) {
                    intKey1 = 0;
                }
                // The subtraction works for the small leading numbers used in keys such as "30" or
                // "41".
                return intKey1 - intKey2;
            }
        });
        sortedMap.putAll(oriMap);
        return sortedMap;
    }

    //获取字符串开头的数字
    private int getInt(String str) {
        // Returns the number formed by the leading digits: "31" gives 31 and "as2" gives 0. Digits
        // beyond int range throw NumberFormatException, which is caught, so the result stays 0.
        int i = 0;
        try {
            Pattern p = Pattern.compile("^\\d+");
            Matcher m = p.matcher(str);
            if (m.find()) {
                i = Integer.valueOf(m.group());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }


    /**
     * Sets the whole window's alpha, for example 0.7 for a dim look behind a popup, and adds
     * FLAG_DIM_BEHIND, which this method never removes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


}
