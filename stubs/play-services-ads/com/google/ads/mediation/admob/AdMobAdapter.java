// Stand-in for Google Mobile Ads (play-services-ads is not served): only the members the app calls.
// The adapter class names whose network extras a request carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
