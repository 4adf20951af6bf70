/*
 * main serves the data through SaleServer on the port given as the first argument, or 0. It stores
 * the server's URL in the timesale.server property, runs Device through JUnitCore, then stops the
 * server and exits with 0 on success and 1 on failure. Robolectric only records started
 * activities, so Device polls every 20 ms: it builds each recorded start itself and stops once the
 * sale list has rows.
 */
package kr.zenlarix.TimeSale;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.Map;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Views.GuideSreenView;
import kr.zenlarix.TimeSale.Views.IntroView;
import kr.zenlarix.TimeSale.Views.SaleListView;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a device does: the stand-in server on this machine, then the launcher
 * activity IntroView in Robolectric with the main looper and the clock running in real time. Each
 * activity the app starts is started in turn and printed; on the guide it taps start as a new user
 * does; on the sale list it prints the products shown.
 */
public class Start {
	public static void main(String[] args) throws Exception {
		// The URL below uses srv.getPort(), not the argument, so it names the port the server
		// actually serves on.
		server.SaleServer srv = server.SaleServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		// Set before runClasses so the value is in place when Device starts the app.
		System.setProperty("timesale.server", "http://localhost:" + srv.getPort());
		boolean ok = JUnitCore.runClasses(Device.class).wasSuccessful();
		srv.stop();
		System.exit(ok ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Device {
		@Test
		public void run() throws Exception {
			Activity current = show(Robolectric.buildActivity(IntroView.class).setup().get());
			// The deadline is 30,000 ms of wall-clock time.
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end) {
				Thread.sleep(20);
				// Sleeping 20 ms of real time and then idling the looper for the same 20 ms keeps
				// the looper's clock in step with the wall clock. Delayed posts and replies from
				// network threads then both advance.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null) {
					// The class comes from the intent's component name; building with the intent
					// hands its extras to the new activity.
					Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					current = show(Robolectric.buildActivity(c, next).setup().get());
					if (current instanceof GuideSreenView) {
						System.out.println("  (tap: start)");
						// The tap comes right after setup, as soon as the guide shows.
						current.findViewById(R.id.btn_start).performClick();
					}
				}
				if (current instanceof SaleListView) {
					ListView list = ((PullToRefreshListView) current.findViewById(R.id.list_view)).getRefreshableView();
					// An adapter with no rows yet means the products are still loading, so polling
					// goes on.
					if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
						for (int i = 0; i < list.getAdapter().getCount(); i++) {
							@SuppressWarnings("unchecked")
							Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(i);
							// A row with an ad position is printed as an ad, without a price.
							boolean ad = row.get(Defines.PARAM_AD_POS) != null;
							System.out.println("  " + (ad ? "[AD] " : "") + row.get(Defines.PARAM_BRAND_NAME) + " | "
									+ row.get(Defines.PARAM_TITLE) + (ad ? "" : " | " + row.get(Defines.PARAM_DISCOUNT_PRICE)));
						}
						// Returning here ends the test as passed.
						return;
					}
				}
			}
			// Reached only when the deadline passes before the list has rows.
			System.out.println("The sale list did not show products within 30 s.");
			fail();
		}

		private static Activity show(Activity activity) {
			System.out.println("Activity: " + activity.getClass().getSimpleName());
			return activity;
		}
	}
}
