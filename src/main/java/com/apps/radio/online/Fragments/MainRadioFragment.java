/*
 * Shows the app's featured station, whose id comes from the string resource id_radio_principal,
 * with a play button for it. Start fetches the station through the API, then fills the name and
 * image, wires the button to the shared RadioPlayer and swaps the loading view for the content. A
 * banner is requested one second after Start and can be requested again through TakeBanner.
 */
package com.apps.radio.online.Fragments;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.radio.online.Adapters.MainPagerAdapter;
import com.apps.radio.online.Classes.Radio;
import com.apps.radio.online.Classes.RadioPlayer;
import com.apps.radio.online.Helpers.API;
import com.apps.radio.online.R;
import com.torrarel.appbase.Base.BaseFragment;
import com.torrarel.appbase.Helpers.AppHelper;
import com.torrarel.appbase.Utilities.ParamAction;
import com.calvelio.mna.net.AdManager;

public class MainRadioFragment extends BaseFragment {
    @Override
    public void Layout() {
        layout = R.layout.fragment_main_radio;
    }

    Radio mainRadio;
    public MainPagerAdapter adapter;
    private LinearLayout bannerLayout;

    @Override
    public void Start() {
        bannerLayout = findViewById(R.id.main_radio_banner);

        // Runs TakeBanner 1000 ms later; that call does nothing unless adapter has been set by
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TakeBanner();
            }
        }, 1000);

        String main_radio = AppHelper.String(getContext(), "id_radio_principal");

        API.getStation(getContext(), main_radio, new ParamAction<Radio>() {
            @Override
            public void Do(Radio arg) {
                mainRadio = arg;

                TextView textname = findViewById(R.id.main_name);
                textname.setText(mainRadio.Name());

                ImageView bg_img = findViewById(R.id.main_image);
                mainRadio.LoadImageView(bg_img);

                final ImageView play = findViewById(R.id.main_radio_play);
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If any station is playing it is paused first. When that was another
                        // station, the featured one then starts, so a tap while a different
                        // station plays switches to this one instead of only stopping.
                        if(RadioPlayer.instance(getContext()).IsPlaying()){
                            RadioPlayer.instance(getContext()).Pause();
                            play.setImageResource(R.drawable.play_circle);

                            // Compares by reference, so only the same Radio object counts as the
                            // featured station.
                            if(RadioPlayer.instance(getContext()).getCurrentRadio() != mainRadio){
                                RadioPlayer.instance(getContext()).PlayRadio(mainRadio);
                                play.setImageResource(R.drawable.stop_circle);
                            }
                        }else{
                            RadioPlayer.instance(getContext()).PlayRadio(mainRadio);
                            play.setImageResource(R.drawable.stop_circle);
                        }
                    }
                });

                RelativeLayout radioc = findViewById(R.id.main_radio_container);
                RelativeLayout loading = findViewById(R.id.main_radio_loading);
                loading.setVisibility(View.GONE);
                radioc.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only resets the icon to the play state; the player itself is not touched.
     */
    public void StopMain(){
        ((ImageView)findViewById(R.id.main_radio_play)).setImageResource(R.drawable.play_circle);
    }

    /**
     * A banner is shown only when an adapter is set, ads may load and the layout has no child yet,
     * so repeated calls do not stack banners.
     */
    public void TakeBanner() {
        if (adapter != null)
            if (AdManager.get().checkIfLoad())
                if (bannerLayout.getChildCount() == 0)
                    AdManager.get().manage().showBannerAd(bannerLayout);
    }
}
