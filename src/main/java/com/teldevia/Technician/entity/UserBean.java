/*
 * Profile answer whose DataBean covers both indexHome and bindingPhone. Any field one answer
 * leaves out stays null, or 0 for ints. All fields have getters except rad_name, which is public.
 */
package com.teldevia.Technician.entity;

/**
 * The technician's profile (indexHome), also the answer of bindingPhone, which fills token,
 * nick_name and image. Status values are numbers: artificer_status 0 idle, is_identity and is_image
 * 0 none, 1 verified, 2 in review, 3 refused.
 */
public class UserBean {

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
         * A public field read directly; it has no getter.
         */
        public String rad_name;
        private String artificer_token;
        private String artificer_name;
        private String artificer_image;
        /**
         * Absent reads 0, which is the same as the idle value.
         */
        private int artificer_status;
        /**
         * is_identity and is_image are ints; a missing field reads 0, the same as "none".
         */
        private int is_identity;
        private int is_image;
        private int is_seniority;
        private int sex;
        private String phone;
        private String shop_name;
        private String sign_name;
        private String label;
        private int vip;
        private int integral;
        /**
         * jiedan is text, while complete_num beside it is an int that defaults to 0.
         */
        private String jiedan;
        private int complete_num;
        /**
         * token, nick_name and image are separate from artificer_token, artificer_name and
         * artificer_image, so read the group that matches the answer in hand.
         */
        private String token;
        private String nick_name;
        private String image;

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

        public String getShop_name() {
            return shop_name;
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

        public String getJiedan() {
            return jiedan;
        }

        public int getComplete_num() {
            return complete_num;
        }

        public String getToken() {
            return token;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getImage() {
            return image;
        }
    }
}
