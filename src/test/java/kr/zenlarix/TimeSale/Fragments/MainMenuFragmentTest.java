/*
 * Walks every bottom tab once, starting from SaleListView. Each click must finish the current
 * screen and start the tab's screen. On each new screen, only its own tab may be selected.
 */
package kr.zenlarix.TimeSale.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.Views.ExploreView;
import kr.zenlarix.TimeSale.Views.SaleListView;
import kr.zenlarix.TimeSale.Views.SettingView;
import kr.zenlarix.TimeSale.Views.Top20View;
import kr.zenlarix.TimeSale.Views.WishListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainMenuFragmentTest extends AppTestBase {
	/**
	 * TABS and SCREENS are parallel arrays: index i pairs a tab button with the screen it opens.
	 */
	private static final int[] TABS = { R.id.btn_sale, R.id.btn_wish, R.id.btn_explore, R.id.btn_top20, R.id.btn_setting };
	private static final Class<?>[] SCREENS = { SaleListView.class, WishListView.class, ExploreView.class, Top20View.class,
			SettingView.class };

	@Test
	@SuppressWarnings("unchecked")
	public void eachMenuScreenMarksItsTabAndTheTabsSwitchScreens() {
		Context context = RuntimeEnvironment.getApplication();
		// Registration info, gender and birth year are stored first, so the screens open directly.
		Utils.putSharedPreference(context, Defines.SHARED_REG_INFO, true);
		Utils.putSharedPreference(context, Defines.SHARED_GENDER, "F");
		Utils.putSharedPreference(context, Defines.SHARED_BIRTH, "1990");

		Activity current = start(SaleListView.class);
		for (int i = 1; i <= SCREENS.length; i++) {
			// i runs 1 to 5, so next is 1, 2, 3, 4, 0: every other screen in turn, and finally
			// back to SaleListView.
			int next = i % SCREENS.length;
			// settle lets pending requests from the current screen finish before its tab is
			// clicked.
			settle();
			click(current, TABS[next]);
			assertTrue(current.isFinishing());
			// follow waits for the intent the click queued and starts that activity, as the host
			// would.
			current = follow((Class<? extends Activity>) SCREENS[next]);
			for (int tab = 0; tab < TABS.length; tab++) {
				assertEquals(SCREENS[next].getSimpleName() + " tab " + tab, tab == next, current.findViewById(TABS[tab]).isSelected());
			}
		}
	}
}
