// Stand-in for the Facebook Audience Network SDK (not served): only the members the app calls.
// Initialization reports done; every load reports no fill (1001), posted to the main looper.
package com.facebook.ads;

import android.content.Context;

public class AdSettings {
    public static void turnOnSDKDebugger(Context context) { }
}
