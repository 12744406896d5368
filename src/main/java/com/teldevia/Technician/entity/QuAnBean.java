/*
 * Reply holder whose data names a shop and lists its problem entries, each with an id, type, name,
 * text and url.
 */
package com.teldevia.Technician.entity;

import java.util.List;

public class QuAnBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String shops_id;
        public String shop_name;
        public List<ProblemBean> problem;

        public static class ProblemBean {
            /**
             * isOpen starts false for each new entry.
             */
            public Boolean isOpen = false;
            public String url;
            public int type;
            public String text;
            public int id;
            public String name;
        }
    }
}
