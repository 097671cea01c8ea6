/*
 * Holds one widget's display settings and persists them in a private SharedPreferences file. Each
 * field is stored under the key PREF_PREFIX_KEY + widget id + "_" + suffix, for example
 * "daysuntilwidget_7_year" for widget 7. savePrefs, loadPrefs and deletePrefs must handle the same
 * eleven keys, so adding a field means touching all three. loadPrefs replaces every field, so
 * whatever the constructor set does not survive it. Providers such as the stylish widget call
 * loadPrefs and then read the getters.
 */
package com.fennonor.daysuntilwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class WidgetProperties {
	/**
	 * One file is shared by every widget; entries are told apart only by the id inside each key.
	 */
	public static final String PREFS_NAME = "com.fennonor.daysuntilwidget.DaysUntilWidgetProvider";
	public static final String PREF_PREFIX_KEY = "daysuntilwidget_";

	/**
	 * After loadPrefs, null here means no settings were saved for that id.
	 */
	private String description;
	private int year;
	private int month;
	private int day;
	private int color;
	private boolean calendar;
	private int exclude;
	private int format;
	private int opacity;
	private boolean hideBackground;
	private int textColor;

	/**
	 * Public and set by both constructors, but the persistence methods use the Context passed to
	 * them instead.
	 */
	public Context context;

	/**
	 * Default settings. The text color default is Color.WHITE, not the 0/1 code the stylish widget
	 * compares against, so it falls through to that widget's white fallback.
	 */
	public WidgetProperties(Context context) {
		this.context = context;
		this.description = "";
		this.year = 0;
		this.month = 0;
		this.day = 0;
		this.color = 0;
		this.calendar = false;
		this.exclude = 0;
		this.format = 0;
		this.opacity = 100;
		this.hideBackground = false;
		this.textColor = Color.WHITE;
	}

	/**
	 * Takes every field in one call, as when a complete settings set is built before saving.
	 */
	public WidgetProperties(Context context, String description, int year, int month, int day, int color, boolean calendar, int exclude, int format, int opacity, boolean hideBackground, int textColor) {
		this.context = context;
		this.description = description;
		this.year = year;
		this.month = month;
		this.day = day;
		this.color = color;
		this.calendar = calendar;
		this.exclude = exclude;
		this.format = format;
		this.opacity = opacity;
		this.hideBackground = hideBackground;
		this.textColor = textColor;
	}

	/**
	 * commit writes synchronously and applies all eleven puts at once.
	 */
	public void savePrefs(Context context, int mAppWidgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.putString(PREF_PREFIX_KEY + mAppWidgetId + "_description", description);
		prefs.putInt(PREF_PREFIX_KEY + mAppWidgetId + "_year", year);
		prefs.putInt(PREF_PREFIX_KEY + mAppWidgetId + "_month", month);
		prefs.putInt(PREF_PREFIX_KEY + mAppWidgetId + "_day", day);
		prefs.putInt(PREF_PREFIX_KEY + mAppWidgetId + "_color", color);
		prefs.putBoolean(PREF_PREFIX_KEY + mAppWidgetId + "_calendar", calendar);
		prefs.putInt(PREF_PREFIX_KEY + mAppWidgetId + "_exclude", exclude);
		prefs.putInt(PREF_PREFIX_KEY + mAppWidgetId + "_format", format);
		prefs.putInt(PREF_PREFIX_KEY + mAppWidgetId + "_opacity", opacity);
		prefs.putBoolean(PREF_PREFIX_KEY + mAppWidgetId + "_hidebackground", hideBackground);
		prefs.putInt(PREF_PREFIX_KEY + mAppWidgetId + "_textcolor", textColor);
		prefs.commit();
	}

	/**
	 * The defaults given here match the no-argument constructor, except that description defaults
	 * to null rather than an empty string.
	 */
	public void loadPrefs(Context context, int mAppWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		description = prefs.getString(PREF_PREFIX_KEY + mAppWidgetId + "_description", null);
		year = prefs.getInt(PREF_PREFIX_KEY + mAppWidgetId + "_year", 0);
		month = prefs.getInt(PREF_PREFIX_KEY + mAppWidgetId + "_month", 0);
		day = prefs.getInt(PREF_PREFIX_KEY + mAppWidgetId + "_day", 0);
		color = prefs.getInt(PREF_PREFIX_KEY + mAppWidgetId + "_color", 0);
		calendar = prefs.getBoolean(PREF_PREFIX_KEY + mAppWidgetId + "_calendar", false);
		exclude = prefs.getInt(PREF_PREFIX_KEY + mAppWidgetId + "_exclude", 0);
		format = prefs.getInt(PREF_PREFIX_KEY + mAppWidgetId + "_format", 0);
		opacity = prefs.getInt(PREF_PREFIX_KEY + mAppWidgetId + "_opacity", 100);
		hideBackground = prefs.getBoolean(PREF_PREFIX_KEY + mAppWidgetId + "_hidebackground", false);
		textColor = prefs.getInt(PREF_PREFIX_KEY + mAppWidgetId + "_textcolor", Color.WHITE);
	}

	/**
	 * Static because it needs only the id; it must remove exactly the keys that savePrefs writes.
	 */
	public static void deletePrefs(Context context, int mAppWidgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.remove(PREF_PREFIX_KEY + mAppWidgetId + "_description");
		prefs.remove(PREF_PREFIX_KEY + mAppWidgetId + "_year");
		prefs.remove(PREF_PREFIX_KEY + mAppWidgetId + "_month");
		prefs.remove(PREF_PREFIX_KEY + mAppWidgetId + "_day");
		prefs.remove(PREF_PREFIX_KEY + mAppWidgetId + "_color");
		prefs.remove(PREF_PREFIX_KEY + mAppWidgetId + "_calendar");
		prefs.remove(PREF_PREFIX_KEY + mAppWidgetId + "_exclude");
		prefs.remove(PREF_PREFIX_KEY + mAppWidgetId + "_format");
		prefs.remove(PREF_PREFIX_KEY + mAppWidgetId + "_opacity");
		prefs.remove(PREF_PREFIX_KEY + mAppWidgetId + "_hidebackground");
		prefs.remove(PREF_PREFIX_KEY + mAppWidgetId + "_textcolor");
		prefs.commit();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * Zero-based month, passed straight to GregorianCalendar.
	 */
	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isCalendar() {
		return calendar;
	}

	public void setCalendar(boolean calendar) {
		this.calendar = calendar;
	}

	/**
	 * Zero means no weekday is excluded; any other value is handed to DaysOfWeek.
	 */
	public int getExclude() {
		return exclude;
	}

	public void setExclude(int exclude) {
		this.exclude = exclude;
	}

	public int getFormat() {
		return format;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public boolean isBackgroundHidden() {
		return hideBackground;
	}

	public void setBackgroundHidden(boolean hideBackground) {
		this.hideBackground = hideBackground;
	}

	/**
	 * The stylish widget treats 0 as white, 1 as black and any other value as white.
	 */
	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

}
