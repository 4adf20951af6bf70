/*
 * Tests e-mail sign-up on the test server. It checks the field validations in order, a successful
 * sign-up that logs in and opens the sale list, and the messages for an address already taken,
 * including one registered through Facebook. The fill helper types into all three fields and
 * presses register.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** E-mail sign-up. */
public class SignInEmailViewTest extends AppTestBase {

	@Test
	public void emptyFieldsBadAddressAndShortPasswordAreRefused() {
		SignInEmailView view = start(SignInEmailView.class);
		// Each row holds e-mail, password, nickname and the expected message name. Empty fields
		// are reported first in field order, then the address format, then the password length; 5
		// characters are refused and 6 pass.
		String[][] cases = { { "", "", "", "msg_input_email" }, { "tc@example.com", "", "", "msg_input_password" },
				{ "tc@example.com", "123456", "", "msg_input_nick_name" }, { "tc-example.com", "123456", "tc", "msg_invalid_email" },
				{ "tc@example.com", "12345", "tc", "msg_input_password_min" } };
		for (String[] c : cases) {
			fill(view, c[0], c[1], c[2]);
			assertEquals(c[3], view.getString(view.getResources().getIdentifier(c[3], "string", view.getPackageName())), message());
		}
	}

	@Test
	public void signUpAddsUserLogsInAndOpensSaleList() throws Exception {
		SignInEmailView view = start(SignInEmailView.class);
		// Chooses the gender before filling; the server record read back below must show the man
		// value.
		click(view, R.id.btn_mail);
		fill(view, "tc.new@example.com", "secret1", "새회원");

		// Waits for the sale list to start, which happens only after the server has added the
		// user.
		Intent next = awaitStart(SaleListView.class);
		assertEquals("secret1", SERVER.password("tc.new@example.com"));
		// The gender chosen on this screen is the one the server keeps.
		JSONObject user = post(Defines.URL_IS_SIGN_IN_USER, Defines.PARAM_USER_ID, "tc.new@example.com", Defines.PARAM_PWD, "secret1",
				Defines.PARAM_LOGIN_TYPE, Defines.LOGIN_TYPE_EMAIL).getJSONArray(Defines.JSON_LIST).getJSONObject(0);
		assertEquals(Defines.ENUM_GENDER_MAN, user.getString(Defines.PARAM_GENDER));
		assertEquals("tc.new@example.com", Utils.getStringSharedPreference(view, Defines.SHARED_USER_ID));
		assertEquals("새회원", Utils.getStringSharedPreference(view, Defines.SHARED_USER_NAME));
		assertEquals(Defines.LOGIN_TYPE_EMAIL, Utils.getStringSharedPreference(view, Defines.SHARED_USER_LOGIN_TYPE));
		assertTrue(Utils.getBooleanSharedPreference(view, Defines.SHARED_IS_LOGIN));
		// CLEAR_TOP on the next intent, together with this screen finishing, keeps the sign-up
		// screens off the back stack.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(view.isFinishing());
	}

	@Test
	public void takenIdIsToldAndOpensLogin() {
		SignInEmailView view = start(SignInEmailView.class);
		// This address is expected to exist on the server already as a Facebook account, which
		// gets its own message.
		fill(view, "fb@example.com", "123456", "tc");
		waitUntil("facebook message", () -> message().equals("이미 페이스북으로 가입되어 있는 이메일 주소 입니다."));

		fill(view, "test@example.com", "123456", "tc");
		waitUntil("taken message", () -> message().startsWith("이미 가입되어 있는 이메일 주소 입니다."));
		// Confirming the taken-address alert sends the user to the login screen and finishes
		// sign-up.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitStart(LoginView.class);
		assertTrue(view.isFinishing());
	}

	private static void fill(SignInEmailView view, String email, String pw, String nick) {
		((EditText) view.findViewById(R.id.edit_email)).setText(email);
		((EditText) view.findViewById(R.id.edit_pw)).setText(pw);
		((EditText) view.findViewById(R.id.edit_nick_name)).setText(nick);
		click(view, R.id.btn_registry);
	}
}
