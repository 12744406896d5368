/*
 * Paged evaluations: rows are reached as getData().getData(), each with the reviewer's image and
 * nickName, addTime, content and zan.
 */
package com.teldevia.Technician.entity;

import java.util.List;

/**
 * One page of evaluations; data.data holds the rows.
 */
public class MyPingJiaBean {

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

            private String image;
            private String nickName;
            private String addTime;
            private String content;
            /**
             * An int, so a row without zan reads as 0.
             */
            private int zan;

            public String getImage() {
                return image;
            }

            public String getNickName() {
                return nickName;
            }

            public String getAddTime() {
                return addTime;
            }

            public String getContent() {
                return content;
            }

            public int getZan() {
                return zan;
            }
        }
    }
}
