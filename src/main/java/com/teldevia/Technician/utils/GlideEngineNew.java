/*
 * Holds one eagerly created instance behind a private constructor. getInstance always returns it,
 * and the class has no other members.
 */
package com.teldevia.Technician.utils;

public class GlideEngineNew {
    private static final GlideEngineNew instance = new GlideEngineNew();

    private GlideEngineNew() {
    }

    public static GlideEngineNew getInstance() {
        return instance;
    }
}
