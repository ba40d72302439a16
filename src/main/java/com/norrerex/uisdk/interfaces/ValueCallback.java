/*
 * Generic single-method callback delivering one value of type T.
 */
package com.norrerex.uisdk.interfaces;

public interface ValueCallback<T> {
    void onValue(T value);
}
