package com.teldevia.Technician.entity;

import java.util.List;

/**
 * All labels; isSelect is the local selection state, false on each new instance.
 */
public class BiaoQianBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public boolean isSelect;
        private String name;

        public String getName() {
            return name;
        }
    }
}
