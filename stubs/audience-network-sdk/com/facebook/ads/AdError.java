// Stand-in for the Facebook Audience Network SDK (not served): only the members the app calls.
// Initialization reports done; every load reports no fill (1001), posted to the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    private final int code;

    public AdError(int code) { this.code = code; }

    public int getErrorCode() { return code; }

    /** Reports no fill to the listener on the main looper, after the caller returns. */
    static void postNoFill(AdListener listener, Ad ad) {
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, new AdError(NO_FILL_ERROR_CODE)));
    }
}
