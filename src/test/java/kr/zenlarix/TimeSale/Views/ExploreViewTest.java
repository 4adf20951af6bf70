/*
 * Runs ExploreView and ExploreDetailView against the test server. It covers opening a banner's
 * detail list, ad banners that open a link and report a click, pull-to-refresh in both its success
 * and failure paths, and paging in the detail list. open starts the explore screen, points list at
 * the ListView inside the pull-to-refresh wrapper and waits until banners are laid out. The detail
 * tests point list at the detail's view instead.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The explore banners and the detail list they open. */
public class ExploreViewTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void bannerOpensTheDetailListOfItsTagAndCategory() {
		open();
		// The banner stores its tag under "expDetail_tag" before the detail screen starts, and the
		// detail reads it from there.
		row(0).performClick();
		assertEquals("여름", Utils.getStringSharedPreference(context, "expDetail_tag"));
		ExploreDetailView detail = follow(ExploreDetailView.class);
		list = detail.findViewById(R.id.list_view);
		waitUntil("detail list", () -> list.getAdapter() != null);

		// Summer sales of the categories F, A, C, B, newest first, after the banner: 5 in pairs.
		assertEquals(4, list.getCount());
		assertNotNull(row(0).findViewById(R.id.img_explore));
		assertEquals("수분 진정 크림 50ml", text(row(1), R.id.txt_product_title1));
		assertEquals("린넨 오버핏 셔츠", text(row(1), R.id.txt_product_title2));
		assertEquals("캔버스 스니커즈", text(row(2), R.id.txt_product_title1));
		View last = row(3);
		assertEquals("아동 여름 샌들", text(last, R.id.txt_product_title1));
		// The odd last product leaves the second slot gone and a blank image in its place.
		assertEquals(View.GONE, last.findViewById(R.id.include_2nd).getVisibility());
		assertEquals(View.VISIBLE, last.findViewById(R.id.img_blank).getVisibility());
	}

	@Test
	public void adBannerOpensItsLinkAndReportsAnAdClick() {
		open();
		int ad = 0;
		// Walks forward to the first banner of type "3"; with no such banner it runs past the end
		// of the list.
		while (!"3".equals(item(ad).get(Defines.PARAM_TYPE)))
			ad++;
		String gId = item(ad).get(Defines.PARAM_G_ID);
		int clicks = SERVER.adClicks(gId);
		row(ad).performClick();
		assertEquals(item(ad).get(Defines.PARAM_LINK_URL), nextStarted().getDataString());
		// Only the link is started; an ad banner opens no detail screen.
		assertNull(nextStarted());
		waitUntil("ad click", () -> SERVER.adClicks(gId) == clicks + 1);
	}

	@Test
	public void pullToRefreshReloadsTheBanners() {
		ExploreView explore = open();
		ListAdapter before = list.getAdapter();
		// The header returned by pull holds the update-time label as child 1.
		ViewGroup header = Top20ViewTest.pull(explore.findViewById(R.id.list_view));
		assertTrue(((TextView) header.getChildAt(1)).getText().toString().startsWith("최근 업데이트 : "));
		// A reload is seen as a new adapter instance that again holds five rows.
		waitUntil("reload", () -> list.getAdapter() != before && list.getCount() == 5);
		assertEquals(View.GONE, header.getVisibility());

		// A refresh that fails ends the indicator too.
		network(false);
		settle();
		Top20ViewTest.pull(explore.findViewById(R.id.list_view));
		assertEquals(View.VISIBLE, header.getVisibility());
		waitUntil("indicator ends", () -> header.getVisibility() == View.GONE);
	}

	@Test
	public void detailLoadsTheNextPageNearTheEnd() {
		// A tag and category left empty take every sale: 16 a page, in pairs after the banner.
		Utils.putSharedPreference(context, "expDetail_tag", "");
		// An empty tag and category select every sale.
		Utils.putSharedPreference(context, "expDetail_category", "");
		list = start(ExploreDetailView.class).findViewById(R.id.list_view);
		waitUntil("first page", () -> list.getAdapter() != null);
		// Nine rows are the banner and 16 products in pairs: 1 + 8.
		assertEquals(9, list.getCount());
		// A page that fails to load is asked for again on the next scroll.
		network(false);
		// Reaching row 8 near the end asks for the next page, which fails while offline.
		row(8);
		settle();
		network(true);
		row(0);
		// Scrolling back to the top and down again asks once more; 13 rows mean the second page
		// added four pair rows.
		row(8);
		waitUntil("second page", () -> list.getCount() == 13);
	}

	private ExploreView open() {
		ExploreView explore = start(ExploreView.class);
		list = ((PullToRefreshListView) explore.findViewById(R.id.list_view)).getRefreshableView();
		waitUntil("banners", () -> list.getAdapter() != null && list.getChildCount() > 0);
		assertEquals(5, list.getCount());
		return explore;
	}
}
