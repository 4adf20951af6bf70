/*
 * Tests the settings menu. Four buttons start their detail screens, three open web pages with
 * ACTION_VIEW, and invite builds a chooser around a send intent. It also checks that the notice
 * screen loads the server's notice page and closes on back.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The settings menu and the notice. */
public class SettingViewTest extends AppTestBase {

	@Test
	public void eachMenuOpensItsScreenInviteOrPage() {
		// The App Store link in the invite text is read from this preference, so it is set before
		// the screen starts.
		Utils.putSharedPreference(RuntimeEnvironment.getApplication(), Defines.PARAM_APPLE_URL, "https://itunes.apple.com/app/id000000000");
		SettingView view = start(SettingView.class);
		// Discards the intent the screen starts on launch, so the next nextStarted belongs to the
		// first click.
		nextStarted();
		Object[][] screens = { { R.id.btn_app_setting, SettingDetailAppSettingView.class }, { R.id.btn_sale_info_report, SettingDetailReportView.class },
				{ R.id.btn_notice, SettingDetailNoticeView.class }, { R.id.btn_help, SettingDetailHelpView.class } };
		for (Object[] s : screens) {
			click(view, (Integer) s[0]);
			assertEquals(((Class<?>) s[1]).getName(), nextStarted().getComponent().getClassName());
		}
		// Each page button must open its fixed address from Defines as the intent's data.
		Object[][] pages = { { R.id.btn_evaluation, Defines.APP_MARKET_URL }, { R.id.btn_facebook, Defines.MYSIDE_FACEBOOK_URL },
				{ R.id.btn_blog, Defines.MYSIDE_BLOG_URL } };
		for (Object[] p : pages) {
			click(view, (Integer) p[0]);
			Intent i = nextStarted();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(p[1], i.getDataString());
		}
		click(view, R.id.btn_invite_friends);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(view.getString(R.string.msg_share_facebook_caption), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The text must contain the Google Play install line and end with the App Store line built
		// from the stored preference; the text is passed as the assertion message.
		assertTrue(text, text.contains("Google play\n" + Defines.APP_INSTALL_URL) && text.endsWith("App Store\nhttps://itunes.apple.com/app/id000000000"));
	}

	@Test
	public void noticeShowsTheServersNoticePage() {
		SettingView view = start(SettingView.class);
		nextStarted();
		click(view, R.id.btn_notice);
		// The notice screen is started from the intent the click produced, so its web view can be
		// inspected.
		SettingDetailNoticeView notice = follow(SettingDetailNoticeView.class);

		assertEquals(Defines.URL_NOTICE, shadowOf((WebView) notice.findViewById(R.id.web_view)).getLastLoadedUrl());
		notice.onBackPressed();
		assertTrue(notice.isFinishing());
	}
}
