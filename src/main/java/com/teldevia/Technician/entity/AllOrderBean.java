/*
 * Shape of a paged order list: code, then data, whose own data list holds the rows, reached as
 * getData().getData(). Each row carries display text (prices, distance, address, times) plus an
 * int id and status. Only yuTime and reason_status are public fields without getters.
 */
package com.teldevia.Technician.entity;

import java.util.List;

/**
 * One page of orders; data.data holds the rows. yuTime is the seconds left to accept, reason_status
 * the refund state ("0" pending, "1" refunded, "2" refused).
 */
public class AllOrderBean {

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

            /**
             * A primitive long, so a missing value reads as 0, unlike OrderDetilsBean's boxed
             * yu_time, which can be null.
             */
            public long yuTime;
            /**
             * Held as a String here but as an int in OrderDetilsBean, so compare it with "0", "1"
             * and "2" as text.
             */
            public String reason_status;
            private int id;
            private int status;
            private String serverTimeQuantum;
            private String tuiTime;
            private String image;
            private String projectName;
            /**
             * price, artificerMoney and money are all text, so any arithmetic needs parsing first.
             */
            private String price;
            private String artificerMoney;
            private String money;
            /**
             * Distance kept as text.
             */
            private String juli;
            private String reasonMsg;
            private String addressName;
            private String addressPhone;
            private String addTime;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public String getServerTimeQuantum() {
                return serverTimeQuantum;
            }

            public String getTuiTime() {
                return tuiTime;
            }

            public String getImage() {
                return image;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getPrice() {
                return price;
            }

            public String getArtificerMoney() {
                return artificerMoney;
            }

            public String getMoney() {
                return money;
            }

            public String getJuli() {
                return juli;
            }

            public String getReasonMsg() {
                return reasonMsg;
            }

            public String getAddressName() {
                return addressName;
            }

            public String getAddressPhone() {
                return addressPhone;
            }

            public String getAddTime() {
                return addTime;
            }
        }
    }
}
