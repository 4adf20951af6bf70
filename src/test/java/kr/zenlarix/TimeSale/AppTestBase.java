/*
 * Base for the app's Robolectric tests. A static block starts one SaleServer per sandbox and
 * publishes its address; resetAppState then clears login sessions and the activity list before
 * each test. Requests run on real background threads while the main looper is paused, so waitUntil
 * and settle alternate running the looper with real sleeps until answers reach the UI. item() and
 * row() read the list field, which a test must set first; post() talks to the server directly to
 * set up data without going through the app.
 */
package kr.zenlarix.TimeSale;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.AppInfoUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs each test in the app as its host starts it, against the stand-in server, which each
 * Robolectric sandbox starts once on a free loopback port before the app reads its address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
	/**
	 * The server is static, so every test in a sandbox shares it, along with its accounts, wishes
	 * and click counters.
	 */
	protected static final server.SaleServer SERVER;
	/** The list that item() and row() read; a test that uses them sets it. */
	protected ListView list;

	static {
		try {
			// Port 0 lets the system pick a free port, and getPort reports the port that was
			// actually bound.
			SERVER = server.SaleServer.start(0);
		} catch (Exception e) {
			// A failed start is rethrown unchecked, so class initialisation fails and no test runs
			// without a server.
			throw new RuntimeException(e);
		}
		System.setProperty("timesale.server", "http://localhost:" + SERVER.getPort());
	}

	@Before
	public void resetAppState() {
		// The app's activity list is cleared, so activities left by an earlier test are not seen.
		ActivityUtils.getActivityList().clear();
		com.facebook.Session.setActiveSession(null);
		// The kakao session is closed only if one exists; the facebook session is simply set to
		// null.
		if (com.kakao.Session.getCurrentSession() != null) {
			com.kakao.Session.getCurrentSession().close(null);
		}
		// These properties are cleared so a value set in one test does not carry into the next.
		System.clearProperty("stub.facebook.id");
		System.clearProperty("stub.kakao.id");
	}

	/**
	 * Runs the main looper and its clock, 50 ms a step, with real time passing for the requests,
	 * until the condition holds.
	 */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		// Each round advances the looper clock by 50 ms, then checks the condition, then sleeps 10
		// ms of real time. Even a condition already true moves the clock 50 ms; a condition that
		// turns true on the third round returns after 150 ms of looper time. The overall limit is
		// 15 s of real time.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets queued requests finish and their answers reach the main thread. */
	protected static void settle() {
		// Each of the 15 rounds runs the looper and then sleeps 20 ms, about 300 ms of real time
		// in all.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		// A last idle runs whatever was posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Interruption is rethrown unchecked, so the helper can be used inside lambdas.
			throw new RuntimeException(e);
		}
	}

	protected static <T extends Activity> T start(Class<T> activityClass) {
		return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
	}

	protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		// setup() takes the activity through create, start and resume, as a launch would.
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** The next activity the app asked to start, or null. */
	protected static Intent nextStarted() {
		// Each call removes one intent from the queue, so a second call returns the next one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity of this class and starts it as the host does. */
	protected static <T extends Activity> T follow(Class<T> activityClass) {
		// The one-slot array lets the lambda hand its match back out of waitUntil.
		final Intent[] next = new Intent[1];
		waitUntil("start of " + activityClass.getSimpleName(), () -> {
			Intent i;
			// Intents that do not match are removed and dropped. The first match returns, leaving
			// any later intents queued.
			while ((i = nextStarted()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(activityClass.getName())) {
					next[0] = i;
					return true;
				}
			}
			return false;
		});
		return start(activityClass, next[0]);
	}

	/** Waits for the app to start an activity of this class; returns the last such intent. */
	protected static Intent awaitStart(Class<?> c) {
		Intent[] found = new Intent[1];
		waitUntil("start of " + c.getSimpleName(), () -> {
			// Unlike follow, this drains the whole queue on every round and keeps the last
			// matching intent.
			for (Intent i; (i = nextStarted()) != null;)
				if (c.getName().equals(i.getComponent().getClassName())) found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	protected static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails the test, rather than returning null, when no dialog was ever shown.
		assertNotNull("no dialog shown", dialog);
		return dialog;
	}

	/** The message of the latest alert dialog, or "" if none was shown. */
	protected static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null message into the text "null".
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	@SuppressWarnings("unchecked")
	protected Map<String, String> item(int position) {
		// Adapter items are assumed to be string maps; any other item type fails only when a value
		// is used.
		return (Map<String, String>) list.getAdapter().getItem(position);
	}

	/** Scrolls the list to the row and returns its view. */
	protected View row(int position) {
		// setSelection followed by settle lets layout run, so the row is attached. The child index
		// is the position minus the first visible position; for example, position 8 with first
		// visible 8 gives child 0.
		list.setSelection(position);
		settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
	}

	/** Stores a login the way AppInfoUtils.login does after the server accepts it. */
	protected static void storeLogin(String userId, String password, String loginType) {
		android.content.Context c = RuntimeEnvironment.getApplication();
		Utils.putSharedPreference(c, Defines.SHARED_USER_ID, userId);
		// The password is stored hashed, as AppInfoUtils.hashPassword produces it.
		Utils.putSharedPreference(c, Defines.SHARED_USER_PWD, AppInfoUtils.hashPassword(userId, password));
		Utils.putSharedPreference(c, Defines.SHARED_USER_LOGIN_TYPE, loginType);
		Utils.putSharedPreference(c, Defines.SHARED_IS_LOGIN, true);
	}

	/** How often the list's adapter tells of a change while the main looper's clock runs 3 s. */
	protected static int changesOver3s(ListView l) {
		int[] changes = { 0 };
		// The observer is never unregistered, so it keeps counting after this method returns.
		l.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Only the looper clock moves 3 s here; no real time passes for background requests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		return changes[0];
	}

	/** Takes the device's network away, or gives it back. */
	protected static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means the app finds no connection; turning it on installs a
		// connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Posts a form (UTF-8, values URL-encoded) to a full URL such as Defines.URL_ADD_UESER; returns the JSON answer. */
	protected static JSONObject post(String url, String... keyValues) {
		StringBuilder form = new StringBuilder();
		// Arguments are taken in key-value pairs, and an odd count throws. Keys are sent as they
		// are and only values are encoded; for example, "q" and "a b" become "q=a+b".
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// The whole body is read as UTF-8 JSON. An HTTP error or a body that is not JSON
			// becomes an AssertionError naming the URL.
			return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new AssertionError("POST " + url, e);
		}
	}
}
