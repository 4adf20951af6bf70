/*
 * Covers IntroView's less common paths against the test server. These are the version dialog for
 * forced flags "0", "1" and "2" and for an older server version, the returning user's delayed move
 * to the sale list, back after a failed init request, and moving an old UUID file. update sets the
 * server version, remembers the newest AlertDialog, starts the intro and waits for a different
 * one. press clicks a button and lets the handler answer.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Popup.CommonAlertPopup;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start's other branches: the update dialog, the returning user, the old UUID file. */
public class IntroViewRulesTest extends AppTestBase {
	private static final String STORE = "market://details?id=kr.zenlarix.TimeSale";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Set by update, so each case checks the intro that showed the dialog.
	 */
	private IntroView intro;

	/** Starts the intro against a server that offers a newer version, and returns its update dialog. */
	private AlertDialog update(String isForced) {
		SERVER.setVersion("1.0.1", isForced);
		// Comparing against the dialog from before the start keeps an earlier test's dialog from
		// passing as new.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		intro = start(IntroView.class);
		waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static boolean hasButton(AlertDialog dialog, int which) {
		// AlertDialog keeps a button that was given no text at GONE, so its visibility tells
		// whether the dialog offers it.
		return dialog.getButton(which).getVisibility() == View.VISIBLE;
	}

	/** The dialog's buttons answer through a handler message. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		settle();
	}

	private static void assertOpensStore() {
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
	}

	@Test
	public void updateDialogFollowsTheForcedFlag() {
		try {
			AlertDialog optional = update("0");
			// An optional update: the positive button opens the store and finishes the intro.
			press(optional, DialogInterface.BUTTON_POSITIVE);
			assertOpensStore();
			assertTrue(intro.isFinishing());

			// Declining lets the start go on to the guide.
			press(update("0"), DialogInterface.BUTTON_NEGATIVE);
			follow(GuideSreenView.class);

			AlertDialog forced = update("1");
			// Flag "1" offers only the positive button, which still opens the store.
			assertFalse(hasButton(forced, DialogInterface.BUTTON_NEGATIVE));
			press(forced, DialogInterface.BUTTON_POSITIVE);
			assertOpensStore();
			assertTrue(intro.isFinishing());

			// Flag "2" also has one button, but it closes the intro without opening the store.
			AlertDialog closeOnly = update("2");
			assertFalse(hasButton(closeOnly, DialogInterface.BUTTON_NEGATIVE));
			press(closeOnly, DialogInterface.BUTTON_POSITIVE);
			assertNull(nextStarted());
			assertTrue(intro.isFinishing());

			// Versions compare part by part: 0.9.99 is older than 1.0.0, so no update is asked for.
			SERVER.setVersion("0.9.99", "1");
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			start(IntroView.class);
			follow(GuideSreenView.class);
			// The newest dialog is unchanged, so none was shown.
			assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			// Restores version 1.0.0, not forced, so later tests see no dialog.
			SERVER.setVersion("1.0.0", "0");
		}
	}

	@Test
	public void returningUserGoesToTheSaleListAfterThreeSeconds() {
		// The stored registration flag marks a returning user, who skips the guide.
		Utils.putSharedPreference(context, Defines.SHARED_REG_INFO, true);
		long started = SystemClock.uptimeMillis();
		start(IntroView.class);
		follow(SaleListView.class);
		// The intro waits 3 s less the request's own (wall-clock) time, which stays well under 1 s here.
		assertTrue(SystemClock.uptimeMillis() - started >= 2000);
	}

	@Test
	public void backClosesTheIntroOnceTheInitRequestFailed() {
		network(false);
		IntroView offline = start(IntroView.class);
		// Waits for the alert the intro shows when the init request fails; back then finishes the
		// intro.
		waitUntil("network alert", () -> ShadowDialog.getLatestDialog() instanceof CommonAlertPopup);
		offline.onBackPressed();
		assertTrue(offline.isFinishing());
	}

	@Test
	public void oldUuidFileIsMovedIntoTheRootDirectory() throws Exception {
		File root = new File(Defines.ROOT_DIR);
		root.mkdirs();
		// The path joins the root's absolute path and "UUID.txt" with no separator, so the file
		// sits beside the root directory: for a root of /x/TimeSale it is /x/TimeSaleUUID.txt.
		File old = new File(root.getAbsolutePath() + "UUID.txt");
		// 32 characters, the length a generated UUID has in IntroViewTest.
		String uuid = "0123456789abcdef0123456789abcdef";
		Files.write(old.toPath(), uuid.getBytes(StandardCharsets.UTF_8));

		start(IntroView.class);
		follow(GuideSreenView.class);

		// The old file is gone, and its content is both in the root's UUID.txt and stored as the
		// UUID preference.
		assertFalse(old.exists());
		assertEquals(uuid, new String(Files.readAllBytes(new File(root, "UUID.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals(uuid, Utils.getStringSharedPreference(context, Defines.SHARED_UUID));
	}
}
