package com.teldevia.Technician.entity;

import java.util.List;

/**
 * Common problems: each with a name and the url of its page.
 */
public class ChangJianWtBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String url;
        private String name;

        public String getName() {
            return name;
        }
    }
}
