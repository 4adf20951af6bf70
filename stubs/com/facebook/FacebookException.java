// Stand-in for the Facebook Android SDK 3 FacebookException: the error a failed login, request or dialog reports.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
