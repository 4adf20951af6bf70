// Stand-in for Google Play services' analytics Tracker: accepts the screen name and hits; nothing is sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	Tracker() {
	}

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> params) {
	}
}
