/*
 * Keeps one current station and a remembered previous one, switches between stations and keeps a
 * repeating title lookup running for the station that is playing. PlayRadio records the new
 * station, stops and releases the old one, and either prepares the player or calls
 * FinishLoadingRadio, which calls startRadio only if that station is still current. It then starts
 * findMetadata, which runs a StreamDataRetriever and schedules the next lookup every
 * METADATA_REFRESH milliseconds. Pause and StopIfPlaying move the current station into prevRadio,
 * and Resume moves it back. A single static instance is shared, and screen updates go through
 * MainActivity.me.
 */
package com.apps.radio.online.Classes;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.apps.radio.online.Activities.MainActivity;
import com.apps.radio.online.Interfaces.StreamDataReceiver;
import com.apps.radio.online.VALUES;
import com.torrarel.appbase.Helpers.AppHelper;
import com.calvelio.mna.net.AdManager;

import java.util.ArrayList;

public class RadioPlayer extends Service{

    private Radio currentRadio;
    private ExoRadioPlayer exoplayer;
    private ArrayList<ExoRadioPlayer> exoplayers;



    /**
     * Delay in milliseconds between one title result and the next lookup, here 3000.
     */
    private int METADATA_REFRESH = 3*1000;

    /**
     * Stations whose players preloadAround prepared; isPreloaded checks membership by equals.
     */
    private ArrayList<Radio> preloaded = new ArrayList<Radio>();

    /**
     * Holds the paused or stopped station, so getCurrentRadio can still report it and Resume can
     * restore it.
     */
    private Radio prevRadio = null;

    private static RadioPlayer me;
    /**
     * Creates the shared instance on first use; every later call returns that same object.
     */
    public static RadioPlayer instance(Context ctx){
        if(me == null){
            init(ctx);
        }

        return me;
    }

    /**
     * Replaces any existing instance with a new one that has a fresh pool of five players.
     */
    public static void init(Context ctx){
        me = new RadioPlayer();
        me.initRadioPlayer(ctx);
    }



    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;


    public void initRadioPlayer(Context ctx){

        exoplayers = new ArrayList<ExoRadioPlayer>();

        for(int i = 0; i < 5; i++) {
            exoplayers.add(new ExoRadioPlayer(ctx));
        }

    }


    /**
     * Returns the first player in pool order whose Free flag is set. When none is free it adds a
     * new player, so the pool only grows.
     */
    public ExoRadioPlayer getFreeExoplayer(Context ctx){

        for(int i = 0; i < exoplayers.size(); i++) {
            if(exoplayers.get(i).Free) {
                return exoplayers.get(i);
            }
        }

        ExoRadioPlayer player = new ExoRadioPlayer(ctx);
        exoplayers.add(player);
        return player;
    }




    @Override
    public void onCreate() {
        super.onCreate();
    }



    /**
     * Clears the fields first and only then releases the station's player through the saved
     * reference.
     */
    public void onDestroy() {
        Log.e("MAIN", "onDestroy: DESTROY RadioPlayer.java" );
        Radio tmp = currentRadio;
        currentRadio = null;
        exoplayer = null;

        if(tmp != null)
            tmp.DestroyPlayer(getBaseContext());

        streamData = null;

    }

    public void onLowMemory() {

    }


    public IBinder onBind(Intent intent) {
        return null;
    }


    public Radio getCurrentRadio(){
        // Falls back to prevRadio while paused or stopped, so the screen and title checks still
        // see the station.
        return currentRadio != null ? currentRadio : prevRadio;
    }

    /**
     * Returns null while paused or stopped, unlike getCurrentRadio.
     */
    public Radio getCurrentRadioPlaying(){
        return currentRadio;
    }

    public boolean isPreloaded(Radio r){
        return preloaded.contains(r);
    }

    /**
     * Builds a list with num stations after the current one and then num before it. It prepares
     * any station not already preloaded and keeps the rest, then releases whatever is left of the
     * old list. With num 1 and list A,B,C at B, it keeps C then A. A null neighbour ends the pass
     * in the catch and leaves preloaded unchanged.
     */
    private void preloadAround(int num){
        try{
            ArrayList<Radio> newPreloaded = new ArrayList<Radio>();
            for(int i = 1; i <= num; i++){
                Radio r = getRelativeRadio(i);
                newPreloaded.add(r);
                if(preloaded.indexOf(r) < 0){
                    r.PreparePlayer(MainActivity.me);
                }else{
                    preloaded.remove(r);
                }
            }

            preloaded.remove(currentRadio);

            for(int i = -1; i >= -num; i--){
                Radio r = getRelativeRadio(i);
                newPreloaded.add(r);
                if(preloaded.indexOf(r) < 0){
                    r.PreparePlayer(MainActivity.me);
                }else{
                    preloaded.remove(r);
                }
            }

            for(int i = 0; i < preloaded.size(); i++){
                preloaded.get(i).DestroyPlayer(getBaseContext());
            }

            preloaded.clear();
            preloaded = newPreloaded;

        }catch(Exception e){
        }

    }


