/*
 * data holds the period's own startTime and endTime plus text, a list of TextBean slots. Each slot
 * has its own start, end, int status and the local isSelect flag.
 */
package com.teldevia.Technician.entity;

import java.util.List;

/**
 * One day's time slots with their status, and the configured service period; isSelect is the
 * local selection state.
 */
public class ShiJianSheZhiBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String startTime;
        private String endTime;
        /**
         * The slot list, null when the answer omits it.
         */
        private List<TextBean> text;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public List<TextBean> getText() {
            return text;
        }

        public static class TextBean {

            /**
             * A public field with no getter, false on each new TextBean.
             */
            public boolean isSelect;
            private String startTime;
            private String endTime;
            /**
             * An int, so a slot without status reads as 0.
             */
            private int status;

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
