// Stand-in for the Facebook Android SDK 3 Request: the Graph API "me" request. Answers on the main thread with the
// stand-in account of the open session (system properties stub.facebook.id, stub.facebook.name,
// stub.facebook.email; no "email" in asMap when stub.facebook.email is unset), or with a null user when the
// session is not open.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {
	private final Session session;
	private final GraphUserCallback callback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public static void executeBatchAsync(Request... requests) {
		for (final Request request : requests) {
			final GraphUser user = request.session != null && request.session.isOpened() ? standInUser() : null;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					request.callback.onCompleted(user, new Response());
				}
			});
		}
	}

	private static GraphUser standInUser() {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", System.getProperty("stub.facebook.id"));
		map.put("name", System.getProperty("stub.facebook.name", ""));
		if (System.getProperty("stub.facebook.email") != null)
			map.put("email", System.getProperty("stub.facebook.email"));
		return new GraphUser() {
			@Override
			public String getId() {
				return (String) map.get("id");
			}

			@Override
			public String getName() {
				return (String) map.get("name");
			}

			@Override
			public Map<String, Object> asMap() {
				return map;
			}
		};
	}
}
