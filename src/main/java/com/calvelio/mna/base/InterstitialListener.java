package com.calvelio.mna.base;

/**
 * Told how an interstitial request ended; both methods do nothing unless overridden.
 */
public class InterstitialListener {
    /**
     * AdManager calls this at most once for each showInterstitialAd call.
     */
    public void OnError(String msg) {
    }

    public void OnDismissed() {
    }
}
