// Stand-in for the Facebook Audience Network SDK (not served): only the members the app calls.
// Initialization reports done; every load reports no fill (1001), posted to the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    private static boolean initialized = false;

    public static boolean isInitialized(Context context) { return initialized; }

    public static InitSettingsBuilder buildInitSettings(Context context) { return new InitSettingsBuilder(); }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        public boolean isSuccess() { return true; }
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener l) { listener = l; return this; }

        public void initialize() {
            initialized = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onInitialized(new InitResult());
            });
        }
    }
}
