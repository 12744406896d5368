/*
 * Reply holder with a code, a message and a data part carrying wx and qq strings.
 */
package com.teldevia.Technician.entity;

public class PanDuanBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String wx;
        public String qq;
    }
}
