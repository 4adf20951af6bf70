/*
 * Checks the buttons on each row of SaleListView's product list against the shared test server.
 * Each test calls openList first, because that sets the list that item(), row() and position()
 * read. Clicks are checked in three ways: through the intents the app queues, through click
 * counters on the server, and through the dialogs and selected state that follow. Server counters
 * persist across tests, so a test reads a baseline first and then waits for it to grow by one.
 */
package kr.zenlarix.TimeSale.Adapters;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Map;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Popup.RatingInteractionPopup;
import kr.zenlarix.TimeSale.Popup.RatingPopup;
import kr.zenlarix.TimeSale.Popup.WishLikePopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.Views.SaleListView;
import kr.zenlarix.TimeSale.Views.SaleShareView;
import kr.zenlarix.TimeSale.Views.SignInView;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The row buttons of the running sale list. */
public class SaleListAdapterTest extends AppTestBase {

	@Test
	public void shopAdAndShareButtonsOpenTheLinkAndReport() {
		openList();
		Map<String, String> product = item(0);
		// The baseline is read before the click, so a click reported by an earlier test cannot
		// satisfy the wait.
		int cpc = SERVER.cpcClicks(product.get(Defines.PARAM_G_ID), "1");
		row(0).findViewById(R.id.btn_shop).performClick();
		assertOpened(product.get(Defines.PARAM_LINK_URL));
		// The report is sent off the main thread, so the counter is polled instead of read once.
		waitUntil("cpc click", () -> SERVER.cpcClicks(product.get(Defines.PARAM_G_ID), "1") == cpc + 1);

		// Ad flag 1 reports an ad click, any other ad flag a CPC click.
		int ad = position("1"), app = position("2");
		// position() returns the first loaded row with that ad flag, and fails the test if the
		// first page has none.
		String adId = item(ad).get(Defines.PARAM_G_ID), appId = item(app).get(Defines.PARAM_G_ID);
		int adClicks = SERVER.adClicks(adId), appClicks = SERVER.cpcClicks(appId, "1");
		row(ad).findViewById(R.id.btn_ad).performClick();
		assertOpened(item(ad).get(Defines.PARAM_LINK_URL));
		row(app).findViewById(R.id.btn_ad).performClick();
		assertOpened(item(app).get(Defines.PARAM_LINK_URL));
		waitUntil("ad clicks", () -> SERVER.adClicks(adId) == adClicks + 1 && SERVER.cpcClicks(appId, "1") == appClicks + 1);

		row(0).findViewById(R.id.btn_share).performClick();
		// view_blank is a static field on SaleListView, which the share click makes visible before
		// it starts SaleShareView.
		assertEquals(View.VISIBLE, SaleListView.view_blank.getVisibility());
		Intent share = nextStarted();
		assertEquals(SaleShareView.class.getName(), share.getComponent().getClassName());
		assertEquals(product.get(Defines.PARAM_TITLE), share.getStringExtra(Defines.PARAM_TITLE));
		assertEquals(product.get(Defines.PARAM_LINK_URL), share.getStringExtra(Defines.PARAM_LINK_URL));
	}

