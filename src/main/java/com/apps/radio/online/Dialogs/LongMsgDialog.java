/*
 * Shows a long message in a scrollable dialog with a close button that dismisses it; the text
 * comes from the public message field, which must be set before the view is created.
 */
package com.apps.radio.online.Dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.apps.radio.online.R;

public class LongMsgDialog extends DialogFragment {
    View rootView;

    /**
     * Read only once in onCreateView, so later changes do not reach a dialog already on screen.
     */
    public String message;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_scroll, container, false);
        TextView msg = rootView.findViewById(R.id.dialog_msg);
        msg.setText(message);

        Button close = rootView.findViewById(R.id.dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }
}
