/*
 * Shows Facebook Audience Network banner, interstitial and rewarded video ads from static state
 * shared by all callers. init stores the result callback and, once the SDK reports it is
 * initialized, preloads one interstitial and one video. If the SDK was already initialized, init
 * only stores the callback and ads load on the first show request. A show request made before an
 * ad is ready sets displayOnLoad or displayVideoOnLoad, and the load listener then shows the ad.
 * Interstitials and videos load again after they are closed, and an interstitial with no fill can
 * fall back to AdmobHelper.
 */
package com.libs.adsmodule;

import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdExtendedListener;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import java.util.UUID;

public class FacebookAdsHelper {

    /**
     * The single interstitial in use. It is null before the first load and after a load error.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Set when a show was asked for before the interstitial was ready. onAdLoaded shows the ad and
     * clears it, and onError reads it to decide on the AdMob fallback.
     */
    private static boolean displayOnLoad = false;
    private static RewardedVideoAd videoAd;
    private static boolean displayVideoOnLoad = false;

    // Result codes reported besides SDK error codes: -3 requested, -1 loaded, -2 impression
    private static Callback<AdResult> onAdResult;
    /**
     * Set by each showVideo call, replacing any earlier one. It runs when a video closes, or when
     * a load fails while a show is waiting.
     */
    private static Callback<Void> onVideoClosed;

