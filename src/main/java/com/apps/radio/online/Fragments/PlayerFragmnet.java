/*
 * Full-screen player for the station held by the shared RadioPlayer: it shows the title, a
 * metadata line, a favorite heart, the station icon and the recently heard stations, with
 * play/pause, share, favorite and close controls. onCreateView reads the current station, fills
 * the view, wires the controls and starts a handler loop that turns the icon while audio plays.
 * The click handlers and that loop share the pauseAnimation and stopAnimation flags. The activity
 * must be supplied through setActivity before the close button is used.
 */
package com.apps.radio.online.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apps.radio.online.Activities.MainActivity;
import com.apps.radio.online.Classes.Radio;
import com.apps.radio.online.Classes.RadioPlayer;
import com.apps.radio.online.R;
import com.apps.radio.online.VALUES;
import com.torrarel.appbase.Helpers.AppHelper;
import com.calvelio.mna.net.AdManager;

import de.hdodenhof.circleimageview.CircleImageView;

public class PlayerFragmnet extends Fragment {

    MainActivity activity;
    public void setActivity(MainActivity act) { activity = act; }

    View rootView;

    float VOLUME_STEPS = 15;

    /**
     * Once set, the rotation loop ends for good; onCreateView resets it to false so a new view
     * starts a new loop.
     */
    boolean stopAnimation = false;
    /**
     * While true, the loop keeps polling every time_step without turning the icon.
     */
    boolean pauseAnimation = false;
    float angle = 0;
    /**
     * 0.2 degrees every 10 ms is 20 degrees per second, or one full turn in 18 seconds if the
     * handler keeps pace.
     */
    float angle_step = 0.2f;
    int time_step = 10;

    public void StopAnimation() { stopAnimation = true; }

