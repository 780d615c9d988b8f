/*
 * Binds each class-session record to a list row showing the title, a month-day date, the knowledge
 * point, a status badge, a grid of video links and a ckwkt button. getView reuses an inflated row
 * through the Holder kept as the view tag, then fills it from the item at that position. Tapping a
 * video first calls isWifiConnected. On Wi-Fi, videoPlay starts VideoPlayActivity with the URL at
 * once; otherwise showDialog asks first and calls videoPlay only from its positive button. A tap
 * on an enabled ckwkt button calls the callback that the host supplies through setCkwkt.
 */
package cn.alvarel.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.activity.VideoPlayActivity;
import cn.alvarel.android.model.MyClassModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.TextGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的课堂列表适配器
 *
 */
public class MyClassAdapter extends ArrayListAdapter<MyClassModel> {

	/**
	 * Receives taps on the row button and is called with the row position, but only for items
	 * whose is_show is 1.
	 */
	public ckwkt ckwkt;

	public ckwkt getCkwkt() {
		return ckwkt;
	}

	public void setCkwkt(ckwkt ckwkt) {
		this.ckwkt = ckwkt;
	}

	private Map<Integer, View> map = new HashMap<Integer, View>();
	private LayoutInflater inflater;

	/**
	 * Keeps an inflater built from the context for new rows; the list goes to the base adapter,
	 * and getView reads it through the base lists field.
	 */
	public MyClassAdapter(Context mContext,
						  ArrayList<MyClassModel> lists) {
		super(mContext, lists);
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are cached in a Holder stored as the tag; later calls reuse that Holder instead of
		// calling findViewById again.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.v2_myclass_item, null);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.myclass_titile);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.myclass_titile_time);
			holder.tvKnowledge = (TextView) convertView
					.findViewById(R.id.myclass_content_titile);
			holder.tvStudentStatus = (TextView) convertView
					.findViewById(R.id.tvStudentStatus);
			holder.gvVedio = (TextGridView) convertView
					.findViewById(R.id.myclass_gridview);
			holder.llVideos = (RelativeLayout) convertView
					.findViewById(R.id.ll_videos);
			holder.ckwk = (TextView) convertView
					.findViewById(R.id.myclass_ckwk);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.tvTitle.setText(lists.get(position).getSection() + "  "
				+ lists.get(position).getSection_desctiption());
		holder.tvDate
				.setText(timestampConvertToDate(lists.get(position).getDate()));
		holder.tvKnowledge.setText("知识点： "
				+ lists.get(position).getKnowledge_point());
		// Held as final so the item-click listener below indexes the same list the grid adapter
		// was built from.
		final ArrayList<String> videoUrl = lists.get(position).getVideos();
		// 0：缺席 1：关注 2：正常 3：表扬
		switch (lists.get(position).getStudent_status()) {
			case 0:
				holder.tvStudentStatus.setText("缺席");
				holder.tvStudentStatus
						.setBackgroundResource(R.drawable.v2_work_notfinished);
				break;
			case 1:
				holder.tvStudentStatus.setText("关注");
				holder.tvStudentStatus
						.setBackgroundResource(R.drawable.v2_work_criticism);
				break;
			case 2:
				holder.tvStudentStatus.setText("正常");
				holder.tvStudentStatus
						.setBackgroundResource(R.drawable.v2_work_normall);
				break;
			case 3:
				holder.tvStudentStatus.setText("表扬");
				holder.tvStudentStatus
						.setBackgroundResource(R.drawable.v2_work_praise);
				break;
			default:
				break;
		}

		// Rows without videos hide the whole video area; otherwise a new grid adapter and listener
		// replace whatever the recycled row held before.
		if (videoUrl == null || videoUrl.size() == 0) {
			holder.llVideos.setVisibility(View.GONE);
		} else {
			holder.llVideos.setVisibility(View.VISIBLE);
			holder.gvVedio.setAdapter(new TextGridAdapter(videoUrl, mContext));
			holder.gvVedio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int index, long id) {

					// Off Wi-Fi, playback starts only after the user confirms in the dialog.
					if (isWifiConnected()) {

						String url = videoUrl.get(index);
						videoPlay(url);
					} else {
						showDialog(videoUrl.get(index));
					}

				}
			});
		}
		Utils.log("-------is_show_class-----" + lists.get(position).getIs_show());
		// The other branch still installs an empty listener, so a recycled row that used to be
		// enabled stops forwarding taps to ckwkt.
		if (lists.get(position).getIs_show() == 1) {
			holder.ckwk.setText(R.string.into_wk_btn_text);
			holder.ckwk.setTextColor(Color.parseColor("#F04040"));
			holder.ckwk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ckwkt.ckwkt(position);
				}
			});
		} else {
			holder.ckwk.setText(R.string.no_have_wk);
			holder.ckwk.setTextColor(Color.parseColor("#AAAAAA"));
			holder.ckwk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		return convertView;
	}

	class Holder {
		TextView tvTitle, tvDate, tvKnowledge, tvStudentStatus, ckwk;
		TextGridView gvVedio;
		TextGridAdapter adapter;
		RelativeLayout llVideos;
	}

	/**
	 * The negative button has no listener, so choosing it only closes the dialog.
	 */
	private void showDialog(final String videoUrl) {
		new AlertDialog.Builder(mContext).setMessage("当前非wifi环境,是否继续播放")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						videoPlay(videoUrl);
					}
				}).setNegativeButton("否", null).create().show();
	}

	/**
	 * The URL is passed to VideoPlayActivity under the extra key video_url.
	 */
	private void videoPlay(String videoUrl) {
		Intent mIntent = new Intent(mContext, VideoPlayActivity.class);
		mIntent.putExtra("video_url", videoUrl);
		Utils.log("videoUrl" + videoUrl);
		mContext.startActivity(mIntent);
	}

	/**
	 * 判断当前是否为wifi
	 */
	public boolean isWifiConnected() {
		// A null Wi-Fi entry from the connectivity service, as on a device without Wi-Fi, counts
		// as not connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
	}

	/**
	 * Reads the string as seconds, multiplies by 1000 to get milliseconds and formats them as
	 * MM-dd in the device time zone; for example, 86400 becomes 86400000 ms, one day after the
	 * epoch. A non-numeric string throws NumberFormatException from the parse, which sits outside
	 * the try; if format throws, the empty string is returned instead.
	 */
	private String timestampConvertToDate(String timestamp) {
		String dateStr = "";
		Long time = new Long(timestamp) * 1000;
		SimpleDateFormat format = new SimpleDateFormat("MM-dd");
		try {
			dateStr = format.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dateStr;

	}

	public interface ckwkt {
		public void ckwkt(int position);
	}
}
