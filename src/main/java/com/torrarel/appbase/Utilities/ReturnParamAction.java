/*
 * Callback that maps a U argument to a T result.
 */
package com.torrarel.appbase.Utilities;

public interface ReturnParamAction<T, U> {
    T Do(U param);
}
