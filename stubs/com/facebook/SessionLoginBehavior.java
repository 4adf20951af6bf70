// Stand-in for the Facebook Android SDK 3 SessionLoginBehavior: how a login is shown (the stand-in logs in the same way for each).
package com.facebook;

public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