    public Radio radio;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_player, container, false);

        radio = RadioPlayer.instance(getContext()).getCurrentRadio();
        initView();
        initControls();

        // Assigned before initAnimation so the first tick has a view to rotate.
        imageView = rootView.findViewById(R.id.player_radio_icon);

        stopAnimation = false;

        // The icon only turns while audio plays, so a paused player starts with the loop idle.
        if (!RadioPlayer.instance(getContext()).IsPlaying())
            pauseAnimation = true;

        initAnimation();

        return rootView;
    }

    /**
     * Requests a banner into the player's banner slot each time the ad manager allows loading.
     */
    public void TakeBanner() {
        if (AdManager.get().checkIfLoad())
            AdManager.get().manage().showBannerAd(rootView.findViewById(R.id.player_banner));
    }

    private void initView() {
        refreshRadioView();

        ImageView play = rootView.findViewById(R.id.player_play);
        if (RadioPlayer.instance(getContext()).IsPlaying())
            play.setImageResource(R.drawable.stop_circle);
        else
            play.setImageResource(R.drawable.play_circle);
    }

    private void refreshRadioView() {
        // Also refreshes the radio field; with no current station it returns at once and leaves
        // every view as it was, recents included.
        if ((radio = RadioPlayer.instance(getContext()).getCurrentRadio()) == null) return;

        TextView title1 = rootView.findViewById(R.id.player_title1);
        title1.setText(radio.Name());

        String metatitle = RadioPlayer.instance(getContext()).getMetatitle();
        // A null title is shown as the no-metadata text and an empty one as the connecting text;
        // any other value is shown as it is.
        if (metatitle == null)
            metatitle = AppHelper.String(rootView.getContext(), "no_metadata");
        else if (metatitle.equals(""))
            metatitle = AppHelper.String(rootView.getContext(), "connecting");
        TextView title2 = rootView.findViewById(R.id.player_title2);
        title2.setText(metatitle);

        ImageView heart = rootView.findViewById(R.id.player_heart);
        if (radio.isFavorite(getContext()))
            heart.setImageResource(R.drawable.favorite);
        else
            heart.setImageResource(R.drawable.unfavorite);

        CircleImageView iconview = rootView.findViewById(R.id.player_radio_icon);
        radio.LoadImageView(iconview);

        refreshRecents();
    }

    private void refreshRecents() {
        LinearLayout recent_lay = rootView.findViewById(R.id.player_recent_radios);
        // An empty history hides the whole recents section and skips building the list.
        if (VALUES.lastHeard.size() == 0) {
            recent_lay.setVisibility(View.GONE);
            return;
        }

        LinearLayout list = rootView.findViewById(R.id.recent_list);
        // Cleared first, so each refresh rebuilds the rows instead of appending duplicates.
        list.removeAllViews();

        // Walks lastHeard backwards, so its last entry is shown first: entries A, B, C give rows
        // C, B, A.
        for (int i = VALUES.lastHeard.size() - 1; i >= 0; i--) {
            final Radio r = VALUES.lastHeard.get(i);
            View view = ((LayoutInflater) rootView.getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.item_recent_radio, null);

            final ImageView icon = view.findViewById(R.id.recent_radio_icon);
            TextView name = view.findViewById(R.id.recent_radio_title);

            r.LoadImageView(icon);
            name.setText(r.Name());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioPlayer.instance(getContext()).PlayRadio(r);

                    // Redraws the whole view, recents included, for the newly chosen station, and
                    // shows it playing even if the player was paused.
                    refreshRadioView();
                    ((ImageView) rootView.findViewById(R.id.player_play)).setImageResource(R.drawable.stop_circle);
                    pauseAnimation = false;
                }
            });

            list.addView(view);
        }
    }

    /**
     * Returns quietly before the view exists. The text is shown as given, without the null and
     * empty-string replacements that refreshRadioView makes.
     */
    public void UpdateMetadata(String metadata) {
        if (rootView == null) return;
        TextView title2 = rootView.findViewById(R.id.player_title2);
        title2.setText(metadata);
    }

    private void initControls() {
        ImageView close = rootView.findViewById(R.id.player_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.CloseBigPlayer();
            }
        });

        final ImageView playbtn = rootView.findViewById(R.id.player_play);
        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between pause and resume on the shared player and sets the matching
                // icon.
                if (RadioPlayer.instance(getContext()).IsPlaying()) {
                    RadioPlayer.instance(getContext()).Pause();
                    playbtn.setImageResource(R.drawable.play_circle);
                } else {
                    RadioPlayer.instance(getContext()).Resume();
                    playbtn.setImageResource(R.drawable.stop_circle);
                }

                // The animation flag follows the player's state after the call, so the icon stays
                // still if resuming did not start playback.
                if (RadioPlayer.instance(getContext()).IsPlaying())
                    pauseAnimation = false;
                else pauseAnimation = true;
            }
        });

        ImageView share = rootView.findViewById(R.id.player_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VALUES.ShareRadio(v.getContext());
            }
        });

        final ImageView heart = rootView.findViewById(R.id.player_heart);
        heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a current station there is nothing to mark.
                if (RadioPlayer.instance(getContext()).getCurrentRadio() == null) return;
                // The value SwitchFavorite returns picks the icon: true shows the filled heart.
                if (RadioPlayer.instance(getContext()).getCurrentRadio().SwitchFavorite())
                    heart.setImageResource(R.drawable.favorite);
                else
                    heart.setImageResource(R.drawable.unfavorite);
            }
        });
    }

    ImageView imageView;

    /**
     * Each tick posts itself again on the same handler, so each call runs one loop; stopAnimation
     * ends it by not posting again.
     */
    private void initAnimation() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopAnimation) return;

                if (pauseAnimation) {
                    handler.postDelayed(this, time_step);
                    return;
                }

                angle += angle_step;
                // Keeps the angle below 360: 359.9 plus 0.2 gives 360.1, which wraps to about 0.1.
                if (angle >= 360) angle -= 360;
                imageView.setRotation(angle);

                handler.postDelayed(this, time_step);
            }

        }, time_step);
    }
}
