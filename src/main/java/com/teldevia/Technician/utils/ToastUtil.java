/*
 * Shows a short toast, and can be called from any thread.
 */
package com.teldevia.Technician.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    //可在子线程调用，统一切到主线程显示
    public static void showToast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        // The application context outlives any activity, so the posted task holds no activity. A
        // null context returns before anything is posted.
        final Context appContext = context.getApplicationContext();
        // The toast is posted even when called on the main thread, so it appears on a later loop
        // turn rather than during the call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
