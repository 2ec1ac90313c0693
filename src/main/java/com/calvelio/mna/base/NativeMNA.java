/*
 * Hosts a native ad layout for one of several ad networks: getView inflates the layout matching
 * the given TypeNetwork value, adds it as a hidden child of this LinearLayout and returns it so
 * the caller can fill it in and make it visible.
 */
package com.calvelio.mna.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvelio.mna.R;

public class NativeMNA extends LinearLayout {
    private View adView;

    public NativeMNA(Context context) {
        super(context);
        config();
    }

    public NativeMNA(Context context, AttributeSet attrs) {
        super(context, attrs);
        config();
    }

    public NativeMNA(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        config();
    }

    public NativeMNA(Context context, AttributeSet attrs, int defStyle, int defStyleR) {
        super(context, attrs, defStyle, defStyleR);
        config();
    }

    private void config() {

    }

    /**
     * Each call adds a new child and overwrites adView, so two calls leave two hidden children
     * with only the latest one referenced. Any value other than MOPUB, ADMOB or APPLOVIN,
     * including null, gets the Facebook layout.
     */
    public View getView(TypeNetwork network) {
        adView = null;
        if (network == TypeNetwork.MOPUB) {
            // The root view only supplies layout parameters; attachToRoot is false, so the view is
            // added to this layout rather than to the root.
            adView = LayoutInflater.from(getContext()).inflate(R.layout.mna_native_mopub_rel, (ViewGroup) getRootView(), false);
            adView.setVisibility(View.GONE);
            addView(adView);
        } else if (network == TypeNetwork.ADMOB) {
            adView = LayoutInflater.from(getContext()).inflate(R.layout.mna_native_ad_admob, (ViewGroup) getRootView(), false);
            adView.setVisibility(View.GONE);
            addView(adView);
        } else if (network == TypeNetwork.APPLOVIN) {
            adView = LayoutInflater.from(getContext()).inflate(R.layout.mna_native_applovin, (ViewGroup) getRootView(), false);
            adView.setVisibility(View.GONE);
            addView(adView);
        } else {
            adView = LayoutInflater.from(getContext()).inflate(R.layout.mna_native_ad_facebook, (ViewGroup) getRootView(), false);
            adView.setVisibility(View.GONE);
            addView(adView);
        }
        return adView;
    }
}
