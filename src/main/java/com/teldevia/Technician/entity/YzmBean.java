package com.teldevia.Technician.entity;

/**
 * Answer of the SMS code and merchant join requests; only code is read.
 */
public class YzmBean {

    private int code;

    public int getCode() {
        return code;
    }
}
