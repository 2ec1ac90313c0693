/*
 * Wraps the banner chosen by AdsHelper.banner, holding either an AdMob or a Facebook view, and
 * moves it into a given layout.
 */
package com.libs.adsmodule;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

public class BannerContainer {

    com.facebook.ads.AdView facebookBanner;
    com.google.android.gms.ads.AdView admobBanner;

    public BannerContainer(AdView admobBanner, com.facebook.ads.AdView facebookBanner) {

        this.admobBanner = admobBanner;
        this.facebookBanner = facebookBanner;
    }

    public void addTo(LinearLayout view)
    {
        // The banner is detached from any current parent first, since a view can belong to one
        // parent only. AdMob wins when both are set, and nothing is added when both are null.
        if(admobBanner != null)
        {
            ViewGroup parent = (ViewGroup)admobBanner.getParent();
            if(parent != null) {
                parent.removeView(admobBanner);
            }
            view.addView(admobBanner);
        } else if (facebookBanner != null){
            ViewGroup parent = (ViewGroup)facebookBanner.getParent();
            if(parent != null) {
                parent.removeView(facebookBanner);
            }
            view.addView(facebookBanner);
        }
    }
}
