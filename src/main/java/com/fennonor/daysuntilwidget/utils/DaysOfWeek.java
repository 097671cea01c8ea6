package com.fennonor.daysuntilwidget.utils;

import android.content.Context;

import com.fennonor.daysuntilwidget.R;

import java.text.DateFormatSymbols;
import java.util.HashSet;
import java.util.Set;

/**
 * A set of weekdays coded as a bit mask: bit 0 is Monday, bit 6 is Sunday.
 */
public class DaysOfWeek {

	/**
	 * Only bits 0 to 6 are read back; any higher bit only keeps toString from taking its no-day
	 * branch.
	 */
	private int mCoded;

	public DaysOfWeek(int coded) {
		mCoded = coded;
	}

	public int getCoded() {
		return mCoded;
	}

	public void setCoded(int coded) {
		mCoded = coded;
	}

	/** Sets or clears a day, 0 = Monday. */
	public void set(int day, boolean set) {
		if (set) {
			mCoded |= (1 << day);
		} else {
			mCoded &= ~(1 << day);
		}
	}

	private boolean isSet(int day) {
		return (mCoded & (1 << day)) != 0;
	}

	public boolean[] getBooleanArray() {
		boolean[] ret = new boolean[7];
		for (int i = 0; i < 7; i++) {
			ret[i] = isSet(i);
		}
		return ret;
	}

	/** The set days as Calendar.DAY_OF_WEEK values. */
	public Set<Integer> getDays() {
		Set<Integer> days = new HashSet<Integer>();
		for (int i = 0; i < 7; i++) {
			if (isSet(i)) {
				days.add(toCalendarDay(i));
			}
		}
		return days;
	}

	/**
	 * The short names of the set days, comma separated; with showNever and no day set, the
	 * text that says every day counts.
	 */
	public String toString(Context context, boolean showNever) {
		if (mCoded == 0) {
			return showNever ? context.getString(R.string.config_include_all) : "";
		}
		// This array is indexed by Calendar.DAY_OF_WEEK (1 = Sunday), leaving index 0 empty, and
		// follows the default locale.
		String[] names = new DateFormatSymbols().getShortWeekdays();
		StringBuilder ret = new StringBuilder();
		// Walks from Monday, so names come Monday first: bits 0 and 6 give "Mon, Sun".
		for (int i = 0; i < 7; i++) {
			if (isSet(i)) {
				if (ret.length() > 0) {
					ret.append(", ");
				}
				ret.append(names[toCalendarDay(i)]);
			}
		}
		return ret.toString();
	}

	// Monday (0) is Calendar.MONDAY (2), Sunday (6) is Calendar.SUNDAY (1).
	private static int toCalendarDay(int day) {
		// Saturday (5) gives 6 % 7 + 1 = 7, which is Calendar.SATURDAY.
		return (day + 1) % 7 + 1;
	}
}
