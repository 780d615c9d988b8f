/*
 * Builds the "More" tab: a list with a fixed set of two entries under a header that shows the
 * current student's avatar and name. onCreateView reads the student id and builds the entry list.
 * onActivityCreated adds the header, attaches the adapter, and only then fetches the profile,
 * whose callback fills the header views. Tapping the header opens the settings screen, and tapping
 * either entry opens the quality-evaluation screen.
 */
package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.SettingIndexActivity;
import cn.alvarel.android.activity.V2_MoreQualityActivity;
import cn.alvarel.android.adapter.V2_MoreIndexAdapter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.V2_MoreIndexModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.RoundedImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class V2_MoreIndexFragment extends BaseRoboFragment {
	private String strUrl;
	private int student_id;
	private TextView tv;
	private View mHeader;
	private PersonalSettingFragment personalFragment;
	private ListView more_index_lv;
	private ArrayList<V2_MoreIndexModel> list = null;
	private View contextView = null;

	@Override
	public View onCreateView(LayoutInflater individual,
			ViewGroup warpContainer, Bundle savedInstanceState) {
		contextView = individual.inflate(R.layout.v2_more_index_fragment,
				warpContainer, false);
		// Reads the logged-in user from the application, which must exist; its id becomes the
		// student_id query parameter.
		student_id = K12Application.getInstance().getUser_2().getId();
		// initData runs here so that list exists before onActivityCreated hands it to the adapter.
		initData();
		initView();

		return contextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHeader = View.inflate(getActivity(),
				R.layout.v2_more_index_headview_item, null);
		mHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SettingIndexActivity.class);
				Bundle bundle = new Bundle();
				// Passes more_id = "accept" as a string extra to the settings screen.
				bundle.putString("more_id", "accept");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The header is added before setAdapter, which older ListView versions require.
		more_index_lv.addHeaderView(mHeader);
		V2_MoreIndexAdapter adapter = new V2_MoreIndexAdapter(getActivity(),
				list);
		more_index_lv.setAdapter(adapter);

		try {
			// Called after mHeader is inflated, because the success callback looks up the header's
			// child views.
			getNetData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv = (TextView) contextView.findViewById(R.id.topbar_title);
		tv.setText("更多");
		more_index_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header; positions 1 to list.size() are the entries (1 and 2
				// for the two built in initData), and both open the same activity.
				if(position==0){
					return;
				}if (position<=list.size()){
					Intent intent = new Intent(getActivity(), V2_MoreQualityActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Neither calls super nor writes anything, so no state is saved into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initData() {
		list = new ArrayList<V2_MoreIndexModel>();
		Integer[] moreIndexImgs = { R.drawable.v2_more_index_img01,
				R.drawable.v2_more_index_img01 };
		String[] moreIndexTexts = { "综合素质评价", "多远智能测试" };
		// The loop runs over the image array, so both arrays must have the same length; both
		// entries use the same image.
		for (int i = 0; i < moreIndexImgs.length; i++) {
			V2_MoreIndexModel mim = new V2_MoreIndexModel();
			mim.setMore_index_itme_img(moreIndexImgs[i]);
			mim.setMore_index_itme_text(moreIndexTexts[i]);
			list.add(mim);
		}
	}

	public void initView() {
		more_index_lv = (ListView) contextView.findViewById(R.id.more_index_lv);
	}

	public void getNetData() throws Exception {

		strUrl = NetTask.Host
				+ "/api/api_home_user/info.json?student_id=" + student_id;
		NetBean bean = new NetBean();
		bean.setUrl(strUrl);
		bean.setType(2);
		K12Net net = new K12Net(getActivity(), bean);
		net.execuse(new NetTask(getActivity(), 2) {

			@Override
			public void onSuccess(WS_RET pRet) {
				// Any exception while filling the header is caught and ignored, leaving the header
				// as it was inflated.
				try {
					JSONObject dataObj = pRet.getData();
					// optString and optInt return an empty string and 0 for missing keys, so a
					// sparse profile does not throw here.
					String userImg = dataObj.optString("avatar");
					int sex = dataObj.optInt("sex");
					String userName = dataObj.optString("realname");
					// With no avatar URL a drawable is built from sex and name by
					// Utils.headPortrait; otherwise the URL is loaded with the image loader and
					// options inherited from the base fragment.
					if (TextUtils.isEmpty(userImg)) {
						RoundedImageView cardIconIv = (RoundedImageView) mHeader
								.findViewById(R.id.more_header_iv);
						cardIconIv.setImageDrawable(Utils.headPortrait(
								getActivity(), sex + "", userName));
					} else {
						RoundedImageView cardIconIv = (RoundedImageView) mHeader
								.findViewById(R.id.more_header_iv);
						mImageLoader.displayImage(userImg, cardIconIv,
								imageOptions);
					}
					TextView tv = (TextView) mHeader
							.findViewById(R.id.more_head_name);
					tv.setText(userName);
				} catch (Exception e) {

				}
			}

			@Override
			public void onErrory(WS_RET pRet) {

			}

			@Override
			public void onNoNet(WS_RET pRet) {

			}

			@Override
			public void onNoData(WS_RET pRet) {
			}
		});

	}
}
