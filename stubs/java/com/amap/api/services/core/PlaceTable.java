// Stand-in for AMap's place data (AMap search and location SDKs): the cloud's places are replaced
// by the small table in the resource /amap/places.tsv, shared by POI search, geocoding and the
// location client's address lookup.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PlaceTable {

    public static class Place {
        public String name, address, city, province, district, cityCode, adCode;
        public double latitude, longitude;
    }

    private static List<Place> places;

    /** Rows of the table, read once; an unreadable table is the service's IO error. */
    public static synchronized List<Place> places() throws AMapException {
        if (places != null) return places;
        InputStream in = PlaceTable.class.getResourceAsStream("/amap/places.tsv");
        if (in == null) throw new AMapException("地点数据不可用", AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION);
        List<Place> list = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] f = line.split("\t");
                if (f.length < 9 || line.startsWith("#")) continue;
                Place p = new Place();
                p.name = f[0]; p.address = f[1]; p.city = f[2]; p.province = f[3]; p.district = f[4];
                p.cityCode = f[5]; p.adCode = f[6];
                p.latitude = Double.parseDouble(f[7]); p.longitude = Double.parseDouble(f[8]);
                list.add(p);
            }
        } catch (Exception e) {
            throw new AMapException("地点数据读取失败: " + e.getMessage(), AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION);
        }
        places = list;
        return places;
    }

    /** Rows of the named city (name with or without 市, city code or adcode); all rows when none match. */
    public static List<Place> inCity(String city) throws AMapException {
        List<Place> out = new ArrayList<>();
        String c = city == null ? "" : city.trim();
        if (c.endsWith("市")) c = c.substring(0, c.length() - 1);
        for (Place p : places()) {
            if (!c.isEmpty() && (p.city.equals(c) || p.city.equals(c + "市") || p.cityCode.equals(c) || p.adCode.equals(c))) out.add(p);
        }
        return out.isEmpty() ? new ArrayList<>(places()) : out;
    }

    /** The row closest to the point, or null when none is within maxMetres. */
    public static Place nearest(double lat, double lng, double maxMetres) throws AMapException {
        Place best = null;
        double bestD = maxMetres;
        for (Place p : places()) {
            double d = distance(lat, lng, p.latitude, p.longitude);
            if (d <= bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
