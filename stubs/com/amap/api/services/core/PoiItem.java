/* Plain stand-in for AMap's PoiItem (map SDK not rebuilt here): a found place: its name (toString), point, city and district. */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final LatLonPoint point;
    private final String cityName;
    private final String adName;

    public PoiItem(String title, LatLonPoint point, String cityName, String adName) {
        this.title = title;
        this.point = point;
        this.cityName = cityName;
        this.adName = adName;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getCityName() {
        return cityName;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }

    @Override
    public String toString() {
        return title;
    }
}
