/*
 * SQL text constants for two local SQLite tables, one for class students and one for teachers. The
 * two tables share a column layout and differ only in the id column, s_id or t_id. The delete
 * statements empty a table but keep its definition. Each by-id query has a single ? placeholder,
 * which the caller binds. No unique rule is placed on s_id or t_id, so a lookup may return more
 * than one row.
 */
package cn.alvarel.android.model;

/**
 * Holds only static constants; nothing here opens or runs a database.
 */
public class SQLiteString {

    /**
     *
     * 数据库表结构
     * id;
     * name,姓名
     * sex,性别
     * s_id,学生id
     * avartar头像
     */
    // 班级成员表
    public static final String CREATE_STU_TABLE = "create table all_stu_table " +
            "(id integer primary key autoincrement , name varchar , s_id integer ,sex varchar , avartar varchar , pinyin varchar)";

    // 教师表
    public static final String CREATE_TEACHER_TABLE = "create table all_teacher_table " +
            "(id integer primary key autoincrement , name varchar , t_id integer ,sex varchar , avartar varchar , pinyin varchar)";
    //删除学生表
    public static final String DELETE_STUDENT_TABLE = "delete from all_stu_table";
    // 通过学生id查找学生
    public static final String QUERY_STU_BY_SID = "select * from all_stu_table where s_id = ?";
    // 查找所有学生
    public static final String QUERY_ALL_STU = "select * from all_stu_table";
    //删除教师表
    public static final String DELETE_TEACHER_TABLE = "delete from all_teacher_table";
    // 通过教师id寻找教师
    public static final String QUERY_TEACHER_BY_TID = "select * from all_teacher_table where t_id = ?";
    // 查找所有教师
    public static final String QUERY_ALL_TEACHER = "select * from all_teacher_table";
}
