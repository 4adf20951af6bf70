/*
 * Runs sign-up and sign-in behind a terms-agreement gate, using a Facebook or KakaoTalk login. The
 * two agreement toggles decide, through setFakeLoginButton, whether the real login widgets or
 * placeholder buttons are shown. A finished Facebook login arrives in onActivityResult and an open
 * KakaoTalk session in onSessionOpened. Both fetch the user's profile, keep it in fields, and call
 * doExecute to ask the server whether that id already exists. doExecute then calls itself by URL:
 * a free id leads to the add-user request, a known id leads to a dialog and then the sign-in
 * request, and either success stores the login and opens SaleListView.
 */
package kr.zenlarix.TimeSale.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButtonOrigin;
import com.facebook.widget.LoginButtonOrigin.OnErrorListener;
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

public class SignInView extends DetailDefaultActivity {

	/**
	 * UI
	 */
	private Context mContext = this;

	/**
	 * Agreement toggles are plain Buttons. Their selected state is the checked state, flipped by
	 * hand in onClickListener.
	 */
	private Button chk_confirm_use, chk_confirm_person;
	private Button btn_sign_in_email, btn_login;
	private Button btn_fake_facebook, btn_fake_kakaotalk;
	private TextView txt_confirm_use, txt_confirm_person, txt_invalid_message;
	/**
	 * Real and placeholder login containers, swapped in pairs by setFakeLoginButton each time a
	 * toggle is clicked.
	 */
	private View include_facebook, include_kakaotalk, include_fake_facebook, include_fake_kakaotalk;
	private LoginButtonOrigin btn_facebook_login;
	private LoginButton btn_kakaotalk_login;

	/**
	 * Read from the launching Intent and passed on unchanged to LoginView. Only the values 1 and 2
	 * make btn_login do anything.
	 */
	private int type;
	/**
	 * Saved instance state from onCreate, given later to the Facebook saveSession call. It is null
	 * on a fresh launch.
	 */
	private Bundle bundle;

	// Facebook
	private String facebook_name, facebook_email, facebook_user_id;

