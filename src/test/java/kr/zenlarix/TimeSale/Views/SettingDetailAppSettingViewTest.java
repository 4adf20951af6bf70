/*
 * Tests the app-settings screen against the test server by reading each saved value back with a
 * fresh get. The tests cover the sound and etiquette bars, the time spinners, the market and
 * language popups and the personal-info popup. They also cover how the menu changes with login
 * state, and the logout and drop-out confirms. Every test starts on a new random device id, so
 * server-side settings never carry over between tests. Changes are made through real touch events
 * and popup clicks, and each save is checked by polling the server until the expected value shows
 * up.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.UUID;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Popup.AppSettingPopup;
import kr.zenlarix.TimeSale.Popup.CommonConfirmPopup;
import kr.zenlarix.TimeSale.Popup.SettingGenderPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.AppInfoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** App settings. */
public class SettingDetailAppSettingViewTest extends AppTestBase {
	/**
	 * Application context used to read and write the shared preferences that the screen itself
	 * uses.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Device id sent as PARAM_D_ID in every server call, so all setting reads and writes in one
	 * test hit the same record.
	 */
	private String device;

	@Before
	public void freshDevice() {
		// A fresh random id per test gives the server an empty setting for this device, so values
		// seeded or saved in one test cannot leak into another.
		device = "td-" + UUID.randomUUID();
		Utils.putSharedPreference(context, Defines.SHARED_UUID, device);
	}

	@Test
	public void loadsTheSettingAndEachChangeSavesItMerged() throws Exception {
		// Seeds the server before the screen starts so loading can be checked: sound flag "2",
		// market CHN and no etiquette times.
		post(Defines.URL_MERGE_DEVICE_SETTING, Defines.PARAM_D_ID, device, Defines.PARAM_SOUND_FLAG, "2", Defines.PARAM_LOCALE_MARKET, "CHN");
		SettingDetailAppSettingView view = start(SettingDetailAppSettingView.class);
		SeekBar silent = view.findViewById(R.id.seekbar_silent), etiquette = view.findViewById(R.id.seekbar_etiqutte);
		Spinner from = view.findViewById(R.id.spinner_from_time), to = view.findViewById(R.id.spinner_to_time);
		// Loading is asynchronous, so the test waits. A seeded sound flag of "2" shows as silent
		// progress 100, and from-spinner position 22 is the one later sent as "22:00".
		waitUntil("loaded setting", () -> silent.getProgress() == 100 && from.getSelectedItemPosition() == 22);
		assertEquals(0, etiquette.getProgress());
		assertEquals(8, to.getSelectedItemPosition());
		// The time spinners stay hidden while the etiquette bar is at 0.
		assertEquals(View.GONE, view.findViewById(R.id.layout_etiquette_spinner).getVisibility());

		tap(etiquette, 5); // a tap beside the thumb (off) turns it on: the shown times are sent
		// Send flag "2" is what the server records once etiquette is turned on.
		awaitSetting(Defines.PARAM_SEND_FLAG, "2");
		assertEquals(View.VISIBLE, view.findViewById(R.id.layout_etiquette_spinner).getVisibility());
		// The save is merged, not replaced: the seeded sound flag and market are still there
		// beside the new start time.
		JSONObject s = setting();
		assertEquals("22:00", s.getString(Defines.PARAM_S_TIME));
		assertEquals("2", s.getString(Defines.PARAM_SOUND_FLAG));
		assertEquals("CHN", s.getString(Defines.PARAM_LOCALE_MARKET));

		// Pending work settles first, so the next await sees only the save caused by this spinner
		// change.
		settle();
		// Spinner position n is sent as hour n padded to two digits, so position 9 becomes
		// "09:00".
		to.setSelection(9);
		awaitSetting(Defines.PARAM_E_TIME, "09:00");

		click(view, R.id.layout_market_setting);
		// The market popup opens with the second entry selected, matching the seeded CHN; picking
		// the third entry and confirming saves GLB.
		Dialog market = latestDialog();
		assertTrue(market.findViewById(R.id.txt_sub2).isSelected());
		market.findViewById(R.id.txt_sub3).performClick();
		market.findViewById(R.id.btn_confirm).performClick();
		awaitSetting(Defines.PARAM_LOCALE_MARKET, "GLB");

		tap(silent, silent.getWidth() - 5); // on the thumb (on): off
		// Sound flag "1" is the off value, against "2" for on.
		awaitSetting(Defines.PARAM_SOUND_FLAG, "1");
		settle();
		tap(silent, silent.getWidth() - 5); // the far half (off): on, as the bar was before the tap
		awaitSetting(Defines.PARAM_SOUND_FLAG, "2");
		// Turning etiquette off sends empty strings for both the start and end times, not the
		// previous hours.
		tap(etiquette, etiquette.getWidth() - 5); // etiquette off: the times are cleared
		awaitSetting(Defines.PARAM_S_TIME, "");
		assertEquals("", setting().getString(Defines.PARAM_E_TIME));
	}

	@Test
	public void loggedOutMenuOpensSignInTermsAndLanguage() {
		SettingDetailAppSettingView view = start(SettingDetailAppSettingView.class);
		settle();
		assertEquals(view.getString(R.string.txt_login), ((TextView) view.findViewById(R.id.txt_login_out)).getText().toString());
		assertEquals(View.GONE, view.findViewById(R.id.layout_password_change).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.layout_member_drop_out).getVisibility());

