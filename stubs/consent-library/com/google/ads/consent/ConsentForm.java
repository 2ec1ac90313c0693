// Stand-in for the Consent SDK (consent-library is not served): only the members the app calls.
// The status is always UNKNOWN, the location unknown, and the form fails to load; callbacks are
// posted to the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) { this.listener = listener; }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onConsentFormError("consent form unavailable");
        });
    }

    public void show() { }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) { }

        public Builder withListener(ConsentFormListener l) { listener = l; return this; }

        public Builder withPersonalizedAdsOption() { return this; }

        public Builder withNonPersonalizedAdsOption() { return this; }

        public ConsentForm build() { return new ConsentForm(listener); }
    }
}
