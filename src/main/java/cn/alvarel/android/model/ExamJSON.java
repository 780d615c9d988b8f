/*
 * Builds an Exam from one exam JSON object. The header values go through the four-argument
 * constructor, the details string is parsed into Headings, and the scores and ids are copied with
 * setters. A missing or mistyped key makes the org.json getters throw JSONException out of
 * resolve.
 */
package cn.alvarel.android.model;

import cn.alvarel.android.utils.JSONBuilderUtil;
import cn.alvarel.android.utils.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 首页考试报告 JSONBuilder
 */
public class ExamJSON extends JSONBuilderUtil<Exam> {

    @Override
    protected Exam resolve(JSONObject json) throws JSONException {
        // time is in seconds, and multiplying by 1000 gives the milliseconds Date expects: 86400
        // becomes 86400000. The Date is then formatted with yyyy-MM-dd.
        Exam exam = new Exam(json.getInt("examination_id"), json.getString("name"), json.getString("class"), Utils.dateFormat("yyyy-MM-dd",
                new Date(json.getLong("time") * 1000)));
        // 解析展开数据
        HeadingJSON hJson = new HeadingJSON();
        hJson.setRoot(json.getString("details"));
        exam.setLists(hJson.list());

        // 总成绩
        exam.setTotalScore(json.getDouble("exam_score"));
        // 学生分数
        exam.setStudentScore(json.getDouble("student_score"));
        // 年级平均分
        exam.setGradeAvgScore(json.getDouble("grade_average_score"));
        // 班级平均分
        exam.setClassAvgScore(json.getDouble("class_average_score"));
        // 详情
        exam.setDatail(json.getString("details"));
        // 考试报告ID
        exam.setCompletedExamReportId(json.getInt("completed_exam_report_id"));
        // 课程ID
        exam.setCourseId(json.getInt("course_id"));
        return exam;
    }
}
