/* Plain stand-in for AMap's AMap (map SDK not rebuilt here): keeps the camera and the markers of a MapView, moves the camera, finds the markers on screen or under a tap, and calls the camera and marker listeners on the main thread. */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    // Starts over Beijing at zoom 10; zoom is kept within 3..20.
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    /** Moves at once; the listener hears onCameraChange and onCameraChangeFinish when the camera really changed. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.position;
        if (next.target.equals(camera.target) && Math.max(3, Math.min(20, next.zoom)) == camera.zoom) {
            return;
        }
        setCamera(next);
        notifyCamera(true);
    }

    void setCamera(CameraPosition next) {
        camera = new CameraPosition(next.target, Math.max(3, Math.min(20, next.zoom)));
        view.postInvalidate();
        notifyCamera(false);
    }

    void notifyCamera(final boolean finished) {
        final CameraPosition at = camera;
        main.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener l = cameraListener;
                if (l == null) {
                    return;
                }
                if (finished) {
                    l.onCameraChangeFinish(at);
                } else {
                    l.onCameraChange(at);
                }
            }
        });
    }

    /** May be called from any thread. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        synchronized (markers) {
            markers.add(marker);
        }
        view.postInvalidate();
        return marker;
    }

    List<Marker> allMarkers() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    /** Removes every marker, on screen or not. */
    public void clear() {
        synchronized (markers) {
            markers.clear();
        }
        view.postInvalidate();
    }

    /** The markers whose position lies in the visible region. */
    public List<Marker> getMapScreenMarkers() {
        LatLngBounds b = getProjection().getVisibleRegion().latLngBounds;
        List<Marker> on = new ArrayList<>();
        for (Marker m : allMarkers()) {
            LatLng p = m.getPosition();
            if (p != null && p.latitude >= b.southwest.latitude && p.latitude <= b.northeast.latitude
                    && p.longitude >= b.southwest.longitude && p.longitude <= b.northeast.longitude) {
                on.add(m);
            }
        }
        return on;
    }

    /** The top-most marker whose icon (anchored bottom-centre at its position, 48 px if it has none) covers view pixel (x, y). */
    Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        List<Marker> all = allMarkers();
        for (int i = all.size() - 1; i >= 0; i--) {
            Marker m = all.get(i);
            if (m.getPosition() == null) {
                continue;
            }
            PointF p = projection.screen(m.getPosition());
            Bitmap icon = MapView.icon(m);
            float w = icon == null ? 48 : icon.getWidth(), h = icon == null ? 48 : icon.getHeight();
            if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y) {
                return m;
            }
        }
        return null;
    }

    /** A click on the marker, as a tap on it gives: calls the marker click listener; false when none is set. */
    public boolean clickMarker(Marker marker) {
        OnMarkerClickListener l = markerListener;
        return l != null && l.onMarkerClick(marker);
    }
}
