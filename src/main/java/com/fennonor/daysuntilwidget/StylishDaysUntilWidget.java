/*
 * Home-screen widget provider that shows how many days remain until, or have passed since, a
 * stored date. It can instead show today's calendar date. For each widget id, onUpdate loads that
 * widget's WidgetProperties and passes them to updateAppWidget. updateAppWidget picks a DateRule,
 * counts days through Utils.intervalInDays, fills the stylish layout and attaches a tap intent
 * that opens the configure screen. onDeleted drops the stored settings of removed widgets so their
 * ids leave no stale keys behind.
 */
package com.fennonor.daysuntilwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.fennonor.daysuntilwidget.utils.DaysOfWeek;
import com.fennonor.daysuntilwidget.utils.Utils;

import java.text.DateFormatSymbols;
import java.util.GregorianCalendar;

public class StylishDaysUntilWidget extends AppWidgetProvider implements DaysUntilWidgetInterface {

	public static final String TAG = "daysuntilwidget";
	public static final String URI_SCHEME = "daysuntilwidget";
	
	/**
	 * Static and replaced on every updateAppWidget call, so it holds only the views built by the
	 * most recent update.
	 */
	public static RemoteViews views;
	/**
	 * Stored text-color codes; any other stored value falls back to white further down.
	 */
	private static final int COLOR_WHITE = 0;
	private static final int COLOR_BLACK = 1;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			// A fresh properties object per id keeps one widget's settings from leaking into
			// another's.
			WidgetProperties props = new WidgetProperties(context);
			props.loadPrefs(context, appWidgetId);
			// loadPrefs yields a null description when nothing was saved for this id, so a widget
			// that has not been configured is left untouched.
			if (props.getDescription() != null) {
				updateAppWidget(context, appWidgetManager, appWidgetId, props);
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId: appWidgetIds) {
			WidgetProperties.deletePrefs(context, appWidgetId);
		}
	}

	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, WidgetProperties props) {

		// Month is zero-based, as GregorianCalendar expects, and the time is midnight.
		GregorianCalendar daytoCalendar = new GregorianCalendar(props.getYear(), props.getMonth(), props.getDay());
		// Carries the current time of day, so on the target date itself "now" is after midnight
		// and the past branch below runs.
		GregorianCalendar todayCalendar = new GregorianCalendar();

		DateRule dr;
		if (props.getExclude() != 0) {
			// A nonzero exclude value is turned into a weekday set by DaysOfWeek and passed to
			// ExcludeWeekdaysDateRule.
			dr = new ExcludeWeekdaysDateRule(new DaysOfWeek(props.getExclude()).getDays());
		} else {
			dr = new IncludeAllDateRule();
		}

		int diffDays;
		boolean isUpcoming = true;
		if (todayCalendar.getTime().after(daytoCalendar.getTime())) {
			// For a past date the interval runs from target to today, one is subtracted, and the
			// "since" strings are chosen.
			diffDays = Utils.intervalInDays(daytoCalendar.getTime(), todayCalendar.getTime(), dr) - 1;
			isUpcoming = false;
		} else {
			diffDays = Utils.intervalInDays(todayCalendar.getTime(), daytoCalendar.getTime(), dr);
		}

		views = new RemoteViews(context.getPackageName(), LAYOUT_STYLISH);
		views.setTextViewText(R.id.line1_left, diffDays + "");
		if(isUpcoming) {
			// Picks the singular string only when the count is exactly 1.
			views.setInt(R.id.line1_right, "setText", (diffDays == 1)? R.string.widget_stylish_dayuntil : R.string.widget_stylish_daysuntil);
		} else {
			views.setInt(R.id.line1_right, "setText", (diffDays == 1)? R.string.widget_stylish_daysince : R.string.widget_stylish_dayssince);
		}
		// Comes after the singular/plural choice so that a zero count overrides it: the number is
		// hidden and the "today" string replaces the label.
		if(diffDays == 0) {
			views.setViewVisibility(R.id.line1_left, View.GONE);
			views.setInt(R.id.line1_right, "setText", R.string.widget_stylish_today);
		} else {
			views.setViewVisibility(R.id.line1_left, View.VISIBLE);
		}
		views.setTextViewText(R.id.line2, props.getDescription());
		
		// Calendar mode overwrites both lines with today's date and makes the number visible
		// again, even if a zero count hid it.
		if(props.isCalendar()) {
			String[] months = new DateFormatSymbols().getMonths();
			String[] days = new DateFormatSymbols().getWeekdays();
			GregorianCalendar cal = new GregorianCalendar();
			views.setViewVisibility(R.id.line1_left, View.VISIBLE);
			views.setTextViewText(R.id.line1_left, cal.get(GregorianCalendar.DAY_OF_MONTH)+"");
			// The array from getMonths is indexed 0–11, matching Calendar.MONTH.
			views.setTextViewText(R.id.line1_right, months[cal.get(GregorianCalendar.MONTH)].toUpperCase() + " " + cal.get(GregorianCalendar.YEAR));
			// The array from getWeekdays is indexed by Calendar.SUNDAY (1) through SATURDAY (7);
			// entry 0 is empty.
			views.setTextViewText(R.id.line2, days[cal.get(GregorianCalendar.DAY_OF_WEEK)].toUpperCase());
		}

		// The stored color applies to the number and the description. The label on line1_right
		// uses the 0/1 text-color code instead.
		views.setTextColor(R.id.line1_left, props.getColor());
		views.setTextColor(R.id.line2, props.getColor());
		int textColor = Color.WHITE;
		if (props.getTextColor() == COLOR_WHITE) {
			textColor = Color.WHITE;
		} else if (props.getTextColor() == COLOR_BLACK){
			textColor = Color.BLACK;
		} 
		views.setTextColor(R.id.line1_right, textColor);
		
		// INVISIBLE hides the background while keeping its space in the layout.
		if(props.isBackgroundHidden()) {
			views.setViewVisibility(R.id.background, View.INVISIBLE);
		} else {
			views.setViewVisibility(R.id.background, View.VISIBLE);
		}

		Intent configIntent = new Intent(context, DaysUntilWidgetConfigure.class);
		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Intent extras do not make PendingIntents distinct, but the data URI does. Because every
		// widget uses request code 0 with FLAG_UPDATE_CURRENT, the per-id URI (for example
		// ".../widget/id/42") keeps each widget's intent from overwriting another's extras.
		configIntent.setData(Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget, pendingIntent);

		// Nothing on screen changes until this push to the AppWidgetManager.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}


}
