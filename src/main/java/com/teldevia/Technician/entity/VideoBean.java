/*
 * Album videos: code, then data.list of items with an id, a url and a videoImage cover. It has the
 * same shape as PhotoBean plus the cover.
 */
package com.teldevia.Technician.entity;

import java.util.List;

/**
 * Album videos (albumShow type 1); each item has its video url and a cover image.
 */
public class VideoBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * VideoFrament builds its grid only when this list has items and shows a "no video" toast
         * otherwise.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String url;
            private String videoImage;

            public int getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public String getVideoImage() {
                return videoImage;
            }
        }
    }
}