    public void PlayRadio(Radio r){
        if(AdManager.get().checkIfLoad()){
            VALUES.showIntersticialFrec();
        }

        // The ad check above still runs when the same station is tapped again.
        if(currentRadio == r) return;

        VALUES.NoteHeard(r);
        if(MainActivity.me != null) MainActivity.me.setStoppedIconToMainRadio();

        // The old station's player, playing or paused, is stopped and released before the switch,
        // so only one stream stays open.
        Radio old = getCurrentRadio();
        if(old != null && old != r){
            old.getExoplayer().Stop();
            old.DestroyPlayer(getBaseContext());
        }

        // Set before preparing, so FinishLoadingRadio accepts only this station and ignores one
        // that was switched away from.
        currentRadio = r;

        // Still points at the previous station's player at this point.
        if(exoplayer != null){
            exoplayer.Pause();
        }

        if(r.PlayerLoaded() == false){
            try{
                r.PreparePlayer(MainActivity.me);
            }catch(Exception e){
            }
        }else{
            FinishLoadingRadio(r);
        }


        resetMetadata();
        findMetadata(r);
    }

    public void FinishLoadingRadio(Radio r){
        // Starts nothing when the station is no longer current or the main screen is gone.
        if(currentRadio == r && MainActivity.me != null){

            if(!r.ConnectionError())
                startRadio(r);
            else
                MainActivity.me.ConnectingFailed();

            MainActivity.me.StartNotification();
        }
    }




    private StreamDataRetriever streamData;

    private void findMetadata(Radio r){
        // Each call replaces streamData, so an older receiver fails the streamData.receiver ==
        // this test and its chain stops.
        streamData = new StreamDataRetriever();
        streamData.receiver = new StreamDataReceiver() {
            public void getTitle(String result, final Radio radio) {
                SetMetadata(result);

                // Schedule the next metadata lookup while this radio is still current, unless a
                // newer lookup has started since (Resume starts one)
                if(radio == currentRadio && streamData.receiver == this){
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            findMetadata(radio);
                        };
                    }, METADATA_REFRESH);
                }
            }
        };
        // StreamDataRetriever delivers the title only if this radio is still what getCurrentRadio
        // returns when the lookup ends.
        streamData.Set(MainActivity.me, r);
        streamData.execute("");
    }




    /**
     * Shows an error message when the player is not available, but calls Play in either case.
     */
    private void startRadio(Radio r){
        exoplayer = r.getExoplayer();

        if(exoplayer.isAvailable() == false){
            AppHelper.Toast(MainActivity.me, AppHelper.String(MainActivity.me,"error_connecting"));
        }

        exoplayer.Play();
        MainActivity.me.setCurrentRadio(r);
        MainActivity.me.StartMiniPlayer();
    }




    private void takeRadio(){
        // Because currentRadio becomes null, the pending title lookup fails its radio ==
        // currentRadio test and does not reschedule.
        prevRadio = currentRadio;
        currentRadio = null;
    }

    private void RecoverRadio(){
        currentRadio = prevRadio;
        prevRadio = null;
    }

    /**
     * Does nothing until a station has been started; exoplayer stays set, so Resume can restart
     * it.
     */
    public void StopIfPlaying(){
        if(exoplayer != null) {
            exoplayer.Stop();
            takeRadio();
        }
    }

    public void Pause() {
        if(exoplayer != null) {
            exoplayer.Pause();
            takeRadio();
        }
    }

    public void Resume() {
        if(exoplayer != null) {
            exoplayer.Play();
            RecoverRadio();
            // The title lookups stop while paused, so they start again here.
            if(currentRadio != null) findMetadata(currentRadio);
        }
    }


    /**
     * Reports false until startRadio has run once.
     */
    public boolean IsPlaying(){
        if(exoplayer == null)
            return false;
        else
            return exoplayer.isPlaying();
    }


    private Radio getRelativeRadio(int relative){
        Radio r = null;

        // Returns null when there is no VALUES.currentList or the current station is not in it,
        // for example after pause. Offsets wrap once, so with 10 entries and index 9, +1 gives 0
        // and with index 0, -1 gives 9; the offset must be smaller than the list size.
        int ind = VALUES.currentList == null ? -1 : VALUES.currentList.indexOf(currentRadio);
        if(ind >= 0){
            ArrayList<Radio> currentList = VALUES.currentList;
            ind += relative;
            if(ind < 0) ind = currentList.size()+ind;
            else if(ind >= currentList.size()) ind = ind-currentList.size();
            r = currentList.get(ind);
        }

        return r;
    }


    /**
     * Returns null and plays nothing while paused, because getRelativeRadio then finds no current
     * station.
     */
    public Radio PlayNextRadio(){
        Radio r = getRelativeRadio(1);
        if(r != null) PlayRadio(r);
        return r;
    }


    public Radio PlayPrevRadio(){
        Radio r = getRelativeRadio(-1);
        if(r != null) PlayRadio(r);
        return r;
    }




    /**
     * Empty until a lookup returns; resetMetadata empties it again for each new station.
     */
    String metadata_title = "";
    public String getMetatitle(){
       return metadata_title;
    }

    private void resetMetadata(){
        metadata_title = "";
        // PlayRadio calls this, so MainActivity.me must exist whenever a station is played.
        MainActivity.me.UpdateMetadata(AppHelper.String(MainActivity.me,"connecting"));
    }

    public void SetMetadata(String metadata){
        metadata_title = metadata;
        // A lookup can end after the main screen has closed.
        if(MainActivity.me != null) MainActivity.me.UpdateMetadata(metadata);
    }

}
