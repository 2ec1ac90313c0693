/*
 * Shows one page of the station pager as a list: either a list handed in through setRadios, or,
 * when isFavorites is set, the favourite stations fetched by id from the server and sorted by
 * name. Start finds the banner container first. For favourites it then builds the list at once.
 * For a plain list it marks the fragment ready, running init if setRadios came earlier. init wires
 * row taps to the shared RadioPlayer and a scroll listener that asks the onMoreLoaded hook for
 * more rows near the end of the list.
 */
package com.apps.radio.online.Fragments;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.apps.radio.online.Adapters.MainPagerAdapter;
import com.apps.radio.online.Adapters.RadioAdapter;
import com.apps.radio.online.Classes.Radio;
import com.apps.radio.online.Classes.RadioPlayer;
import com.apps.radio.online.Helpers.API;
import com.apps.radio.online.R;
import com.apps.radio.online.VALUES;
import com.torrarel.appbase.Base.BaseFragment;
import com.torrarel.appbase.Utilities.Action;
import com.torrarel.appbase.Utilities.ParamAction;
import com.calvelio.mna.net.AdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RadioSegmentFragment extends BaseFragment {

    /**
     * Rows of the list. init builds the adapter over this same list object and a tap reads the
     * clicked index from it, so for a plain list it has to be set before init runs.
     */
    public ArrayList<Radio> radios = new ArrayList<>();
    /**
     * Read by Start, initList and TakeBanner to choose between the given list and the favourites
     * request, so it must be set before the fragment starts.
     */
    public boolean isFavorites = false;
    /**
     * True while a new batch may be requested. The scroll listener clears it before calling
     * onMoreLoaded, and only the Action handed to that hook sets it again, so at most one batch is
     * pending at a time.
     */
    private boolean moreToLoad = true;
    private RadioAdapter listAdapter;
    private LinearLayout bannerLayout;
    /**
     * Receives an Action that the caller must run once its batch is added; if it never runs, no
     * further batch is requested.
     */
    public ParamAction<Action> onMoreLoaded = null;
    /**
     * Becomes true once Start has the views; a setRadios call before that sets waitForInit
     * instead, and Start runs init then.
     */
    private boolean initialized = false;
    private boolean waitForInit = false;

    @Override
    public void Layout() {
        this.layout = R.layout.fragment_radios;
    }

    @Override
    public void Start() {
        // Found before TakeBanner, which reads its child count.
        bannerLayout = findViewById(R.id.radiolist_banner);
        TakeBanner();
        if (!isFavorites) {
            initialized = true;
            if (waitForInit) {
                init();
                waitForInit = false;
            }
        } else {
            init();
        }
    }

    /**
     * Replaces the list object rather than copying into it. Before Start the views do not exist
     * yet, so init is deferred.
     */
    public void setRadios(ArrayList<Radio> rads) {
        this.radios = rads;

        if (initialized)
            init();
        else
            waitForInit = true;
    }

    /**
     * Can run more than once, once for each setRadios after Start; each call rebuilds the adapter
     * and replaces both listeners on the same ListView.
     */
    public void init() {
        initList();

        ListView lv = findViewById(R.id.radios_list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Hands the shown list, by reference, to VALUES.currentList before the tapped
                // station plays; any exception from playback is ignored.
                VALUES.currentList = radios;

                Radio rad = radios.get(i);

                try {
                    RadioPlayer.instance(getContext()).PlayRadio(rad);
                } catch (Exception ignored) {
                }

            }
        });

        //region Set List Scroll
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!moreToLoad) return;
                if (onMoreLoaded == null) return;

                // Fires once the last visible row comes within five of the end. For example, with
                // 30 rows and 10 shown from row 16, 26 >= 25, so a batch is requested.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
                    moreToLoad = false;

                    if (onMoreLoaded != null)
                        onMoreLoaded.Do(new Action() {
                            @Override
                            public void Do() {
                                moreToLoad = true;
                            }
                        });
                }
            }
        });
        //endregion

        findViewById(R.id.loading).setVisibility(View.GONE);
    }

    private void initList() {
        // Keeps the list view in the field that favoritesLoad and its callback use later to swap
        // adapters.
        lv = findViewById(R.id.radios_list);

        if (!isFavorites) {
            listAdapter = new RadioAdapter(getContext(), radios);
            lv.setAdapter(listAdapter);
        } else {
            favoritesLoad();
        }
    }

    private ListView lv;

    private void favoritesLoad() {

        // Starts a new empty list, so the old rows disappear while the request runs; the old list
        // stays whole, as VALUES.currentList may be playing through it.
        radios = new ArrayList<>();
        // Swapped only when an adapter already exists, which means a repeat load.
        if (listAdapter != null) lv.setAdapter(listAdapter = new RadioAdapter(getContext(), radios));

        String ids = Radio.getFavorites();

        API.getStations(getContext(), ids, new ParamAction<ArrayList<Radio>>() {
            @Override
            public void Do(ArrayList<Radio> param) {
                // Replaces the list with the server's answer and sorts it by case-sensitive
                // String.compareTo on names, so upper-case names come before lower-case ones.
                radios = param;
                Collections.sort(radios, new Comparator<Radio>() {
                    @Override
                    public int compare(Radio radio, Radio t1) {
                        return radio.Name().compareTo(t1.Name());
                    }
                });
                listAdapter = new RadioAdapter(getContext(), radios);
                listAdapter.removeList = lv;
                lv.setAdapter(listAdapter);

                findViewById(R.id.loading).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("MAIN", "onResume: resuming");
    }

    /**
     * Redraws rows from the current list without rebuilding the adapter; does nothing before an
     * adapter exists.
     */
    public void update() {
        if (listAdapter == null) return;
        listAdapter.notifyDataSetChanged();
    }

    public MainPagerAdapter adapter;

    /**
     * Does nothing until the pager adapter is set and the ad manager's check passes. It then
     * reloads favourites, and adds a banner only while the container is empty, so repeated calls
     * do not stack banners.
     */
    public void TakeBanner() {

        if (adapter == null)
            return;

        if (!AdManager.get().checkIfLoad())
            return;

        if (isFavorites)
            favoritesLoad();

        if (bannerLayout.getChildCount() == 0)
            AdManager.get().manage().showBannerAd(bannerLayout);
    }
}
