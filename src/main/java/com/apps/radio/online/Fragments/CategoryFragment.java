/*
 * Loads the categories of the given type through the API. When they arrive it shows a banner if
 * the ad manager allows loading, fills the list with a CategoryAdapter linked to the wrapper, and
 * hides the loading view. Both category and wrapper must be set before Start runs.
 */
package com.apps.radio.online.Fragments;

import android.view.View;
import android.widget.ListView;

import com.apps.radio.online.Adapters.CategoryAdapter;
import com.apps.radio.online.Classes.Category;
import com.apps.radio.online.Helpers.API;
import com.apps.radio.online.R;
import com.torrarel.appbase.Base.BaseFragment;
import com.torrarel.appbase.Utilities.ParamAction;
import com.calvelio.mna.net.AdManager;

import java.util.ArrayList;

public class CategoryFragment extends BaseFragment {

    @Override
    public void Layout() {
        layout = R.layout.fragment_categories;
    }

    public String category;
    private ArrayList<Category> cats = new ArrayList<>();

    public CategoryContentFragment wrapper;

    @Override
    public void Start() {
        API.getCategories(getContext(), category, new ParamAction<ArrayList<Category>>() {
            @Override
            public void Do(ArrayList<Category> categories) {

                if (AdManager.get().checkIfLoad())
                    AdManager.get().manage().showBannerAd(findViewById(R.id.banner));

                // The adapter is given the same list object, so cats and the list's data stay one
                // list.
                cats = categories;

                ListView categorieslist = findViewById(R.id.list_categories);
                CategoryAdapter adapter = new CategoryAdapter(getContext(), categories);
                adapter.setWrapper(wrapper);
                categorieslist.setAdapter(adapter);

                findViewById(R.id.loading).setVisibility(View.GONE);
            }
        });
    }
}
