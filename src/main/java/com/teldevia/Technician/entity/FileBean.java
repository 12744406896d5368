/*
 * Holds a single project_name string, read through its getter.
 */
package com.teldevia.Technician.entity;

public class FileBean {

    private String project_name;

    public String getProject_name() {
        return project_name;
    }
}
