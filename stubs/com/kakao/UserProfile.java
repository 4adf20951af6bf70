// Stand-in for the Kakao Android SDK UserProfile: the KakaoTalk user (id, nickname, profile image url) that
// UserManagement.requestMe answers with.
package com.kakao;

public class UserProfile {
	private final long id;
	private final String nickname;
	private final String profileImagePath;

	UserProfile(long id, String nickname, String profileImagePath) {
		this.id = id;
		this.nickname = nickname;
		this.profileImagePath = profileImagePath;
	}

	public long getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProfileImagePath() {
		return profileImagePath;
	}

	public void saveUserToCache() {
	}
}
