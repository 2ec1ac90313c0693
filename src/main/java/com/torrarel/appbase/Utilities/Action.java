/*
 * Callback with no argument and no result, run through Do.
 */
package com.torrarel.appbase.Utilities;

public interface Action {
    void Do();
}
