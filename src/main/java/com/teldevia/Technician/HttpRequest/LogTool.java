/*
 * Writes an error-level log message, printing any message over 3072 characters as consecutive
 * 3072-character chunks, and skips null or empty tags and messages.
 */
package com.teldevia.Technician.HttpRequest;

import android.util.Log;

public class LogTool {
    public static void e(String tag, String msg) {
        if (tag == null || tag.length() == 0 || msg == null || msg.length() == 0) {
            return;
        }
        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length <= segmentSize) {// 长度小于等于限制直接打印

            Log.e(tag, msg);
        } else {
            // Example: a 7000-character message prints as 3072, then 3072, then the remaining 856
            // after the loop.
            while (msg.length() > segmentSize) {// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.e(tag, logContent);

            }
            Log.e(tag, msg);// 打印剩余日志
        }
    }
}
