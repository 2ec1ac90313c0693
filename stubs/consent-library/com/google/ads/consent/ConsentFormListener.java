// Stand-in for the Consent SDK (consent-library is not served): only the members the app calls.
// The status is always UNKNOWN, the location unknown, and the form fails to load; callbacks are
// posted to the main looper.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() { }

    public void onConsentFormOpened() { }

    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) { }

    public void onConsentFormError(String reason) { }
}
