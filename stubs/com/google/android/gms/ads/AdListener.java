// Stand-in for the AdMob SDK's ad listener: the stand-in InterstitialAd loads no ad and never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
