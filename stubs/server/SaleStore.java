// Stands in for the app's own server (the TimeSale sale server): its in-memory store and rules,
// filled from sale-data.tsv; SaleServer puts it on HTTP. Only compile-time constants of Defines are
// used here, so Defines' static setup (which needs Android) never runs in a plain JVM.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

import kr.zenlarix.TimeSale.Http.Defines;

class SaleStore {
	static final int WISH_MAX = 20;
	/** Requests that carry a user_id typed in or being signed in/out: no duplicate-login check. */
	static final Set<String> NO_DUP_CHECK = Set.of("is_sign_in_user", "is_sign_out_user", "add_user", "has_user_id", "reissue_auth_key");

	static class User {
		String loginType, pwd, name, gender, birth, thumb, device;
		final LinkedHashSet<String> wishes = new LinkedHashSet<>();
		final Map<String, Float> ratings = new LinkedHashMap<>();
	}

	final long startMillis = System.currentTimeMillis();
	final List<Map<String, String>> products = new ArrayList<>(), ads = new ArrayList<>(), explore = new ArrayList<>(),
			notices = new ArrayList<>(), terms = new ArrayList<>();
	final Map<String, String> version = new LinkedHashMap<>(), front = new LinkedHashMap<>();
	String exitId;
	final Map<String, User> users = new HashMap<>();
	final Map<String, Map<String, String>> devices = new HashMap<>(), settings = new HashMap<>();
	final Map<String, Integer> adClicks = new HashMap<>(), cpcClicks = new HashMap<>();
	final List<Map<String, String>> helps = new ArrayList<>(), reports = new ArrayList<>();

