/*
 * Opens the share screen as a sale row's share button does, with title, description, link and
 * image as extras. It then checks what each target produces: intents carrying the composed text
 * for Kakao, Twitter and mail, a Facebook feed dialog after a stubbed login, a refusal when the
 * stubbed account has no e-mail, a copied link with a notice, and each way the screen closes.
 * Facebook accounts come from system properties. The e-mail property is cleared after every test,
 * so a test that doesn't set it sees none.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.widget.WebDialog;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Popup.CopyUrlPopup;
import kr.zenlarix.TimeSale.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The share screen a sale row opens. */
public class SaleShareViewTest extends AppTestBase {
	/**
	 * The share text is title, description, a blank line and the link. Mail uses title and
	 * description joined by a space as its subject.
	 */
	private static final String TITLE = "린넨 오버핏 셔츠", DESC = "시원한 린넨 100% 여름 셔츠",
			LINK = "https://shop.example.com/goods/P01", TEXT = TITLE + "\n" + DESC + "\n\n" + LINK;

	@After
	public void clearFacebookAccount() {
		System.clearProperty("stub.facebook.email");
	}

	@Test
	public void kakaoTwitterAndMailCarryTheSale() {
		SaleShareView share = open();
		click(share, R.id.btn_share_kakaotalk);
		Intent kakao = nextStarted();
		assertEquals(Intent.ACTION_SEND, kakao.getAction());
		// Kakao's text only has to contain TEXT, whereas Twitter's and mail's text must equal it.
		assertTrue(kakao.getStringExtra(Intent.EXTRA_TEXT).contains(TEXT));

		click(share, R.id.btn_share_twitter);
		Uri tweet = nextStarted().getData();
		assertEquals("twitter.com", tweet.getHost());
		assertEquals(TEXT, tweet.getQueryParameter("text"));

		click(share, R.id.btn_share_mail);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(TITLE + " " + DESC, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(TEXT, mail.getStringExtra(Intent.EXTRA_TEXT));
		// Starting these intents leaves the share screen open.
		assertFalse(share.isFinishing());
	}

	@Test
	public void facebookLogsInThenShowsTheFeedDialog() {
		// The After method doesn't clear the id, so each Facebook test sets its own.
		System.setProperty("stub.facebook.id", "7001");
		System.setProperty("stub.facebook.email", "share@example.com");
		SaleShareView share = open();
		click(share, R.id.btn_share_facebook);
		waitUntil("feed dialog", () -> ShadowDialog.getLatestDialog() instanceof WebDialog);
		Dialog feed = latestDialog();
		View post = feed.findViewById(android.R.id.button1);
		// The feed's parameters are read from the first child two levels above the post button,
		// where the link appears as "link: " followed by the URL.
		TextView params = (TextView) ((ViewGroup) post.getParent().getParent()).getChildAt(0);
		assertTrue(params.getText().toString().contains("link: " + LINK));
	}

	@Test
	public void facebookAccountWithoutEmailIsRefused() {
		// Only an id is set, and the After method has cleared any e-mail, so this account has
		// none.
		System.setProperty("stub.facebook.id", "7002");
		SaleShareView share = open();
		click(share, R.id.btn_share_facebook);
		waitUntil("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The refusal must come without any feed dialog opening.
		assertFalse(ShadowDialog.getLatestDialog() instanceof WebDialog);
		assertEquals(share.getString(R.string.msg_facebook_email_null),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void copyUrlFillsTheClipboardAndShowsTheNotice() {
		SaleShareView share = open();
		click(share, R.id.btn_share_url);
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(LINK, clip.getPrimaryClip().getItemAt(0).getText().toString());
		Dialog notice = latestDialog();
		assertTrue(notice instanceof CopyUrlPopup);
		// The notice closes by itself, with no button pressed.
		waitUntil("notice closes", () -> !notice.isShowing());
	}

	@Test
	public void cancelBackAndTheTopAreaClose() {
		// Each close path gets a freshly opened screen, because the previous one is already
		// finishing.
		for (int id : new int[] { R.id.btn_cancel, R.id.layout_top }) {
			SaleShareView share = open();
			click(share, id);
			assertTrue(share.isFinishing());
		}
		SaleShareView share = open();
		share.onBackPressed();
		assertTrue(share.isFinishing());
	}

	/** The screen as the share button of a sale row starts it: the row's fields as extras. */
	private static SaleShareView open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SaleShareView.class);
		i.putExtra(Defines.PARAM_TITLE, TITLE).putExtra(Defines.PARAM_DESC, DESC).putExtra(Defines.PARAM_LINK_URL, LINK)
				.putExtra(Defines.PARAM_IMG_URL, "http://localhost/img/P01.png");
		return start(SaleShareView.class, i);
	}
}
