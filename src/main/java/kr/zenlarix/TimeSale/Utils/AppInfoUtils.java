/*
 * Keeps the signed-in user's profile in shared preferences and derives the login state from it.
 * login writes the profile with the password stored only as a hash from hashPassword. logout
 * blanks the same keys. isLogin recomputes the login flag from the stored user id on every call.
 * Both login and logout end by clearing any Facebook session, so switching accounts never carries
 * an old Facebook token along.
 */
package kr.zenlarix.TimeSale.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.Session;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import kr.zenlarix.TimeSale.Http.Defines;

public class AppInfoUtils{
	
	/**
	 * Rewrites SHARED_IS_LOGIN before reading it, so the flag always follows the stored user id: a
	 * null or empty id yields false, any other id yields true.
	 */
	public static boolean isLogin(Context mContext){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		if(Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID) != null &&
				Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID).length() > 0 ){
			Utils.putSharedPreference(mContext, Defines.SHARED_IS_LOGIN, true);
		}else{
			Utils.putSharedPreference(mContext, Defines.SHARED_IS_LOGIN, false);
		}
		return pref.getBoolean(Defines.SHARED_IS_LOGIN, false);
	}
	
	public static void login(Context mContext, Map<String, String> data){
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_ID, 		data.get(Defines.SHARED_USER_ID));
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_NAME, 		data.get(Defines.SHARED_USER_NAME));
		// The password from the map is hashed together with the user id before it is stored, so
		// the raw value is never written.
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_PWD, 		hashPassword(data.get(Defines.SHARED_USER_ID), data.get(Defines.SHARED_USER_PWD)));
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_LOGIN_TYPE, 		data.get(Defines.SHARED_USER_LOGIN_TYPE));
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_PROFILE_URL, 		data.get(Defines.SHARED_USER_PROFILE_URL));
		Utils.putSharedPreference(mContext, Defines.SHARED_IS_LOGIN,	true);
		Utils.putSharedPreference(mContext, Defines.SHARED_GENDER,	data.get(Defines.SHARED_GENDER));
		Utils.putSharedPreference(mContext, Defines.SHARED_BIRTH,	data.get(Defines.SHARED_BIRTH));
		removeFacebookSession(mContext);
	}
	
	public static void logout(Context mContext){
		// Values are blanked to empty strings rather than removed, which isLogin treats as logged
		// out; gender and birth are left as they were.
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_ID, 		"");
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_NAME, 		"");
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_PWD, 		"");
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_LOGIN_TYPE, 		"");
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_PROFILE_URL, 		"");
		Utils.putSharedPreference(mContext, Defines.SHARED_IS_LOGIN,	false);
		removeFacebookSession(mContext);
	}
	
	/**
	 * The form SHARED_USER_PWD keeps: SHA-256 of the user id and the password, as hex, so the
	 * password itself is never stored on the device.
	 */
	public static String hashPassword(String userId, String password){
		try {
			// The input is the id, a colon and the password in UTF-8; each of the 32 digest bytes
			// becomes two lowercase hex digits, giving 64 characters.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((userId + ":" + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public static void removeFacebookSession(Context mContext){
		Session session = Session.getActiveSession();
		if (session != null) {
		    if (!session.isClosed()) {
		    	session.closeAndClearTokenInformation();
		    }
		} else {
			// With no active session, a fresh one is made active and closed at once, which also
			// clears any token cached from an earlier login.
			session = new Session(mContext);
			Session.setActiveSession(session);
			session.closeAndClearTokenInformation();
		}

	}
}
