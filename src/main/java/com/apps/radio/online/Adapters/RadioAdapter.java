/*
 * Shows Radio entries as rows with name, genres, icon and a heart that toggles the favorite flag.
 * When removeList is set, unfavoriting a row also animates that row out of the given ListView.
 * This goes through ListviewAnimationHelper, which receives this adapter and the backing items
 * list.
 */
package com.apps.radio.online.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.radio.online.Classes.ListviewAnimationHelper;
import com.apps.radio.online.Classes.Radio;
import com.apps.radio.online.R;

import java.util.ArrayList;

public class RadioAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Radio> items;

    /**
     * ListView in which removals are animated. If it is left null, unfavoriting only changes the
     * icon and the row stays.
     */
    public ListView removeList = null;

    public RadioAdapter(Context context, ArrayList<Radio> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final View toremove;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_radio,viewGroup,false);
        }
        // Captured as final for the heart listener, so the removal animation targets the row view
        // bound here.
        toremove = view;

        final Radio rad = items.get(i);

        TextView tv;
        tv = view.findViewById(R.id.radio_name);
        tv.setText(rad.Name());
        tv = view.findViewById(R.id.radio_genre);
        tv.setText(rad.Genres());

        ImageView icon = view.findViewById(R.id.radio_icon);

        // Placeholder first, so a recycled row does not show the old radio's image while
        // LoadImageView runs.
        icon.setImageResource(R.drawable.item);

        rad.LoadImageView(icon);

        final ImageView heart = view.findViewById(R.id.radio_heart);

        if(rad.isFavorite(view.getContext())){
            heart.setImageResource(R.drawable.favorite);
        }
        else{
            heart.setImageResource(R.drawable.unfavorite);
        }

        heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon is chosen from the state before the switch at the end. A radio that is
                // a favorite gets the unfavorite icon and, if removeList is set, is animated away;
                // then SwitchFavorite flips its flag.
                if(!rad.isFavorite(heart.getContext())){
                    heart.setImageResource(R.drawable.favorite);
                }
                else{

                    heart.setImageResource(R.drawable.unfavorite);

                    if(removeList!=null) {
                        new ListviewAnimationHelper<Radio>(RadioAdapter.this,removeList,items).
                                animateRemoval(
                                        toremove);
                    }

                }

                rad.SwitchFavorite();
            }
        });



        return view;
    }
}
