/* Plain stand-in for AMap's VisibleRegion (map SDK not rebuilt here): the bounds of the part of the map the view shows. */
package com.amap.api.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
