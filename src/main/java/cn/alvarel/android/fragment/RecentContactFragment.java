package cn.alvarel.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.alvarel.android.R;
import cn.alvarel.android.activity.SocketChatActivity;
import cn.alvarel.android.adapter.RecentContantAdapter;
import cn.alvarel.android.greendao.Helper;
import cn.alvarel.android.model.RecentContantModel;
import cn.alvarel.android.utils.SharePrefUtil;
import cn.alvarel.android.utils.Utils;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Lists recent conversations newest first with swipe-to-delete, keeping the database and the
 * shared-preferences copy in step with the list shown.
 */
public class RecentContactFragment extends BaseRoboFragment {
    @InjectView(R.id.recent_contact_listview)
    SwipeMenuListView listview;

    private RecentContantAdapter adapter;

    /**
     * Last sorted query result.
     */
    private ArrayList<RecentContantModel> lists = new ArrayList<>();
    /**
     * The list the adapter is bound to, refilled in place so the adapter's reference stays valid.
     */
    private ArrayList<RecentContantModel> allLists = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_contact, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    void initViews(){
        createSwipeMenuCreator();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes order and unread counts after returning from a chat.
        getSpData();
    }

    private void getSpData(){
        Helper mHelper = Helper.getInstance(getActivity().getApplicationContext());
        // getRecentList sorts the queried list in place and returns that same instance.
        lists = getRecentList(mHelper.queryRecentList());
        setUI();
    }

    void itemClickListener(int position){
        Utils.log("RecentContactFragment","position = "+position);
        // The unread count is cleared in memory, then in the database, then in shared preferences,
        // all before the chat opens, so the list already shows zero on return.
        allLists.get(position).setUnreadCount("0");
        adapter.notifyDataSetChanged();
        Helper mHelper = Helper.getInstance(getActivity().getApplicationContext());
        mHelper.updateRecetUnread(allLists.get(position).getMsgId());
        SharePrefUtil.saveObj(getActivity(), getActivity().getResources().getString(R.string.recent_contant_sp_key), allLists);
        Intent intent = new Intent(getActivity(), SocketChatActivity.class);
        intent.putExtra("toUid", allLists.get(position).getId())
                .putExtra("toUname", allLists.get(position).getName())
                .putExtra("avatar", allLists.get(position).getAvartar())
                .putExtra("toutype","1")
                .putExtra("toSex", allLists.get(position).getSex());
        startActivity(intent);
    }

    void setUI(){
        // An empty list, or one whose first entry has an empty id, leaves the current display
        // unchanged.
        if (lists != null && lists.size()!=0 && !TextUtils.isEmpty(lists.get(0).getId())) {
            allLists.clear();
            allLists.addAll(lists);
            // The adapter is created once; later loads only notify it, since allLists was refilled
            // in place.
            if(adapter == null) {
                adapter = new RecentContantAdapter(getActivity(), allLists);
                listview.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void changeUI(String msg) {
        Utils.log("ParentRecentContactFragment", "msg = " + msg);
        try {
            // Only a "fromMsg" command triggers a reload; malformed JSON is logged and ignored.
            String cmd = new JSONObject(msg).optString("cmd");
                if ("fromMsg".equals(cmd)) {
                    getSpData();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void createSwipeMenuCreator(){
        SwipeMenuCreator creator = new SwipeMenuCreator(){

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(R.drawable.red_selector);
                deleteItem.setWidth(Utils.dip2px(getActivity(), 90));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);
            }
        };
        listview.setMenuCreator(creator);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickListener(position);
            }
        });
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The creator adds a single item, so index 0 is always delete.
                switch (index) {
                    // delete
                    case 0:

                        Helper mHelper = Helper.getInstance(getActivity().getApplicationContext());
                        // The id must be read before the entry is removed from the list.
                        mHelper.deleteRecentById(allLists.get(position).getId());
                        allLists.remove(position);
                        adapter.notifyDataSetChanged();
                        SharePrefUtil.saveObj(getActivity(), getActivity().getResources().getString(R.string.recent_contant_sp_key),
                                allLists);
                        break;
                }
                // Returning false lets the list close the swipe menu after the click.
                return false;
            }
        });
    }

    public static RecentContactFragment getInstace(){
        RecentContactFragment recentContactFragment = new RecentContactFragment();
        return recentContactFragment;
    }

    /**
     * 按照时间将最近会话排序显示
     */
    private static ArrayList<RecentContantModel> getRecentList(ArrayList<RecentContantModel> recentList){
        // Newest first: dates "1800" and "1700" sort as "1800", "1700". A date that is not a whole
        // number throws NumberFormatException.
        Collections.sort(recentList, new Comparator<RecentContantModel>() {
            @Override
            public int compare(RecentContantModel oldData, RecentContantModel newData) {
                Long LOldDate=Long.parseLong(oldData.getDate());
                Long LNewDate=Long.parseLong(newData.getDate());
                if (LOldDate < LNewDate) {
                    return 1;
                } else if (LOldDate.longValue() == LNewDate.longValue()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return recentList;
    }

}
