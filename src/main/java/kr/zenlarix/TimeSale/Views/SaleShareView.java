/*
 * Activity screen that lets the user share a sale through several channels. onCreate reads the
 * title, description, link and image extras from the launching intent, builds a message string for
 * each channel and copies the open-graph values into static fields of Defines. One click listener
 * sends each button to SNSUtils or to the clipboard. Tapping the top area, cancel or back closes
 * the screen with a slide-out animation. The Facebook path restores a session with a status
 * callback, and onActivityResult passes login results on to the active session.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Popup.CopyUrlPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.SNSUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

public class SaleShareView extends DefaultActivity{

	private Context mContext = this;
	private View layout_top;
	private Button btn_cancel;
	private Button btn_share_kakaotalk;
	/**
	 * Public and static, so it always refers to the button of the most recently created instance,
	 * because each call to initViews reassigns it.
	 */
	public static Button btn_share_facebook;
	private Button btn_share_twitter;
	private Button btn_share_mail;
	private Button btn_share_url;
	
	
	private String link_url;
	private String kakao_message;
	private String twitter_message;
	private String mail_title;
	private String mail_message;
	
	/**
	 * Kept so the Facebook calls made later from the click handler can pass the bundle on; it is
	 * null when the activity starts fresh.
	 */
	private Bundle savedInstanceState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews(R.layout.view_sale_share);
		
		//공유할 기본 정보들
		Intent intent = getIntent();
		if(intent != null){
			link_url = intent.getStringExtra(Defines.PARAM_LINK_URL);			
			// A missing extra does not fail here: concatenation inserts the text "null", so a
			// missing description gives "Title\nnull\n\n...". Only the KakaoTalk text ends with
			// two extra newlines.
			kakao_message = intent.getStringExtra(Defines.PARAM_TITLE)+"\n"+intent.getStringExtra(Defines.PARAM_DESC)+"\n\n"+intent.getStringExtra(Defines.PARAM_LINK_URL)+"\n\n";			
			twitter_message = intent.getStringExtra(Defines.PARAM_TITLE)+"\n"+intent.getStringExtra(Defines.PARAM_DESC)+"\n\n"+intent.getStringExtra(Defines.PARAM_LINK_URL);
			mail_title = intent.getStringExtra(Defines.PARAM_TITLE)+" "+intent.getStringExtra(Defines.PARAM_DESC);
			mail_message = intent.getStringExtra(Defines.PARAM_TITLE)+"\n"+intent.getStringExtra(Defines.PARAM_DESC)+"\n\n"+intent.getStringExtra(Defines.PARAM_LINK_URL);
			
			//SNS에서 사용하는 open graph 관련 정보들
			Defines.FACE_BOOK_BRAND_NAME = intent.getStringExtra(Defines.PARAM_TITLE);
			// These static fields are overwritten on every launch that has an intent, so the share
			// screen created last supplies the values for any code that reads them.
			Defines.FACE_BOOK_TITLE = intent.getStringExtra(Defines.PARAM_DESC);
			Defines.FACE_BOOK_LINK_URL = intent.getStringExtra(Defines.PARAM_LINK_URL);
			Defines.FACE_BOOK_IMG_URL = intent.getStringExtra(Defines.PARAM_IMG_URL);
		}
		this.savedInstanceState = savedInstanceState;
	}
	
	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);

		layout_top = findViewById(R.id.layout_top);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_share_kakaotalk = (Button)findViewById(R.id.btn_share_kakaotalk);
		btn_share_facebook = (Button)findViewById(R.id.btn_share_facebook);
		btn_share_twitter = (Button)findViewById(R.id.btn_share_twitter);
		btn_share_mail = (Button)findViewById(R.id.btn_share_mail);
		btn_share_url = (Button)findViewById(R.id.btn_share_url);

		layout_top.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);
		btn_share_kakaotalk.setOnClickListener(onClickListener);
		btn_share_facebook.setOnClickListener(onClickListener);
		btn_share_twitter.setOnClickListener(onClickListener);
		btn_share_mail.setOnClickListener(onClickListener);
		btn_share_url.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The top area acts as a backdrop, so a tap outside the buttons closes the screen.
			if(v == layout_top){	//발리도 크게 누르면 닫기
				finishActivity();
				return;
			}
			
			else if(v == btn_cancel){	//취소버튼 누르면 닫기
				finishActivity();
			}
			
			else if(v == btn_share_kakaotalk){
				SNSUtils.sendToKakaoTalk(mContext, kakao_message);
			}
			else if(v == btn_share_facebook){
				Session.StatusCallback statusCallback = new Session.StatusCallback() {
					
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						// User info is requested only once the session reports opened, and this
						// same callback is passed along with that request.
						if(state.isOpened()){
							System.out.println("Facebook Session state opened");

							SNSUtils.getFacebookUserInfo(mContext, savedInstanceState, this, true);
						}
						else{
							System.out.println("Facebook Session state closed");
						}
					}
				};
				
				// The state-change callback is where the share flow continues; this call only
				// starts the session restore.
				SNSUtils.restoreFacebookSession(mContext, savedInstanceState, statusCallback, true);
				
			}
			else if(v == btn_share_twitter){
				SNSUtils.sendToTwitter(mContext, twitter_message);
			}
			else if(v == btn_share_mail){
				SNSUtils.sendToEmail(mContext, mail_title, mail_message);
			}
			else if(v == btn_share_url){
				//url 복사하고 팝업 띄우기
				Utils.copyToClipBoared(mContext, link_url);
				
				CopyUrlPopup popup = new CopyUrlPopup(mContext);
				popup.show();
			}
			
			return;

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The active session is read again after onActivityResult so the check sees the state the
		// login result produced.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
			Session session = Session.getActiveSession();
			if(session != null && session.isOpened()){
				System.out.println("Facebook Login success");

			}
		}

	}
	
	@Override
	public void onBackPressed() {
		finishActivity();
	}

	/**
	 * overridePendingTransition must follow finish to apply to this close. Its 0 means no enter
	 * animation for the screen underneath.
	 */
	private void finishActivity(){
		finish();
		overridePendingTransition(0, R.anim.bottom_out_reverse);
	}
}
