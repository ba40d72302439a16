package com.norrerex.uisdk.interfaces;

/**
 * Reports a change as an integer attachment type paired with a message string.
 */
public interface ValueChangeListener {
    void onValueChanged(final int attachmentType, final String message);
}
