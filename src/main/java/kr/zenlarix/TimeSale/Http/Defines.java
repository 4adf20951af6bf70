/*
 * Holds constants and a few mutable statics, with no logic. The literals are keys and codes for
 * requests, answers, push payloads and preferences, and the server URLs are built from one base
 * address when the class loads. Request code picks the URL_ and PARAM_ constants, reads answers
 * with the JSON_ keys and compares the result code to the RESULT_CODE_ values. Preference code
 * pairs the SHARED_ keys with the get and put methods in Utils.
 */
package kr.zenlarix.TimeSale.Http;

import android.os.Environment;

/**
 * Names and values shared with the server: request and answer keys, result codes, preference keys
 * and the server's URLs. The server's base URL comes from the system property "timesale.server"
 * (default: this machine, port 8080).
 */
public class Defines {
	/**
	 * Read once when the class initializes, and every URL_ constant below is concatenated from it
	 * then, so setting the property afterwards changes none of them. The compiler copies the
	 * literal constants into their callers, but reading this or any other computed constant runs
	 * the class initializer.
	 */
	public static final String SERVER_URL = System.getProperty("timesale.server", "http://localhost:8080");

	public static final String GET = "GET";

	public static final String POST = "POST";

	/**
	 * Two ways to reach the app's store page: an https page that any browser opens, and a market:
	 * link that only an installed store app handles. Utils.sendToWeb catches a missing handler and
	 * ignores it.
	 */
	public static final String APP_INSTALL_URL = "https://play.google.com/store/apps/details?id=kr.zenlarix.TimeSale";
	public static final String APP_MARKET_URL = "market://details?id=kr.zenlarix.TimeSale";

	public static final String C_FLAG_PUSH = "2";

	public static final String DEVICE_TYPE_ANDROID = "A";

	/**
	 * Single-letter gender codes, used as values under the gender parameter and preference keys.
	 */
	public static final String ENUM_GENDER_FEMAIL = "F";
	public static final String ENUM_GENDER_MAN = "M";

	public static final String EXTRA_TYPE = "type";

	/**
	 * These four are not final: they start as empty strings and can be reassigned, so they are
	 * process-wide shared state. Readers see whatever was written last, and nothing here
	 * synchronizes the writes.
	 */
	public static String FACE_BOOK_BRAND_NAME = "";
	public static String FACE_BOOK_IMG_URL = "";
	public static String FACE_BOOK_LINK_URL = "";
	public static String FACE_BOOK_TITLE = "";
	/**
	 * Starts with a slash and carries its own query, so it is appended to a base path, not to a
	 * URL that already has a query.
	 */
	public static final String FACE_P_IMG_PATH = "/picture?type=large";

	public static final String GCM_SENDER_ID = "000000000000";

	/**
	 * Keys read from the server's JSON answers; the value under result_code is compared with the
	 * RESULT_CODE_ strings.
	 */
	public static final String JSON_HAS_USER_ID = "has_user_id";
	public static final String JSON_LIST = "list";
	public static final String JSON_LOGIN_TYPE = "login_type";
	public static final String JSON_PRIVATE_RATE = "private_rate";
	public static final String JSON_RESULT_CODE = "result_code";
	public static final String JSON_RESULT_MSG = "result_msg";
	public static final String JSON_TOTAL_SIZE = "total_size";

	/**
	 * Login type codes. The same "login_type" key appears as both JSON_LOGIN_TYPE and
	 * PARAM_LOGIN_TYPE.
	 */
	public static final String LOGIN_TYPE_EMAIL = "0";
	public static final String LOGIN_TYPE_FACEBOOK = "1";
	public static final String LOGIN_TYPE_KAKAOTALK = "2";

	public static final String MYSIDE_BLOG_URL = "https://blog.naver.com";
	public static final String MYSIDE_FACEBOOK_URL = "https://www.facebook.com";

