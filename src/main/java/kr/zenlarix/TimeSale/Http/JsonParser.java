/*
 * Turns server JSON text into lists of string maps, and regroups such lists into rows of two for
 * two-column display. Each get method parses the response as a JSON array, or a single object for
 * getPushData. It builds one HashMap per element, copying only a fixed set of keys named by
 * Defines constants, and only when they are present and non-null. Null or empty input gives an
 * empty list, or a null map for getPushData. Parse errors are printed and swallowed, so callers
 * may get a shorter list than the array held. All methods are static and share no state, so they
 * can be called in any order.
 */
package kr.zenlarix.TimeSale.Http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers; nothing here needs an instance, and every method keys its
 * output maps with the same Defines constants the callers later read.
 */
public class JsonParser {
	
	/**
	 * Pairs a list of maps into rows, except that the first item always gets a row of its own.
	 * Keys from the first item of a row get the suffix "1" and keys from the second get "2". With
	 * five items a..e the rows are {a}, {b,c}, {d,e}; with four items they are {a}, {b,c}, {d}.
	 */
	public static ArrayList<Map<String,String>> parseListForTop(ArrayList<Map<String,String>> mList) {
		
		// One map per output row; each map merges the suffixed keys of at most two input items.
		ArrayList<Map<String,String>> twoItemsPerRowList = new ArrayList<Map<String,String>>();
		
	    // A null or empty input yields an empty list rather than null, so callers can iterate the
	    // result without a check.
	    if(mList != null && mList.size() > 0) {
	    	
	    	for(int i=0;i<mList.size();i++) {
	    		
	    		Map<String,String> twoItemsPerRowMap = new HashMap<String, String>();
	    		Map<String,String> mapFirst = mList.get(i);
	    		Map<String,String> mapSecond = null;
	    		
	    		// The look-ahead is guarded so the last element is read alone; mapSecond stays
	    		// null when i is the final index.
	    		if( (i+1) < mList.size() ) {
	    			mapSecond = mList.get(i+1);
	    		}
	    		
	    		// A null element still produces a row, just one with no "1" keys, because the row
	    		// is added unconditionally below.
	    		if(mapFirst != null) {
	    			Set<String> keys = mapFirst.keySet();
	    			for(String key : keys) {
	    				// A key such as "x" is stored as "x1"; values are copied by reference into
	    				// the new map and not cloned.
	    				twoItemsPerRowMap.put(key+"1", mapFirst.get(key));
	    			}
	    		}
	    		
	    		// Index 0 never takes a partner, which gives the list its single leading row. A
	    		// null mapSecond, from the end of the list or a null element, also leaves i
	    		// unchanged, so that element is visited again as the next row's first item.
	    		if(i == 0 || mapSecond == null) {
	    		} else {
	    			Set<String> keys = mapSecond.keySet();
	    			for(String key : keys) {
	    				twoItemsPerRowMap.put(key+"2", mapSecond.get(key));
	    			}
	    			// Skips the element just placed in slot "2"; together with the loop's own i++
	    			// the index advances by two, so no item lands in two rows.
	    			i++;
	    		}
	    		// Added even when empty, so one row is produced per visited position.
	    		twoItemsPerRowList.add(twoItemsPerRowMap);
	    	}
	    }
		
		return twoItemsPerRowList;
	}
	
	/**
	 * Same pairing as parseListForTop, but pairs start at index 0: five items a..e give rows
	 * {a,b}, {c,d}, {e}, and four items give {a,b}, {c,d}. An odd count leaves the last row with
	 * only "1" keys.
	 */
	public static ArrayList<Map<String,String>> parseListForTwoItems(ArrayList<Map<String,String>> mList) {
		
		// Collects the paired rows; its size is ceil(n/2) when no element is null, e.g. 3 rows for
		// 5 items.
		ArrayList<Map<String,String>> twoItemsPerRowList = new ArrayList<Map<String,String>>();
		
	    // Null or empty input returns the empty list with no rows.
	    if(mList != null && mList.size() > 0) {
	    	
	    	for(int i=0;i<mList.size();i++) {
	    		
	    		Map<String,String> twoItemsPerRowMap = new HashMap<String, String>();
	    		Map<String,String> mapFirst = mList.get(i);
	    		Map<String,String> mapSecond = null;
	    		
	    		// Prevents reading past the end; on the last index of an odd-length list mapSecond
	    		// stays null.
	    		if( (i+1) < mList.size() ) {
	    			mapSecond = mList.get(i+1);
	    		}
	    		
	    		// A null first item contributes no "1" keys, but the row is still added.
	    		if(mapFirst != null) {
	    			Set<String> keys = mapFirst.keySet();
	    			for(String key : keys) {
	    				twoItemsPerRowMap.put(key+"1", mapFirst.get(key));
	    			}
	    		}
	    		
	    		// No partner means no "2" keys and no extra increment, so the loop simply moves to
	    		// the next index.
	    		if(mapSecond == null) {
	    			
	    		} else {
	    			Set<String> keys = mapSecond.keySet();
	    			for(String key : keys) {
	    				twoItemsPerRowMap.put(key+"2", mapSecond.get(key));
	    			}
	    			// Consumes the partner so the next iteration starts two positions further on.
	    			i++;
	    		}
	    		twoItemsPerRowList.add(twoItemsPerRowMap);
	    	}
	    }
		
		return twoItemsPerRowList;
	}
	
