/*
 * Shows one exercise to the logged-in student and, when opened for committing, collects and
 * submits the answers. onCreate reads the exercise id from the intent and calls getNetData, which
 * fetches the exercise, copies each question group into its type entry and builds the choice
 * items; setUI then fills the header and the question list. Pressing commit measures the time
 * spent, checks every question type in commitData2Net, sends any picked fill-in or written-answer
 * photos to Qiniu, and then posts the answers with doPostData. The pics and result arrays hold the
 * upload state between pushPic2QiNiu, its upload callbacks and getFilesUrl.
 */
package cn.alvarel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.ExCommitAdapter;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.Bimp;
import cn.alvarel.android.model.ExChoiceModel;
import cn.alvarel.android.model.ExCommitModel;
import cn.alvarel.android.model.School;
import cn.alvarel.android.service.DownLoaderService;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.ScrollLessGridView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Screen for viewing or committing one exercise; it also handles its own top-bar clicks.
 */
public class ExerciseCommitActivity extends BaseRoboActivity implements
		View.OnClickListener {

	@InjectView(R.id.topbar_left)
	ImageView mBack;
	@InjectView(R.id.topbar_right)
	TextView mCommit;
	@InjectView(R.id.topbar_title)
	TextView mTitle;
	@InjectView(R.id.ex_commit_root)
	MultiStateView mRootView;
	@InjectView(R.id.ex_commit_listview)
	ListView mListView;
	/**
	 * Read once when the activity is built; only its school code is used, to prefix Qiniu upload
	 * keys.
	 */
	private School school = K12Application.getInstance().getSchool();
	private int mExID;
	private int student_id;
	private String mCourseName;
	private String getDataUrl;
	private String commitUrl;
	/**
	 * True only when the launching intent passes is_commit; it decides whether the commit button
	 * is shown and the timer started.
	 */
	private boolean mIsCommit;

	private Date date;
	/**
	 * Set in onCreate only in commit mode, so the spent time in onClick is measured from screen
	 * creation.
	 */
	private long startTime;
	private long endTime;
	/**
	 * Whole minutes as a string, at least "1"; sent as spend_time.
	 */
	private String spendTime;

	private LinearLayout mHead;
	private TextView mHeadCreateUser;
	private TextView mHeadTime;
	private TextView mHeadStartTime;
	private TextView mHeadEndTime;
	private ScrollLessGridView mHeadPic;
	private TextView mHeadContent;

	private ExCommitModel mModel;

	private MyHeadGridAdapter mHeadAdapter;
	private ExCommitAdapter mAdapter;

	/**
	 * Pictures to submit, keyed 31, 32, ... for fill-in answers and 41, 42, ... for written
	 * answers; values are local paths or full server URLs.
	 */
	private SparseArray<String> pics;
	/**
	 * Relative server paths per picture key, filled as uploads finish; when its size equals that
	 * of pics, every picture is ready and the post is sent.
	 */
	private SparseArray<String> result;
	private static final int PREFIX_COUNT = 8;

	/**
	 * Date part of the Qiniu object key; the slashes become path segments in the key.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Created once with the activity, so hour, minute and second in upload keys come from that
	 * moment.
	 */
	private Calendar cal = Calendar.getInstance();

	private String tokenUrl;
	/**
	 * Upload token set by getToken and checked before each Qiniu upload.
	 */
	private String tokenStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_commit);
		// getExtras() must not be null here; the caller has to pass exercise_id and course_name.
		mExID = getIntent().getExtras().getInt("exercise_id");
		mCourseName = getIntent().getExtras().getString("course_name");
		mIsCommit = getIntent().getExtras().getBoolean("is_commit", false);
		student_id = K12Application.getInstance().getUser_2().getId();

		mTitle.setText(mCourseName + "练习");
		mBack.setVisibility(View.VISIBLE);
		mBack.setClickable(true);
		mBack.setOnClickListener(this);

		// The commit button and the start time exist only in commit mode; in view mode the screen
		// is read-only.
		if (mIsCommit) {
			mCommit.setVisibility(View.VISIBLE);
			date = new Date();
			startTime = date.getTime();
			mCommit.setClickable(true);
			mCommit.setOnClickListener(this);
		}
		getNetData();

	}

	private void getNetData() {
		// Loading state until one of the NetTask callbacks sets content, empty or error.
		mRootView.setViewState(MultiStateView.ViewState.LOADING);
		getDataUrl = NetTask.Host
				+ "/api/api_exercise/exercise_question?student_id="
				+ student_id + "&exercise_id=" + mExID;
		// Type 2 is the request type used for the GET-style data and token calls in this class;
		// the POST in doPostData uses 1.
		NetBean bean = new NetBean(getDataUrl, 2, null);
		K12Net net = new K12Net(this, bean);
		try {
			net.execuse(new NetTask(ExerciseCommitActivity.this, 2) {

				@Override
				public void onSuccess(WS_RET pRet) {
					// An empty data string leaves mModel unset and shows the empty view, so setUI
					// is never reached on that path.
					String data = pRet.getData().toString();
					if (TextUtils.isEmpty(data)) {
						mRootView.setViewState(MultiStateView.ViewState.EMPTY);
						return;
					} else {
						// Only fields marked with @Expose are read from the JSON.
						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						mModel = gson.fromJson(data, ExCommitModel.class);
						int size = mModel.getExercise_info().getQuestion_types()
								.size();
						// 选择题的太特殊当题型返回是选择题的时候需要对Model进行一次处理
						// 选择题目前需要一个List转n个List
						int ChoicePosition = -1;
						// The server sends the questions in flat lists (xz, pd, tk, jd) beside the
						// type headers; each header with id 1 to 4 gets a copy of the matching
						// flat list. Unknown ids are left alone. If two headers share an id, both
						// get the list, and the last choice header wins ChoicePosition.
						for (int i = 0; i < size; i++) {
							int tempID = mModel.getExercise_info()
									.getQuestion_types().get(i).getId();

							switch (tempID) {
							case 1:
								ChoicePosition = i;
								mModel.getExercise_info().getQuestion_types()
										.get(i).getXzEntity().clear();
								mModel.getExercise_info().getQuestion_types()
										.get(i).getXzEntity()
										.addAll(mModel.getXz());
								break;
							case 2:
								mModel.getExercise_info().getQuestion_types()
										.get(i).getPdEntity().clear();
								mModel.getExercise_info().getQuestion_types()
										.get(i).getPdEntity()
										.addAll(mModel.getPd());
								break;
							case 3:
								mModel.getExercise_info().getQuestion_types()
										.get(i).getTkEntity().clear();
								mModel.getExercise_info().getQuestion_types()
										.get(i).getTkEntity()
										.addAll(mModel.getTk());
								break;
							case 4:
								mModel.getExercise_info().getQuestion_types()
										.get(i).getJdEntity().clear();
								mModel.getExercise_info().getQuestion_types()
										.get(i).getJdEntity()
										.addAll(mModel.getJd());
								break;

							default:
								break;
							}

						}
						// Each choice question only carries its option count (nums); here that
						// count becomes letter items. For nums 4 the items are A, B, C, D, since
						// 65 is the code of 'A'; each starts unchecked and carries the question
						// number.
						if (ChoicePosition >= 0) {
							int xzSize = mModel.getExercise_info()
									.getQuestion_types().get(ChoicePosition)
									.getXzEntity().size();
							for (int m = 0; m < xzSize; m++) {

								int num = mModel.getExercise_info()
										.getQuestion_types().get(ChoicePosition)
										.getXzEntity().get(m).getNums();

								int Number = mModel.getExercise_info()
										.getQuestion_types().get(ChoicePosition)
										.getXzEntity().get(m).getNumber();
								// 接下来需要创建item
								ArrayList<ExChoiceModel> models = new ArrayList<>();
								for (int n = 0; n < num; n++) {
									models.add(new ExChoiceModel(
											(char) (n + 65), Number, false));
								}
								// Clearing first keeps the items from doubling if the model
								// already held choices.
								mModel.getExercise_info().getQuestion_types()
										.get(ChoicePosition).getXzEntity()
										.get(m).getmChoices().clear();
								mModel.getExercise_info().getQuestion_types()
										.get(ChoicePosition).getXzEntity()
										.get(m).getmChoices().addAll(models);
							}
						}
					}
					// Reached only with parsed data, because the empty branch returns above.
					setUI();
					mRootView.setViewState(MultiStateView.ViewState.CONTENT);
				}

				@Override
				public void onErrory(WS_RET pRet) {
					// A server error shows its message and the empty view; missing network shows
					// the error view instead.
					toast(pRet.getErrorMsg().toString());
					mRootView.setViewState(MultiStateView.ViewState.EMPTY);
				}

				@Override
				public void onNoNet(WS_RET pRet) {
					mRootView.setViewState(MultiStateView.ViewState.ERROR);
				}

				@Override
				public void onNoData(WS_RET pRet) {
					toast(pRet.getErrorMsg());
					mRootView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			});
		} catch (Exception e) {
			// A failure while starting the request shows the error view instead of crashing.
			mRootView.setViewState(MultiStateView.ViewState.ERROR);
		}

	}

	private void setUI() {
		setHeadData();
		mAdapter = new ExCommitAdapter(mModel.getExercise_info()
				.getQuestion_types(), this);
		// The header is added before the adapter is set, as older platform versions require for
		// ListView headers.
		mListView.addHeaderView(mHead);
		mListView.setAdapter(mAdapter);
	}

	private void setHeadData() {
		// The header view is built fresh for each call and filled from exercise_info; the create,
		// start and end times are shown as their string form.
		mHead = (LinearLayout) View.inflate(this,
				R.layout.header_ex_commit, null);
		mHeadCreateUser = (TextView) mHead.findViewById(R.id.header_ex_user);
		mHeadTime = (TextView) mHead.findViewById(R.id.header_ex_time);
		mHeadStartTime = (TextView) mHead.findViewById(R.id.header_ex_starttime);
		mHeadEndTime = (TextView) mHead.findViewById(R.id.header_ex_endtime);
		mHeadPic = (ScrollLessGridView) mHead
				.findViewById(R.id.header_ex_headpic);
		mHeadContent = (TextView) mHead.findViewById(R.id.header_ex_content);

		mHeadCreateUser.setText(mModel.getExercise_info().getTeacher_name());
		mHeadTime.setText(mModel.getExercise_info().getCreate_time() + "");
		mHeadStartTime.setText(mModel.getExercise_info().getStart_time() + "");
		mHeadEndTime.setText(mModel.getExercise_info().getEnd_time() + "");
		mHeadContent.setText(mModel.getExercise_info().getContent());

		// The grid shows every attached file; clicks are handed to adapterOnItemClick with the
		// grid position.
		mHeadAdapter = new MyHeadGridAdapter(mModel.getFile_urls());
		mHeadPic.setAdapter(mHeadAdapter);
		mHeadPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				adapterOnItemClick(i);
			}
		});
	}

	private void adapterOnItemClick(int position) {
		// 判断是不是文件
		// 文件:type 非0
		// 图片:type 0
		int type = mModel.getFile_urls().get(position).getType();
		if (type != 0) {
			// 是文件则点击的逻辑是下载
			Intent intent = new Intent(this, DownLoaderService.class);
			// The download name is the last segment of the URL, so "a/b/c.pdf" gives "c.pdf".
			String[] tempFile = mModel.getFile_urls().get(position).getUrl()
					.split("/");
			intent.putExtra("DOWN_NAME", tempFile[tempFile.length - 1]);
			intent.putExtra(
					"DOWN_URL",
					Utils.judgeFileUrl(mModel.getFile_urls().get(position)
							.getUrl()));
			intent.putExtra("DOWN_PATH",
					Environment.getExternalStorageDirectory().getPath()
							+ "/alvarel");
			intent.putExtra("DOWN_FILE_NAME",
					mModel.getExercise_info().getCourse_name() + "学科练习");
			// The current time in milliseconds is passed as only_key, so two downloads started at
			// different moments get different keys.
			intent.putExtra("only_key", System.currentTimeMillis());

			startService(intent);

		} else {
			// 图片则点击的逻辑是查看大图
			ArrayList<String> urls = new ArrayList<>();
			// The viewer gets only the image entries, so the clicked position is turned into an
			// index among images. For files [file, image, image] and a click on position 2, urls
			// gets two entries and imageIndex is 1.
			int imageIndex = 0;
			for (int k = 0; k < mModel.getFile_urls().size(); k++) {
				if (mModel.getFile_urls().get(k).getType() == 0) {
					if (k == position) {
						imageIndex = urls.size();
					}
					urls.add(Utils.judgeImageUrl(mModel.getFile_urls().get(k)
							.getUrl()));
				}
			}
			imageBrower(imageIndex, urls);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			date = new Date();
			endTime = date.getTime();
			// Elapsed milliseconds are cut down to whole minutes, and zero is raised to one: 90
			// seconds gives 1, and 30 seconds gives 0, which becomes 1.
			long time = (endTime - startTime) / 1000 / 60;
			if (time <= 0) {
				time = 1;
			}
			spendTime = String.valueOf(time);
			commitData2Net();
			break;

		default:
			break;
		}
	}

	/**
	 * 在提交之前检测各题型答案是否完整，通过后再提交
	 */

	private void commitData2Net() {

		// 1 遍历检查每种题型的答案
		// 2 拼接成可以给服务器的格式
		// 3 post

		// 1选择题 XZ
		// 2判断题 PD
		// 3填空题 TK
		// 4解答题 JD
		int typeSize = mModel.getExercise_info().getQuestion_types().size();
		// Checks run in question-type order, and the first failing type shows its toast and stops
		// the commit, so nothing is uploaded or posted.
		for (int i = 0; i < typeSize; i++) {
			int typeID = mModel.getExercise_info().getQuestion_types().get(i)
					.getId();
			switch (typeID) {
			case 1:
				// 如果判断不通过就直接弹出Toast不再继续下去
				if (!isPassXZ(i)) {
					toast("选择题未完成");
					return;
				}
				break;
			case 2:
				// 判断是否合法
				if (!isPassPD(i)) {
					toast("判断题未完成");
					return;
				}
				break;
			case 3:
				// 判断是否合法
				if (!isPassTK(i)) {
					toast("请上传填空题答案");
					return;
				}
				break;
			case 4:
				// 判断是否合法
				if (!isPassJD(i)) {
					toast("请上传解答题答案");
					return;
				}
				break;

			default:
				break;
			}
		}
		// 判断是否是调用七牛的上传接口
		if (isNeedQiNiu()) {
			pushPic2QiNiu();
		} else {
			doPostData(false);
		}
	}

	/**
	 * 判断是否需要调用七牛上传图片，如果only有一个+添加的图标则不上传图片
	 * 
	 * @return
	 */
	private boolean isNeedQiNiu() {
		// Each picture list ends with the "add_pic" entry kept by onActivityResult, so a size
		// above one means at least one real picture.
		return mAdapter.getmTKList().size() > 1 || mAdapter.getmJDList().size() > 1;
	}

	/**
	 * 通过对应题型的位置
	 * 判断解答题是否完成
	 * @param pos
	 * @return result true为完成
	 */
	private boolean isPassJD(int pos) {
		boolean result = true;
		//只有当大题中有解答题需要填写时再去判断
		if (mModel.getExercise_info().getQuestion_types().get(pos)
				.getJdEntity() == null
				|| mModel.getExercise_info().getQuestion_types().get(pos)
				.getJdEntity().size() == 0) {
			return result;
		}
		int size = mAdapter.getmJDList().size();
		//size大于1说明除添加按钮外已经上传了图片
		result = size > 1;

		return result;
	}

	/**
	 * Same rule as isPassJD for the fill-in group and the fill-in picture list: an empty group
	 * passes, otherwise a real picture is required.
	 */
	private boolean isPassTK(int pos) {
		boolean result = true;
		//只有当大题中有填空题需要填写时再去判断
		if (mModel.getExercise_info().getQuestion_types().get(pos)
				.getTkEntity() == null
				|| mModel.getExercise_info().getQuestion_types().get(pos)
						.getTkEntity().size() == 0) {
			return result;
		}
		
		int size = mAdapter.getmTKList().size();
		//size大于1说明除添加按钮外已经上传了图片
		result = size > 1;

		return result;
	}

	/**
	 * A judgment question fails while isChecked is 0, which is treated as unanswered; any other
	 * value passes.
	 */
	private boolean isPassPD(int pos) {
		boolean result = true;
		//只有当大题中有判断题需要填写时再去判断
		List<ExCommitModel.PdEntity> entities = mModel.getExercise_info()
				.getQuestion_types().get(pos).getPdEntity();
		if (entities == null) {
			return result;
		}
		
		if (entities.size() == 0) {
			return result;
		} else {
			for (int i = 0; i < entities.size(); i++) {
				if (entities.get(i).isChecked() == 0) {
					return false;
				}
			}
		}
		return result;
	}

	/**
	 * Each choice question needs at least one checked option; the checked values are joined only
	 * to test that the result is non-empty.
	 */
	private boolean isPassXZ(int pos) {
		boolean result = true;
		//只有当选择题中有选择题目需要填写时再去判断
		List<ExCommitModel.XzEntity> entities = mModel.getExercise_info()
				.getQuestion_types().get(pos).getXzEntity();
		if (entities == null) {
			return result;
		}

		if (entities.size() == 0) {
			return result;
		} else {
			for (int i = 0; i < entities.size(); i++) {
				StringBuffer temp = new StringBuffer();
				for (int j = 0; j < entities.get(i).getmChoices().size(); j++) {
					if (entities.get(i).getmChoices().get(j).isCkecked()) {
						temp.append(entities.get(i).getmChoices().get(j)
								.getValue());
					}
				}
				if (temp.length() == 0) {
					return false;
				}
			}
		}

		return result;
	}

	/**
	 * 把图片上传到七牛
	 */
	private void pushPic2QiNiu() {

		// 先将所需上传的图片添加到SparseArray中，等待遍历上传
		pics = new SparseArray<>();
		result = new SparseArray<>();
		
		//挑选出来填空图片和解答图片
		ArrayList<String> jdPic = mAdapter.getmJDList();
		ArrayList<String> tkPic = mAdapter.getmTKList();
		//防止把添加按钮上传了取size-1
		for (int j = 0; j < tkPic.size() - 1; j++) {
			pics.append(j + 31, tkPic.get(j));
		}
		for (int m = 0; m < jdPic.size() - 1; m++) {
			pics.append(m + 41, jdPic.get(m));
		}
		// Shown once here; doPostData(true) skips showing it again.
		showProgress("正在提交...", false);
		if (pics.size() > 0) { 
			// A token is fetched first; the upload loop runs only in its success callback.
			getToken(new CallBack() {
				@Override
				public void callBack() {
					// pics当中保存的是 key为哪一张图片，value为对应的路径
					for (int i = 0; i < pics.size(); i++) {
						try {
							// 获取到key
							final int picsKey = pics.keyAt(i);
							// A final copy of the key lets the upload callback file its result
							// under the right picture.
							final int tempPicKey = picsKey;
							String path = pics.get(picsKey);
							// 判断这一张当中的URL是否是服务器端的URL
							// 如果是 就得到相对路径存入专门用于Post到服务端的数组中
							// 如果不是 就说明是本地路径 就需要上传到七牛
							// 上传完成后会返回一个相对路径，我们同样需要存到用于保存Post的数组中
							if (path.startsWith("http")) {
								// 服务端的path存放到 result 数组中
								result.append(
										picsKey,
										path.substring(K12Application
												.getInstance()
												.getUser_2()
												.getQINIU_DOMAIN_IMAGE()
												.length()));
							} else {
								// UpLoad到七牛返回去相对路径
								byte[] bis = Utils.compressBitmap(
										Bimp.revitionImageSize(del8Bits(path)),
										200);

								Utils.log("............" + bis.length);
								UploadManager uploadManager = new UploadManager();
								Map<String, String> params = new HashMap<>();
								// 自定义参数 这里是判断是哪一张图片上传完成了
								params.put("x:which_pic", String.valueOf(i));
								UploadOptions options = new UploadOptions(
										params, null, false, null, null);
								String key = null;

								// Key layout: school code, "/", the date as yyyy/MM/dd, then hour,
								// minute and second without padding, a dash and a random number.
								// At 9:05:07 the time part is "957".
								key = school.getSchoolCode() + "/"
										+ sdf.format(new Date())
										+ cal.get(Calendar.HOUR_OF_DAY)
										+ cal.get(Calendar.MINUTE)
										+ cal.get(Calendar.SECOND) + "-"
										+ getRandomNum();
								if (!TextUtils.isEmpty(tokenStr)) {
									uploadManager
											.put(bis,
													key,
													tokenStr,
													new UpCompletionHandler() {
														@Override
														public void complete(
																String s,
																ResponseInfo responseInfo,
																JSONObject jsonObject) {
															try {
																// 上传完成后得到回执
																String picKey = jsonObject
																		.optString("key");
																// 这一句就是告诉我上一张完成的图片
																String whichPic = jsonObject
																		.optString("x:which_pic");
																// 将图片上传的结果加入到数组中

																result.put(
																		tempPicKey,
																		picKey);
																// 判断数组是否满员
																// 如果是就回调完成上传
																// 否则不做任何处理
																if (result
																		.size() == pics
																		.size()) {
																	doPostData(
																			true);
																} 
															} catch (Exception e) {
																e.printStackTrace();
																dismissProgress();
																Toast.makeText(
																		ExerciseCommitActivity.this,
																		"上传失败，请重新上传！",
																		Toast.LENGTH_LONG)
																		.show();
															}

														}
													}, options);
								} else {
									toast("token获取失败,请页面重新进入");
								}
							}

						} catch (Exception e) {
							dismissProgress();
							toast("上传失败，请重试");
						}

					}
					// Covers the case where every picture was already a server URL, so no upload
					// callback will ever post.
					if (result.size() == pics.size()) {
						doPostData(true);
					}

				}
			});
		} else {
			doPostData(false);
		}

	}

	

	private void doPostData(boolean isFromQiNiu) {
		// When called from the Qiniu path the progress dialog is already showing.
		if (!isFromQiNiu) {
			showProgress("正在提交...", false);
		}
		commitUrl = NetTask.Host + "/api/api_exercise/upload_exercise";
		// 拼接数据
		String select_questions = getChoiceAnswers();
		String judge_question = getPDAnswers();
		String filesUrl = getFilesUrl();
		// 创建post
		ArrayList<NameValuePair> list = new ArrayList<>();

		list.add(new BasicNameValuePair("student_id", String
				.valueOf(student_id)));
		list.add(new BasicNameValuePair("exercise_id", String.valueOf(mExID)));
		list.add(new BasicNameValuePair("spend_time", spendTime));
		list.add(new BasicNameValuePair("select_questions", select_questions));
		list.add(new BasicNameValuePair("judge_question", judge_question));
		list.add(new BasicNameValuePair("uploadFileUrl", filesUrl));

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
					// On success the screen closes and an EventCenter with code 23 is posted on
					// the default EventBus for other listeners.
					finish();
					EventBus.getDefault().post(
							new EventCenter<String>(23));
					dismissProgress();
				}

				@Override
				public void onErrory(WS_RET pRet) {
					if (TextUtils.isEmpty(pRet.getErrorMsg())) {
						toast("网络不稳定，请重新提交");
					} else {
						toast(pRet.getErrorMsg());
					}
					dismissProgress();
				}

				@Override
				public void onNoNet(WS_RET pRet) {
					toast(pRet.getErrorMsg());
					dismissProgress();
				}
			});
		} catch (Exception e) {
		}

	}
     //获取图片的JSON数据
	private String getFilesUrl() {
		// 拼接数据
		// 格式: {"31":"url1","32":"url2"......}

		String s = "";
		
		// Empty or missing results send an empty string, not "{}".
		if (result == null || result.size() == 0) {
			s = "";
		} else {
			// 1 获取所有key值(可能是乱序的)
			// 2 key值重新排序

			SparseArray<String> value = sortSparseArray(result);
			StringBuffer resultStringBuffer = new StringBuffer();
			resultStringBuffer.append("{");
			for (int i = 0; i < value.size(); i++) {
				int key = value.keyAt(i);
				String va = value.get(key);
				resultStringBuffer.append("\"").append(key).append("\"")
						.append(":");
				resultStringBuffer.append("\"");
				resultStringBuffer.append(va);
				resultStringBuffer.append("\"");
				resultStringBuffer.append(",");
			}
			//去除最后多余的一个,号
			resultStringBuffer.deleteCharAt(resultStringBuffer.length() - 1);
			resultStringBuffer.append("}");
			s = resultStringBuffer.toString();
		}
		return s;
	}

     //拼接判断题答案的JSON数据
	private String getPDAnswers() {
		// 解析判断题
		// 拼接结果
		// 每一个json格式的结构为
		// {"21":"1","22":"1","23":"0"}

		int size = mModel.getExercise_info().getQuestion_types().size();

		// 判断题的位置
		// -1说明没有判断题
		int pos = -1;
		// Only the first type with id 2 is used; with no such type the judgment field is sent
		// empty.
		for (int i = 0; i < size; i++) {
			if (2 == mModel.getExercise_info()
					.getQuestion_types().get(i).getId()) {
				pos = i;
				break;
			}
		}

		if (pos == -1) {
			return "";
		} else {
			String s = "";
			List<ExCommitModel.PdEntity> entites = mModel.getExercise_info()
					.getQuestion_types().get(pos).getPdEntity();
			if (entites == null || entites.size() == 0) {
				s = "";
			} else {
				StringBuffer judge = new StringBuffer();
				judge.append("{");
				for (int m = 0; m < entites.size(); m++) {
					// isChecked 1 is sent as "1"; 2 and 0 are both sent as "0"; other values are
					// left out. Questions 21 true and 22 false give {"21":"1","22":"0"}.
					if (entites.get(m).isChecked() == 1) {
						judge.append("\"").append(entites.get(m).getNumber())
								.append("\"").append(":").append("\"")
								.append(1).append("\"");
						judge.append(",");

					} else if ((entites.get(m).isChecked() == 2)
							|| (entites.get(m).isChecked() == 0)) {
						judge.append("\"").append(entites.get(m).getNumber())
								.append("\"").append(":").append("\"")
								.append(0).append("\"");
						judge.append(",");
					}
				}
				// 删除最后多余的一个,号
				judge = judge.deleteCharAt(judge.length() - 1);
				judge.append("}");
				
				s = judge.toString();
			}
			return s;
		}
	}

     //拼接选择题答案的JSON数据
	private String getChoiceAnswers() {
		// 解析选择题
		// 拼接结果
		// 每一个json格式的结构为
		// {"21":"A,B","22":"C","23":"A,C,D"}

		int size = mModel.getExercise_info().getQuestion_types().size();

		// 选择题的位置
		// -1说明没有选择题
		int pos = -1;
		// Only the first type with id 1 is used; with no such type the choice field is sent empty.
		for (int i = 0; i < size; i++) {
			if (1 == mModel.getExercise_info()
					.getQuestion_types().get(i).getId()) {
				pos = i;
				break;
			}
		}

		if (pos == -1) {
			return "";
		} else {
			String s = "";
			// 选择题
			List<ExCommitModel.XzEntity> xzEntities = mModel.getExercise_info()
					.getQuestion_types().get(pos).getXzEntity();

			StringBuffer selectTemp = new StringBuffer();
			selectTemp.append("{");
			if (xzEntities == null || xzEntities.size() == 0) {
				s = "";
			} else {
				for (int j = 0; j < xzEntities.size(); j++) {
					int key = xzEntities.get(j).getNumber();
					StringBuffer itemChoice = new StringBuffer();
					// Each question gives "number":"letters", with the checked letters joined by
					// commas. Question 21 with A and C checked gives "21":"A,C".
					itemChoice.append("\"").append(key).append("\"")
							.append(":").append("\"");
					for (int m = 0; m < xzEntities.get(j).getmChoices().size(); m++) {
						if (xzEntities.get(j).getmChoices().get(m)
								.isCkecked()) {
							itemChoice.append(
									xzEntities.get(j).getmChoices().get(m)
											.getValue()).append(",");
						}
					}
					// The trailing comma is removed only when at least one option was checked;
					// with none checked the entry stays "21":"".
					if (',' == itemChoice.charAt(itemChoice.length() - 1)) {
						itemChoice.deleteCharAt(itemChoice.length() - 1);
					}
					itemChoice.append("\"").append(",");
					selectTemp.append(itemChoice);
				}
				// 删除最后多余的一个,号
				selectTemp = selectTemp.deleteCharAt(selectTemp.length() - 1);
				selectTemp.append("}");
				s = selectTemp.toString();
			}
			return s;
		}

	}

     /**
      * 按key重新排序SparseArray
      * @param arr
      * @return	满足顺序的SparseArray
      */
	private SparseArray<String> sortSparseArray(SparseArray<String> arr) {
		// Builds a new array by appending the keys in ascending order; the input is not changed.
		SparseArray<String> result = new SparseArray<>();
		List<Integer> keys = new ArrayList<>();
		int key;
		for (int i = 0; i < arr.size(); i++) {
			key = arr.keyAt(i);
			keys.add(key);
		}
		Collections.sort(keys);

		for (int i = 0; i < keys.size(); i++) {
			int tempKey = keys.get(i);
			result.append(tempKey, arr.get(tempKey));
		}
		return result;
	}

	/**
	 * 设置回调操作
	 */
	interface CallBack {
		void callBack();
	}

	/**
	 * Grid for the exercise attachments: images load through mImageLoader and other types show the
	 * file icon. The holder in the view tag lets recycled rows skip findViewById.
	 */
	class MyHeadGridAdapter extends BaseAdapter {
		private List<ExCommitModel.FileUrlsEntity> mLists;

		public MyHeadGridAdapter(List<ExCommitModel.FileUrlsEntity> lists) {
			mLists = lists;
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int i) {
			return mLists.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ImageGridViewHolder holder = null;
			if (view == null) {
				holder = new ImageGridViewHolder();
				view = LayoutInflater.from(ExerciseCommitActivity.this).inflate(
						(R.layout.imagegrid_item), viewGroup, false);
				holder.imageView = (ImageView) view
						.findViewById(R.id.album_image);
				view.setTag(holder);
			} else {
				holder = (ImageGridViewHolder) view.getTag();
			}
			// 根据type显示不同的图标
			if (mLists.get(i).getType() == 0) {
				mImageLoader.displayImage(Utils.judgeImageUrl(
						ExerciseCommitActivity.this, mLists.get(i).getUrl()),
						holder.imageView);
			} else {
				// 显示图标
				holder.imageView
						.setImageResource(R.drawable.is_file);
			}

			return view;
		}
	}

	class ImageGridViewHolder {
		ImageView imageView;
	}

	private String del8Bits(String s) {
		// Returns the path without its first eight characters; the input must have at least eight.
		return s.substring(8, s.length());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1 returns photos for the fill-in list and request 2 for the written-answer list.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> picFiles = data
						.getStringArrayListExtra("SELECTED_PHOTOS");
				int count = picFiles.size();
				// The trailing add entry is removed, the picked photos are appended, and the add
				// entry goes back at the end. One photo plus the add entry (size 2) with two new
				// picks gives 3 items, then 4 with the add entry.
				mAdapter.getmTKList().remove(
						mAdapter.getmTKList().size() - 1);
				for (int i = 0; i < count; i++) {
					mAdapter.getmTKList().add(picFiles.get(i));
				}

				// With at most six items after the picks, the index of the last picked photo is
				// passed to setNoReorderPos before the add entry is added back.
				if (mAdapter.getmTKList().size() <= 6) {
					mAdapter.getmTKAdapter().setNoReorderPos(
							mAdapter.getmTKList().size() - 1);
				}
				mAdapter.getmTKList().add("add_pic");
				mAdapter.getmTKAdapter().set(
						mAdapter.getmTKList());
			} else {
				// On cancel the add entry is added back only if it is missing; the fill-in adapter
				// is refreshed only in that case.
				if (!mAdapter.getmTKList().contains("add_pic")) {
					mAdapter.getmTKList().add("add_pic");
					mAdapter.getmTKAdapter().set(
							mAdapter.getmTKList());
				}

			}
			mAdapter.notifyDataSetChanged();
			break;

		case 2:
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> picFiles = data
						.getStringArrayListExtra("SELECTED_PHOTOS");
				int count = picFiles.size();
				mAdapter.getmJDList().remove(
						mAdapter.getmJDList().size() - 1);
				for (int i = 0; i < count; i++) {
					mAdapter.getmJDList().add(picFiles.get(i));
				}

				if (mAdapter.getmJDList().size() <= 6) {
					mAdapter.getmJDAdapter().setNoReorderPos(
							mAdapter.getmJDList().size() - 1);
				}
				mAdapter.getmJDList().add("add_pic");
				mAdapter.getmJDAdapter().set(
						mAdapter.getmJDList());
			} else {
				// Unlike the fill-in case, the written-answer adapter is refreshed on every
				// cancel, even when the add entry is already there.
				if (!mAdapter.getmJDList().contains("add_pic")) {

					mAdapter.getmJDList().add("add_pic");

				}
				mAdapter.getmJDAdapter().set(
						mAdapter.getmJDList());
			}
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Fetches an upload token for images, stores it in tokenStr, and then runs bac. If the request
	 * fails, the progress dialog is dismissed, a toast is shown and bac never runs.
	 */
	private void getToken(final CallBack bac) {
		tokenUrl = NetTask.Host + "/api/api_qiniu/upToken?type=image";
		NetBean bean = new NetBean(tokenUrl, 2, null);
		try {
			K12Net net = new K12Net(this, bean);
			net.execuse(new NetTask(this) {
				@Override
				public void onSuccess(WS_RET pRet) {

					JSONObject obj = pRet.getData();
					try {
						// The token is stored in the field before the callback runs, because the
						// upload loop reads tokenStr and not a parameter.
						ExerciseCommitActivity.this.tokenStr = obj
								.getString("uptoken");
						bac.callBack();
					} catch (JSONException e) {
					}

				}

				@Override
				public void onErrory(WS_RET pRet) {
					dismissProgress();
					showToast("获取Token失败", Toast.LENGTH_SHORT);
				}

				@Override
				public void onNoNet(WS_RET pRet) {
					dismissProgress();
					toast(pRet.getErrorMsg());
				}
			});
		} catch (Exception e) {
		}

	}

	private String getRandomNum() {
		// Math.random lies in [0, 1), so the value runs from 1000 to just under 10000 and is
		// rounded to a whole number: 0.5 gives "5500", and a value near 1 can round to "10000".
		double i = Math.random();
		return String.format("%.0f", i * 9000 + 1000);
	}

	/**
	 * 开启大图浏览
	 *
	 * @param position
	 * @param urls2
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		// The viewer is opened at the given index among the image URLs, with image_way set to
		// "internet".
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_index", position);
		intent.putStringArrayListExtra("image_urls", urls2);
		intent.putExtra("image_way", "internet");
		startActivity(intent);

	}
}