    public static void init(final Context ctx, Callback<AdResult> onAdResult)
    {
        FacebookAdsHelper.onAdResult = onAdResult;

        // The preload only happens inside this branch, so a second init call just replaces the
        // callback.
        if (!AudienceNetworkAds.isInitialized(ctx)) {
            if (AdsHelper.isTest(ctx))
                AdSettings.turnOnSDKDebugger(ctx);

            AudienceNetworkAds
                    .buildInitSettings(ctx)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult result) {
                            loadInterstitial(ctx);
                            loadVideo(ctx);
                        }
                    })
                    .initialize();
        }


    }

    /**
     * Creates a banner with its own request id, adds it to the layout and starts loading it. Each
     * result is reported to onAdResult under that id: -3 before loading, then -1, -2 or the SDK
     * error code.
     */
    public static AdView addBannerTo(final LinearLayout layout)
    {
        final String uniqueID = UUID.randomUUID().toString();
        // In test mode the unit id from secure preferences gets a fixed test prefix. The same rule
        // is used for interstitials and videos.
        final String adUnit = (AdsHelper.isTest(layout.getContext()) ? "IMG_16_9_APP_INSTALL#" : "")
                + SecurePreferences.getStringValue(layout.getContext(),"facebook_banner", "");

        final AdView banner = new AdView(layout.getContext(), adUnit, AdSize.BANNER_HEIGHT_50);
        banner.setAdListener(new AdListener()
        {

            @Override
            public void onError(Ad ad, AdError adError) {
                if (onAdResult != null)
                    onAdResult.Do(new AdResult(uniqueID,false, "banner", adUnit, adError.getErrorCode()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (onAdResult != null)
                    onAdResult.Do(new AdResult(uniqueID,false, "banner", adUnit, -1));
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (onAdResult != null)
                    onAdResult.Do(new AdResult(uniqueID,false, "banner", adUnit, -2));
            }
        });

        layout.addView(banner);


        // Sent before loadAd, so the requested report comes ahead of any loaded or error report
        // for this id.
        if (onAdResult != null)
            onAdResult.Do(new AdResult(uniqueID,false, "banner", adUnit, -3));
        banner.loadAd();

        return banner;
    }

    /**
     * Returns what AdsHelper.calcProb returned. True means a show was asked for, even if the ad is
     * only queued to show once it loads.
     */
    public static boolean TryInterstitial(Context context)
    {
        boolean done = AdsHelper.calcProb(context);
        if (done)
            showInterstitial(context);

        return done;
    }

    /**
     * Three cases. A loaded ad is shown at once. A missing ad sets the flag and starts a load. An
     * ad still loading only sets the flag, so no second load starts.
     */
    public static void showInterstitial(Context context)
    {
        if (interstitialAd == null || !interstitialAd.isAdLoaded())
        {
            displayOnLoad = true;
            // A failed load leaves no ad, so one is loaded again.
            if (interstitialAd == null)
                loadInterstitial(context);
            return;
        }

        interstitialAd.show();
    }

    /**
     * A new uniqueID is made for each load attempt, and every report from this instance's listener
     * carries it.
     */
    private static void loadInterstitial(final Context ctx) {

        final String uniqueID = UUID.randomUUID().toString();
        final String adUnit = (AdsHelper.isTest(ctx) ? "IMG_16_9_APP_INSTALL#" : "")
                + SecurePreferences.getStringValue(ctx,"facebook_interstitial", "");

        // A loaded ad that has not been shown yet is kept rather than replaced.
        if (interstitialAd != null && interstitialAd.isAdLoaded())
            return;

        // Any earlier instance, for example one still loading, is destroyed before the new one is
        // created.
        if (interstitialAd != null)
            interstitialAd.destroy();
        interstitialAd = new InterstitialAd(ctx, adUnit);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // The impression code -2 is sent when the ad is displayed, not from
                // onLoggingImpression.
                if (onAdResult != null)
                    onAdResult.Do(new AdResult(uniqueID,false, "interstitial", adUnit, -2));
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Requests the next interstitial, so one can be ready for the next show.
                loadInterstitial(ctx);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (onAdResult != null)
                    onAdResult.Do(new AdResult(uniqueID,false,"interstitial", adUnit, adError.getErrorCode()));
                // Dropped, so the next show request loads again.
                interstitialAd = null;

                // No fill falls back to AdMob only when a show was asked for, and not while AdMob
                // waits to show, as when it passed the request here.
                if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE)
                {
                    boolean mediateWithAdMob = SecurePreferences.getBooleanValue(ctx,"facebook_admob_fallback", false);
                    if (mediateWithAdMob && displayOnLoad && !AdmobHelper.displayOnLoad)
                        AdmobHelper.showInterstitial(ctx);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (onAdResult != null)
                    onAdResult.Do(new AdResult(uniqueID,false,"interstitial", adUnit, -1));

                if (displayOnLoad) {
                    // The ad is loaded at this point, so showInterstitial goes straight to show().
                    // The flag is cleared afterwards.
                    showInterstitial(ctx);
                    displayOnLoad = false;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        if (onAdResult != null)
            onAdResult.Do(new AdResult(uniqueID, false, "interstitial", adUnit, -3));
        interstitialAd.loadAd();
    }

    /**
     * Always replaces videoAd with a new instance, without checking for a loaded one. Video events
     * are not reported to onAdResult.
     */
    private static void loadVideo(final Context ctx)
    {
        String adUnit = SecurePreferences.getStringValue(ctx,"facebook_video", "");
        final String adUnitFinal = (AdsHelper.isTest(ctx) ? "IMG_16_9_APP_INSTALL#" : "") + adUnit;

        videoAd = new RewardedVideoAd(ctx, adUnitFinal);
        videoAd.setAdListener(new RewardedVideoAdExtendedListener() {
            @Override
            public void onRewardedVideoClosed() {
                // The next video starts loading before the caller is told that this one closed.
                loadVideo(ctx);
                if (onVideoClosed != null)
                    onVideoClosed.Do(null);
            }

            @Override
            public void onRewardedVideoActivityDestroyed() {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (displayVideoOnLoad)
                {
                    // Cleared before show, so a later onAdLoaded does not show the video a second
                    // time.
                    displayVideoOnLoad = false;
                    videoAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The next showVideo loads again, and a caller waiting for this one goes on.
                videoAd = null;
                if (displayVideoOnLoad) {
                    displayVideoOnLoad = false;
                    if (onVideoClosed != null)
                        onVideoClosed.Do(null);
                }
            }
        });

        videoAd.loadAd();
    }

    /**
     * Three cases. With no video, one is loaded and shown when ready. A loaded video is shown at
     * once. A video still loading is flagged to show when its load completes.
     */
    public static void showVideo(final Context ctx, Callback<Void> onVideoClosed)
    {
        FacebookAdsHelper.onVideoClosed = onVideoClosed;
        if (videoAd == null) {
            loadVideo(ctx);
            displayVideoOnLoad = true;
            return;
        }

        if (videoAd.isAdLoaded())
            videoAd.show();
        else
            displayVideoOnLoad = true;
    }
}
