package com.fennonor.daysuntilwidget;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * Date rule that leaves out the given weekdays (Calendar.DAY_OF_WEEK values).
 */
class ExcludeWeekdaysDateRule implements DateRule {

	private final Set<Integer> excluded;

	public ExcludeWeekdaysDateRule(Set<Integer> excluded) {
		this.excluded = excluded;
	}

	@Override
	public boolean include(Date d) {
		// Calendar.getInstance uses the default time zone, so the weekday is the local one for
		// that instant.
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return !excluded.contains(c.get(Calendar.DAY_OF_WEEK));
	}

}
