// Stand-in for Google Mobile Ads (play-services-ads is not served): only the members the app calls.
// Nothing is ever filled: every load reports no fill (code 3), posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static RewardedVideoAd rewarded;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdRequest.post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewarded == null) rewarded = new RewardedVideoAd();
        return rewarded;
    }
}
