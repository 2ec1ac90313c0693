/*
 * Runs as a service that shows the player as a foreground notification and turns taps on its
 * buttons back into player commands. showNotification builds the layouts and points each button at
 * a PendingIntent that restarts this same service with its own action. onStartCommand reads that
 * action, drives the RadioPlayer instance, and redraws the notification when the play state
 * changes. The views, bigViews and status fields hold the most recently built notification.
 */
package com.apps.radio.online.Classes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.apps.radio.online.Activities.MainActivity;
import com.apps.radio.online.R;
import com.apps.radio.online.VALUES;
import com.torrarel.appbase.Utilities.ParamAction;
import com.calvelio.mna.net.AdManager;

public class PlayerNotification extends Service {


    /**
     * Expanded layout; it inflates the same layout as views, so both sizes show identical
     * controls.
     */
    RemoteViews bigViews;

    RemoteViews views;

    Notification status;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RadioPlayer rp = RadioPlayer.instance(getBaseContext());
        // A START_STICKY service restarted by the system can receive a null intent, so nothing is
        // done until a real action arrives.
        if (intent == null) {
            return Service.START_STICKY;
        }
        // These action strings must match the ones set on the PendingIntents in showNotification
        // exactly, or a button tap falls through every branch and does nothing.
        if (intent.getAction().equals("radio.marothiatechs.customnotification.action.startforeground")) {
            showNotification();
        } else if (intent.getAction().equals("radio.marothiatechs.customnotification.action.prev")) {
            RadioPlayer.instance(getBaseContext()).PlayPrevRadio();
            // An interstitial may follow a station change, gated on checkIfLoad; unlike the play
            // branch, this branch does not call showNotification.
            if(AdManager.get().checkIfLoad()){
                VALUES.showIntersticialFrec();
            }

        } else if (intent.getAction().equals(
                "radio.marothiatechs.customnotification.action.play")) {
            // Toggles playback, then rebuilds the notification so the play button shows the icon
            // for the new state.
            if(rp.IsPlaying()){
                rp.Pause();
            }else{
                rp.Resume();
            }
            showNotification();

        }
        else if (intent.getAction().equals(
                "radio.marothiatechs.customnotification.action.next")) {

            if (rp!=null){rp.PlayNextRadio();};
            if(AdManager.get().checkIfLoad()){
                VALUES.showIntersticialFrec();
            }

        } else if (intent.getAction().equals(
                "radio.marothiatechs.customnotification.action.stopforeground")) {
            if (rp!=null){rp.StopIfPlaying();};
            // Removing the foreground notification before stopSelf leaves no ongoing notification
            // behind once the service ends.
            stopForeground(true);
            stopSelf();

        }
        return Service.START_STICKY;
    }
    private void showNotification() {
        views = new RemoteViews(getPackageName(), R.layout.notification_player);
        bigViews = new RemoteViews(getPackageName(), R.layout.notification_player);
        // Each callback writes into the RemoteViews object in place, so art that arrives after
        // startForeground has run is not visible until the notification is posted again.
        Constants.getDefaultAlbumArt(this, new ParamAction<Bitmap>() {
            @Override
            public void Do(Bitmap param) {
                views.setImageViewBitmap(R.id.notification_image,param);
            }
        });
        Constants.getDefaultAlbumArt(this, new ParamAction<Bitmap>() {
            @Override
            public void Do(Bitmap param) {
                bigViews.setImageViewBitmap(R.id.notification_image,param);
            }
        });
        RadioPlayer rp = RadioPlayer.instance(getBaseContext());
        if (rp != null) {
            // While playing, the button shows the stop icon, otherwise the play icon; with no
            // player, both layouts keep their default image.
            if (rp.IsPlaying()) {
                bigViews.setImageViewResource(R.id.notification_play, R.drawable.stop_circle);
                views.setImageViewResource(R.id.notification_play, R.drawable.stop_circle);
            } else {
                bigViews.setImageViewResource(R.id.notification_play, R.drawable.play_circle);
                views.setImageViewResource(R.id.notification_play, R.drawable.play_circle);
            }
        }

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("radio.marothiatechs.customnotification.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the body reopens MainActivity in a fresh task, because CLEAR_TASK combined with
        // NEW_TASK discards the existing activity stack.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // All four service PendingIntents share request code 0 yet stay separate because their
        // intents differ in action; with equal actions the system would return one shared
        // PendingIntent.
        Intent previousIntent = new Intent(this, PlayerNotification.class);
        previousIntent.setAction("radio.marothiatechs.customnotification.action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent playIntent = new Intent(this, PlayerNotification.class);
        playIntent.setAction("radio.marothiatechs.customnotification.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent nextIntent = new Intent(this, PlayerNotification.class);
        nextIntent.setAction("radio.marothiatechs.customnotification.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent closeIntent = new Intent(this, PlayerNotification.class);
        closeIntent.setAction("radio.marothiatechs.customnotification.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, PendingIntent.FLAG_IMMUTABLE);



        views.setOnClickPendingIntent(R.id.notification_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.notification_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.notification_prev, ppreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_prev, ppreviousIntent);

        views.setOnClickPendingIntent(R.id.notification_close, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_close, pcloseIntent);
        // Explicitly shows the controls and hides the ad-to-continue panel in both layouts, so
        // neither depends on the layout's default visibility.
        views.setViewVisibility(R.id.not_controls,View.VISIBLE);
        views.setViewVisibility(R.id.not_ad_to_continue,View.GONE);
        bigViews.setViewVisibility(R.id.not_controls,View.VISIBLE);
        bigViews.setViewVisibility(R.id.not_ad_to_continue,View.GONE);

        NotificationManager mManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = null;
        // Android 8.0 and later require a channel; creating one whose ID already exists adds no
        // second channel, so repeating this on every redraw is allowed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "3000";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Chanel Description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            mManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(getBaseContext(), NOTIFICATION_CHANNEL_ID);

        } else {
            builder = new Notification.Builder(getBaseContext());
        }


        Log.e("MAIN", "showNotification: ok " + (rp!=null));

        // The station name is written only when a current radio exists; otherwise the name view
        // keeps the layout's text.
        if (rp!=null && rp.getCurrentRadio()!=null){
            Log.e("MAIN", "showNotification: " + rp.getCurrentRadio().Name());
            views.setTextViewText(R.id.notification_name,rp.getCurrentRadio().Name());
            bigViews.setTextViewText(R.id.notification_name,rp.getCurrentRadio().Name());
        }


        status = builder
                .setPriority(Notification.PRIORITY_MAX)
                .build();
        // The custom layouts and flags are assigned straight onto the built Notification, so
        // FLAG_ONGOING_EVENT replaces any flags the builder had set.
        status.contentView = views;
        status.bigContentView = bigViews;
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.icon;
        status.contentIntent = pendingIntent;
        // Reposting under the same fixed ID replaces the shown notification rather than adding
        // another, which is how play-state changes get redrawn.
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, status);
    }



}
