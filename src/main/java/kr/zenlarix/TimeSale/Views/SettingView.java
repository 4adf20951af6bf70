/*
 * Settings menu screen whose eight buttons share one click listener that dispatches by reference.
 * Four of them open detail screens, three open web URLs and one composes an invitation email.
 * Creating the screen calls ActivityUtils.finishAllActivitiesWithoutTop, and the back key shows
 * ExitPopup in place of the default back behaviour. The analytics session is opened in onResume
 * and closed in onPause.
 */
package kr.zenlarix.TimeSale.Views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.igaworks.IgawCommon;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Popup.ExitPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.SNSUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

public class SettingView extends DefaultActivity{
	
	private Context mContext = this;
	
	private Button btn_app_setting, btn_sale_info_report, btn_invite_friends, btn_evaluation, btn_notice, btn_help, btn_facebook, btn_blog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews(R.layout.view_setting);
		
		// Runs on each creation of this screen, after its layout and listeners are set up.
		ActivityUtils.finishAllActivitiesWithoutTop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IgawCommon.startSession(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IgawCommon.endSession();
	}
	
	@Override
	public void onBackPressed() {
		// Back is overridden so it never finishes this screen directly; any exit is left to
		// ExitPopup.
		ExitPopup popup = new ExitPopup(mContext);
		popup.show();
	}
	
	@Override
	protected void initViews(int resLayout) {
		super.initViews(resLayout);
		
		btn_app_setting = (Button) findViewById(R.id.btn_app_setting);
		btn_sale_info_report = (Button) findViewById(R.id.btn_sale_info_report);
		btn_invite_friends = (Button) findViewById(R.id.btn_invite_friends);
		btn_evaluation = (Button) findViewById(R.id.btn_evaluation);
		btn_notice = (Button) findViewById(R.id.btn_notice);
		btn_help = (Button) findViewById(R.id.btn_help);
		btn_facebook = (Button) findViewById(R.id.btn_facebook);
		btn_blog = (Button) findViewById(R.id.btn_blog);
		
		btn_app_setting.setOnClickListener(onClickListner);
		btn_sale_info_report.setOnClickListener(onClickListner);
		btn_invite_friends.setOnClickListener(onClickListner);
		btn_evaluation.setOnClickListener(onClickListner);
		btn_notice.setOnClickListener(onClickListner);
		btn_help.setOnClickListener(onClickListner);
		btn_facebook.setOnClickListener(onClickListner);
		btn_blog.setOnClickListener(onClickListner);
	}
	
	/**
	 * Compares v to each stored button by reference; a view that matches none of them is ignored.
	 */
	private View.OnClickListener onClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btn_app_setting) {
				ActivityUtils.startActivity(mContext, SettingDetailAppSettingView.class);
			} else if (v == btn_sale_info_report) {
				ActivityUtils.startActivity(mContext, SettingDetailReportView.class);
			} else if (v == btn_invite_friends) {
				// The email subject reuses the Facebook share caption string.
				String title = mContext.getString(R.string.msg_share_facebook_caption);
				
				// The body has the share description, blank lines, a Google Play label followed by
				// the install URL, and an App Store label followed by the URL kept in shared
				// preferences under PARAM_APPLE_URL.
				String msg = mContext.getString(R.string.msg_share_facebook_description) + "\n\n" +
						"\n" +
						"Google play\n" +
						Defines.APP_INSTALL_URL + "\n\n" +
						"App Store\n" +
						Utils.getStringSharedPreference(mContext, Defines.PARAM_APPLE_URL);
				
				SNSUtils.sendToEmail(mContext, title, msg);
			} else if (v == btn_evaluation) {
				Utils.sendToWeb(mContext, Defines.APP_MARKET_URL);
			} else if (v == btn_notice) {
				ActivityUtils.startActivity(mContext, SettingDetailNoticeView.class);
			} else if (v == btn_help) {
				ActivityUtils.startActivity(mContext, SettingDetailHelpView.class);
			} else if (v == btn_facebook) {
				Utils.sendToWeb(mContext, Defines.MYSIDE_FACEBOOK_URL);
			} else if (v == btn_blog) {
				Utils.sendToWeb(mContext, Defines.MYSIDE_BLOG_URL);
			}
		}
	};
}
