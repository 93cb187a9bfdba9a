// Stand-in for the Audience Network SDK's interstitial, an ad service that is not reached here: it
// loads no ad, so isAdLoaded() stays false and show() has nothing to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
