/*
 * Tests the top 20 screen. Row 0 holds the first-ranked sale alone, row 1 an ad, and later rows
 * pair two sales. A tap opens the sale's link and reports a CPC click to the server.
 * Pull-to-refresh shows the loading header and replaces the adapter, and it hides the header again
 * even when the refresh fails.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Map;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshListView;

import org.junit.Test;

/** The top 20 screen. */
public class Top20ViewTest extends AppTestBase {

	@Test
	public void featuredAdAndPairsAndATapOpensAndReports() {
		open();
		View first = row(0);
		// Badge text is the rank; row data keys end in "1" or "2" for the left or right item of a
		// row.
		assertEquals("1", text(first, R.id.txt_badge1));
		Map<String, String> top = item(0);
		assertEquals(top.get(Defines.PARAM_TITLE + "1"), text(first, R.id.txt_product_title));
		// The ad sits at position 1, so the first pair of sales is at row 2 with ranks 2 and 3.
		assertNotNull(row(1).findViewById(R.id.adView));
		View pair = row(2);
		assertEquals("2", text(pair, R.id.txt_badge1));
		assertEquals("3", text(pair, R.id.txt_badge2));
		assertEquals(View.VISIBLE, pair.findViewById(R.id.include_2nd).getVisibility());

		// Click counts are taken before tapping, so the wait below can check that each tap adds
		// exactly one.
		String gId = top.get(Defines.PARAM_G_ID + "1"), third = item(2).get(Defines.PARAM_G_ID + "2");
		int clicks = SERVER.cpcClicks(gId, "1"), thirdClicks = SERVER.cpcClicks(third, "1");
		row(0).performClick();
		assertEquals(top.get(Defines.PARAM_LINK_URL + "1"), nextStarted().getDataString());
		// Tapping the second half of a pair opens that item's link, not the first item's.
		row(2).findViewById(R.id.include_2nd).performClick();
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(item(2).get(Defines.PARAM_LINK_URL + "2"), web.getDataString());
		waitUntil("clicks reported", () -> SERVER.cpcClicks(gId, "1") == clicks + 1 && SERVER.cpcClicks(third, "1") == thirdClicks + 1);
	}

	@Test
	public void pullToRefreshReloadsTheList() {
		Top20View top20 = open();
		// A new adapter of the same size afterwards is what shows the list was reloaded.
		ListAdapter before = list.getAdapter();
		ViewGroup header = pull(top20.findViewById(R.id.list_view));
		assertEquals(View.VISIBLE, header.getVisibility());
		// The header's second child is the last-update text.
		assertTrue(((TextView) header.getChildAt(1)).getText().toString().startsWith("최근 업데이트 : "));
		waitUntil("reload", () -> list.getAdapter() != before && list.getCount() == before.getCount());
		assertEquals(View.GONE, header.getVisibility());

		// A refresh that fails ends the indicator too.
		network(false);
		settle();
		pull(top20.findViewById(R.id.list_view));
		assertEquals(View.VISIBLE, header.getVisibility());
		waitUntil("indicator ends", () -> header.getVisibility() == View.GONE);
	}

	private Top20View open() {
		Top20View top20 = start(Top20View.class);
		list = ((PullToRefreshListView) top20.findViewById(R.id.list_view)).getRefreshableView();
		waitUntil("top 20", () -> list.getAdapter() != null && list.getCount() > 3 && list.getChildCount() > 0);
		return top20;
	}

	/** Pulls the laid-out list down by 300 px and lets go; returns the loading header. */
	static ViewGroup pull(View v) {
		// All three events share the down time. The move is 300 px down from the starting y of
		// 200, and the up at the same point releases the pull.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
		// The loading layout proxy is returned as the header, so callers can watch its visibility.
		return (ViewGroup) ((PullToRefreshListView) v).getLoadingLayoutProxy();
	}
}
