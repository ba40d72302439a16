/*
 * Receives the text passed along with each reported change.
 */
package com.norrerex.uisdk.interfaces;

public interface TextChangeListener {
    void onTextChanged(String text);
}
