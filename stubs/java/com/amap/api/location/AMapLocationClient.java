// Stand-in for AMap location SDK's AMapLocationClient (a device): each fix is the platform's
// freshest last known location over the enabled providers (android.location.LocationManager;
// under Robolectric set with ShadowLocationManager), with the address of the nearest place when
// asked; no location, no permission or a refused mock location gives a non-zero error code.
// startLocation() answers the listener once, on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceTable;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (listener != null) listener.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        // Each call posts a single fix. The real client keeps locating at the option's interval
        // unless once-location is set, and this stub has no stopLocation.
        handler.post(fix);
    }

    @SuppressWarnings("deprecation")
    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        if (best == null) return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "获取不到定位结果");
        if (!option.mockEnable && best.isFromMockProvider()) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION, "模拟定位结果被拒绝");
        }
        AMapLocation a = new AMapLocation(best);
        // Any provider other than GPS is reported as cell here, whereas the real SDK also reports
        // other types, such as Wi-Fi.
        a.locationType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_CELL;
        if (option.needAddress) {
            try {
                PlaceTable.Place p = PlaceTable.nearest(best.getLatitude(), best.getLongitude(), 50000);
                if (p != null) {
                    // Fixed to 中国 for any place found.
                    a.country = "中国";
                    a.province = p.province;
                    a.city = p.city;
                    a.district = p.district;
                    int i = 0;
                    while (i < p.address.length() && !Character.isDigit(p.address.charAt(i))) i++;
                    a.street = p.address.substring(0, i);
                    a.streetNum = p.address.substring(i);
                    a.cityCode = p.cityCode;
                    a.adCode = p.adCode;
                    a.address = (p.province.equals(p.city) ? "" : p.province) + p.city + p.district + p.address + "靠近" + p.name;
                    a.aoiName = p.name;
                }
            } catch (AMapException e) {
                a.errorInfo = "地址获取失败: " + e.getMessage();
            }
        }
        return a;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation a = new AMapLocation("");
        a.errorCode = code;
        a.errorInfo = info;
        return a;
    }
}
