/*
 * Empty event that GeneralDialog posts on the default EventBus after a code 200 reply.
 */
package com.teldevia.Technician.event;

public class AddShopReEvent {
    public AddShopReEvent() {
    }
}