	/**
	 * Request parameter names. Several share a value with keys elsewhere: PARAM_TYPE and
	 * EXTRA_TYPE are both "type", and PARAM_USER_ID and SHARED_USER_ID are both "user_id".
	 * Changing one constant's value leaves its twin unchanged, and the two stop agreeing.
	 */
	public static final String PARAM_AD_ADMOP = "ad_admop";
	public static final String PARAM_AD_FLAG = "ad_flag";
	public static final String PARAM_AD_OWNER = "ad_owner";
	public static final String PARAM_AD_POS = "ad_pos";
	public static final String PARAM_AGE = "age";
	public static final String PARAM_AGR_TYPE = "agr_type";
	public static final String PARAM_ANDROID_IS_FORCED = "android_is_forced";
	public static final String PARAM_ANDROID_MSG = "android_msg";
	public static final String PARAM_ANDROID_URL = "android_url";
	public static final String PARAM_ANDROID_VER = "android_ver";
	public static final String PARAM_APPLE_URL = "apple_url";
	public static final String PARAM_BADGE = "badge";
	public static final String PARAM_BIRTH = "birth";
	public static final String PARAM_BRAND_NAME = "brand_name";
	public static final String PARAM_CATEGORY = "category";
	public static final String PARAM_CMT_ID = "cmt_id";
	public static final String PARAM_CODE = "code";
	public static final String PARAM_CODES = "codes";
	public static final String PARAM_COMMENT = "comment";
	public static final String PARAM_CONTENT = "content";
	public static final String PARAM_CREATE_DATE = "create_date";
	public static final String PARAM_CURRENCY = "currency";
	public static final String PARAM_C_FLAG = "c_flag";
	public static final String PARAM_DEL_FLAG = "del_flag";
	public static final String PARAM_DEPLOY_FLAG = "deploy_flag";
	public static final String PARAM_DESC = "desc";
	public static final String PARAM_DISCOUNT_PRICE = "discount_price";
	public static final String PARAM_DISPLAY_FLAG = "display_flag";
	public static final String PARAM_DOMESTIC_DELI = "domestic_deli";
	public static final String PARAM_D_ID = "d_id";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_END_TIME = "end_time";
	public static final String PARAM_EVENT_FLAG = "event_flag";
	public static final String PARAM_E_TIME = "e_time";
	public static final String PARAM_FREE_DELI = "free_deli";
	public static final String PARAM_GENDER = "gender";
	public static final String PARAM_G_ID = "g_id";
	public static final String PARAM_IMG_URL = "img_url";
	public static final String PARAM_LIKE_FLAG = "like_flag";
	public static final String PARAM_LINK_URL = "link_url";
	public static final String PARAM_LIST_NO = "list_no";
	public static final String PARAM_LOCALE = "locale";
	public static final String PARAM_LOCALE_MARKET = "locale_market";
	public static final String PARAM_LOGIN_TYPE = "login_type";
	public static final String PARAM_LOGO_IMG = "logo_img";
	public static final String PARAM_LOWER_CHK = "lower_chk";
	public static final String PARAM_MARRIED = "married";
	public static final String PARAM_MESSAGE = "message";
	public static final String PARAM_NAME = "name";
	public static final String PARAM_NEW_PWD = "new_pwd";
	public static final String PARAM_NOTICE_FLAG = "notice_flag";
	public static final String PARAM_OFF_IMG = "off_img";
	public static final String PARAM_ON_FLAG = "on_flag";
	public static final String PARAM_ON_IMG = "on_img";
	public static final String PARAM_ORDER = "order";
	public static final String PARAM_ORDERS = "orders";
	public static final String PARAM_PACKAGE = "package";
	public static final String PARAM_PAGE = "page";
	public static final String PARAM_PAGE_PER = "page_per";
	public static final String PARAM_PRICE = "price";
	public static final String PARAM_PUSH_ID = "push_id";
	public static final String PARAM_PWD = "pwd";
	public static final String PARAM_RATE = "rate";
	public static final String PARAM_REGION = "region";
	public static final String PARAM_REMAIN_TIME = "remain_time";
	public static final String PARAM_SALE_RATE = "sale_rate";
	public static final String PARAM_SCORE = "score";
	public static final String PARAM_SEARCH = "search";
	public static final String PARAM_SEND_FLAG = "send_flag";
	public static final String PARAM_SOUND_FLAG = "sound_flag";
	public static final String PARAM_START_TIME = "start_time";
	public static final String PARAM_S_TIME = "s_time";
	public static final String PARAM_TAG = "tag";
	public static final String PARAM_THUMB_URL = "thumb_url";
	public static final String PARAM_TIMER_FLAG = "timer_flag";
	public static final String PARAM_TITLE = "title";
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_USER_ID = "user_id";
	public static final String PARAM_USER_NAME = "user_name";

	/**
	 * Keys in a push message's payload, plus the flag values compared against its display_flag and
	 * sound_flag entries.
	 */
	public static final String PUSH_PARAM_CONTENT = "content";
	public static final String PUSH_PARAM_DISPLAY_FLAG = "display_flag";
	public static final String PUSH_PARAM_G_ID = "g_id";
	public static final String PUSH_PARAM_IMG = "img";
	public static final String PUSH_PARAM_LINK_URL = "link_url";
	public static final String PUSH_PARAM_P_ID = "p_id";
	public static final String PUSH_PARAM_SOUND_FLAG = "sound_flag";
	public static final String PUSH_VALUE_DISPLAY_NOTIFICATION = "1";
	public static final String PUSH_VALUE_SOUND_ON = "1";