		click(view, R.id.layout_login_out);
		assertEquals(SignInView.class.getName(), nextStarted().getComponent().getClassName());
		click(view, R.id.layout_service_term);
		assertEquals(8192, nextStarted().getIntExtra(Defines.EXTRA_TYPE, 0));
		click(view, R.id.layout_personal_term);
		assertEquals(8193, nextStarted().getIntExtra(Defines.EXTRA_TYPE, 0));

		click(view, R.id.layout_language_setting);
		AppSettingPopup language = (AppSettingPopup) latestDialog();
		assertEquals(view.getString(R.string.txt_language_setting), ((TextView) language.findViewById(R.id.txt_title)).getText().toString());
		language.findViewById(R.id.txt_sub2).performClick();
		language.findViewById(R.id.btn_confirm).performClick();
		assertEquals("ENG", language.tag);
		assertFalse(language.isShowing());
	}

	@Test
	public void personalInfoPopupSavesGenderAndBirth() {
		SettingDetailAppSettingView view = start(SettingDetailAppSettingView.class);
		settle();
		click(view, R.id.layout_personal_info_setting);
		SettingGenderPopup popup = (SettingGenderPopup) latestDialog();
		popup.findViewById(R.id.btn_man).performClick();
		((Spinner) popup.findViewById(R.id.spinner_birth)).setSelection(1985 - 1920);
		popup.findViewById(R.id.btn_start).performClick();
		waitUntil("saved gender", () -> !popup.isShowing());
		assertEquals(Defines.ENUM_GENDER_MAN, Utils.getStringSharedPreference(context, Defines.SHARED_GENDER));
		assertEquals("1985", Utils.getStringSharedPreference(context, Defines.SHARED_BIRTH));
	}

	@Test
	public void logoutConfirmSignsOutUpdatesMenuAndInitsAgain() {
		String user = "td-out-" + UUID.randomUUID() + "@example.com";
		post(Defines.URL_ADD_UESER, Defines.PARAM_USER_ID, user, Defines.PARAM_PWD, "secret1", Defines.PARAM_D_ID, device);
		storeLogin(user, "secret1", Defines.LOGIN_TYPE_EMAIL);
		SettingDetailAppSettingView view = start(SettingDetailAppSettingView.class);
		settle();
		TextView loginOut = view.findViewById(R.id.txt_login_out);
		assertEquals(view.getString(R.string.txt_logout), loginOut.getText().toString());
		click(view, R.id.layout_password_change);
		assertEquals(PasswordChangeView.class.getName(), nextStarted().getComponent().getClassName());

		click(view, R.id.layout_login_out);
		((CommonConfirmPopup) latestDialog()).btn_ok.performClick();
		waitUntil("init after logout", () -> Utils.getBooleanSharedPreference(context, Defines.SHARED_FRONT_AD_ONCE));
		assertFalse(AppInfoUtils.isLogin(context));
		assertEquals(view.getString(R.string.txt_login), loginOut.getText().toString());
		assertEquals(View.GONE, view.findViewById(R.id.layout_member_drop_out).getVisibility());
	}

	@Test
	public void dropOutConfirmDropsTheUserAndLogsOut() {
		String user = "td-drop-" + UUID.randomUUID() + "@example.com";
		post(Defines.URL_ADD_UESER, Defines.PARAM_USER_ID, user, Defines.PARAM_LOGIN_TYPE, Defines.LOGIN_TYPE_FACEBOOK, Defines.PARAM_D_ID, device);
		storeLogin(user, "", Defines.LOGIN_TYPE_FACEBOOK);
		SettingDetailAppSettingView view = start(SettingDetailAppSettingView.class);
		settle();
		assertEquals(View.GONE, view.findViewById(R.id.layout_password_change).getVisibility());

		click(view, R.id.layout_member_drop_out);
		((CommonConfirmPopup) latestDialog()).btn_ok.performClick();
		waitUntil("drop out", () -> SERVER.password(user) == null && !AppInfoUtils.isLogin(context));
		waitUntil("menu", () -> view.getString(R.string.txt_login).equals(((TextView) view.findViewById(R.id.txt_login_out)).getText().toString()));
	}

	/** A tap (down and up at once) at x on the bar, as a finger gives it. */
	private static void tap(SeekBar bar, float x) {
		// Both events carry the same timestamp, so the bar gets a tap with no duration. y is half
		// the bar's height so the touch lands inside it.
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Polls the server record rather than the view, so it only passes once the screen has actually
	 * posted the change; optString also lets a missing key simply fail to match.
	 */
	private void awaitSetting(String key, String value) {
		waitUntil(key + "=" + value, () -> value.equals(setting().optString(key)));
	}

	/** The device's setting as the server stores it (a fresh get). */
	private JSONObject setting() {
		// Takes the first entry of the returned list as the device's setting. Any failure is
		// rethrown unchecked so the waitUntil lambdas can call this.
		try {
			return post(Defines.URL_GET_DEVICE_SETTING, Defines.PARAM_D_ID, device).getJSONArray(Defines.JSON_LIST).getJSONObject(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
