// Stand-in for the Audience Network SDK's load error; the stand-in InterstitialAd reports none.
package com.facebook.ads;

public class AdError {
}
