/*
 * Single-method callback reporting a changed integer position.
 */
package com.norrerex.uisdk.interfaces;

public interface PositionListener {
    void onPositionChanged(int position);
}
