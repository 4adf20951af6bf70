/*
 * Drives the guide pager with synthesized touch swipes. The pager has four pages, the indicator
 * image follows the page, a swipe past the last page stays put, and back is ignored. Start stores
 * the registration flag and opens the sale list.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.time.Duration;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GuideSreenViewTest extends AppTestBase {

	/** A quick drag from right to left across the pager. */
	private static void swipeLeft(ViewPager pager) {
		// All events share the down time t; only their event times advance, which lets the pager
		// measure speed.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
		// Moves at x = 500 down to 100 at t + 10 to t + 50 ms, so 500 px in 50 ms, fast enough to
		// count as a fling.
		for (int x = 500; x >= 100; x -= 100) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + (600 - x) / 10, MotionEvent.ACTION_MOVE, x, 400, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 400, 0));
		// One second of idling lets the page animation finish before the current item is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void fourSwipeablePagesMoveTheDotAndStartOpensTheList() {
		GuideSreenView guide = start(GuideSreenView.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager_guide);
		ImageView dot = (ImageView) guide.findViewById(R.id.img_circle);
		// Indexed by page - 1: page 1 shows guide_circle_2.
		int[] dots = { R.drawable.guide_circle_2, R.drawable.guide_circle_3, R.drawable.guide_circle_4 };

		assertEquals(4, pager.getAdapter().getCount());
		for (int page = 1; page < 4; page++) {
			swipeLeft(pager);
			assertEquals(page, pager.getCurrentItem());
			assertEquals(dots[page - 1], shadowOf(dot.getDrawable()).getCreatedFromResId());
		}
		swipeLeft(pager);
		// A fifth swipe stays on index 3, the last page.
		assertEquals(3, pager.getCurrentItem());

		guide.onBackPressed();
		// Back does not finish the guide.
		assertFalse(guide.isFinishing());

		click(guide, R.id.btn_start);
		assertTrue(Utils.getBooleanSharedPreference(RuntimeEnvironment.getApplication(), Defines.SHARED_REG_INFO));
		Intent next = nextStarted();
		assertEquals(SaleListView.class.getName(), next.getComponent().getClassName());
	}
}
