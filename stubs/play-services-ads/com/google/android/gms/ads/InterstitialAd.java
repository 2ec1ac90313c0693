// Stand-in for Google Mobile Ads (play-services-ads is not served): only the members the app calls.
// Nothing is ever filled: every load reports no fill (code 3), posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loading = false;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String id) { }

    public void setAdListener(AdListener l) { listener = l; }

    /**
     * Unlike Mobile Ads, which throws, this loads with no unit id set.
     */
    public void loadAd(AdRequest request) {
        final AdListener l = listener;
        loading = true;
        AdRequest.post(() -> {
            loading = false;
            if (l != null) l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() { return false; }

    public boolean isLoading() { return loading; }

    public void show() { }
}
