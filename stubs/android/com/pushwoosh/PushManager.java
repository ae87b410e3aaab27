/*
 * Stand-in for the push service's client library. The push service is not rebuilt: startup and
 * registration talk to no server, so no push message arrives unless it is broadcast to the app.
 */
package com.pushwoosh;

import android.content.Context;

public class PushManager {

	private static PushManager instance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void onStartup(Context context) {
	}

	public void registerForPushNotifications() {
	}
}
