// Stand-in for AMap map SDK's MyLocationStyle: colours of the location layer's accuracy circle.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int radiusFillColor = 0x220A7FFF, strokeColor = 0xFF0A7FFF;

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public int getRadiusFillColor() { return radiusFillColor; }
    public int getStrokeColor() { return strokeColor; }
}
