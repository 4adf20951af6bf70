/*
 * Runs the app settings screen. Two seek bars act as on/off toggles for sound and for a timed
 * quiet mode, two spinners pick that mode's start and end times, and the rows open terms,
 * language, market, profile, sign-in, password and account-removal screens or popups. On creation
 * it asks the server for the saved device setting through doExecute, whose one callback routes
 * each reply by URL and loads the values back into the bars, spinners and market code. Toggle,
 * time and market changes go out through setDoExecuteSettingInfo, which reads the current widget
 * state because no separate model exists. Logout and account removal end the session locally,
 * rebuild the menu and re-run the app-init request, whose reply is cached in shared preferences.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.igaworks.IgawCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.Http.JsonParser;
import kr.zenlarix.TimeSale.Popup.AppSettingPopup;
import kr.zenlarix.TimeSale.Popup.CommonConfirmPopup;
import kr.zenlarix.TimeSale.Popup.SettingGenderPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.AppInfoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The widgets are the only store of the setting values, so every save reads progress, visibility
 * and spinner selections straight from them.
 */
public class SettingDetailAppSettingView extends DetailDefaultActivity {

	/**
	 * The activity itself, shared by the anonymous listeners and callbacks below as their Context.
	 */
	private Context mContext = this;

	private RelativeLayout layout_service_term;
	private RelativeLayout layout_personal_term;
	private RelativeLayout layout_language_setting;
	private RelativeLayout layout_market_setting;
	private RelativeLayout layout_personal_info_setting;
	private RelativeLayout layout_login_out;
	private RelativeLayout layout_password_change;
	private RelativeLayout layout_member_drop_out;
	
	private Spinner spinner_to_time;
	private Spinner spinner_from_time;
	
	private SeekBar seekbar_silent;
	private SeekBar seekbar_etiqutte;
	
	private TextView txt_login_out;
	
	// seekbar touch 
	private int curSilentProgress;
	/**
	 * Last progress reported for each bar by onProgressChanged; onStopTrackingTouch reads it to
	 * learn where a drag ended.
	 */
	private int curEtiqutteProgress;
	/**
	 * Press timestamps for each bar; onStopTrackingTouch subtracts them from the release time to
	 * tell a quick tap, under 50 ms, from a drag.
	 */
	private long silentProgressPressTime;
	private long etiqutteProgressPressTime;
	// The touched bar's progress when the press began, before the tap moves it.
	private int pressProgress;
	
	// spinner 
	private boolean isFromSpinnerFirstSetting = false;
	/**
	 * Both flags start false and are set by each spinner's first onItemSelected, which Android
	 * fires for the initial selection; only when both are already true does a selection send the
	 * setting.
	 */
	private boolean isToSpinnerFirstSetting = false;

