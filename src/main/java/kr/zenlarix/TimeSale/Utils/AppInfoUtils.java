package kr.zenlarix.TimeSale.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.Session;

import java.util.Map;

import kr.zenlarix.TimeSale.Http.Defines;

public class AppInfoUtils{
	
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
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_PWD, 		data.get(Defines.SHARED_USER_PWD));
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_LOGIN_TYPE, 		data.get(Defines.SHARED_USER_LOGIN_TYPE));
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_PROFILE_URL, 		data.get(Defines.SHARED_USER_PROFILE_URL));
		Utils.putSharedPreference(mContext, Defines.SHARED_IS_LOGIN,	true);
		Utils.putSharedPreference(mContext, Defines.SHARED_GENDER,	data.get(Defines.SHARED_GENDER));
		Utils.putSharedPreference(mContext, Defines.SHARED_BIRTH,	data.get(Defines.SHARED_BIRTH));
		removeFacebookSession(mContext);
	}
	
	public static void logout(Context mContext){
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_ID, 		"");
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_NAME, 		"");
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_PWD, 		"");
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_LOGIN_TYPE, 		"");
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_PROFILE_URL, 		"");
		Utils.putSharedPreference(mContext, Defines.SHARED_IS_LOGIN,	false);
		removeFacebookSession(mContext);
	}
	
	public static void removeFacebookSession(Context mContext){
		Session session = Session.getActiveSession();
		if (session != null) {
		    if (!session.isClosed()) {
		    	session.closeAndClearTokenInformation();
		    }
		} else {
			session = new Session(mContext);
			Session.setActiveSession(session);
			session.closeAndClearTokenInformation();
		}

	}
}
