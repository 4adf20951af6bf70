// Stand-in for the GCM client library's GCMBaseIntentService: the base of the app's push service. Its
// onHandleIntent hands a registration intent to onRegistered and a message intent to onMessage, each with the
// service itself as the context; GCMRegistrar makes the app's service and feeds it (no push server is involved).
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (ACTION_REGISTRATION.equals(intent.getAction()))
			onRegistered(this, intent.getStringExtra(EXTRA_REGISTRATION_ID));
		else if (ACTION_RECEIVE.equals(intent.getAction()))
			onMessage(this, intent);
	}

	/** The app's service (package name + ".GCMIntentService"), made on the application context as the system would. */
	static GCMBaseIntentService appService(Context context) {
		try {
			GCMBaseIntentService service = (GCMBaseIntentService) Class.forName(context.getPackageName() + ".GCMIntentService")
					.getDeclaredConstructor().newInstance();
			service.attachBaseContext(context.getApplicationContext());
			return service;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no GCM service " + context.getPackageName() + ".GCMIntentService", e);
		}
	}
}
