package com.apps.radio.online.Classes;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Animates one row of a list out, then removes its item from the backing list and refreshes the
 * adapter.
 */
public class ListviewAnimationHelper<T> {

    private BaseAdapter adapter;
    private ListView listView;
    private ArrayList<T> items;

    public ListviewAnimationHelper(BaseAdapter adapter, ListView listView, ArrayList<T> items) {
        this.adapter = adapter;
        this.listView = listView;
        this.items = items;
    }

    /**
     * The item is looked up from the row's position when the removal starts, so a recycled row
     * removes the item it shows now.
     */
    public void animateRemoval(final View row) {
        // A row that is no longer in the list gives INVALID_POSITION, and either check returns
        // without animating.
        final int position = listView.getPositionForView(row);
        if (position == ListView.INVALID_POSITION || position >= items.size())
            return;
        final T item = items.get(position);
        row.animate().alpha(0).translationX(row.getWidth()).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Removes by item, not by position, so other removals that end first and shift the
                // positions do not make this one take the wrong item.
                items.remove(item);
                // The adapter reuses this view for other items, so its alpha and offset are put
                // back before the refresh draws into it.
                row.setAlpha(1);
                row.setTranslationX(0);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
