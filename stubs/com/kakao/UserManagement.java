// Stand-in for the Kakao Android SDK UserManagement: requestMe answers, on the main thread, with the stand-in
// account of the open session (stub.kakao.id, stub.kakao.nickname, stub.kakao.profile); onSessionClosedFailure
// when the session is not open, onFailure when stub.kakao.id is not a number.
package com.kakao;

import android.os.Handler;
import android.os.Looper;

public class UserManagement {
	private UserManagement() {
	}

	public static void requestMe(final MeResponseCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Session session = Session.getCurrentSession();
				if (session == null || !session.isOpened()) {
					callback.onSessionClosedFailure(new APIErrorResult());
					return;
				}
				long id;
				try {
					id = Long.parseLong(System.getProperty("stub.kakao.id"));
				} catch (NumberFormatException e) {
					callback.onFailure(new APIErrorResult());
					return;
				}
				callback.onSuccess(new UserProfile(id, System.getProperty("stub.kakao.nickname", ""), System.getProperty("stub.kakao.profile")));
			}
		});
	}
}
