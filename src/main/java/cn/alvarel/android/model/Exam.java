/*
 * Holds one exam's data for a student: identity (id, name, class, date), scores (total, student,
 * class average, grade average), a list of Heading sections, tag fields and report and course ids.
 * ExamJSON fills most fields from a JSON object, but leaves level, tag and tagId at their defaults
 * for callers to set. The object moves between Android components as a Parcelable. writeToParcel
 * writes every field in a fixed order and the creator reads them back in exactly that order, so
 * both sides must change together.
 */
package cn.alvarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 首页模块--考试
 *
 */
public class Exam implements Parcelable {
    // adapter处理样式的level
    private int level;

    // 考试Id
    private int examId;

    // 考试名称
    private String examName;

    // 考试班级
    private String className;

    // 考试日期
    private String date;

    // 总成绩
    private double totalScore;

    // 学生成绩
    private double studentScore;

    // 班级平均分
    private double classAvgScore;

    // 年级平均分
    private double gradeAvgScore;

    // 子项成绩
    private List<Heading> lists;

    // 标签名
    private String tag;

    // 考试类型Id
    private int tagId;

    // 课程id
    private int courseId;

    // 考试报告Id
    private int completedExamReportId;

    // 试卷详情
    private String datail;

	public Exam() {
	};

	public Exam(int examId, String examName, String className, String date) {
		this.examId = examId;
		this.examName = examName;
		this.className = className;
		this.date = date;
	}

    /**
     * Same as the four-argument constructor plus a tag name; tagId is not derived from it and
     * stays 0 until setTagId is called.
     */
    public Exam(int examId, String examName, String className, String date, String tag) {
        this.examId = examId;
        this.examName = examName;
        this.className = className;
        this.date = date;
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the stored list itself; when ExamJSON built the object it holds one Heading per
     * entry parsed from the details string.
     */
    public List<Heading> getLists() {
        return lists;
    }

    public void setLists(List<Heading> lists) {
        this.lists = lists;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public double getStudentScore() {
        return studentScore;
    }

    public void setStudentScore(double studentScore) {
        this.studentScore = studentScore;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public double getGradeAvgScore() {
        return gradeAvgScore;
    }

    public void setGradeAvgScore(double gradeAvgScore) {
        this.gradeAvgScore = gradeAvgScore;
    }

    public double getClassAvgScore() {
        return classAvgScore;
    }

    public void setClassAvgScore(double classAvgScore) {
        this.classAvgScore = classAvgScore;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: examId, three strings, level, four doubles, the Heading list, tag, tagId,
        // courseId, completedExamReportId, datail. The creator below reads in this same order;
        // moving any one write misreads every later value.
        dest.writeInt(examId);
        dest.writeString(examName);
        dest.writeString(className);
        dest.writeString(date);
        dest.writeInt(level);
        dest.writeDouble(totalScore);
        dest.writeDouble(studentScore);
        dest.writeDouble(classAvgScore);
        dest.writeDouble(gradeAvgScore);
        // Heading is Serializable, so Parcel writes each element through Java serialization; a
        // null list is written as a marker and read back as null.
        dest.writeList(lists);
        dest.writeString(tag);
        dest.writeInt(tagId);
        dest.writeInt(courseId);
        dest.writeInt(completedExamReportId);
        dest.writeString(datail);
    }

    public static final Creator<Exam> CREATER = new Creator<Exam>() {
        @Override
        public Exam createFromParcel(Parcel source) {
            // Java evaluates constructor arguments left to right, so these four reads take examId,
            // examName, className and date in the order writeToParcel wrote them.
            Exam model = new Exam(source.readInt(), source.readString(), source.readString(), source.readString());
            model.setLevel(source.readInt());
            model.setTotalScore(source.readDouble());
            model.setStudentScore(source.readDouble());
            model.setClassAvgScore(source.readDouble());
            model.setGradeAvgScore(source.readDouble());
            // The Heading class loader lets Parcel resolve the serialized elements; the ArrayList
            // it returns is stored as the List field.
            model.setLists(source.readArrayList(Heading.class.getClassLoader()));
            model.setTag(source.readString());
            model.setTagId(source.readInt());
            model.setCourseId(source.readInt());
            model.setCompletedExamReportId(source.readInt());
            model.setDatail(source.readString());
            return model;
        }

        @Override
        public Exam[] newArray(int size) {
            return new Exam[size];
        }
    };

    /**
     * Android looks up the public static field named CREATOR when unparcelling; it refers to the
     * same creator object as CREATER, so both names give identical results.
     */
    public static final Creator<Exam> CREATOR = CREATER;

    /**
     * datail keeps the raw details string; ExamJSON stores that same string here after also
     * parsing it into the Heading list.
     */
    public String getDatail() {
        return datail;
    }

    public void setDatail(String datail) {
        this.datail = datail;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getCompletedExamReportId() {
        return completedExamReportId;
    }

    public void setCompletedExamReportId(int completedExamReportId) {
        this.completedExamReportId = completedExamReportId;
    }
}
