/*
 * Wraps an ExoPlayer instance that plays one radio stream at a time. prepareRadio stores the
 * radio, builds a progressive media source from its URL and prepares the player with
 * play-when-ready off; Play then starts output. The listener reports buffering back to the radio
 * through finishLoadingStream and retries a failed stream once before marking it unavailable.
 * Free, stopped and playing are plain flags kept beside the player: prepareRadio clears Free,
 * Destroy sets it again, and Play, Stop and Pause update playing.
 */
package com.apps.radio.online.Classes;

import android.content.Context;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoRadioPlayer {

    /**
     * True before any radio is prepared and again after Destroy; prepareRadio sets it false.
     */
    public boolean Free = true;
    private boolean stopped = false, triedAgain = false, notAvailable = false;
    private SimpleExoPlayer mSimpleExoPlayer;
    private DefaultBandwidthMeter mBandwidthMeter;
    private AdaptiveTrackSelection.Factory mAdaptiveTrackSelectionFactory;
    private TrackSelector mTrackSelector;
    private LoadControl mLoadControl;
    private Player.Listener listener;
    private Radio rad;
    private Context ctx;
    /**
     * Tracks whether Play was called since the last prepare, Stop or Pause, not the player's own
     * state.
     */
    private boolean playing = false;

    private DataSource.Factory dataSourceFactory;
    ExtractorsFactory extractorsFactory;

    public boolean isStopped(){
        return stopped;
    }

    public ExoRadioPlayer(Context context){
        ctx = context;
        mBandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        mAdaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        mTrackSelector = new DefaultTrackSelector(context, mAdaptiveTrackSelectionFactory);

        mLoadControl = new DefaultLoadControl();

        mSimpleExoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(mTrackSelector).setLoadControl(mLoadControl).build();

        // This second meter replaces the first one, so the data source reports to its own
        // instance.
        mBandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "com.apps.radio.com"), mBandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();

        // The listener reads rad, which is assigned only in prepareRadio, so the player must be
        // prepared before its events arrive.
        listener = new Player.Listener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Buffering ends the radio's loading phase. The failure branch below calls the
                // same method when it gives up.
                if(playbackState == ExoPlayer.STATE_BUFFERING){
                    rad.finishLoadingStream(ctx);
                }
                // Once the stream plays, a later error gets its own retry.
                if(playbackState == ExoPlayer.STATE_READY) triedAgain = false;
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // One automatic retry per failure run; a second error marks the stream unavailable
                // and resets the flag for the next radio, as reaching the ready state does.
                if(!triedAgain){
                    triedAgain = true;
                    prepareRadio(rad);
                }
                else{
                    notAvailable = true;

                    triedAgain = false;

                    // Ends loading for the failed stream; isAvailable now returns false until the
                    // next prepareRadio.
                    rad.finishLoadingStream(ctx);
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        };

        mSimpleExoPlayer.setPlayWhenReady(false);
        mSimpleExoPlayer.addListener(listener);
    }

    /**
     * Also used for the retry after an error, which reuses the same radio and so resets
     * notAvailable and playing again.
     */
    public void prepareRadio(Radio rad){
        this.rad = rad;

        ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(
                dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(rad.URL()));

        // Cleared on each prepare, so a new radio starts as available even after the previous one
        // failed.
        notAvailable = false;

        Free = false;

        playing = false;

        mSimpleExoPlayer.prepare(audioSource);
    }

    public boolean isAvailable() {
        return !notAvailable;
    }

    public boolean isPlaying(){
        return playing;
    }

    /**
     * Repeated calls are ignored while the flag is set, so playWhenReady is pushed once per
     * prepare, Stop or Pause.
     */
    public void Play(){
        if(playing)
            return;
        mSimpleExoPlayer.setPlayWhenReady(true);
        playing = true;
    }

    /**
     * Calling stop moves the player to its idle state, which needs a new prepare before it plays
     * again. Pause below only clears playWhenReady and keeps the source prepared.
     */
    public void Stop(){
        stopped = true;
        if(mSimpleExoPlayer!=null) {
            mSimpleExoPlayer.stop();
            mSimpleExoPlayer.setPlayWhenReady(false);
        }

        playing = false;
    }

    /**
     * Stops only when the playing flag is set.
     */
    public void StopIfPlaying(){
        if(playing)
            Stop();
        playing = false;
    }

    /**
     * Sets stopped like Stop but keeps the prepared source, so a later Play continues the same
     * stream.
     */
    public void Pause(){

        mSimpleExoPlayer.setPlayWhenReady(false);
        playing = false;
        stopped = true;

    }
    public void Destroy(Context context){
        // A player still holding the radio that RadioPlayer treats as current is left untouched.
        // Otherwise it stops, becomes Free and clears stopped.
        if(rad == RadioPlayer.instance(context).getCurrentRadio())
            return;
        mSimpleExoPlayer.stop();

        Free = true;

        stopped = false;
    }


}
