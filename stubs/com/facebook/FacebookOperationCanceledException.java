// Stand-in for the Facebook Android SDK 3 FacebookOperationCanceledException: the user cancelled (here: the feed dialog).
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
