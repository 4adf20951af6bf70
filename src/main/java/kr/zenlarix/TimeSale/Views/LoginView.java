/*
 * Signs a user in by one of three routes: a typed email and password, a Facebook session returned
 * through onActivityResult, or a Kakao session picked up in onResume. Each route fills the shared
 * login_type, user_id, user_pw, user_name and user_profile_url fields and then calls
 * callDoExecuteHasLogin. doExecute posts to the server, and one callback dispatches on the URL:
 * the membership reply closes the screen for an unknown id, reports a login type mismatch, or
 * chains into the sign-in request. A successful sign-in stores the login info and opens the next
 * screen chosen by type, while repeated failures counted in fail_count offer a temporary password
 * reissue.
 */
package kr.zenlarix.TimeSale.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButtonOrigin;
import com.kakao.APIErrorResult;
import com.kakao.MeResponseCallback;
import com.kakao.Session;
import com.kakao.SessionCallback;
import com.kakao.UserManagement;
import com.kakao.UserProfile;
import com.kakao.exception.KakaoException;
import com.kakao.widget.LoginButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Http.DefaultHttpAsyncTask;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Http.IServiceCallback;
import kr.zenlarix.TimeSale.Http.JsonParser;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.AppInfoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

public class LoginView extends DetailDefaultActivity{
	/**
	 * Points at this activity and is used as the Context for dialogs, shared preferences and HTTP
	 * tasks, including from inner callbacks.
	 */
	private Context mContext = this;
	
	private EditText edit_email, edit_pw;
	private Button btn_login, btn_find_pw;
	private LoginButtonOrigin btn_facebook_login;
	private LoginButton btn_kakaotalk_login;
	
	/**
	 * Holds the savedInstanceState from onCreate so the Facebook session can be saved into it
	 * after a successful profile request; it is null on a fresh launch.
	 */
	private Bundle bundle;
	/**
	 * Counts server login failures for this activity instance; reaching 5 shows the reissue
	 * prompt, and it goes back to 0 only on creation or when that prompt is confirmed.
	 */
	private int fail_count;
	/**
	 * Selects the screen opened after sign-in: 1 opens SaleListView and 2 opens WishListView.
	 */
	private int type;
	/**
	 * These carry the login in progress across the asynchronous requests, and whichever route ran
	 * last overwrites them, so the membership and sign-in replies read the values of the latest
	 * attempt.
	 */
	private String login_type, user_id, user_pw, user_name, user_profile_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews(R.layout.view_login);
		
		setMenuTitle(R.string.txt_login_eng);
		// The default of 1 also stays in place when the starting intent has no EXTRA_TYPE extra.
		type = 1;
		
		Intent intent = getIntent();
		
		if (intent != null)
			type = intent.getIntExtra(Defines.EXTRA_TYPE, 1);
		
