/*
 * Exercises the password change screen for a user stored as logged in. The tests cover the confirm
 * button's enabled state as its three fields fill and empty, the device-side refusals of a wrong
 * current password, a short new password or an unmatched retype, and a successful change. That
 * change must update both the password the server holds and the hash kept in preferences.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.AppInfoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.junit.Test;

/** PasswordChangeView. */
public class PasswordChangeViewTest extends AppTestBase {

	@Test
	public void confirmIsEnabledOnlyWithAllThreeFields() {
		PasswordChangeView view = start(PasswordChangeView.class);
		int[] fields = { R.id.edit_password, R.id.edit_new_password, R.id.edit_new_password_re };
		// The button is checked before each field is filled. It stays disabled with one or two
		// fields filled and is enabled only after the third.
		for (int id : fields) {
			assertFalse(view.findViewById(R.id.btn_confirm).isEnabled());
			((EditText) view.findViewById(id)).setText("abcdef");
		}
		assertTrue(view.findViewById(R.id.btn_confirm).isEnabled());
		((EditText) view.findViewById(R.id.edit_new_password)).setText("");
		assertFalse(view.findViewById(R.id.btn_confirm).isEnabled());
	}

	@Test
	public void wrongCurrentShortNewOrUnmatchedRetypeIsRefused() {
		storeLogin("tc.change1@example.com", "pass123", Defines.LOGIN_TYPE_EMAIL);
		PasswordChangeView view = start(PasswordChangeView.class);
		// Each case gives correct values for the fields checked before the one it targets. Here
		// pass124 differs from the stored pass123, so only the current field is cleared.
		change(view, "pass124", "newpass", "newpass");
		assertEquals(view.getString(R.string.msg_invalid_cur_pw), message());
		assertEquals("", text(view, R.id.edit_password));
		// "new12" has five characters and is refused, while the seven-character "newpass" passes
		// the length check in the next case.
		change(view, "pass123", "new12", "new12");
		assertEquals(view.getString(R.string.msg_input_password_min), message());
		change(view, "pass123", "newpass", "newpasz");
		assertEquals(view.getString(R.string.msg_invalid_pw_cur_pw), message());
		assertEquals("", text(view, R.id.edit_new_password_re));
		// None of the refusals closes the screen.
		assertFalse(view.isFinishing());
	}

	@Test
	public void changeStoresTheNewPasswordAndCloses() {
		// The change is sent to the server, so this user must exist there as well as in
		// preferences.
		assertEquals(Defines.RESULT_CODE_SUCCESS, post(Defines.URL_ADD_UESER, "user_id", "tc.change2@example.com", "pwd", "pass123", "login_type", "0", "name", "tc").optString(Defines.JSON_RESULT_CODE));
		storeLogin("tc.change2@example.com", "pass123", Defines.LOGIN_TYPE_EMAIL);

		PasswordChangeView view = start(PasswordChangeView.class);
		change(view, "pass123", "newpass", "newpass");
		waitUntil("close", view::isFinishing);
		// The server holds the plain new password, while the device keeps only the hash of id and
		// new password.
		assertEquals("newpass", SERVER.password("tc.change2@example.com"));
		assertEquals(AppInfoUtils.hashPassword("tc.change2@example.com", "newpass"), Utils.getStringSharedPreference(view, Defines.SHARED_USER_PWD));
	}

	private static void change(PasswordChangeView view, String current, String pw, String retype) {
		((EditText) view.findViewById(R.id.edit_password)).setText(current);
		((EditText) view.findViewById(R.id.edit_new_password)).setText(pw);
		((EditText) view.findViewById(R.id.edit_new_password_re)).setText(retype);
		click(view, R.id.btn_confirm);
	}

	private static String text(PasswordChangeView view, int id) {
		return ((EditText) view.findViewById(id)).getText().toString();
	}
}
