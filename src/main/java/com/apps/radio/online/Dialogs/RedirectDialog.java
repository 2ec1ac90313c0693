package com.apps.radio.online.Dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.apps.radio.online.R;
import com.torrarel.appbase.Database.LocalDatabase;

/**
 * Tells the user the app has moved; its button opens the store page of the app stored as the
 * "redirect_app" config.
 */
public class RedirectDialog extends DialogFragment {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_redirect, container, false);

        Button open = (Button) rootView.findViewById(R.id.redirect_button);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String app = LocalDatabase.getConfig("redirect_app");
                Context ctx = v.getContext();
                // Tries the market scheme first and falls back to the web store page when no app
                // handles it.
                try {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
                } catch (ActivityNotFoundException anfe) {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app)));
                }
                dismiss();
            }
        });

        return rootView;
    }
}
