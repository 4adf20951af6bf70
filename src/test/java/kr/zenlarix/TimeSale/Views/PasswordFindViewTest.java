/*
 * Checks the find-password screen. An empty or malformed address is refused on the device before
 * any request is made, and a valid address makes the server reissue the password and show its own
 * message. Users are always signed up with pass123, so any other password on the server shows that
 * a reissue happened.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;

import org.junit.Test;

/** PasswordFindView. */
public class PasswordFindViewTest extends AppTestBase {

	@Test
	public void emptyOrInvalidAddressIsRefusedBeforeAnyRequest() {
		addUser("tc.find1");
		PasswordFindView view = start(PasswordFindView.class);
		send(view, "");
		assertEquals(view.getString(R.string.msg_input_email), message());
		// "tc.find1" is refused as an address even though an account with exactly that id exists.
		send(view, "tc.find1");
		assertEquals(view.getString(R.string.msg_invalid_email), message());
		// settle lets pending work finish before the server is read. The password still being
		// pass123 shows no reissue was requested.
		settle();
		assertEquals("pass123", SERVER.password("tc.find1"));

		click(view, R.id.btn_cancel);
		assertTrue(view.isFinishing());
	}

	@Test
	public void reissueSetsANewPasswordAndShowsTheServersMessage() {
		addUser("tc.find2@example.com");
		PasswordFindView view = start(PasswordFindView.class);
		send(view, "tc.find2@example.com");
		waitUntil("server message", () -> message().equals("tc.find2@example.com 주소로 임시 비밀번호를 보내 드렸습니다. 메일을 확인해 주세요."));
		// Only the change is checked, not the new value.
		assertNotEquals("pass123", SERVER.password("tc.find2@example.com"));
	}

	private static void send(PasswordFindView view, String email) {
		((EditText) view.findViewById(R.id.edit_email)).setText(email);
		click(view, R.id.btn_send);
	}

	/** Signs an e-mail user up on the server as another device would. */
	private static void addUser(String id) {
		assertEquals(Defines.RESULT_CODE_SUCCESS, post(Defines.URL_ADD_UESER, "user_id", id, "pwd", "pass123", "login_type", "0", "name", "tc").optString(Defines.JSON_RESULT_CODE));
	}
}
