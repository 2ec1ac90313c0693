/*
 * Keeps at most one preloaded app open ad and shows it each time the whole app process comes back
 * to the foreground. The constructor registers for activity callbacks, which track the activity to
 * show over, and for process lifecycle events, whose ON_START calls showAdIfAvailable. An ad
 * counts as usable only while it is non-null and was loaded under an hour ago. When no usable ad
 * is held, showing falls back to fetchAd, and dismissing a shown ad clears it and fetches the next
 * one. The static isShowingAd flag stops a second ad from being shown over one already on screen.
 */
package com.apps.radio.online;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.calvelio.mna.net.AdManager;

import java.util.Date;
import java.util.Objects;

/**
 * Prefetches App Open Ads.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so it is shared by every instance; it is set only when the SDK reports the ad on
     * screen and cleared on dismissal.
     */
    private static boolean isShowingAd = false;

    /**
     * Null until a load succeeds, and reset to null after the ad is dismissed.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final App myApplication;

    /**
     * Wall-clock milliseconds of the last successful load; it stays 0 before any load, when the
     * null ad already makes isAdAvailable false.
     */
    private long loadTime = 0;

    /**
     * The activity the ad is shown over; start and resume callbacks set it, and destroy callbacks
     * clear it.
     */
    private Activity currentActivity;


    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);


       // Process lifecycle ON_START fires when the app as a whole enters the foreground, not once
       // per activity.
       LifecycleEventObserver observer = (source, event) -> {
           Log.e("MAIN", "onStateChanged: "+ event );

           if (event == Lifecycle.Event.ON_START) {
               showAdIfAvailable();
           } };
        ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);

           }

    /**
     * Request an ad
     */
    public void fetchAd() {
        // A fresh ad makes a new request unnecessary; an ad older than an hour falls through and
        // gets replaced.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(appOpenAd);
                        // Only a successful load stores the ad and stamps the time; a failed load
                        // leaves the previous state unchanged.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
            AdRequest request = getAdRequest();

            // here we check if Am API has been loaded
            if(AdManager.get().checkIfLoad() && !Objects.equals(AdManager.get().manage().getOpenAdID(), "")){
                // The remote ad ID is used only when the ad manager reports loaded and its ID is
                // non-empty; otherwise the ID from string resources is used, both in portrait
                // orientation.
                AppOpenAd.load(
                        myApplication, AdManager.get().manage().getOpenAdID(), request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }else {
                // load the default id of the app
                AppOpenAd.load(
                        myApplication, myApplication.getString(R.string.open_ad), request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // For example, an ad loaded 3,599,000 ms ago gives 3,599,000 < 3,600,000 × 1, so true; at
        // exactly one hour the result is false.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.

        if (!isShowingAd && isAdAvailable()) {


            // A new callback is attached for each show, so it always refers to the ad held at that
            // moment.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            // Preloads the replacement right after dismissal so the next
                            // foregrounding has an ad ready.
                            fetchAd();
                        }


                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shown over the activity recorded by the most recent start or resume callback.
            appOpenAd.show(currentActivity);


        } else {
            // This branch also runs while an ad is showing; fetchAd then returns early if the held
            // ad is still fresh.
            fetchAd();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity  = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity  = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity was destroyed, not only when it matches the current one.
        currentActivity  = null;
    }

    /**
     * The remaining lifecycle callbacks need no action here.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }


}