	@Test
	public void loggedOutWishOpensSignInAndTheImageDoesNothing() {
		openList();
		// The dialog is captured first, so assertSame proves that neither click opened a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		row(0).findViewById(R.id.img_product).performClick();
		row(0).findViewById(R.id.btn_wish).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(SignInView.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void wishAddsThenRemovesAndTheHeartFollows() {
		// The user and its login are stored before openList, so the list starts already logged in
		// as this user.
		String user = newUser();
		openList();
		String gId = item(0).get(Defines.PARAM_G_ID);
		View heart = row(0).findViewById(R.id.btn_wish);
		assertFalse(heart.isSelected());

		heart.performClick();
		Dialog popup = latestDialog();
		assertTrue(popup instanceof WishLikePopup);
		// The popup closes itself once the add is answered, so its closing marks the end of the
		// request.
		waitUntil("wish added", () -> !popup.isShowing());
		assertTrue(heart.isSelected());
		assertTrue(wishes(user).contains(gId));

		heart.performClick();
		Dialog again = latestDialog();
		// again != popup makes sure a new dialog opened, rather than reading the first popup,
		// which is already closed.
		waitUntil("wish removed", () -> again != popup && !again.isShowing());
		assertFalse(heart.isSelected());
		assertFalse(wishes(user).contains(gId));

		// With the wish list full the add is refused and the row stays unwished.
		String device = Utils.getStringSharedPreference(RuntimeEnvironment.getApplication(), Defines.SHARED_UUID);
		// This posts P01 to P24, skipping the row's own id, so 23 or 24 wishes go straight to the
		// server. The app's later add of gId is then refused.
		for (int i = 1; i <= 24; i++) {
			String other = String.format("P%02d", i);
			if (!other.equals(gId)) {
				post(Defines.URL_ADD_WISH_LIST, Defines.PARAM_USER_ID, user, Defines.PARAM_D_ID, device, Defines.PARAM_G_ID, other);
			}
		}
		heart.performClick();
		Dialog full = latestDialog();
		waitUntil("wish refused", () -> full != again && !full.isShowing());
		// The like flag is read from the adapter's item map, so the row's data stays unwished, not
		// only the heart view.
		assertEquals("0", item(0).get(Defines.PARAM_LIKE_FLAG));

		// With no network the popup closes all the same, and the row keeps its state.
		network(false);
		heart.performClick();
		Dialog offline = latestDialog();
		assertTrue(offline instanceof WishLikePopup);
		waitUntil("popup closed", () -> !offline.isShowing());
		assertEquals("0", item(0).get(Defines.PARAM_LIKE_FLAG));
		assertFalse(heart.isSelected());
	}

	@Test
	public void productImageRatesThenShowsThePrivateRate() {
		newUser();
		openList();
		// Tapping outside the stars closes without a rating, so nothing follows.
		row(0).findViewById(R.id.img_product).performClick();
		Dialog closed = latestDialog();
		// layout_bg is the popup's backdrop; clicking it dismisses the popup without sending a
		// rating.
		closed.findViewById(R.id.layout_bg).performClick();
		assertFalse(closed.isShowing());
		// The latest dialog is still the closed one, so no follow-up popup was opened.
		assertSame(closed, ShadowDialog.getLatestDialog());

		// An ad row other than type 1 is rated like a product.
		row(position("2")).findViewById(R.id.img_product).performClick();
		Dialog rating = latestDialog();
		assertTrue(rating instanceof RatingPopup);
		RatingBar bar = rating.findViewById(R.id.rating_bar);
		bar.setRating(4);
		long t = SystemClock.uptimeMillis();
		// After setRating, a touch release is sent over the bar, so the popup acts as if the user
		// lifted a finger on the stars.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		waitUntil("rating sent", () -> !rating.isShowing());
		Dialog rate = latestDialog();
		assertTrue(rate instanceof RatingInteractionPopup);
		// The expected rate text comes from the test server's data for this row.
		assertEquals("10", ((TextView) rate.findViewById(R.id.txt_rate)).getText().toString());
		assertEquals(View.VISIBLE, rate.findViewById(R.id.layout_min).getVisibility());
		assertEquals(View.GONE, rate.findViewById(R.id.txt_max).getVisibility());
		// The rate popup also closes on its own; the wait fails the test if it stays open.
		waitUntil("rate popup closes", () -> !rate.isShowing());
	}

	private void openList() {
		// Gender and birth year are stored before the activity starts, so it finds them on launch.
		Utils.putSharedPreference(RuntimeEnvironment.getApplication(), Defines.SHARED_GENDER, "F");
		Utils.putSharedPreference(RuntimeEnvironment.getApplication(), Defines.SHARED_BIRTH, "1990");
		SaleListView a = start(SaleListView.class);
		list = ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
		// The wait needs an adapter, more than six items and at least one laid-out row, because
		// row() and position() depend on all three.
		waitUntil("first page", () -> list.getAdapter() != null && list.getCount() > 6 && list.getChildCount() > 0);
	}

	private int position(String adFlag) {
		for (int i = 0; i < list.getCount(); i++)
			if (adFlag.equals(item(i).get(Defines.PARAM_AD_FLAG)))
				return i;
		throw new AssertionError("no ad row with flag " + adFlag);
	}

	private static void assertOpened(String url) {
		// Each call takes one intent off the queue, so the order of assertOpened calls must match
		// the order of the clicks.
		Intent i = nextStarted();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
	}

	/** Adds a fresh user on a fresh device at the server stand-in and stores its login. */
	private static String newUser() {
		// nanoTime keeps the id and the device new for each call, because server state outlives a
		// single test.
		String id = "wish-" + System.nanoTime() + "@example.com", dev = "dev" + System.nanoTime();
		post(Defines.URL_ADD_UESER, Defines.PARAM_USER_ID, id, Defines.PARAM_D_ID, dev, Defines.PARAM_PWD, "secret1", Defines.PARAM_NAME, "행복");
		// The device id is stored, so requests from the app carry the same device the user was
		// registered with.
		Utils.putSharedPreference(RuntimeEnvironment.getApplication(), Defines.SHARED_UUID, dev);
		storeLogin(id, "secret1", Defines.LOGIN_TYPE_EMAIL);
		return id;
	}

	private static String wishes(String user) {
		// The whole answer is turned into text, and callers look for a product id with contains.
		return post(Defines.URL_WISH_LIST_WITH_PRIVATE, Defines.PARAM_USER_ID, user,
				Defines.PARAM_D_ID, Utils.getStringSharedPreference(RuntimeEnvironment.getApplication(), Defines.SHARED_UUID)).toString();
	}
}
