/*
 * Login answer whose DataBean repeats the leading profile fields of UserBean.DataBean. It has no
 * shop_name, rad_name, jiedan, complete_num, token, nick_name or image. All fields are private and
 * read through getters.
 */
package com.teldevia.Technician.entity;

/**
 * Answer of phone login and registration: the token and the profile that the login screen saves.
 */
public class LoginUserBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * MainActivity shows the tabs only when a non-empty "token" is stored in the "Technician"
         * preferences, so this value is what lets a later launch skip login.
         */
        private String artificer_token;
        private String artificer_name;
        private String artificer_image;
        /**
         * artificer_status, is_identity, is_image and is_seniority are ints, so a missing field
         * reads as 0, the same as the value 0. The status meanings are listed on UserBean.
         */
        private int artificer_status;
        private int is_identity;
        private int is_image;
        private int is_seniority;
        private int sex;
        private String phone;
        private String sign_name;
        private String label;
        /**
         * vip and integral also default to 0 when absent.
         */
        private int vip;
        private int integral;

        public String getArtificer_token() {
            return artificer_token;
        }

        public String getArtificer_name() {
            return artificer_name;
        }

        public String getArtificer_image() {
            return artificer_image;
        }

        public int getArtificer_status() {
            return artificer_status;
        }

        public int getIs_identity() {
            return is_identity;
        }

        public int getIs_image() {
            return is_image;
        }

        public int getIs_seniority() {
            return is_seniority;
        }

        public int getSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public String getSign_name() {
            return sign_name;
        }

        public String getLabel() {
            return label;
        }

        public int getVip() {
            return vip;
        }

        public int getIntegral() {
            return integral;
        }
    }
}
