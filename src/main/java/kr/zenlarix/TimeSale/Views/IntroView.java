/*
 * Shows a splash screen that waits until a push token is stored, then posts the device id, user id
 * and push token to the app-init endpoint. The handler calls init, which calls doExecute, and the
 * request callback passes the response through parseList, sharedCacheData and appVersionCheck.
 * appVersionCheck then either shows an update dialog or calls finishActivity to open the next
 * screen. startTime and delayTime are shared between init and the callback so the intro stays
 * visible for at least three seconds. isInitFailed, set only by the failure callback, is the one
 * thing that lets the back key close the screen.
 */
package kr.zenlarix.TimeSale.Views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kr.co.cashslide.Cashslide;
import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.Http.JsonParser;
import kr.zenlarix.TimeSale.MyApplication;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.FileUtils;
import kr.zenlarix.TimeSale.Utils.GCMUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroView extends DefaultActivity{
	
	private RelativeLayout layout_intro;
	private Context mContext = this;
	
	/**
	 * Code for every poll message; removeMessages clears only queued messages carrying this code.
	 */
	private final int what = 4096;
	/**
	 * Set in init just before the request; delayTime is the request's round trip in milliseconds,
	 * measured in the callback and used by finishActivity.
	 */
	private long startTime;
	private long delayTime;
	/**
	 * Set only in onFailure and read only in onBackPressed.
	 */
	private boolean isInitFailed = false;
	
	// 푸시 토큰이 저장될 때까지 반복해서 확인한 뒤 초기화한다.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// An empty token re-sends the same message with no delay, so polling repeats on the
			// main thread until a token appears; init runs on the first message that finds one.
			if(Utils.getStringSharedPreference(mContext, Defines.SHARED_PUSH_TOKEN).equals("")) {
				mHandler.sendEmptyMessage(what);
			} else {
				init();
				// Nothing sends this code after init, so clearing the queue keeps the loop at a
				// single init call.
				mHandler.removeMessages(what);
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back is ignored so the intro cannot be left before the init request has chosen the next
		// screen; once that request has failed, back closes the app.
		if(isInitFailed) {
			super.onBackPressed();
		}
		return;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews(R.layout.view_intro);

		// Polling starts right after push registration is started; init cannot run until the
		// push-token preference becomes non-empty.
		GCMUtils.startGCM(mContext);
		
		mHandler.sendEmptyMessage(what);
		
		// Google Analytics
		GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("IntroView");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		/** 캐시슬라이드 app 이벤트 진입 */
		Cashslide cashSlide = new Cashslide(mContext, "YOUR_CASHSLIDE_APP_ID");
		cashSlide.appFirstLaunched();
		
		/** Igaworks */
		IgawCommon.startApplication(mContext);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/** Igaworks session */
		IgawCommon.startSession(mContext);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		IgawCommon.endSession();
	}
	
	/**
	 * The layout passed in must contain R.id.layout_intro, otherwise findViewById returns null and
	 * startAnimation throws.
	 */
	protected void initViews(int resLayout) {
		super.initViews(resLayout);
		
		layout_intro = (RelativeLayout)findViewById(R.id.layout_intro);
		layout_intro.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_and_out));
	}

	/**
	 * UUID Re-Factor
	 * */
	private String reFactorUUID() {
		// Returned when anything in the try block throws, so the caller may receive an empty id.
		String uuid = "";
		try {  
			String sUuidDir =  Defines.ROOT_DIR;
			
			File rootDir = FileUtils.makeDirectory(sUuidDir); // 기본경로
			// The path is joined without a separator, so it names a file beside rootDir whose name
			// ends in UUID.txt, not a file inside rootDir.
			File haveUuidFile		= new File(rootDir.getAbsolutePath()+"UUID.txt");  // 경로 구분자 없이 만들어진 기존 파일
			File rootUuidFile 		= FileUtils.makeFile(rootDir, "/UUID.txt"); //   재생성 기준파일
			
			final String savedUuid;
			// 기존 파일에 값이 있으면 기준파일로 옮기고 기존 파일은 삭제한다.
			if(haveUuidFile != null && haveUuidFile.exists() &&  FileUtils.readFile(haveUuidFile) != null && !"".equals(FileUtils.readFile(haveUuidFile))){
				// A non-empty legacy value overwrites the new file, so an id stored under the old
				// path wins over anything already in the new file.
				savedUuid = FileUtils.readFile(haveUuidFile);
				FileUtils.writeFile(rootUuidFile, savedUuid.getBytes());
				FileUtils.deleteFile(haveUuidFile);		
			}else
			{
				/************************************************
				 * 만들어져있던 파일이 없거나 비어 있는 경우 
				 ********************************************** */
				if(haveUuidFile != null && haveUuidFile.exists()) FileUtils.deleteFile(haveUuidFile);
				// Reached when the legacy file is missing or empty; the new file is read, and a
				// fresh id is created only when that one is empty too.
				if(FileUtils.readFile(rootUuidFile) != null && !"".equals(FileUtils.readFile(rootUuidFile))){
					savedUuid= FileUtils.readFile(rootUuidFile);
				}else{
					/** 기준파일이 없거나 비어 있는 경우 새 uuid를 만든다 */
					String tempUuid = UUID.randomUUID().toString().replace("-", "");
					// A random UUID with its dashes removed gives 32 hex characters; it is read
					// back from the file so the returned value is exactly what was stored.
					FileUtils.writeFile(rootUuidFile, tempUuid.getBytes());
					savedUuid= FileUtils.readFile(rootUuidFile);
				}

			}
			// The flag is set only when the file work finishes without an exception; otherwise it
			// stays unset and init runs this method again on the next launch.
			Utils.putSharedPreference(mContext, Defines.SHARED_IS_REFACTOR_UUID, true);
			
	        return savedUuid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuid;
	}

	/**
	 * init Application
	 * */
	private void init() {
		// UUID
		String uuid = "";
		// File migration runs when no id is stored yet or the migration flag is missing; after one
		// successful run the stored id is reused.
		if(Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID).equals("") || !Utils.getBooleanSharedPreference(mContext, Defines.SHARED_IS_REFACTOR_UUID)) {
			uuid = reFactorUUID();
		} else {
			uuid=Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID);
		}
		// UserID & Push token
		String userId = Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID);
		String auth = Utils.getStringSharedPreference(mContext, Defines.SHARED_PUSH_TOKEN);

		// The id is written back even when it came from the preference; userId and the token are
		// re-saved with the values just read.
		Utils.putSharedPreference(mContext, Defines.SHARED_UUID, uuid);
		Utils.putSharedPreference(mContext, Defines.SHARED_USER_ID, userId);
		Utils.putSharedPreference(mContext, Defines.SHARED_PUSH_TOKEN, auth);
		
		// Http Request
		startTime = System.currentTimeMillis();

		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, uuid);
		param.put(Defines.PARAM_USER_ID, userId);
		param.put(Defines.PARAM_PUSH_ID, auth);
		param.put(Defines.PARAM_TYPE, Defines.DEVICE_TYPE_ANDROID);
		param.put(Defines.PARAM_PACKAGE,getPackageName());
		// Only the init URL is handled by the callback in doExecute, which measures delayTime
		// against the startTime set above.
		doExecute(Defines.URL_APP_INIT,param);
	}

	/**
	 * Reads or creates an id in UUID.txt inside Defines.ROOT_DIR, like the last branch of
	 * reFactorUUID but without the legacy path or the migration flag; it returns an empty string
	 * on any exception.
	 */
	public String createUUID(){
		String uuid = "";
		 try {  
			 File rootDir 			= FileUtils.makeDirectory(Defines.ROOT_DIR);
			 File uuidFile 			= FileUtils.makeFile(rootDir, "UUID.txt");
			
			 // uuid 가 만들어져 있지 않으면 만들어서 UUID.txt 에 저장한다.
			if(FileUtils.readFile(uuidFile) != null && !"".equals(FileUtils.readFile(uuidFile))){
				uuid = FileUtils.readFile(uuidFile);
			}else{
				String tempUuid = UUID.randomUUID().toString().replace("-", "");
				FileUtils.writeFile(uuidFile, tempUuid.getBytes());
				uuid = FileUtils.readFile(uuidFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return uuid;
		
	}

	/**
	 * finish Intro to Main
	 * */
	private void finishActivity() {
		final Intent intent = new Intent(mContext, SaleListView.class);
		// Users without the registration flag go to the guide screen instead of the sale list.
		if(!Utils.getBooleanSharedPreference(mContext, Defines.SHARED_REG_INFO)) {
			intent.setClass(mContext, GuideSreenView.class);
		}
		// The intro lasts at least 3000 ms in total: a 1200 ms request opens the next screen 1800
		// ms later, while 3000 ms or more opens it at once.
		if((3000L-delayTime)>0) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startActivity(intent);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
					// Finishing removes the intro from the back stack, so going back from the next
					// screen does not return here.
					finish();
				}
			}, 3000L-delayTime);
		} else {
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
			finish();
		}
	}

	/**
	 * parse json to map
	 * */
	private Map<String, String> parseList(String result) {
		Map<String, String> resultMap = new HashMap<String, String>();
		
		// An HTML page in place of JSON yields an empty map, as does malformed JSON through the
		// catch below; callers then get null for every key.
		if(result.contains("<!DOCTYPE") || result.contains("<html><head>")) {
			
		} else {
			try {
				JSONObject object = new JSONObject(result);
				
				// Only keys that are present and non-null are copied, each as a string; nested
				// values such as the list and the product object stay as JSON text for the parsers
				// used later.
				if(!object.isNull(Defines.JSON_RESULT_CODE)) {
					resultMap.put(Defines.JSON_RESULT_CODE, object.getString(Defines.JSON_RESULT_CODE));
				}
				if(!object.isNull(Defines.JSON_RESULT_MSG)) {
					resultMap.put(Defines.JSON_RESULT_MSG, object.getString(Defines.JSON_RESULT_MSG));
				}
				if(!object.isNull(Defines.JSON_LIST)) {
					resultMap.put(Defines.JSON_LIST, object.getString(Defines.JSON_LIST));
				}
				if(!object.isNull(Defines.SHARED_FRONT_AD_IMG_URL)) {
					resultMap.put(Defines.SHARED_FRONT_AD_IMG_URL, object.getString(Defines.SHARED_FRONT_AD_IMG_URL));
				}
				if(!object.isNull(Defines.SHARED_FRONT_AD_LINK_URL)) {
					resultMap.put(Defines.SHARED_FRONT_AD_LINK_URL, object.getString(Defines.SHARED_FRONT_AD_LINK_URL));
				}
				if(!object.isNull(Defines.SHARED_FRONT_AD_FLAG)) {
					resultMap.put(Defines.SHARED_FRONT_AD_FLAG, object.getString(Defines.SHARED_FRONT_AD_FLAG));
				}
				if(!object.isNull(Defines.PARAM_G_ID)) {
					resultMap.put(Defines.PARAM_G_ID, object.getString(Defines.PARAM_G_ID));
				}
				if(!object.isNull(Defines.PARAM_BIRTH)) {
					resultMap.put(Defines.PARAM_BIRTH, object.getString(Defines.PARAM_BIRTH));
				}
				if(!object.isNull(Defines.PARAM_GENDER)) {
					resultMap.put(Defines.PARAM_GENDER, object.getString(Defines.PARAM_GENDER));
				}
				if(!object.isNull("product_object")) {
					resultMap.put("product_object", object.getString("product_object"));
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultMap;
	}
	
	/**
	 * shared cache data
	 * */
	private void sharedCacheData(Map<String, String> map) {
		// A key missing from the map stores a null value, and the once flag is set to true on
		// every init response that arrives.
		Utils.putSharedPreference(mContext, Defines.SHARED_FRONT_AD_IMG_URL, map.get(Defines.SHARED_FRONT_AD_IMG_URL));
		Utils.putSharedPreference(mContext, Defines.SHARED_FRONT_AD_LINK_URL, map.get(Defines.SHARED_FRONT_AD_LINK_URL));
		Utils.putSharedPreference(mContext, Defines.SHARED_FRONT_AD_FLAG, map.get(Defines.SHARED_FRONT_AD_FLAG));
		Utils.putSharedPreference(mContext, Defines.SHARED_FRONT_AD_G_ID, map.get(Defines.PARAM_G_ID));
		Utils.putSharedPreference(mContext, Defines.SHARED_FRONT_AD_ONCE, true);
		Utils.putSharedPreference(mContext, Defines.SHARED_BIRTH, map.get(Defines.PARAM_BIRTH));
		Utils.putSharedPreference(mContext, Defines.SHARED_GENDER, map.get(Defines.PARAM_GENDER));

		 // Only the first product row is cached; each of its fields is stored under
		 // SHARED_EXIT_AD_INFO with the field name appended, so a field k lands at
		 // SHARED_EXIT_AD_INFO + k.
		 ArrayList<Map<String, String>> productList =JsonParser.getProductList(map.get("product_object"));
		if(productList != null && productList.size() > 0) {
			Map<String, String> row = productList.get(0);
			if(row != null) {
				Set<String> keys = row.keySet();
				
				for (String key : keys) {
					Utils.putSharedPreference(mContext, Defines.SHARED_EXIT_AD_INFO+ key, row.get(key));
				}
			}
		}
	}
	
	/**
	 * app version check
	 * */
	private void appVersionCheck(String result) {
		 // result is the raw JSON_LIST text from the init map and may be null; when no version row
		 // comes back, neither a dialog nor finishActivity runs.
		 ArrayList<Map<String, String>> versionList = JsonParser.getVersion(result);
		Map<String, String> row = new HashMap<String, String>();
		
		if(versionList != null && versionList.size()>0) {
			row = versionList.get(0);
			// Versions are compared part by part, so "1.10" is newer than "1.9.1".
			String cur_version = Utils.getCurrentVersion(mContext);
			// A missing Android version defaults to "0", which compares as not newer than any
			// numeric current version, so the next screen opens.
			String new_version = "0";
			
			if(row.get(Defines.PARAM_ANDROID_VER) != null)
				new_version = row.get(Defines.PARAM_ANDROID_VER);
			
			// The store links are cached before the comparison, so they are saved even when no
			// update is needed.
			Utils.putSharedPreference(mContext, Defines.PARAM_ANDROID_URL, row.get(Defines.PARAM_ANDROID_URL));
			Utils.putSharedPreference(mContext, Defines.PARAM_APPLE_URL, row.get(Defines.PARAM_APPLE_URL));
			
			// current version < new_version
			if(compareVersion(cur_version, new_version) < 0) {
				// android_is_forced(0:optional, 1:forced, 2:close)
				if("1".equals(row.get(Defines.PARAM_ANDROID_IS_FORCED))) {
					makeUpdateAlertDialog(row);
				} else {
					makeUpdateAlertDialog(row);
				}
			// current version >= new_version
			} else {
				finishActivity();
			}
		}
	}
	
	/**
	 * Negative when a is older than b, 0 when equal, positive when newer; a missing part counts
	 * as 0, so "1.0" equals "1.0.0".
	 * */
	private int compareVersion(String a, String b) {
		// Integer.parseInt throws NumberFormatException on a part that is not a plain integer.
		// With "1.10" against "1.9.1", the first parts are equal and the second give 10 - 9 = 1,
		// which returns positive.
		String[] aParts = a.split("\\."), bParts = b.split("\\.");
		for(int i=0; i<Math.max(aParts.length, bParts.length); i++) {
			int diff = (i < aParts.length ? Integer.parseInt(aParts[i]) : 0) - (i < bParts.length ? Integer.parseInt(bParts[i]) : 0);
			if(diff != 0) {
				return diff;
			}
		}
		return 0;
	}
	
	/**
	 * make update alert dialog
	 * */
	private void makeUpdateAlertDialog(final Map<String, String> row) {
		// android_is_forced(0:optional, 1:forced, 2:close)
		if("0".equals(row.get(Defines.PARAM_ANDROID_IS_FORCED))) {
			// Optional update: confirm opens the store link and closes the intro, and cancel
			// continues through finishActivity. A flag other than 0, 1 or 2 shows no dialog at
			// all.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(row.get(Defines.PARAM_ANDROID_MSG))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.txt_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils.sendToWeb(mContext, row.get(Defines.PARAM_ANDROID_URL));
					finish();
				}
			})
			.setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finishActivity();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else if("1".equals(row.get(Defines.PARAM_ANDROID_IS_FORCED))) {
			// Forced update: the only button opens the link and finishes, and setCancelable(false)
			// keeps back or an outside touch from dismissing the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(row.get(Defines.PARAM_ANDROID_MSG))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.txt_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils.sendToWeb(mContext, row.get(Defines.PARAM_ANDROID_URL));
					finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else if("2".equals(row.get(Defines.PARAM_ANDROID_IS_FORCED))) {
			// Close mode: the only button finishes the intro without opening any link.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(row.get(Defines.PARAM_ANDROID_MSG))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.txt_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Http Request
	 * */
	private void doExecute(final String url, Map<String, String> param) {
		// Sends param as a POST; the callback below receives the finished task.
		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, param, Defines.POST, true);
		task.execute(new IServiceCallback() {
			@Override
			public void execute(DefaultHttpAsyncTask task) {
				// A completed task with a null result does nothing here; only onFailure changes
				// isInitFailed.
				if(task!=null && task.getResult()!=null) {
					String result = task.getResultString();
					
					if(url.equals(Defines.URL_APP_INIT)) {
						// Measured on arrival, so delayTime includes the whole network round trip
						// since init.
						delayTime = System.currentTimeMillis()-startTime;
						Map<String, String> map = parseList(result);
						sharedCacheData(map);
						appVersionCheck(map.get(Defines.JSON_LIST));
					}
					
				}
			}

			@Override
			public void onFailure(DefaultHttpAsyncTask task) {
				// After a failure the intro stays open with no retry, and back now closes it.
				isInitFailed = true;
			}
		});
	}

}
