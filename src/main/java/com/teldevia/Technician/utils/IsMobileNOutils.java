/*
 * Checks a string against a fixed phone number shape.
 */
package com.teldevia.Technician.utils;

import android.text.TextUtils;

public class IsMobileNOutils {

    //11位数字且以1开头
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // The anchors make the whole string match: a 1 followed by exactly ten digits. Twelve
        // digits, a leading 2 or any space fails.
        return mobiles.matches("^1\\d{10}$");
    }
}
