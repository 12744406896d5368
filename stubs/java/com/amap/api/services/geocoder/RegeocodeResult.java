// Stand-in for AMap search SDK's RegeocodeResult: only the type named by the geocode listener;
// reverse geocoding is never requested, so no result of this kind is made.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
