/*
 * Robolectric tests of the widget settings screen, opened through HomeScreen as a launcher opens
 * it. They cover defaults and the fields each size shows, saving and backing out, the weekday
 * dialog, the colour sliders, reopening through a tap on the widget, and the about screen. Helpers
 * read the header's GradientDrawable colour, send a touch at a fraction of a slider's width, and
 * load the stored settings for an id.
 */
package com.fennonor.daysuntilwidget;

import static com.fennonor.daysuntilwidget.HomeScreen.addWidget;
import static com.fennonor.daysuntilwidget.HomeScreen.configure;
import static com.fennonor.daysuntilwidget.HomeScreen.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennonor.daysuntilwidget.widgets.BrightnessSlider;
import com.fennonor.daysuntilwidget.widgets.ColorSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	final Context context = RuntimeEnvironment.getApplication();

	static int headerColor(Activity screen) {
		// The title's background is a GradientDrawable, so the default colour of its colour state
		// list is the header colour.
		return ((GradientDrawable) screen.findViewById(R.id.title).getBackground()).getColor().getDefaultColor();
	}

	/** Touches a slider at a fraction of its width. */
	static void touch(View slider, float fraction) {
		long now = SystemClock.uptimeMillis();
		// Sends only ACTION_DOWN, which is enough because ColorSlider reports on every touch
		// event. The y value of 1 lies inside the bar, and the final 0 is the meta state.
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fraction * slider.getWidth(), 1, 0));
	}

	/**
	 * Loads the stored settings for an id into a fresh WidgetProperties. An id that was never
	 * saved gives a null description.
	 */
	WidgetProperties saved(int appWidgetId) {
		WidgetProperties props = new WidgetProperties(context);
		props.loadPrefs(context, appWidgetId);
		return props;
	}

	@Test
	public void newWidgetShowsDefaultsAndItsSizesFields() throws Exception {
		// The medium widget shows the format choice and hides the text colour and background
		// options. The stylish widget below shows the reverse.
		Activity med = configure(addWidget(MedDaysUntilWidget.class, 1), 1);
		assertEquals("", ((EditText) med.findViewById(R.id.description)).getText().toString());
		// A new widget starts with an empty description and a red header.
		assertEquals(Color.RED, headerColor(med));
		assertEquals(View.VISIBLE, med.findViewById(R.id.format).getVisibility());
		assertEquals(View.VISIBLE, med.findViewById(R.id.format_caption).getVisibility());
		assertEquals(View.GONE, med.findViewById(R.id.textcolor).getVisibility());
		assertEquals(View.GONE, med.findViewById(R.id.lbl_textcolor).getVisibility());
		assertEquals(View.GONE, med.findViewById(R.id.hidebackground).getVisibility());

		Activity stylish = configure(addWidget(StylishDaysUntilWidget.class, 2), 2);
		assertEquals(View.GONE, stylish.findViewById(R.id.format).getVisibility());
		assertEquals(View.GONE, stylish.findViewById(R.id.format_caption).getVisibility());
		assertEquals(View.VISIBLE, stylish.findViewById(R.id.textcolor).getVisibility());
		assertEquals(View.VISIBLE, stylish.findViewById(R.id.lbl_textcolor).getVisibility());
		assertEquals(View.VISIBLE, stylish.findViewById(R.id.hidebackground).getVisibility());

		// Started without a widget id extra, the settings screen finishes at once.
		assertTrue(Robolectric.buildActivity(DaysUntilWidgetConfigure.class).setup().get().isFinishing());
	}

	@Test
	public void saveStoresDrawsAndReturnsTheId() throws Exception {
		Activity screen = configure(addWidget(HugeDaysUntilWidget.class, 3), 3);
		save(screen, "Wedding", LocalDate.now().plusDays(30));
		// Saving finishes the screen with RESULT_OK and puts the widget id in the result intent.
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertEquals("Wedding", saved(3).getDescription());
		View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(3);
		// Thirty days ahead draws 30 on the huge widget.
		assertEquals("30", ((TextView) widget.findViewById(R.id.days)).getText().toString());

		Activity backedOut = configure(addWidget(HugeDaysUntilWidget.class, 4), 4);
		// Backing out leaves RESULT_CANCELED and stores nothing for id 4.
		backedOut.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(backedOut).getResultCode());
		assertEquals(null, saved(4).getDescription());
	}

	@Test
	public void weekdayDialogShowsAndSavesTheExcludedDays() throws Exception {
		Activity screen = configure(addWidget(TinyDaysUntilWidget.class, 1), 1);
		screen.findViewById(R.id.excludeButton).performClick();
		AlertDialog cancelled = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Monday is ticked here and then cancelled. The saved mask below has no Monday bit, so
		// Cancel drops the tick.
		shadowOf(cancelled).clickOnItem(0);
		cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		screen.findViewById(R.id.excludeButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Items 5 and 6 are Saturday and Sunday, which match mask bits 5 and 6.
		shadowOf(dialog).clickOnItem(5);
		shadowOf(dialog).clickOnItem(6);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work queued on the main thread before the excluded label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sat, Sun", ((TextView) screen.findViewById(R.id.excluded)).getText().toString());
		save(screen, "Weekdays", LocalDate.now());
		// 0b1100000 is 96, with only bits 5 and 6 set.
		assertEquals(0b1100000, saved(1).getExclude());
	}

	@Test
	public void slidersColourTheHeaderAndTheSavedColour() throws Exception {
		Activity screen = configure(addWidget(TinyDaysUntilWidget.class, 1), 1);
		// A third of the hue bar is 120 degrees, which is pure green.
		touch(screen.findViewById(R.id.colorslider), 1 / 3f);
		assertEquals(Color.GREEN, headerColor(screen));
		touch(screen.findViewById(R.id.brightnessslider), 0.5f);
		// Half brightness scales green from 255 to 127.5, which Math.round takes to 128.
		int darkGreen = Color.rgb(0, 128, 0);
		assertEquals(darkGreen, headerColor(screen));
		save(screen, "Green", LocalDate.now());
		// The saved colour is the header colour after both slider touches.
		assertEquals(darkGreen, saved(1).getColor());
	}

	@Test
	public void sliderTouchPicksTheColourUnderTheFinger() {
		// A one-element array lets the lambda write the picked colour.
		final int[] picked = new int[1];
		ColorSlider hue = new ColorSlider(context, null);
		BrightnessSlider shade = new BrightnessSlider(context, null);
		for (ColorSlider slider : new ColorSlider[] { hue, shade }) {
			// Laying out at 300 by 30 gives the sliders a width, which the touch positions depend
			// on.
			slider.layout(0, 0, 300, 30);
			slider.setOnColorChangedListener((view, color) -> picked[0] = color);
		}
		// 2/3 of the way along is hue 240, which is blue.
		touch(hue, 2 / 3f);
		assertEquals(Color.BLUE, picked[0]);
		// x = -150 clamps to 0, which is hue 0, red.
		touch(hue, -0.5f);
		assertEquals(Color.RED, picked[0]);
		// After reloading with blue, the right end is blue itself and the left end is black.
		shade.reload(Color.BLUE);
		touch(shade, 1);
		assertEquals(Color.BLUE, picked[0]);
		touch(shade, 0);
		assertEquals(Color.BLACK, picked[0]);
	}

	@Test
	public void tapOnWidgetReopensItsSavedSettings() throws Exception {
		// Sets every option away from its default so that each one can be checked after reopening.
		Activity screen = configure(addWidget(StylishDaysUntilWidget.class, 7), 7);
		((CheckBox) screen.findViewById(R.id.usecalendar)).setChecked(true);
		((CheckBox) screen.findViewById(R.id.hidebackground)).setChecked(true);
		((Spinner) screen.findViewById(R.id.textcolor)).setSelection(1);
		((Spinner) screen.findViewById(R.id.format)).setSelection(3);
		// 2/3 of the hue bar gives blue, the header colour checked after reopening.
		touch(screen.findViewById(R.id.colorslider), 2 / 3f);
		screen.findViewById(R.id.excludeButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 0 is Monday, so the reopened screen lists Mon as excluded.
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		save(screen, "Concert", LocalDate.of(2030, 5, 17));

		// Clicking the widget's root view fires its click intent. That intent starts the settings
		// screen for id 7 with the saved values.
		shadowOf(AppWidgetManager.getInstance(context)).getViewFor(7).findViewById(R.id.widget).performClick();
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity reopened = Robolectric.buildActivity(DaysUntilWidgetConfigure.class, tap).setup().get();
		assertEquals("Concert", ((EditText) reopened.findViewById(R.id.description)).getText().toString());
		DatePicker date = reopened.findViewById(R.id.datePicker);
		// The 0-based DatePicker month is shifted by one to compare with May.
		assertEquals(LocalDate.of(2030, 5, 17), LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDayOfMonth()));
		assertEquals(Color.BLUE, headerColor(reopened));
		assertTrue(((CheckBox) reopened.findViewById(R.id.usecalendar)).isChecked());
		assertTrue(((CheckBox) reopened.findViewById(R.id.hidebackground)).isChecked());
		assertEquals(1, ((Spinner) reopened.findViewById(R.id.textcolor)).getSelectedItemPosition());
		assertEquals(3, ((Spinner) reopened.findViewById(R.id.format)).getSelectedItemPosition());
		assertEquals("Mon", ((TextView) reopened.findViewById(R.id.excluded)).getText().toString());
	}

	@Test
	public void aboutShowsTheVersionRatesAndCloses() throws Exception {
		Activity screen = configure(addWidget(TinyDaysUntilWidget.class, 1), 1);
		screen.findViewById(R.id.infoButton).performClick();
		// The info button starts the about screen; its intent is taken from the shadow to build
		// it.
		Intent info = shadowOf(screen).getNextStartedActivity();
		Activity about = Robolectric.buildActivity(AboutActivity.class, info).setup().get();
		// The title joins the app name with "v" and the app_version string.
		assertEquals("DaysUntil Widget\nv" + context.getString(R.string.app_version),
				((TextView) about.findViewById(R.id.about_title)).getText().toString());
		about.findViewById(R.id.info_rate).performClick();
		Intent rate = shadowOf(about).getNextStartedActivity();
		// The rate button starts a view intent for the package search and leaves the about screen
		// open. Done finishes it.
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("http://market.android.com/search?q=pname:\"com.fennonor.daysuntilwidget\""), rate.getData());
		assertFalse(about.isFinishing());
		about.findViewById(R.id.info_done).performClick();
		assertTrue(about.isFinishing());
	}
}
