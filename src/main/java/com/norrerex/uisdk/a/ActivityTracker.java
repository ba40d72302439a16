/*
 * Casts the context's application context to Application and keeps it in a private holder,
 * together with an initially empty set of activity lifecycle callbacks and a counter that starts
 * at zero.
 */
package com.norrerex.uisdk.a;

import android.app.Application;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class ActivityTracker {

	public final CallbackState holder;

	public ActivityTracker(Context context) {
		Application application = (Application)context.getApplicationContext();
		holder = new CallbackState(application);
	}

	private static class CallbackState {
		public final Application application;
		public final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<>();

		public int count = 0;

		public CallbackState(Application application) {
			this.application = application;
		}
	}
}
