// Stand-in for Google Mobile Ads (play-services-ads is not served): only the members the app calls.
// Nothing is ever filled: every load reports no fill (code 3), posted to the main looper.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }
}
