// Stand-in for AMap search SDK's GeocodeSearch (a cloud service): a city name answers the centre of
// that city's places in the place table, any other name the places whose province, city, district,
// address or name contain it; the listener is answered on the main thread with code 1000
// (1901 for an empty name).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        PlaceTable.places();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final String name = query.locationName == null ? "" : query.locationName.trim();
        final List<GeocodeAddress> found = new ArrayList<>();
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            if (name.isEmpty()) {
                code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
            } else {
                double lat = 0, lng = 0;
                int n = 0;
                List<PlaceTable.Place> scope = PlaceTable.inCity(query.city);
                for (PlaceTable.Place p : PlaceTable.places()) {
                    if (p.city.equals(name) || p.city.equals(name + "市")) { lat += p.latitude; lng += p.longitude; n++; }
                }
                if (n > 0) {
                    found.add(new GeocodeAddress(new LatLonPoint(lat / n, lng / n)));
                } else {
                    for (PlaceTable.Place p : scope) {
                        if ((p.province + p.city + p.district + p.address + p.name).contains(name)) {
                            found.add(new GeocodeAddress(new LatLonPoint(p.latitude, p.longitude)));
                        }
                    }
                }
            }
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final int rCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGeocodeSearched(rCode == AMapException.CODE_AMAP_SUCCESS ? new GeocodeResult(found) : null, rCode);
            }
        });
    }
}
