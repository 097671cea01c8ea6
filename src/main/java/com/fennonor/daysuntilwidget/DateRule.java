/*
 * Yes-or-no test on a date, passed to Utils.intervalInDays.
 */
package com.fennonor.daysuntilwidget;

import java.util.Date;

public interface DateRule {
	public abstract boolean include (Date date);
}
