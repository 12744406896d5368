/*
 * Event with no state; subscribers match on this class and receive no data.
 */
package com.teldevia.Technician.event;

public class ToDaiFuWuEvent {
    public ToDaiFuWuEvent() {
    }
}
