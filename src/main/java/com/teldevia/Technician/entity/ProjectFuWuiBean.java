/*
 * Paged service projects reached as getData().getData(). Each row's xuan is the only value with a
 * setter, so a selection can be changed locally and read back from the same list. vip_price is a
 * public field without a getter.
 */
package com.teldevia.Technician.entity;

import java.util.List;

/**
 * Service projects; xuan is 1 when the technician has selected the project.
 */
public class ProjectFuWuiBean {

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
             * VIP price as text, next to price, which is also text.
             */
            public String vip_price;
            private String projectId;
            private String image;
            private String projectName;
            private String price;
            /**
             * An int, so a missing serverTime reads as 0.
             */
            private int serverTime;
            private String label;
            /**
             * setXuan changes only this object; nothing here sends the change anywhere.
             */
            private int xuan;

            public String getProjectId() {
                return projectId;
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

            public int getServerTime() {
                return serverTime;
            }

            public String getLabel() {
                return label;
            }

            public int getXuan() {
                return xuan;
            }

            public void setXuan(int xuan) {
                this.xuan = xuan;
            }
        }
    }
}
