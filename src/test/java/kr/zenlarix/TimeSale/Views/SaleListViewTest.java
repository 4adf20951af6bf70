/*
 * Runs the main sale list against the test server's pages. Page 1 is 16 products with ads at
 * positions 2, 6 and 11, 19 rows in all, and scrolling to its end loads page 2. open stores the
 * preferences of a returning user and builds the activity through a controller kept in a field, so
 * a test can later pause, stop and destroy it. It then waits until the rows are both counted and
 * laid out. The helpers read a row's id from its map item, read the countdown of the first visible
 * row, find the newest shown dialog of a type, and fake a downward drag.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Popup.AdPopup;
import kr.zenlarix.TimeSale.Popup.GenderSelectPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.DateUtils;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshBase;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshGridView;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SaleListViewTest extends AppTestBase {
	/**
	 * Preferences are written and read through the application context, so every screen instance
	 * in a test sees the same values.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Set on each open; a test that opens more than once keeps only the last controller.
	 */
	private ActivityController<SaleListView> controller;

	/** A returning user with gender and birth known; page 1 is 16 products and the ads at 2, 6 and 11. */
	private SaleListView open() {
		Utils.putSharedPreference(context, Defines.SHARED_REG_INFO, true);
		Utils.putSharedPreference(context, Defines.SHARED_GENDER, "F");
		Utils.putSharedPreference(context, Defines.SHARED_BIRTH, "1990");
		controller = Robolectric.buildActivity(SaleListView.class).setup();
		SaleListView list = controller.get();
		// A child count above zero is waited for as well, because remain reads child 0, which
		// exists only after a row is laid out.
		waitUntil("page 1", () -> rows(list).getCount() == 19 && rows(list).getChildCount() > 0);
		return list;
	}

	private static ListView rows(SaleListView list) {
		return ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
	}

	@SuppressWarnings("unchecked")
	private static String gId(ListView l, int position) {
		// Ads and products share the PARAM_G_ID key: product ids start with "P" and ad ids with
		// "AD".
		return ((Map<String, String>) l.getItemAtPosition(position)).get(Defines.PARAM_G_ID);
	}

	private static String remain(ListView l) {
		return ((TextView) l.getChildAt(0).findViewById(R.id.txt_remain_time)).getText().toString();
	}

	private static <D extends Dialog> D shown(Class<D> type) {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		// The dialogs are walked from newest to oldest, so the most recent one of the type wins.
		// The result is null when none of that type is shown.
		for (int i = all.size() - 1; i >= 0; i--) {
			if (type.isInstance(all.get(i))) {
				return type.cast(all.get(i));
			}
		}
		return null;
	}

	private static void pull(View widget) {
		long t = SystemClock.uptimeMillis();
		// The touch goes down at y 200 and moves and lifts at y 500, all at x 100, giving a
		// 300-pixel downward drag over 200 ms.
		widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
		widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	@Test
	public void pageOneHasTheAdsAtTheirPositionsAndRowsCountDown() {
		ListView l = rows(open());

		int products = 0;
		for (int i = 0; i < l.getCount(); i++) {
			// 16 ids start with "P", and with the three ads they make the 19 rows open waited for.
			products += gId(l, i).startsWith("P") ? 1 : 0;
		}
		assertEquals(16, products);
		assertEquals("AD01", gId(l, 2));
		assertEquals("AD02", gId(l, 6));
		assertEquals("AD03", gId(l, 11));

		String before = remain(l);
		// The expected form is days, then two-digit hours, minutes and seconds, e.g. "3일 04 : 05 :
		// 06".
		assertTrue(before, before.matches("\\d+일 \\d\\d : \\d\\d : \\d\\d"));
		// The row reads the wall clock; the timer runs on the looper's clock.
		sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNotEquals(before, remain(l));

		// Once the screen is gone, the countdown stops.
		controller.pause().stop().destroy();
		// After destroy the countdown text must not change at all.
		assertEquals(0, changesOver3s(l));
	}

	@Test
	public void nextPageNearTheEndThenMoveToTopAndPullReloads() {
		SaleListView list = open();
		ListView l = rows(list);
		View moveTop = list.findViewById(R.id.btn_move_top);

		// A page that fails to load is asked for again on the next scroll.
		network(false);
		// Position 18 is the last row of page 1, and selecting it asks for the next page.
		l.setSelection(18);
		settle();
		network(true);
		// Going back to the top and down again gives a fresh scroll to the end, and that scroll
		// asks for page 2 again.
		l.setSelection(0);
		settle();
		l.setSelection(18);
		// 28 rows are 19 from page 1, plus page 2's 8 products, plus AD04.
		waitUntil("page 2", () -> l.getCount() == 28);
		// The ad at 20 did not fit page 1; it goes in once page 2 makes the list long enough.
		assertEquals("AD04", gId(l, 20));
		settle();
		// With the list scrolled this far, the move-to-top button must be visible.
		assertEquals(View.VISIBLE, moveTop.getVisibility());

		moveTop.performClick();
		// The first visible row must be 0 and the button hidden again.
		waitUntil("top", () -> l.getFirstVisiblePosition() == 0 && moveTop.getVisibility() == View.GONE);

		PullToRefreshBase<?> widget = (PullToRefreshBase<?>) list.findViewById(R.id.list_view);
		pull(widget);
		// The widget's first child is the refresh header, whose second child shows the last-update
		// text while pulling.
		ViewGroup header = (ViewGroup) widget.getChildAt(0);
		assertTrue(((TextView) header.getChildAt(1)).getText().toString().startsWith("최근 업데이트 : "));
		// The reload replaces both pages with page 1 alone, 19 rows with AD01 back at 2, and the
		// header hides when it finishes.
		waitUntil("reload", () -> l.getCount() == 19 && header.getVisibility() == View.GONE);
		assertEquals("AD01", gId(l, 2));
	}

	@Test
	public void quickViewTogglesTheSingleColumnGrid() {
		SaleListView list = open();
		View listLayout = list.findViewById(R.id.layout_list);
		View gridLayout = list.findViewById(R.id.layout_grid);
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.grid_view)).getRefreshableView();

		// The button toggles, so a second click restores the list layout.
		click(list, R.id.btn_quickview);
		assertEquals(View.GONE, listLayout.getVisibility());
		assertEquals(View.VISIBLE, gridLayout.getVisibility());
		// The grid holds the same 19 items as the list.
		assertEquals(19, grid.getAdapter().getCount());

		click(list, R.id.btn_quickview);
		assertEquals(View.VISIBLE, listLayout.getVisibility());
		assertEquals(View.GONE, gridLayout.getVisibility());
	}

	@Test
	public void firstRunAsksGenderAndBirthAndStoresThemOnceTheServerAnswers() {
		// No preferences are stored first, so the screen opens the gender popup.
		SaleListView list = start(SaleListView.class);
		GenderSelectPopup popup = shown(GenderSelectPopup.class);
		View startButton = popup.findViewById(R.id.btn_start);
		assertFalse("start needs a gender first", startButton.isEnabled());

		popup.findViewById(R.id.btn_woman).performClick();
		// Picking a gender enables start, and the popup's birth becomes "1990" without the test
		// setting it.
		waitUntil("birth chosen", () -> startButton.isEnabled() && "1990".equals(popup.birth));
		startButton.performClick();
		// Nothing is stored right after the click; the gender is written only after the server
		// answers and the popup closes.
		assertEquals("", Utils.getStringSharedPreference(context, Defines.SHARED_GENDER));

		waitUntil("stored", () -> !popup.isShowing());
		assertEquals(Defines.ENUM_GENDER_FEMAIL, Utils.getStringSharedPreference(context, Defines.SHARED_GENDER));
		assertEquals("1990", Utils.getStringSharedPreference(context, Defines.SHARED_BIRTH));
		assertTrue(Utils.getBooleanSharedPreference(context, Defines.SHARED_REG_INFO));
		waitUntil("list", () -> rows(list).getCount() == 19);
	}

	@Test
	public void frontAdShowsOnceADayUnlessKeptAwayForToday() {
		// With the flag "Y" and ONCE true the front ad shows on start, and showing it sets ONCE
		// back to false.
		Utils.putSharedPreference(context, Defines.SHARED_FRONT_AD_FLAG, "Y");
		Utils.putSharedPreference(context, Defines.SHARED_FRONT_AD_ONCE, true);
		open();
		AdPopup ad = shown(AdPopup.class);
		assertTrue(ad.isShowing());
		assertFalse(Utils.getBooleanSharedPreference(context, Defines.SHARED_FRONT_AD_ONCE));
		ad.findViewById(R.id.btn_close).performClick();
		assertFalse(ad.isShowing());

		// Closed without "don't show today": the next start shows it again.
		Utils.putSharedPreference(context, Defines.SHARED_FRONT_AD_ONCE, true);
		open();
		AdPopup again = shown(AdPopup.class);
		// Each start shows a new popup instance.
		assertNotEquals(ad, again);
		// "shown" before close stores today's day, which keeps the ad away for the rest of the
		// day.
		again.findViewById(R.id.btn_shown).performClick();
		again.findViewById(R.id.btn_close).performClick();
		assertEquals(DateUtils.getDay(), Utils.getIntSharedPreference(context, Defines.SHARED_FRONT_AD_DATE));

		Utils.putSharedPreference(context, Defines.SHARED_FRONT_AD_ONCE, true);
		open();
		// With ONCE set again, the newest AdPopup is still the earlier one, so no new ad was shown
		// today.
		assertEquals(again, shown(AdPopup.class));
	}
}
