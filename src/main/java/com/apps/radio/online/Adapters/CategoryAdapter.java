/*
 * Binds a list of Category objects to list rows, each showing the display name, the station count
 * in parentheses and an icon. A tap on a row goes to the owning CategoryContentFragment's
 * displayRadios. The fragment is attached with setWrapper after construction, and the adapter
 * reads it only when a row is tapped.
 */
package com.apps.radio.online.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.radio.online.Classes.Category;
import com.apps.radio.online.Fragments.CategoryContentFragment;
import com.apps.radio.online.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Category> items;

    /**
     * Fragment that receives taps. Set it with setWrapper before any row can be clicked, since the
     * click listener calls through this field.
     */
    private CategoryContentFragment wrapper;

    public void setWrapper(CategoryContentFragment wrapper) {
        this.wrapper = wrapper;
    }

    public CategoryAdapter(Context context, ArrayList<Category> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        if(items == null){
            return 0;
        }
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
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_category,viewGroup,false);
        }

        final Category c = items.get(i);

        TextView tv;
        tv = view.findViewById(R.id.category_name);
        tv.setText(c.ShowName());
        tv = view.findViewById(R.id.category_count);
        tv.setText("("+c.Count()+")");

        ImageView icon = view.findViewById(R.id.category_icon);

        // Reset to the placeholder first, so a recycled row does not keep another category's icon
        // when this one has none or while Glide loads.
        icon.setImageResource(R.drawable.item);

        if(c.hasIcon()){
            Glide.with(icon).load(c.Icon()).into(icon);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wrapper.displayRadios(c);
            }
        });

        return view;
    }
}