	/**
	 * Market code sent with every save; the server's stored value replaces it, and so does the
	 * market popup's tag on dismissal.
	 */
	private String locale_market = "KOR";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews(R.layout.view_setting_detail_app_setting);
		setMenuTitle(R.string.txt_app_setting);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// analytics start
		IgawCommon.startSession(mContext);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// analytics end
		IgawCommon.endSession();
	}
	
	@Override
	protected void initViews(int resLayout) {
		// Runs before the lookups below, which need the layout given by resLayout.
		super.initViews(resLayout);
		
		seekbar_silent = (SeekBar) findViewById(R.id.seekbar_silent);
		seekbar_etiqutte = (SeekBar) findViewById(R.id.seekbar_etiqutte);
		
		spinner_to_time = (Spinner) findViewById(R.id.spinner_to_time);
		spinner_from_time = (Spinner) findViewById(R.id.spinner_from_time);
		
		layout_service_term = (RelativeLayout) findViewById(R.id.layout_service_term);
		layout_personal_term = (RelativeLayout) findViewById(R.id.layout_personal_term);
		layout_language_setting = (RelativeLayout) findViewById(R.id.layout_language_setting);
		layout_market_setting = (RelativeLayout) findViewById(R.id.layout_market_setting);
		layout_personal_info_setting = (RelativeLayout) findViewById(R.id.layout_personal_info_setting);
		layout_login_out = (RelativeLayout) findViewById(R.id.layout_login_out);
		layout_password_change = (RelativeLayout) findViewById(R.id.layout_password_change);
		layout_member_drop_out = (RelativeLayout) findViewById(R.id.layout_member_drop_out);
		
		txt_login_out = (TextView) findViewById(R.id.txt_login_out);
		
		// One listener serves both bars and tells them apart by object identity.
		seekbar_silent.setOnSeekBarChangeListener(seekBarChangeListener);
		seekbar_etiqutte.setOnSeekBarChangeListener(seekBarChangeListener);
		
		// All eight rows share one click listener that branches on the clicked view.
		layout_service_term .setOnClickListener(onClickListner);
		layout_personal_term.setOnClickListener(onClickListner);
		layout_language_setting.setOnClickListener(onClickListner);
		layout_market_setting.setOnClickListener(onClickListner);
		layout_personal_info_setting.setOnClickListener(onClickListner);
		layout_login_out.setOnClickListener(onClickListner);
		layout_password_change.setOnClickListener(onClickListner);
		layout_member_drop_out.setOnClickListener(onClickListner);
		
		setSpinnerAdapter(spinner_to_time);
		setSpinnerAdapter(spinner_from_time);
		
		// Runs before any server reply, so it acts on the layout's initial progress; the loaded
		// setting later overrides it through setSeekBarProgress.
		setSeekBar();
		setLoginMenu();
		
		// Started last, after every listener is attached; the reply is applied with isCall false,
		// so loading stored values does not post them straight back.
		getDoExecuteSettingInfo();
	}
	
	/**
	 * Called again after logout or account removal. It only hides rows and never shows them, so a
	 * row hidden here stays hidden until the screen is created again.
	 */
	private void setLoginMenu(){

		if(AppInfoUtils.isLogin(mContext)){
			txt_login_out.setText(R.string.txt_logout);
			String loginType = Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_LOGIN_TYPE);
			// A logged-in user keeps the password row only for email logins; any other login type
			// hides it.
			if(!Defines.LOGIN_TYPE_EMAIL.equals(loginType)){
				layout_password_change.setVisibility(View.GONE);
			}
		} else {
			txt_login_out.setText(R.string.txt_login);
			layout_member_drop_out.setVisibility(View.GONE);
			layout_password_change.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Progress below 50 hides the quiet-time row and above 50 shows it; exactly 50 leaves the
	 * layout's own visibility as it is.
	 */
	private void setSeekBar(){
		if(seekbar_etiqutte.getProgress()<50){
			findViewById(R.id.layout_etiquette_spinner).setVisibility(View.GONE);
		}else if(seekbar_etiqutte.getProgress()>50){
			findViewById(R.id.layout_etiquette_spinner).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Snaps a bar fully on (100) or off (0) and swaps its toggle background; the quiet-time bar
	 * also shows or hides the time row. isCall true posts the new state, false is for loading
	 * values that came from the server.
	 */
	private void setSeekBarProgress(SeekBar seekBar, boolean isOn, boolean isCall){
		if(isOn){
			seekBar.setProgress(100);
			if(seekBar == seekbar_silent){
				findViewById(R.id.layout_toggle_silent).setBackgroundResource(R.drawable.toggle_bg_on);
			}else if (seekBar == seekbar_etiqutte){
				findViewById(R.id.layout_toggle_etiqutte).setBackgroundResource(R.drawable.toggle_bg_on);
				findViewById(R.id.layout_etiquette_spinner).setVisibility(View.VISIBLE);
			}
		}else{
			seekBar.setProgress(0);
			if(seekBar == seekbar_silent){
				findViewById(R.id.layout_toggle_silent).setBackgroundResource(R.drawable.toggle_bg_off);
			}else if (seekBar == seekbar_etiqutte){
				findViewById(R.id.layout_toggle_etiqutte).setBackgroundResource(R.drawable.toggle_bg_off);
				findViewById(R.id.layout_etiquette_spinner).setVisibility(View.GONE);
			}
		}
		
		// setDoExecuteSettingInfo reads progress and row visibility, so it must run after the
		// updates above.
		if(isCall) setDoExecuteSettingInfo();
	}
	
	private void setSpinnerAdapter(final Spinner spinner){
		// Both spinners are built from the same array, so a time string's index in
		// R.array.spinner_time is its position in either spinner.
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.spinner_time, R.layout.item_spinner_text_view);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Checked before the flags are set, so the callback that completes the pair sends
				// nothing. Example: from fires (from becomes true, no send), then to fires (from
				// true, to false, no send, to becomes true), and the next pick sends.
				if(isFromSpinnerFirstSetting && isToSpinnerFirstSetting){
					setDoExecuteSettingInfo();
				}
				
				if(spinner == spinner_from_time){
					isFromSpinnerFirstSetting = true;
				}else if (spinner == spinner_to_time) {
					isToSpinnerFirstSetting = true;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) { }
		});
	}
	
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Both locals stay 0 unless the bar is one of the two registered here.
			long diffTime = 0;
			int progress = 0;

			// seekbar에 따른 시간 및 값 셋팅
			if(seekBar == seekbar_silent){
				diffTime = System.currentTimeMillis() - silentProgressPressTime;
				progress = curSilentProgress;
			}else if(seekBar == seekbar_etiqutte){
				diffTime = System.currentTimeMillis() - etiqutteProgressPressTime;
				progress = curEtiqutteProgress;
			}
			
			// 움직인 시간이 50보다 처음 power 값이 50보다 아래라면  on 이다. 
			if(diffTime < 50){
				// Quick tap: flips from the position held at press time, whatever the tap moved
				// the thumb to, so a press at 0 turns the bar on and a press at 100 turns it off.
				if(pressProgress<50){
					setSeekBarProgress(seekBar, true, true);
				}else{
					setSeekBarProgress(seekBar, false, true);
				}
			}else{
				// Drag: keeps the half the thumb was released in. For example, 70 gives on and 30
				// gives off, and exactly 50 counts as on.
				if(progress<50){
					setSeekBarProgress(seekBar, false, true);
				}else{
					setSeekBarProgress(seekBar, true, true);
				}
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Captured once per touch, before any movement, together with the press timestamp
			// below.
			pressProgress = seekBar.getProgress();
			if(seekBar == seekbar_silent){
				silentProgressPressTime = System.currentTimeMillis();
			}else if(seekBar == seekbar_etiqutte){
				etiqutteProgressPressTime = System.currentTimeMillis();
			}
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(seekBar == seekbar_silent){
				// Also called for programmatic setProgress calls, so after a load from the server
				// these hold 0 or 100.
				curSilentProgress = progress;
			}else if(seekBar == seekbar_etiqutte){
				curEtiqutteProgress = progress;
			}
        }
	};
	
	/**
	 * Sends the full setting built from the current widgets on every toggle release, time pick
	 * after the initial pair, and market popup dismissal.
	 */
	private void setDoExecuteSettingInfo(){
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		// Times default to empty strings and are replaced below only while the quiet-time row is
		// displayed.
		param.put(Defines.PARAM_S_TIME, "");
		param.put(Defines.PARAM_E_TIME, "");
		// "2" means on (progress above 50) and "1" means off; the loader in doExecute reads "1" as
		// off and any other value as on.
		param.put(Defines.PARAM_SEND_FLAG, seekbar_etiqutte.getProgress()>50?"2":"1");
		param.put(Defines.PARAM_SOUND_FLAG, seekbar_silent.getProgress()>50?"2":"1");
		param.put(Defines.PARAM_LOCALE, "KOR");
		param.put(Defines.PARAM_LOCALE_MARKET, locale_market);
		
		// isShown needs this view and all its ancestors to be visible and attached, so times are
		// sent only while the row is actually on screen.
		if(findViewById(R.id.layout_etiquette_spinner).isShown()){
			param.put(Defines.PARAM_S_TIME, spinner_from_time.getSelectedItem().toString());
			param.put(Defines.PARAM_E_TIME, spinner_to_time.getSelectedItem().toString());
		}
		
		doExecute(Defines.URL_MERGE_DEVICE_SETTING, param);
	}
	
	/**
	 * Requests the stored setting for this device and user; the URL_GET_DEVICE_SETTING branch in
	 * doExecute applies the reply.
	 */
	private void getDoExecuteSettingInfo(){
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		
		doExecute(Defines.URL_GET_DEVICE_SETTING, param);
	}
	
	private View.OnClickListener onClickListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == layout_service_term){ //#. 이용 약관
				// Both terms rows open the same screen and differ only in the code passed as the
				// third argument.
				ActivityUtils.startActivity(mContext, AgreementView.class, 8192);
			}else if(v == layout_personal_term){ //#. 개인 정보 취급 방침
				ActivityUtils.startActivity(mContext, AgreementView.class, 8193);
			}else if(v == layout_language_setting){ //#. 커뮤니티에 표기될 언어 설정
				// No dismiss listener is attached, so closing this popup sends nothing from this
				// screen.
				AppSettingPopup popup = new AppSettingPopup(mContext, 4096);
				popup.show();
			}else if(v == layout_market_setting){ //#. 보고싶은 마켓
				
				final AppSettingPopup popup = new AppSettingPopup(mContext, 4097, locale_market);
				popup.show();
				// Fires on any dismissal, including one with no change, and then copies the
				// popup's tag into locale_market and posts the whole setting.
				popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						locale_market = popup.tag;
						setDoExecuteSettingInfo();
					}
				});

			}else if(v == layout_personal_info_setting){ //#. 나의 성별/ 연령대
				SettingGenderPopup popup = new SettingGenderPopup(mContext);
				popup.show();
			}else if(v == layout_login_out){ //#. 로그 인 /아웃
				// Logged out: opens sign-in directly. Logged in: the sign-out request goes only
				// from the confirm popup's OK button.
				if(!AppInfoUtils.isLogin(mContext)){
					ActivityUtils.startActivity(mContext, SignInView.class);
				}else{
					final CommonConfirmPopup popup = new CommonConfirmPopup(mContext, getString(R.string.txt_logout), getString(R.string.msg_log_out));
					popup.show();
					popup.btn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							popup.dismiss();
							
							// Identifies the session to end by the stored device id and user id.
							Map<String, String> param = new HashMap<String, String>();
							param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
							param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
						
							doExecute(Defines.URL_IS_SIGN_OUT_USER, param);
						}
					});
				}
				
			}else if(v == layout_password_change){ //#. 비밀번호 변경
				ActivityUtils.startActivity(mContext, PasswordChangeView.class);
			}else if(v == layout_member_drop_out){ //#. 회원 탈퇴
				// Account removal always asks for confirmation; the row is hidden while logged
				// out, so this branch is reached only with a session.
				final CommonConfirmPopup popup = new CommonConfirmPopup(mContext, getString(R.string.txt_drop_out), getString(R.string.msg_drop_out));
				popup.show();
				popup.btn_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popup.dismiss();
						
						Map<String, String> param = new HashMap<String, String>();
						param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
						param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
						
						//회원 탈퇴
						doExecute(Defines.URL_DROP_OUT_USER, param);
					}
				});
			}
		}
	};
	
	/**
	 * Re-registers the device after the session ends. It sends the device id, whatever user id is
	 * in preferences after AppInfoUtils.logout has run, the push token, the platform and the
	 * package name. sharedCacheData caches the reply.
	 */
	private void callInit(){
		Map<String, String> param = new HashMap<String, String>();
		param.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		param.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		param.put(Defines.PARAM_PUSH_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_PUSH_TOKEN));
		param.put(Defines.PARAM_TYPE, Defines.DEVICE_TYPE_ANDROID);
		param.put(Defines.PARAM_PACKAGE, getPackageName());
		
		doExecute(Defines.URL_APP_INIT, param);
	}
	/**
	 * Copies a fixed set of top-level keys out of the raw app-init reply as strings. A page
	 * containing "<!DOCTYPE" or "<html><head>" gives an empty map, and malformed JSON is logged
	 * and also gives an empty map. Keys that are absent or JSON null are left out, so map.get
	 * returns null for them.
	 */
	private Map<String, String> parseList(String result) {
		Map<String, String> resultMap = new HashMap<String,String>();
		
		if(result.contains("<!DOCTYPE") || result.contains("<html><head>")){
			return resultMap;
		}
		
		try{
			JSONObject object = new JSONObject(result);
			if(!object.isNull(Defines.JSON_RESULT_CODE)) resultMap.put(Defines.JSON_RESULT_CODE, object.getString(Defines.JSON_RESULT_CODE));
			if(!object.isNull(Defines.JSON_RESULT_MSG)) resultMap.put(Defines.JSON_RESULT_MSG, object.getString(Defines.JSON_RESULT_MSG));
			if(!object.isNull(Defines.JSON_LIST)) resultMap.put(Defines.JSON_LIST, object.getString(Defines.JSON_LIST));
			if(!object.isNull(Defines.SHARED_FRONT_AD_IMG_URL)) resultMap.put(Defines.SHARED_FRONT_AD_IMG_URL, object.getString(Defines.SHARED_FRONT_AD_IMG_URL));
			if(!object.isNull(Defines.SHARED_FRONT_AD_LINK_URL)) resultMap.put(Defines.SHARED_FRONT_AD_LINK_URL, object.getString(Defines.SHARED_FRONT_AD_LINK_URL));
			if(!object.isNull(Defines.SHARED_FRONT_AD_FLAG)) resultMap.put(Defines.SHARED_FRONT_AD_FLAG, object.getString(Defines.SHARED_FRONT_AD_FLAG));
			if(!object.isNull(Defines.PARAM_G_ID)) resultMap.put(Defines.PARAM_G_ID, object.getString(Defines.PARAM_G_ID));
			if(!object.isNull(Defines.PARAM_BIRTH)) resultMap.put(Defines.PARAM_BIRTH, object.getString(Defines.PARAM_BIRTH));
			if(!object.isNull(Defines.PARAM_GENDER)) resultMap.put(Defines.PARAM_GENDER, object.getString(Defines.PARAM_GENDER));
			// The nested product object is kept as JSON text for JsonParser.getProductList.
			if(!object.isNull("product_object")) resultMap.put("product_object", object.getString("product_object"));
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return resultMap;
	}
	
	/**
	 * Writes each app-init value into preferences, passing null for any key the reply lacked, so
	 * an empty map from parseList still writes every entry.
	 */
	private void sharedCacheData(Map<String, String> map) {
		Utils.putSharedPreference(mContext, Defines.SHARED_FRONT_AD_IMG_URL, map.get(Defines.SHARED_FRONT_AD_IMG_URL));
		Utils.putSharedPreference(mContext, Defines.SHARED_FRONT_AD_LINK_URL, map.get(Defines.SHARED_FRONT_AD_LINK_URL));
		Utils.putSharedPreference(mContext, Defines.SHARED_FRONT_AD_FLAG, map.get(Defines.SHARED_FRONT_AD_FLAG));
		Utils.putSharedPreference(mContext, Defines.SHARED_FRONT_AD_G_ID, map.get(Defines.PARAM_G_ID));
		// Set to true on every call, whatever the reply held.
		Utils.putSharedPreference(mContext, Defines.SHARED_FRONT_AD_ONCE, true);
		Utils.putSharedPreference(mContext, Defines.SHARED_BIRTH, map.get(Defines.PARAM_BIRTH));
		Utils.putSharedPreference(mContext, Defines.SHARED_GENDER, map.get(Defines.PARAM_GENDER));

		// Only the first product row is kept. Each of its keys becomes a preference named
		// SHARED_EXIT_AD_INFO followed by that key, so key k is stored under
		// SHARED_EXIT_AD_INFO+k.
		ArrayList<Map<String,String>> productObjectList = JsonParser.getProductList(map.get("product_object"));
		if(productObjectList != null && productObjectList.size()>0){
			Map<String,String> row = productObjectList.get(0); 
			if(row!=null){
				Set<String> keys = row.keySet();
				for (String key : keys) {
					Utils.putSharedPreference(mContext, Defines.SHARED_EXIT_AD_INFO+key, row.get(key));
				}
			}
		}
	}
	
	/**
	 * Single path for every request on this screen: it posts param to url and routes the callback
	 * by comparing url, so a new request type needs its own branch here.
	 */
	private void doExecute(final String url, Map<String, String> param) {
		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, param, Defines.POST, true);
		task.execute(new IServiceCallback(){
			@Override
			public void execute(DefaultHttpAsyncTask task) {
				
				// A missing task or result ends the callback without touching the UI.
				if(task == null || task.getResult() == null){
					return;
				}
				
				Map<String, String> result = task.getResult();
				
				// Sign-out and account-removal replies are handled the same way. Only a success
				// code ends the session locally, refreshes the menu and re-runs app init; any
				// other code leaves the screen unchanged.
				if(url.equals(Defines.URL_IS_SIGN_OUT_USER)){
					if(Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))){
						AppInfoUtils.logout(mContext);
						setLoginMenu();
						callInit();
					}
				}else if(url.equals(Defines.URL_DROP_OUT_USER)){
					if(Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))){
						AppInfoUtils.logout(mContext);
						setLoginMenu();
						callInit();
					}
				}else if(url.equals(Defines.URL_MERGE_DEVICE_SETTING)){
					
				}else if(url.equals(Defines.URL_GET_DEVICE_SETTING)) {
					// Only the first returned row is applied.
					ArrayList<Map<String,String>> list = JsonParser.getDeviceSetting(result.get(Defines.JSON_LIST));
					
					if(list!=null && list.size()>0){
						Map<String, String> row = list.get(0);
						// A missing flag or any value other than "1" turns the toggle on, matching
						// the encoding in setDoExecuteSettingInfo.
						if(row.get(Defines.PARAM_SOUND_FLAG)!=null && row.get(Defines.PARAM_SOUND_FLAG).equals("1")){
							setSeekBarProgress(seekbar_silent, false, false);
						}else{
							setSeekBarProgress(seekbar_silent, true, false);
						}
						
						if(row.get(Defines.PARAM_SEND_FLAG)!=null && row.get(Defines.PARAM_SEND_FLAG).equals("1")){
							setSeekBarProgress(seekbar_etiqutte, false, false);
						}else{
							setSeekBarProgress(seekbar_etiqutte, true, false);
						}
						
						if(row.get(Defines.PARAM_S_TIME)!=null){
							// Looks up the stored time text in the array the adapter was built
							// from; a value not in the array leaves the selection as it is.
							String[] array = getResources().getStringArray(R.array.spinner_time);
							
							for(int i=0; i<array.length; i++){
								if(array[i].equals(row.get(Defines.PARAM_S_TIME))){
									// This also fires onItemSelected, which posts the setting only
									// if both first-setting flags were already true.
									spinner_from_time.setSelection(i);
									break;
								}
							}
						}
						
						if(row.get(Defines.PARAM_E_TIME)!=null){
							
							String[] array = getResources().getStringArray(R.array.spinner_time);
							
							for(int i=0; i<array.length; i++){
								if(array[i].equals(row.get(Defines.PARAM_E_TIME))){
									spinner_to_time.setSelection(i);
									break;
								}
							}
						}
						
						if(row.get(Defines.PARAM_LOCALE_MARKET)!=null){
							// Kept for the next save and passed as the preset to the market popup.
							locale_market = row.get(Defines.PARAM_LOCALE_MARKET);
						}
					}
				}else if(url.equals(Defines.URL_APP_INIT)){
					
					// Parses the raw response text here with parseList rather than using the map
					// from getResult.
					String resultStr = task.getResultString();
					
					Map<String, String> resultMap = parseList(resultStr);
					
					sharedCacheData(resultMap);
				}
			}
		});

	}
}
