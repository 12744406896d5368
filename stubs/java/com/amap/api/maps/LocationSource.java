// Stand-in for AMap map SDK's LocationSource: the app's source of location fixes for the map's
// location layer; the map activates it when the layer is enabled and deactivates it when disabled.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
