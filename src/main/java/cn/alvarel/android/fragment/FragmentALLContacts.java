/*
 * Lists the class's teachers as contacts, sorted by pinyin initial. A letter side bar jumps
 * through the list, a search box filters it, and a tap opens a chat. initViews runs once the
 * activity exists and the injected views are bound. It fills SourceDateList from the local teacher
 * table through Helper and requests the list from the server only when that yields nothing. The
 * network callback parses rows into SourceDateList, sorts them, saves them to an empty local table
 * and refreshes the adapter. filerData gives the adapter either the full list or a filtered copy.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.SocketChatActivity;
import cn.alvarel.android.adapter.SortAdapter;
import cn.alvarel.android.api.utils.CharacterParser;
import cn.alvarel.android.greendao.Helper;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.RecentContantModel;
import cn.alvarel.android.model.SortModel;
import cn.alvarel.android.utils.PinYinKit;
import cn.alvarel.android.utils.PinyinComparator;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;
import cn.alvarel.android.widget.SearchEditText;
import cn.alvarel.android.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class FragmentALLContacts extends BaseRoboFragment implements AdapterView.OnItemClickListener {

	@InjectView(R.id.country_lvcountry)
	ListView                             sortListView;       // 显示数据列表
	@InjectView(R.id.sidrbar)
	SideBar                              sideBar;            // 右边快速索引条
	@InjectView(R.id.dialog)
	TextView                             dialog;             // 索引后显示该索引文字
	@InjectView(R.id.filter_edit)
	SearchEditText                       mSearchEditText;    // 搜索栏

	@InjectView(R.id.teacher_rootview)
	MultiStateView multiStateView;

	private SortAdapter               adapter;           // 对ListView数据进行操作adapter
	private CharacterParser           characterParser;   // 汉字转化为拼音的类
	private PinyinComparator          pinyinComparator;  // 根据拼音来排列ListView里面的数据类
	/**
	 * Master list shared by the local load, the network callback and the search filter; filtered
	 * results are built in a separate list.
	 */
	private ArrayList<SortModel>      SourceDateList = new ArrayList<SortModel>();        // 存储所有数据
	private List<RecentContantModel>  localDateList;     // 存储数据库数据list
	private Helper                    helper;


	public static FragmentALLContacts getInstance() {
		FragmentALLContacts fragment = new FragmentALLContacts();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_all_contacts, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);

		// A failure while reading the database clears anything already added, so the empty list
		// below leads to a network fetch instead.
		try {
			helper = Helper.getInstance(getActivity().getApplication());
			if(helper.getTeacherDataSize() >0){
				SourceDateList.addAll(helper.getAllList());
				multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SourceDateList.clear();
		}
		// 本地没有数据时从网络获取
		if(SourceDateList.size() == 0){
			getNetdata();
		}
		adapter = new SortAdapter(getActivity(), SourceDateList);
		sortListView.setAdapter(adapter);
		sortListView.setOnItemClickListener(this);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The side bar passes the touched letter. A result of -1 means no contact has that
				// initial, so the list position is left unchanged.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			// Filtering runs on every text change; a pinyin conversion error is printed and the
			// list keeps its previous contents.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					filerData(s.toString());
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filerData(String filterStr) throws BadHanyuPinyinOutputFormatCombination {
		// With empty input the full list itself is used, so the sort below reorders SourceDateList
		// in place. Otherwise a contact matches when its name contains the text, or when its
		// pinyin starts with the text as typed or upper-cased; typing "li" also tries "LI".
		List<SortModel> fSortModels = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			fSortModels = SourceDateList;
		} else {
			fSortModels.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| PinYinKit.getPingYin(name).startsWith(filterStr.toString())
						|| PinYinKit.getPingYin(name).startsWith(filterStr.toUpperCase().toString())
						) {
					fSortModels.add(sortModel);
				}

			}
		}
		// 根据a-z进行排序
		Collections.sort(fSortModels, pinyinComparator);
		adapter.updateListView(fSortModels);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		itemClickListener(position);
	}

	/**
	 * Each extra is read from the adapter's item at the clicked position and handed to
	 * SocketChatActivity as the chat partner.
	 */
	void itemClickListener(int position) {
		Intent intent = new Intent(getActivity(), SocketChatActivity.class);
		intent.putExtra("toUid", ((SortModel) adapter.getItem(position)).getTeacher_id());
		intent.putExtra("toUname", ((SortModel) adapter.getItem(position)).getName());
		intent.putExtra("avatar", ((SortModel) adapter.getItem(position)).getAvatar());
		intent.putExtra("toSex", ((SortModel) adapter.getItem(position)).getSex());
		startActivity(intent);
	}

	private void getNetdata(){

		NetBean bean  = new NetBean();
		bean.setType(2);
		bean.setUrl(NetTask.Host + "/api/api_letter_index/teacher.json?class_id=" + K12Application.getInstance().getUser_2().getClassId());

		K12Net net = new K12Net(getActivity(),bean);
		try {
			net.execuse(new NetTask(getActivity(), 3) {
				@Override
				public void onSuccess(WS_RET pRet) {
					try {
						JSONObject data = pRet.getData();
						JSONArray jsonArray = data.optJSONArray("list");
						Utils.log("touchTeacher" + jsonArray);
						List<SortModel> rows = new ArrayList<SortModel>();
						for(int i = 0;i < jsonArray.length();i++){
							SortModel sortModel = new SortModel();
							JSONObject obj = jsonArray.optJSONObject(i);
							String name = obj.optString("name");
							sortModel.setName(name);
							String pinyin = obj.optString("pinyin");

							// The index letter comes from the server's pinyin field: "wang" gives
							// "W", while anything not starting with a Latin letter, such as "3a",
							// is filed under "#". An empty pinyin makes substring throw, which the
							// catch below handles.
							String sortString = pinyin.substring(0, 1).toUpperCase();

							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								sortModel.setSortLetters(sortString.toUpperCase());
							} else {
								sortModel.setSortLetters("#");
							}
							sortModel.setAvatar(obj.optString("avatar"));
							sortModel.setCourse_name(obj.optString("course_name"));
							sortModel.setSex(obj.optString("sex"));

							sortModel.setUser_id(obj.optString("user_id"));
							// Unlike the optString calls, getString throws when user_id is absent,
							// which also sends parsing to the catch below.
							sortModel.setId(obj.getString("user_id"));
							sortModel.setTeacher_id(obj.optString("user_id"));
							rows.add(sortModel);
						}
						// Rows are collected in a local list first and added in one step, so a
						// failure partway through leaves SourceDateList unchanged.
						SourceDateList.addAll(rows);
						multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList, pinyinComparator);
						if (helper == null) {
							helper = Helper.getInstance(FragmentALLContacts.this.getActivity().getApplication());
						}
						// Rows are written only while the teacher table is empty, so fetching
						// again does not store the list twice.
						if (helper.getTeacherDataSize() <= 0) {
							helper.insertTeacher2Table(SourceDateList);
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						// Any failure while parsing shows the empty state, and rows parsed before
						// it are not added.
						adapter.notifyDataSetChanged();
						multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					}
				}

				@Override
				public void onErrory(WS_RET pRet) {
					// Server errors and a missing network both show the error state; only a
					// missing network also shows a toast asking the user to check the connection.
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}

				@Override
				public void onNoNet(WS_RET pRet) {
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
					Toast.makeText(FragmentALLContacts.this.getActivity(), "请检查网络",Toast.LENGTH_LONG).show();
				}
			});

		} catch (Exception e) {
		}
	}

	private void getFirstPinYin(){
		// Recomputes index letters from each model's stored pinyin with the same rule as the
		// network parse: an initial from A to Z, otherwise "#".
		for (SortModel sortModel : SourceDateList) {
			String pinyin = sortModel.getPinyin();
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
		}
	}

	/*SortModel数据转换成RecentContantModel*/
	private RecentContantModel setRecentContantModel(SortModel sortModel){
		// Maps a teacher contact to a recent-contact record, using the teacher id as the id and
		// leaving content and date blank.
		RecentContantModel model = new RecentContantModel();
		model.setId(sortModel.getTeacher_id());
		model.setAvartar(sortModel.getAvatar());
		model.setName(sortModel.getName());
		model.setContent("");
		model.setDate("");
		model.setSex(sortModel.getSex());
		return model;
	}

}
