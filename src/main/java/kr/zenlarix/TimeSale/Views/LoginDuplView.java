/*
 * Runs a second login screen. On creation it asks the server whether the stored user has been
 * signed out. If so, it logs out locally and reports a fresh connection. The user then signs in by
 * email and password, by Facebook or by Kakao. Each path fills the shared fields user_id, user_pw,
 * user_name, user_profile_url and login_type, then calls callDoExecuteHasLogin. Every server call
 * goes through doExecute, whose one callback branches on the URL: the user-id check leads to
 * sign-in only when the registered login type matches, and a successful sign-in stores the account
 * through AppInfoUtils.login and closes the screen.
 */
package kr.zenlarix.TimeSale.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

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

public class LoginDuplView extends FragmentActivity {
	
	/**
	 * The activity itself serves as the Context for the anonymous listeners and SDK callbacks
	 * below, which cannot use this for it.
	 */
	private Context mContext = this;
	/**
	 * Holds savedInstanceState, which is null on a fresh launch, and is later handed to the
	 * Facebook session save.
	 */
	private Bundle bundle;
	/**
	 * user_id through user_profile_url hold whichever login path ran last; callDoExecuteHasLogin,
	 * callDoExecuteSignIn and the sign-in result handler read them.
	 */
	private String user_id;
	private String user_pw;
	private String login_type;
	private String user_name;
	private String user_profile_url;
	private EditText edit_email;
	private EditText edit_pw;
	private Button btn_login;
	private Button btn_find_pw;
	private LoginButtonOrigin btn_facebook_login;//페이스북로그인
	private LoginButton btn_kakaotalk_login;//카카오톡 로그인
	private ImageButton btn_close;
	private View layout_bg;
	/**
	 * Counts LOGIN_FAIL responses; it is reset on create and when the reissue dialog is confirmed,
	 * but not on cancel.
	 */
	private int fail_count;
	/**
	 * The same instance is given to initializeSession and later to close, so Kakao session events
	 * always reach KakaoSessionStatusCallback.
	 */
	private final SessionCallback kakaoSessionCallback = new KakaoSessionStatusCallback();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before anything below touches the fields.
		initViews(R.layout.view_login_dupl);
		
		bundle = savedInstanceState;
		fail_count = 0;
		
