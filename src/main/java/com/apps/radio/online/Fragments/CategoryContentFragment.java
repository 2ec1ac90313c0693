/*
 * Hosts either a category list or the stations of one chosen category in a single container,
 * swapping between them through the activity's support fragment manager. Start gives the container
 * a fixed id by category type and shows a CategoryFragment, which reaches displayRadios through
 * its wrapper field; returnToCategory brings the list back. The current field records which child
 * is shown, and a null rsf marks that no station list is active, which the loading callbacks check
 * before touching it.
 */
package com.apps.radio.online.Fragments;

import androidx.fragment.app.Fragment;

import com.apps.radio.online.Activities.MainActivity;
import com.apps.radio.online.Adapters.MainPagerAdapter;
import com.apps.radio.online.Classes.Category;
import com.apps.radio.online.Classes.Radio;
import com.apps.radio.online.R;
import com.torrarel.appbase.Base.BaseFragment;
import com.torrarel.appbase.Helpers.LayoutHelper;
import com.torrarel.appbase.Utilities.Action;
import com.torrarel.appbase.Utilities.ParamAction;

import java.util.ArrayList;

public class CategoryContentFragment extends BaseFragment {

    @Override
    public void Layout() {
        layout = R.layout.content_frame;
    }

    public String category = "";

    //CONTENT
    CategoryFragment cfr;
    RadioSegmentFragment rsf;
    public MainPagerAdapter adapter;
    public MainActivity main;

    Fragment current;
    int selected;
    /**
     * Separate fixed ids keep a genre instance and a country instance from targeting the same
     * container id in the activity's fragment manager.
     */
    int GENRES_ID = 23;
    int COUNTRIES_ID = 24;

    public boolean insideCategory() {
        return current == rsf;
    }

    @Override
    public void Start() {
        cfr = new CategoryFragment();
        cfr.wrapper = this;
        // Any other value, including the empty default, is treated as countries.
        if (category.equals("radio_genre")) {
            findViewById(R.id.content_frame).setId(GENRES_ID);
            selected = GENRES_ID;
        } else {
            findViewById(R.id.content_frame).setId(COUNTRIES_ID);
            selected = COUNTRIES_ID;
        }

        cfr.category = category;
        setFragment(cfr);
    }

    private void setFragment(Fragment f) {
        LayoutHelper.setFragment(MainActivity.me.getSupportFragmentManager(), selected, f);
        current = f;
    }

    public void displayRadios(final Category cat) {
        rsf = new RadioSegmentFragment();
        rsf.adapter = this.adapter;

        rsf.onMoreLoaded = new ParamAction<Action>() {
            @Override
            public void Do(final Action allowMore) {
                // Passes the number of stations already loaded as the offset, so after a first
                // page of 10 the next request starts at 10.
                cat.getMoreRadios(getContext(), rsf.radios.size(), new ParamAction<ArrayList<Radio>>() {
                    @Override
                    public void Do(ArrayList<Radio> radios) {
                        if (rsf != null) {
                            for (Radio r : radios) {
                                rsf.radios.add(r);
                                rsf.update();
                            }

                            // A page smaller than 10 is taken as the last, so allowMore is not
                            // called and paging stops.
                            if (radios.size() >= 10)
                                allowMore.Do();
                        }
                    }
                });
            }
        };
        setFragment(rsf);
        cat.getRadios(getContext(), new ParamAction<ArrayList<Radio>>() {
            @Override
            public void Do(ArrayList<Radio> radios) {
                // Skips results that arrive after returnToCategory has discarded this station
                // list.
                if (rsf != null)
                    rsf.setRadios(radios);
            }
        });
    }

    public void returnToCategory() {
        // Already showing the categories, so nothing is replaced and rsf is kept.
        if (current == cfr) return;
        setFragment(cfr);
        rsf = null;
    }

    public void TakeBanner() {
        if (rsf != null)
            rsf.TakeBanner();
    }
}
