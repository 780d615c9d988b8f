package cn.alvarel.android.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * An exercise to answer, parsed by Gson (exposed fields only) from exercise_question: its info
 * with the question types, the attached files and the xz/pd/tk/jd question lists.
 */
public class ExCommitModel {

    @Expose
    private ExerciseInfoEntity exercise_info;
    @Expose
    private List<FileUrlsEntity> file_urls;
    @Expose
    private List<XzEntity> xz;
    @Expose
    private List<PdEntity> pd;
    @Expose
    private List<TkEntity> tk;
    @Expose
    private List<JdEntity> jd;

    public ExerciseInfoEntity getExercise_info() {
        return exercise_info;
    }

    public List<FileUrlsEntity> getFile_urls() {
        return file_urls;
    }

    public List<XzEntity> getXz() {
        return xz;
    }

    public List<PdEntity> getPd() {
        return pd;
    }

    public List<TkEntity> getTk() {
        return tk;
    }

    public List<JdEntity> getJd() {
        return jd;
    }

    /**
     * The exercise header and its question types.
     */
    public static class ExerciseInfoEntity {
        @Expose
        private String course_name;
        @Expose
        private String content;
        @Expose
        private String teacher_name;
        @Expose
        private String create_time;
        @Expose
        private String start_time;
        @Expose
        private String end_time;
        @Expose
        private List<QuestionTypesEntity> question_types;

        public String getCourse_name() {
            return course_name;
        }

        public String getContent() {
            return content;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public List<QuestionTypesEntity> getQuestion_types() {
            return question_types;
        }

        /**
         * One question type (id 1 choice, 2 judge, 3 fill-in, 4 answer). The four lists are not
         * parsed; the screen copies the matching top-level list into the one its id names.
         */
        public static class QuestionTypesEntity {
            @Expose
            private int id;
            private List<XzEntity> xzEntity = new ArrayList<XzEntity>();
            private List<PdEntity> pdEntity = new ArrayList<PdEntity>();
            private List<TkEntity> tkEntity = new ArrayList<TkEntity>();
            private List<JdEntity> jdEntity = new ArrayList<JdEntity>();

            public int getId() {
                return id;
            }

            public List<XzEntity> getXzEntity() {
                return xzEntity;
            }

            public List<PdEntity> getPdEntity() {
                return pdEntity;
            }

            public List<TkEntity> getTkEntity() {
                return tkEntity;
            }

            public List<JdEntity> getJdEntity() {
                return jdEntity;
            }
        }
    }

    /**
     * An attached file: type 0 is an image, any other type a document.
     */
    public static class FileUrlsEntity {
        @Expose
        private int type;
        @Expose
        private String url;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A choice question: its number, how many options (nums) and the answer key, whose length
     * tells single from multiple choice. mChoices holds the option rows built by the screen.
     */
    public static class XzEntity {
        @Expose
        private int number;
        @Expose
        private int nums;
        @Expose
        private String answer;
        private ArrayList<ExChoiceModel> mChoices = new ArrayList<ExChoiceModel>();

        public int getNumber() {
            return number;
        }

        public int getNums() {
            return nums;
        }

        public String getAnswer() {
            return answer;
        }

        public ArrayList<ExChoiceModel> getmChoices() {
            return mChoices;
        }
    }

    /**
     * A judge question. isChecked is the answer given here: 0 unanswered, 1 true, 2 false.
     */
    public static class PdEntity {
        @Expose
        private int number;
        private int isChecked;

        public int getNumber() {
            return number;
        }

        public int isChecked() {
            return isChecked;
        }

        public void setIsChecked(int isChecked) {
            this.isChecked = isChecked;
        }
    }

    /**
     * A fill-in question; only how many there are matters here, as they are answered by photos.
     */
    public static class TkEntity {
    }

    /**
     * An answer question; only how many there are matters here, as they are answered by photos.
     */
    public static class JdEntity {
    }
}
