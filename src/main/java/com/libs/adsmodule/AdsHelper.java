/*
 * Chooses between AdMob and Facebook for each banner and interstitial request, using percentages
 * stored in SecurePreferences, and starts both networks from one settings object. init must run
 * first: it writes the settings, then starts AdmobHelper and, when Facebook has a share,
 * FacebookAdsHelper with the same result callback. The two interstitial entry points share a
 * lastShowed flag, so a call right after a shown ad is skipped.
 */
package com.libs.adsmodule;

import android.content.Context;
import android.widget.LinearLayout;

import de.adorsys.android.securestoragelibrary.SecurePreferences;
import de.adorsys.android.securestoragelibrary.SecureStorageException;

import java.util.Random;

public class AdsHelper {



    //region Keys

    public static boolean isTest(Context context)
    {
        // Defaults to true when unset, so test units are used until settings with TestMode false
        // are applied.
        return SecurePreferences.getBooleanValue(context, "is_test", true);
    }

    private static boolean useSafe(Context context)
    {
        return SecurePreferences.getBooleanValue(context, "ad_safe", true);
    }

    /**
     * Kept across init calls: settings without onAdResult leave the previous callback in place.
     */
    private static Callback<AdResult> onResult;

    private static int getFaceProb(Context ctx)
    {
        try {
            // Facebook share in percent; 0 when unset or when the read throws.
            return SecurePreferences.getIntValue(ctx, "facebook_probability", 0);
        } catch(Exception e)
        {
            return 0;
        }
    }

    public static void init(final Context ctx, AdsSettings settings)
    {
        // Runs first so that the keys AdmobHelper reads are in place.
        settings.Apply(ctx);
        if(settings.onAdResult != null)
        {
            onResult = settings.onAdResult;
        }
        AdmobHelper.init(ctx, onResult);
        if(settings.FacebookProbability > 0)
        {
            FacebookAdsHelper.init(ctx, onResult);
        }
    }



    public static BannerContainer banner(LinearLayout layout)
    {
        int fb = getFaceProb(layout.getContext());
        boolean useFacebook = false;
        if(fb > 0) {
            int r = new Random().nextInt(100);
            // nextInt(100) gives 0..99, so a share of 10 picks Facebook for 10 of 100 rolls.
            if (r < fb) {
                useFacebook = true;
            }
        }
        if(useFacebook)
        {
            com.facebook.ads.AdView view = FacebookAdsHelper.addBannerTo(layout);
            return new BannerContainer(null, view);
        } else {
            return new BannerContainer(AdmobHelper.TakeBanner(layout), null);
        }
    }

    private static boolean lastShowed = false;

    public static void TryInterstitial(Context ctx) {


        // Example with fb 30: r 0..29 goes to Facebook, but only when ad_safe is set, and r 30..99
        // goes to the AdMob probability gate. With fb 0, r < 0 never holds, so AdMob is always
        // picked.
        if (lastShowed) {
            lastShowed = false;
            return;
        }

        int fb = getFaceProb(ctx);
        int r = new Random().nextInt(100);

        if (r < fb) {
            boolean shown = false;
            if(useSafe(ctx)) {
                shown = FacebookAdsHelper.TryInterstitial(ctx);
            }
            lastShowed = shown;
        } else {
            lastShowed = AdmobHelper.TryInterstitial(ctx);
        }
    }

    public static void ShowInterstitial(Context ctx){
        if (lastShowed) {
            lastShowed = false;
            return;
        }

        // lastShowed takes the ad_safe value before anything is shown, not the outcome. With
        // ad_safe true, calls therefore alternate between show and skip.
        lastShowed = useSafe(ctx);

        int fb = getFaceProb(ctx);

        if (fb > 0) {
            int r = new Random().nextInt(100);
            if (r < fb) {
                FacebookAdsHelper.showInterstitial(ctx);
                return;
            }
        }
        AdmobHelper.showInterstitial(ctx);
    }

    private static int getProb(Context ctx)
    {
        try {
            // Percent chance used by calcProb: 0 when unset, 35 when the read throws.
            return SecurePreferences.getIntValue(ctx, "ad_probability", 0);
        } catch (Exception ex){
            return 35;
        }
    }

    public static boolean calcProb(Context ctx)
    {
        // A set first_interstitial flag makes one call pass and is cleared at once; a failed clear
        // leaves it set, so the next call passes too. Otherwise a 0..99 roll is compared to p:
        // with p 35, rolls 0..34 pass, 35 of 100.
        boolean firstInt = SecurePreferences.getBooleanValue(ctx, "first_interstitial", false);

        if(firstInt)
        {
            try {
                SecurePreferences.setValue(ctx, "first_interstitial", false);
            }catch(SecureStorageException ept){}
           return true;
        } else {
            int p = getProb(ctx);
            int r = new Random().nextInt(100);
            return r < p;
        }
    }

    public static void showVideo(Context ctx, Callback<Void> callback)
    {
        AdmobHelper.showVideo(ctx, callback);
    }
}
