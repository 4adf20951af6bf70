/*
 * Opens SearchView from SaleListView's search button and hands its result back. The tests check
 * that category, keyword and order searches show their results under a single count header, that
 * an empty keyword is refused with a toast, and that a search with no hits shows the none header.
 * They also check that back from a search list starts a fresh list. request holds the intent of
 * the latest openSearch, so back must follow the openSearch whose screen it receives.
 */
package kr.zenlarix.TimeSale.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import kr.zenlarix.TimeSale.AppTestBase;
import kr.zenlarix.TimeSale.Http.Defines;
import kr.zenlarix.TimeSale.Popup.ExitPopup;
import kr.zenlarix.TimeSale.R;
import kr.zenlarix.TimeSale.Utils.Utils;
import kr.zenlarix.TimeSale.pullToRefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchViewTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Shared by openSearch and back.
	 */
	private Intent request;

	private SaleListView open() {
		Utils.putSharedPreference(context, Defines.SHARED_REG_INFO, true);
		Utils.putSharedPreference(context, Defines.SHARED_GENDER, "M");
		Utils.putSharedPreference(context, Defines.SHARED_BIRTH, "1985");
		SaleListView list = start(SaleListView.class);
		waitUntil("page 1", () -> rows(list).getCount() == 19);
		return list;
	}

	private static ListView rows(SaleListView list) {
		return ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
	}

	/** Opens SearchView from the list's search button as the host does. */
	private SearchView openSearch(SaleListView list) {
		click(list, R.id.btn_search);
		request = shadowOf(list).getNextStartedActivityForResult().intent;
		// The search screen starts with the exact intent the list asked for.
		return start(SearchView.class, request);
	}

	/** Hands the finished search's result back to the list and waits for the list to show it. */
	private void back(SaleListView list, SearchView search, String expectedFirst, int rowsWithHeader) {
		assertTrue(search.isFinishing());
		// The result goes back under the stored request, the one the list is waiting on.
		shadowOf(list).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// A negative rowsWithHeader skips the count check. Position 1 is the first row under the
		// header.
		waitUntil("results", () -> rows(list).getHeaderViewsCount() == 1 && (rowsWithHeader < 0 || rows(list).getCount() == rowsWithHeader)
				&& expectedFirst.equals(gId(rows(list), 1)));
	}

	private static void type(SearchView search, String keyword) {
		EditText edit = (EditText) search.findViewById(R.id.edit_search);
		edit.setText(keyword);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@SuppressWarnings("unchecked")
	private static String gId(ListView l, int position) {
		return ((Map<String, String>) l.getItemAtPosition(position)).get(Defines.PARAM_G_ID);
	}

	private static String count(SaleListView list) {
		TextView t = (TextView) list.findViewById(R.id.txt_search_result_count);
		return t == null ? null : t.getText().toString();
	}

	@Test
	public void categoryKeywordAndOrderShowResultsUnderOneCountHeader() {
		SaleListView list = open();

		SearchView search = openSearch(list);
		click(search, R.id.btn_fashion);
		// 5 rows are the header plus 4 fashion results, matching the count "4".
		back(list, search, "P01", 5);
		settle();
		assertEquals("4", count(list));

		search = openSearch(list);
		// An empty keyword is refused with a toast, and the screen stays open.
		type(search, "");
		assertEquals("검색어를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
		type(search, "이어폰");
		// 2 rows are the header plus the single earphone result.
		back(list, search, "P09", 2);
		settle();
		assertEquals("1", count(list));

		// Most wished first: the earphones lead the list.
		search = openSearch(list);
		click(search, R.id.btn_favorite);
		// The favorite button sets order "1" in the result.
		assertEquals("1", shadowOf(search).getResultIntent().getStringExtra(Defines.PARAM_ORDER));
		// 17 rows are the header plus a page of 16.
		back(list, search, "P09", 17);
	}

	@Test
	public void noResultShowsTheNoneHeaderAndTop20ThenBackOpensAFreshList() {
		SaleListView list = open();
		SearchView search = openSearch(list);
		type(search, "없는상품");
		// -1 leaves the row count open, because only the none header and first id are certain.
		back(list, search, "P09", -1);
		assertNull(count(list));
		// At most 21 rows: the header plus the top 20.
		assertTrue(rows(list).getCount() <= 21);
		// The next search pages again.
		search = openSearch(list);
		click(search, R.id.btn_favorite);
		back(list, search, "P09", 17);
		rows(list).setSelection(16);
		waitUntil("page 2", () -> rows(list).getCount() > 17);

		// Back from a search list starts SaleListView with no extras, and no exit popup appears.
		list.onBackPressed();
		Intent fresh = nextStarted();
		assertEquals(SaleListView.class.getName(), fresh.getComponent().getClassName());
		assertNull(fresh.getExtras());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ExitPopup);
		SaleListView again = start(SaleListView.class, fresh);
		waitUntil("fresh list", () -> rows(again).getCount() == 19);
		// The fresh list has no header.
		assertEquals(0, rows(again).getHeaderViewsCount());
	}
}
