package com.apps.radio.online.Dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.apps.radio.online.R;
import com.apps.radio.online.VALUES;
import com.torrarel.appbase.Database.LocalDatabase;

/**
 * Tells the user the app has moved; its button opens the store page of the app stored as the
 * "redirect_app" config.
 */
public class RedirectDialog extends DialogFragment {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.dialog_redirect, container, false);

        Button open = rootView.findViewById(R.id.redirect_button);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is read at the tap, not when the dialog is built, so a config change
                // made in between is honoured.
                VALUES.appInStore(v.getContext(), LocalDatabase.getConfig("redirect_app"));
                dismiss();
            }
        });

        return rootView;
    }
}
