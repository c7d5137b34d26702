// Stand-in for the ad service's AdListener (the real SDK is an outside ad service): the callbacks
// SplashActivity overrides, each doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
