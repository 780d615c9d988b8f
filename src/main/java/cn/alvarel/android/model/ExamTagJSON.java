/*
 * Builds an ExamTag from one JSON object of the score-entry home page. It converts the exam_date
 * seconds to a yyyy-MM-dd string, then attaches a readable tag label chosen from the tag id.
 */
package cn.alvarel.android.model;

import cn.alvarel.android.utils.JSONBuilderUtil;
import cn.alvarel.android.utils.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 录入成绩首页 JSONBuilder
 */
public class ExamTagJSON extends JSONBuilderUtil<ExamTag> {

    @Override
    protected ExamTag resolve(JSONObject json) throws JSONException {
        ExamTag exam = new ExamTag(json.getInt("tag_id"), "", json.getInt("exam_id"), json.getString("exam_name"),
                Utils.dateFormat("yyyy-MM-dd", new Date(json.getLong("exam_date") * 1000)), json.getDouble("score"));
        exam.setTag(getTagName(exam.getTagId()));
        return exam;
    }

    /**
     * Several ids share a label: 1 or 4 give 期中考试, 2 or 5 give 期末考试, 3 or 6 give 单元测试, 7 to 9 give
     * 模拟考试, and any other value, such as 0 or 10, gives 未知考试.
     */
    private String getTagName(int tagId) {
        String tagName;
        switch (tagId) {
            case 1:
            case 4:
                tagName = "期中考试";
                break;
            case 2:
            case 5:
                tagName = "期末考试";
                break;
            case 3:
            case 6:
                tagName = "单元测试";
                break;
            case 7:
            case 8:
            case 9:
                tagName = "模拟考试";
                break;
            default:
                tagName = "未知考试";
                break;
        }
        return tagName;
    }
}
