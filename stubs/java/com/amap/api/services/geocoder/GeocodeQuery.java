// Stand-in for AMap search SDK's GeocodeQuery: the place or city name to geocode and the city to prefer.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    final String locationName, city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
