/*
 * Renders rows of up to three categories, taking one CategorySet per row and filling the slots
 * cat1, cat2 and cat3 with its first, second and third Category. Each filled slot shows a name and
 * icon, and a tap calls the fragment's displayRadios with that slot's Category. Slots past the
 * set's Count are hidden. The fragment comes from setWrapper and must be set before a slot is
 * tapped.
 */
package com.apps.radio.online.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.radio.online.Classes.Category;
import com.apps.radio.online.Classes.CategorySet;
import com.apps.radio.online.Fragments.CategoryContentFragment;
import com.apps.radio.online.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CategorySetAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CategorySet> items;

    private CategoryContentFragment wrapper;

    public void setWrapper(CategoryContentFragment wrapper) {
        this.wrapper = wrapper;
    }

    public CategorySetAdapter(Context context, ArrayList<CategorySet> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Unlike CategoryAdapter, a null list is not handled here, so items must be non-null.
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

    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_category_set,viewGroup,false);
        }

        CategorySet set = items.get(i);
        // Number of filled slots, from 1 to 3 for a set that has had at least one Add.
        int count = set.Count();

        // Slot 0 is read with no count check, so every set passed in must hold at least one
        // category.
        final Category c1 = set.getCategory(0);

        ImageView icon;

        icon = view.findViewById(R.id.cat1_image);

        // Placeholder first, so a recycled row never keeps a previous category's icon; the same
        // reset is repeated for slots 2 and 3.
        icon.setImageResource(R.drawable.item);

        if(c1.hasIcon()){
            Glide.with(icon).load(c1.Icon()).into(icon);
        }

        ((TextView)view.findViewById(R.id.cat1_name)).setText(c1.ShowName());

        LinearLayout cat1Layout = view.findViewById(R.id.cat1);
        LinearLayout cat2Layout = view.findViewById(R.id.cat2);
        LinearLayout cat3Layout = view.findViewById(R.id.cat3);

        // Each listener captures the final Category of this bind. Binding the recycled row again
        // replaces the listener, so a tap always opens the category now shown in that slot.
        cat1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wrapper.displayRadios(c1);
            }
        });

        // Slots beyond Count() are hidden and filled slots shown, so a recycled row that once hid
        // a slot shows it again when the new set fills it.
        if(count > 1){
            final Category c2 = set.getCategory(1);
            cat2Layout.setVisibility(View.VISIBLE);
            icon = view.findViewById(R.id.cat2_image);

            icon.setImageResource(R.drawable.item);

            if(c2.hasIcon()){
                Glide.with(icon).load(c2.Icon()).into(icon);
            }
            ((TextView)view.findViewById(R.id.cat2_name)).setText(c2.ShowName());

            cat2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wrapper.displayRadios(c2);
                }
            });

            // For example, a set with Count 2 shows cat1 and cat2 and hides cat3 here. A set with
            // Count 1 takes the outer else and hides both.
            if(count > 2){

                final Category c3 = set.getCategory(2);
                cat3Layout.setVisibility(View.VISIBLE);
                icon = view.findViewById(R.id.cat3_image);

                icon.setImageResource(R.drawable.item);

                if(c3.hasIcon()){
                    Glide.with(icon).load(c3.Icon()).into(icon);
                }
                ((TextView)view.findViewById(R.id.cat3_name)).setText(c3.ShowName());

                cat3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wrapper.displayRadios(c3);
                    }
                });
            }
            else
                cat3Layout.setVisibility(View.GONE);
        }
        else{
            cat2Layout.setVisibility(View.GONE);
            cat3Layout.setVisibility(View.GONE);
        }


        return view;
    }
}
