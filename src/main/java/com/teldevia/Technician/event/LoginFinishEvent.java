/*
 * Empty marker event with no fields; subscribers react to its type alone.
 */
package com.teldevia.Technician.event;

public class LoginFinishEvent {
}