	/**
	 * Parses a single push payload object into a flat map keyed by the Defines push constants,
	 * without suffixes. It returns null when the input is null or empty, or when the text is not a
	 * JSON object. It returns a possibly empty map when parsing succeeds, so null and an empty map
	 * mean different things to callers.
	 */
	public static Map<String,String> getPushData(String response) {
		
		// Stays null unless the JSONObject constructor succeeds.
		Map<String,String> map = null;
		
		// Null is checked first; an empty string is also treated as no payload and skips parsing.
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// Throws JSONException for text that is not a JSON object; the catch below then
				// leaves map null.
				JSONObject jsObj = new JSONObject(response);
				
				// Created only after a successful parse, which is what lets a null return signal
				// unparseable input.
				map = new HashMap<String, String>();
				
				// org.json's isNull is true both for an absent key and for an explicit JSON null,
				// so either case leaves the key out of the map entirely rather than storing a
				// null.
				if(jsObj.isNull(Defines.PUSH_PARAM_G_ID)) {
					
		    	} else {
		    		// getString fetches the value under the same key name, so map keys match the
		    		// payload's field names exactly.
		    		map.put(Defines.PUSH_PARAM_G_ID, jsObj.getString(Defines.PUSH_PARAM_G_ID));
		    	}
				
				if(jsObj.isNull(Defines.PUSH_PARAM_P_ID)) {
					
		    	} else {
		    		map.put(Defines.PUSH_PARAM_P_ID, jsObj.getString(Defines.PUSH_PARAM_P_ID));
		    	}
				
				if(jsObj.isNull(Defines.PUSH_PARAM_LINK_URL)) {
					
		    	} else {
		    		map.put(Defines.PUSH_PARAM_LINK_URL, jsObj.getString(Defines.PUSH_PARAM_LINK_URL));
		    	}
				
				if(jsObj.isNull(Defines.PUSH_PARAM_CONTENT)) {
				
				} else {
					map.put(Defines.PUSH_PARAM_CONTENT, jsObj.getString(Defines.PUSH_PARAM_CONTENT));
				}
				
				if(jsObj.isNull(Defines.PUSH_PARAM_SOUND_FLAG)) {
					
				} else {
					map.put(Defines.PUSH_PARAM_SOUND_FLAG, jsObj.getString(Defines.PUSH_PARAM_SOUND_FLAG));
				}
				
				if(jsObj.isNull(Defines.PUSH_PARAM_DISPLAY_FLAG)) {
					
				} else {
					map.put(Defines.PUSH_PARAM_DISPLAY_FLAG, jsObj.getString(Defines.PUSH_PARAM_DISPLAY_FLAG));
				}
				
				if(jsObj.isNull(Defines.PUSH_PARAM_IMG)) {
					
				} else {
					map.put(Defines.PUSH_PARAM_IMG, jsObj.getString(Defines.PUSH_PARAM_IMG));
				}
				
				
			} catch (JSONException e) {
				
				// The failure is only printed. If it happens after the map was created, the partly
				// filled map is returned; if parsing itself failed, null is returned.
				e.printStackTrace();
			}
			
		}
		
		// Returns null, an empty map, or a map holding only the push fields that were present and
		// non-null.
		return map;
	}
	
	
	/**
	 * Parses an array of version entries; each element becomes one map holding whichever version,
	 * forced-update, message and store-URL fields it carries.
	 */
	public static ArrayList<Map<String,String>> getVersion(String response) {
		
		// Allocated before parsing so every exit path, including the error path, returns a list
		// rather than null.
		ArrayList<Map<String,String>> arrayList = new ArrayList<Map<String,String>>();
		
		// Empty or null input returns the empty list without touching the JSON parser.
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// A response that is not a JSON array throws here, and nothing is added to the
				// list.
				JSONArray jsArray = new JSONArray(response);
				
				if(jsArray == null) {
					
				} else {
					for(int i=0;i < jsArray.length(); i++) {
						
						// Throws if element i is not an object. The loop stops there, and maps
						// built for earlier elements remain in the returned list.
						JSONObject object = jsArray.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						
						// Missing or null fields are skipped, so callers must expect any key to be
						// absent from a given map.
						if(object.isNull(Defines.PARAM_ANDROID_VER)) {
							
				    	} else {
				    		map.put(Defines.PARAM_ANDROID_VER, object.getString(Defines.PARAM_ANDROID_VER));
				    	}
						
						if(object.isNull(Defines.PARAM_ANDROID_IS_FORCED)) {
							
				    	} else {
				    		map.put(Defines.PARAM_ANDROID_IS_FORCED, object.getString(Defines.PARAM_ANDROID_IS_FORCED));
				    	}
						
						if(object.isNull(Defines.PARAM_ANDROID_MSG)) {
				    	
						} else {
							map.put(Defines.PARAM_ANDROID_MSG, object.getString(Defines.PARAM_ANDROID_MSG));
						}
								
						if(object.isNull(Defines.PARAM_ANDROID_URL)) {
							
					    } else {
					    	map.put(Defines.PARAM_ANDROID_URL, object.getString(Defines.PARAM_ANDROID_URL));
					    }
						
						if(object.isNull(Defines.PARAM_APPLE_URL)) {
							
					    } else {
					    	map.put(Defines.PARAM_APPLE_URL, object.getString(Defines.PARAM_APPLE_URL));
					    }
						
						// Each element adds a map even when none of its fields matched, so list
						// index i corresponds to array index i as long as no error occurred.
						arrayList.add(map);
					}
				}
				
			} catch (JSONException e) {
				// Errors are swallowed; the caller cannot tell a partial list from a complete one
				// except by comparing sizes.
				e.printStackTrace();
			}
		}
		// Never null; empty on empty input or on a failure before the first element.
		return arrayList;
	}
	
	/**
	 * Parses an array of entries carrying a score and a message, one map per element, following
	 * the same skip-when-null rule as the other list parsers.
	 */
	public static ArrayList<Map<String,String>> getInteractionList(String response) {
		
		ArrayList<Map<String,String>> arrayList = new ArrayList<Map<String,String>>();
		
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// Non-array text throws and yields an empty result.
				JSONArray jsArray = new JSONArray(response);
				
				if(jsArray == null) {
					
				} else {
					for(int i=0;i < jsArray.length(); i++) {
						
						// A non-object element ends parsing at that index with earlier maps kept.
						JSONObject object = jsArray.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						
						// Score is copied as a string; any numeric conversion is left to the
						// caller.
						if(object.isNull(Defines.PARAM_SCORE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_SCORE, object.getString(Defines.PARAM_SCORE));
				    	}
						if(object.isNull(Defines.PARAM_MESSAGE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_MESSAGE, object.getString(Defines.PARAM_MESSAGE));
				    	}
						
						// One map per element, possibly empty when both fields are null or absent.
						arrayList.add(map);
					}
				}
				
			} catch (JSONException e) {
				// Printed and ignored; the list built so far is returned.
				e.printStackTrace();
			}
		}
		return arrayList;
	}
	
	/**
	 * Parses an array of ad entries; each map holds up to eleven fields, among them position,
	 * image, time window, title, link, flags, logo, brand, description and the G_ID key.
	 */
	public static ArrayList<Map<String,String>> getAdList(String response) {
		
		ArrayList<Map<String,String>> arrayList = new ArrayList<Map<String,String>>();
		
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// Non-array input throws here, and the list stays empty.
				JSONArray jsArray = new JSONArray(response);
				
				if(jsArray == null) {
					
				} else {
					for(int i=0;i < jsArray.length(); i++) {
						
						// Element i must be a JSON object, or parsing ends at i.
						JSONObject object = jsArray.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						
						// Every field uses the same rule: an absent or JSON null value means no
						// key in the map.
						if(object.isNull(Defines.PARAM_AD_POS)) {
							
				    	} else {
				    		map.put(Defines.PARAM_AD_POS, object.getString(Defines.PARAM_AD_POS));
				    	}
						if(object.isNull(Defines.PARAM_IMG_URL)) {
							
				    	} else {
				    		map.put(Defines.PARAM_IMG_URL, object.getString(Defines.PARAM_IMG_URL));
				    	}
						if(object.isNull(Defines.PARAM_START_TIME)) {
							
				    	} else {
				    		// Start and end times are copied as strings without parsing, so their
				    		// format is whatever the server sends.
				    		map.put(Defines.PARAM_START_TIME, object.getString(Defines.PARAM_START_TIME));
				    	}
						if(object.isNull(Defines.PARAM_END_TIME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_END_TIME, object.getString(Defines.PARAM_END_TIME));
				    	}
						if(object.isNull(Defines.PARAM_TITLE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_TITLE, object.getString(Defines.PARAM_TITLE));
				    	}
						if(object.isNull(Defines.PARAM_LINK_URL)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LINK_URL, object.getString(Defines.PARAM_LINK_URL));
				    	}
						if(object.isNull(Defines.PARAM_AD_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_AD_FLAG, object.getString(Defines.PARAM_AD_FLAG));
				    	}
						if(object.isNull(Defines.PARAM_LOGO_IMG)) {
							
				    	} else {		
				    		map.put(Defines.PARAM_LOGO_IMG, object.getString(Defines.PARAM_LOGO_IMG));
				    	}
						if(object.isNull(Defines.PARAM_BRAND_NAME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_BRAND_NAME, object.getString(Defines.PARAM_BRAND_NAME));
				    	}
						if(object.isNull(Defines.PARAM_DESC)) {
							
				    	} else {
				    		map.put(Defines.PARAM_DESC, object.getString(Defines.PARAM_DESC));
				    	}
						// Uses the same Defines key as the sale, product and comment parsers, so
						// maps from different lists share one identifier key.
						if(object.isNull(Defines.PARAM_G_ID)) {
							
				    	} else {
				    		map.put(Defines.PARAM_G_ID, object.getString(Defines.PARAM_G_ID));
				    	}
						
						// Added even if empty, keeping one map per array element.
						arrayList.add(map);
					}
				}
				
			} catch (JSONException e) {
				
				// Errors end parsing silently apart from the printed trace.
				e.printStackTrace();
			}
		}
		return arrayList;
	}
	
	/**
	 * Parses a sign-in response array; each element yields a map with up to three profile fields
	 * (name, gender and birth).
	 */
	public static ArrayList<Map<String,String>> getSignInResult(String response) {
		
		ArrayList<Map<String,String>> arrayList = new ArrayList<Map<String,String>>();
		
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// Throws on non-array text, leaving the list empty.
				JSONArray jsArray = new JSONArray(response);
				
				if(jsArray == null) {
					
				} else {
					for(int i=0;i < jsArray.length(); i++) {
						
						// A non-object element stops the loop; earlier maps are kept.
						JSONObject object = jsArray.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						
						// Absent or null fields are omitted, so a map may lack any of the three
						// keys.
						if(object.isNull(Defines.PARAM_NAME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_NAME, object.getString(Defines.PARAM_NAME));
				    	}
						if(object.isNull(Defines.PARAM_GENDER)) {
							
				    	} else {
				    		map.put(Defines.PARAM_GENDER, object.getString(Defines.PARAM_GENDER));
				    	}
						if(object.isNull(Defines.PARAM_BIRTH)) {
							
				    	} else {
				    		map.put(Defines.PARAM_BIRTH, object.getString(Defines.PARAM_BIRTH));
				    	}
						
						// One map per element, even when no profile field was present.
						arrayList.add(map);
					}
				}
				
			} catch (JSONException e) {
				
				// Failure is printed only; the partial list is returned.
				e.printStackTrace();
			}
		}
		return arrayList;
	}
	
	/**
	 * Parses an array of comment entries into maps. Each map may hold comment id, G_ID, text,
	 * author id, author name, thumbnail URL, creation date and delete flag.
	 */
	public static ArrayList<Map<String,String>> getSaleComments(String response) {
		
		ArrayList<Map<String,String>> arrayList = new ArrayList<Map<String,String>>();
		
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// Non-array input throws and returns an empty list.
				JSONArray jsArray = new JSONArray(response);
				
				if(jsArray == null) {
					
				} else {
					for(int i=0;i < jsArray.length(); i++) {
						
						// Element must be an object; otherwise parsing ends with the maps built so
						// far.
						JSONObject object = jsArray.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						
						// Each of the eight fields is copied only when present and non-null.
						if(object.isNull(Defines.PARAM_CMT_ID)) {
							
				    	} else {
				    		map.put(Defines.PARAM_CMT_ID, object.getString(Defines.PARAM_CMT_ID));
				    	}
						
						// The same G_ID key the sale and product parsers use, so a comment map can
						// be matched to an item map by this value.
						if(object.isNull(Defines.PARAM_G_ID)) {
							
				    	} else {
				    		map.put(Defines.PARAM_G_ID, object.getString(Defines.PARAM_G_ID));
				    	}
						
						if(object.isNull(Defines.PARAM_COMMENT)) {
						
				    	} else {
				    		map.put(Defines.PARAM_COMMENT, object.getString(Defines.PARAM_COMMENT));
				    	}
						
						if(object.isNull(Defines.PARAM_USER_ID)) {
							
				    	} else {
				    		map.put(Defines.PARAM_USER_ID, object.getString(Defines.PARAM_USER_ID));
				    	}
						
						if(object.isNull(Defines.PARAM_USER_NAME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_USER_NAME, object.getString(Defines.PARAM_USER_NAME));
				    	}
						
						if(object.isNull(Defines.PARAM_THUMB_URL)) {
							
				    	} else {
				    		map.put(Defines.PARAM_THUMB_URL, object.getString(Defines.PARAM_THUMB_URL));
				    	}
						
						if(object.isNull(Defines.PARAM_CREATE_DATE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_CREATE_DATE, object.getString(Defines.PARAM_CREATE_DATE));
				    	}
						
						// The delete flag is kept as a string; filtering deleted comments is left
						// to callers.
						if(object.isNull(Defines.PARAM_DEL_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_DEL_FLAG, object.getString(Defines.PARAM_DEL_FLAG));
				    	}
						
						// Every element adds one map, keeping list order equal to array order.
						arrayList.add(map);
					}
				}
				
			} catch (JSONException e) {
				
				// Printed and swallowed; callers receive whatever was added before the error.
				e.printStackTrace();
			}
		}
		return arrayList;
	}
	
	/**
	 * Parses device notification settings, one map per array element, with time window, send,
	 * sound, display, notice and locale-market fields as strings.
	 */
	public static ArrayList<Map<String,String>> getDeviceSetting(String response) {
		
		ArrayList<Map<String,String>> arrayList = new ArrayList<Map<String,String>>();
		
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// Throws for non-array text; the result is then empty.
				JSONArray jsArray = new JSONArray(response);
				
				if(jsArray == null) {
					
				} else {
					for(int i=0;i < jsArray.length(); i++) {
						
						// A non-object element aborts the loop at that index.
						JSONObject object = jsArray.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						
						// Start and end time values are copied verbatim; no range or format is
						// checked.
						if(object.isNull(Defines.PARAM_S_TIME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_S_TIME, object.getString(Defines.PARAM_S_TIME));
				    	}
						if(object.isNull(Defines.PARAM_E_TIME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_E_TIME, object.getString(Defines.PARAM_E_TIME));
				    	}
						if(object.isNull(Defines.PARAM_SEND_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_SEND_FLAG, object.getString(Defines.PARAM_SEND_FLAG));
				    	}
						if(object.isNull(Defines.PARAM_SOUND_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_SOUND_FLAG, object.getString(Defines.PARAM_SOUND_FLAG));
				    	}
						if(object.isNull(Defines.PARAM_DISPLAY_FLAG)) {
						
				    	} else {
				    		map.put(Defines.PARAM_DISPLAY_FLAG, object.getString(Defines.PARAM_DISPLAY_FLAG));
				    	}
						if(object.isNull(Defines.PARAM_NOTICE_FLAG)) {
						
				    	} else {
				    		map.put(Defines.PARAM_NOTICE_FLAG, object.getString(Defines.PARAM_NOTICE_FLAG));
				    	}
						// Each field, the locale market included, is omitted when absent or JSON
						// null.
						if(object.isNull(Defines.PARAM_LOCALE_MARKET)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LOCALE_MARKET, object.getString(Defines.PARAM_LOCALE_MARKET));
				    	} 
						// One map per element, even if it is empty.
						arrayList.add(map);
					}
				}
				
			} catch (JSONException e) {
				
				// Only printed; the method still returns normally.
				e.printStackTrace();
			}
		}
		return arrayList;
	}

	/**
	 * Parses category entries into maps holding code, title, on and off image URLs and an on flag,
	 * each only when present and non-null.
	 */
	public static ArrayList<Map<String,String>> getCategoryList(String response) {
		
		ArrayList<Map<String,String>> arrayList = new ArrayList<Map<String,String>>();
		
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// Non-array input throws here, giving an empty list.
				JSONArray jsArray = new JSONArray(response);
				
				if(jsArray == null) {
					
				} else {
					for(int i=0;i < jsArray.length(); i++) {
						
						// Parsing stops at the first element that is not an object.
						JSONObject object = jsArray.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						
						if(object.isNull(Defines.PARAM_CODE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_CODE, object.getString(Defines.PARAM_CODE));
				    	}
						if(object.isNull(Defines.PARAM_TITLE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_TITLE, object.getString(Defines.PARAM_TITLE));
				    	}
						// The two image fields are stored under separate keys; choosing between
						// them is left to callers.
						if(object.isNull(Defines.PARAM_ON_IMG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_ON_IMG, object.getString(Defines.PARAM_ON_IMG));
				    	}
						if(object.isNull(Defines.PARAM_OFF_IMG)) {
						
				    	} else {
				    		map.put(Defines.PARAM_OFF_IMG, object.getString(Defines.PARAM_OFF_IMG));
				    	}
						if(object.isNull(Defines.PARAM_ON_FLAG)) {
						
				    	} else {
				    		map.put(Defines.PARAM_ON_FLAG, object.getString(Defines.PARAM_ON_FLAG));
				    	}

						// Added unconditionally, so list positions match array positions.
						arrayList.add(map);
					}
				}
				
			} catch (JSONException e) {
				
				// Error is printed; partial results are returned.
				e.printStackTrace();
			}
		}
		return arrayList;
	}
	
	/**
	 * Parses filter entries with a title, codes and orders, all kept as raw strings without
	 * splitting.
	 */
	public static ArrayList<Map<String,String>> getCatFilterList(String response) {
		
		ArrayList<Map<String,String>> arrayList = new ArrayList<Map<String,String>>();
		
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// Throws on non-array text; the list then stays empty.
				JSONArray jsArray = new JSONArray(response);
				
				if(jsArray == null) {
					
				} else {
					for(int i=0;i < jsArray.length(); i++) {
						
						// A non-object element ends parsing at that index.
						JSONObject object = jsArray.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						
						if(object.isNull(Defines.PARAM_TITLE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_TITLE, object.getString(Defines.PARAM_TITLE));
				    	}
						// Codes and orders are stored as whole strings, so any list structure
						// inside them is left for the caller to parse.
						if(object.isNull(Defines.PARAM_CODES)) {
								
				    	} else {
				    		map.put(Defines.PARAM_CODES, object.getString(Defines.PARAM_CODES));
				    	}
						if(object.isNull(Defines.PARAM_ORDERS)) {
						} else {
								
				    		map.put(Defines.PARAM_ORDERS, object.getString(Defines.PARAM_ORDERS));
				    	}
						
						// One map per element, possibly empty.
						arrayList.add(map);
					}
				}
				
			} catch (JSONException e) {
				
				// Printed and ignored.
				e.printStackTrace();
			}
		}
		return arrayList;
	}
	
	/**
	 * Parses sale entries into maps that may hold up to seventeen fields, covering image, time
	 * window, rate, prices, title, link, display flags, logo, brand, G_ID, badge and notice flag.
	 */
	public static ArrayList<Map<String,String>> getSaleList(String response) {
		
		ArrayList<Map<String,String>> arrayList = new ArrayList<Map<String,String>>();
		
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// Non-array text throws and yields an empty list.
				JSONArray jsArray = new JSONArray(response);
				
				if(jsArray == null) {
					
				} else {
					for(int i=0;i < jsArray.length(); i++) {
						
						// Element i must be an object; otherwise the maps for elements before i
						// are returned.
						JSONObject object = jsArray.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						
						if(object.isNull(Defines.PARAM_IMG_URL)) {
							
				    	} else {
				    		map.put(Defines.PARAM_IMG_URL, object.getString(Defines.PARAM_IMG_URL));
				    	}
						if(object.isNull(Defines.PARAM_START_TIME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_START_TIME, object.getString(Defines.PARAM_START_TIME));
				    	}
						if(object.isNull(Defines.PARAM_END_TIME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_END_TIME, object.getString(Defines.PARAM_END_TIME));
				    	}
						// Rate and prices are copied as strings, so no arithmetic happens here and
						// malformed numbers pass through unchanged.
						if(object.isNull(Defines.PARAM_SALE_RATE)) {
						
				    	} else {
				    		map.put(Defines.PARAM_SALE_RATE, object.getString(Defines.PARAM_SALE_RATE));
				    	}
						if(object.isNull(Defines.PARAM_PRICE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_PRICE, object.getString(Defines.PARAM_PRICE));
				    	}
						if(object.isNull(Defines.PARAM_DISCOUNT_PRICE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_DISCOUNT_PRICE, object.getString(Defines.PARAM_DISCOUNT_PRICE));
				    	}
						if(object.isNull(Defines.PARAM_TITLE)) {
						
				    	} else {
				    		map.put(Defines.PARAM_TITLE, object.getString(Defines.PARAM_TITLE));
				    	}
						if(object.isNull(Defines.PARAM_LINK_URL)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LINK_URL, object.getString(Defines.PARAM_LINK_URL));
				    	}
						if(object.isNull(Defines.PARAM_DEPLOY_FLAG)) {
							
				    	} else {		
				    		map.put(Defines.PARAM_DEPLOY_FLAG, object.getString(Defines.PARAM_DEPLOY_FLAG));
				    	}
						if(object.isNull(Defines.PARAM_LOGO_IMG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LOGO_IMG, object.getString(Defines.PARAM_LOGO_IMG));
				    	}
						if(object.isNull(Defines.PARAM_BRAND_NAME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_BRAND_NAME, object.getString(Defines.PARAM_BRAND_NAME));
				    	}
						if(object.isNull(Defines.PARAM_TIMER_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_TIMER_FLAG, object.getString(Defines.PARAM_TIMER_FLAG));
				    	}
						if(object.isNull(Defines.PARAM_EVENT_FLAG)) {
						
				    	} else {
				    		map.put(Defines.PARAM_EVENT_FLAG, object.getString(Defines.PARAM_EVENT_FLAG));
				    	}
						if(object.isNull(Defines.PARAM_LIKE_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LIKE_FLAG, object.getString(Defines.PARAM_LIKE_FLAG));
				    	}
						// Shared G_ID key with the ad, comment, explore and product parsers.
						if(object.isNull(Defines.PARAM_G_ID)) {
							
				    	} else {
				    		map.put(Defines.PARAM_G_ID, object.getString(Defines.PARAM_G_ID));
				    	}
						if(object.isNull(Defines.PARAM_BADGE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_BADGE, object.getString(Defines.PARAM_BADGE));
				    	}
						if(object.isNull(Defines.PARAM_NOTICE_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_NOTICE_FLAG, object.getString(Defines.PARAM_NOTICE_FLAG));
				    	}
						
						// Added even if empty, so list index equals array index when parsing
						// completes.
						arrayList.add(map);
					}
				}
				
			} catch (JSONException e) {
				
				// Printed only; the list may be shorter than the array.
				e.printStackTrace();
			}
		}
		
		return arrayList;
	}
	
	/**
	 * Parses explore entries into maps with title, type, category, tag, ad owner, link, image,
	 * time window and G_ID, each only when present and non-null.
	 */
	public static ArrayList<Map<String,String>> getExploreList(String response) {
		
		ArrayList<Map<String,String>> arrayList = new ArrayList<Map<String,String>>();
		
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// Throws for non-array input, returning an empty list.
				JSONArray jsArray = new JSONArray(response);
				
				if(jsArray == null) {
					
				} else {
					for(int i=0;i < jsArray.length(); i++) {
						
						// A non-object element stops parsing at that index.
						JSONObject object = jsArray.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						
						if(object.isNull(Defines.PARAM_TITLE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_TITLE, object.getString(Defines.PARAM_TITLE));
				    	}
						if(object.isNull(Defines.PARAM_TYPE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_TYPE, object.getString(Defines.PARAM_TYPE));
				    	}
						// Category and tag are copied as strings; no lookup against the category
						// list happens here.
						if(object.isNull(Defines.PARAM_CATEGORY)) {
							
				    	} else {
				    		map.put(Defines.PARAM_CATEGORY, object.getString(Defines.PARAM_CATEGORY));
				    	}
						if(object.isNull(Defines.PARAM_TAG)) {
						
				    	} else {
				    		map.put(Defines.PARAM_TAG, object.getString(Defines.PARAM_TAG));
				    	}
						if(object.isNull(Defines.PARAM_AD_OWNER)) {
							
				    	} else {
				    		map.put(Defines.PARAM_AD_OWNER, object.getString(Defines.PARAM_AD_OWNER));
				    	}
						if(object.isNull(Defines.PARAM_LINK_URL)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LINK_URL, object.getString(Defines.PARAM_LINK_URL));
				    	}
						if(object.isNull(Defines.PARAM_IMG_URL)) {
							
				    	} else {		
				    		map.put(Defines.PARAM_IMG_URL, object.getString(Defines.PARAM_IMG_URL));
				    	}
						if(object.isNull(Defines.PARAM_START_TIME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_START_TIME, object.getString(Defines.PARAM_START_TIME));
				    	}
						if(object.isNull(Defines.PARAM_END_TIME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_END_TIME, object.getString(Defines.PARAM_END_TIME));
				    	}
						if(object.isNull(Defines.PARAM_G_ID)) {
							
				    	} else {
				    		map.put(Defines.PARAM_G_ID, object.getString(Defines.PARAM_G_ID));
				    	}
						
						// One map per array element.
						arrayList.add(map);
					}
				}
				
			} catch (JSONException e) {
				
				// Printed and swallowed.
				e.printStackTrace();
			}
		}
		
		return arrayList;
	}
	
	/**
	 * Parses product entries into maps with up to twenty-one server fields. It then adds a
	 * REMAIN_TIME entry copied from END_TIME, so every product map carries that key.
	 */
	public static ArrayList<Map<String,String>> getProductList(String response) {
		
		ArrayList<Map<String,String>> arrayList = new ArrayList<Map<String,String>>();
		
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// Non-array text throws, leaving the list empty.
				JSONArray jsArray = new JSONArray(response);
				
				if(jsArray == null) {
					
				} else {
					for(int i=0;i < jsArray.length(); i++) {
						
						// A non-object element ends the loop; earlier products are kept.
						JSONObject object = jsArray.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						
						// Each field follows the same rule: missing or JSON null means the key is
						// left out.
						if(object.isNull(Defines.PARAM_AD_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_AD_FLAG, object.getString(Defines.PARAM_AD_FLAG));
				    	}
						
						if(object.isNull(Defines.PARAM_IMG_URL)) {
							
				    	} else {
				    		map.put(Defines.PARAM_IMG_URL, object.getString(Defines.PARAM_IMG_URL));
				    	}
						
						if(object.isNull(Defines.PARAM_START_TIME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_START_TIME, object.getString(Defines.PARAM_START_TIME));
				    	}
						
						if(object.isNull(Defines.PARAM_END_TIME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_END_TIME, object.getString(Defines.PARAM_END_TIME));
				    	}
						
						// Sale rate and prices stay strings, so no discount is computed here.
						if(object.isNull(Defines.PARAM_SALE_RATE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_SALE_RATE, object.getString(Defines.PARAM_SALE_RATE));
				    	}
						
						if(object.isNull(Defines.PARAM_PRICE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_PRICE, object.getString(Defines.PARAM_PRICE));
				    	}
						
						if(object.isNull(Defines.PARAM_DISCOUNT_PRICE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_DISCOUNT_PRICE, object.getString(Defines.PARAM_DISCOUNT_PRICE));
				    	}
						
						if(object.isNull(Defines.PARAM_TITLE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_TITLE, object.getString(Defines.PARAM_TITLE));
				    	}
						
						if(object.isNull(Defines.PARAM_LINK_URL)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LINK_URL, object.getString(Defines.PARAM_LINK_URL));
				    	}
						
						if(object.isNull(Defines.PARAM_DEPLOY_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_DEPLOY_FLAG, object.getString(Defines.PARAM_DEPLOY_FLAG));
				    	}
						
						if(object.isNull(Defines.PARAM_LOGO_IMG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LOGO_IMG, object.getString(Defines.PARAM_LOGO_IMG));
				    	}
						
						if(object.isNull(Defines.PARAM_BRAND_NAME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_BRAND_NAME, object.getString(Defines.PARAM_BRAND_NAME));
				    	}
						
						if(object.isNull(Defines.PARAM_TIMER_FLAG)) {
						
				    	} else {
				    		map.put(Defines.PARAM_TIMER_FLAG, object.getString(Defines.PARAM_TIMER_FLAG));
				    	}
						
						if(object.isNull(Defines.PARAM_EVENT_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_EVENT_FLAG, object.getString(Defines.PARAM_EVENT_FLAG));
				    	}
						
						if(object.isNull(Defines.PARAM_LIKE_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LIKE_FLAG, object.getString(Defines.PARAM_LIKE_FLAG));
				    	}
						
						if(object.isNull(Defines.PARAM_G_ID)) {
							
				    	} else {
				    		map.put(Defines.PARAM_G_ID, object.getString(Defines.PARAM_G_ID));
				    	}
						
						if(object.isNull(Defines.PARAM_BADGE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_BADGE, object.getString(Defines.PARAM_BADGE));
				    	}
						
						if(object.isNull(Defines.PARAM_DESC)) {
							
				    	} else {
				    		map.put(Defines.PARAM_DESC, object.getString(Defines.PARAM_DESC));
				    	}
						
						// Currency is copied as-is alongside the prices; nothing here formats or
						// converts amounts.
						if(object.isNull(Defines.PARAM_CURRENCY)) {
							
				    	} else {
				    		map.put(Defines.PARAM_CURRENCY, object.getString(Defines.PARAM_CURRENCY));
				    	}
						
						if(object.isNull(Defines.PARAM_LOWER_CHK)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LOWER_CHK, object.getString(Defines.PARAM_LOWER_CHK));
				    	}
						
						if(object.isNull(Defines.PARAM_FREE_DELI)) {
							
				    	} else {
				    		map.put(Defines.PARAM_FREE_DELI, object.getString(Defines.PARAM_FREE_DELI));
				    	}
						
						if(object.isNull(Defines.PARAM_DOMESTIC_DELI)) {
							
				    	} else {
				    		map.put(Defines.PARAM_DOMESTIC_DELI, object.getString(Defines.PARAM_DOMESTIC_DELI));
				    	}
						
						// Always puts the REMAIN_TIME key. When END_TIME was absent, map.get
						// returns null and the entry holds null, so containsKey is true while the
						// value is null; this differs from the other fields, which are omitted.
						map.put(Defines.PARAM_REMAIN_TIME, map.get(Defines.PARAM_END_TIME));
						
						// Added after the REMAIN_TIME copy, so each product map already holds that
						// key when the list is returned.
						arrayList.add(map);
					}
				}
				
			} catch (JSONException e) {
				
				// Printed only; the partial product list is returned.
				e.printStackTrace();
			}
		}
		
		return arrayList;
	}
	
	/**
	 * Parses a ranked item list into maps with the sale-style fields plus ad flag, description and
	 * a list number. No extra key is derived.
	 */
	public static ArrayList<Map<String,String>> getTop20List(String response) {
		
		ArrayList<Map<String,String>> arrayList = new ArrayList<Map<String,String>>();
		
		if(response == null || "".equals(response)) {
			
		} else {
			
			try {
				
				// Throws for non-array text; the result is then empty.
				JSONArray jsArray = new JSONArray(response);
				
				if(jsArray == null) {
					
				} else {
					for(int i=0;i < jsArray.length(); i++) {
						
						// Parsing stops at the first element that is not an object.
						JSONObject object = jsArray.getJSONObject(i);
						Map<String,String> map = new HashMap<String, String>();
						
						if(object.isNull(Defines.PARAM_IMG_URL)) {
							
				    	} else {
				    		map.put(Defines.PARAM_IMG_URL, object.getString(Defines.PARAM_IMG_URL));
				    	}
						
						if(object.isNull(Defines.PARAM_START_TIME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_START_TIME, object.getString(Defines.PARAM_START_TIME));
				    	}
						
						if(object.isNull(Defines.PARAM_END_TIME)) {
							
				    	} else {
				    		map.put(Defines.PARAM_END_TIME, object.getString(Defines.PARAM_END_TIME));
				    	}
						
						if(object.isNull(Defines.PARAM_SALE_RATE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_SALE_RATE, object.getString(Defines.PARAM_SALE_RATE));
				    	}
						
						if(object.isNull(Defines.PARAM_PRICE)) {
						
				    	} else {
				    		map.put(Defines.PARAM_PRICE, object.getString(Defines.PARAM_PRICE));
				    	}
						
						if(object.isNull(Defines.PARAM_DISCOUNT_PRICE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_DISCOUNT_PRICE, object.getString(Defines.PARAM_DISCOUNT_PRICE));
				    	}
						
						if(object.isNull(Defines.PARAM_TITLE)) {
							
				    	} else {
				    		map.put(Defines.PARAM_TITLE, object.getString(Defines.PARAM_TITLE));
				    	}
						
						if(object.isNull(Defines.PARAM_LINK_URL)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LINK_URL, object.getString(Defines.PARAM_LINK_URL));
				    	}
						
						if(object.isNull(Defines.PARAM_DEPLOY_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_DEPLOY_FLAG, object.getString(Defines.PARAM_DEPLOY_FLAG));
				    	}
						
						if(object.isNull(Defines.PARAM_LOGO_IMG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LOGO_IMG, object.getString(Defines.PARAM_LOGO_IMG));
				    	}
						
						if(object.isNull(Defines.PARAM_BRAND_NAME)) {
						
				    	} else {
				    		map.put(Defines.PARAM_BRAND_NAME, object.getString(Defines.PARAM_BRAND_NAME));
				    	}
						
						if(object.isNull(Defines.PARAM_TIMER_FLAG)) {
							
				    	} else {
				    		map.put(Defines.PARAM_TIMER_FLAG, object.getString(Defines.PARAM_TIMER_FLAG));
				    	}
						
						if(object.isNull(Defines.PARAM_EVENT_FLAG)) {
								
				    	} else {
				    		map.put(Defines.PARAM_EVENT_FLAG, object.getString(Defines.PARAM_EVENT_FLAG));
				    	}
						
						if(object.isNull(Defines.PARAM_LIKE_FLAG)) {
						
				    	} else {
				    		map.put(Defines.PARAM_LIKE_FLAG, object.getString(Defines.PARAM_LIKE_FLAG));
				    	}
						
						if(object.isNull(Defines.PARAM_G_ID)) {
						
				    	} else {
				    		map.put(Defines.PARAM_G_ID, object.getString(Defines.PARAM_G_ID));
				    	}
						
						if(object.isNull(Defines.PARAM_BADGE)) {
						
				    	} else {
				    		map.put(Defines.PARAM_BADGE, object.getString(Defines.PARAM_BADGE));
				    	}
						
						if(object.isNull(Defines.PARAM_AD_FLAG)) {
						
				    	} else {
				    		map.put(Defines.PARAM_AD_FLAG, object.getString(Defines.PARAM_AD_FLAG));
				    	}
						
						if(object.isNull(Defines.PARAM_DESC)) {
							
				    	} else {
				    		map.put(Defines.PARAM_DESC, object.getString(Defines.PARAM_DESC));
				    	}
						
						// List number is kept as a string; the list keeps array order, so ordering
						// by rank is left to callers.
						if(object.isNull(Defines.PARAM_LIST_NO)) {
							
				    	} else {
				    		map.put(Defines.PARAM_LIST_NO, object.getString(Defines.PARAM_LIST_NO));
				    	}
						
						// One map per element, possibly empty.
						arrayList.add(map);
					}
				}
				
			} catch (JSONException e) {
				
				// Printed and swallowed, as in every other parser here.
				e.printStackTrace();
			}
		}
		
		return arrayList;
	}
}
