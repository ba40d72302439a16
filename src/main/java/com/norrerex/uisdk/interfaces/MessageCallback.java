/*
 * Single-method callback handing one Norrerex Message to the implementer.
 */
package com.norrerex.uisdk.interfaces;

import com.norrerex.apisdk.model.Message;

public interface MessageCallback {
    void onMessage(final Message message);
}
