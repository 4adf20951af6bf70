// Stand-in for the Kakao Android SDK widget.LoginButton: a Button usable from layouts; a click opens the current
// com.kakao.Session for the stand-in account (see com.kakao.Session), telling the login session callback if
// one was set, else the callback given to Session.initializeSession.
package com.kakao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.kakao.Session;
import com.kakao.SessionCallback;

public class LoginButton extends Button {
	private SessionCallback loginSessionCallback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText().length() == 0)
			setText("카카오 계정으로 로그인");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session.getCurrentSession().open(loginSessionCallback);
			}
		});
	}

	public void setLoginSessionCallback(SessionCallback callback) {
		loginSessionCallback = callback;
	}
}
