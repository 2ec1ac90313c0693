// Stand-in for Google Mobile Ads (play-services-ads is not served): only the members the app calls.
// Nothing is ever filled: every load reports no fill (code 3), posted to the main looper.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Runs the callback on the main looper after the calling code has returned. */
    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public static class Builder {
        public Builder addTestDevice(String id) { return this; }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
