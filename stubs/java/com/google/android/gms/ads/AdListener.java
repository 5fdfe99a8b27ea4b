/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: what an ad tells the app.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
