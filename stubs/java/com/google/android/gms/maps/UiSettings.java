/*
 * Stand-in for Google Maps' com.google.android.gms.maps.UiSettings: the settings are kept, no
 * control is drawn.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    public boolean mapToolbarEnabled = true;
    public boolean zoomControlsEnabled;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
