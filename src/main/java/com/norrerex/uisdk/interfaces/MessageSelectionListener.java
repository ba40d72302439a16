/*
 * Notified with the Message that has been selected.
 */
package com.norrerex.uisdk.interfaces;

import com.norrerex.apisdk.model.Message;

public interface MessageSelectionListener {
    void onMessageSelected(final Message message);
}
