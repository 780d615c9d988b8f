package cn.alvarel.android.model;

import java.util.ArrayList;

/**
 * The micro-lesson list of a topic, parsed by Gson from the weike service:
 * {"statusCode":200,"data":{"list":[{"id","order","createdAt","video":{...}}]}}.
 */
public class WeiKeListModel {

    private int statusCode;
    private DataEntity data;

    public int getStatusCode() {
        return statusCode;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private ArrayList<ListEntity> list;

        public ArrayList<ListEntity> getList() {
            return list;
        }

        /**
         * One lesson of the topic: its number within the topic, its creation time in seconds and
         * its video.
         */
        public static class ListEntity {
            private int id;
            private String order;
            private long createdAt;
            private VideoEntity video;

            public int getId() {
                return id;
            }

            public String getOrder() {
                return order;
            }

            public long getCreatedAt() {
                return createdAt;
            }

            public VideoEntity getVideo() {
                return video;
            }

            /**
             * The lesson's video: title, cover image, playable URL and author.
             */
            public static class VideoEntity {
                private String title;
                private String image;
                private String url;
                private AuthorEntity author;

                public String getTitle() {
                    return title;
                }

                public String getImage() {
                    return image;
                }

                public String getUrl() {
                    return url;
                }

                public AuthorEntity getAuthor() {
                    return author;
                }

                public static class AuthorEntity {
                    private String username;

                    public String getUsername() {
                        return username;
                    }
                }
            }
        }
    }
}
