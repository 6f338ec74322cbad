/* Plain stand-in for AMap's CameraUpdate (map SDK not rebuilt here): the camera position a move goes to. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
