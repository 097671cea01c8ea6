/*
 * Robolectric tests for the calendar picker. A stub content provider is registered under the
 * com.android.calendar authority, events are inserted through the content resolver, and
 * CalendarActivity's list is read back row by row. The second test drives the whole flow: the
 * widget settings screen starts the picker for a result, the picked event is handed back, and
 * saving draws the widget's day count.
 */
package com.fennonor.daysuntilwidget;

import static com.fennonor.daysuntilwidget.HomeScreen.addWidget;
import static com.fennonor.daysuntilwidget.HomeScreen.configure;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.calendar.CalendarProviderStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CalendarPickerTest {

	/**
	 * The number of milliseconds in 24 hours, used to place events a whole number of days from
	 * now.
	 */
	static final long DAY = 86400000L;
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Taken once per test instance, so every event and expected date in a test comes from the same
	 * instant.
	 */
	final long now = System.currentTimeMillis();

	@Before
	public void registerCalendar() {
		// Runs before each test, so the fresh application of each test has the stub under the
		// authority that the picker reads.
		Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
	}

	/**
	 * Inserts one row with the columns title, begin, end and allDay into the stub's events URI.
	 * allDay is stored as 1 or 0.
	 */
	void event(String title, long begin, long end, boolean allDay) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("begin", begin);
		values.put("end", end);
		values.put("allDay", allDay ? 1 : 0);
		context.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), values);
	}

	static String row(ListView list, int position, int viewId) {
		// Builds the row with no recycled view, so the text comes from the adapter's own binding
		// and not from a child that was already laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
	}

	@Test
	public void listsTheYearsEventsInStartOrder() {
		// A picker started with no events shows the list's empty view.
		ListView empty = Robolectric.buildActivity(CalendarActivity.class).setup().get().getListView();
		assertEquals(View.VISIBLE, empty.getEmptyView().getVisibility());

		event("Dentist", now + 3 * DAY, now + 3 * DAY + 3600000, false);
		event("Birthday", now + DAY, now + 2 * DAY, true);
		// 400 days ahead is outside the year that the list covers, so only two of the three
		// inserted events appear.
		event("Next year", now + 400 * DAY, now + 401 * DAY, true);
		ListView list = Robolectric.buildActivity(CalendarActivity.class).setup().get().getListView();
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		assertEquals(2, list.getCount());
		// Rows come in begin order, not insert order: Birthday (now + 1 day) comes before Dentist
		// (now + 3 days).
		assertEquals("Birthday", row(list, 0, R.id.row_label));
		// An all-day event shows only its start date. A timed event shows its start and end dates
		// joined by " - ", even when both fall on the same day.
		assertEquals(df.format(new Date(now + DAY)), row(list, 0, R.id.row_label_second));
		assertEquals("Dentist", row(list, 1, R.id.row_label));
		assertEquals(df.format(new Date(now + 3 * DAY)) + " - " + df.format(new Date(now + 3 * DAY + 3600000)),
				row(list, 1, R.id.row_label_second));
	}

	@Test
	public void pickedEventFillsTheSettingsAndTheWidgetCountsToIt() throws Exception {
		LocalDate day = LocalDate.now().plusDays(12);
		// Timestamp.valueOf reads the LocalDateTime in the default time zone, so this is 18:30
		// local time twelve days ahead, in epoch milliseconds.
		long begin = java.sql.Timestamp.valueOf(day.atTime(18, 30)).getTime();
		event("Concert", begin, begin + 7200000, false);
		Activity screen = configure(addWidget(TinyDaysUntilWidget.class, 1), 1);
		screen.findViewById(R.id.calendarButton).performClick();
		// The calendar button starts the picker for a result. The request is taken from the shadow
		// so that its intent can start the picker and later match the reply.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();

		CalendarActivity picker = Robolectric.buildActivity(CalendarActivity.class, request.intent).setup().get();
		ListView list = picker.getListView();
		// Clicking row 0, the only event, makes the picker finish with RESULT_OK and extras that
		// include end and allday.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(begin + 7200000, shadowOf(picker).getResultIntent().getLongExtra("end", 0));
		// The default of true makes this check fail if the allday extra is missing.
		assertEquals(false, shadowOf(picker).getResultIntent().getBooleanExtra("allday", true));

		// Hands the picker's result back to the settings screen, which then fills in the
		// description and the date.
		shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Concert", ((EditText) screen.findViewById(R.id.description)).getText().toString());
		DatePicker date = screen.findViewById(R.id.datePicker);
		// DatePicker months start at 0, hence the + 1.
		assertEquals(day, LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDayOfMonth()));
		screen.findViewById(R.id.saveButton).performClick();
		// Idling runs any work that the save click queued on the main thread before the widget's
		// views are read.
		shadowOf(Looper.getMainLooper()).idle();
		View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(1);
		// Twelve days from today to the event's day, as set when the event was built.
		assertEquals("12", ((TextView) widget.findViewById(R.id.days)).getText().toString());
	}
}
