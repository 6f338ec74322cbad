/* Plain stand-in for AMap's UiSettings (map SDK not rebuilt here): keeps the map's control settings (this map draws no zoom buttons). */
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