	// KakaoTalk
	private UserProfile kakaoTalkUserProfile;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews(R.layout.view_sign_in);
		setMenuTitle(R.string.txt_signin_eng);
		// Default of 1. getIntExtra also falls back to 1, so a missing extra or a missing Intent
		// both leave type at 1.
		type = 1;

		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra(Defines.EXTRA_TYPE, 1);
		}
		bundle = savedInstanceState;
	}

	/**
	 * initViews
	 */
	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);

		chk_confirm_use = (Button) findViewById(R.id.chk_confirm_use);
		chk_confirm_person = (Button) findViewById(R.id.chk_confirm_person);
		btn_sign_in_email = (Button) findViewById(R.id.btn_sign_in_email);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_fake_facebook = (Button) findViewById(R.id.btn_fake_facebook_login);
		btn_fake_kakaotalk = (Button) findViewById(R.id.btn_fake_kakaotalk_login);
		txt_confirm_use = (TextView) findViewById(R.id.txt_confirm_use);
		txt_confirm_person = (TextView) findViewById(R.id.txt_confirm_person);
		txt_invalid_message = (TextView) findViewById(R.id.txt_invalid_message);
		include_facebook = findViewById(R.id.include_facebook);
		include_kakaotalk = findViewById(R.id.include_kakaotalk);
		include_fake_facebook = findViewById(R.id.include_fake_facebook);
		include_fake_kakaotalk = findViewById(R.id.include_fake_kakaotalk);
		btn_facebook_login = (LoginButtonOrigin) findViewById(R.id.btn_facebook_login);
		btn_kakaotalk_login = (LoginButton) findViewById(R.id.btn_kakaotalk_login);

		// Every click goes to the single onClickListener, which dispatches by comparing view
		// identity.
		chk_confirm_use.setOnClickListener(onClickListener);
		chk_confirm_person.setOnClickListener(onClickListener);
		btn_sign_in_email.setOnClickListener(onClickListener);
		btn_login.setOnClickListener(onClickListener);
		btn_fake_facebook.setOnClickListener(onClickListener);
		btn_fake_kakaotalk.setOnClickListener(onClickListener);
		txt_confirm_use.setOnClickListener(onClickListener);
		txt_confirm_person.setOnClickListener(onClickListener);

		// The underline flag is OR'd into the existing flags so other paint flags are kept; these
		// two texts open AgreementView.
		txt_confirm_use.setPaintFlags(txt_confirm_use.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		txt_confirm_person.setPaintFlags(txt_confirm_person.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// set Facebook permission
		btn_facebook_login.setReadPermissions(Arrays.asList("email", "user_likes", "user_status", "user_birthday", "user_location"));
		// Login errors are received here but nothing is shown, so a failed Facebook login leaves
		// the screen as it was.
		btn_facebook_login.setOnErrorListener(new OnErrorListener() {

			@Override
			public void onError(FacebookException error) { // log in error
			}
		});

		// Set KakaoTalk login callback
		btn_kakaotalk_login.setLoginSessionCallback(kakaoSessionCallback);
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// If initializeSession returns false and a KakaoTalk session is already open, the session
		// is closed. Closing goes through kakaoSessionCallback.onSessionClosed, which shows the
		// KakaoTalk button again.
		if (!Session.initializeSession(mContext, kakaoSessionCallback)) {
			final Session session = Session.getCurrentSession();
			if (session != null && session.isOpened()) { // 로그인 성공 상태
				session.close(kakaoSessionCallback);
			}
		}

		// A true result hides the KakaoTalk button. Otherwise an already open session goes
		// straight to the profile request through onSessionOpened.
		if (Session.initializeSession(mContext, kakaoSessionCallback)) {
			btn_kakaotalk_login.setVisibility(View.GONE);

		} else if (Session.getCurrentSession().isOpened()) {
			onSessionOpened();
		}
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded to the active Facebook session first, so it can finish its login
		// before its state is read below.
		com.facebook.Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

		// Get current Facebook session
		com.facebook.Session session = com.facebook.Session.getActiveSession();

		// session allocation in case getActiveSession() returns NULL
		if (session == null) {
			session = new com.facebook.Session(mContext);
		}
		// A final copy lets the anonymous callback capture the session and compare it with the
		// active one when the response arrives.
		final com.facebook.Session newSession = session;

		if (session != null && session.isOpened()) {
			// Request user data here
			Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) { // callback after Graph API response with user object
					// Only handle the response for the current session
					if (newSession == com.facebook.Session.getActiveSession()) {
						if (user != null) {

							// The email becomes the server user id, so a profile without one
							// clears the stored Facebook session and shows a message instead of
							// registering.
							if (user.asMap().get("email") == null) {

								AppInfoUtils.removeFacebookSession(mContext);
								Utils.showConfirmAlertDialog(mContext, getString(R.string.msg_facebook_email_null));

							} else {
								// The fields must be set before doExecute, because the later
								// add-user and sign-in responses read facebook_email,
								// facebook_name and facebook_user_id.
								com.facebook.Session.saveSession(newSession, bundle);
								facebook_email = user.asMap().get("email").toString();
								facebook_name = user.getName();
								facebook_user_id = user.getId();

								Utils.putSharedPreference(mContext, "facebook_id", user.getId());
								Utils.putSharedPreference(mContext, "facebook_name", user.getName());
								Utils.putSharedPreference(mContext, "facebook_email", user.asMap().get("email").toString());

								// Check whether the user is already registered
								Map<String, String> params = new HashMap<String, String>();
								// The existence check sends the device uuid and the email.
								// LOGIN_TYPE_FACEBOOK tells the response handler which profile
								// fields to use.
								params.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
								params.put(Defines.PARAM_USER_ID, user.asMap().get("email").toString());

								doExecute(Defines.URL_HAS_USER_ID, params, Defines.LOGIN_TYPE_FACEBOOK);
							}
						}
					}
				}
			});

			// Run the request (API Call)
			Request.executeBatchAsync(request);

		}
	}

	/**
	 * setFakeLoginButton
	 */
	private void setFakeLoginButton() {
		// With both terms agreed, the real widgets are shown, the placeholders hidden and any
		// earlier warning cleared. Otherwise it is the reverse, and the warning text stays as it
		// was.
		if (chk_confirm_use.isSelected() && chk_confirm_person.isSelected()) {
			include_facebook.setVisibility(View.VISIBLE);
			include_kakaotalk.setVisibility(View.VISIBLE);

			include_fake_facebook.setVisibility(View.GONE);
			include_fake_kakaotalk.setVisibility(View.GONE);

			txt_invalid_message.setText("");
			
		} else {
			include_facebook.setVisibility(View.GONE);
			include_kakaotalk.setVisibility(View.GONE);

			include_fake_facebook.setVisibility(View.VISIBLE);
			include_fake_kakaotalk.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * isTermsChecked
	 * 
	 * @return true if both terms are agreed, otherwise shows a message
	 */
	private boolean isTermsChecked() {
		// The terms are checked in order, so only the first missing one is reported: with neither
		// agreed, the use-term message appears. The result is true only when both are selected.
		boolean result = false;

		if (!chk_confirm_use.isSelected()) {
			txt_invalid_message.setText(getString(R.string.msg_check_use_term));
		} else if (!chk_confirm_person.isSelected()) {
			txt_invalid_message.setText(getString(R.string.msg_check_personal_term));
		} else {
			txt_invalid_message.setText("");
			result = true;
		}
		return result;
	}

	/**
	 * onSessionOpened for KakaoTALK
	 */
	protected void onSessionOpened() {
		// Called from the KakaoTalk session callback and from onResume when a session is already
		// open. The profile arrives later, in requestMe's callback.
		requestMe();
	}

	/**
	 * class for KakaoTALK
	 * 
	 */
	private class KakaoSessionStatusCallback implements SessionCallback {
		@Override
		public void onSessionOpened() {
			SignInView.this.onSessionOpened();
		}

		@Override
		public void onSessionClosed(KakaoException exception) {
			// Whenever the KakaoTalk session closes, including the close in onResume, the real
			// login button becomes visible again.
			btn_kakaotalk_login.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * KakaoTALK Session open Callback()
	 */
	private final SessionCallback kakaoSessionCallback = new KakaoSessionStatusCallback();

	/**
	 * define callbacks
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each toggle flips its own selected state and then recomputes which login widgets are
			// visible.
			if (v == chk_confirm_use) {
				if (chk_confirm_use.isSelected()) {
					chk_confirm_use.setSelected(false);
				} else {
					chk_confirm_use.setSelected(true);
				}

				setFakeLoginButton();

			} else if (v == chk_confirm_person) {
				if (chk_confirm_person.isSelected()) {
					chk_confirm_person.setSelected(false);
				} else {
					chk_confirm_person.setSelected(true);
				}

				setFakeLoginButton();

			} else if (v == txt_confirm_use) {
				// Both terms texts open AgreementView and differ only in the int passed along.
				// They are not blocked by the agreement state.
				ActivityUtils.startActivity(mContext, AgreementView.class, 8192);

			} else if (v == txt_confirm_person) {
				ActivityUtils.startActivity(mContext, AgreementView.class, 8193);

			} else if (v == btn_sign_in_email) {
				// The email sign-up screen opens only once both terms are agreed. Otherwise
				// isTermsChecked shows which one is missing.
				if (isTermsChecked()) {
					ActivityUtils.startActivity(mContext, SignInEmailView.class);
				}
				
			} else if (v == btn_fake_facebook) {
				// The placeholder buttons only report the missing agreement; the boolean result is
				// ignored.
				isTermsChecked();

			} else if (v == btn_fake_kakaotalk) {
				isTermsChecked();

			} else if (v == btn_login) {
				// type is forwarded to LoginView as the same int.
				if (type == 1) {
					ActivityUtils.startActivity(mContext, LoginView.class, 1);

				} else if (type == 2) {
					ActivityUtils.startActivity(mContext, LoginView.class, 2);

				}
			}
		}
	};

	/**
	 * 사용자의 정보를 요청한다.
	 */
	private void requestMe() {
		// The failure, closed-session and not-signed-up callbacks are empty, so those outcomes end
		// the flow with nothing shown.
		UserManagement.requestMe(new MeResponseCallback() {

			@Override
			protected void onFailure(APIErrorResult errorResult) {
			}

			@Override
			protected void onSessionClosedFailure(APIErrorResult errorResult) {
			}

			@Override
			protected void onNotSignedUp() {
			}

			@Override
			protected void onSuccess(UserProfile userProfile) {
				if (userProfile != null) {
					// The profile is kept in a field because the add-user and sign-in steps later
					// read its id, nickname and image path. The numeric id is sent to the server
					// as a string.
					kakaoTalkUserProfile = userProfile;

					// Store KakaoTalk user data to cache
					userProfile.saveUserToCache();

					// Check whether the user is already registered
					Map<String, String> params = new HashMap<String, String>();
					params.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
					params.put(Defines.PARAM_USER_ID, String.valueOf(userProfile.getId()));

					doExecute(Defines.URL_HAS_USER_ID, params, Defines.LOGIN_TYPE_KAKAOTALK);
				}
			}
		});
	}

	/**
	 * common task execute
	 */
	private void doExecute(final String url, final Map<String, String> params, final String regType) {
		// Each call starts a new POST task, and its callback branches on the URL it was given. The
		// chain runs has-user then add-user, or has-user then dialog then sign-in, with regType
		// carried through every step.
		DefaultHttpAsyncTask asyncTask = new DefaultHttpAsyncTask(mContext, url, params, Defines.POST, true);

		asyncTask.execute(new IServiceCallback() {
			@Override
			public void execute(DefaultHttpAsyncTask asyncTask) { // callback after server response
				// A null result ends the chain without any message.
				if (asyncTask.getResult() != null) {
					Map<String, String> result = asyncTask.getResult();

					if (url.contains(Defines.URL_HAS_USER_ID)) {
						// Any result code other than success on the existence check ends the flow
						// silently.
						if (Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))) {

							// "0" means the id is free, so the user is registered. Any other value
							// is treated as already registered.
							if ("0".equals(result.get(Defines.JSON_HAS_USER_ID))) { // 사용가능

								if (regType.equals(Defines.LOGIN_TYPE_KAKAOTALK)) {
									// Request Add user to server
									Map<String, String> params = new HashMap<String, String>();
									params.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
									// kakaoTalkUserProfile was set in requestMe before this chain
									// began, so its id matches the one just checked.
									params.put(Defines.PARAM_USER_ID, String.valueOf(kakaoTalkUserProfile.getId()));
									params.put(Defines.PARAM_PUSH_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_PUSH_TOKEN));
									params.put(Defines.PARAM_TYPE, Defines.DEVICE_TYPE_ANDROID);
									params.put(Defines.PARAM_LOGIN_TYPE, Defines.LOGIN_TYPE_KAKAOTALK);
									// Social accounts are registered with an empty password,
									// region and age, married set to "-1", and gender taken from
									// shared preferences.
									params.put(Defines.PARAM_PWD, "");
									params.put(Defines.PARAM_NAME, kakaoTalkUserProfile.getNickname());
									params.put(Defines.PARAM_REGION, "");
									params.put(Defines.PARAM_AGE, "");
									params.put(Defines.PARAM_GENDER, Utils.getStringSharedPreference(mContext, Defines.SHARED_GENDER));
									params.put(Defines.PARAM_MARRIED, "-1");
									params.put(Defines.PARAM_THUMB_URL, kakaoTalkUserProfile.getProfileImagePath() == null ? "" : kakaoTalkUserProfile.getProfileImagePath());

									doExecute(Defines.URL_ADD_UESER, params, regType);

								} else if (regType.equals(Defines.LOGIN_TYPE_FACEBOOK)) {
									// Request Add user to server
									Map<String, String> params = new HashMap<String, String>();
									params.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
									params.put(Defines.PARAM_USER_ID, facebook_email);
									params.put(Defines.PARAM_PUSH_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_PUSH_TOKEN));
									params.put(Defines.PARAM_TYPE, Defines.DEVICE_TYPE_ANDROID);
									params.put(Defines.PARAM_LOGIN_TYPE, Defines.LOGIN_TYPE_FACEBOOK);
									params.put(Defines.PARAM_PWD, "");
									params.put(Defines.PARAM_NAME, facebook_name);
									params.put(Defines.PARAM_REGION, "");
									params.put(Defines.PARAM_AGE, "");
									params.put(Defines.PARAM_GENDER, Utils.getStringSharedPreference(mContext, Defines.SHARED_GENDER));
									params.put(Defines.PARAM_MARRIED, "-1");
									// The thumbnail URL is the Graph API base, then the user id,
									// then FACE_P_IMG_PATH. It is built the same way again in the
									// sign-in branch.
									params.put(Defines.PARAM_THUMB_URL, "https://graph.facebook.com/" + facebook_user_id + Defines.FACE_P_IMG_PATH);

									doExecute(Defines.URL_ADD_UESER, params, regType);

								}

							} else { // 이미 가입 되어 있는 경우

								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								// The dialog cannot be cancelled; only its confirm button
								// continues, by sending the sign-in request. The user id is the
								// email for Facebook or the KakaoTalk id otherwise.
								builder.setMessage("이미 가입되어 있는 이메일 주소 입니다.").setCancelable(false).setPositiveButton(getString(R.string.txt_confirm), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										Map<String, String> params = new HashMap<String, String>();
										params.put(Defines.PARAM_D_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_UUID));
										params.put(Defines.PARAM_USER_ID, regType.equals(Defines.LOGIN_TYPE_FACEBOOK) ? facebook_email : String.valueOf(kakaoTalkUserProfile.getId()));
										params.put(Defines.PARAM_LOGIN_TYPE, regType);
										params.put(Defines.PARAM_PWD, "");
										params.put(Defines.PARAM_PUSH_ID, Utils.getStringSharedPreference(mContext, Defines.SHARED_PUSH_TOKEN));
										params.put(Defines.PARAM_TYPE, Defines.DEVICE_TYPE_ANDROID);

										doExecute(Defines.URL_IS_SIGN_IN_USER, params, regType);
									}
								});

								AlertDialog alert = builder.create();
								alert.show();
							}
						}
					} else if (url.contains(Defines.URL_IS_SIGN_IN_USER)) {

						// The display name and profile URL come from the stored profile fields,
						// not from the server response.
						String user_name = "", profile_url = "";
						if (regType.equals(Defines.LOGIN_TYPE_FACEBOOK)) {
							user_name = facebook_name;
							profile_url = "https://graph.facebook.com/" + facebook_user_id + Defines.FACE_P_IMG_PATH;
						} else { // KakaoTALK
							user_name = kakaoTalkUserProfile.getNickname();
							profile_url = kakaoTalkUserProfile.getProfileImagePath() == null ? "" : kakaoTalkUserProfile.getProfileImagePath();
						}

						ArrayList<Map<String, String>> list;
						// The list is parsed before the checks. The login is stored only on
						// success with at least one row, and birth and gender are taken from the
						// first row.
						list = JsonParser.getSignInResult(result.get(Defines.JSON_LIST));
						// Only a successful sign-in with the user's row logs in.
						if (!Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE)) || list.isEmpty()) {
							return;
						}

						HashMap<String, String> infoMap = new HashMap<String, String>();
						// params is the sign-in request map captured by this call, so the user id,
						// empty password and login type echo what was sent.
						infoMap.put(Defines.SHARED_USER_ID, params.get(Defines.PARAM_USER_ID));
						infoMap.put(Defines.SHARED_USER_NAME, user_name);
						infoMap.put(Defines.SHARED_USER_PWD, params.get(Defines.PARAM_PWD));
						infoMap.put(Defines.SHARED_USER_LOGIN_TYPE, params.get(Defines.PARAM_LOGIN_TYPE));
						infoMap.put(Defines.SHARED_USER_PROFILE_URL, profile_url);
						infoMap.put(Defines.SHARED_BIRTH, list.get(0).get(Defines.PARAM_BIRTH));
						infoMap.put(Defines.SHARED_GENDER, list.get(0).get(Defines.PARAM_GENDER));
						AppInfoUtils.login(mContext, infoMap);

						startActivity(new Intent(mContext, SaleListView.class));
						
					} else if (url.contains(Defines.URL_ADD_UESER)) {
						// After registration, the stored login is built only from the add-user
						// params; unlike sign-in, no birth or gender is saved.
						if (Defines.RESULT_CODE_SUCCESS.equals(result.get(Defines.JSON_RESULT_CODE))) {

							HashMap<String, String> infoMap = new HashMap<String, String>();
							infoMap.put(Defines.SHARED_USER_ID, params.get(Defines.PARAM_USER_ID));
							infoMap.put(Defines.SHARED_USER_NAME, params.get(Defines.PARAM_NAME));
							infoMap.put(Defines.SHARED_USER_PWD, "");

							infoMap.put(Defines.SHARED_USER_LOGIN_TYPE, params.get(Defines.PARAM_LOGIN_TYPE));
							infoMap.put(Defines.SHARED_USER_PROFILE_URL, params.get(Defines.PARAM_THUMB_URL));

							AppInfoUtils.login(mContext, infoMap);

							// Go to Sale List view
							ActivityUtils.startActivity(mContext, SaleListView.class);
						}
					}
				}
			}
		});

	}
}
