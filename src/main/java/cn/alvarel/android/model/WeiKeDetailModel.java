/*
 * Models a JSON reply with a status code, a message and a nested data object, which holds a video,
 * which in turn holds an author. Every field carries Gson's @Expose, and every nested class is
 * static and Serializable, so Gson can build the whole tree and it can be passed on with Java
 * serialization. Callers walk getData, then getVideo, then getAuthor, and each step returns null
 * when the matching JSON key was missing.
 */
package cn.alvarel.android.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WeiKeDetailModel implements Serializable {

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Expose
    private int statusCode;
    /**
     * This is null when the reply has no data key, so the result of getData must be checked before
     * its fields are read.
     */
    @Expose
    private DataEntity data;
    @Expose
    private String message;

    /**
     * The class is static so that Gson can create it without an enclosing WeiKeDetailModel
     * instance.
     */
    public static class DataEntity implements Serializable{
        /**
         * This id is an int, but VideoEntity and AuthorEntity use String ids, so ids from
         * different levels cannot be compared directly.
         */
        @Expose
        private int id;
        @Expose
        private String order;
        @Expose
        private String groupId;
        @Expose
        private String topicId;
        /**
         * When the key is absent the count stays 0, the same value as a real count of zero.
         */
        @Expose
        private int playCount;
        /**
         * These timestamps are int, so Gson throws on a JSON number outside the int range instead
         * of storing a cut-down value.
         */
        @Expose
        private int createdAt;
        @Expose
        private int updatedAt;
        @Expose
        private VideoEntity video;

        public void setId(int id) {
            this.id = id;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public void setPlayCount(int playCount) {
            this.playCount = playCount;
        }

        public void setCreatedAt(int createdAt) {
            this.createdAt = createdAt;
        }

        public void setUpdatedAt(int updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setVideo(VideoEntity video) {
            this.video = video;
        }

        public int getId() {
            return id;
        }

        public String getOrder() {
            return order;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getTopicId() {
            return topicId;
        }

        public int getPlayCount() {
            return playCount;
        }

        public int getCreatedAt() {
            return createdAt;
        }

        public int getUpdatedAt() {
            return updatedAt;
        }

        public VideoEntity getVideo() {
            return video;
        }

        /**
         * Mirrors the video object inside data. All its fields are Strings, including the image
         * and audio values, which are stored exactly as given.
         */
        public static class VideoEntity implements Serializable{
            @Expose
            private String id;
            @Expose
            private String title;
            @Expose
            private String image;
            @Expose
            private String audio;
            @Expose
            private String text;
            @Expose
            private String questionImage;
            @Expose
            private String knowledgePoint;
            /**
             * This is null when the video object has no author key.
             */
            @Expose
            private AuthorEntity author;

            public void setId(String id) {
                this.id = id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setAudio(String audio) {
                this.audio = audio;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setQuestionImage(String questionImage) {
                this.questionImage = questionImage;
            }

            public void setKnowledgePoint(String knowledgePoint) {
                this.knowledgePoint = knowledgePoint;
            }

            public void setAuthor(AuthorEntity author) {
                this.author = author;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getAudio() {
                return audio;
            }

            public String getText() {
                return text;
            }

            public String getQuestionImage() {
                return questionImage;
            }

            public String getKnowledgePoint() {
                return knowledgePoint;
            }

            public AuthorEntity getAuthor() {
                return author;
            }

            /**
             * The innermost level, read through getData().getVideo().getAuthor(); any call in that
             * chain can return null.
             */
            public static class AuthorEntity implements Serializable{
                @Expose
                private String id;
                @Expose
                private String k12Id;
                @Expose
                private String username;

                public void setId(String id) {
                    this.id = id;
                }

                public void setK12Id(String k12Id) {
                    this.k12Id = k12Id;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getId() {
                    return id;
                }

                public String getK12Id() {
                    return k12Id;
                }

                public String getUsername() {
                    return username;
                }
            }
        }
    }
}
