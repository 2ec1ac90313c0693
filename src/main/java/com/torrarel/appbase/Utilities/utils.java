package com.torrarel.appbase.Utilities;

import android.os.Handler;

public class utils {

    public static String toHex(int red, int green, int blue) {
        return "#" + toBrowserHexValue(red) + toBrowserHexValue(green) + toBrowserHexValue(blue);
    }

    /**
     * Masking drops the alpha byte, so 0xFF336699 gives "#336699".
     */
    public static String toHex(int rgb) {
        return String.format("#%06X", (0xFFFFFF & rgb));
    }

    /**
     * Masks to the low byte, so only 0-255 reaches the hex conversion; one digit gets a leading
     * zero.
     */
    private static String toBrowserHexValue(int number) {
        StringBuilder builder = new StringBuilder(Integer.toHexString(number & 0xff));
        while (builder.length() < 2) {
            builder.insert(0, "0");
        }
        return builder.toString().toUpperCase();
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called from a thread that
     * has one.
     */
    public static void after(int ms, Runnable action) {
        Handler handler = new Handler();
        handler.postDelayed(action, ms);
    }
}
