/*
 * Holds the ad configuration, can fill it from a JSON object, and writes it to SecurePreferences,
 * where AdmobHelper and AdsHelper read it back by key. Fields can be set directly or through Load,
 * and Apply then stores them; AdsHelper.init calls Apply. When no AdMob app id is given, Load
 * derives one from an ad unit.
 */
package com.libs.adsmodule;

import android.content.Context;

import de.adorsys.android.securestoragelibrary.SecurePreferences;
import de.adorsys.android.securestoragelibrary.SecureStorageException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsSettings {

    /**
     * Stored as admob_id, from which AskConsent derives the publisher id. Load fills it from an ad
     * unit when it is null.
     */
    public String AdmobID;

    public String AdmobBanner;
    public String AdmobInterstitial;
    public String AdmobVideo;

    public boolean TestMode = false;
    public boolean AdSafe = true;

    public String FacebookBanner;
    public String FacebookInterstitial;
    public String FacebookVideo;

    /**
     * Compared with a 0..99 roll as percentages: 0 never passes and 100 or more always passes.
     * AdProbability gates interstitials, and FacebookProbability picks Facebook over AdMob.
     */
    public int AdProbability = 0;
    public int FacebookProbability = 0;

    public String TestDevice = "YOUR_TEST_DEVICE_ID";

    /**
     * AdmobFacebookFallback lets an AdMob no-fill show a Facebook interstitial when a show was
     * pending.
     */
    public boolean AdmobFacebookFallback = false;
    public boolean FacebookAdmobFallback = false;

    /**
     * When true, Apply makes the next interstitial gate pass once, whatever AdProbability is.
     */
    public boolean FirstIntersitialSure = false;

    public Callback<AdResult> onAdResult;

    public void Load(JSONObject obj)
    {
        // Only keys that are present overwrite fields, so absent keys keep current values.
        // TestMode, AdSafe, TestDevice, AdmobID and FirstIntersitialSure are never read from JSON.
        // A JSONException, such as a value of the wrong type, stops the remaining reads but keeps
        // fields already set.
        try {
            if(obj.has("admob_banner")){
                AdmobBanner = obj.getString("admob_banner");
            }
            if(obj.has("admob_interstitial")){
                AdmobInterstitial = obj.getString("admob_interstitial");
            }
            if(obj.has("admob_video")){
                AdmobVideo = obj.getString("admob_video");
            }
            if(obj.has("facebook_banner")){
                FacebookBanner = obj.getString("facebook_banner");
            }
            if(obj.has("facebook_interstitial")){
                FacebookInterstitial = obj.getString("facebook_interstitial");
            }
            if(obj.has("facebook_video")){
                FacebookVideo = obj.getString("facebook_video");
            }
            if(obj.has("ad_probability")){
                AdProbability = obj.getInt("ad_probability");
            }
            if(obj.has("facebook_probability")){
                FacebookProbability = obj.getInt("facebook_probability");
            }
            if(obj.has("admob_facebook_fallback")){
                AdmobFacebookFallback = obj.getBoolean("admob_facebook_fallback");
            }
            if(obj.has("facebook_admob_fallback")){
                FacebookAdmobFallback = obj.getBoolean("facebook_admob_fallback");
            }
            if(AdmobID == null)
            {
                String[] parts = new String[0];
                if(AdmobBanner != null)
                {
                    // Example: banner unit "ca-app-pub-1/2" gives AdmobID "ca-app-pub-1". The
                    // banner wins over the interstitial when both are set.
                    parts = AdmobBanner.split("/");
                } else if (AdmobInterstitial != null)
                {
                    parts = AdmobInterstitial.split("/");
                }
                if(parts.length > 0)
                {
                    AdmobID = parts[0];
                }
            }
        } catch(JSONException jex){}
    }

    public void Apply(Context ctx)
    {
        // Null strings are skipped, so values stored earlier stay, while numbers, flags and the
        // test device are written on every call. A SecureStorageException stops the remaining
        // writes silently.
        try {
            // Always written, so test mode follows TestMode after each Apply.
            SecurePreferences.setValue(ctx, "is_test", TestMode);
            if(AdmobID != null){
                SecurePreferences.setValue(ctx, "admob_id", AdmobID);
            }
            if (AdmobBanner != null) {
                SecurePreferences.setValue(ctx, "admob_banner", AdmobBanner);
            }
            if (AdmobInterstitial != null) {
                SecurePreferences.setValue(ctx, "admob_interstitial", AdmobInterstitial);
            }
            if (AdmobVideo != null) {
                SecurePreferences.setValue(ctx, "admob_video", AdmobVideo);
            }

            if (FacebookBanner != null) {
                SecurePreferences.setValue(ctx, "facebook_banner", FacebookBanner);
            }
            if (FacebookInterstitial != null) {
                SecurePreferences.setValue(ctx, "facebook_interstitial", FacebookInterstitial);
            }
            if (FacebookVideo != null) {
                SecurePreferences.setValue(ctx, "facebook_video", FacebookVideo);
            }

        if(AdSafe)
        {
            // Only written when AdSafe is true, as the boolean that useSafe reads.
            SecurePreferences.setValue(ctx, "ad_safe", AdSafe);
        }

        SecurePreferences.setValue(ctx, "testcode", TestDevice);
        SecurePreferences.setValue(ctx, "ad_probability", AdProbability);
        SecurePreferences.setValue(ctx, "facebook_probability", FacebookProbability);

        SecurePreferences.setValue(ctx, "admob_facebook_fallback", AdmobFacebookFallback);
        SecurePreferences.setValue(ctx, "facebook_admob_fallback", FacebookAdmobFallback);

        if(FirstIntersitialSure) {
                SecurePreferences.setValue(ctx, "first_interstitial", true);
            } else {
                SecurePreferences.setValue(ctx, "first_interstitial", false);
            }
        } catch (SecureStorageException sc){}
    }

}
