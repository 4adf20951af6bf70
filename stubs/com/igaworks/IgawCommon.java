// Stand-in for the IGAWorks SDK's IgawCommon: accepts the app start and session start/end calls; nothing is sent.
package com.igaworks;

import android.content.Context;

public class IgawCommon {
	private IgawCommon() {
	}

	public static void startApplication(Context context) {
	}

	public static void startSession(Context context) {
	}

	public static void endSession() {
	}
}
