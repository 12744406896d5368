// Stand-in for AMap map SDK's UiSettings: the map's on-screen controls (the my-location button).
package com.amap.api.maps;

public class UiSettings {
    private final MapView view;

    UiSettings(MapView view) {
        this.view = view;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        view.showLocationButton(enabled);
    }
}
