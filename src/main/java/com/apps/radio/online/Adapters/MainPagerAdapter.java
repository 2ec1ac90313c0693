/*
 * Supplies the main screen's tab fragments to a FragmentStatePagerAdapter: position 0 is the main
 * radio, 1 the radio list, 2 countries, 3 genres and 4 favorites. getItem creates a fresh fragment
 * for a position, gives it a back-reference to this adapter and keeps it in a field. The
 * accessors, takeBanner and setStoppedToMainRadio then reach the latest instance. Those fields
 * stay null until the pager first asks for that position.
 */
package com.apps.radio.online.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.apps.radio.online.Activities.MainActivity;
import com.apps.radio.online.Fragments.CategoryContentFragment;
import com.apps.radio.online.Fragments.MainRadioFragment;
import com.apps.radio.online.Fragments.RadioSegmentFragment;
import com.apps.radio.online.Fragments.RadiosListFragment;
import com.libs.adsmodule.BannerContainer;
import com.torrarel.appbase.Base.BaseFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Reported as the page count. getItem builds fragments only for positions 0 to 4 and returns
     * null for any other.
     */
    int numberOfTabs;
    public BannerContainer banner;

    private MainRadioFragment mfr;
    private RadiosListFragment rfr;
    private CategoryContentFragment cfr;
    private CategoryContentFragment gfr;
    private RadioSegmentFragment rsfr;

    /**
     * Null until getItem has run for position 2, and likewise for the other accessors and their
     * positions.
     */
    public CategoryContentFragment Countries() {
        return cfr;
    }
    public CategoryContentFragment Genres(){
        return gfr;
    }
    public RadioSegmentFragment Favorites(){
        return rsfr;
    }

    public MainPagerAdapter(MainActivity activity, int numberOfTabs) {
        super(activity.getSupportFragmentManager());
        this.numberOfTabs = numberOfTabs;
    }

    @Override
    public Fragment getItem(int i) {

        BaseFragment frag = null;

        switch (i) {
            case 0:
                // The pager may call getItem again for a position after discarding its state, so
                // each call replaces the stored reference with the new fragment.
                mfr = new MainRadioFragment();
                mfr.adapter = this;

                frag = mfr;
                break;
            case 1:
                rfr = new RadiosListFragment();
                rfr.mainAdapter = this;

                frag = rfr;
                break;
            case 2:
                cfr = new CategoryContentFragment();
                cfr.adapter = this;
                // Both category tabs use the same fragment class and differ only in this key:
                // "country" here and "radio_genre" for position 3.
                cfr.category = "country";

                frag = cfr;
                break;
            case 3:
                gfr = new CategoryContentFragment();
                gfr.adapter = this;
                gfr.category = "radio_genre";

                frag = gfr;
                break;
            case 4:
                rsfr = new RadioSegmentFragment();
                rsfr.adapter = this;
                rsfr.isFavorites = true;

                frag = rsfr;
                break;
            default:
                break;
        }

        return frag;
    }

    @Override
    public int getCount() {
        return numberOfTabs;
    }

    /**
     * Asks the fragment at the given page position to take the banner. A page not yet created is
     * skipped, as is any position outside 0 to 4.
     */
    public void takeBanner(int position){

        switch (position) {
            case 0:
                if(mfr != null){
                    mfr.TakeBanner();
                }
                break;
            case 1:
                if(rfr != null){
                    rfr.TakeBanner();
                }
                break;
            case 2:
                if(cfr != null){
                    cfr.TakeBanner();
                }
                break;
            case 3:
                if(gfr != null){
                    gfr.TakeBanner();
                }
                break;
            case 4:
                if(rsfr != null){
                    rsfr.TakeBanner();
                }
                break;
        }

    }

    /**
     * Only the main radio fragment is told to stop, and nothing happens if that page has not been
     * created.
     */
    public void setStoppedToMainRadio(){
        if(mfr != null){
            mfr.StopMain();
        }
    }
}
