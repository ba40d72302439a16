/*
 * Plain stand-in (stubs/) for the optional call module's entry class, used by the SDK's call paths
 * through GlobalFunctionsUtil.invokeMethod (a new instance for each call, one Bundle in). It places
 * no real call: it keeps what it was asked, in static state, so that a run can show it.
 */
package com.norrerex.callsdk.utils;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.norrerex.apisdk.model.User;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallUtils {

    /** One call asked for: "voice" or "video", and the user to call. */
    public static final class Call {
        public final String type;
        public final User user;

        Call(String type, User user) {
            this.type = type;
            this.user = user;
        }
    }

    public static final List<Call> calls = new CopyOnWriteArrayList<>();
    public static final List<RemoteMessage> notifications = new CopyOnWriteArrayList<>();
    public static volatile int missedCallCount;

    public Object initializeCallSDK(Bundle bundle) {
        return this;
    }

    public void initiateCall(Bundle bundle) {
        calls.add(new Call(bundle.getString("call_type"), bundle.getParcelable("user_model")));
    }

    public void processCallNotification(Bundle bundle) {
        notifications.add(bundle.getParcelable("callremotemessage"));
    }

    public void setMissedCallCount(Bundle bundle) {
        missedCallCount = bundle.getInt("getMissedCallCount");
    }
}
