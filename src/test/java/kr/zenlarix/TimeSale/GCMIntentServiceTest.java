/*
 * Checks how the app handles push messages: storing the registration token, and turning messages
 * into sound, text notifications or picture notifications. Messages are delivered through
 * GCMRegistrar and awaited with join. The notification's content intent is then started as
 * PushNotificationView, which opens the link, reports a click to the server and closes.
 */
package kr.zenlarix.TimeSale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gcm.GCMRegistrar;

import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.Views.PushNotificationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push registration, notifications and their tap (PushNotificationView). */
public class GCMIntentServiceTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the system notification manager, used to read what the app posted.
	 */
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

	@Test
	public void registrationStoresTheTokenAndANewIdReplacesIt() {
		GCMRegistrar.register(context, Defines.GCM_SENDER_ID);
		String first = GCMRegistrar.getRegistrationId(context);
		assertEquals(first, Utils.getStringSharedPreference(context, Defines.SHARED_PUSH_TOKEN));
		GCMRegistrar.register(context, Defines.GCM_SENDER_ID);
		String second = GCMRegistrar.getRegistrationId(context);
		// A second registration must produce a new id, which replaces the stored token.
		assertNotEquals(first, second);
		assertEquals(second, Utils.getStringSharedPreference(context, Defines.SHARED_PUSH_TOKEN));
	}

	@Test
	public void textPushShowsBigTextAndItsTapOpensTheLinkReportsAndCloses() throws Exception {
		// Baseline of the push-type click counter for this product, since counters persist across
		// tests.
		int clicks = SERVER.cpcClicks("P02", Defines.C_FLAG_PUSH);
		// The content is sent percent-encoded; the assertion below checks the text the app shows
		// after decoding it. An empty img means no picture.
		deliver(new JSONObject().put("display_flag", "1").put("content", "%B1%CD%B0%C9%C0%CC+%B8%B6%B0%A8+%C0%D3%B9%DA%21").put("img", "")
				.put("link_url", "https://shop.example.com/goods/P02").put("g_id", "P02"));
		Notification n = notifications.getNotification(0);
		assertEquals("귀걸이 마감 임박!", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
		assertNull(n.extras.get(Notification.EXTRA_PICTURE));

		// The saved intent of the PendingIntent is what a tap would launch.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		PushNotificationView view = start(PushNotificationView.class, tap);
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://shop.example.com/goods/P02", web.getDataString());
		// The click report and the activity finishing are awaited together, since both happen
		// after the link opens.
		waitUntil("push click and close", () -> SERVER.cpcClicks("P02", Defines.C_FLAG_PUSH) == clicks + 1 && view.isFinishing());
		// Opening the tap also removes the notification.
		assertEquals(0, notifications.size());
	}

	@Test
	public void soundFlagRingsAndAnImagePushShowsBigPictureOrTextWhenTheImageFails() throws Exception {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every media source is given media info, so players can start without real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		// A sound-only message without display_flag must start exactly one player and post no
		// notification.
		deliver(new JSONObject().put("sound_flag", "1").put("content", "소리만"));
		settle();
		assertEquals(0, notifications.size());
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		deliver(new JSONObject().put("display_flag", "1").put("content", "%C6%AF%B0%A1").put("img", Defines.SERVER_URL + "/img/push.png")
				.put("link_url", "https://shop.example.com/goods/P05").put("g_id", "P05"));
		Notification n = notifications.getNotification(0);
		assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
		assertEquals("특가", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)));
		// No sound_flag here, so no second player is created.
		assertEquals(1, players.size());

		// An image that cannot be fetched leaves the message as text.
		int closedPort;
		// The socket is closed when the block ends, so connections to this port are refused and
		// the image fetch fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		deliver(new JSONObject().put("display_flag", "1").put("content", "%C6%AF%B0%A1").put("img", "http://localhost:" + closedPort + "/push.png"));
		Notification text = notifications.getNotification(0);
		// The new text notification replaces the picture one at index 0.
		assertNotEquals(n, text);
		assertNull(text.extras.get(Notification.EXTRA_PICTURE));
		assertEquals("특가", String.valueOf(text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
	}

	private void deliver(JSONObject msg) throws InterruptedException {
		Bundle extras = new Bundle();
		extras.putString("msg", msg.toString());
		// join waits for the delivery to finish, so the notification can be read right after.
		GCMRegistrar.deliverMessage(context, extras).join();
	}
}
