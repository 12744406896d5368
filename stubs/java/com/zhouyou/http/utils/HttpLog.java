// Stand-in for RxEasyHttp's HttpLog: writes a line to the Android log.
package com.zhouyou.http.utils;

import android.util.Log;

public class HttpLog {
    public static void e(String msg) {
        Log.e("EasyHttp", msg);
    }
}
