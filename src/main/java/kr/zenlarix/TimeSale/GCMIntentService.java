/*
 * Handles GCM push callbacks for the app. onMessage copies the intent extras into a map and parses
 * the "msg" entry as JSON. It decodes the URL-encoded EUC-KR content and, depending on the flags,
 * plays a ringtone and posts a notification. The notification opens PushNotificationView with the
 * link URL and G_ID. onRegistered saves the registration id as the push token, and onError and
 * onUnregistered only log.
 */
package kr.zenlarix.TimeSale;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.JsonParser;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.Views.PushNotificationView;

public class GCMIntentService extends GCMBaseIntentService {
	
	private final String TAG = "GCMIntentService";
	
	/**
	 * Assigned in onMessage before the Jelly Bean branch and held statically; the compat branch
	 * uses its own local manager instead.
	 */
	public static NotificationManager manager;

	public GCMIntentService() {
		// The base class is constructed with the sender id from Defines.
		super(Defines.GCM_SENDER_ID);
	}

	@Override
	protected void onError(Context ctx, String message) {
		Log.i(TAG, message);
		return;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onMessage(Context ctx, Intent pushIntent) {
		final Bundle bundle = pushIntent.getExtras();
		final Map<String, String> pushData = new HashMap<String, String>();
		
		if (bundle!=null) {
			Set<String> keys = bundle.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				// Bundle.getString yields null for extras that are not strings, so such keys map
				// to null.
				String value = bundle.getString(key);
				pushData.put(key, value);
				
				Log.i("GCMIntentService onMessage", "onMessage. key = " + key + ", value = " + value);
			}
		} else {
			Log.i("GCMIntentService onMessage", "bundle is null");
			return;
		}
		
		if (pushData.containsKey("msg")) {
			Map<String, String> rcvData = JsonParser.getPushData(pushData.get("msg"));
			// msg stays "" when the content key is absent or the decode throws.
			String msg = "";
			
			try {
				if (rcvData.containsKey(Defines.PUSH_PARAM_CONTENT)) {
					msg = URLDecoder.decode(rcvData.get(Defines.PUSH_PARAM_CONTENT), "euc-kr");				
				} 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 알림음
			if (Defines.PUSH_VALUE_SOUND_ON.equals(rcvData.get(Defines.PUSH_PARAM_SOUND_FLAG))) {
				Utils.ringtone(ctx);
			}

			// 알림 화면 표시 
			if (Defines.PUSH_VALUE_DISPLAY_NOTIFICATION.equals(rcvData.get(Defines.PUSH_PARAM_DISPLAY_FLAG))) {
				Intent intent = new Intent(ctx, PushNotificationView.class);
				intent.putExtra(Defines.PUSH_PARAM_LINK_URL, rcvData.get(Defines.PUSH_PARAM_LINK_URL));
				intent.putExtra(Defines.PUSH_PARAM_G_ID, rcvData.get(Defines.PUSH_PARAM_G_ID));
				
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras
				// are overwritten with the latest push's link and G_ID.
				PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				
				// Only an empty string counts as "no image": a missing PUSH_PARAM_IMG key gives
				// null, which still takes the big-picture branch.
				if (Utils.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN && !"".equals(rcvData.get(Defines.PUSH_PARAM_IMG))) {
					Notification n = null;
					Notification.Builder builder = new Notification.Builder(ctx)
							.setContentIntent(pIntent)
							.setAutoCancel(true)
							.setContentTitle(getString(R.string.app_name))
							.setContentText(msg)
							.setSmallIcon(R.drawable.launcher_icon)
							.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.launcher_icon));
					
					try {
						// Picasso's get() loads the bitmap synchronously, which happens on the
						// service's worker thread.
						n = new Notification.BigPictureStyle(builder)
							.setBigContentTitle(getString(R.string.app_name)) 
							.bigPicture(Picasso.with(ctx).load(rcvData.get(Defines.PUSH_PARAM_IMG)).get()) 
							.setSummaryText(msg)
							.build(); 
					} catch (IOException e) {
						e.printStackTrace();
						// the image could not be loaded, so the message shows as text
						n = builder.setStyle(new Notification.BigTextStyle().bigText(msg)).build();
					}
					
					if (n != null) {
						// Both branches notify with id 0, so each new push replaces the previous
						// notification.
						manager.notify(0, n);
					}
				} else {
					// Before Jelly Bean, or with an empty image value, the compat builder shows
					// the message as big text only.
					NotificationManager notificationmanager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
					NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx);
					notificationBuilder.setSmallIcon(R.drawable.launcher_icon).setContentTitle(getString(R.string.app_name))
					.setContentText(msg) 
					.setStyle(new NotificationCompat.BigTextStyle() 
							.bigText(msg))
							.setAutoCancel(true);
							notificationBuilder.setContentIntent(pIntent);
					notificationmanager.notify(0, notificationBuilder.build());
				}
				
			}
		} else {
			// Pushes without a "msg" extra are only logged.
			Log.i("GCMIntentService onMessage", "onMessage. pushMap is null");
		}
		
		return;
		
	}

	@Override
	protected void onRegistered(Context ctx, String regId) {
		Log.i(TAG + " onRegistered", regId);
		
		// A new registration id replaces the saved token; the same id is not stored again.
		String prePushToken = Utils.getStringSharedPreference(ctx, Defines.SHARED_PUSH_TOKEN);
		
		if (!prePushToken.equals(regId))
			Utils.putSharedPreference(ctx, Defines.SHARED_PUSH_TOKEN, regId);
		
		return;
	}

	@Override
	protected void onUnregistered(Context ctx, String regId) {
		Log.i(TAG, regId);
		return;
	}
}
