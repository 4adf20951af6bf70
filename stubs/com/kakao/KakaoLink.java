// Stand-in for the Kakao Android SDK KakaoLink: sendMessage hands the built KakaoTalk link message to the system
// as an ACTION_SEND text/plain intent (EXTRA_TEXT) through startActivity.
package com.kakao;

import android.content.Context;
import android.content.Intent;

public class KakaoLink {
	private KakaoLink() {
	}

	public static KakaoLink getKakaoLink(Context context) {
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(String linkMessage, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, linkMessage);
		context.startActivity(intent);
	}
}
