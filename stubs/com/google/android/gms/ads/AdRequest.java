package com.google.android.gms.ads;

/**
 * Plain stand-in for the Google Mobile Ads request; the ad service itself is not part of this
 * build.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
