/*
 * Holds a notification ID and the intent action strings shared across the app, and fetches album
 * art for the radio that RadioPlayer currently holds.
 */
package com.apps.radio.online.Classes;

import android.content.Context;
import android.graphics.Bitmap;

import com.torrarel.appbase.Utilities.ParamAction;

public class Constants {
    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }

    public interface ACTION {
        public static String MAIN_ACTION = "radio.marothiatechs.customnotification.action.main";

        public static String INIT_ACTION = "radio.marothiatechs.customnotification.action.init";

        public static String PREV_ACTION = "radio.marothiatechs.customnotification.action.prev";

        public static String PLAY_ACTION = "radio.marothiatechs.customnotification.action.play";

        public static String NEXT_ACTION = "radio.marothiatechs.customnotification.action.next";

        public static String STARTFOREGROUND_ACTION = "radio.marothiatechs.customnotification.action.startforeground";
        public static String STOPFOREGROUND_ACTION = "radio.marothiatechs.customnotification.action.stopforeground";
    }


    /**
     * Delivers the current radio's bitmap through the callback. When RadioPlayer has no current
     * radio, it returns without invoking the callback, so callers must not wait on it.
     */
    public static void getDefaultAlbumArt(Context context, ParamAction<Bitmap> callback){
        if(RadioPlayer.instance(context).getCurrentRadio() == null)
            return;

        RadioPlayer.instance(context).getCurrentRadio().getBitmap(context,callback);
    }
}
