/*
 * Static helpers that read or format times, each making a fresh Calendar or formatter on every
 * call.
 */
package kr.zenlarix.TimeSale.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers on the device's clock and time zone.
 */
public class DateUtils {

	/**
	 * The time formatted with a SimpleDateFormat pattern, e.g. "yyyy/MM/dd" gives "2015/06/01".
	 */
	public static String getTimeStampWithFormat(long time, String format) {
		// A new formatter per call. The Korean locale affects only locale-dependent text such as
		// month or weekday names.
		return new SimpleDateFormat(format, Locale.KOREA).format(new Date(time));
	}

	/**
	 * "오전" before noon, "오후" from noon on.
	 */
	public static String getTimeStampAmPm(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// For example, 11:59 gives "오전" and 12:00 gives "오후".
		return calendar.get(Calendar.AM_PM) == Calendar.AM ? "오전" : "오후";
	}

	/**
	 * Today's day of the month (1 to 31).
	 */
	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
