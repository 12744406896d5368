// Stand-in for AMap map SDK's MapView: a plain view (usable from layout XML) that holds an AMap
// and, while resumed, draws its markers and location dot around the camera centre on a plain
// background (no map tiles). Keeps the camera across onSaveInstanceState/onCreate; onDestroy
// turns the location layer off.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class MapView extends FrameLayout {
    private static final String CAMERA_KEY = "com.amap.api.maps.MapView.camera";
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean resumed;
    private TextView locationButton;

    /**
     * Only the layout-inflation constructor exists here, whereas AMap's MapView can also be built
     * in code with a single Context argument.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA_KEY);
        if (camera != null) {
            map.target = new LatLng(camera[0], camera[1]);
            map.zoom = (float) camera[2];
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(CAMERA_KEY, new double[]{map.target.latitude, map.target.longitude, map.zoom});
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
        invalidate();
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
        map.markers.clear();
    }

    /** The my-location button moves the camera to the last fix of the location layer. */
    void showLocationButton(boolean show) {
        if (locationButton == null && show) {
            locationButton = new TextView(getContext());
            locationButton.setText("定位");
            locationButton.setBackgroundColor(Color.WHITE);
            locationButton.setPadding(24, 16, 24, 16);
            locationButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (map.myLocation != null) {
                        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude())));
                    }
                }
            });
            addView(locationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        if (locationButton != null) locationButton.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!resumed) return;
        canvas.drawColor(0xFFEDEBE4);
        double scale = 256 * Math.pow(2, map.zoom);
        Location me = map.myLocation;
        if (me != null) {
            float[] p = toScreen(me.getLatitude(), me.getLongitude(), scale);
            float r = (float) (me.getAccuracy() * scale / (40075016.686 * Math.cos(Math.toRadians(me.getLatitude()))));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(map.myLocationStyle.getRadiusFillColor());
            canvas.drawCircle(p[0], p[1], r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(map.myLocationStyle.getStrokeColor());
            canvas.drawCircle(p[0], p[1], r, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF1E90FF);
            canvas.drawCircle(p[0], p[1], 12, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(28);
        for (MarkerOptions m : map.markers) {
            if (m.getPosition() == null) continue;
            float[] p = toScreen(m.getPosition().latitude, m.getPosition().longitude, scale);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(p[0], p[1] - 16, 14, paint);
            paint.setColor(0xFF333333);
            if (m.getTitle() != null) canvas.drawText(m.getTitle(), p[0] + 20, p[1] - 8, paint);
            if (m.getSnippet() != null) canvas.drawText(m.getSnippet(), p[0] + 20, p[1] + 24, paint);
        }
    }

    /** Web Mercator position of a point relative to the camera centre, in pixels of this view. */
    private float[] toScreen(double lat, double lng, double scale) {
        return new float[]{
                (float) ((mercX(lng) - mercX(map.target.longitude)) * scale + getWidth() / 2f),
                (float) ((mercY(lat) - mercY(map.target.latitude)) * scale + getHeight() / 2f)};
    }

    private static double mercX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
