/*
 * Replaces the fragment shown in a container and adds the change to the back stack, so the back
 * button returns to the previous fragment.
 */
package com.torrarel.appbase.Helpers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class LayoutHelper {

    public static  void setFragment(FragmentManager fm, int container,  Fragment fragment) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
