/*
 * Marker event with no fields; only its class carries meaning to subscribers.
 */
package com.teldevia.Technician.event;

public class MainFinishEvent {

    public MainFinishEvent() {
    }
}
