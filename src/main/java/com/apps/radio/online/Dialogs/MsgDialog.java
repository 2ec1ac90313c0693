/*
 * Shows a short message dialog that closes when any part of its inflated root view is tapped, with
 * no separate close button.
 */
package com.apps.radio.online.Dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.apps.radio.online.R;

public class MsgDialog extends DialogFragment {
    View rootView;

    /**
     * Read once when the view is inflated, so set it before the dialog is shown; later changes are
     * not displayed.
     */
    public String message;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_simple, container, false);
        TextView msg = rootView.findViewById(R.id.dialog_msg);
        msg.setText(message);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }
}
