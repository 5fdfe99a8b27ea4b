/*
 * Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment: the app's map fragment
 * builds its own MapView, so this adds nothing to the support Fragment.
 */
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
