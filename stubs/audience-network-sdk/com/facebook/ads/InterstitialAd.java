// Stand-in for the Facebook Audience Network SDK (not served): only the members the app calls.
// Initialization reports done; every load reports no fill (1001), posted to the main looper.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private AdListener listener;

    public InterstitialAd(Context context, String placementId) { }

    public void setAdListener(InterstitialAdListener l) { listener = l; }

    public void loadAd() { AdError.postNoFill(listener, this); }

    public boolean isAdLoaded() { return false; }

    public boolean show() { return false; }

    public void destroy() { listener = null; }
}
