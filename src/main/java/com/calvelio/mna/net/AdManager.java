/*
 * Fetches an ad configuration for this app's package by an HTTP post, starts the ads module with
 * it and keeps the open-ad id it carries. One shared instance from get holds the state: started is
 * set as soon as init runs, and loaded is set only after a config has been applied.
 * showInterstitialAd records a listener; the result callback installed during init ends that wait
 * on an interstitial error. Until init succeeds, loaded stays false and the open-ad id stays
 * empty.
 */
package com.calvelio.mna.net;

import android.content.Context;
import android.widget.LinearLayout;

import com.calvelio.mna.base.InitializeListener;
import com.calvelio.mna.base.InterstitialListener;
import com.calvelio.mna.cons.Cons;
import com.libs.adsmodule.AdResult;
import com.libs.adsmodule.AdsHelper;
import com.libs.adsmodule.AdsSettings;
import com.libs.adsmodule.Callback;
import com.torrarel.appbase.Request.HttpHeader;
import com.torrarel.appbase.Request.HttpResponse;
import com.torrarel.appbase.Request.PostData;
import com.torrarel.appbase.Request.http;
import com.torrarel.appbase.Utilities.ParamAction;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the ad config from the ad manager's server and hands it to the ads module, which then
 * serves banners, interstitials and the open-ad id.
 */
public class AdManager {

    public static String BASE_URL = "https://ads.example/";

    /**
     * Created on the first call to get; later calls return the same object, so its state lasts for
     * the process.
     */
    private static AdManager instance;

    private Context ctx;
    /**
     * True from the moment init is called, whether or not the config later loads; loaded tells the
     * two apart.
     */
    private boolean started = false;
    private boolean loaded = false;
    private String openAdID = "";
    /**
     * At most one listener waits at a time: a new showInterstitialAd replaces it, and an
     * interstitial error clears it.
     */
    private InterstitialListener waiting;

    public static AdManager get() {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    public boolean initialized() {
        return started;
    }

    public boolean checkIfLoad() {
        return loaded;
    }

    public AdManager manage() {
        return this;
    }

    public void init(Context context, final InitializeListener listener) {
        started = true;
        ctx = context.getApplicationContext();
        PostData data = new PostData();
        data.set("app", ctx.getPackageName());
        http.post(BASE_URL + Cons.nendmoete(), new ArrayList<HttpHeader>(), data, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                JSONObject obj = param.getJson();
                // A response with no JSON body counts as a failure, and the settings, open-ad id
                // and loaded flag are left as they were.
                if (obj == null) {
                    listener.OnInitializedError("invalid ad config");
                    return;
                }
                AdsSettings settings = new AdsSettings();
                settings.Load(obj);
                settings.onAdResult = new Callback<AdResult>() {
                    @Override
                    public void Do(AdResult result) {
                        // An interstitial error ends the wait of the listener given to
                        // showInterstitialAd, once.
                        if (waiting != null && result.isError() && "interstitial".equals(result.AdType())) {
                            // The field is cleared before OnError runs, so a listener that asks
                            // for another interstitial from OnError keeps its new wait.
                            InterstitialListener l = waiting;
                            waiting = null;
                            l.OnError(result.Message());
                        }
                    }
                };
                AdsHelper.init(ctx, settings);
                // A config without open_ad_id leaves the id empty, as it was before init.
                openAdID = obj.optString("open_ad_id", "");
                loaded = true;
                listener.OnInitialized();
            }
        }, new ParamAction<HttpResponse>() {
            @Override
            public void Do(HttpResponse param) {
                // A failed request reports its HTTP status, and loaded stays false.
                listener.OnInitializedError("ad server answered " + param.Status());
            }
        });
    }

    public void showBannerAd(LinearLayout layout) {
        AdsHelper.banner(layout);
    }

    public void showInterstitialAd(InterstitialListener listener) {
        // Set before the module is asked to show, so an error it reports during that call still
        // finds the listener.
        waiting = listener;
        AdsHelper.ShowInterstitial(ctx);
    }

    public String getOpenAdID() {
        return openAdID;
    }
}