		// On every create, the device UUID and stored user id are sent to the sign-out check; the
		// reply is handled in the URL_IS_SIGN_OUT_USER branch of doExecute.
		Map<String, String> map = new HashMap<String, String>();
		map.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		map.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
		doExecute(Defines.URL_IS_SIGN_OUT_USER, map);
		
	}
	
	private void initViews(int resID) {
		setContentView(resID);
		
		edit_email = (EditText) findViewById(R.id.edit_email);
		edit_pw = (EditText) findViewById(R.id.edit_pw);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_find_pw = (Button) findViewById(R.id.btn_find_pw);
		btn_facebook_login = (LoginButtonOrigin) findViewById(R.id.btn_facebook_login);
		btn_kakaotalk_login = (LoginButton) findViewById(R.id.btn_kakaotalk_login);
		btn_close = (ImageButton) findViewById(R.id.btn_close);
		layout_bg = findViewById(R.id.layout_bg);
		
		// Both fields share one focus listener, which toggles the matching underline image.
		edit_email.setOnFocusChangeListener(onFocusChangeListner);
		edit_pw.setOnFocusChangeListener(onFocusChangeListner);
		btn_find_pw.setOnClickListener(onClickListener);
		btn_login.setOnClickListener(onClickListener);
		btn_close.setOnClickListener(onClickListener);
		layout_bg.setOnClickListener(onClickListener);
		
		// 페이스북 정보맵
		btn_facebook_login
				.setReadPermissions(Arrays.asList("email", "user_likes",
						"user_status", "user_birthday", "user_location"));
		btn_facebook_login.setOnErrorListener(new LoginButtonOrigin.OnErrorListener() {

			@Override
			public void onError(FacebookException error) {
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the Kakao login flow. A true return
		// hides the Kakao button; otherwise a session that is already open goes straight to the
		// profile request.
		if (Session.initializeSession(mContext, kakaoSessionCallback)) {
			btn_kakaotalk_login.setVisibility(View.GONE);
		} else {
			if (Session.getCurrentSession().isOpened()) {
				onSessionOpened();
			}
		}
	}
	
	 /**
	  * Forwards an opened session to the activity's own onSessionOpened; a closed session shows
	  * the Kakao button again so the user can retry.
	  */
	 private class KakaoSessionStatusCallback implements SessionCallback {

        @Override
        public void onSessionOpened() {
            LoginDuplView.this.onSessionOpened();
        }

        @Override
        public void onSessionClosed(final KakaoException exception) {
        	  btn_kakaotalk_login.setVisibility(View.VISIBLE);
        }
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before normal dispatch for every touch anywhere on screen, so the keyboard hides
		// and both fields lose focus, which also clears the underline highlight; a touch on a
		// field can still give it focus again afterward.
		Utils.hideSoftKeyboard(mContext);

		edit_email.clearFocus();
		edit_pw.clearFocus();

		return super.dispatchTouchEvent(ev);
	}
	
	private View.OnFocusChangeListener onFocusChangeListner = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The underline's selected state simply mirrors focus, so the layout's selector
			// drawables show the active field.
			if (v == edit_email) {
				if (hasFocus) {
					findViewById(R.id.img_line_email).setSelected(true);
				} else {
					findViewById(R.id.img_line_email).setSelected(false);
				}
			}
			
			if (v == edit_pw) {
				if (hasFocus) {
					findViewById(R.id.img_line_pw).setSelected(true);
				} else {
					findViewById(R.id.img_line_pw).setSelected(false);
				}
			}
		}
	};
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == btn_find_pw) {
				ActivityUtils.startActivity(mContext, PasswordFindView.class);
			} else if (v == layout_bg || v == btn_close) {
				LoginDuplView.this.finish();
				LoginDuplView.this.overridePendingTransition(R.anim.bottom_out,
						R.anim.bottom_out_reverse);
			} else if (v == btn_login) {
				  // Only emptiness is checked, so a value of only spaces passes and goes to the
				  // server.
				  if(edit_email.getText().length() <= 0){
					Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_email));
				}else if(edit_pw.getText().length() <= 0){
					Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_input_password));
				}else{
					// login_type must be set before the check, because the response handler
					// compares it with the type the server reports.
					LoginDuplView.this.login_type = Defines.LOGIN_TYPE_EMAIL;
					LoginDuplView.this.user_id = edit_email.getText().toString();
					LoginDuplView.this.user_pw = edit_pw.getText().toString();
					
					callDoExecuteHasLogin();
				}
			}
		}
	};
	
	/********************************* 페이스북   부분 ****************************************/
	/** The code is for Session start. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login result to the active Facebook session so it can finish opening before
		// the check below.
		com.facebook.Session.getActiveSession().onActivityResult(this,
				requestCode, resultCode, data);

		com.facebook.Session newSession = com.facebook.Session.getActiveSession();
		// A freshly made session is not opened, so in that case no profile request is sent.
		if (newSession == null) {
			newSession = new com.facebook.Session(mContext);
		}
		if (newSession != null && newSession.isOpened()) {
			final com.facebook.Session session = newSession;
			Request request = Request.newMeRequest(session,
					new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {

							// Drops the reply if the active session changed while the request was
							// in flight.
							if (session == com.facebook.Session.getActiveSession()) {
								if (user != null) {
									// Facebook sign-in uses the email as user_id, so without one
									// the stored Facebook session is removed and the user is told.
									if (user.asMap().get("email") == null) {
										AppInfoUtils.removeFacebookSession(mContext);
										Utils.showConfirmAlertDialog(mContext,
												getString(R.string.msg_facebook_email_null));
									} else {
										com.facebook.Session.saveSession(session,
												bundle);
										Utils.putSharedPreference(mContext,
												"facebook_id",
												user.getId());
										Utils.putSharedPreference(mContext,
												"facebook_name",
												user.getName());
										Utils.putSharedPreference(mContext,
												"facebook_email",
												user.asMap().get("email")
														.toString());

										LoginDuplView.this.user_id = user.asMap()
												.get("email").toString();
										LoginDuplView.this.user_pw = "";
										LoginDuplView.this.user_name = user.getName();
										// The profile URL is the public graph address followed by
										// the user's id and FACE_P_IMG_PATH.
										LoginDuplView.this.user_profile_url = "https://graph.facebook.com/"
												+ user.getId() + Defines.FACE_P_IMG_PATH;
										LoginDuplView.this.login_type = Defines.LOGIN_TYPE_FACEBOOK;
										callDoExecuteHasLogin();

									}
								}
							}
						}
					});

			// Runs asynchronously; onCompleted above fires later, not before this method returns.
			Request.executeBatchAsync(request);
		}

	}
	
	/********************************* 카카오 부분 ****************************************/
	protected void onSessionOpened() {
        // Reached both from onResume and from the Kakao session callback, so the profile may be
        // requested again on each resume while the session stays open.
        requestMe();
    }
	
	private void requestMe() {
        UserManagement.requestMe(new MeResponseCallback() {
            @Override
            protected void onSuccess(final UserProfile result) {
            	if(result != null){
            		result.saveUserToCache();
            		
            		// The numeric Kakao id becomes the user id as text, for example 12345 becomes
            		// "12345"; the password stays empty for social logins.
            		LoginDuplView.this.user_id = String.valueOf(result.getId());
            		LoginDuplView.this.user_pw = "";
            		LoginDuplView.this.user_name = result.getNickname();
            		LoginDuplView.this.user_profile_url = result.getProfileImagePath();
            		LoginDuplView.this.login_type = Defines.LOGIN_TYPE_KAKAOTALK;
            		callDoExecuteHasLogin();
            	}
            }

            @Override
            protected void onSessionClosedFailure(APIErrorResult errorResult) {
            	// Any failure in the Kakao profile request simply closes this screen.
            	ActivityUtils.finishActivity(mContext);
            }

            @Override
            protected void onNotSignedUp() {
            	ActivityUtils.finishActivity(mContext);
            }

            @Override
            protected void onFailure(APIErrorResult errorResult) {
            	ActivityUtils.finishActivity(mContext);
            }
            
        });
    }
	/********************************* 서버와 유저 체크 / 로그인 부분 ****************************************/
	
	/**
	 * 유저 아이디 검색
	 */
	private void callDoExecuteHasLogin(){
		// Sends only the device id and user_id; the doExecute callback decides, from the reply,
		// whether to sign in or explain a mismatch.
		Map<String, String> map = new HashMap<String, String>();
		map.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		map.put(Defines.PARAM_USER_ID, user_id);
		doExecute(Defines.URL_HAS_USER_ID, map);
	}
	
	/**
	 * 유저 로그인
	 */
	private void callDoExecuteSignIn(){
		// Sends the full credential set; the password is empty for Facebook and Kakao, and the
		// push token lets the server reach this device.
		Map<String, String> map = new HashMap<String, String>();
		map.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
		map.put(Defines.PARAM_USER_ID, user_id);
		map.put(Defines.PARAM_LOGIN_TYPE, login_type);
		map.put(Defines.PARAM_PWD, user_pw);
		map.put(Defines.PARAM_PUSH_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_PUSH_TOKEN));
		map.put(Defines.PARAM_TYPE, Defines.DEVICE_TYPE_ANDROID);
		doExecute(Defines.URL_IS_SIGN_IN_USER, map);
	}
	
	/**
	 * Each call makes a new task. The url and map are captured so the shared callback knows which
	 * request finished and what was sent. Branches are tested with url.contains in the order shown
	 * and the first match wins; a null result is ignored.
	 */
	private void doExecute(final String url, final Map<String, String> map){
		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(mContext, url, map, Defines.POST, true);
		task.execute(new IServiceCallback() {
			
			@Override
			public void execute(DefaultHttpAsyncTask task) {
				
				if(task.getResult() != null){
					Map<String, String> result = task.getResult();
				
					if(url.contains(Defines.URL_HAS_USER_ID)){
						if(Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))){
							//아이디 체크
							if("0".equals(result.get(Defines.JSON_HAS_USER_ID))){
								// A value of "0" means the id is not registered; the dialog cannot
								// be dismissed by back, and confirming closes the screen.
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setMessage(LoginDuplView.this.getString(R.string.msg_unreg_user_id))
										.setCancelable(false)
									    .setPositiveButton(mContext.getString(R.string.txt_confirm), new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												ActivityUtils.finishActivity(mContext);
											}
										});
								
								AlertDialog alert = builder.create();
							    alert.show();
								
							}else if(LoginDuplView.this.login_type.equals(result.get(Defines.PARAM_LOGIN_TYPE))){
								// Signs in only when the registered type equals the current one.
								// For example, an email attempt against an address registered
								// through Facebook falls to the next branch and shows a message
								// naming that login type.
								callDoExecuteSignIn();
							}else if(Defines.LOGIN_TYPE_FACEBOOK.equals(result.get(Defines.PARAM_LOGIN_TYPE))){
								Utils.showConfirmAlertDialog(mContext, "이미 페이스북으로 가입한 이메일 주소 입니다.");
							}else if(Defines.LOGIN_TYPE_KAKAOTALK.equals(result.get(Defines.PARAM_LOGIN_TYPE))){
								Utils.showConfirmAlertDialog(mContext, "이미 카카오톡으로 가입한 이메일 주소 입니다.");
							}else if(Defines.LOGIN_TYPE_EMAIL.equals(result.get(Defines.PARAM_LOGIN_TYPE))){
								Utils.showConfirmAlertDialog(mContext, "이미 이메일 주소로 가입되어 있습니다.");
							}
						}
					}else if(url.contains(Defines.URL_IS_SIGN_IN_USER)){
						if(Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))){
							// The first entry of the parsed list supplies birth and gender for
							// every login type, and the name only for email logins.
							ArrayList<Map<String, String>> list = JsonParser.getSignInResult(result.get(Defines.JSON_LIST));
							String user_name = "";
							String user_profile_url = "";
							// Reads the login type from the request map, so the branch follows
							// what was actually sent even if the field changed meanwhile.
							if(Defines.LOGIN_TYPE_EMAIL.equals(map.get(Defines.PARAM_LOGIN_TYPE))){
								user_name = list.get(0).get(Defines.PARAM_NAME);
							}else if(Defines.LOGIN_TYPE_FACEBOOK.equals(map.get(Defines.PARAM_LOGIN_TYPE))){
								user_name = LoginDuplView.this.user_name;
								user_profile_url = LoginDuplView.this.user_profile_url;
							}else if(Defines.LOGIN_TYPE_KAKAOTALK.equals(map.get(Defines.PARAM_LOGIN_TYPE))){
								user_name = LoginDuplView.this.user_name;
								// Kakao may give no profile path; an empty string is stored
								// instead.
								user_profile_url = LoginDuplView.this.user_profile_url == null ? "" : LoginDuplView.this.user_profile_url;
								// After a successful Kakao sign-in the Kakao session is closed
								// through the same callback.
								Session.getCurrentSession().close(kakaoSessionCallback);
							}
							
							Map<String, String> loginMap = new HashMap<String, String>();
							loginMap.put(Defines.SHARED_USER_ID, map.get(Defines.PARAM_USER_ID));
							loginMap.put(Defines.SHARED_USER_NAME, user_name);
							// The stored password is the one sent, which is empty for social
							// logins.
							loginMap.put(Defines.SHARED_USER_PWD, map.get(Defines.PARAM_PWD));
							loginMap.put(Defines.SHARED_USER_LOGIN_TYPE, map.get(Defines.PARAM_LOGIN_TYPE));
							loginMap.put(Defines.SHARED_USER_PROFILE_URL, user_profile_url);
							loginMap.put(Defines.SHARED_BIRTH, list.get(0).get(Defines.PARAM_BIRTH));
							loginMap.put(Defines.SHARED_GENDER, list.get(0).get(Defines.PARAM_GENDER));
							
							AppInfoUtils.login(mContext, loginMap);
							
							LoginDuplView.this.finish();
							LoginDuplView.this.overridePendingTransition(R.anim.bottom_out,
									R.anim.bottom_out_reverse);
						}else if(Defines.RESULT_CODE_LOGIN_FAIL.equals(result.get(Defines.JSON_RESULT_CODE))){
							fail_count++;
							// From the fifth failure on, every further failure shows the dialog.
							// For example, cancel at 5, fail again and the count reaches 6, so it
							// shows again.
							if(fail_count >= 5){
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setMessage(getString(R.string.msg_password_five_try))
										.setCancelable(false)
										.setPositiveButton(getString(R.string.txt_confirm), new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
												// Clearing the count first means another five
												// failures are needed before the next prompt; the
												// user id comes from the email field.
												fail_count = 0;
												Map<String, String> map = new HashMap<String, String>();
												map.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
												map.put(Defines.PARAM_USER_ID, edit_email.getText().toString());
												
												// The reply is handled by the URL_REISSUE_AUTH_KEY
												// branch, which shows the server's message.
												doExecute(Defines.URL_REISSUE_AUTH_KEY, map);
											}
										})
								        .setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
											}
										});
								
								AlertDialog alert = builder.create();
								alert.show();
							}
						}
					}else if(url.contains(Defines.URL_REISSUE_AUTH_KEY)){
						if(Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))){
							// Only a success reply is shown; other result codes give the user no
							// feedback.
							Utils.showConfirmAlertDialog(mContext, result.get(Defines.JSON_RESULT_MSG));
						}
					}else if(url.contains(Defines.URL_IS_SIGN_OUT_USER)){
						if(Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))){
							// A confirmed sign-out clears local login state, then a
							// first-connection request is sent with the stored ids, push token and
							// device type.
							AppInfoUtils.logout(mContext);
							Map<String, String> map = new HashMap<String, String>();
							map.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
							map.put(Defines.PARAM_USER_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_USER_ID));
							map.put(Defines.PARAM_PUSH_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_PUSH_TOKEN));
							map.put(Defines.PARAM_TYPE, Defines.DEVICE_TYPE_ANDROID);
							
							doExecute(Defines.URL_FIRST_CONN, map);
						}
						
					}else if(url.contains(Defines.URL_FIRST_CONN)){
						// The first-connection reply is only printed; its result does not change
						// the screen.
						System.out.println(result.get(Defines.JSON_RESULT_CODE ));
					}
				}
			}
		});
	}
	
}
