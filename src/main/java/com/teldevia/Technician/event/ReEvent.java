/*
 * Field-free event; posting it is the whole signal, and there is no payload to read.
 */
package com.teldevia.Technician.event;

public class ReEvent {
    public ReEvent() {
    }
}
