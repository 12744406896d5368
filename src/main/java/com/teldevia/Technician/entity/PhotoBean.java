/*
 * Photo album answer: code, then data.list of items with an id and a url. It has the same shape as
 * VideoBean without videoImage.
 */
package com.teldevia.Technician.entity;

import java.util.List;

/**
 * Album photos (albumShow type 0); data.list holds the items.
 */
public class PhotoBean {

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
         * Null when the answer has no list, so callers reading size() should expect that.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String url;

            public int getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
