/*
 * Receives text once it is submitted as a whole.
 */
package com.norrerex.uisdk.interfaces;

public interface TextInputListener {
    void onTextSubmitted(String text);
}
