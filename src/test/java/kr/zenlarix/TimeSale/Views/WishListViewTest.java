/*
 * Tests the wish list screen. It checks the logged-in profile, the personal rate and paged wishes,
 * the recommended tab, and the logged-out sign-in prompt. The setup helper registers a new user
 * and device on the test server, adds 18 wishes and one rating, and then stores the login locally
 * so the screen loads that user.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Popup.WishPrivateInfoPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The wish list screen. */
public class WishListViewTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The screen under test, set by open and read by the text helper.
	 */
	private WishListView wish;

	@Test
	public void loggedInShowsProfileRateAndPagedWishes() {
		// Registers a user on a new device, wishes P01 to P18 and rates P19.
		newUserWith18WishesAndOneRating();
		open();
		assertEquals(View.VISIBLE, wish.findViewById(R.id.layout_profile).getVisibility());
		assertEquals(View.INVISIBLE, wish.findViewById(R.id.layout_signin).getVisibility());
		assertEquals("위시", text(R.id.txt_user_id));
		// With the single rating, the test expects the rate shown as 10% and the progress bar at
		// 10.
		assertEquals("10%", text(R.id.txt_personal_percent));
		assertEquals(10, ((ProgressBar) wish.findViewById(R.id.progress_bar)).getProgress());
		ImageView picture = wish.findViewById(R.id.img_profile);
		waitUntil("profile picture", () -> picture.getDrawable() != null);

		// 16 wishes, newest first, two a row under the header; the last two come with page 2.
		assertEquals(9, list.getCount());
		assertEquals("P18", item(1).get(Defines.PARAM_G_ID + "1"));
		list.setSelection(8);
		// Selecting the last row loads page 2, which adds one row holding P02 and P01.
		waitUntil("page 2", () -> list.getCount() == 10);
		assertEquals("P02", item(9).get(Defines.PARAM_G_ID + "1"));
		assertEquals("P01", item(9).get(Defines.PARAM_G_ID + "2"));
	}

	@Test
	public void recommendedTabListsSalesNotWished() {
		newUserWith18WishesAndOneRating();
		open();
		wish.findViewById(R.id.btn_recommanded).performClick();
		// Recommended rows number between 1 and 8 beyond the header, so the list differs from the
		// 9-row wish list.
		waitUntil("recommended", () -> list.getCount() > 1 && list.getCount() < 9);
		assertTrue(wish.findViewById(R.id.btn_recommanded).isSelected());
		assertFalse(wish.findViewById(R.id.btn_wish_list).isSelected());
		// Row 0 is the header. Each recommended sale's number after the P must be above 18, so no
		// wished item is offered.
		for (int i = 1; i < list.getCount(); i++)
			assertTrue(Integer.parseInt(item(i).get(Defines.PARAM_G_ID + "1").substring(1)) > 18);

		wish.findViewById(R.id.btn_wish_list).performClick();
		waitUntil("wishes again", () -> list.getCount() == 9);
		assertEquals("P18", item(1).get(Defines.PARAM_G_ID + "1"));
	}

	@Test
	public void loggedOutShowsSignInAndTheRateHelp() {
		open();
		assertEquals(View.VISIBLE, wish.findViewById(R.id.layout_signin).getVisibility());
		assertEquals(View.GONE, wish.findViewById(R.id.layout_profile).getVisibility());
		assertEquals("0%", text(R.id.txt_personal_percent));
		// Logged out, the list holds only the header row.
		assertEquals(1, list.getCount());

		wish.findViewById(R.id.btn_question).performClick();
		Dialog help = latestDialog();
		assertTrue(help instanceof WishPrivateInfoPopup);
		help.findViewById(R.id.btn_ok).performClick();
		assertFalse(help.isShowing());

		wish.findViewById(R.id.btn_signin).performClick();
		Intent signIn = nextStarted();
		assertEquals(SignInView.class.getName(), signIn.getComponent().getClassName());
		// The sign-in screen is opened with type 2 from this screen.
		assertEquals(2, signIn.getIntExtra(Defines.EXTRA_TYPE, 0));
	}

	private void open() {
		wish = start(WishListView.class);
		list = wish.findViewById(R.id.list_view);
		// Waits for both the adapter and the rate text, so tests can read either right after open.
		waitUntil("wish list", () -> list.getAdapter() != null && !text(R.id.txt_personal_percent).isEmpty());
	}

	private String text(int id) {
		return ((TextView) wish.findViewById(id)).getText().toString();
	}

	/** A fresh user on a fresh device at the server stand-in, logged in here as after its sign-up. */
	private void newUserWith18WishesAndOneRating() {
		// nanoTime makes both the user and the device unique per call, so earlier wishes cannot be
		// counted.
		String id = "wishlist-" + System.nanoTime() + "@example.com", dev = "dev" + System.nanoTime();
		ok(Defines.URL_ADD_UESER, Defines.PARAM_USER_ID, id, Defines.PARAM_D_ID, dev, Defines.PARAM_PWD, "secret1");
		for (int p = 1; p <= 18; p++)
			ok(Defines.URL_ADD_WISH_LIST, Defines.PARAM_USER_ID, id, Defines.PARAM_D_ID, dev, Defines.PARAM_G_ID, String.format("P%02d", p));
		// The rating is for P19, which is not wished, so it does not change the 18 wishes.
		ok(Defines.URL_RATING, Defines.PARAM_USER_ID, id, Defines.PARAM_D_ID, dev, Defines.PARAM_G_ID, "P19", Defines.PARAM_RATE, "4.0");
		// The screen reads this device id and name from preferences, so they must match the server
		// records made above.
		Utils.putSharedPreference(context, Defines.SHARED_UUID, dev);
		Utils.putSharedPreference(context, Defines.SHARED_USER_NAME, "위시");
		Utils.putSharedPreference(context, Defines.SHARED_GENDER, Defines.ENUM_GENDER_MAN);
		storeLogin(id, "secret1", Defines.LOGIN_TYPE_EMAIL);
	}

	/**
	 * Posts and asserts the success result code, so a setup call that fails stops the test at that
	 * point.
	 */
	private static void ok(String url, String... kv) {
		assertEquals(Defines.RESULT_CODE_SUCCESS, post(url, kv).optString(Defines.JSON_RESULT_CODE));
	}
}
