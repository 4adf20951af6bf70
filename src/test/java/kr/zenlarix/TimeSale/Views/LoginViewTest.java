/*
 * Drives the login screen through its e-mail, Facebook and Kakao paths and checks what each one
 * leaves behind: the screen started next, the dialog message shown and the login values written to
 * shared preferences. Accounts are made beforehand by addUser, which posts the same sign-up
 * request another device would send. The social logins take their account from system properties
 * named stub.facebook.* and stub.kakao.*, which must be set before the button is clicked. The
 * Facebook e-mail property is cleared after use so that a later login doesn't pick it up.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Popup.CommonAlertPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.AppInfoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** LoginView. */
public class LoginViewTest extends AppTestBase {

	@Test
	public void emailLoginChecksItsFieldsThenStoresTheLoginAndOpensTheSaleList() {
		// addUser always signs up with name "tc" and gender "F", which is where the name and
		// gender asserted after the successful login come from.
		addUser("tc.login@example.com", "pass123", Defines.LOGIN_TYPE_EMAIL);
		LoginView view = start(LoginView.class);
		// With both fields empty the e-mail check runs first and its message is the one shown; the
		// password message appears only once an e-mail is given.
		login(view, "", "");
		assertEquals(view.getString(R.string.msg_input_email), message());
		login(view, "tc.login@example.com", "");
		assertEquals(view.getString(R.string.msg_input_password), message());

		// The refusal arrives as a CommonAlertPopup only after the server answers, hence the wait.
		// It must start no screen and must leave the login flag false.
		login(view, "tc.login@example.com", "wrong99");
		waitUntil("login failure", () -> latestDialog() instanceof CommonAlertPopup);
		assertNull(nextStarted());
		assertFalse(Utils.getBooleanSharedPreference(view, Defines.SHARED_IS_LOGIN));

		// The same screen is reused, so the preferences read below are the ones this attempt
		// wrote, not anything from the refused attempt before it.
		login(view, "tc.login@example.com", "pass123");
		awaitStart(SaleListView.class);
		assertEquals("tc.login@example.com", pref(Defines.SHARED_USER_ID));
		// The device keeps the password's hash, never the password.
		assertEquals(AppInfoUtils.hashPassword("tc.login@example.com", "pass123"), pref(Defines.SHARED_USER_PWD));
		assertEquals("tc", pref(Defines.SHARED_USER_NAME));
		assertEquals(Defines.LOGIN_TYPE_EMAIL, pref(Defines.SHARED_USER_LOGIN_TYPE));
		assertEquals("F", pref(Defines.SHARED_GENDER));
		assertTrue(Utils.getBooleanSharedPreference(view, Defines.SHARED_IS_LOGIN));
	}

	@Test
	public void unknownIdIsToldThenTheScreenCloses() {
		// No account is added here, so the server doesn't know this id.
		LoginView view = start(LoginView.class);
		login(view, "tc.nobody@example.com", "123456");
		waitUntil("unknown id message", () -> message().equals(view.getString(R.string.msg_unreg_user_id)));
		// The screen stays open while the message is up and finishes only after the dialog's
		// positive button is pressed.
		assertFalse(view.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("close", view::isFinishing);
	}

	@Test
	public void idOfAnotherLoginTypeGetsItsMessage() {
		LoginView view = start(LoginView.class);
		login(view, "fb@example.com", "123456");
		waitUntil("facebook message", () -> message().equals("이미 페이스북으로 가입한 이메일 주소 입니다."));

		// This is the reverse case: a Facebook login whose e-mail belongs to an e-mail account
		// must be refused, start nothing and store no user id, which reads back as an empty
		// string.
		System.setProperty("stub.facebook.id", "tc-fb-11");
		System.setProperty("stub.facebook.email", "test@example.com");
		click(view, R.id.btn_facebook_login);
		waitUntil("e-mail message", () -> message().equals("이미 이메일 주소로 가입되어 있습니다."));
		System.clearProperty("stub.facebook.email");
		assertNull(nextStarted());
		assertEquals("", pref(Defines.SHARED_USER_ID));
	}

	@Test
	public void facebookLoginOpensTheSaleList() {
		// Facebook accounts are signed up with an empty password.
		addUser("tc.fblogin@example.com", "", Defines.LOGIN_TYPE_FACEBOOK);
		LoginView view = start(LoginView.class);
		System.setProperty("stub.facebook.id", "tc-fb-12");
		System.setProperty("stub.facebook.name", "페북로그인");
		System.setProperty("stub.facebook.email", "tc.fblogin@example.com");
		click(view, R.id.btn_facebook_login);
		awaitStart(SaleListView.class);
		// The property is cleared only after the sale list has started, so it stays in place for
		// the whole login.
		System.clearProperty("stub.facebook.email");
		assertEquals("tc.fblogin@example.com", pref(Defines.SHARED_USER_ID));
		assertEquals("페북로그인", pref(Defines.SHARED_USER_NAME));
		assertEquals(Defines.LOGIN_TYPE_FACEBOOK, pref(Defines.SHARED_USER_LOGIN_TYPE));
	}

	@Test
	public void kakaoLoginFromTheWishListOpensTheWishList() {
		addUser("2000011", "", Defines.LOGIN_TYPE_KAKAOTALK);
		// The EXTRA_TYPE of 2 is what makes a successful login open WishListView instead of
		// SaleListView, as the await below checks.
		LoginView view = start(LoginView.class, new Intent(RuntimeEnvironment.getApplication(), LoginView.class).putExtra(Defines.EXTRA_TYPE, 2));
		System.setProperty("stub.kakao.id", "2000011");
		System.setProperty("stub.kakao.nickname", "카톡로그인");
		click(view, R.id.btn_kakaotalk_login);
		awaitStart(WishListView.class);
		assertEquals("2000011", pref(Defines.SHARED_USER_ID));
		assertEquals("카톡로그인", pref(Defines.SHARED_USER_NAME));
		assertEquals(Defines.LOGIN_TYPE_KAKAOTALK, pref(Defines.SHARED_USER_LOGIN_TYPE));
	}

	@Test
	public void findPasswordLinkOpensPasswordFind() {
		click(start(LoginView.class), R.id.btn_find_pw);
		// No wait is needed, because the intent is already recorded when the click returns.
		assertEquals(PasswordFindView.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Both fields are overwritten on every call, so text from an earlier attempt never carries
	 * over into the next one.
	 */
	private static void login(LoginView view, String email, String pw) {
		((EditText) view.findViewById(R.id.edit_email)).setText(email);
		((EditText) view.findViewById(R.id.edit_pw)).setText(pw);
		click(view, R.id.btn_login);
	}

	/**
	 * Reads through the application context, so stored values can be checked without holding the
	 * screen.
	 */
	private static String pref(String key) {
		return Utils.getStringSharedPreference(RuntimeEnvironment.getApplication(), key);
	}

	/** Signs a user up on the server as another device would. */
	private static void addUser(String id, String pwd, String type) {
		// The test fails here, before any login is tried, unless the server answers with the
		// success code.
		assertEquals(Defines.RESULT_CODE_SUCCESS, post(Defines.URL_ADD_UESER, "user_id", id, "pwd", pwd, "login_type", type, "gender", "F", "name", "tc").optString(Defines.JSON_RESULT_CODE));
	}
}
