/*
 * Stateless static helpers grouped by concern. Preferences all go through the private
 * getPreferences, and both web openers share startView, differing only in the browsable category.
 */
package kr.zenlarix.TimeSale.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.Locale;

import kr.zenlarix.TimeSale.R;

/**
 * Common helpers: the app's preferences (the context's default SharedPreferences), input checks,
 * device state, web links, alerts and toasts.
 */
public class Utils {

	private static SharedPreferences getPreferences(Context context) {
		// Every get and put in this class uses this same file, so a key written by one overload is
		// read by its matching getter.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * A null value is stored as "", so a later get gives "" like an unset key.
	 */
	public static void putSharedPreference(Context context, String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// get right after sees the new value.
		getPreferences(context).edit().putString(key, value == null ? "" : value).apply();
	}

	public static void putSharedPreference(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void putSharedPreference(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	/**
	 * Returns "" for an unset key, never null.
	 */
	public static String getStringSharedPreference(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static boolean getBooleanSharedPreference(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static int getIntSharedPreference(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	/**
	 * True for a whole number, optionally negative ("75", "-1000"); false for null, "" or
	 * anything else, so callers can parse it right after.
	 */
	public static boolean isNumbericString(String str) {
		// Length is not limited: "99999999999" matches even though it is beyond int range. "+5"
		// and "1.5" do not match.
		return str != null && str.matches("-?\\d+");
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isNetworkUsable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which the check treats as unusable.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The package's versionName, e.g. "1.0.0"; "" when it cannot be read.
	 */
	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Remaining milliseconds as "D일 HH : MM : SS", e.g. 90,061,000 gives "1일 01 : 01 : 01".
	 */
	public static String getRemainTime(long remainTime) {
		// Integer division drops the leftover milliseconds, so 59,999 gives sec 59 and the text
		// "0일 00 : 00 : 59". The day count is not capped.
		long sec = remainTime / 1000L;
		return String.format(Locale.KOREA, "%d일 %02d : %02d : %02d",
				sec / 86400L, (sec % 86400L) / 3600L, (sec % 3600L) / 60L, sec % 60L);
	}

	/**
	 * Opens the url with ACTION_VIEW (web pages, market links).
	 */
	public static void sendToWeb(Context context, String url) {
		startView(context, url, false);
	}

	/**
	 * Opens the url in the web browser. A null or empty url, or one nothing can open, is ignored,
	 * so the callers' click reports still go out.
	 */
	public static void sendToWebDefault(Context context, String url) {
		startView(context, url, true);
	}

	private static void startView(Context context, String url, boolean browser) {
		if (url == null || url.length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (browser) {
			// Restricts the handlers to activities that accept browsable links, which is what
			// makes this the browser variant.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
		}
		// Starting an activity from a non-Activity context, such as the Application, needs a new
		// task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An alert with the message and one confirm button that closes it.
	 */
	public static void showConfirmAlertDialog(Context context, String message) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.txt_confirm), null)
				.show();
	}

	public static void showCustomToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Hides the soft keyboard of the activity's window.
	 */
	public static void hideSoftKeyboard(Context context) {
		// The context must be an Activity, or this cast throws.
		View view = ((Activity) context).getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void copyToClipBoared(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// "url" is only the clip's label; the text itself is what gets copied.
		clipboard.setPrimaryClip(ClipData.newPlainText("url", text));
	}

	/**
	 * Plays the default notification sound.
	 */
	public static void ringtone(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// getRingtone can return null, for example when no default notification sound is
		// available.
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