		bundle = savedInstanceState;
		fail_count = 0;
	}
	
	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);
		
		edit_email = (EditText)findViewById(R.id.edit_email);
		edit_pw = (EditText)findViewById(R.id.edit_pw);

		btn_login = (Button)findViewById(R.id.btn_login);
		btn_find_pw = (Button)findViewById(R.id.btn_find_pw);
		
		btn_facebook_login = (LoginButtonOrigin)findViewById(R.id.btn_facebook_login);
		btn_kakaotalk_login = (LoginButton)findViewById(R.id.btn_kakaotalk_login);
		
		edit_email.setOnFocusChangeListener(onFocusChangeListner);
		edit_pw.setOnFocusChangeListener(onFocusChangeListner);
		
		btn_login.setOnClickListener(onClickListener);
		btn_find_pw.setOnClickListener(onClickListener);

		/** 페이스북 로그인 **/
		btn_facebook_login.setReadPermissions(Arrays.asList(new String[]{"email", "user_likes", "user_status", "user_birthday", "user_location"}));
		btn_facebook_login.setOnErrorListener(new LoginButtonOrigin.OnErrorListener() {
			@Override
			public void onError(FacebookException error) {
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		/** 카카오톡 로그인 **/
		if(Session.initializeSession(mContext, kakaoSessionCallback)){
			btn_kakaotalk_login.setVisibility(View.GONE);
		} else {
			if(Session.getCurrentSession().isOpened()){
				onSessionOpened();
	        }
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Any touch hides the keyboard and clears focus from both fields before normal dispatch,
		// which also unselects both underline images through onFocusChangeListner.
		Utils.hideSoftKeyboard(mContext);
		
		edit_email.clearFocus();
		edit_pw.clearFocus();
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/** 페이스북 로그인 **/
		com.facebook.Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		com.facebook.Session session = com.facebook.Session.getActiveSession();
		
		if(session == null){
			// A fresh session is created only so that newSession refers to a non-null object.
			session = new com.facebook.Session(mContext);
		}
		
		final com.facebook.Session newSession = session;
		
		if (newSession != null && newSession.isOpened()) {
			Request request = Request.newMeRequest(newSession, new Request.GraphUserCallback() {
				
				@Override
				public void onCompleted(GraphUser user, Response response) {
					// The reply is ignored if the active session changed while the request was in
					// flight, so an old callback cannot sign in with an outdated session.
					if(newSession == com.facebook.Session.getActiveSession()){
						if (user != null) {
							
							// An account without an email is rejected and its stored Facebook
							// session removed, because the email is what the server receives as
							// user_id.
							if(user.asMap().get("email") == null){
								AppInfoUtils.removeFacebookSession(mContext);
								
								Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_facebook_email_null));		// 페이스북 아이디 이메일 정보가 없음
							}else{
							
								com.facebook.Session.saveSession(newSession, bundle);
							
								Utils.putSharedPreference(mContext, "facebook_id", user.getId());
								Utils.putSharedPreference(mContext, "facebook_name", user.getName());
								Utils.putSharedPreference(mContext, "facebook_email", user.asMap().get("email").toString());
								
								user_id  	   		 = user.asMap().get("email").toString();
								user_pw  	   		 = "";
								user_name 	   		 = user.getName();
								// The profile image address is built from the Graph user id
								// followed by FACE_P_IMG_PATH.
								user_profile_url 	 = "https://graph.facebook.com/" + user.getId() + Defines.FACE_P_IMG_PATH;
								login_type           = Defines.LOGIN_TYPE_FACEBOOK;
								
								/** 회원여부 체크. **/
								callDoExecuteHasLogin();
							}
						}
					}
				}	
			});
			 // The request runs in the background, so onCompleted fires later on its own schedule.
			 Request.executeBatchAsync(request);
		 }
	}
	
	/** 카카오톡 로그인 **/
	private final SessionCallback kakaoSessionCallback = new KakaoSessionStatusCallback();
	
	/**
	 * Forwards Kakao session events: an opened session goes to requestMe through onSessionOpened,
	 * and a closed one makes the Kakao button visible again.
	 */
	private class KakaoSessionStatusCallback implements SessionCallback{
		@Override
		public void onSessionOpened() {
			LoginView.this.onSessionOpened();
		}
		
		@Override
		public void onSessionClosed(KakaoException exception) {
			btn_kakaotalk_login.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onSessionOpened() {
		requestMe();
	}
	
	/**
	 * Fetches the Kakao profile: on success the numeric Kakao id becomes user_id, with an empty
	 * password, then membership is checked; a closed session, an unsigned user or any failure
	 * finishes the activity.
	 */
	private void requestMe() {
		UserManagement.requestMe(new MeResponseCallback() {
			
			@Override
			protected void onSuccess(final UserProfile userProfile) {
				if(userProfile != null){
					userProfile.saveUserToCache();
					
					user_id  	   		 = String.valueOf(userProfile.getId());
					user_pw  	   		 = "";
					user_name 	   		 = userProfile.getNickname();
					user_profile_url     = userProfile.getProfileImagePath();
					login_type           = Defines.LOGIN_TYPE_KAKAOTALK;
					
					/** 회원여부 체크. **/
					callDoExecuteHasLogin();
				}
			}
			
			@Override
			protected void onSessionClosedFailure(final APIErrorResult errorResult) {
				ActivityUtils.finishActivity(mContext);
			}
			
			@Override
			protected void onNotSignedUp() {
				ActivityUtils.finishActivity(mContext);
			}
			
			@Override
			protected void onFailure(final APIErrorResult errorResult) {
				ActivityUtils.finishActivity(mContext);
			}
		});
	}
	
	/**
	 * The email route checks that both fields are non-empty, showing a dialog for the first empty
	 * one, and only then sets the fields and checks membership; user_name and user_profile_url are
	 * not touched, since the sign-in reply supplies the name for this type.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(v == btn_find_pw){
				/** 비밀번호 찾기 **/
				ActivityUtils.startActivity(mContext, PasswordFindView.class);
			}else if(v == btn_login){
				/** email validation **/
				if(edit_email.getText().length() <= 0){
					Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_email));
				}else if(edit_pw.getText().length() <= 0){
					/** password validation **/
					Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_password));
				}else{					
					login_type      = Defines.LOGIN_TYPE_EMAIL;
					
					user_id  	   		 = edit_email.getText().toString();
					user_pw  	   		 = edit_pw.getText().toString();
					
					/** 회원여부 체크. **/
					callDoExecuteHasLogin();
				}
			}
		}
	};
	
	/**
	 * Mirrors each field's focus onto the selected state of its underline image.
	 */
	private View.OnFocusChangeListener onFocusChangeListner = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v == edit_email){
				if(hasFocus)
					findViewById(R.id.img_line_email).setSelected(true);
				else
					findViewById(R.id.img_line_email).setSelected(false);
			}
			
			if(v == edit_pw){
				if(hasFocus)
					findViewById(R.id.img_line_pw).setSelected(true);
				else
					findViewById(R.id.img_line_pw).setSelected(false);
			}
		}
	};
	
	/**
	 * 입력된 아이디의 가입 여부를 확인한다.<br>
	 * <br>
	 * 가입되지 않은 아이디인 경우 안내 후 화면을 닫는다. <br>
	 * 같은 방식으로 가입된 아이디인 경우 로그인을 진행한다.<br>
	 */
	private void callDoExecuteHasLogin(){
		// Sends only the device id from SHARED_UUID and user_id; the reply is handled in the
		// URL_HAS_USER_ID branch of doExecute.
		Map<String, String> params = new HashMap<String, String>();
		params.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		params.put(Defines.PARAM_USER_ID, user_id);
		
		doExecute(Defines.URL_HAS_USER_ID, params);
	}
	
	/**
	 * 로그인 프로세스
	 */
	private void callDoExecuteSignIn(){
		// Also sends login_type, the password (empty for the Facebook and Kakao routes) and the
		// push token; doExecute keeps this params map and reads it back in the reply, so the
		// stored login info matches what was sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		params.put(Defines.PARAM_USER_ID, user_id);
		params.put(Defines.PARAM_LOGIN_TYPE, login_type);
		params.put(Defines.PARAM_PWD, user_pw);
		params.put(Defines.PARAM_PUSH_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_PUSH_TOKEN));
		params.put(Defines.PARAM_TYPE, Defines.DEVICE_TYPE_ANDROID);
		
		doExecute(Defines.URL_IS_SIGN_IN_USER, params);
	}
	
	/**
	 * Posts params to url; the single callback tells replies apart with url.contains, taking the
	 * first branch that matches.
	 */
	private void doExecute(final String url, final Map<String, String> params) {
		DefaultHttpAsyncTask httpAsyncTask = new DefaultHttpAsyncTask(mContext, url, params, Defines.POST, true);
		httpAsyncTask.execute(new IServiceCallback() {

			@Override
			public void execute(DefaultHttpAsyncTask task) {
				// With a null result no branch runs and nothing is shown.
				if(task.getResult() != null){
					Map<String, String> result = task.getResult();
					
					if(url.contains(Defines.URL_HAS_USER_ID)){
						if(Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))){
							// A value of "0" means the id is not registered: a non-cancelable
							// dialog appears, and its confirm button closes the activity.
							if("0".equals(result.get(Defines.JSON_HAS_USER_ID))){
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setMessage(getString(R.string.msg_unreg_user_id))
												.setCancelable(false)
												.setPositiveButton(mContext.getString(R.string.txt_confirm), new DialogInterface.OnClickListener() { 
													public void onClick(DialogInterface dialog, int id) { 
														ActivityUtils.finishActivity(mContext);
													} 
												});
								AlertDialog alert = builder.create();
								alert.show();
							}else{	
								// For a registered id, sign-in proceeds only when the server's
								// login type equals the route just used; otherwise a message names
								// the type the id was registered with, and the user stays on this
								// screen.
								if(login_type.equals(result.get(Defines.PARAM_LOGIN_TYPE))){
									/** 로그인 API 호출 **/
									callDoExecuteSignIn();
								}else if(Defines.LOGIN_TYPE_FACEBOOK.equals(result.get(Defines.PARAM_LOGIN_TYPE))){
									Utils.showConfirmAlertDialog(mContext, "이미 페이스북으로 가입한 이메일 주소 입니다.");
								}else if(Defines.LOGIN_TYPE_KAKAOTALK.equals(result.get(Defines.PARAM_LOGIN_TYPE))){
									Utils.showConfirmAlertDialog(mContext, "이미 카카오톡으로 가입한 이메일 주소 입니다.");
								}else if(Defines.LOGIN_TYPE_EMAIL.equals(result.get(Defines.PARAM_LOGIN_TYPE))){
									Utils.showConfirmAlertDialog(mContext, "이미 이메일 주소로 가입되어 있습니다.");
								}
							}
						}
					}else if(url.contains(Defines.URL_IS_SIGN_IN_USER)){
						if(Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))){
							// The first parsed entry supplies the name for the email route, plus
							// birth and gender for every route.
							ArrayList<Map<String, String>> list = JsonParser.getSignInResult(result.get(Defines.JSON_LIST));
							
							String param_user_name = "";
							String param_user_profile_url = "";
							
							// For email the name comes from the server and the profile address
							// stays empty; Facebook and Kakao use the provider values, a null
							// Kakao address becomes an empty string, and the Kakao session is
							// closed once the server sign-in has succeeded.
							if(Defines.LOGIN_TYPE_EMAIL.equals(params.get(Defines.PARAM_LOGIN_TYPE))){
								param_user_name = list.get(0).get(Defines.PARAM_NAME);
							}else if(Defines.LOGIN_TYPE_FACEBOOK.equals(params.get(Defines.PARAM_LOGIN_TYPE))){
								param_user_name = user_name;
								param_user_profile_url = user_profile_url;
							}else if(Defines.LOGIN_TYPE_KAKAOTALK.equals(params.get(Defines.PARAM_LOGIN_TYPE))){
								param_user_name = user_name;
								param_user_profile_url = user_profile_url == null ? "" : user_profile_url;
								
								Session.getCurrentSession().close(kakaoSessionCallback);
							}	
							
							Map<String, String> loginInfoMap = new HashMap<String, String>();
							loginInfoMap.put(Defines.SHARED_USER_ID, params.get(Defines.PARAM_USER_ID));
							loginInfoMap.put(Defines.SHARED_USER_NAME, param_user_name);
							// The password stored here is the one sent, which is empty for the
							// Facebook and Kakao routes.
							loginInfoMap.put(Defines.SHARED_USER_PWD, params.get(Defines.PARAM_PWD));
							loginInfoMap.put(Defines.SHARED_USER_LOGIN_TYPE, params.get(Defines.PARAM_LOGIN_TYPE));
							loginInfoMap.put(Defines.SHARED_USER_PROFILE_URL, param_user_profile_url);
							
							/** 생일, 성별 **/
							loginInfoMap.put(Defines.SHARED_BIRTH, list.get(0).get(Defines.PARAM_BIRTH));
							loginInfoMap.put(Defines.SHARED_GENDER, list.get(0).get(Defines.PARAM_GENDER));
							
							System.out.println("list list list ::: birth " + list.get(0).get(Defines.PARAM_BIRTH));
							System.out.println("list list list ::: gender " + list.get(0).get(Defines.PARAM_GENDER));
							
							AppInfoUtils.login(mContext, loginInfoMap);
							
							Intent intent = null;
							
							if(type == 1){
								intent = new Intent(mContext, SaleListView.class);
							}else if(type == 2){
								intent = new Intent(mContext, WishListView.class);
							}
							
							startActivity(intent);
						}else if(Defines.RESULT_CODE_LOGIN_FAIL.equals(result.get(Defines.JSON_RESULT_CODE))){
							fail_count ++;
							
							// For example, the fifth failure brings fail_count to 5 and shows the
							// prompt; cancel leaves it at 5, so the sixth failure shows the prompt
							// again.
							if(fail_count >= 5){
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setMessage(getString(R.string.msg_password_five_try))
												.setCancelable(false)
												.setPositiveButton(getString(R.string.txt_confirm), new DialogInterface.OnClickListener() { 
													public void onClick(DialogInterface dialog, int id) {
														// Confirming resets the count and requests a reissue
														// for the email currently in the field rather than
														// for user_id.
														fail_count = 0;
														
														Map<String, String> params = new HashMap<String, String>();
														params.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
														params.put(Defines.PARAM_USER_ID, edit_email.getText().toString());
														
														doExecute(Defines.URL_REISSUE_AUTH_KEY, params);		/** 패스워드 5회 이상 시도시 임시 비밀번호 발급 프로세스. **/
													} 
												})
												.setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() { 
													public void onClick(DialogInterface dialog, int id) { 
														return;  
													}  
												});
								
								AlertDialog alert = builder.create();
								alert.show();
							}
						}
					}else if(url.contains(Defines.URL_REISSUE_AUTH_KEY)){
						// On a successful reissue the server's own message is shown to the user.
						if(Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))){
							Utils.showConfirmAlertDialog(mContext, result.get(Defines.JSON_RESULT_MSG));
						}
					}
				}
			}
			
		});
	}
}
