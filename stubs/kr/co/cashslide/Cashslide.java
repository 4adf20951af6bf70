// Stand-in for the Cashslide SDK's Cashslide: accepts the app's first-launch event; nothing is sent.
package kr.co.cashslide;

import android.content.Context;

public class Cashslide {
	public Cashslide(Context context, String appId) {
	}

	public void appFirstLaunched() {
	}
}
