/*
 * Checks SaleView, which loads the same sale list as SaleListView: 19 rows with AD01 at 2. A quick
 * view regroups the rows two per item, and scrolling its last pair loads page 2 as further pairs.
 * Search results are handed back as an activity result, as SearchView returns them, and the
 * countdown stops when the screen is destroyed. SHARED_REG_INFO is set first so that the user
 * counts as registered.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.Map;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SaleViewTest extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void opensWithTheSaleListAndItsTwoColumnQuickList() {
		Utils.putSharedPreference(RuntimeEnvironment.getApplication(), Defines.SHARED_REG_INFO, true);
		SaleView sale = start(SaleView.class);
		ListView list = ((PullToRefreshListView) sale.findViewById(R.id.list_view)).getRefreshableView();
		waitUntil("sale list", () -> list.getCount() == 19);
		assertEquals("AD01", ((Map<String, String>) list.getItemAtPosition(2)).get(Defines.PARAM_G_ID));

		click(sale, R.id.btn_quickview);
		// Regrouping 19 rows two per item gives 10 items. Pair 1 holds rows 2 and 3, so AD01 sits
		// under PARAM_G_ID plus "1", the pair's first slot.
		assertEquals(10, list.getCount());
		Map<String, String> pair = (Map<String, String>) list.getItemAtPosition(1);
		assertEquals("AD01", pair.get(Defines.PARAM_G_ID + "1"));
		// Page 2 (8 products) comes in as four more pairs.
		list.setSelection(9);
		// 14 items are the 10 pairs of page 1 plus 4 more pairs from page 2.
		waitUntil("page 2", () -> list.getCount() == 14);
		// The last pair's second slot is filled, so page 2 fills whole pairs.
		assertNotNull(((Map<String, String>) list.getItemAtPosition(13)).get(Defines.PARAM_G_ID + "2"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchResultsPageWithoutAdsBackLeavesThemAndTheCountdownStopsWithTheScreen() {
		Utils.putSharedPreference(RuntimeEnvironment.getApplication(), Defines.SHARED_REG_INFO, true);
		ActivityController<SaleView> controller = Robolectric.buildActivity(SaleView.class).setup();
		SaleView sale = controller.get();
		ListView list = ((PullToRefreshListView) sale.findViewById(R.id.list_view)).getRefreshableView();
		waitUntil("sale list", () -> list.getCount() == 19);

		// No result: the old rows go, only the "none" header is left.
		search(sale, Defines.PARAM_SEARCH, "없는상품");
		waitUntil("none", () -> list.getHeaderViewsCount() == 1 && list.getCount() == 1);

		// All sales by wishes: page 2 comes in without the ad still waiting, and the list stays a search.
		search(sale, Defines.PARAM_ORDER, "1");
		// 17 rows are the header plus 16 products, with no ads among search results.
		waitUntil("results", () -> list.getCount() == 17);
		list.setSelection(16);
		waitUntil("page 2", () -> list.getCount() > 17);
		// settle gives any late insert time to appear before every row after the header is checked
		// to be a product.
		settle();
		for (int i = 1; i < list.getCount(); i++)
			assertTrue(((Map<String, String>) list.getItemAtPosition(i)).get(Defines.PARAM_G_ID).startsWith("P"));
		// Back from a search starts a new SaleView rather than clearing the search in place.
		sale.onBackPressed();
		assertEquals(SaleView.class.getName(), nextStarted().getComponent().getClassName());

		controller.pause().stop().destroy();
		assertEquals(0, changesOver3s(list));
	}

	/** Hands a search result back to the screen as SearchView does. */
	private static void search(SaleView sale, String key, String value) {
		// Clicks search, takes the request it started for a result, and answers it with RESULT_OK
		// and one extra.
		click(sale, R.id.btn_search);
		Intent request = shadowOf(sale).getNextStartedActivityForResult().intent;
		shadowOf(sale).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(key, value));
	}
}
