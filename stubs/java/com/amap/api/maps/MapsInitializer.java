// Stand-in for AMap map SDK's MapsInitializer: keeps the privacy flags the app reports to the map SDK.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    public static boolean privacyContained, privacyShown, privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
