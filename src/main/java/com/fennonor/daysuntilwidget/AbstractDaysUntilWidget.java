/*
 * Shared provider logic for the countdown widgets: onUpdate loads each id's saved WidgetProperties
 * and passes them to the static updateAppWidget, which the configure screen also calls right after
 * saving. updateAppWidget counts days between now and the saved date through a DateRule and picks
 * a layout by the provider's class name. It then fills the header, count, label, optional date and
 * a tap intent that opens the configure screen. The static views field holds the RemoteViews being
 * built; onDeleted removes each id's stored preferences.
 */
package com.fennonor.daysuntilwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.fennonor.daysuntilwidget.utils.DaysOfWeek;
import com.fennonor.daysuntilwidget.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class AbstractDaysUntilWidget extends AppWidgetProvider implements DaysUntilWidgetInterface {
	public static final String TAG = "daysuntilwidget";
	public static final String URI_SCHEME = "daysuntilwidget";
	// RemoteViews
	public static RemoteViews views; 

	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// update each of the app widgets with the remote adapter
		final int N = appWidgetIds.length;
		
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			WidgetProperties props = new WidgetProperties(context);
			props.loadPrefs(context, appWidgetId);
			// A null description means nothing was saved for this id, so such a widget is left as
			// it is until configuration saves.
			if (props.getDescription() != null) {
				updateAppWidget(context, appWidgetManager, appWidgetId, props);
			}
		}
	}
	
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
    	for (int appWidgetId : appWidgetIds) {
    		WidgetProperties.deletePrefs(context, appWidgetId);
    	}
    }
	
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, WidgetProperties props) {
    	// Month is zero-based, as DatePicker stores it, and the time is midnight at the start of
    	// that day.
    	GregorianCalendar daytoCalendar = new GregorianCalendar(props.getYear(), props.getMonth(), props.getDay());
    	
    	GregorianCalendar todayCalendar = new GregorianCalendar();
		DateRule dr;
    	int diffDays;
    	boolean isUpcoming = true;
		
		// A nonzero exclude code is expanded by DaysOfWeek into the weekdays the
		// ExcludeWeekdaysDateRule leaves out of the count; zero counts every day.
		if (props.getExclude() != 0) {
			dr = new ExcludeWeekdaysDateRule(new DaysOfWeek(props.getExclude()).getDays());
		} else {
			dr = new IncludeAllDateRule();
		}
		
		// check upcoming or lapsed
		if (todayCalendar.getTime().after(daytoCalendar.getTime())) {
			//lapsed
			diffDays = Utils.intervalInDays(daytoCalendar.getTime(), todayCalendar.getTime(), dr) - 1;
			// On the target day itself the current time is already past that midnight, so this
			// lapsed branch is taken there too.
			isUpcoming = false;
		} else {
			//upcoming
			diffDays = Utils.intervalInDays(todayCalendar.getTime(), daytoCalendar.getTime(), dr);
		}
		
		String dateformats[] = context.getResources().getStringArray(R.array.dateformats);
		// The saved format is a position in the same dateformats array the configure spinner
		// shows, so it must lie within that array.
		SimpleDateFormat df = new SimpleDateFormat(dateformats[props.getFormat()]);
		
		AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
		String providerName = info.provider.getClassName();
		
		Bitmap bmp = null;
		float r = 5;
		// Only these three provider classes select a layout and header bitmap here.
		if (providerName.equals(TinyDaysUntilWidget.class.getName())) {
	        views = new RemoteViews(context.getPackageName(), R.layout.daysuntilwidget_tiny);
	        bmp = new HeaderDrawable(props.getColor(), 0xFF, r).getBitmap(context, WIDTH_TINY, HEIGHT_TINY);
		} else if (providerName.equals(MedDaysUntilWidget.class.getName())) {
	        views = new RemoteViews(context.getPackageName(), R.layout.daysuntilwidget_med);
	        bmp = new HeaderDrawable(props.getColor(), 0xFF, r).getBitmap(context, WIDTH_MED, HEIGHT_MED);
		} else if (providerName.equals(HugeDaysUntilWidget.class.getName())) {
	        views = new RemoteViews(context.getPackageName(), R.layout.daysuntilwidget_huge);
	        bmp = new HeaderDrawable(props.getColor(), 0xFF, r).getBitmap(context, WIDTH_HUGE, HEIGHT_HUGE);
		}

        views.setImageViewBitmap(R.id.title_color, bmp);
        views.setTextViewText(R.id.days, String.valueOf(diffDays));
        
        int red = Color.red(props.getColor());
        int green = Color.green(props.getColor());
        int blue = Color.blue(props.getColor());
        
        float[] hsv = new float[3];
        Color.RGBToHSV(red, green, blue, hsv);

        Log.d("duw", hsv[0] + "/" + hsv[1] + "/" + hsv[2]);
        
        int threshold = 128;
        // Title text colour follows the average of the RGB channels: pure red 0xFF0000 averages
        // 85, at most 128, so the title is white; a light grey with 200 per channel averages 200
        // and gets black.
        if (((red + green + blue) / 3) > threshold) {
            views.setTextColor(R.id.title, Color.BLACK);
        } else {
            views.setTextColor(R.id.title, Color.WHITE);
        }
        
        views.setTextViewText(R.id.title, props.getDescription());
        
        if (isUpcoming) {
            views.setInt(R.id.extra, "setText", R.string.widget_extra_daysleft);
        } else {
            views.setInt(R.id.extra, "setText", R.string.widget_extra_daysago);
        }

		// handle today
        if (diffDays == 0) {
            views.setInt(R.id.extra, "setText", R.string.widget_extra_today);
        }
        
		// Calendar mode overwrites title, count and label with today's month, day of month and
		// weekday. DAY_OF_WEEK runs from 1 for Sunday, so the minus one indexes days_tiny from
		// Sunday; MONTH is zero-based and indexes months_tiny directly.
		if (props.isCalendar()) {
			final String[] months = context.getResources().getStringArray(R.array.months_tiny);
			final String[] days = context.getResources().getStringArray(R.array.days_tiny);
			Calendar calendar = new GregorianCalendar();
			views.setTextViewText(R.id.title, months[calendar.get(Calendar.MONTH)]);
			views.setTextViewText(R.id.days, "" + calendar.get(Calendar.DAY_OF_MONTH));
			views.setTextViewText(R.id.extra, days[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		}

		// Only the medium widget gets the target date, left empty in calendar mode.
		if (providerName.equals(MedDaysUntilWidget.class.getName())) {
			if (props.isCalendar()) {
				views.setTextViewText(R.id.date, "");
			} else {
				views.setTextViewText(R.id.date, df.format(daytoCalendar.getTime()));
			}
		}

        // Create an Intent to launch DaysUntilWidgetConfigure
        Intent configIntent = new Intent(context, DaysUntilWidgetConfigure.class);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        Uri data = Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId));
        configIntent.setData(data);
        // With request code 0 and FLAG_UPDATE_CURRENT, intents differing only in extras would
        // share one PendingIntent across widgets; the per-id data URI keeps one per widget.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.widget, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetId, views);
	}
}
