// Stand-in for the Kakao Android SDK APIErrorResult: why a Kakao API request failed.
package com.kakao;

public class APIErrorResult {
	private final String errorMessage;

	APIErrorResult(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "APIErrorResult: " + errorMessage;
	}
}
