/*
 * Shows the full station list, loaded from the server page by page as the user scrolls. Start
 * wires row taps to the shared RadioPlayer, binds one adapter to the radios list and asks for the
 * first page. The scroll listener asks for the next page as the end of the list comes near.
 * loadMoreRadios appends each page to the same list the adapter reads, sending the current count
 * as the skip value, and the loadingMore flag keeps requests from overlapping.
 */
package com.apps.radio.online.Fragments;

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
import com.torrarel.appbase.Utilities.ParamAction;
import com.calvelio.mna.net.AdManager;

import java.util.ArrayList;

public class RadiosListFragment extends BaseFragment {

    /**
     * The adapter and the tap handler both read this one list object, which is only ever added to;
     * replacing it would leave the adapter showing the old list.
     */
    private ArrayList<Radio> radios = new ArrayList<>();
    private RadioAdapter adapter;
    private boolean loadingMore = false;
    private LinearLayout bannerLayout;

    @Override
    public void Layout() {
        layout = R.layout.fragment_radios;
    }

    @Override
    public void Start() {
        bannerLayout = findViewById(R.id.radiolist_banner);
        TakeBanner();
        ListView listView = findViewById(R.id.radios_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The loadingMore flag allows only one page request at a time. It is cleared when a
                // page arrives or the request fails, and stays set after the last page.
                if (loadingMore) return;
                // Five-row margin: with 40 rows and 8 shown from row 28, 36 >= 35, so a page is
                // asked for.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
                    loadMoreRadios();
                }
            }
        });


        findViewById(R.id.loading).setVisibility(View.GONE);


        // The adapter has to exist before any page arrives, because the callback calls
        // notifyDataSetChanged on it.
        listView.setAdapter(adapter = new RadioAdapter(getContext(), radios));

        // The skip sent is radios.size(), 0 while the list is still empty; the guard in
        // loadMoreRadios drops this call if a request is already running.
        loadMoreRadios();
    }

    /**
     * Sets loadingMore before the request, so scroll events during it do nothing. The skip is the
     * number of stations already held: after 40 have arrived, it sends 40.
     */
    private void loadMoreRadios() {
        if (loadingMore)
            return;

        loadingMore = true;
        API.getStations(getContext(), new ParamAction<ArrayList<Radio>>() {
            @Override
            public void Do(ArrayList<Radio> param) {
                // A failed request delivers null; a later scroll asks for the same page again.
                if (param == null) {
                    loadingMore = false;
                    return;
                }
                for (Radio r : param) {
                    radios.add(r);
                }
                adapter.notifyDataSetChanged();
                // An empty page means every station is loaded, so no more pages are asked for.
                loadingMore = param.isEmpty();
            }
        }, radios.size());
    }

    /**
     * Only checked for null by TakeBanner; until it is set, no banner is requested.
     */
    public MainPagerAdapter mainAdapter;

    /**
     * Adds a banner only when the ad manager's check passes and the container is still empty, so
     * repeated calls do not stack banners.
     */
    public void TakeBanner() {

        if (mainAdapter == null)
            return;

        if (!AdManager.get().checkIfLoad())
            return;

        if (bannerLayout.getChildCount() == 0)
            AdManager.get().manage().showBannerAd(bannerLayout);
    }

}
