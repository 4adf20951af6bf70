// Stand-in for the GCM client library's GCMRegistrar: register() makes a random registration id, keeps it in the
// "com.google.android.gcm" SharedPreferences for getRegistrationId, and hands it to the app's
// GCMIntentService.onRegistered before returning (on the calling thread). deliverMessage(context, extras) hands a
// push message to the service's onMessage on a worker thread, as the push service would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Every stand-in device can use GCM. */
	public static void checkDevice(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = "stub-" + UUID.randomUUID();
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		GCMBaseIntentService.appService(context).onHandleIntent(intent);
	}

	/** Registration finishes inside register(), so no registration work is left to end. */
	public static void onDestroy(Context context) {
	}

	/**
	 * Delivers a push message whose data are the extras (e.g. "msg" holding the JSON) to the app's
	 * GCMIntentService.onMessage on a new worker thread; the started thread is returned so a caller can join it.
	 */
	public static Thread deliverMessage(Context context, Bundle extras) {
		final GCMBaseIntentService service = GCMBaseIntentService.appService(context);
		final Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE);
		intent.putExtras(extras);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				service.onHandleIntent(intent);
			}
		}, "GCMIntentService");
		thread.start();
		return thread;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
