/* Plain stand-in for AMap's GeocodeSearch (map SDK not rebuilt here): only its listener interface, which the code implements; the code never creates a GeocodeSearch. */
package com.amap.api.services.geocoder;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }
}
