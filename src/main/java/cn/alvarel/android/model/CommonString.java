/*
 * Holds app-wide constants: the app and cache names, a refresh code, chat type codes, six numeric
 * type ids, string type codes with table and column names for the student and teacher tables, two
 * chart display-mode strings, and a nested set of grid codes.
 */
package cn.alvarel.android.model;

/**
 *通用变量类
 * 
 */
final public class CommonString {
    // App名称
    public static final String AlvaRel2B_App_Name = "AlvaRel2B";
    public static final String AlvaRel2B_App_Cache = "Cache";
    // 首页刷新广播
    public static final int TYPE_INDEX_REFRESH = 300;
    // 与老师对话的消息类型标记位
    public static final int TYPE_CHAT_TEACHER = 1;
    // 家长对话
    public static final int TYPE_CHAT_JIAZHANG = 1000;

    /**
     * Ids 1 to 6 share their values with the first six IndexFragmentGridView codes, and
     * TYPE_ID_ZUOYE also equals TYPE_CHAT_TEACHER, so a bare int does not show which set it came
     * from.
     */
    public static final int TYPE_ID_ZUOYE = 1;
    public static final int TYPE_ID_KAOSHI = 2;
    public static final int TYPE_ID_JIAXIAO = 3;
    public static final int TYPE_ID_XIAONEI = 4;
    public static final int TYPE_ID_TIYU = 5;
    public static final int TYPE_ID_SHIJIAN = 6;

    /**
     * These type codes are strings, so compare them with equals rather than against the int codes.
     */
    public static final String DB_STUDENT_TYPE = "2";
    public static final String DB_TEACHER_TYPE = "1";
    public static final String ALL_STU_TABLE_NAME = "all_stu_table";
    /**
     * Both tables use the same name, sex, avartar and pinyin column names and differ only in the
     * id column, s_id or t_id.
     */
    public static final String TAB_STU_NAME = "name";
    public static final String TAB_STU_SEX = "sex";
    public static final String TAB_STU_AVARTAR = "avartar";
    public static final String TAB_STU_PINYIN = "pinyin";
    public static final String TAB_STU_SID = "s_id";
    public static final String ALL_TEACHER_TABLE_NAME = "all_teacher_table";
    public static final String TAB_TEACHER_NAME = "name";
    public static final String TAB_TEACHER_SEX = "sex";
    public static final String TAB_TEACHER_AVARTAR = "avartar";
    public static final String TAB_TEACHER_PINYIN = "pinyin";
    public static final String TAB_TEACHER_TID = "t_id";

    public static final String CHART_FULL_SCREEN = "FullScreen";
    public static final String CHART_NOT_FULL_SCREEN = "NotFullScreen";

    /**
     * 首页每个网格的数字标记
     *
     */
    public static class IndexFragmentGridView {
        /**
         * Codes run from 1 to 16 with no gaps or repeats.
         */
        public static final int TYPE_INDEX_KEWAIZUOYE = 1;
        public static final int TYPE_INDEX_KAOSHIFENXI = 2;
        public static final int TYPE_INDEX_JIAXIAOGONGGAO = 3;
        public static final int TYPE_INDEX_XIAONEIDUANXIN = 4;
        public static final int TYPE_INDEX_TIYUBAOGAO = 5;
        public static final int TYPE_INDEX_SHIJIANHUODONG = 6;
        public static final int TYPE_INDEX_ZHONGKAODABIAO = 7;
        public static final int TYPE_INDEX_DAORUJIANGKAUNGKA = 8;
        public static final int TYPE_INDEX_TIZHISHUJU = 9;
        public static final int TYPE_INDEX_DEIYUKECHENG = 10;
        public static final int TYPE_INDEX_DEIYUHUODONG = 11;
        public static final int TYPE_INDEX_DIAOCHAWENJUAN = 12;
        public static final int TYPE_INDEX_ZONGFENGDAORU = 13;
        public static final int TYPE_INDEX_ZONGHESUZHIPINGCE = 14;
        public static final int TYPE_INDEX_XIAONEIDUANXINDIAOCHAWENJUAN = 15;
        public static final int TYPE_INDEX_IM = 16;

    }

}
