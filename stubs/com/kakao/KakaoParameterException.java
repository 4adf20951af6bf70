// Stand-in for the Kakao Android SDK KakaoParameterException: a KakaoTalk link message part was missing or empty.
package com.kakao;

public class KakaoParameterException extends Exception {
	public KakaoParameterException(String message) {
		super(message);
	}
}
