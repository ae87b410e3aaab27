/*
 * Stand-in for the push service's client library: a receiver that hands each registration
 * broadcast to onRegisterActionReceive.
 */
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseRegistrationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		onRegisterActionReceive(context, intent);
	}

	public abstract void onRegisterActionReceive(Context context, Intent intent);
}
