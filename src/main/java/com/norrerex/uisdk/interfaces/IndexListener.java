/*
 * Single-method callback reporting a changed integer index.
 */
package com.norrerex.uisdk.interfaces;

public interface IndexListener {
    void onIndexChanged(int index);
}
