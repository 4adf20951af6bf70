/*
 * Tests the sign-in screen and its terms pages. Both terms checkboxes gate every sign-up route and
 * swap which login buttons are shown. Facebook and KakaoTalk sign-up are driven through system
 * properties that supply the social account's id, name and e-mail. Results are checked on the test
 * server and in shared preferences.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The terms, the terms pages and the Facebook/KakaoTalk sign-up (SignInView, AgreementView). */
public class SignInViewTest extends AppTestBase {

	@Test
	public void bothTermsMustBeAgreedBeforeSigningUp() {
		SignInView view = start(SignInView.class);
		TextView invalid = view.findViewById(R.id.txt_invalid_message);
		// Before agreeing, the real Facebook button is hidden.
		assertEquals(View.GONE, view.findViewById(R.id.include_facebook).getVisibility());

		click(view, R.id.btn_sign_in_email);
		assertEquals(view.getString(R.string.msg_check_use_term), invalid.getText().toString());
		// With only the use terms checked, a KakaoTalk attempt reports the personal terms and
		// starts nothing.
		click(view, R.id.chk_confirm_use);
		click(view, R.id.btn_fake_kakaotalk_login);
		assertEquals(view.getString(R.string.msg_check_personal_term), invalid.getText().toString());
		assertNull(nextStarted());

		click(view, R.id.chk_confirm_person);
		assertEquals("", invalid.getText().toString());
		// With both terms checked, the real KakaoTalk button shows and the fake Facebook one
		// hides.
		assertEquals(View.VISIBLE, view.findViewById(R.id.include_kakaotalk).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.include_fake_facebook).getVisibility());
		click(view, R.id.btn_sign_in_email);
		assertEquals(SignInEmailView.class.getName(), nextStarted().getComponent().getClassName());

		// Unchecking the use terms brings the fake Facebook button back, so the gating works in
		// both directions.
		click(view, R.id.chk_confirm_use);
		assertEquals(View.VISIBLE, view.findViewById(R.id.include_fake_facebook).getVisibility());
	}

	@Test
	public void termsLinksOpenTheirPages() {
		SignInView view = start(SignInView.class);
		int[] links = { R.id.txt_confirm_use, R.id.txt_confirm_person };
		int[] titles = { R.string.txt_agreement_service, R.string.txt_agreement_personal };
		for (int i = 0; i < 2; i++) {
			click(view, links[i]);
			// The link's intent is used to start the terms page, whose title and URL depend on the
			// link.
			AgreementView page = start(AgreementView.class, nextStarted());
			assertEquals(view.getString(titles[i]), ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
			// The agreement type in the URL is the link's index: 0 for the service terms, 1 for
			// personal information.
			assertEquals(Defines.URL_AGREEMENT + "agr_type=" + i, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		}
	}

	@Test
	public void facebookSignUpNeedsAnEmailThenAddsTheNewUser() {
		SignInView view = agreed();
		System.setProperty("stub.facebook.id", "tc-fb-10");
		System.setProperty("stub.facebook.name", "페북신규");
		// With no e-mail in the Facebook result, sign-up stops with a message instead of adding a
		// user.
		System.clearProperty("stub.facebook.email");
		click(view, R.id.btn_facebook_login);
		waitUntil("no e-mail message", () -> message().equals(view.getString(R.string.msg_facebook_email_null)));

		System.setProperty("stub.facebook.email", "tc.fbnew@example.com");
		click(view, R.id.btn_facebook_login);
		awaitStart(SaleListView.class);
		// The property is cleared so later tests see a Facebook account without e-mail.
		System.clearProperty("stub.facebook.email");
		// A Facebook user is stored with an empty password, not null.
		assertEquals("", SERVER.password("tc.fbnew@example.com"));
		assertEquals("tc.fbnew@example.com", Utils.getStringSharedPreference(view, Defines.SHARED_USER_ID));
		assertEquals("페북신규", Utils.getStringSharedPreference(view, Defines.SHARED_USER_NAME));
		assertEquals(Defines.LOGIN_TYPE_FACEBOOK, Utils.getStringSharedPreference(view, Defines.SHARED_USER_LOGIN_TYPE));
		// The profile picture address is built from the Facebook id, not from the e-mail.
		assertEquals("https://graph.facebook.com/tc-fb-10/picture?type=large", Utils.getStringSharedPreference(view, Defines.SHARED_USER_PROFILE_URL));
	}

	@Test
	public void kakaoSignUpOfAKnownIdSignsInAfterTheConfirm() {
		// Puts the KakaoTalk id on the server first, with gender M and birth 1980.
		addUser("2000010", Defines.LOGIN_TYPE_KAKAOTALK, "M", "1980");
		SignInView view = agreed();
		System.setProperty("stub.kakao.id", "2000010");
		System.setProperty("stub.kakao.nickname", "카톡회원");
		click(view, R.id.btn_kakaotalk_login);
		// A known id stops at an alert and starts nothing until it is confirmed.
		waitUntil("known id message", () -> message().equals("이미 가입되어 있는 이메일 주소 입니다."));
		assertNull(nextStarted());

		// Confirming signs in as the existing user; gender and birth come from the server record,
		// while the name comes from the KakaoTalk profile.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitStart(SaleListView.class);
		assertEquals("2000010", Utils.getStringSharedPreference(view, Defines.SHARED_USER_ID));
		assertEquals("카톡회원", Utils.getStringSharedPreference(view, Defines.SHARED_USER_NAME));
		assertEquals(Defines.LOGIN_TYPE_KAKAOTALK, Utils.getStringSharedPreference(view, Defines.SHARED_USER_LOGIN_TYPE));
		assertEquals("M", Utils.getStringSharedPreference(view, Defines.SHARED_GENDER));
		assertEquals("1980", Utils.getStringSharedPreference(view, Defines.SHARED_BIRTH));
	}

	/**
	 * Starts the screen with both terms checked, the state every social sign-up test needs.
	 */
	private static SignInView agreed() {
		SignInView view = start(SignInView.class);
		click(view, R.id.chk_confirm_use);
		click(view, R.id.chk_confirm_person);
		return view;
	}

	/** Signs a user up on the server as another device would. */
	private static void addUser(String id, String type, String gender, String birth) {
		// Uses literal parameter names and asserts the success code, so a failed setup stops the
		// test here.
		assertEquals(Defines.RESULT_CODE_SUCCESS, post(Defines.URL_ADD_UESER, "user_id", id, "login_type", type, "gender", gender, "age", birth, "name", "tc").optString(Defines.JSON_RESULT_CODE));
	}
}
