/*
 * Lets the user pick a timer length of 1 to 180 minutes and then start a new alarm or cancel one.
 * The picker's change listener keeps the chosen value in minutes, which the start button passes to
 * VALUES.setAlarm. Both buttons also change the clock tint through MainActivity's static instance,
 * so MainActivity.me must be set before either is tapped.
 */
package com.apps.radio.online.Dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.apps.radio.online.Activities.MainActivity;
import com.apps.radio.online.R;
import com.apps.radio.online.VALUES;
import com.torrarel.appbase.Helpers.AppHelper;

public class TimerDialog extends DialogFragment {
    View rootView;

    /**
     * Starts at 1 to match the picker minimum, because the listener fires only on a change;
     * starting without touching the picker sets a one-minute alarm.
     */
    int minutes = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_timer, container, false);

        NumberPicker num_picker = rootView.findViewById(R.id.num_picker);
        num_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                minutes = newVal;
            }
        });
        num_picker.setMinValue(1);
        num_picker.setMaxValue(180);
        // Wrapping lets scrolling past 180 return to 1, and past 1 go back to 180.
        num_picker.setWrapSelectorWheel(true);

        Button cancel_timer = rootView.findViewById(R.id.timer_cancel);
        cancel_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the tint and removes the alarm even when no alarm was set.
                MainActivity.me.TintClock(false);
                VALUES.RemoveAlarm();
                dismiss();
            }
        });

        Button start_timer = rootView.findViewById(R.id.timer_start);
        start_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VALUES.setAlarm(v.getContext(), minutes);
                AppHelper.Toast(v.getContext(), AppHelper.String(v.getContext(), "alarm_set"));
                MainActivity.me.TintClock(true);
                dismiss();
            }
        });

        return rootView;
    }
}
