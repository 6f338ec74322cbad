/* Plain stand-in for AMap's AMapLocationListener (map SDK not rebuilt here): hears each fix, or an error, from AMapLocationClient. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
