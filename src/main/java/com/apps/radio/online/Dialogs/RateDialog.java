/*
 * Asks the user for a star rating and, on submit, opens the app's store page through VALUES for
 * high ratings. Every submit stores a "rated" flag in secure preferences and closes the dialog,
 * whatever the score.
 */
package com.apps.radio.online.Dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.apps.radio.online.R;
import com.apps.radio.online.VALUES;

import de.adorsys.android.securestoragelibrary.SecurePreferences;

public class RateDialog extends DialogFragment{
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_rate, container, false);
        // Clears the window background so only the layout's own drawing shows around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView submit = rootView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float stars = ((RatingBar) rootView.findViewById(R.id.rating_stars)).getRating();
                // Ratings of four stars or more open the store: 3.5 skips it, 4.0 opens it.
                if(stars >=4)
                    VALUES.appInStore(rootView.getContext());
                // A failure to save the flag is swallowed, so the dialog still closes.
                try {
                    SecurePreferences.setValue(v.getContext(), "rated", true);
                }catch (Exception ex){}
                dismiss();
            }
        });

        return rootView;
    }
}
