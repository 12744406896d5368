/*
 * Event carrying a single code string, which is set once through the constructor.
 */
package com.teldevia.Technician.event;

public class WXLoginToenEvent {
    public  WXLoginToenEvent(String code){
        this.code = code;
    }
    public String code;
}
