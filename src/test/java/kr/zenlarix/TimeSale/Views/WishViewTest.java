package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;

import org.junit.Test;

public class WishViewTest extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void opensWithTheWishTabAndShowsTheRecommendedPairs() {
		WishView wish = start(WishView.class);
		ListView list = (ListView) wish.findViewById(R.id.list_view);
		View sticky = wish.findViewById(R.id.layout_sticky);
		waitUntil("wish list", () -> sticky.getVisibility() == View.VISIBLE);
		// Logged out: the sign-in block, an empty wish list under the header, no private rate.
		assertEquals(View.VISIBLE, wish.findViewById(R.id.layout_signin).getVisibility());
		assertEquals(1, list.getCount());
		assertEquals("0%", ((TextView) wish.findViewById(R.id.txt_personal_percent)).getText().toString());

		click(wish, R.id.btn_recommanded);
		assertTrue(wish.findViewById(R.id.btn_recommanded).isSelected());
		waitUntil("recommended", () -> list.getCount() > 1);
		assertEquals("P09", ((Map<String, String>) list.getItemAtPosition(1)).get(Defines.PARAM_G_ID + "1"));
	}
}
