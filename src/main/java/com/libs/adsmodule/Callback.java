/*
 * Single-method callback used for all ad events; callbacks typed Void are called with null.
 */
package com.libs.adsmodule;

public interface Callback<T> {
    public void Do(T arg);
}
