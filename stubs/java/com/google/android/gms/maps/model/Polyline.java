/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.Polyline: a line on the map, until
 * it is removed.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    public final List<LatLng> points;
    private final List<Polyline> mapPolylines;

    public Polyline(List<Polyline> mapPolylines, PolylineOptions options) {
        this.mapPolylines = mapPolylines;
        this.points = new ArrayList<>(options.points);
    }

    public void remove() {
        mapPolylines.remove(this);
    }
}
