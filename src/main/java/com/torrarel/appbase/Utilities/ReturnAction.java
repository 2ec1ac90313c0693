/*
 * Callback taking no argument that produces a T from Do.
 */
package com.torrarel.appbase.Utilities;

public interface ReturnAction<T> {
    T Do();
}
