// Stand-in for the Facebook Audience Network SDK (not served): only the members the app calls.
// Initialization reports done; every load reports no fill (1001), posted to the main looper.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view where a banner would be: with no ad filled it takes no room. */
public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) { super(context); }

    public void setAdListener(AdListener l) { listener = l; }

    public void loadAd() { AdError.postNoFill(listener, this); }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) { setMeasuredDimension(0, 0); }
}
