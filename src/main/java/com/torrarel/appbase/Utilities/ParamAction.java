/*
 * Callback that receives one value of type T through Do.
 */
package com.torrarel.appbase.Utilities;

public interface ParamAction<T> {
    void Do(T param);
}
