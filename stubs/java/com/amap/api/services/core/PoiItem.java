// Stand-in for AMap search SDK's PoiItem: one place found by a POI search (title = name, snippet = address).
package com.amap.api.services.core;

public class PoiItem {
    private final String title, snippet, cityName;
    private final LatLonPoint latLonPoint;

    public PoiItem(PlaceTable.Place p) {
        title = p.name;
        snippet = p.address;
        cityName = p.city;
        latLonPoint = new LatLonPoint(p.latitude, p.longitude);
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
