/*
 * Empty event class; the signal lies in its type, and it carries no values.
 */
package com.teldevia.Technician.event;

public class ToOrderEvebt {
    public ToOrderEvebt() {
    }
}
