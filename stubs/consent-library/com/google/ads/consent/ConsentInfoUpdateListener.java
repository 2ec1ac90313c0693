// Stand-in for the Consent SDK (consent-library is not served): only the members the app calls.
// The status is always UNKNOWN, the location unknown, and the form fails to load; callbacks are
// posted to the main looper.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus status);

    void onFailedToUpdateConsentInfo(String reason);
}
