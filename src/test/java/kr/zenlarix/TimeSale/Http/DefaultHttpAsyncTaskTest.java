/*
 * Checks DefaultHttpAsyncTask on a bare Activity. Each request must show the progress dialog, then
 * either call the caller's execute with the parsed result or show an alert and call only
 * onFailure. run resets both callback fields and starts a task; assertAlert waits for the alert,
 * dismisses it, and checks which callback ran.
 */
package kr.zenlarix.TimeSale.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Popup.CommonAlertPopup;
import kr.zenlarix.TimeSale.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** One request, its progress dialog and what each answer leads to (the dup-login answer is LoginDuplView's). */
public class DefaultHttpAsyncTaskTest extends AppTestBase {
	private Activity activity;
	/**
	 * These are set by the callbacks in run and reset at the start of each run.
	 */
	private DefaultHttpAsyncTask reached, failed;

	@Before
	public void setUpActivity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void successShowsProgressThenReachesTheCaller() {
		run(Defines.URL_EXPLORE_LIST, new HashMap<String, String>());
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog is already showing right after execute, before any answer arrives.
		assertTrue(progress instanceof InfiniteProgress && progress.isShowing());
		waitUntil("callback", () -> reached != null);
		assertFalse(progress.isShowing());
		assertEquals(Defines.RESULT_CODE_SUCCESS, reached.getResult().get(Defines.JSON_RESULT_CODE));
		// The list arrives as a JSON array kept as text in the result map.
		assertTrue(reached.getResult().get(Defines.JSON_LIST).startsWith("[{"));
	}

	@Test
	public void fullWishlistReachesTheCaller() {
		// UUIDs keep the user and device new, because the server keeps their wishes between tests.
		String user = "td-full-" + UUID.randomUUID() + "@example.com", device = "td-" + UUID.randomUUID();
		Map<String, String> p = params(Defines.PARAM_USER_ID, user, Defines.PARAM_D_ID, device);
		post(Defines.URL_ADD_UESER, Defines.PARAM_USER_ID, user, Defines.PARAM_PWD, "secret1", Defines.PARAM_D_ID, device);
		// P01 to P20 fill the list directly on the server; adding P21 through the task must get
		// the full-list code.
		for (int i = 1; i <= 20; i++)
			post(Defines.URL_ADD_WISH_LIST, Defines.PARAM_USER_ID, user, Defines.PARAM_D_ID, device, Defines.PARAM_G_ID, String.format("P%02d", i));
		p.put(Defines.PARAM_G_ID, "P21");
		run(Defines.URL_ADD_WISH_LIST, p);
		waitUntil("callback", () -> reached != null);
		// A full list still reaches execute, not onFailure, so the caller decides how to react.
		assertEquals(Defines.RESULT_CODE_FULL_WISHLIST, reached.getResult().get(Defines.JSON_RESULT_CODE));
	}

	@Test
	public void failuresShowTheirAlertAndReachOnlyTheCallersFailure() throws Exception {
		// An unknown email login must show the server's own message as the alert.
		run(Defines.URL_IS_SIGN_IN_USER, params(Defines.PARAM_USER_ID, "td-nobody@example.com", Defines.PARAM_LOGIN_TYPE, Defines.LOGIN_TYPE_EMAIL));
		assertAlert("가입되지 않은 아이디입니다.");

		run(Defines.URL_DROP_OUT_USER, params(Defines.PARAM_USER_ID, "td-nobody@example.com"));
		assertAlert(activity.getString(R.string.msg_http_result_error));

		// A request that cannot reach the server at all gets the generic alert too.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// A null parameter map is allowed; the refused connection leads to the generic error
		// alert.
		run("http://localhost:" + closedPort + "/explore", null);
		assertAlert(activity.getString(R.string.msg_http_result_error));

		network(false);
		run(Defines.URL_EXPLORE_LIST, null);
		assertAlert(activity.getString(R.string.msg_network_not_connected));

		// The network comes back after the task found none, before its answer reaches the screen.
		run(Defines.URL_EXPLORE_LIST, null).get();
		network(true);
		assertAlert(activity.getString(R.string.msg_network_not_connected));
	}

	private DefaultHttpAsyncTask run(String url, Map<String, String> params) {
		reached = failed = null;
		// The last argument asks for the progress dialog that the first test checks.
		DefaultHttpAsyncTask task = new DefaultHttpAsyncTask(activity, url, params, Defines.POST, true);
		task.execute(new IServiceCallback() {
			@Override
			public void execute(DefaultHttpAsyncTask t) {
				reached = t;
			}

			@Override
			public void onFailure(DefaultHttpAsyncTask t) {
				failed = t;
			}
		});
		return task;
	}

	private void assertAlert(String message) {
		// The wait needs the alert type and that it is showing; an older alert of the same type
		// counts only if it is still open.
		waitUntil("alert " + message, () -> ShadowDialog.getLatestDialog() instanceof CommonAlertPopup && ShadowDialog.getLatestDialog().isShowing());
		Dialog alert = ShadowDialog.getLatestDialog();
		// The pipes make the match exact for one TextView's whole text, not part of a longer text.
		assertTrue(texts(alert.getWindow().getDecorView()).contains("|" + message + "|"));
		alert.dismiss();
		// settle lets the work after dismissal run before the callback fields are checked.
		settle();
		assertNull(reached);
		assertNotNull("the caller hears of the failure", failed);
	}

	private static String texts(View v) {
		// A TextView gives its text between pipes. A ViewGroup joins its children depth-first. Any
		// other view gives an empty string.
		if (v instanceof TextView) return "|" + ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static Map<String, String> params(String... kv) {
		Map<String, String> m = new HashMap<>();
		// Arguments are key-value pairs: a repeated key keeps the later value, and an odd count
		// throws.
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}
}
