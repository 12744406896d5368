/*
 * Reply holder whose data holds one record: two ids, a status, a message and two image strings.
 */
package com.teldevia.Technician.entity;

public class ZiGeRenZhengBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public int id;
        public int user_id;
        public String image_artificer;
        public String msg;
        public int status;
        public String image_healthy;
    }
}
