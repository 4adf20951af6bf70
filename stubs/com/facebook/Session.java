// Stand-in for the Facebook Android SDK 3 Session: a login session for the stand-in account that the system
// properties stub.facebook.id, stub.facebook.name and stub.facebook.email give. Opening needs no network:
// with stub.facebook.id set the session opens, without it the login fails (CLOSED_LOGIN_FAILED and a
// FacebookException). Either way, on the main thread, the open request's status callback is called and the
// requesting activity gets onActivityResult(LOGIN_REQUEST_CODE, RESULT_OK or RESULT_CANCELED, null), as when
// the SDK's login screen returns on a device.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Session {
	/** Request code of the login result that the stand-in hands to the requesting activity (not 702, which the app uses). */
	private static final int LOGIN_REQUEST_CODE = 0x5E55;
	private static final String KEY_STATE = "com.facebook.Session.state";

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private final Activity activity;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Keeps the session's state in the bundle (when there is one) for restoreSession. */
	public static void saveSession(Session session, Bundle bundle) {
		if (bundle != null && session != null)
			bundle.putString(KEY_STATE, session.state.name());
	}

	/** A session whose token was kept by saveSession, ready to open; null when the bundle kept none. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || !SessionState.OPENED.name().equals(bundle.getString(KEY_STATE)))
			return null;
		Session session = new Session(context);
		session.state = SessionState.CREATED_TOKEN_LOADED;
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void openForRead(final OpenRequest request) {
		String id = System.getProperty("stub.facebook.id");
		final FacebookException error = id == null || id.length() == 0
				? new FacebookException("Facebook login failed: no stand-in account (stub.facebook.id)") : null;
		final SessionState newState = error == null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (request.callback != null)
					request.callback.call(Session.this, newState, error);
				if (request.activity != null)
					deliverLoginResult(request.activity, error == null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			}
		});
	}

	/** The stand-in has finished the login before the result arrives, so this only tells whether it was its result. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return requestCode == LOGIN_REQUEST_CODE;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
	}

	private static void deliverLoginResult(Activity activity, int resultCode) {
		try {
			Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			onActivityResult.setAccessible(true);
			onActivityResult.invoke(activity, LOGIN_REQUEST_CODE, resultCode, null);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
