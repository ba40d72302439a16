/*
 * Delivers a single String result to the implementer.
 */
package com.norrerex.uisdk.interfaces;

public interface StringCallback {
    void onResult(final String value);
}
