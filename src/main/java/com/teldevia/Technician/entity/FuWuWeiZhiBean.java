/*
 * Service position reached through getData(). city and artificer_address are public fields, while
 * the coordinates and the radius have getters.
 */
package com.teldevia.Technician.entity;

/**
 * Saved service position: city, address, coordinates as text and the radius in km.
 */
public class FuWuWeiZhiBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String city;
        public String artificer_address;
        /**
         * Latitude and longitude are text and must be parsed before use as numbers.
         */
        private String artificerLat;
        private String artificerLng;
        /**
         * An int, so a missing radius reads as 0.
         */
        private int radius;

        public String getArtificerLat() {
            return artificerLat;
        }

        public String getArtificerLng() {
            return artificerLng;
        }

        public int getRadius() {
            return radius;
        }
    }
}
