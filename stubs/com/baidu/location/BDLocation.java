// Stand-in for the Baidu location SDK (com.baidu.location), a device/outside service: one fix,
// as LocationClient reads it from its settings.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String describe;

    BDLocation(double latitude, double longitude, String city, String describe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.describe = describe;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getLocationDescribe() {
        return describe;
    }
}
