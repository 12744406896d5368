/*
 * Paged notices: rows are reached as getData().getData(), each holding an id, a title and a url.
 */
package com.teldevia.Technician.entity;

import java.util.List;

/**
 * One page of notices; data.data holds the rows.
 */
public class GongGaoBean {

    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private int id;
            private String title;
            /**
             * The address of the notice's own page.
             */
            private String url;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
