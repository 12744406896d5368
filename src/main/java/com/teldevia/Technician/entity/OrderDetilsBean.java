/*
 * One order's details reached through getData(). Amounts, address and coordinates are text, and
 * status and reason_status are ints.
 */
package com.teldevia.Technician.entity;

/**
 * One order's details; yu_time is the seconds left to accept (null or 0: no countdown).
 */
public class OrderDetilsBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int status;
        /**
         * An int here, so a missing field reads as 0 and looks the same as a real 0.
         */
        private int reason_status;
        /**
         * Boxed Long: unboxing a null yu_time throws NullPointerException, so test for null before
         * comparing with 0.
         */
        private Long yu_time;
        private String order;
        private String label;
        /**
         * money and car_money are text and need parsing before arithmetic.
         */
        private String money;
        private String car_money;
        private String address_name;
        private String address_phone;
        private String address_details;
        /**
         * Coordinates are text and must be parsed to numbers before map use.
         */
        private String address_lat;
        private String address_lng;

        public int getStatus() {
            return status;
        }

        public int getReason_status() {
            return reason_status;
        }

        public Long getYu_time() {
            return yu_time;
        }

        public String getOrder() {
            return order;
        }

        public String getLabel() {
            return label;
        }

        public String getMoney() {
            return money;
        }

        public String getCar_money() {
            return car_money;
        }

        public String getAddress_name() {
            return address_name;
        }

        public String getAddress_phone() {
            return address_phone;
        }

        public String getAddress_details() {
            return address_details;
        }

        public String getAddress_lat() {
            return address_lat;
        }

        public String getAddress_lng() {
            return address_lng;
        }
    }
}
