/* Plain stand-in for AMap's GeocodeAddress (map SDK not rebuilt here): one geocoded address with its district. */
package com.amap.api.services.geocoder;

public class GeocodeAddress {
    private final String formatAddress;
    private final String district;

    public GeocodeAddress(String formatAddress, String district) {
        this.formatAddress = formatAddress;
        this.district = district;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getDistrict() {
        return district;
    }
}
