package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import java.util.Map;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SaleViewTest extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void opensWithTheSaleListAndItsTwoColumnQuickList() {
		Utils.putSharedPreference(RuntimeEnvironment.getApplication(), Defines.SHARED_REG_INFO, true);
		SaleView sale = start(SaleView.class);
		ListView list = ((PullToRefreshListView) sale.findViewById(R.id.list_view)).getRefreshableView();
		waitUntil("sale list", () -> list.getCount() == 19);
		assertEquals("AD01", ((Map<String, String>) list.getItemAtPosition(2)).get(Defines.PARAM_G_ID));

		click(sale, R.id.btn_quickview);
		assertEquals(10, list.getCount());
		Map<String, String> pair = (Map<String, String>) list.getItemAtPosition(1);
		assertEquals("AD01", pair.get(Defines.PARAM_G_ID + "1"));
		// Page 2 (8 products) comes in as four more pairs.
		list.setSelection(9);
		waitUntil("page 2", () -> list.getCount() == 14);
		assertNotNull(((Map<String, String>) list.getItemAtPosition(13)).get(Defines.PARAM_G_ID + "2"));
	}
}
