// Stand-in for the Kakao Android SDK KakaoTalkLinkMessageBuilder: builds a KakaoTalk link message (the text, then
// the app link's label on its own line) as one string for KakaoLink.sendMessage.
package com.kakao;

public class KakaoTalkLinkMessageBuilder {
	private final StringBuilder message = new StringBuilder();

	KakaoTalkLinkMessageBuilder() {
	}

	public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
		return add("text", text);
	}

	public KakaoTalkLinkMessageBuilder addAppLink(String linkText) throws KakaoParameterException {
		return add("app link", linkText);
	}

	public String build() {
		return message.toString();
	}

	private KakaoTalkLinkMessageBuilder add(String part, String value) throws KakaoParameterException {
		if (value == null || value.length() == 0)
			throw new KakaoParameterException("KakaoTalk link " + part + " is empty");
		if (message.length() > 0)
			message.append('\n');
		message.append(value);
		return this;
	}
}
