/*
 * Renders single rows through the real adapters and checks the visibility, text and text size of
 * their views. sale starts from product(), a 50 % off item in KSW with 60 s left, applies
 * key-value overrides and renders position 0 of a SaleListAdapter. paired does the same but
 * appends "1" to every key, filling the first slot of a WishListAdapter row. Text sizes are in
 * pixels, so expected dp values are multiplied by dp.
 */
package kr.zenlarix.TimeSale.Utils;

import static kr.zenlarix.TimeSale.Http.Defines.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.zenlarix.TimeSale.Adapters.SaleListAdapter;
import kr.zenlarix.TimeSale.Adapters.Top20ListAdapter;
import kr.zenlarix.TimeSale.Adapters.WishListAdapter;
import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The display rules of AdapterSaleUtils (sale list rows) and AdapterCommonUtils (paired rows),
 * each case bound to a real row by its adapter.
 */
public class AdapterRulesTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * getTextSize returns pixels, so dp sizes are scaled by the density: 28 dp at density 1.5 is
	 * 42 px.
	 */
	private final float dp = context.getResources().getDisplayMetrics().density;

	@Test
	public void saleAdFlagsMakeAnAdCardWithTheirLabel() {
		// Indexed by flag - 1: flag 1 expects the first label and flag 4 the last.
		String[] labels = { "더보기", "설치하기", "구매하기", "참여하기" };
		for (int flag = 1; flag <= 4; flag++) {
			View row = sale(PARAM_AD_FLAG, "" + flag);
			assertEquals(labels[flag - 1], text(row, R.id.btn_ad));
			assertEquals(View.VISIBLE, vis(row, R.id.btn_ad));
			assertEquals(View.GONE, vis(row, R.id.btn_shop));
			// The wish button is INVISIBLE, keeping its space, while the shop button and price
			// block are GONE.
			assertEquals(View.INVISIBLE, vis(row, R.id.btn_wish));
			assertEquals(View.GONE, vis(row, R.id.layout_price));
		}
		// Flag 0 is an ordinary product: shop button shown, ad button gone.
		View product = sale(PARAM_AD_FLAG, "0");
		assertEquals(View.GONE, vis(product, R.id.btn_ad));
		assertEquals(View.VISIBLE, vis(product, R.id.btn_shop));
	}

	@Test
	public void saleDeliveryLowestPriceAndCurrency() {
		// With both delivery flags set, free delivery wins.
		assertEquals("무료배송", text(sale(PARAM_FREE_DELI, "1", PARAM_DOMESTIC_DELI, "1"), R.id.txt_delivery));
		assertEquals("국내배송", text(sale(PARAM_DOMESTIC_DELI, "1"), R.id.txt_delivery));
		// With neither flag, the delivery label is gone.
		assertEquals(View.GONE, vis(sale(), R.id.txt_delivery));
		// The lowest-price flag appends " ~ " to the discount price of 5,000.
		assertEquals("5,000 ~ ", text(sale(PARAM_LOWER_CHK, "1"), R.id.txt_dis_price));
		// Each currency code sets the same sign on both price labels; CNY and JPY share ¥.
		String[][] signs = { { "KSW", "₩" }, { "USD", "$" }, { "CNY", "¥" }, { "JPY", "¥" } };
		for (String[] s : signs) {
			View row = sale(PARAM_CURRENCY, s[0]);
			assertEquals(s[1], text(row, R.id.txt_won));
			assertEquals(s[1], text(row, R.id.txt_dis_won));
		}
	}

	@Test
	public void saleTimerHeartAndRemainingTime() {
		// 90061000 ms is 86,400,000 + 3,600,000 + 60,000 + 1,000, that is 1 day, 1 h, 1 min and 1
		// s. Timer flag 0 hides the layout, but its text is still filled in.
		View row = sale(PARAM_TIMER_FLAG, "0", PARAM_LIKE_FLAG, "1", PARAM_REMAIN_TIME, "90061000");
		assertEquals(View.GONE, vis(row, R.id.layout_remain_time));
		assertTrue(row.findViewById(R.id.btn_wish).isSelected());
		assertEquals("1일 01 : 01 : 01", text(row, R.id.txt_remain_time));
		assertEquals(View.GONE, vis(row, R.id.txt_sold_out));

		// A negative remaining time shows zeros with the ended suffix and the sold-out label; the
		// default like flag "0" leaves the heart unselected.
		View ended = sale(PARAM_REMAIN_TIME, "-5");
		assertEquals(View.VISIBLE, vis(ended, R.id.layout_remain_time));
		assertFalse(ended.findViewById(R.id.btn_wish).isSelected());
		assertEquals("0일 00 : 00 : 00 (판매종료)", text(ended, R.id.txt_remain_time));
		assertEquals(View.VISIBLE, vis(ended, R.id.txt_sold_out));
	}

	@Test
	public void saleSoldOutDoneEventAndSpecialPrice() {
		// Deploy flag 3 shows one status label and flag 4 another; both come with the share button
		// disabled.
		View soldOut = sale(PARAM_DEPLOY_FLAG, "3");
		assertEquals("품절", text(soldOut, R.id.txt_sold_out));
		assertEquals(View.VISIBLE, vis(soldOut, R.id.txt_sold_out));
		assertFalse("a sold-out sale cannot be shared", soldOut.findViewById(R.id.btn_share).isEnabled());
		assertEquals("판매종료", text(sale(PARAM_DEPLOY_FLAG, "4"), R.id.txt_sold_out));

		// An event row hides the sale rate as INVISIBLE, keeping its space, and the discount price
		// as GONE.
		View event = sale(PARAM_EVENT_FLAG, "1");
		assertEquals(View.VISIBLE, vis(event, R.id.layout_event));
		assertEquals(View.INVISIBLE, vis(event, R.id.layout_sale_rate));
		assertEquals(View.GONE, vis(event, R.id.txt_dis_price));
		assertFalse(event.findViewById(R.id.btn_share).isEnabled());

		// A negative sale rate shows the special-price label at 21 dp instead of 28 dp and hides
		// the percent sign and the original price.
		View special = sale(PARAM_SALE_RATE, "-1");
		assertEquals("특가", text(special, R.id.txt_sale_rate));
		assertEquals(View.GONE, vis(special, R.id.txt_percent_mark));
		assertEquals(View.GONE, vis(special, R.id.txt_price));
		assertEquals(21 * dp, ((TextView) special.findViewById(R.id.txt_sale_rate)).getTextSize(), 0.1);
		View normal = sale();
		assertEquals("50", text(normal, R.id.txt_sale_rate));
		assertEquals(View.VISIBLE, vis(normal, R.id.txt_price));
		assertEquals(28 * dp, ((TextView) normal.findViewById(R.id.txt_sale_rate)).getTextSize(), 0.1);
	}

	@Test
	public void pairedAdRowHidesSignsAndTheTop20Badge() {
		View ad = paired(PARAM_AD_FLAG, "1");
		// An ad in slot 1 hides the currency signs, logo, delivery and sold-out label of that
		// slot.
		for (int id : new int[] { R.id.txt_won1, R.id.txt_dis_won1, R.id.layout_logo1, R.id.txt_delivery1, R.id.txt_sold_out1 })
			assertEquals(View.GONE, vis(ad, id));
		ArrayList<Map<String, String>> top = list(suffixed(PARAM_AD_FLAG, "1"));
		// Position 0 of a Top20ListAdapter on the first-place layout; as an ad it hides the
		// first-place badge.
		View featured = new Top20ListAdapter(context, R.layout.item_top20_1st, top).getView(0, null, new FrameLayout(context));
		assertEquals(View.GONE, vis(featured, R.id.include_badge_1st));
	}

	@Test
	public void pairedStatusEventAndSpecialPrice() {
		// Status, lowest price and currency all read from the "1"-suffixed keys of the first slot.
		View soldOut = paired(PARAM_DEPLOY_FLAG, "3", PARAM_LOWER_CHK, "1", PARAM_CURRENCY, "USD");
		assertEquals("품절", text(soldOut, R.id.txt_sold_out1));
		assertEquals("5,000 ~ ", text(soldOut, R.id.txt_dis_price1));
		assertEquals("$", text(soldOut, R.id.txt_won1));
		assertEquals("판매종료", text(paired(PARAM_DEPLOY_FLAG, "4"), R.id.txt_sold_out1));
		// The default product has no deploy flag, so the status label is gone.
		assertEquals(View.GONE, vis(paired(), R.id.txt_sold_out1));

		// Event rows keep the space of the hidden prices.
		View event = paired(PARAM_EVENT_FLAG, "1");
		assertEquals(View.VISIBLE, vis(event, R.id.layout_event1));
		assertEquals(View.INVISIBLE, vis(event, R.id.txt_price1));
		assertEquals(View.INVISIBLE, vis(event, R.id.txt_dis_price1));

		// Any negative rate counts as a special price, not only -1; paired rows use 17 dp here and
		// 22 dp otherwise.
		View special = paired(PARAM_SALE_RATE, "-3");
		assertEquals("특가", text(special, R.id.txt_sale_rate1));
		assertEquals(View.GONE, vis(special, R.id.txt_price1));
		assertEquals(17 * dp, ((TextView) special.findViewById(R.id.txt_sale_rate1)).getTextSize(), 0.1);
		assertEquals(22 * dp, ((TextView) paired().findViewById(R.id.txt_sale_rate1)).getTextSize(), 0.1);
	}

	/** A sale list row of a product (overridden by the key-value pairs). */
	private View sale(String... kv) {
		Map<String, String> m = product();
		// kv holds key, value, key, value; later pairs replace earlier ones and the defaults, and
		// an odd length throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		// A null convertView makes the adapter inflate a fresh row; the FrameLayout supplies a
		// parent for layout parameters.
		return new SaleListAdapter(context, R.layout.item_sale, list(m)).getView(0, null, new FrameLayout(context));
	}

	/** A wish list row whose first slot holds the product. */
	private View paired(String... kv) {
		return new WishListAdapter(context, R.layout.item_else, list(suffixed(kv))).getView(0, null, new FrameLayout(context));
	}

	private static Map<String, String> suffixed(String... kv) {
		// Overrides go onto the unsuffixed defaults first, then every key is copied with "1"
		// appended, so PARAM_AD_FLAG ends up as PARAM_AD_FLAG + "1" and no unsuffixed key remains.
		Map<String, String> m = product(), s = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		for (Map.Entry<String, String> e : m.entrySet())
			s.put(e.getKey() + "1", e.getValue());
		return s;
	}

	private static Map<String, String> product() {
		Map<String, String> m = new HashMap<>();
		m.put(PARAM_TITLE, "상품");
		m.put(PARAM_PRICE, "10,000");
		m.put(PARAM_DISCOUNT_PRICE, "5,000");
		m.put(PARAM_SALE_RATE, "50");
		m.put(PARAM_CURRENCY, "KSW");
		m.put(PARAM_LIKE_FLAG, "0");
		// One minute left, so default rows are not ended.
		m.put(PARAM_REMAIN_TIME, "60000");
		return m;
	}

	private static ArrayList<Map<String, String>> list(Map<String, String> m) {
		ArrayList<Map<String, String>> l = new ArrayList<>();
		l.add(m);
		return l;
	}

	private static int vis(View row, int id) {
		// Throws NullPointerException if the row layout has no view with that id.
		return row.findViewById(id).getVisibility();
	}
}
