// Stand-in for AMap location SDK's AMapLocation: a platform fix with AMap's error code and the
// address found for it (nearest place of the place table within 50 km).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_CELL = 6;

    /**
     * This stub has no public setters, so only code in this package fills these fields, unlike
     * AMap's AMapLocation, which offers public setters such as setErrorCode and setCity.
     */
    int errorCode = LOCATION_SUCCESS, locationType;
    String errorInfo = "success";
    String country = "", province = "", city = "", district = "", street = "", streetNum = "",
            cityCode = "", adCode = "", address = "", aoiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public int getLocationType() { return locationType; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getStreetNum() { return streetNum; }
    public String getCityCode() { return cityCode; }
    public String getAdCode() { return adCode; }
    public String getAddress() { return address; }
    public String getAoiName() { return aoiName; }
}
