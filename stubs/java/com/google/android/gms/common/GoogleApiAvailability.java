/*
 * Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability: the
 * phone's services are taken as present, so it answers SUCCESS, unless a test clears present to
 * stand for a phone without them.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Fixed here; the real one checks the phone.
     */
    public static boolean present = true;

    public int isGooglePlayServicesAvailable(Context context) {
        return present ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
