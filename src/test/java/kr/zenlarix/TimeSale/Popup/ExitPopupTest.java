/*
 * Goes from the intro through the guide to the sale list so the start caches the exit-ad product,
 * then presses back on the list three times to test each ExitPopup button. Close keeps the list
 * open, more opens the product link and reports a click to the test server, and exit finishes
 * every tracked screen. back presses back and returns the newest dialog after asserting that it
 * shows.
 */
package kr.zenlarix.TimeSale.Popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Views.GuideSreenView;
import kr.zenlarix.TimeSale.Views.IntroView;
import kr.zenlarix.TimeSale.Views.SaleListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExitPopupTest extends AppTestBase {

	private static ExitPopup back(SaleListView list) {
		list.onBackPressed();
		// The cast assumes the newest dialog is the popup; any other dialog shown last makes it
		// throw ClassCastException.
		ExitPopup popup = (ExitPopup) ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void showsTheCachedExitProductMoreOpensItExitClosesAllCloseStays() {
		// The start caches the exit-ad product (P07 in the server data) the popup shows.
		start(IntroView.class);
		GuideSreenView guide = follow(GuideSreenView.class);
		click(guide, R.id.btn_start);
		SaleListView list = follow(SaleListView.class);
		settle();

		ExitPopup popup = back(list);
		assertEquals("메모리폼 베개", ((TextView) popup.findViewById(R.id.txt_product_title)).getText().toString());
		assertEquals("39,000", ((TextView) popup.findViewById(R.id.txt_dis_price)).getText().toString());
		assertEquals("56", ((TextView) popup.findViewById(R.id.txt_sale_rate)).getText().toString());
		popup.findViewById(R.id.btn_close).performClick();
		assertFalse(popup.isShowing());
		assertFalse(list.isFinishing());

		// The count is read first so the wait compares against this baseline, not an absolute
		// number; the report arrives asynchronously, hence waitUntil.
		int clicks = SERVER.cpcClicks("P07", "1");
		back(list).findViewById(R.id.btn_more).performClick();
		// More starts a view intent for the product page and does not close the list.
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://shop.example.com/goods/P07", link.getDataString());
		waitUntil("click report", () -> SERVER.cpcClicks("P07", "1") == clicks + 1);

		popup = back(list);
		popup.findViewById(R.id.btn_exit).performClick();
		assertFalse(popup.isShowing());
		// Every screen in ActivityUtils' list must be finishing; the simple class name is the
		// failure message, naming the screen left open.
		for (Activity screen : ActivityUtils.getActivityList()) {
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
	}
}
