/*
 * Checks the ads module's static helpers and settings objects directly, without the app's screens.
 * AdsSettings parses JSON with Load and stores itself with Apply, and AdsHelper, AdmobHelper and
 * FacebookAdsHelper then read that state. Helper statics are read or reset through
 * ReflectionHelpers. AdResult values collected from the helpers' callbacks are counted to show how
 * many loads started.
 */
package com.libs.adsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.apps.radio.online.AppTestBase;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The ads module: settings, the first-interstitial rule and result codes. */
public class AdsModuleRulesTest extends AppTestBase {

    @Test
    public void admobIdComesFromTheBannerElseTheInterstitialUnit() throws Exception {
        AdsSettings banner = new AdsSettings();
        banner.Load(new JSONObject("{admob_banner:'ca-app-pub-1/2', admob_interstitial:'ca-app-pub-3/4', ad_probability:20}"));
        assertEquals("ca-app-pub-1", banner.AdmobID);
        assertEquals(20, banner.AdProbability);

        AdsSettings interstitial = new AdsSettings();
        interstitial.Load(new JSONObject("{admob_interstitial:'ca-app-pub-3/4'}"));
        assertEquals("ca-app-pub-3", interstitial.AdmobID);
        assertNull(new AdsSettings().AdmobID);
    }

    @Test
    public void theFirstInterstitialAlwaysPassesOnce() throws Exception {
        AdsSettings settings = new AdsSettings();
        settings.FirstIntersitialSure = true;
        settings.Apply(context());
        // With FirstIntersitialSure set, the first roll passes regardless of the probability.
        assertTrue(AdsHelper.calcProb(context()));
        // ad_probability was stored as 0, so no later roll passes.
        for (int i = 0; i < 20; i++) assertFalse(AdsHelper.calcProb(context()));
        // ad_safe is stored as the boolean that is read.
        assertTrue(SecurePreferences.getBooleanValue(context(), "ad_safe", false));
    }

    /** How many interstitial loads were started. */
    private static long interstitialRequests(List<AdResult> results) {
        // Error code -3 marks a load start, so counting it for interstitials counts the requests
        // made.
        return results.stream().filter(r -> r.ErrorCode() == -3 && "interstitial".equals(r.AdType())).count();
    }

    @Test
    public void admobLoadsAgainWhenAShowFindsNoAdAndFallsBackOnlyForAShow() throws Exception {
        AdsSettings settings = new AdsSettings();
        settings.TestMode = true;
        settings.AdmobFacebookFallback = true;
        settings.FacebookProbability = 50;
        settings.Apply(context());
        // displayOnLoad is reset first, so a later true can only come from the show below.
        ReflectionHelpers.setStaticField(FacebookAdsHelper.class, "displayOnLoad", false);
        List<AdResult> results = new ArrayList<>();
        AdmobHelper.init(context(), results::add);
        // Code 3 is no fill. Waiting for it means the preload has finished failing.
        assertTrue(waitFor(() -> results.stream().anyMatch(r -> r.ErrorCode() == 3 && "interstitial".equals(r.AdType()))));
        settle(300);
        // The preload's no fill shows nothing in its place.
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(FacebookAdsHelper.class, "displayOnLoad"));

        AdmobHelper.showInterstitial(context());
        // The failed preload plus the reload started by showInterstitial make two requests.
        assertEquals(2, interstitialRequests(results));
        settle(300);
        // Only the show, not the preload, turns on the fallback's displayOnLoad.
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(FacebookAdsHelper.class, "displayOnLoad"));

        // A video that failed to load is loaded again, and its caller hears when that fails too.
        boolean[] closed = {false};
        AdmobHelper.showVideo(context(), v -> closed[0] = true);
        assertTrue(waitFor(() -> closed[0]));
    }

    @Test
    public void facebookLoadsAgainWhenAShowFindsNoAdAndVideosEndTheirWait() {
        // Clearing both held ads makes init start fresh loads, which gives the count below a known
        // base.
        ReflectionHelpers.setStaticField(FacebookAdsHelper.class, "interstitialAd", null);
        ReflectionHelpers.setStaticField(FacebookAdsHelper.class, "videoAd", null);
        List<AdResult> results = new ArrayList<>();
        FacebookAdsHelper.init(context(), results::add);
        settle(500);
        long before = interstitialRequests(results);
        FacebookAdsHelper.showInterstitial(context());
        // showInterstitial with no ad ready starts exactly one more load.
        assertEquals(before + 1, interstitialRequests(results));

        boolean[] closed = {false};
        FacebookAdsHelper.showVideo(context(), v -> closed[0] = true);
        assertTrue(waitFor(() -> closed[0]));
    }

    @Test
    public void resultCodesAreNamedPerPlatform() {
        // Names depend on platform and code. -1 is LOADED. 3 with the true flag is admob's
        // ERROR_CODE_NO_FILL. 1001 with false is 'No fill'. -3 has no name.
        AdResult loaded = new AdResult("t", true, "banner", "u", -1);
        assertEquals("LOADED", loaded.Name());
        assertFalse(loaded.isError());
        AdResult noFill = new AdResult("t", true, "interstitial", "u", 3);
        assertEquals("ERROR_CODE_NO_FILL", noFill.Name());
        assertTrue(noFill.isError());
        assertEquals("admob", noFill.Platform());
        assertEquals("No fill", new AdResult("t", false, "banner", "u", 1001).Name());
        assertNull(new AdResult("t", false, "banner", "u", -3).Name());
    }
}
