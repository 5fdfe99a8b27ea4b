/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker's state, in fields
 * that a test can read; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    public LatLng position;
    public String title;
    public String snippet;
    public boolean draggable;
    public float anchorU;
    public float anchorV;
    public BitmapDescriptor icon;
    public boolean visible = true;
    public boolean infoWindowShown;
    private Object tag;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        draggable = options.draggable;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void showInfoWindow() {
        // This sets the flag even for a hidden marker, whereas in Google Maps showInfoWindow shows
        // nothing for a marker that is not visible.
        infoWindowShown = true;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
