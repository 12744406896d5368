// Stand-in for AMap map SDK's AMap (a renderer): the state of one MapView - camera centre and zoom,
// markers, location source and the location layer (enabling it activates the source; fixes it
// passes back are drawn as the location dot).
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView view;
    private final UiSettings uiSettings;
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10;
    final List<MarkerOptions> markers = new ArrayList<>();
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Location myLocation;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            view.invalidate();
        }
    };

    AMap(MapView view) {
        this.view = view;
        this.uiSettings = new UiSettings(view);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) locationSource.activate(locationListener);
            else locationSource.deactivate();
        }
        if (!enabled) myLocation = null;
        view.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = Math.max(3, Math.min(20, update.zoom));
        view.invalidate();
    }

    /**
     * Unlike AMap's addMarker, which returns the Marker it creates, this stub returns nothing, so
     * callers get no handle to move or remove a marker afterwards.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }
}
