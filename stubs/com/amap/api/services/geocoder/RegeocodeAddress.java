/* Plain stand-in for AMap's RegeocodeAddress (map SDK not rebuilt here): the address at a point, its district and the places near it. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String district;
    private final List<PoiItem> pois;

    public RegeocodeAddress(String formatAddress, String district, List<PoiItem> pois) {
        this.formatAddress = formatAddress;
        this.district = district;
        this.pois = pois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getDistrict() {
        return district;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    @Override
    public String toString() {
        return formatAddress;
    }
}
