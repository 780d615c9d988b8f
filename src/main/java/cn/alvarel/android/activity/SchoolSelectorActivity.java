/*
 * Lets the user pick a school from the list passed in the launching Intent under "school" and save
 * it. Tapping a row highlights it through the adapter and stores it in mSchool. The top-bar button
 * then writes that school to SharedPreferences and to K12Application before finishing, or shows a
 * toast if nothing was picked. An empty list shows the EMPTY state and attaches no row listener.
 */
package cn.alvarel.android.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.R;
import cn.alvarel.android.adapter.SchoolListAdapter;
import cn.alvarel.android.base.BaseRoboActivity;
import cn.alvarel.android.model.School;
import cn.alvarel.android.utils.Utils;
import cn.alvarel.android.widget.MultiStateView;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class SchoolSelectorActivity extends BaseRoboActivity {

    @InjectView(R.id.topbar_left)
    ImageView backBtn;
    @InjectView(R.id.topbar_title)
    TextView titleTv;
    @InjectView(R.id.topbar_right)
    TextView commitTv;
    @InjectView(R.id.school_select_list)
    ListView lvSchool;
    @InjectView(R.id.school_selector_multiStateView)
    MultiStateView multiStateView;

    /**
     * Stays null until a row is tapped; the finish button checks this before saving.
     */
    private School mSchool;

    private School oldSchool = K12Application.getInstance().getSchool();


    private SchoolListAdapter schoolListAdapter;

    private ArrayList<School> schools;
    private String schoolName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_selector);

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTv.setText("学校列表");
        commitTv.setText("完成");
        commitTv.setTextColor(getResources().getColor(R.color.white));
        commitTv.setVisibility(View.VISIBLE);
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSchool == null) {
                    toast("请选择学校");
                } else {
                    writeSharedPreference(mSchool);
                    finish();
                }
            }
        });
        // List order defines the adapter positions used by the click listener below.
        schools = getIntent().getParcelableArrayListExtra("school");
        Utils.log("school=" + schools.size());
        if (schools.size() == 0) {
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            schoolListAdapter = new SchoolListAdapter(this, schools);
            lvSchool.setAdapter(schoolListAdapter);
            // Rows get a click listener only when there is content to pick from.
            setLintener();
        }
    }

    private void setLintener() {
        lvSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected position is stored in the adapter, and notifyDataSetChanged makes
                // it redraw the rows so the highlight moves.
                schoolListAdapter.setSelectedPosition(position);
                schoolListAdapter.notifyDataSetChanged();

                // mSchool comes from the adapter and schoolName from the schools list at the same
                // position, which matches because the adapter was built from that list.
                mSchool = (School) schoolListAdapter.getItem(position);

                schoolName = schools.get(position).getSchoolName();
                Utils.log("school=" + mSchool.getSchoolName() + " " +
                        mSchool.getId() + " " +
                        mSchool.getSchoolCode() + " " +
                        mSchool.getStudentDomain() + " " +
                        mSchool.getDomain());
            }
        });
    }

    /**
     * Stores id, name, code, domain and student domain under keys taken from string resources, in
     * a preference file opened with mode 0, private to the app. commit writes synchronously, so
     * the values are saved before finish runs; the application-level school is then replaced as
     * well.
     */
    private void writeSharedPreference(School school) {
        Resources resources = getResources();
        SharedPreferences schoolPreference = this.getSharedPreferences(resources.getString(R.string.preference_school_key), 0);
        schoolPreference
                .edit()
                .putInt(resources.getString(R.string.preference_school_id_key), school.getId())
                .putString(resources.getString(R.string.preference_school_name_key), school.getSchoolName())
                .putString(resources.getString(R.string.preference_school_code_key), school.getSchoolCode())
                .putString(resources.getString(R.string.preference_school_domain_key), school.getDomain())
                .putString(resources.getString(R.string.preference_school_student_domain_key), school.getStudentDomain())
                .commit();
        K12Application.getInstance().setSchool(school);
    }

}
