/*
 * Anything that can be asked to refresh through one argument-free method.
 */
package com.norrerex.uisdk.interfaces;

public interface Refreshable {
    void refresh();
}
