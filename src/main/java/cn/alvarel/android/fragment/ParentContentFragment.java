package cn.alvarel.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.alvarel.android.R;
import cn.alvarel.android.http.NetTask;
import cn.alvarel.android.model.CourseDataModel;

import roboguice.inject.InjectView;

/**
 * First page of the parent-school course: the course's title, date and its HTML content, from the
 * "courseDataModel" argument.
 */
public class ParentContentFragment extends BaseRoboFragment {

    @InjectView(R.id.parent_course_title)
    TextView titleTv;
    @InjectView(R.id.parent_course_time)
    TextView timeTv;
    @InjectView(R.id.parent_course_webview)
    WebView contentWebView;

    private CourseDataModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = getArguments().getParcelable("courseDataModel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.parent_content_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleTv.setText(model.getTitle());
        timeTv.setText(model.getCreated());
        // The content is HTML; relative links and images resolve against the school's host.
        contentWebView.loadDataWithBaseURL(NetTask.Host, model.getContent(), "text/html", "utf-8", null);
    }
}
