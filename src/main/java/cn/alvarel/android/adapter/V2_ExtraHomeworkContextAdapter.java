/*
 * Shows each out-of-class homework item as a card with title, teacher's evaluation badge,
 * description, picture grid, time spent and a WeiKe entry. getView chooses between a submit form
 * (a spinner of durations plus a button) and a read-only time display, based on the evaluate and
 * student status codes. Pressing the button posts the chosen minutes to the homework endpoint. On
 * success it marks the row's model as submitted with that time and posts an event on the default
 * EventBus. Picture taps open ImagePagerActivity, and WeiKe taps go to the IntoWeiKeListener that
 * the host sets.
 */
package cn.alvarel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.activity.ImagePagerActivity;
import cn.alvarel.android.eventbus.EventCenter;
import cn.alvarel.android.http.K12Net;
import cn.alvarel.android.http.NetBean;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.http.WS_RET;
import cn.alvarel.android.model.V2_ExtraHomeworkContextModel;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.ScrollLessGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class V2_ExtraHomeworkContextAdapter extends ArrayListAdapter<V2_ExtraHomeworkContextModel> {
    /**
     * Read once in the constructor from the application's current user and sent as member_id with
     * every submission.
     */
    int studenyId = 0;//学生ID
    /**
     * Reassigned on every getView call, so click handlers must not read it later; the submit
     * handler keeps its own copy.
     */
    ViewHolder holder;
    /**
     * Shared by all rows and overwritten on each button press; each submission copies it into
     * postedTime before the request runs.
     */
    private String post_time;
    private ImageGridAdapter imageGridAdapter;
    private IntoWeiKeListener intoWeiKeListener;

    public V2_ExtraHomeworkContextAdapter(Context context,
                                          ArrayList<V2_ExtraHomeworkContextModel> lists) {
        // The no-argument base constructor is used, so the inherited mContext, mLayoutInflater and
        // lists must all be assigned here before any getView.
        super();
        studenyId = K12Application.getInstance().getUser_2().getId();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.lists = lists;
    }

    public void setIntoWeiKeListener(IntoWeiKeListener intoWeiKeListener) {
        this.intoWeiKeListener = intoWeiKeListener;
    }

    public IntoWeiKeListener getIntoWeiKeListener() {
        return intoWeiKeListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.v2_extra_homework_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.extra_homework_text.setText(lists.get(position).getHomework_text() + "作业内容");
        // Clears the badge first, because a recycled row may still show the previous item's label
        // and background.
        holder.extra_homework_evalute.setText("");
        holder.extra_homework_evalute.setBackgroundResource(0);
        // The submit form appears only when evaluate is "0" and the student status is "0". Every
        // other combination hides the form and shows the time spent: "-" when it is empty,
        // otherwise the minutes with a unit suffix, e.g. "30" shows "30分钟".
        if ("0".equals(lists.get(position).getEvaluate())) {//判断老师是否标记
            if ("0".equals(lists.get(position).getstudent_status())) {//判断学生是否提交作业
                holder.spinner.setVisibility(View.VISIBLE);
                holder.btn_tj.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.GONE);
            } else {
                // The submitted label is set only here; when a time is stored in this branch, the
                // badge stays blank.
                if (TextUtils.isEmpty(lists.get(position).getSpend_time())) {
                    holder.time.setText("-");
                    holder.extra_homework_evalute.setText("已提交");
                    holder.spinner.setVisibility(View.GONE);
                    holder.btn_tj.setVisibility(View.GONE);
                    holder.time.setVisibility(View.VISIBLE);
                } else {
                    holder.time.setText(lists.get(position).getSpend_time() + "分钟");
                    holder.spinner.setVisibility(View.GONE);
                    holder.btn_tj.setVisibility(View.GONE);
                    holder.time.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (TextUtils.isEmpty(lists.get(position).getSpend_time())) {
                holder.time.setText("-");
                holder.spinner.setVisibility(View.GONE);
                holder.btn_tj.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
            } else {
                holder.time.setText(lists.get(position).getSpend_time() + "分钟");
                holder.spinner.setVisibility(View.GONE);
                holder.btn_tj.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
            }
        }
        // The spinner gets a fresh adapter built from the finish_time array on each bind; its
        // labels must match the strings the submit handler compares against.
        String[] s = mContext.getResources().getStringArray(R.array.finish_time);// 获取以及配置好的的资源
        ArrayList<String> mItems = new ArrayList<String>();
        for (int i = 0; i < s.length; i++) {
            mItems.add(s[i]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, mItems);// 创建一个数组适配器
        adapter.setDropDownViewResource(R.layout.spinner_down);// 设置下拉列表框的数组适配器样式
        holder.spinner.setAdapter(adapter);
        // Codes 1 to 4 overwrite the badge set above and 0 keeps it; a non-numeric evaluate makes
        // parseInt throw.
        switch (Integer.parseInt(lists.get(position).getEvaluate())) {
            case 1:
                holder.extra_homework_evalute.setText("表扬");
                holder.extra_homework_evalute.setBackgroundResource(R.drawable.v2_work_praise);
                break;
            case 2:
                holder.extra_homework_evalute.setText("正常");
                holder.extra_homework_evalute.setBackgroundResource(R.drawable.v2_work_normall);
                break;
            case 3:
                holder.extra_homework_evalute.setText("关注");
                holder.extra_homework_evalute.setBackgroundResource(R.drawable.v2_work_criticism);
                break;
            case 4:
                holder.extra_homework_evalute.setText("未完成");
                holder.extra_homework_evalute.setBackgroundResource(R.drawable.v2_work_notfinished);
                break;
            default:
                break;
        }
        holder.extra_homework_context.setText(lists.get(position).getHomework_context());
        // Final so the grid's click handler can use this row's list; the handler is replaced on
        // every bind.
        final ArrayList<String> picutres = lists.get(position).getPictures();
        holder.extra_homework_gv.setAdapter(new ImageGridAdapter(picutres, mContext, true));
        holder.extra_homework_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                ArrayList<String> imgeUrls = new ArrayList<String>();
                // Each stored picture path goes through Utils.judgeImageUrl before it is handed to
                // the pager, which opens at the tapped index.
                for (int i = 0; i < picutres.size(); i++) {
                    imgeUrls.add(Utils.judgeImageUrl(picutres.get(i)));
                }
                imageBrower(index, imgeUrls);
            }
        });
        // Freezes this row's holder because the holder field changes with each getView; without it
        // the button would read another row's spinner.
        final ViewHolder rowHolder = holder;
        holder.btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label currently selected in this row's spinner, e.g. "45分钟".
                final String time = (String) rowHolder.spinner.getSelectedItem();
                NetBean bean = new NetBean();
                bean.setType(1);
                bean.setUrl(NetTask.Host
                        + "/api/api_homework_school/homework");
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

                BasicNameValuePair b1 = new BasicNameValuePair("member_id",
                        String.valueOf(studenyId));
                BasicNameValuePair b2 = new BasicNameValuePair("id",
                        String.valueOf(lists.get(position).getId()));
                // Maps the row's chosen label back to minutes, e.g. "45分钟" becomes "45". A label
                // outside this list keeps the previous post_time.
                if (time.equals("15分钟")) {
                    post_time = "15";
                } else if (time.equals("30分钟")) {
                    post_time = "30";
                } else if (time.equals("45分钟")) {
                    post_time = "45";
                } else if (time.equals("60分钟")) {
                    post_time = "60";
                } else if (time.equals("90分钟")) {
                    post_time = "90";
                } else if (time.equals("120分钟")) {
                    post_time = "120";
                } else if (time.equals("150分钟")) {
                    post_time = "150";
                } else if (time.equals("180分钟")) {
                    post_time = "180";
                }
                // Copies the field so the success callback stores this request's minutes even if
                // another press changes post_time in the meantime.
                final String postedTime = post_time;
                BasicNameValuePair b4 = new BasicNameValuePair("spend_time",
                        post_time);
                data.add(b1);
                data.add(b2);
                data.add(b4);
                bean.setPostData(data);

                final NetTask task;
                K12Net net = new K12Net(mContext, bean);
                try {
                    task = new NetTask(mContext, 3) {

                        @Override
                        public void onSuccess(WS_RET pRet) {
                            Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();

                            notifyDataSetChanged();
                            // Marks the local model as submitted with the posted minutes, so the
                            // next bind shows the time instead of the form.
                            lists.get(position).setstudent_status("1");
                            lists.get(position).setSpend_time(postedTime);
                            //发送提交作业成功的消息
                            EventBus.getDefault().post(new EventCenter<String>(11));
                        }

                        @Override
                        public void onErrory(WS_RET pRet) {
                            Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onNoNet(WS_RET pRet) {
                            Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    };
                    net.execuse(task);
                } catch (Exception e) {
                    Toast.makeText(mContext, "异常", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // An is_show value of 1 enables the entry and forwards taps with this row's position to
        // intoWeiKeListener, which must be set before such a tap.
        if (lists.get(position).getIs_show() == 1) {
            holder.tvWeiKe.setText(R.string.into_wk_btn_text);
            holder.tvWeiKe.setTextColor(Color.parseColor("#F04040"));
            holder.tvWeiKe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intoWeiKeListener.intoWeiKe(position);
                }
            });
        } else {
            holder.tvWeiKe.setText(R.string.no_have_wk);
            holder.tvWeiKe.setTextColor(Color.parseColor("#AAAAAA"));
            // A no-op listener replaces the one a recycled row may carry, so a disabled entry
            // never forwards taps.
            holder.tvWeiKe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return convertView;
    }

    /**
     * Starts the image pager with the tapped index, the full URL list and "internet" as the
     * image_way extra.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", urls2);
        intent.putExtra("image_way", "internet");
        mContext.startActivity(intent);
    }

    /**
     * Looks up all card views once at inflation; the instance travels with the row as its tag.
     */
    class ViewHolder {
        private TextView extra_homework_text;  //作业名称
        private TextView extra_homework_evalute;  //作业评价
        private TextView extra_homework_context;  //作业描述
        private ScrollLessGridView extra_homework_gv;  //作业的图片
        private Spinner spinner;
        private Button btn_tj;
        private TextView time;
        private TextView tvWeiKe;

        public ViewHolder(View view) {
            extra_homework_text = (TextView) view.findViewById(R.id.extra_homework_text);
            extra_homework_evalute = (TextView) view.findViewById(R.id.extra_homework_evalute);
            extra_homework_context = (TextView) view.findViewById(R.id.extra_homework_context);
            extra_homework_gv = (ScrollLessGridView) view
                    .findViewById(R.id.extra_homework_gv);
            spinner = (Spinner) view.findViewById(R.id.spinner);
            btn_tj = (Button) view.findViewById(R.id.btn_tj);
            time = (TextView) view.findViewById(R.id.time);
            tvWeiKe = (TextView) view.findViewById(R.id.tvWeiKe);

        }
    }

    /**
     * Implemented by the host to react when a row's WeiKe entry is tapped; it receives the adapter
     * position.
     */
    public interface IntoWeiKeListener {
        void intoWeiKe(int position);
    }
}