	/**
	 * Result codes are strings, so compare them with equals; "1" never equals the int 1.
	 */
	public static final String RESULT_CODE_DUP_LOGIN = "4";
	public static final String RESULT_CODE_FULL_WISHLIST = "3";
	public static final String RESULT_CODE_LOGIN_FAIL = "2";
	public static final String RESULT_CODE_SUCCESS = "1";

	/**
	 * Directory for the device UUID file that FileUtils works with. It is computed from external
	 * storage at class load, so the first read of any computed constant here also calls
	 * Environment.
	 */
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TimeSale";

	/**
	 * Keys into the default SharedPreferences that Utils reads and writes. A missing string key
	 * reads back as "", a missing boolean as false and a missing int as 0.
	 */
	public static final String SHARED_BIRTH = "birth";
	public static final String SHARED_EXIT_AD_INFO = "exit_ad_info";
	public static final String SHARED_FRONT_AD_DATE = "front_ad_date";
	public static final String SHARED_FRONT_AD_FLAG = "front_ad_flag";
	public static final String SHARED_FRONT_AD_G_ID = "front_ad_g_id";
	public static final String SHARED_FRONT_AD_IMG_URL = "front_ad_img_url";
	public static final String SHARED_FRONT_AD_LINK_URL = "front_ad_link_url";
	public static final String SHARED_FRONT_AD_ONCE = "front_ad_once";
	public static final String SHARED_GENDER = "gender";
	public static final String SHARED_IS_LOGIN = "is_login";
	public static final String SHARED_IS_REFACTOR_UUID = "is_refactor_uuid";
	public static final String SHARED_PUSH_TOKEN = "push_token";
	public static final String SHARED_REG_INFO = "reg_info";
	public static final String SHARED_USER_ID = "user_id";
	public static final String SHARED_USER_LOGIN_TYPE = "user_login_type";
	public static final String SHARED_USER_NAME = "user_name";
	public static final String SHARED_USER_PROFILE_URL = "user_profile_url";
	public static final String SHARED_USER_PWD = "user_pwd";
	public static final String SHARED_UUID = "uuid";

	/**
	 * Endpoint URLs, each the base address plus a path. Only URL_AGREEMENT ends with "?", so its
	 * caller appends query parameters directly without adding one.
	 */
	public static final String URL_ADD_CPC_COUNT = SERVER_URL + "/add_cpc_count";
	public static final String URL_ADD_UESER = SERVER_URL + "/add_user";
	public static final String URL_ADD_WISH_LIST = SERVER_URL + "/add_wish_list";
	public static final String URL_AD_CLICK = SERVER_URL + "/ad_click";
	public static final String URL_AD_LIST = SERVER_URL + "/ad_list";
	public static final String URL_AGREEMENT = SERVER_URL + "/agreement?";
	public static final String URL_APP_INIT = SERVER_URL + "/app_init";
	public static final String URL_CHANGE_AUTH_KEY = SERVER_URL + "/change_auth_key";
	public static final String URL_DEL_WISH_LIST = SERVER_URL + "/del_wish_list";
	public static final String URL_DROP_OUT_USER = SERVER_URL + "/drop_out_user";
	public static final String URL_EXPLORE_DETAIL_LIST = SERVER_URL + "/explore_detail_list";
	public static final String URL_EXPLORE_LIST = SERVER_URL + "/explore_list";
	public static final String URL_FIRST_CONN = SERVER_URL + "/first_conn";
	public static final String URL_GET_DEVICE_SETTING = SERVER_URL + "/get_device_setting";
	public static final String URL_HAS_USER_ID = SERVER_URL + "/has_user_id";
	public static final String URL_IS_SIGN_IN_USER = SERVER_URL + "/is_sign_in_user";
	public static final String URL_IS_SIGN_OUT_USER = SERVER_URL + "/is_sign_out_user";
	public static final String URL_MERGE_DEVICE_SETTING = SERVER_URL + "/merge_device_setting";
	public static final String URL_NOTICE = SERVER_URL + "/notice";
	public static final String URL_PRODUCT_LIST = SERVER_URL + "/product_list";
	public static final String URL_RATING = SERVER_URL + "/rating";
	public static final String URL_RECOMMAND_LIST = SERVER_URL + "/recommend_list";
	public static final String URL_REISSUE_AUTH_KEY = SERVER_URL + "/reissue_auth_key";
	public static final String URL_REPORT_SALE_INFO = SERVER_URL + "/report_sale_info";
	public static final String URL_SEND_HELP = SERVER_URL + "/send_help";
	public static final String URL_SHOPPING_INFO_SET = SERVER_URL + "/shopping_info_set";
	public static final String URL_TOP20 = SERVER_URL + "/top20";
	public static final String URL_WISH_LIST_WITH_PRIVATE = SERVER_URL + "/wish_list_with_private";
}
