package com.fennonor.daysuntilwidget.utils;

import com.fennonor.daysuntilwidget.DateRule;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic shared by the widget providers.
 */
public class Utils {

	/**
	 * Counts the days that the rule includes, stepping one calendar day at a time from
	 * <code>from</code> while still before <code>to</code>; a part of a day counts as a whole one.
	 */
	public static int intervalInDays(Date from, Date to, DateRule rule) {
		Calendar day = Calendar.getInstance();
		day.setTime(from);
		int days = 0;
		// Gives 0 when from is not before to. Adding a calendar day keeps the time of day across
		// daylight-saving changes, so 15:00 on the 10th to 00:00 on the 11th counts 1.
		while (day.getTime().before(to)) {
			if (rule.include(day.getTime())) {
				days++;
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}
}
