// Stand-in for Google Mobile Ads (play-services-ads is not served): only the members the app calls.
// Nothing is ever filled: every load reports no fill (code 3), posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty view where a banner would be: with no ad filled it takes no room. */
public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) { super(context); }

    public void setAdUnitId(String id) { }

    public void setAdSize(AdSize size) { }

    public void setAdListener(AdListener l) { listener = l; }

    /**
     * Unlike Mobile Ads, which throws, this loads with no unit id or size set.
     */
    public void loadAd(AdRequest request) {
        final AdListener l = listener;
        if (l != null) AdRequest.post(() -> l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) { setMeasuredDimension(0, 0); }
}
