/*
 * Sets up a user whose last sign-in the server records for device tc-devA while this device,
 * tc-devB, still holds the login. The first test follows the whole path: a password change opens
 * LoginDuplView for a result, the view signs out, the user logs in again, and a retried change
 * succeeds. The others log in again with Facebook or Kakao after setting the stub.* system
 * properties, and check the find-password and close buttons.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A request of a user signed in on another device opens LoginDuplView, which signs out and logs in again. */
public class LoginDuplViewTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void duplicateAnswerOpensLoginDuplViewWhereTheUserLogsInAgain() {
		signedInElsewhere("tc.dupl1@example.com", "pass123", Defines.LOGIN_TYPE_EMAIL);
		PasswordChangeView change = start(PasswordChangeView.class);
		change(change);
		IntentForResult[] dupl = new IntentForResult[1];
		// One-element array, because the lambda cannot assign a local; polls until the change
		// screen starts an activity for a result.
		waitUntil("duplicate login screen", () -> (dupl[0] = shadowOf(change).getNextStartedActivityForResult()) != null);
		// The duplicate screen is started with request code 702.
		assertEquals(702, dupl[0].requestCode);

		LoginDuplView view = start(LoginDuplView.class, dupl[0].intent);
		// The view signs out on start, clearing the login flag and user id before any input.
		waitUntil("sign-out", () -> !Utils.getBooleanSharedPreference(context, Defines.SHARED_IS_LOGIN));
		assertEquals("", Utils.getStringSharedPreference(context, Defines.SHARED_USER_ID));
		settle();
		((EditText) view.findViewById(R.id.edit_email)).setText("tc.dupl1@example.com");
		((EditText) view.findViewById(R.id.edit_pw)).setText("pass123");
		click(view, R.id.btn_login);
		// The view finishing marks a successful login.
		waitUntil("login again", view::isFinishing);
		assertEquals("tc.dupl1@example.com", Utils.getStringSharedPreference(context, Defines.SHARED_USER_ID));
		// Gender "F" was given at registration and comes back with the login.
		assertEquals("F", Utils.getStringSharedPreference(context, Defines.SHARED_GENDER));

		// A cancelled result finishes the change screen; the next PasswordChangeView is awaited
		// and started with its own intent.
		shadowOf(change).receiveResult(dupl[0].intent, Activity.RESULT_CANCELED, null);
		assertTrue(change.isFinishing());
		PasswordChangeView again = start(PasswordChangeView.class, awaitStart(PasswordChangeView.class));
		change(again);
		waitUntil("password change", again::isFinishing);
		// The retried change succeeds, so the server now holds the new password.
		assertEquals("newpass", SERVER.password("tc.dupl1@example.com"));
	}

	@Test
	public void facebookLoginAgain() {
		LoginDuplView view = signedOut("tc.dupl2@example.com", Defines.LOGIN_TYPE_FACEBOOK);
		// Both properties are set before the click, since the login reads them when it runs.
		System.setProperty("stub.facebook.id", "tc-fb-19");
		System.setProperty("stub.facebook.email", "tc.dupl2@example.com");
		click(view, R.id.btn_facebook_login);
		waitUntil("login again", view::isFinishing);
		System.clearProperty("stub.facebook.email");
		assertEquals(Defines.LOGIN_TYPE_FACEBOOK, Utils.getStringSharedPreference(context, Defines.SHARED_USER_LOGIN_TYPE));
		assertTrue(Utils.getBooleanSharedPreference(context, Defines.SHARED_IS_LOGIN));
	}

	@Test
	public void kakaoLoginAgain() {
		LoginDuplView view = signedOut("2000019", Defines.LOGIN_TYPE_KAKAOTALK);
		System.setProperty("stub.kakao.id", "2000019");
		System.setProperty("stub.kakao.nickname", "카톡중복");
		click(view, R.id.btn_kakaotalk_login);
		waitUntil("login again", view::isFinishing);
		assertEquals("2000019", Utils.getStringSharedPreference(context, Defines.SHARED_USER_ID));
		assertEquals("카톡중복", Utils.getStringSharedPreference(context, Defines.SHARED_USER_NAME));
	}

	@Test
	public void findPasswordOrClose() {
		// Started without any duplicate setup, to test only its buttons.
		LoginDuplView view = start(LoginDuplView.class);
		click(view, R.id.btn_find_pw);
		// Find-password opens PasswordFindView without finishing this view.
		assertEquals(PasswordFindView.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(view.isFinishing());
		click(view, R.id.btn_close);
		assertTrue(view.isFinishing());
	}

	/** The user's last sign-in was on tc-devA; this device is tc-devB and still holds the login. */
	private void signedInElsewhere(String id, String pwd, String type) {
		// Registers the user with d_id tc-devA; the reply's result code must be success.
		assertEquals(Defines.RESULT_CODE_SUCCESS, post(Defines.URL_ADD_UESER, "user_id", id, "pwd", pwd, "login_type", type, "d_id", "tc-devA", "gender", "F", "name", "tc").optString(Defines.JSON_RESULT_CODE));
		// This device's UUID differs from the device the server last saw.
		Utils.putSharedPreference(context, Defines.SHARED_UUID, "tc-devB");
		storeLogin(id, pwd, type);
	}

	private LoginDuplView signedOut(String id, String type) {
		// Social logins are registered with an empty password.
		signedInElsewhere(id, "", type);
		LoginDuplView view = start(LoginDuplView.class);
		waitUntil("sign-out", () -> !Utils.getBooleanSharedPreference(context, Defines.SHARED_IS_LOGIN));
		// Lets the sign-out's remaining work finish before the test taps a login button.
		settle();
		return view;
	}

	private static void change(PasswordChangeView view) {
		((EditText) view.findViewById(R.id.edit_password)).setText("pass123");
		((EditText) view.findViewById(R.id.edit_new_password)).setText("newpass");
		((EditText) view.findViewById(R.id.edit_new_password_re)).setText("newpass");
		// Fills the current password, the new one and its repeat with matching values, then
		// confirms.
		click(view, R.id.btn_confirm);
	}
}
