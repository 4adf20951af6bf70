/*
 * Tests the help form: the order of its input checks, the confirm asked for an empty title, the
 * title length alert and the content hint. Sending is checked by counting the help messages the
 * test server has received. The fill helper is package-visible because the report form test reuses
 * it.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The help form (the report form shares its checks, see SettingDetailReportViewTest). */
public class SettingDetailHelpViewTest extends AppTestBase {

	@Test
	public void checksRunInOrderAndAnEmptyTitleAsksBeforeSending() {
		SettingDetailHelpView view = start(SettingDetailHelpView.class);
		// Each row holds sender, content and the string-resource name of the expected message. The
		// rows follow the order the form checks in: sender present, sender valid, content present,
		// then title.
		String[][] cases = { { "", "", "msg_input_sender" }, { "td-example.com", "", "msg_invalid_email_retry" },
				{ "td@example.com", "", "msg_input_contents" }, { "td@example.com", "앱이 멈춰요", "msg_no_title" } };
		for (String[] c : cases) {
			fill(view, c[0], "", c[1]);
			// The resource name is resolved to its id at run time, so one table covers all four
			// messages and the first argument only labels a failure.
			assertEquals(c[2], view.getString(view.getResources().getIdentifier(c[2], "string", view.getPackageName())), message());
		}
		// Count taken before any confirm, so the cancel below can be shown to send nothing.
		int sent = SERVER.helpMessages().size();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The last case left the empty-title question open; cancelling it must neither send nor
		// close the form.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(sent, SERVER.helpMessages().size());
		assertFalse(view.isFinishing());

		click(view, R.id.btn_send);
		// Pressing send again asks the same question, and accepting it sends with an empty title
		// and then finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("help sent and closed", () -> SERVER.helpMessages().size() == sent + 1 && view.isFinishing());
		Map<String, String> m = SERVER.helpMessages().get(sent);
		assertEquals("td@example.com", m.get(Defines.PARAM_EMAIL));
		assertEquals("", m.get(Defines.PARAM_TITLE));
		assertEquals("앱이 멈춰요", m.get(Defines.PARAM_CONTENT));
	}

	@Test
	public void lengthAlertsAndTheContentHint() {
		SettingDetailHelpView view = start(SettingDetailHelpView.class);
		EditText title = view.findViewById(R.id.edit_title), content = view.findViewById(R.id.edit_content);
		title.requestFocus();
		// 19 characters give no alert; the 20th character triggers the title max-length message.
		title.setText("1234567890123456789");
		assertEquals("", message());
		title.setText("12345678901234567890");
		assertEquals(view.getString(R.string.msg_qna_title_max_length), message());

		content.requestFocus();
		content.setText("문의");
		// The hint hides as soon as the content has text and comes back when it is empty again.
		assertEquals(View.GONE, view.findViewById(R.id.txt_help_hint).getVisibility());
		content.setText("");
		assertEquals(View.VISIBLE, view.findViewById(R.id.txt_help_hint).getVisibility());
	}

	/**
	 * Takes any Activity so the report form, which has the same three fields and send button, can
	 * reuse it; it fills all fields and then presses send.
	 */
	static void fill(android.app.Activity view, String sender, String title, String content) {
		((EditText) view.findViewById(R.id.edit_sender)).setText(sender);
		((EditText) view.findViewById(R.id.edit_title)).setText(title);
		((EditText) view.findViewById(R.id.edit_content)).setText(content);
		click(view, R.id.btn_send);
	}
}
