package kr.zenlarix.TimeSale;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Utils.ActivityUtils;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs each test in the app as its host starts it, against the stand-in server, which each
 * Robolectric sandbox starts once on a free loopback port before the app reads its address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
	protected static final server.SaleServer SERVER;

	static {
		try {
			SERVER = server.SaleServer.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("timesale.server", "http://localhost:" + SERVER.getPort());
	}

	@Before
	public void resetAppState() {
		ActivityUtils.getActivityList().clear();
		com.facebook.Session.setActiveSession(null);
		if (com.kakao.Session.getCurrentSession() != null) {
			com.kakao.Session.getCurrentSession().close(null);
		}
		System.clearProperty("stub.facebook.id");
		System.clearProperty("stub.kakao.id");
	}

	/**
	 * Runs the main looper and its clock, 50 ms a step, with real time passing for the requests,
	 * until the condition holds.
	 */
	protected static void waitUntil(String what, BooleanSupplier condition) {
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
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected static <T extends Activity> T start(Class<T> activityClass) {
		return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
	}

	protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** The next activity the app asked to start, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity of this class and starts it as the host does. */
	protected static <T extends Activity> T follow(Class<T> activityClass) {
		final Intent[] next = new Intent[1];
		waitUntil("start of " + activityClass.getSimpleName(), () -> {
			Intent i;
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

	protected static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return dialog;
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
		Utils.putSharedPreference(c, Defines.SHARED_USER_PWD, password);
		Utils.putSharedPreference(c, Defines.SHARED_USER_LOGIN_TYPE, loginType);
		Utils.putSharedPreference(c, Defines.SHARED_IS_LOGIN, true);
	}
}
