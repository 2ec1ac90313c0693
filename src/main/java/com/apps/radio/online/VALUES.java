/*
 * Static, process-wide state and helpers for the radio app: splash-time startup, a recently heard
 * list, the favorites database, share and store intents, a timed alarm, the rating prompt and
 * interstitial pacing. init runs from the splash activity. It sets up the player, and when online
 * it also sets up the database, requests remote settings, hands loading back to the splash screen
 * and clears cached category config. Every field is static and shared by all callers.
 */
package com.apps.radio.online;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.radio.online.Activities.SplashActivity;
import com.apps.radio.online.Classes.AlarmReceiver;
import com.apps.radio.online.Classes.AppSettings;
import com.apps.radio.online.Classes.Moreapp;
import com.apps.radio.online.Classes.Radio;
import com.apps.radio.online.Classes.RadioPlayer;
import com.apps.radio.online.Dialogs.RateDialog;
import com.apps.radio.online.Helpers.API;
import com.torrarel.appbase.Database.DBConfig;
import com.torrarel.appbase.Database.LocalDatabase;
import com.torrarel.appbase.Helpers.AppHelper;
import com.torrarel.appbase.Helpers.ConnectionHelper;
import com.torrarel.appbase.Utilities.ParamAction;
import com.calvelio.mna.base.InterstitialListener;
import com.calvelio.mna.net.AdManager;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

import java.util.ArrayList;
import java.util.Calendar;

public class VALUES {
    public static int PRELOAD_RANGE = 2;
    public static ArrayList<Radio> currentList;
    /**
     * Holds at most 20 radios with no repeats, oldest at index 0.
     */
    public static ArrayList<Radio> lastHeard = new ArrayList<>();
    /**
     * Starts at 2 so the first showIntersticialFrec call shows an ad.
     */
    private static int frec = 2;

    /**
     * A radio already in the list keeps its position. For example, with 20 entries a new radio
     * removes index 0 and is appended, so the size stays 20.
     */
    public static void NoteHeard(Radio radio) {
        if (lastHeard.contains(radio))
            return;

        if (lastHeard.size() < 20)
            lastHeard.add(radio);
        else {
            lastHeard.remove(0);
            lastHeard.add(radio);
        }
    }


    public static ArrayList<Moreapp> moreApps;

    public static void init(SplashActivity act) {
        // The player is set up before the connectivity check, so it exists even offline; offline
        // startup skips everything after the toast.
        RadioPlayer.init(act);

        if (!ConnectionHelper.ConnectedToInternet(act)) {
            AppHelper.Toast(act, R.string.no_internet);
            return;
        }
        initDB(act);
        initApp(act);
        getRadios(act);

        emptyCaches();

    }

    /**
     * Defines a single favorites table keyed by integer ID; db() later reads the created instance
     * back through LocalDatabase.getInstance().
     */
    private static void initDB(Context activity) {
        DBConfig dbc = new DBConfig();
        dbc.dbname = "com";
        dbc.dbversion = 1;
        dbc.AddQuery("CREATE TABLE favorites (ID INT, PRIMARY KEY(ID))");
        Log.e("MAIN", "initDB: vava" );
        new LocalDatabase(activity, dbc);
    }

    public static LocalDatabase db(Context act) {
        // Builds the database on first use if startup has not created it yet.
        if (LocalDatabase.getInstance() == null)
            initDB(act);
        return LocalDatabase.getInstance();
    }

    private static void emptyCaches() {
        // Both category config entries are blanked on each online startup.
        LocalDatabase.updateConfig("category_country", "");
        LocalDatabase.updateConfig("category_radio_genre", "");
    }


    private static void initApp(final SplashActivity act) {
        API.getAppSettings(act, new ParamAction<AppSettings>() {
            @Override
            public void Do(AppSettings obj) {
                // moreApps stays null until this callback delivers the settings.
                moreApps = obj.getMoreapps();
            }
        });
    }

    private static void getRadios(SplashActivity act) {
        if (!ConnectionHelper.ConnectedToInternet(act))
            return;
        act.finishLoading(2);
    }


    public static void ShareRadio(Context act) {

        Radio radio = RadioPlayer.instance(act).getCurrentRadio();

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppHelper.String(act, "app_name"));
            // %x% in the share template becomes the radio name and %y% the store URL; any
            // exception, such as a missing current radio, makes the share silently do nothing.
            shareIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.String(act, "share_content").replace("%x%", radio.Name()).replace("%y%", "http://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID));
            act.startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception ex) {
        }
    }

    public static void ShareApp(Context act) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppHelper.String(act, "app_name"));
            // Here %x% is replaced with the application ID.
            shareIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.String(act, "shareapp_content").replace("%x%", BuildConfig.APPLICATION_ID));
            act.startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception ex) {
        }
    }

    public static void appInStore(Context act) {
        appInStore(act, BuildConfig.APPLICATION_ID);
    }

    public static void appInStore(Context act, String appId) {
        try {
            // Tries the market scheme first and, if no app handles it, falls back to the web store
            // page.
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException anfe) {
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    public static void RemoveAlarm() {
        if (currentAlarm != null) {
            currentAlarm.cancel();
        }
        currentAlarm = null;
    }


    /**
     * The pending broadcast most recently scheduled by setAlarm, or null.
     */
    private static PendingIntent currentAlarm;

    /**
     * For example, minutes = 30 at 22:00 schedules an RTC_WAKEUP broadcast to AlarmReceiver at
     * 22:30. The fixed request code 1 means every call targets the same broadcast, and the
     * previous one is cancelled first.
     */
    public static void setAlarm(Context act, int minutes) {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, minutes);

        final int _id = 1;
        Intent alarmIntent = new Intent(act, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(act, _id, alarmIntent, 0);


        AlarmManager manager = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        if (currentAlarm != null) {
            manager.cancel(currentAlarm);
        }
        currentAlarm = pendingIntent;
        manager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }


    public static void checkRateDialog(AppCompatActivity act) {
        boolean rated = SecurePreferences.getBooleanValue(act, "rated", false);
        if (rated) {
            return;
        }
        // The counter goes 0→1→2→3 over three calls; the fourth call sees 3, resets it to 0 and
        // shows the dialog, so the prompt appears every fourth call until "rated" is true.
        int c = SecurePreferences.getIntValue(act, "rate_counter", 0);
        if (c >= 3) {
            try {
                SecurePreferences.setValue(act, "rate_counter", 0);
            } catch (Exception e) {

            }
            new RateDialog().show(act.getSupportFragmentManager(), "");
        } else {
            try {
                SecurePreferences.setValue(act, "rate_counter", ++c);
            } catch (Exception e) {

            }
        }
    }

    public static void showIntersticialFrec() {
        // Pre-incremented, so it exceeds 1 on every call until a callback resets it; after a reset
        // to 0, the first call reaches 1 and skips, and the second reaches 2 and shows.
        frec++;
        if (frec > 1) {
            Log.e("MAIN", "showIntersticialFrec: showing" );
            AdManager.get().manage().showInterstitialAd(new InterstitialListener() {
                @Override
                public void OnError(String msg) {
                    Log.e("MAIN", "OnError: aja" );
                    super.OnError(msg);
                    // An error resets pacing just like a dismissal does.
                    frec = 0;
                }

                @Override
                public void OnDismissed() {
                    super.OnDismissed();
                    frec = 0;
                }
            });

        }
    }


}
