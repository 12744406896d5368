// Stand-in for AMap search SDK's PoiSearch (a cloud service): searches the place table by keyword
// (name or address contains it), city (preferred, as with city limit off) and distance from the
// bound's centre, and answers the listener on the main thread with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** Keyword, category (the table has none, so it does not narrow) and city; pages count from 1. */
    public static class Query {
        private final String keyword, city;
        private int pageSize = 20, pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.keyword = query == null ? "" : query.trim();
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private final List<PlaceTable.Place> places;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
        this.places = PlaceTable.inCity(query.city);
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The table is filtered on the calling thread and only the listener call is posted to the main
     * thread, whereas AMap's search runs away from the caller.
     */
    public void searchPOIAsyn() {
        final List<PlaceTable.Place> found = new ArrayList<>();
        for (PlaceTable.Place p : places) {
            boolean word = query.keyword.isEmpty() || p.name.contains(query.keyword) || p.address.contains(query.keyword);
            if (word && (bound == null || distance(p) <= bound.radius)) found.add(p);
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<PlaceTable.Place>() {
                @Override
                public int compare(PlaceTable.Place a, PlaceTable.Place b) {
                    return Double.compare(distance(a), distance(b));
                }
            });
        }
        final ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = (query.pageNum - 1) * query.pageSize; i >= 0 && i < found.size() && page.size() < query.pageSize; i++) {
            page.add(new PoiItem(found.get(i)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The code is always 1000 here, even for an empty page; AMap's service can answer
                // with its error codes instead.
                if (listener != null) listener.onPoiSearched(new PoiResult(query, page), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private double distance(PlaceTable.Place p) {
        return PlaceTable.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.latitude, p.longitude);
    }
}
