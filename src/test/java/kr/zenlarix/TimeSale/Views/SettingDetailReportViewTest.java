/*
 * Tests the sale-info report form, which shares the help form's fields and checks. An invalid
 * sender must be refused without sending. A valid report must be sent with the stored user name
 * and then close the screen.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.junit.Test;

/** The sale-info report form. */
public class SettingDetailReportViewTest extends AppTestBase {

	@Test
	public void invalidSenderIsRefusedThenTheReportIsSentAndCloses() {
		SettingDetailReportView view = start(SettingDetailReportView.class);
		// The stored user name is what the report later carries as PARAM_NAME.
		Utils.putSharedPreference(view, Defines.SHARED_USER_NAME, "특가러버");
		int sent = SERVER.saleReports().size();
		// A sender without a dotted domain is refused, and the count check after settling shows
		// nothing reached the server.
		SettingDetailHelpViewTest.fill(view, "td@example", "감귤 특가", "다른 곳이 더 싸요");
		assertEquals(view.getString(kr.zenlarix.TimeSale.R.string.msg_invalid_email_retry), message());
		settle();
		assertEquals(sent, SERVER.saleReports().size());
		assertFalse(view.isFinishing());

		SettingDetailHelpViewTest.fill(view, "td@example.com", "감귤 특가", "다른 곳이 더 싸요");
		waitUntil("report sent and closed", () -> SERVER.saleReports().size() == sent + 1 && view.isFinishing());
		Map<String, String> m = SERVER.saleReports().get(sent);
		assertEquals("td@example.com", m.get(Defines.PARAM_EMAIL));
		assertEquals("감귤 특가", m.get(Defines.PARAM_TITLE));
		assertEquals("다른 곳이 더 싸요", m.get(Defines.PARAM_CONTENT));
		// The name comes from shared preferences, not from any field on the form.
		assertEquals("특가러버", m.get(Defines.PARAM_NAME));
	}
}
