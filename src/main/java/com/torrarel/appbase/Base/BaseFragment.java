/*
 * Base fragment where a subclass overrides Layout to set the layout resource id and Start to set
 * up the views. onCreateView calls them in that order, around inflation. The inflated view is kept
 * in view, and getView, getContext and findViewById read it.
 */
package com.torrarel.appbase.Base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torrarel.appbase.Helpers.LayoutHelper;

public class BaseFragment extends Fragment
{
    protected int layout;
    View view;
    protected Bundle bundle;

    @Override
    public View getView() { return this.view; }

    @Override
    public Context getContext() {
        // Before the view exists, the host's context.
        return view == null ? super.getContext() : view.getContext();
    }

    /**
     * Sets layout to 0 by default. onCreateView inflates whatever id layout holds after this call,
     * so subclasses override it.
     */
    public void Layout()
    {
        layout = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Layout();
        bundle = savedInstanceState;
        this.view = inflater.inflate(layout,container,false);
        Start();
        return view;
    }

    /**
     * Usable only after onCreateView, because view is null before that.
     */
    public <T extends View> T findViewById(int id)
    {
        return view.findViewById(id);
    }

    public void Start()
    {

    }

    public void setFragment(Fragment fragment, int layoutId)
    {
        // Uses the host activity's fragment manager, so the fragment must be attached to an
        // activity.
        LayoutHelper.setFragment(getActivity().getSupportFragmentManager(),layoutId,fragment);
    }
}
