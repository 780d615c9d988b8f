/*
 * Loads a topic's micro-lessons from a web service, lists them, and opens the video player for a
 * tapped row. onCreate builds the request URL from the logged-in user's service address and the
 * topic, connects the adapter to the shared lists field and the error view's retry button to
 * getNetData, then calls getNetData. getNetData shows the loading state and starts
 * GetWeiKeListTask. The task fetches and parses the answer off the main thread, then, back on the
 * main thread, refills lists and shows the content, empty or error state.
 */
package cn.alvarel.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.WeiKeListAdapter;
import cn.alvarel.android.api.utils.Caller;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.model.WeiKeListModel;
import cn.alvarel.android.widget.MultiStateView;

import com.google.gson.Gson;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 微课列表: the micro-lessons of the topic in the "topicId" extra ("<type>-<id>", e.g. "13-5"),
 * read from the login's weike service with its token. A row plays the lesson's video.
 */
public class WeiKeListActivity extends BaseRoboActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.topbar_title)
    TextView tvTitle;
    @InjectView(R.id.topbar_left)
    ImageView ivLeft;
    @InjectView(R.id.lvWeiKe)
    ListView lvWeiKe;
    @InjectView(R.id.msvWeiKe)
    MultiStateView mStateView;

    private String topicId;
    private String url;
    /**
     * The adapter holds this same list object, so the list is refilled in place and never
     * replaced.
     */
    private ArrayList<WeiKeListModel.DataEntity.ListEntity> lists = new ArrayList<WeiKeListModel.DataEntity.ListEntity>();
    private WeiKeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weike_list_layout);
        tvTitle.setText("微课");
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topicId = getIntent().getStringExtra("topicId");
        // e.g. weike_url "http://weike.example/api/videos" and topic "13-5" give
        // "http://weike.example/api/videos?topicId=13-5".
        url = K12Application.getInstance().getUser_2().getWeike_url() + "?topicId=" + topicId;

        adapter = new WeiKeListAdapter(this, lists);
        lvWeiKe.setAdapter(adapter);
        lvWeiKe.setOnItemClickListener(this);

        mStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.retry)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry repeats the whole load, including the switch to the loading state.
                        getNetData();
                    }
                });
        getNetData();
    }

    private void getNetData() {
        mStateView.setViewState(MultiStateView.ViewState.LOADING);
        new GetWeiKeListTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, VideoPlayActivity.class);
        // The row position indexes the same list the adapter displays.
        intent.putExtra("video_url", lists.get(position).getVideo().getUrl());
        startActivity(intent);
    }

    /**
     * The weike service answers {"statusCode":200,"data":{"list":[...]}}; Caller's own failure
     * answers have no statusCode and count as errors.
     */
    private class GetWeiKeListTask extends AsyncTask<Void, Void, WeiKeListModel> {

        @Override
        protected WeiKeListModel doInBackground(Void... voids) {
            // -1 sends the login's weike token as Authorization.
            String result = Caller.doGet(url, -1);
            try {
                // An answer Gson cannot parse, such as an error page, becomes null and so leads to
                // the error state.
                return new Gson().fromJson(result, WeiKeListModel.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(WeiKeListModel model) {
            // The task can outlive the screen; once the screen is finishing, its views are left
            // alone.
            if (isFinishing()) {
                return;
            }
            // A parsed answer with statusCode 500, or with 200 but no data, shows the error view
            // with its retry button.
            if (model == null || model.getStatusCode() != 200 || model.getData() == null) {
                mStateView.setViewState(MultiStateView.ViewState.ERROR);
                return;
            }
            // Clearing first means a retry does not add the same lessons twice.
            lists.clear();
            // A data object without a list leaves the list empty, which shows the empty state, not
            // the error state.
            if (model.getData().getList() != null) {
                lists.addAll(model.getData().getList());
            }
            adapter.notifyDataSetChanged();
            mStateView.setViewState(lists.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
        }
    }
}
