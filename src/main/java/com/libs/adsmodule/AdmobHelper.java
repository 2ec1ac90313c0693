/*
 * Loads and shows AdMob banner, interstitial and rewarded video ads, and runs the consent form
 * that decides whether ad requests ask for non-personalized ads. All state is static: one current
 * banner, interstitial and video, show-on-load flags, a retry counter and the caller callbacks, so
 * the class acts as one app-wide ad manager. init must come first: it stores the result callback
 * and, once the SDK reports it is initialized, starts the first banner, interstitial and video
 * loads. Ad unit ids and options are read by key from SecurePreferences, and each load reports its
 * progress to the result callback as AdResult values.
 */
package com.libs.adsmodule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import de.adorsys.android.securestoragelibrary.SecurePreferences;
import de.adorsys.android.securestoragelibrary.SecureStorageException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class AdmobHelper {



    //region Keys

    public static String getTestcode(Context context)
    {
        // Empty when no test device was stored; loadVideo passes this value to addTestDevice.
        return SecurePreferences.getStringValue(context, "testcode", "");
    }

    public static String getBanner(Context context)
    {
        // In test mode a fixed unit string replaces the stored one. Otherwise the stored value is
        // returned, or empty when the key is unset. The interstitial and video getters below
        // follow the same pattern.
        if(AdsHelper.isTest(context))
        {
            return "ca-app-pub-3940256099942544/6300978111";
        }
        return SecurePreferences.getStringValue(context, "admob_banner", "");
    }

    public static String getInterstitial(Context context)
    {
        if(AdsHelper.isTest(context))
        {
            return "ca-app-pub-3940256099942544/1033173712";
        }
        return SecurePreferences.getStringValue(context, "admob_interstitial", "");
    }

    public static String getVideo(Context context)
    {
        if(AdsHelper.isTest(context))
        {
            return "ca-app-pub-3940256099942544/5224354917";
        }
        return SecurePreferences.getStringValue(context, "admob_video", "");
    }


    /**
     * Current ad objects. Each load replaces the previous one, and showInterstitial and showVideo
     * test them for null to tell whether any load has been started.
     */
    private static AdView adBanner;
    private static InterstitialAd adInterstitial;
    private static RewardedVideoAd videoAd;

    /**
     * Set when a show is asked for before the interstitial has loaded; onAdLoaded then shows it
     * and clears the flag. It is package-visible, unlike the video flag.
     */
    static boolean displayOnLoad = false;
    private static boolean displayVideoOnLoad = false;

    /**
     * Read by every listener, so events are dropped while it is null, for example before init.
     */
    private static Callback<AdResult> onAdResult;

    /**
     * Optional caller hooks, told true on load and false on failure; being public static, any
     * caller may replace them at any time.
     */
    public static Callback<Boolean> onInterstitialLoaded;
    public static Callback<Boolean> onBannerLoaded;

    //endregion


    public static void init(final Context ctx, Callback<AdResult> onResult)
    {
        // Stored before initialize so the loads started in the callback below already report to
        // it.
        onAdResult = onResult;

        MobileAds.initialize(ctx, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                getAdBanner(ctx);
                loadInterstitial(ctx);
                loadVideo(ctx);
            }
        });

    }


    /**
     * Counts delayed retries in the current failure streak and is reset by a successful load.
     * Trace: a failure at 0 schedules a retry that sets 1, a failure at 1 schedules one that sets
     * 2, and a failure at 2 schedules nothing, so a load is tried at most three times.
     */
    private static int attempts = 0;

    public static InterstitialAd loadInterstitial(final Context ctx)
    {
        // A fresh id per load, so all AdResult events of one request share it and differ from
        // those of other loads.
        final String uniqueID = UUID.randomUUID().toString();
        final String adUnit = getInterstitial(ctx);
        // An empty unit, meaning no stored key with test mode off, creates no ad and returns null,
        // leaving adInterstitial as it was.
        if(adUnit.equals(""))
        {
            return null;
        }
        final AdRequest request = requestBuilder(ctx).build();
        // Each call builds a new InterstitialAd and replaces the static one, so showInterstitial
        // always works with the latest load.
        adInterstitial = new InterstitialAd(ctx);
        adInterstitial.setAdUnitId(adUnit);
        adInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // The next load starts as soon as one is dismissed, so a later show can happen at
                // once.
                loadInterstitial(ctx);
            }

            @Override
            public void onAdOpened() {
                if(onAdResult != null)
                {
                    onAdResult.Do(new AdResult(uniqueID, true, "interstitial", adUnit, -2));
                }

            }

            @Override
            public void onAdLoaded() {
                if(onAdResult != null)
                {
                    // Interstitial events carry -3 just before the request, -1 on load, -2 on
                    // open, and the SDK error code on failure.
                    onAdResult.Do(new AdResult(uniqueID, true, "interstitial", adUnit, -1));
                }
                // A success ends the failure streak, so later failures get their retries again.
                attempts = 0;
                if(onInterstitialLoaded != null)
                {
                    onInterstitialLoaded.Do(true);
                }
                if(displayOnLoad)
                {
                    // This serves a show asked for while loading. Clearing the flag keeps the next
                    // load from showing by itself.
                    adInterstitial.show();
                    displayOnLoad = false;
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(onAdResult != null)
                {
                    onAdResult.Do(new AdResult(uniqueID, true, "interstitial", adUnit, errorCode));
                }
                if(onInterstitialLoaded != null)
                {
                    onInterstitialLoaded.Do(false);
                }
                // No fill is not retried: instead it may fall back to the
                // Facebook interstitial, but only when fallback is enabled, the Facebook share
                // is above zero and a show was asked for.
                if(errorCode == AdRequest.ERROR_CODE_NO_FILL)
                {
                    boolean fallback = SecurePreferences.getBooleanValue(ctx, "admob_facebook_fallback", false);
                    int fbProb = SecurePreferences.getIntValue(ctx, "facebook_probability", 0);
                    if(fallback && fbProb > 0 && displayOnLoad)
                    {
                        FacebookAdsHelper.showInterstitial(ctx);
                    }
                } else {
                    if (attempts < 2) {
                        // new Handler() binds to the looper of the thread running this callback,
                        // and the retry runs there 2000 ms later.
                        Handler h = new Handler();

                        // Retry loading after a short delay
                        final Runnable r = new Runnable() {
                            public void run() {
                                attempts += 1;
                                loadInterstitial(ctx);
                            }
                        };

                        h.postDelayed(r, 2000);
                    }
                }
            }

        });
        if(onAdResult != null)
        {
            // Sent before loadAd, so the caller sees the request before any load or failure event
            // for it.
            onAdResult.Do(new AdResult(uniqueID, true, "interstitial", adUnit, -3));
        }

        adInterstitial.loadAd(request);
        return adInterstitial;
    }

    public static AdView getAdBanner(Context ctx)
    {
        // Creates a new smart-size banner on each call, stores it in adBanner, starts its load and
        // returns it without attaching it to any layout.
        final String uniqueID = UUID.randomUUID().toString();
        adBanner  = new AdView(ctx);
        final String adUnit = getBanner(ctx);
        adBanner.setAdUnitId(adUnit);
        adBanner.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = requestBuilder(ctx)
                .build();

        adBanner.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                if(onAdResult != null)
                {
                    // A banner counts as shown as soon as it loads, so both -1 and -2 are reported
                    // together.
                    onAdResult.Do(new AdResult(uniqueID, true, "banner", adUnit, -1));
                    onAdResult.Do(new AdResult(uniqueID, true, "banner", adUnit, -2));
                }
                if(onBannerLoaded != null)
                {
                    onBannerLoaded.Do(true);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(onAdResult != null)
                {
                    onAdResult.Do(new AdResult(uniqueID, true, "banner", adUnit, errorCode));
                }
                if(onBannerLoaded != null)
                {
                    onBannerLoaded.Do(false);
                }
            }

        });
        if(onAdResult != null)
        {
            onAdResult.Do(new AdResult(uniqueID, true, "banner", adUnit, -3));
        }
        adBanner.loadAd(adRequest);
        return adBanner;
    }

    public static AdView TakeBanner(LinearLayout layout) {

        // Clears every view in the layout and drops the old banner, so each call starts a fresh
        // banner load.
        layout.removeAllViews();
        adBanner = null;
        AdView view = getAdBanner(layout.getContext());
        // A view can have only one parent, and addView throws for a view that still has one.
        if(view.getParent() != null)
        {
            ((LinearLayout)view.getParent()).removeView(view);
        }
        layout.addView(view);
        return view;

    }
    public static boolean TryInterstitial(Context ctx)
    {
        // Only the AdsHelper probability gate decides; the returned value tells whether the gate
        // passed, not whether an ad appeared.
        boolean passed = AdsHelper.calcProb(ctx);

        if(passed)
        {
            showInterstitial(ctx);
        }
        return passed;
    }

    /**
     * When no interstitial exists yet this only starts a load and does not set displayOnLoad, so
     * the first call never shows an ad. One that is not loaded is shown once loaded, and loaded
     * again if its load is over.
     */
    public static void showInterstitial(Context ctx) {
        if(adInterstitial == null)
        {
            loadInterstitial(ctx);
        } else {
            if (adInterstitial.isLoaded()) {
                adInterstitial.show();
            } else {
                displayOnLoad = true;
                if (!adInterstitial.isLoading()) loadInterstitial(ctx);
            }
        }
    }

    private static void loadVideo(final Context ctx)
    {
        // Takes the SDK's rewarded video instance and starts a load with the stored test device.
        // The listener then shows the video on load when asked to, and reloads after the video
        // closes.
        videoAd = MobileAds.getRewardedVideoAdInstance(ctx);
        videoAd.loadAd(getVideo(ctx), requestBuilder(ctx)
                .addTestDevice(getTestcode(ctx))
                .build());
        videoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if(displayVideoOnLoad)
                {
                    // The flag is cleared before showing, so a later background load does not show
                    // by itself.
                    displayVideoOnLoad = false;
                    videoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reloads before telling the caller, so the next showVideo finds a load already
                // under way.
                loadVideo(ctx);
                if(onVideoClosed != null)
                {
                    onVideoClosed.Do(null);
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // The next showVideo loads again, and a caller waiting for this one goes on.
                videoAd = null;
                // Only a caller still waiting, marked by the flag, is told. A background load that
                // fails stays silent.
                if(displayVideoOnLoad)
                {
                    displayVideoOnLoad = false;
                    if(onVideoClosed != null)
                    {
                        onVideoClosed.Do(null);
                    }
                }
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    /**
     * Replaced by each showVideo call. It is told when a video closes, and when a load fails while
     * the caller waits for it.
     */
    private static Callback<Void> onVideoClosed;

    public static void showVideo(Context ctx, Callback<Void> callback)
    {
        // With no video object, a load starts and the show waits for it. A loaded video shows at
        // once, and one still loading is shown when it loads. Example: after a failed load videoAd
        // is null, so the next call loads again.
        onVideoClosed = callback;
        if(videoAd == null)
        {
            loadVideo(ctx);
            displayVideoOnLoad = true;
        } else {
            if (videoAd.isLoaded()) {
                videoAd.show();
            } else {
                displayVideoOnLoad = true;
            }
        }
    }

    /**
     * Asks for non-personalized ads when the user picked them in the consent form.
     */
    private static AdRequest.Builder requestBuilder(Context ctx)
    {
        AdRequest.Builder builder = new AdRequest.Builder();
        if(SecurePreferences.getBooleanValue(ctx, "admob_non_personalized", false))
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder;
    }

    public static class AdmobConsentOptions
    {
        /**
         * onFormClosed defaults to a no-op, so callers may leave it unset.
         */
        public String privacyUrl = "";
        public Callback<Void> onFormClosed = new Callback<Void>() {
            @Override
            public void Do(Void aVoid) {

            }
        };
    }

    public static void AskConsent(final Context ctx, final AdmobConsentOptions options)
    {
        // Every branch ends in a call to onFormClosed, so a caller can wait on it before loading
        // ads. On the form path that call comes when the form closes, fails or cannot be shown.
        // Consent already stored skips everything.
        boolean alreadyGiven = SecurePreferences.getBooleanValue(ctx, "admob_consent_given", false);
        if(alreadyGiven)
        {
            options.onFormClosed.Do(null);
            return;
        }
        ConsentInformation consentInformation = ConsentInformation.getInstance(ctx);
        String id = SecurePreferences.getStringValue(ctx, "admob_id", null);
        if(id != null) {
            // Example: "ca-app-pub-123~456" gives "ca-app-pub-123", and the replace below makes it
            // "pub-123". A stored id with no "~", such as "ca-app-pub-123", stays whole. split
            // drops trailing empty strings, so an id of just "~" gives no parts.
            String[] p = id.split("~");

            if(p.length < 1)
            {
                options.onFormClosed.Do(null);
            } else {
                String[] publisherIds = {p[0].replace("ca-app-", "")};
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // User's consent status successfully updated.
                        switch (consentStatus) {
                            case PERSONALIZED:
                                // A status that is already settled ends the flow without a form
                                // and without writing any preference.
                                options.onFormClosed.Do(null);
                                break;

                            case NON_PERSONALIZED:
                                options.onFormClosed.Do(null);
                                break;

                            case UNKNOWN:
                                // In the UNKNOWN case outside the EEA no form is shown and
                                // onFormClosed is called at once.
                                if (ConsentInformation.getInstance(ctx)
                                        .isRequestLocationInEeaOrUnknown()) {

                                    // Without a well-formed privacyUrl no form can be built, and
                                    // the caller goes on.
                                    URL privacyUrl = null;
                                    try {
                                        privacyUrl = new URL(options.privacyUrl);
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                        options.onFormClosed.Do(null);
                                        // This break leaves the switch, so no form is built.
                                        break;
                                    }

                                    // A one-element array lets the listener, created before build
                                    // returns, reach the form it belongs to.
                                    final ConsentForm[] form = new ConsentForm[1];
                                    form[0] = new ConsentForm.Builder(ctx, privacyUrl)
                                            .withListener(new ConsentFormListener() {
                                                @Override
                                                public void onConsentFormLoaded() {
                                                    // Consent form loaded successfully.
                                                    try
                                                    {
                                                        // If show throws, the caller is released here
                                                        // instead of waiting for a close that will not come.
                                                        form[0].show();
                                                    } catch (Exception ex){ options.onFormClosed.Do(null); }

                                                }

                                                @Override
                                                public void onConsentFormOpened() {
                                                    // Consent form was displayed.
                                                }

                                                @Override
                                                public void onConsentFormClosed(
                                                        ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                                    // Consent form was closed.
                                                    try
                                                    {
                                                        // Consent is stored as given whatever option the
                                                        // user picked, so the form is not shown again;
                                                        // ad requests follow the option picked.
                                                        SecurePreferences.setValue(ctx, "admob_consent_given", true);
                                                        SecurePreferences.setValue(ctx, "admob_non_personalized", consentStatus == ConsentStatus.NON_PERSONALIZED);
                                                    } catch (SecureStorageException ex){}
                                                    // Reached even when the writes fail. In that case
                                                    // consent stays unstored and the form is asked for
                                                    // again on the next call.
                                                    options.onFormClosed.Do(null);
                                                }

                                                @Override
                                                public void onConsentFormError(String errorDescription) {
                                                    // Consent form error.
                                                    options.onFormClosed.Do(null);
                                                }

                                            })
                                            .withPersonalizedAdsOption()
                                            .withNonPersonalizedAdsOption()
                                            .build();
                                    // The form is shown from onConsentFormLoaded once loading
                                    // completes, not here.
                                    form[0].load();
                                }
                                else options.onFormClosed.Do(null);
                                break;
                            default:
                                options.onFormClosed.Do(null);
                        }
                    }

                    // On a failed update no form is shown and the caller goes on.
                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update.
                        options.onFormClosed.Do(null);
                    }
                });
            }

        } else {
            options.onFormClosed.Do(null);
        }


    }


}
