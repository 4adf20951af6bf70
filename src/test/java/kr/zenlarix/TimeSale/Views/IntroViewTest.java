/*
 * A first start, with no stored registration, finishes the intro and opens the guide. Before that
 * it stores a push token, writes a 32-character UUID to the preferences and to UUID.txt in
 * ROOT_DIR, and caches the front-ad flag and the exit-ad fields.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IntroViewTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartRegistersCachesAndOpensTheGuide() {
		IntroView intro = start(IntroView.class);
		GuideSreenView guide = follow(GuideSreenView.class);

		assertNotNull(guide);
		assertTrue(intro.isFinishing());
		assertFalse(Utils.getStringSharedPreference(context, Defines.SHARED_PUSH_TOKEN).isEmpty());
		String uuid = Utils.getStringSharedPreference(context, Defines.SHARED_UUID);
		// The UUID has 32 characters.
		assertEquals(32, uuid.length());
		assertTrue(new File(Defines.ROOT_DIR, "UUID.txt").exists());
		assertEquals("Y", Utils.getStringSharedPreference(context, Defines.SHARED_FRONT_AD_FLAG));
		// Exit-ad fields are stored under SHARED_EXIT_AD_INFO plus the field name; a non-empty
		// title means they were cached.
		assertFalse(Utils.getStringSharedPreference(context, Defines.SHARED_EXIT_AD_INFO + Defines.PARAM_TITLE).isEmpty());
	}
}
