/*
 * Permission check helper.
 */
package com.teldevia.Technician.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Util {

    //有任一权限未授予时返回true
    public static boolean lacksPermissions(Context context, String... permissions) {
        // Stops at the first denied permission and returns true. With no permissions passed, the
        // loop never runs and the result is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
