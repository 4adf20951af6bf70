// Stand-in for the Kakao Android SDK SessionCallback: told when the Kakao session opens or closes.
package com.kakao;

import com.kakao.exception.KakaoException;

public interface SessionCallback {
	void onSessionOpened();

	void onSessionClosed(KakaoException exception);
}
