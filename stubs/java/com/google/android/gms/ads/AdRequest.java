/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: the ad service is not
 * rebuilt, so a request holds nothing the stand-in reads.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * The device is ignored, unlike the real builder.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
