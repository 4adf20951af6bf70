/*
 * Wraps GCMRegistrar to check whether the device supports GCM and to return its registration id,
 * registering with the configured sender only when no id is stored yet.
 */
package kr.zenlarix.TimeSale.Utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import kr.zenlarix.TimeSale.Http.Defines;

public final class GCMUtils {
	public static final String TAG = "GCMUtils";
	
	/*
	 * GCM 초기 작업
	 * @return REG ID
	 */
	public static String startGCM(Context mContext){
		String regId = "";
		
		try{
			GCMRegistrar.checkDevice(mContext);
		}catch(Exception e){
			Log.e(TAG, "This device can't use GCM");
			// On a device that fails the check, an empty string is returned and no registration is
			// attempted.
			return regId;
		}
		
		regId = GCMRegistrar.getRegistrationId(mContext);
		
		if(isEmpty(regId)){// 신규 등로		
			GCMRegistrar.register(mContext, Defines.GCM_SENDER_ID);
			
			// The id is read again right after register is called; callers should test the result
			// with isEmpty.
			regId = GCMRegistrar.getRegistrationId(mContext);
		}else{ // 기존 등록되어 있는 경우
			Log.i(TAG, "Exist Registration ID : " + regId);
		}
		
		return regId;
	}
	
	/*
	 * GCM 중단
	 */
	public static void destroyGCM(Context mContext){
		GCMRegistrar.onDestroy(mContext);
	}
	public static boolean isEmpty(String regId){
		return regId == null || "".equals(regId);
	}
}
