/*
 * Shares sale content to Twitter, KakaoTalk, email and the Facebook feed, and manages the Facebook
 * session the feed needs. restoreFacebookSession restores or creates the active session, then
 * opens it or calls getFacebookUserInfo. That method opens an unopened session, or, for an opened
 * one, saves the user's id, name and email and shows the feed dialog. The boolean type passes
 * unchanged along this path and picks the feed content. Opening a session casts the Context to
 * Activity.
 */
package kr.zenlarix.TimeSale.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;

import java.net.URLEncoder;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Views.SaleShareView;

public final class SNSUtils {
	

	/*
	 * 트위터 등록
	 */
	public static void sendToTwitter(Context mContext, String message){
		try{
			// The message is URL-encoded as UTF-8 so spaces and symbols survive in the query; any
			// failure, including no app for the view intent, is only printed.
			String strLink = String.format("http://twitter.com/intent/tweet?text=%s", URLEncoder.encode(message, "utf-8"));
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
			mContext.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 * 카카오톡 등록
	 */
	public static void sendToKakaoTalk(Context mContext, String message){
		try{
			KakaoLink kakaoLink = KakaoLink.getKakaoLink(mContext);
			// The message carries the text followed by an app link from a string resource; a
			// builder parameter error is printed and nothing is sent.
			KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
			
			// 전송 메시지
			kakaoTalkLinkMessageBuilder.addText(message);
			
			// 도매인 앱링
			kakaoTalkLinkMessageBuilder.addAppLink(mContext.getString(R.string.msg_share_kakaotalk_app_link));
			
			String kakaoTalkLinkMessage = kakaoTalkLinkMessageBuilder.build();
			
			kakaoLink.sendMessage(kakaoTalkLinkMessage, mContext);
		}catch(KakaoParameterException e){
			e.printStackTrace();
		}
	}
	
	/*
	 * 이메일 발송
	 */
	public static void sendToEmail(Context mContext, String title, String content){
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		// The recipient list holds one empty address, so the user fills in the recipient in the
		// mail app picked from the chooser.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(Intent.EXTRA_TEXT, content);

		mContext.startActivity(Intent.createChooser(emailIntent, mContext.getString(R.string.msg_share_send_to_email)));
	}
	
	/*
	 * 비동기방식 페이스북 정보 저장
	 * 페이스북 로긴 성공 할 경우 페이스북 정보를 저장함.
	 * @param mContext : context
	 * @param mbundle : session bundle
	 * @param statusCallback : StatusCallback
	 * @param type : share type passed on to sendToFacebookPostToWallWithDialog
	 */
	public static void getFacebookUserInfo(final Context mContext, final Bundle mbundle, final Session.StatusCallback statusCallback, final boolean type){
		final Session session = Session.getActiveSession();
		// With an opened session the user is fetched asynchronously; a null session matches
		// neither branch, so nothing happens.
		if(session != null && session.isOpened()){
			Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
				
				@Override
				public void onCompleted(GraphUser user, Response response) {
					// A reply is ignored if the active session was replaced in the meantime, so an
					// old request cannot save data for a newer login.
					if(session == Session.getActiveSession()){
						if(user != null){
							// Without an email, the session is cleared and an alert is shown; no
							// user data is saved and nothing is posted.
							if(user.asMap().get("email") == null){
								AppInfoUtils.removeFacebookSession(mContext);
								Utils.showConfirmAlertDialog(mContext, mContext.getString(R.string.msg_facebook_email_null));
							}else{
								// Session state goes into the caller's bundle, which
								// restoreFacebookSession passes to Session.restoreSession.
								Session.saveSession(session, mbundle);
								Utils.putSharedPreference(mContext, "facebook_id", user.getId());
								Utils.putSharedPreference(mContext, "facebook_name", user.getName());
								Utils.putSharedPreference(mContext, "facebook_email", user.asMap().get("email").toString());
								
								SNSUtils.sendToFacebookPostToWallWithDialog(mContext, user.getId(), type);
							}
						}
					}
				}
			});
			Request.executeBatchAsync(request);
		}else if((session != null && !session.isOpened() && !session.isClosed()) 
					|| (session != null && session.getState().equals(SessionState.CLOSED))){
			Session.OpenRequest mOpenRequest = new Session.OpenRequest((Activity)mContext).setCallback(statusCallback);
			// SUPPRESS_SSO keeps login out of the installed Facebook app and uses the web login
			// dialog.
			mOpenRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
			session.openForRead(mOpenRequest);
		}
	}	
	
