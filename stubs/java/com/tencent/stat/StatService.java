// Stand-in for Tencent MTA's StatService (app analytics): a plain stand-in that sends no event anywhere.
package com.tencent.stat;

import android.content.Context;

public class StatService {
    public static void trackCustomEndEvent(Context context, String eventId, String... args) {
    }
}
