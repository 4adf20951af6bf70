// Stand-in for the Kakao Android SDK Session: the app-wide KakaoTalk login session for the stand-in account that
// the system properties stub.kakao.id (a number), stub.kakao.nickname and stub.kakao.profile give. It keeps no
// token between runs, so initializeSession never opens it by itself. open() (a click on
// com.kakao.widget.LoginButton) opens it when stub.kakao.id is set and calls onSessionOpened on the main thread;
// without an account it stays closed and onSessionClosed gets a KakaoException.
package com.kakao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.exception.KakaoException;

public class Session {
	private static Session currentSession;

	private SessionCallback callback;
	private boolean opened;

	private Session() {
	}

	/** Makes the current session (once) and sets its callback; returns whether it is opening from a kept token (never here). */
	public static boolean initializeSession(Context context, SessionCallback callback) {
		if (currentSession == null)
			currentSession = new Session();
		currentSession.callback = callback;
		return false;
	}

	public static Session getCurrentSession() {
		return currentSession;
	}

	public boolean isOpened() {
		return opened;
	}

	/** The login a LoginButton click starts; loginCallback, when not null, is told instead of the session's callback. */
	public void open(SessionCallback loginCallback) {
		final SessionCallback target = loginCallback != null ? loginCallback : callback;
		String id = System.getProperty("stub.kakao.id");
		final boolean ok = id != null && id.length() > 0;
		opened = ok;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target == null)
					return;
				if (ok)
					target.onSessionOpened();
				else
					target.onSessionClosed(new KakaoException("KakaoTalk login failed: no stand-in account (stub.kakao.id)"));
			}
		});
	}

	public void close(SessionCallback callback) {
		opened = false;
		if (callback != null)
			callback.onSessionClosed(null);
	}
}
