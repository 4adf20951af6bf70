/*
 * Checks JsonParser's static helpers on hand-built input. It covers regrouping flat item lists
 * into rows of one or two items, turning push and list JSON into string maps that leave out absent
 * and null fields, and what each parser returns for null, empty or wrongly shaped input. items
 * builds numbered inputs, and rows turns results into text so a whole list is checked with one
 * assertEquals.
 */
package kr.zenlarix.TimeSale.Http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kr.zenlarix.TimeSale.AppTestBase;

import org.junit.Test;

/** The JSON rules every screen rests on: rows of pairs, missing and null fields, bad input. */
public class JsonParserTest extends AppTestBase {

	@Test
	public void regroupsIntoRowsOfPairs() {
		// Top 20: the first item stands alone, then pairs; an odd tail stays alone.
		assertEquals("[{g_id1=0}, {g_id1=1, g_id2=2}, {g_id1=3}]", rows(JsonParser.parseListForTop(items(4))));
		// Two-column lists pair from the start.
		assertEquals("[{g_id1=0, g_id2=1}, {g_id1=2}]", rows(JsonParser.parseListForTwoItems(items(3))));
		// Null input gives an empty list, not null, so callers can iterate without a check.
		assertTrue(JsonParser.parseListForTop(null).isEmpty());
		assertTrue(JsonParser.parseListForTwoItems(new ArrayList<Map<String, String>>()).isEmpty());
	}

	@Test
	public void pushDataLeavesOutMissingAndNullFieldsAndRefusesBadInput() {
		// "img" is JSON null and sound_flag is a number, not a string; the expected text shows the
		// null dropped and the number arriving as the string "1".
		Map<String, String> push = JsonParser.getPushData("{\"g_id\":\"P01\",\"content\":\"특가\",\"img\":null,\"sound_flag\":1}");
		// rows wraps its output in brackets; the regex strips them, leaving the text of the one
		// map.
		assertEquals("{content=특가, g_id=P01, sound_flag=1}", rows(Collections.singletonList(push)).replaceAll("^\\[|\\]$", ""));
		assertTrue(JsonParser.getPushData("{}").isEmpty());
		// Unlike the list parsers, getPushData answers null, not an empty map, for null input and
		// for an array at the top level.
		assertNull(JsonParser.getPushData(null));
		assertNull(JsonParser.getPushData("[{\"g_id\":\"P01\"}]"));
	}

	@Test
	public void listsLeaveOutMissingAndNullFieldsAndKeepRowsBeforeABadOne() {
		// The third element, 7, is not an object: only the two rows before it are kept, so the
		// valid fourth object is lost, while the empty object {} still becomes an empty map.
		ArrayList<Map<String, String>> list = JsonParser.getDeviceSetting("[{\"send_flag\":\"2\",\"s_time\":null},{},7,{\"send_flag\":\"1\"}]");
		assertEquals("[{send_flag=2}, {}]", rows(list));
		// An object where an array is expected gives an empty list, as do empty and null text.
		assertTrue(JsonParser.getDeviceSetting("{\"send_flag\":\"2\"}").isEmpty());
		assertTrue(JsonParser.getDeviceSetting("").isEmpty());
		assertTrue(JsonParser.getDeviceSetting(null).isEmpty());

		// Products seed the remaining time with the end time, present or not.
		List<Map<String, String>> products = JsonParser.getProductList("[{\"end_time\":\"1700000000000\"},{\"g_id\":\"P02\"}]");
		assertEquals("1700000000000", products.get(0).get(Defines.PARAM_REMAIN_TIME));
		// The remaining-time key is present even without an end_time; its value is then null.
		assertTrue(products.get(1).containsKey(Defines.PARAM_REMAIN_TIME));
		assertNull(products.get(1).get(Defines.PARAM_REMAIN_TIME));
	}

	/**
	 * Each map holds only g_id, numbered by position, so the expected text shows where every item
	 * landed.
	 */
	private static ArrayList<Map<String, String>> items(int n) {
		ArrayList<Map<String, String>> l = new ArrayList<>();
		for (int i = 0; i < n; i++) l.add(Collections.singletonMap(Defines.PARAM_G_ID, String.valueOf(i)));
		return l;
	}

	/** The rows with sorted keys, so the text does not depend on hash order. */
	private static String rows(List<Map<String, String>> rows) {
		List<String> out = new ArrayList<>();
		for (Map<String, String> r : rows) {
			String[] keys = r.keySet().toArray(new String[0]);
			Arrays.sort(keys);
			List<String> kv = new ArrayList<>();
			for (String k : keys) kv.add(k + "=" + r.get(k));
			out.add("{" + String.join(", ", kv) + "}");
		}
		// List.toString joins the row texts with ", " inside brackets.
		return out.toString();
	}
}
