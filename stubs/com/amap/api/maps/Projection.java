/* Plain stand-in for AMap's Projection (map SDK not rebuilt here): converts between map points and view pixels with web-mercator math (256-px tiles, 256·2^zoom px for the world) around the camera centre, and gives the visible region. */
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    PointF screen(LatLng p) {
        double s = worldSize();
        return new PointF((float) ((x(p.longitude) - x(camera.target.longitude)) * s + width / 2.0),
                (float) ((y(p.latitude) - y(camera.target.latitude)) * s + height / 2.0));
    }

    LatLng latLng(double px, double py) {
        double s = worldSize();
        double mx = x(camera.target.longitude) + (px - width / 2.0) / s;
        double my = y(camera.target.latitude) + (py - height / 2.0) / s;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
    }

    public Point toScreenLocation(LatLng p) {
        PointF f = screen(p);
        return new Point(Math.round(f.x), Math.round(f.y));
    }

    public LatLng fromScreenLocation(Point p) {
        return latLng(p.x, p.y);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(latLng(0, height), latLng(width, 0)));
    }
}
