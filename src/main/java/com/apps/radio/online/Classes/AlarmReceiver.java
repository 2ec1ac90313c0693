/*
 * Handles the alarm broadcast by stopping playback if any and removing the stored alarm. When
 * MainActivity.me is set, it also untints that activity's clock and closes the app.
 */
package com.apps.radio.online.Classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apps.radio.online.Activities.MainActivity;
import com.apps.radio.online.VALUES;
import com.torrarel.appbase.Helpers.AppHelper;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        RadioPlayer.instance(context).StopIfPlaying();

        VALUES.RemoveAlarm();

        if(MainActivity.me!=null){
            MainActivity.me.TintClock(false);
            AppHelper.CloseApp(MainActivity.me);
        }

    }

}
