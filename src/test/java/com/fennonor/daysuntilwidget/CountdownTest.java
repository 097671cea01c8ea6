/*
 * Robolectric tests of what each widget size draws. Widgets are bound through HomeScreen and then
 * either configured on their settings screen or given stored settings and an update broadcast.
 * Each test reads the views that the shadow AppWidgetManager holds for a widget id. The tests
 * cover future, past and same-day counts, stylish wording and colours, weekday exclusion, calendar
 * mode and deletion. Native graphics mode lets the test read real pixels from the header bitmap.
 */
package com.fennonor.daysuntilwidget;

import static com.fennonor.daysuntilwidget.HomeScreen.addWidget;
import static com.fennonor.daysuntilwidget.HomeScreen.broadcast;
import static com.fennonor.daysuntilwidget.HomeScreen.configure;
import static com.fennonor.daysuntilwidget.HomeScreen.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennonor.daysuntilwidget.utils.DaysOfWeek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountdownTest {

	/**
	 * Read once when the class loads, so every test in the class counts from the same date.
	 */
	static final LocalDate TODAY = LocalDate.now();
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of the application's widget manager, which keeps the last views set for each
	 * widget id.
	 */
	final ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(context));

	TextView view(int appWidgetId, int viewId) {
		// Looks up a view in the widget's current views and casts it to TextView. Both the text
		// checks and the colour checks use it.
		return (TextView) manager.getViewFor(appWidgetId).findViewById(viewId);
	}

	String text(int appWidgetId, int viewId) {
		return view(appWidgetId, viewId).getText().toString();
	}

	/** Stores settings as the settings screen does, without drawing the widget. */
	void store(int appWidgetId, LocalDate date, int exclude, boolean calendar) {
		// Writes settings for the id straight through savePrefs, so the widget is not redrawn
		// until an update broadcast arrives. The month is passed 0-based, hence the - 1.
		new WidgetProperties(context, "Trip", date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth(),
				Color.RED, calendar, exclude, 0, 100, false, 0).savePrefs(context, appWidgetId);
	}

	@Test
	public void medWidgetCountsUpcomingLapsedAndToday() throws Exception {
		Activity screen = configure(addWidget(MedDaysUntilWidget.class, 1), 1);
		((Spinner) screen.findViewById(R.id.format)).setSelection(2);
		save(screen, "Exam", TODAY.plusDays(5));
		assertEquals("Exam", text(1, R.id.title));
		// The title text is white while the header colour stays red.
		assertEquals(Color.WHITE, view(1, R.id.title).getCurrentTextColor());
		assertEquals("5", text(1, R.id.days));
		assertEquals(context.getString(R.string.widget_extra_daysleft), text(1, R.id.extra));
		assertEquals(TODAY.plusDays(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")), text(1, R.id.date));
		ImageView header = manager.getViewFor(1).findViewById(R.id.title_color);
		Bitmap bitmap = ((BitmapDrawable) header.getDrawable()).getBitmap();
		float density = context.getResources().getDisplayMetrics().density;
		// The header bitmap is 120 by 16 dp scaled by screen density. For example, at density 1.5
		// it is 180 by 24 pixels.
		assertEquals(Math.round(120 * density), bitmap.getWidth());
		assertEquals(Math.round(16 * density), bitmap.getHeight());
		// The middle pixel lies away from the rounded corners, so it carries the full header
		// colour.
		assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));

		// Binding id 1 again and saving replaces its settings. A date three days in the past shows
		// 3 with the days-ago text.
		save(configure(addWidget(MedDaysUntilWidget.class, 1), 1), "Exam", TODAY.minusDays(3));
		assertEquals("3", text(1, R.id.days));
		assertEquals(context.getString(R.string.widget_extra_daysago), text(1, R.id.extra));

		// A date of today gives 0 and the today text.
		save(configure(addWidget(MedDaysUntilWidget.class, 1), 1), "Exam", TODAY);
		assertEquals("0", text(1, R.id.days));
		assertEquals(context.getString(R.string.widget_extra_today), text(1, R.id.extra));
	}

	@Test
	public void stylishWidgetChoosesSingularPluralTodayAndItsColours() throws Exception {
		int[][] cases = { { 1, R.string.widget_stylish_dayuntil }, { 3, R.string.widget_stylish_daysuntil },
				{ -1, R.string.widget_stylish_daysince }, { -2, R.string.widget_stylish_dayssince },
				{ 0, R.string.widget_stylish_today } };
		for (int[] c : cases) {
			// Configuring the same id 2 on every pass overwrites the previous case's settings.
			Activity screen = configure(addWidget(StylishDaysUntilWidget.class, 2), 2);
			((Spinner) screen.findViewById(R.id.textcolor)).setSelection(1);
			((CheckBox) screen.findViewById(R.id.hidebackground)).setChecked(true);
			save(screen, "Party", TODAY.plusDays(c[0]));
			assertEquals(context.getString(c[1]), text(2, R.id.line1_right));
			// On the day itself the number view is hidden, but its text is still set to 0, as the
			// next check reads.
			assertEquals(c[0] == 0 ? View.GONE : View.VISIBLE, view(2, R.id.line1_left).getVisibility());
			// The count is shown without a sign, so -2 prints as 2.
			assertEquals(String.valueOf(Math.abs(c[0])), text(2, R.id.line1_left));
		}
		assertEquals("Party", text(2, R.id.line2));
		assertEquals(Color.BLACK, view(2, R.id.line1_right).getCurrentTextColor());
		assertEquals(Color.RED, view(2, R.id.line2).getCurrentTextColor());
		assertEquals(View.INVISIBLE, manager.getViewFor(2).findViewById(R.id.background).getVisibility());
	}

	@Test
	public void refreshRedrawsSavedWidgetsOnly() throws Exception {
		addWidget(TinyDaysUntilWidget.class, 1);
		addWidget(TinyDaysUntilWidget.class, 2);
		// Both widgets are bound, but only id 1 gets settings. The update for both ids therefore
		// fills id 1 and leaves id 2 with the initial layout's empty days text.
		store(1, TODAY.plusDays(7), 0, false);
		broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, TinyDaysUntilWidget.class, 1, 2);
		assertEquals("Trip", text(1, R.id.title));
		assertEquals("7", text(1, R.id.days));
		assertEquals("", text(2, R.id.days));
	}

	@Test
	public void excludedWeekdaysAreNotCounted() throws Exception {
		addWidget(MedDaysUntilWidget.class, 1);
		// Bits 5 and 6 are Saturday and Sunday, which gives the mask 0b1100000.
		DaysOfWeek weekend = new DaysOfWeek(0);
		weekend.set(5, true);
		weekend.set(6, true);
		store(1, TODAY.plusDays(14), weekend.getCoded(), false);
		broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, MedDaysUntilWidget.class, 1);
		// Any 14 consecutive days hold exactly two full weeks, so four weekend days drop out
		// whatever weekday today is: 14 - 4 = 10.
		assertEquals("10", text(1, R.id.days));
	}

	@Test
	public void calendarModeShowsToday() throws Exception {
		addWidget(TinyDaysUntilWidget.class, 1);
		addWidget(StylishDaysUntilWidget.class, 2);
		// With the calendar flag set, both widgets show today's date instead of a count, whatever
		// date is stored.
		store(1, TODAY.plusDays(7), 0, true);
		store(2, TODAY.plusDays(7), 0, true);
		broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, TinyDaysUntilWidget.class, 1);
		broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, StylishDaysUntilWidget.class, 2);
		Calendar now = Calendar.getInstance();
		String day = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
		// Calendar.MONTH runs from 0 to 11 and can index the array directly, while DAY_OF_WEEK
		// runs from 1 (Sunday) to 7 and needs - 1.
		assertEquals(context.getResources().getStringArray(R.array.months_tiny)[now.get(Calendar.MONTH)], text(1, R.id.title));
		assertEquals(day, text(1, R.id.days));
		assertEquals(context.getResources().getStringArray(R.array.days_tiny)[now.get(Calendar.DAY_OF_WEEK) - 1], text(1, R.id.extra));
		assertEquals(day, text(2, R.id.line1_left));
		// %tB %<tY gives the full month name and the year in the default locale, with %< reusing
		// the same argument.
		assertEquals(String.format("%tB %<tY", now).toUpperCase(), text(2, R.id.line1_right));
		assertEquals(String.format("%tA", now).toUpperCase(), text(2, R.id.line2));
	}

	@Test
	public void removalDeletesOnlyThatWidgetsSettings() throws Exception {
		// No widgets are bound; only the stored settings for ids 1 and 2 matter here.
		store(1, TODAY, 0, false);
		store(2, TODAY, 0, false);
		// The delete broadcast for id 1 removes only its settings, so its description reads back
		// as null while id 2 keeps "Trip".
		broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, HugeDaysUntilWidget.class, 1);
		WidgetProperties props = new WidgetProperties(context);
		props.loadPrefs(context, 1);
		assertNull(props.getDescription());
		props.loadPrefs(context, 2);
		assertEquals("Trip", props.getDescription());
	}
}
