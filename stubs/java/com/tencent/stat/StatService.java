// Stand-in for Tencent MTA's StatService (app analytics): keeps the custom events the app ends, in order.
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatService {
    public static final List<String> endedEvents = new ArrayList<>();

    public static synchronized void trackCustomEndEvent(Context context, String eventId, String... args) {
        endedEvents.add(eventId + Arrays.toString(args));
    }
}
