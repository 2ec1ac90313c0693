/*
 * Base activity that tracks the current and previous instance in shared fields. It also holds
 * dialog and fragment changes while paused. isRunning is true only between onResume and onPause.
 * Calls made while it is false are queued, and the next onResume replays them in the order they
 * were made.
 */
package com.torrarel.appbase.Base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.torrarel.appbase.Helpers.LayoutHelper;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so all subclasses share it. It is set on each create and each resume.
     */
    public static BaseActivity currentActivty;
    private boolean isRunning;
    /**
     * The BaseActivity that was current when this one was created, used only by
     * FinishPreviousActivity.
     */
    public BaseActivity previousActivity;
    private ArrayList<DialogFragment> openDialogs = new ArrayList<>();
    private ArrayList<DialogFragment> closeDialogs = new ArrayList<>();
    private ArrayList<Pair<Fragment,Integer>> enqueuedFragments = new ArrayList<>();

    public void OpenActivity(Class<? extends Activity> _class)
    {
        Intent i = new Intent(this, _class);
        startActivity(i);
    }

    /**
     * Each pair becomes a string extra, with first as the key and second as the value. With
     * duplicate keys, the later pair overwrites the earlier one.
     */
    public void OpenActivity(Class<? extends Activity> _class, ArrayList<Pair<String,String>> dataBinds)
    {
        Intent i = new Intent(this, _class);
        for (Pair<String,String> data : dataBinds)
            i.putExtra(data.first,data.second);

        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (currentActivty != null)
            previousActivity = currentActivty;
        }
        catch (Exception e) { }
        currentActivty = this;
    }

    public void FinishPreviousActivity()
    {
        if (previousActivity == null)
            return;

        previousActivity.finish();
    }

    /**
     * Shown at once with an empty tag while running. Otherwise it waits in openDialogs until the
     * next onResume.
     */
    public void EnqueueDialog(DialogFragment dialog)
    {
        if (isRunning) {
            dialog.show(getSupportFragmentManager(), "");
        }
        else
        openDialogs.add(dialog);
    }

    public void EnqueueDismissDialog(DialogFragment dialog)
    {
        if (isRunning) {
            dialog.dismiss();
        }
        else
            closeDialogs.add(dialog);
    }

    public void setFragment(Fragment fragment, int layoutId)
    {
        if (isRunning) {
            LayoutHelper.setFragment(getSupportFragmentManager(), layoutId, fragment);
        }
        else
            enqueuedFragments.add(new Pair<>(fragment,layoutId));
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to an activity makes it current again, but its previousActivity stays
        // unchanged.
        currentActivty = this;
        isRunning = true;

        // Queued shows run first, then dismissals, then fragment changes. Each queue is drained
        // from the front, so enqueue order is kept.
        if (openDialogs != null) {
            while (!openDialogs.isEmpty()) {
                DialogFragment dialog = openDialogs.remove(0);
                dialog.show(getSupportFragmentManager(), "");
            }
        }

        if (closeDialogs != null) {
            while (!closeDialogs.isEmpty()) {
                DialogFragment dialog = closeDialogs.remove(0);
                dialog.dismiss();
            }
        }

        if (enqueuedFragments != null)
        {
            while (!enqueuedFragments.isEmpty()) {
                Pair<Fragment, Integer> fragment = enqueuedFragments.remove(0);
                LayoutHelper.setFragment(getSupportFragmentManager(), fragment.second, fragment.first);
            }
        }
    }
}
