/*
 * Date rule that accepts every date; chosen when no weekday is excluded.
 */
package com.fennonor.daysuntilwidget;

import java.util.Date;

class IncludeAllDateRule implements DateRule {

	@Override
	public boolean include(Date d) {
		return true;
	}

}
