/*
 * Checks Utils.intervalInDays with IncludeAllDateRule and ExcludeWeekdaysDateRule on fixed dates
 * in March 2026. Also checks DaysOfWeek's bit mask, its mapping to Calendar weekdays and its
 * display text.
 */
package com.fennonor.daysuntilwidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fennonor.daysuntilwidget.utils.DaysOfWeek;
import com.fennonor.daysuntilwidget.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {

	/**
	 * Builds local time in the default zone. The hour places a start or an end within its day.
	 */
	static Date at(int day, int hour) {
		// March 2026: the 13th is a Friday.
		return new GregorianCalendar(2026, Calendar.MARCH, day, hour, 0).getTime();
	}

	@Test
	public void intervalCountsPartDaysAsWholeOnes() {
		DateRule all = new IncludeAllDateRule();
		// Equal instants never enter the loop, so the result is 0.
		assertEquals(0, Utils.intervalInDays(at(10, 0), at(10, 0), all));
		// From 15:00 on the 10th, one step reaches 15:00 on the 11th, which is past the end at
		// midnight, so one day counts.
		assertEquals(1, Utils.intervalInDays(at(10, 15), at(11, 0), all));
		assertEquals(1, Utils.intervalInDays(at(10, 0), at(10, 15), all));
		assertEquals(2, Utils.intervalInDays(at(9, 0), at(10, 15), all));
		// The 13th at 12:00, the 14th and the 15th are counted. The 16th at 12:00 is past the 16th
		// at 00:00, so the result is 3.
		assertEquals(3, Utils.intervalInDays(at(13, 12), at(16, 0), all));
	}

	@Test
	public void excludedWeekdaysAreSkipped() {
		DaysOfWeek weekend = new DaysOfWeek(0);
		weekend.set(5, true);
		weekend.set(6, true);
		DateRule rule = new ExcludeWeekdaysDateRule(weekend.getDays());
		// Of the 13th (Friday), the 14th (Saturday) and the 15th (Sunday), only Friday is counted.
		assertEquals(1, Utils.intervalInDays(at(13, 12), at(16, 0), rule));
	}

	@Test
	public void daysOfWeekMaskRunsFromMonday() {
		Context context = RuntimeEnvironment.getApplication();
		DaysOfWeek days = new DaysOfWeek(0);
		assertEquals(context.getString(R.string.config_include_all), days.toString(context, true));
		assertEquals("", days.toString(context, false));
		days.set(0, true);
		days.set(6, true);
		// Monday is bit 0 and Sunday is bit 6.
		assertEquals(0b1000001, days.getCoded());
		assertArrayEquals(new boolean[] { true, false, false, false, false, false, true }, days.getBooleanArray());
		assertEquals(Set.of(Calendar.MONDAY, Calendar.SUNDAY), days.getDays());
		// Names come from the default locale's short weekdays, in mask order starting with Monday.
		assertEquals("Mon, Sun", days.toString(context, true));
		days.set(0, false);
		assertEquals(0b1000000, days.getCoded());
	}
}
