// Stand-in for the Kakao Android SDK KakaoException: why a Kakao session closed or failed to open.
package com.kakao.exception;

public class KakaoException extends RuntimeException {
	public KakaoException(String message) {
		super(message);
	}
}
