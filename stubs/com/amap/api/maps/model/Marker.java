/* Plain stand-in for AMap's Marker (map SDK not rebuilt here): a marker on a map, holding its MarkerOptions and the caller's object; remove() takes it off the map. */
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private final View view;
    private Object object;

    /** owner is the map's marker list (used under its own lock); view is redrawn on removal. */
    public Marker(MarkerOptions options, List<Marker> owner, View view) {
        this.options = options;
        this.owner = owner;
        this.view = view;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void remove() {
        synchronized (owner) {
            owner.remove(this);
        }
        view.postInvalidate();
    }
}