	SaleStore(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\t");
			Map<String, String> m = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++) {
				int eq = f[i].indexOf('=');
				m.put(f[i].substring(0, eq), f[i].substring(eq + 1));
			}
			switch (f[0]) {
			case "P":
				m.putIfAbsent(Defines.PARAM_IMG_URL, "/img/" + m.get(Defines.PARAM_G_ID) + ".png");
				m.putIfAbsent(Defines.PARAM_LOGO_IMG, "/img/logo_" + Integer.toHexString(m.get(Defines.PARAM_BRAND_NAME).hashCode()) + ".png");
				products.add(m); break;
			case "AD":
				m.putIfAbsent(Defines.PARAM_IMG_URL, "/img/" + m.get(Defines.PARAM_G_ID) + ".png");
				m.putIfAbsent(Defines.PARAM_LOGO_IMG, "/img/logo_" + Integer.toHexString(m.get(Defines.PARAM_BRAND_NAME).hashCode()) + ".png");
				ads.add(m); break;
			case "EXPLORE":
				m.putIfAbsent(Defines.PARAM_IMG_URL, "/img/" + m.get(Defines.PARAM_G_ID) + ".png");
				explore.add(m); break;
			case "USER":
				User u = new User();
				u.loginType = m.get(Defines.PARAM_LOGIN_TYPE); u.pwd = m.get(Defines.PARAM_PWD); u.name = m.get(Defines.PARAM_NAME);
				u.gender = m.get(Defines.PARAM_GENDER); u.birth = m.get(Defines.PARAM_BIRTH);
				for (String g : m.get("wishes").split(",")) if (!g.isEmpty()) u.wishes.add(g);
				users.put(m.get(Defines.PARAM_USER_ID), u); break;
			case "VERSION": version.putAll(m); break;
			case "FRONT": front.putAll(m); break;
			case "EXIT": exitId = m.get(Defines.PARAM_G_ID); break;
			case "NOTICE": notices.add(m); break;
			case "TERMS": terms.add(m); break;
			}
		}
		version.put(Defines.PARAM_ANDROID_VER, System.getProperty("timesale.android_ver", version.get(Defines.PARAM_ANDROID_VER)));
		version.put(Defines.PARAM_ANDROID_IS_FORCED, System.getProperty("timesale.android_is_forced", version.get(Defines.PARAM_ANDROID_IS_FORCED)));
	}

	/** The JSON answer (maps, lists and strings) for one API name, or null when there is no such API. */
	Map<String, Object> answer(String api, Map<String, String> p, String base) {
		String dId = p.getOrDefault(Defines.PARAM_D_ID, ""), userId = p.getOrDefault(Defines.PARAM_USER_ID, "");
		User u = users.get(userId);
		Map<String, String> dev = dId.isEmpty() ? new HashMap<>() : devices.computeIfAbsent(dId, k -> new HashMap<>());
		if (u != null && u.device != null && !u.device.equals(dId) && !NO_DUP_CHECK.contains(api))
			return result(Defines.RESULT_CODE_DUP_LOGIN, "다른 기기에서 로그인하여 로그아웃되었습니다.");
		Map<String, Object> a = result(Defines.RESULT_CODE_SUCCESS, null);
		switch (api) {
		case "app_init": case "first_conn":
			register(dev, p);
			if (api.equals("first_conn")) return a;
			Map<String, String> ver = new LinkedHashMap<>(version);
			a.put(Defines.JSON_LIST, List.of(ver));
			for (Map.Entry<String, String> e : front.entrySet()) a.put(e.getKey(), url(base, e.getValue()));
			putIfSet(a, Defines.PARAM_BIRTH, u != null && notEmpty(u.birth) ? u.birth : dev.get(Defines.PARAM_BIRTH));
			putIfSet(a, Defines.PARAM_GENDER, u != null && notEmpty(u.gender) ? u.gender : dev.get(Defines.PARAM_GENDER));
			Map<String, String> exit = product(exitId);
			a.put("product_object", exit == null ? List.of() : List.of(row(exit, u, base)));
			return a;
		case "shopping_info_set":
			dev.put(Defines.PARAM_GENDER, p.get(Defines.PARAM_GENDER)); dev.put(Defines.PARAM_BIRTH, p.get(Defines.PARAM_BIRTH));
			if (u != null) { u.gender = p.get(Defines.PARAM_GENDER); u.birth = p.get(Defines.PARAM_BIRTH); }
			return a;
		case "get_device_setting":
			a.put(Defines.JSON_LIST, List.of(setting(dId)));
			return a;
		case "merge_device_setting":
			Map<String, String> s = setting(dId);
			s.putAll(p); s.remove(Defines.PARAM_D_ID); s.remove(Defines.PARAM_USER_ID);
			return a;
		case "has_user_id":
			a.put(Defines.JSON_HAS_USER_ID, u == null ? "0" : "1");
			if (u != null) a.put(Defines.PARAM_LOGIN_TYPE, u.loginType);
			return a;
		case "add_user":
			if (userId.isEmpty()) return result("0", "아이디를 입력해 주세요.");
			if (u != null) return result(Defines.RESULT_CODE_LOGIN_FAIL, "이미 가입되어 있는 아이디입니다.");
			u = new User();
			u.loginType = p.getOrDefault(Defines.PARAM_LOGIN_TYPE, Defines.LOGIN_TYPE_EMAIL); u.pwd = p.getOrDefault(Defines.PARAM_PWD, "");
			u.name = p.getOrDefault(Defines.PARAM_NAME, ""); u.thumb = p.get(Defines.PARAM_THUMB_URL);
			u.gender = notEmpty(p.get(Defines.PARAM_GENDER)) ? p.get(Defines.PARAM_GENDER) : dev.get(Defines.PARAM_GENDER);
			u.birth = notEmpty(p.get(Defines.PARAM_AGE)) ? p.get(Defines.PARAM_AGE) : dev.get(Defines.PARAM_BIRTH);
			u.device = dId;
			users.put(userId, u);
			register(dev, p);
			a.put(Defines.JSON_RESULT_MSG, "회원가입이 완료되었습니다.");
			return a;
		case "is_sign_in_user":
			if (u == null) return result(Defines.RESULT_CODE_LOGIN_FAIL, "가입되지 않은 아이디입니다.");
			if (!u.loginType.equals(p.get(Defines.PARAM_LOGIN_TYPE))) return result(Defines.RESULT_CODE_LOGIN_FAIL, "다른 방법으로 가입된 아이디입니다.");
			if (Defines.LOGIN_TYPE_EMAIL.equals(u.loginType) && !u.pwd.equals(p.get(Defines.PARAM_PWD)))
				return result(Defines.RESULT_CODE_LOGIN_FAIL, "비밀번호가 일치하지 않습니다.");
			u.device = dId;
			register(dev, p);
			Map<String, String> info = new LinkedHashMap<>();
			info.put(Defines.PARAM_NAME, u.name);
			putIfSet(info, Defines.PARAM_GENDER, notEmpty(u.gender) ? u.gender : dev.get(Defines.PARAM_GENDER));
			putIfSet(info, Defines.PARAM_BIRTH, notEmpty(u.birth) ? u.birth : dev.get(Defines.PARAM_BIRTH));
			a.put(Defines.JSON_LIST, List.of(info));
			return a;
		case "is_sign_out_user":
			if (u != null && dId.equals(u.device)) u.device = null;
			return a;
		case "drop_out_user":
			if (u == null) return result("0", "가입되지 않은 아이디입니다.");
			users.remove(userId);
			a.put(Defines.JSON_RESULT_MSG, "회원 탈퇴가 완료되었습니다.");
			return a;
		case "reissue_auth_key":
			if (u == null) return result(Defines.RESULT_CODE_LOGIN_FAIL, "가입되지 않은 이메일 주소입니다.");
			if (!Defines.LOGIN_TYPE_EMAIL.equals(u.loginType)) return result(Defines.RESULT_CODE_LOGIN_FAIL, "이메일로 가입한 아이디만 비밀번호를 다시 받을 수 있습니다.");
			u.pwd = Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36).substring(0, 8);
			System.out.println("[SaleServer] 임시 비밀번호 메일 (발송 대신 기록): " + userId + " -> " + u.pwd);
			a.put(Defines.JSON_RESULT_MSG, userId + " 주소로 임시 비밀번호를 보내 드렸습니다. 메일을 확인해 주세요.");
			return a;
		case "change_auth_key":
			if (u == null) return result("0", "가입되지 않은 아이디입니다.");
			if (!u.pwd.equals(p.get(Defines.PARAM_PWD))) return result(Defines.RESULT_CODE_LOGIN_FAIL, "현재 비밀번호가 일치하지 않습니다.");
			u.pwd = p.getOrDefault(Defines.PARAM_NEW_PWD, "");
			a.put(Defines.JSON_RESULT_MSG, "비밀번호가 변경되었습니다.");
			return a;
		case "product_list": return productList(a, p, u, base);
		case "explore_detail_list": {
			String tag = p.getOrDefault(Defines.PARAM_TAG, "");
			List<Map<String, String>> l = new ArrayList<>();
			for (Map<String, String> pr : products)
				if (started(pr) && inCategory(pr, p.get(Defines.PARAM_CATEGORY)) && (tag.isEmpty() || Arrays.asList(pr.get("tags").split(",")).contains(tag))) l.add(pr);
			l.sort(latest);
			return page(a, l, p, u, base);
		}
		case "top20": {
			List<Map<String, String>> l = onSale();
			l.sort(Comparator.comparingInt((Map<String, String> pr) -> -wishCount(pr)).thenComparing(pr -> time(pr, "end")));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, String> pr : l.subList(0, Math.min(20, l.size()))) {
				Map<String, Object> r = row(pr, u, base);
				r.put(Defines.PARAM_LIST_NO, String.valueOf(rows.size() + 1));
				rows.add(r);
			}
			a.put(Defines.JSON_LIST, rows);
			return a;
		}
		case "explore_list": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, String> e : explore) rows.add(row(e, null, base));
			a.put(Defines.JSON_LIST, rows);
			return a;
		}
		case "ad_list": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, String> ad : ads)
				if (time(ad, "start") <= System.currentTimeMillis() && time(ad, "end") > System.currentTimeMillis()) rows.add(row(ad, null, base));
			rows.sort(Comparator.comparingInt(r -> Integer.parseInt((String) r.get(Defines.PARAM_AD_POS))));
			a.put(Defines.JSON_LIST, rows);
			return a;
		}
		case "add_wish_list": case "del_wish_list": {
			String gId = p.getOrDefault(Defines.PARAM_G_ID, "");
			if (u == null || product(gId) == null) return result("0", "관심상품을 처리할 수 없습니다.");
			if (api.equals("del_wish_list")) u.wishes.remove(gId);
			else if (!u.wishes.contains(gId) && u.wishes.size() >= WISH_MAX)
				return result(Defines.RESULT_CODE_FULL_WISHLIST, "관심상품은 최대 " + WISH_MAX + "개까지 담을 수 있습니다.");
			else u.wishes.add(gId);
			return a;
		}
		case "wish_list_with_private": {
			List<Map<String, String>> l = new ArrayList<>();
			if (u != null) for (String g : u.wishes) if (product(g) != null) l.add(0, product(g));
			a.put(Defines.JSON_PRIVATE_RATE, privateRate(u));
			return page(a, l, p, u, base);
		}
		case "recommend_list": {
			List<Map<String, String>> l = onSale();
			Set<String> wished = u == null ? Set.of() : u.wishes;
			l.removeIf(pr -> wished.contains(pr.get(Defines.PARAM_G_ID)));
			l.sort(Comparator.comparingInt(pr -> -wishCount(pr)));
			a.put(Defines.JSON_PRIVATE_RATE, privateRate(u));
			return page(a, l, p, u, base);
		}
		case "rating": {
			String gId = p.getOrDefault(Defines.PARAM_G_ID, "");
			if (u == null || product(gId) == null && ads.stream().noneMatch(ad -> gId.equals(ad.get(Defines.PARAM_G_ID))))
				return result("0", "평가를 저장할 수 없습니다.");
			float score;
			try { score = Float.parseFloat(p.get(Defines.PARAM_RATE)); } catch (RuntimeException e) { score = 0f; }
			u.ratings.put(gId, score);
			a.put(Defines.JSON_PRIVATE_RATE, privateRate(u));
			return a;
		}
		case "ad_click":
			adClicks.merge(p.getOrDefault(Defines.PARAM_G_ID, ""), 1, Integer::sum);
			return a;
		case "add_cpc_count":
			cpcClicks.merge(p.getOrDefault(Defines.PARAM_G_ID, "") + "/" + p.getOrDefault(Defines.PARAM_C_FLAG, ""), 1, Integer::sum);
			return a;
		case "send_help": case "report_sale_info":
			(api.equals("send_help") ? helps : reports).add(new LinkedHashMap<>(p));
			a.put(Defines.JSON_RESULT_MSG, api.equals("send_help") ? "문의가 접수되었습니다." : "제보가 접수되었습니다.");
			return a;
		}
		return null;
	}

	/** order "1" most wished, "2" ending soonest, "3" opened today (these leave out ended sales); category codes; keyword. */
	private Map<String, Object> productList(Map<String, Object> a, Map<String, String> p, User u, String base) {
		String order = p.getOrDefault(Defines.PARAM_ORDER, ""), q = p.getOrDefault(Defines.PARAM_SEARCH, "").trim().toLowerCase();
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> pr : products) {
			if (!started(pr) || (!order.isEmpty() && ended(pr)) || !inCategory(pr, p.get(Defines.PARAM_CATEGORY))) continue;
			if ("3".equals(order) && !LocalDate.ofInstant(Instant.ofEpochMilli(time(pr, "start")), ZoneId.systemDefault()).equals(LocalDate.now())) continue;
			if (!q.isEmpty() && !(pr.get(Defines.PARAM_TITLE) + "\n" + pr.get(Defines.PARAM_DESC) + "\n" + pr.get(Defines.PARAM_BRAND_NAME)).toLowerCase().contains(q)) continue;
			l.add(pr);
		}
		if ("1".equals(order)) l.sort(Comparator.comparingInt(pr -> -wishCount(pr)));
		else if ("2".equals(order)) l.sort(Comparator.comparingLong(pr -> time(pr, "end")));
		else l.sort(latest);
		return page(a, l, p, u, base);
	}

	/** Sales still running first, each group newest first. */
	private final Comparator<Map<String, String>> latest = Comparator.comparing((Map<String, String> pr) -> ended(pr)).thenComparingLong(pr -> -time(pr, "start"));

	private Map<String, Object> page(Map<String, Object> a, List<Map<String, String>> l, Map<String, String> p, User u, String base) {
		int per = num(p.get(Defines.PARAM_PAGE_PER), l.size()), page = num(p.get(Defines.PARAM_PAGE), 1);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = Math.max(0, (page - 1) * per); per > 0 && i < Math.min(l.size(), page * per); i++) rows.add(row(l.get(i), u, base));
		a.put(Defines.JSON_LIST, rows);
		a.put(Defines.JSON_TOTAL_SIZE, String.valueOf(l.size()));
		return a;
	}

	/** A record as the app reads it: start/end as epoch milliseconds, /img/ links on this server, like_flag for products (they carry tags). */
	private Map<String, Object> row(Map<String, String> m, User u, String base) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : m.entrySet()) {
			switch (e.getKey()) {
			case "start": r.put(Defines.PARAM_START_TIME, String.valueOf(time(m, "start"))); break;
			case "end": r.put(Defines.PARAM_END_TIME, String.valueOf(time(m, "end"))); break;
			case "wishes": case "tags": break;
			default: r.put(e.getKey(), url(base, e.getValue()));
			}
		}
		if (m.containsKey("tags")) r.put(Defines.PARAM_LIKE_FLAG, u != null && u.wishes.contains(m.get(Defines.PARAM_G_ID)) ? "1" : "0");
		return r;
	}

	/** Each product the user has rated adds 10; past 100 the app shows its "max" message. */
	private String privateRate(User u) {
		return String.valueOf(u == null ? 0 : u.ratings.size() * 10);
	}

	private void register(Map<String, String> dev, Map<String, String> p) {
		if (p.containsKey(Defines.PARAM_PUSH_ID)) dev.put(Defines.PARAM_PUSH_ID, p.get(Defines.PARAM_PUSH_ID));
		if (p.containsKey(Defines.PARAM_TYPE)) dev.put(Defines.PARAM_TYPE, p.get(Defines.PARAM_TYPE));
	}

	private Map<String, String> setting(String dId) {
		return settings.computeIfAbsent(dId, k -> new LinkedHashMap<>(Map.of(Defines.PARAM_SEND_FLAG, "1", Defines.PARAM_SOUND_FLAG, "1",
				Defines.PARAM_S_TIME, "22:00", Defines.PARAM_E_TIME, "08:00", Defines.PARAM_DISPLAY_FLAG, "1", Defines.PARAM_NOTICE_FLAG, "1",
				Defines.PARAM_LOCALE, "KOR", Defines.PARAM_LOCALE_MARKET, "KOR")));
	}

	Map<String, String> product(String gId) {
		for (Map<String, String> pr : products) if (pr.get(Defines.PARAM_G_ID).equals(gId)) return pr;
		return null;
	}

	private List<Map<String, String>> onSale() {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> pr : products) if (started(pr) && !ended(pr)) l.add(pr);
		return l;
	}

	private int wishCount(Map<String, String> pr) {
		int n = Integer.parseInt(pr.get("wishes"));
		for (User u : users.values()) if (u.wishes.contains(pr.get(Defines.PARAM_G_ID))) n++;
		return n;
	}

	private boolean inCategory(Map<String, String> pr, String codes) {
		return codes == null || codes.isEmpty() || Arrays.asList(codes.split(",")).contains(pr.get(Defines.PARAM_CATEGORY));
	}

	private long time(Map<String, String> m, String key) {
		return startMillis + Long.parseLong(m.get(key)) * 60000L;
	}

	private boolean started(Map<String, String> pr) { return time(pr, "start") <= System.currentTimeMillis(); }

	private boolean ended(Map<String, String> pr) { return time(pr, "end") <= System.currentTimeMillis(); }

	static Map<String, Object> result(String code, String msg) {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put(Defines.JSON_RESULT_CODE, code);
		if (msg != null) a.put(Defines.JSON_RESULT_MSG, msg);
		return a;
	}

	private static void putIfSet(Map<String, ? super String> m, String key, String value) {
		if (notEmpty(value)) m.put(key, value);
	}

	private static boolean notEmpty(String s) { return s != null && !s.isEmpty(); }

	private static String url(String base, String v) { return v.startsWith("/img/") ? base + v : v; }

	private static int num(String s, int dflt) {
		try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
	}
}
