// Stand-in for the Facebook Android SDK 3 LoginButton (the app's copy "LoginButtonOrigin"): a Button usable from
// layouts. It makes an active Session when there is none; a click logs in through Session.openForRead with the
// stand-in account (see Session), so the hosting activity gets onActivityResult with the session open, or the
// login fails and the OnErrorListener gets the FacebookException.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.List;

public class LoginButtonOrigin extends Button {
	private OnErrorListener onErrorListener;

	public interface OnErrorListener {
		void onError(FacebookException error);
	}

	public LoginButtonOrigin(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText().length() == 0)
			setText("페이스북으로 로그인");
		if (Session.getActiveSession() == null)
			Session.setActiveSession(new Session(context));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logIn();
			}
		});
	}

	/** The stand-in account has every permission, so the list is only accepted. */
	public void setReadPermissions(List<String> permissions) {
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	private void logIn() {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			session = new Session(getContext());
			Session.setActiveSession(session);
		}
		Context context = getContext();
		while (!(context instanceof Activity) && context instanceof ContextWrapper)
			context = ((ContextWrapper) context).getBaseContext();
		session.openForRead(new Session.OpenRequest((Activity) context).setCallback(new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (exception != null && onErrorListener != null)
					onErrorListener.onError((FacebookException) exception);
			}
		}));
	}
}