	/*
	 * 페이스북 공유하기
	 * @param mContext : context
	 * @param userId : facebook user id
	 * @param type : true posts the brand feed, false posts the app install feed
	 */
	public static void sendToFacebookPostToWallWithDialog(final Context mContext, String userId, final boolean type){
		Bundle mParams = new Bundle();
		// true fills the feed with the brand values from Defines; false builds an install
		// invitation whose description appends the store links kept in preferences.
		if(type){
			mParams.putString("name", mContext.getString(R.string.app_name));
			mParams.putString("caption", Defines.FACE_BOOK_BRAND_NAME + " " + Defines.FACE_BOOK_TITLE);
			mParams.putString("description", Defines.FACE_BOOK_TITLE);			
			mParams.putString("link", Defines.FACE_BOOK_LINK_URL);
			mParams.putString("picture", Defines.FACE_BOOK_IMG_URL);
		}else{
			mParams.putString("name", mContext.getString(R.string.app_name));
			mParams.putString("caption", "나에게 맞는 세일 정보가 가득한 Time Sale App을 받아 보세요.");
			mParams.putString("description", mContext.getString(R.string.msg_share_facebook_description)
					+ "\n\n\n"
					+ "Google play\n" + Utils.getStringSharedPreference(mContext, Defines.PARAM_ANDROID_URL)
					+ "\n\n"
					+ "App Store\n" + Utils.getStringSharedPreference(mContext, Defines.PARAM_APPLE_URL));
			mParams.putString("link", Defines.APP_INSTALL_URL);
			mParams.putString("picture", "http://www.shop.example/mobile/resources/images/ic_launcher.png");
		}
		
		WebDialog feedDialog = (
				new WebDialog.FeedDialogBuilder(mContext,
					Session.getActiveSession(),
					mParams))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
						
						@Override
						public void onComplete(Bundle values, FacebookException error) {
							// A completed dialog without a post_id means it was closed without
							// posting; only the printed line differs.
							if(error == null){
								final String postId = values.getString("post_id");
								if(postId != null){
									System.out.println("post_id : " + postId);
								}else{
									System.out.println("cancelled");
								}
							}else if(error instanceof FacebookOperationCanceledException){
								System.out.println("Facebook Operation CanceledException");
							}else{
								System.out.println("error posting ::: " + error.getMessage());
								// For any other error, the token is cleared and the Facebook share
								// button is clicked again, starting a fresh login and share round.
								Session session = Session.getActiveSession();
								if(session != null){
									session.closeAndClearTokenInformation();
									SaleShareView.btn_share_facebook.performClick();
								}
							}
						}
					})
					.build();
		feedDialog.show();
	}
	
	public static void restoreFacebookSession(final Context mContext, Bundle mbundle, Session.StatusCallback statusCallback, boolean type){
		Session session = Session.getActiveSession();
		
	    if (session == null) {
	        if (mbundle != null) {
	            session = Session.restoreSession(mContext, null, statusCallback, mbundle);
	        }
	        
	        if (session == null) {
	            session = new Session(mContext);
	        }

	        Session.setActiveSession(session);
	        
	        // A session that loaded a cached token is opened directly; any other state goes
	        // through getFacebookUserInfo.
	        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
	            session.openForRead(new Session.OpenRequest((Activity)mContext).setCallback(statusCallback));
	        }else{
	        	getFacebookUserInfo(mContext, mbundle, statusCallback, type);
	        }
	    } else {
	    	// A closed session is replaced by a new active one. getFacebookUserInfo then reads
	    	// that new session, finds it neither opened nor closed, and opens it.
	    	if(session.getState().equals(SessionState.CLOSED_LOGIN_FAILED) ||
	    			session.getState().equals(SessionState.CLOSED)){
	    		Session mSession = new Session(mContext);
	    		Session.setActiveSession(mSession);
	    	}
	    	getFacebookUserInfo(mContext, mbundle, statusCallback, type);
	    	
	    }
	}
	
	/*
	 * 페이스북 이미지 URL 받아오기
	 */
	public static String getFacebookUrl(String user_id){
		// The user id is concatenated into the Graph URL without encoding, followed by the
		// FACE_P_IMG_PATH suffix.
		return "https://graph.facebook.com/" + user_id + Defines.FACE_P_IMG_PATH;
	}
}
