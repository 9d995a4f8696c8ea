// Stands in for the Rong Cloud IM SDK (io.rong.imkit.util.RongDateUtils): the time shown on a
// conversation list item.
package io.rong.imkit.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RongDateUtils {

	public static String getConversationListFormatDate(Date date) {
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		String pattern;
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
			return "昨天";
		} else {
			pattern = "MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
