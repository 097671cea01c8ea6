package com.fennonor.daysuntilwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.calendar.CalendarProviderStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.LocalDate;

/**
 * Plays the home screen: adds one widget of each size as a launcher does, fills in and saves
 * the settings screen that each widget's XML names, refreshes the widgets and prints what they
 * show. Run with: mvn -q test -Dtest=HomeScreen -Ddescription=... -Ddate=yyyy-MM-dd
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	/**
	 * Namespace for reading android: attributes from the provider XML.
	 */
	static final String ANDROID = "http://schemas.android.com/apk/res/android";
	/**
	 * One provider per widget size; run gives them ids 1 to 4 in this order.
	 */
	static final Class<?>[] PROVIDERS = { TinyDaysUntilWidget.class, MedDaysUntilWidget.class,
			HugeDaysUntilWidget.class, StylishDaysUntilWidget.class };

	/** Binds a widget of the provider, reading its appwidget-provider XML from the manifest. */
	static AppWidgetProviderInfo addWidget(Class<?> provider, int appWidgetId) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName component = new ComponentName(app, provider);
		// Resource id of the appwidget-provider XML named in the receiver's meta-data.
		int xml = app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA)
				.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = component;
		XmlResourceParser parser = app.getResources().getXml(xml);
		// Skips to the first start tag, the appwidget-provider element whose attributes are read.
		while (parser.next() != XmlResourceParser.START_TAG) {
		}
		// The configure value is used exactly as written, paired with the app's package.
		info.configure = new ComponentName(app.getPackageName(), parser.getAttributeValue(ANDROID, "configure"));
		info.initialLayout = parser.getAttributeResourceValue(ANDROID, "initialLayout", 0);
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		shadowOf(manager).addBoundWidget(appWidgetId, info);
		// Pushes the initial layout, so getViewFor returns a view before the provider draws
		// anything.
		manager.updateAppWidget(appWidgetId, new RemoteViews(app.getPackageName(), info.initialLayout));
		return info;
	}

	/** Opens the widget's settings screen as the launcher does after adding it. */
	static Activity configure(AppWidgetProviderInfo info, int appWidgetId) throws Exception {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Builds the activity named in the XML and runs it through setup until it is resumed.
		return Robolectric.buildActivity(Class.forName(info.configure.getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Types a description, picks a date and presses Save. */
	static void save(Activity screen, String description, LocalDate date) {
		((EditText) screen.findViewById(R.id.description)).setText(description);
		((DatePicker) screen.findViewById(R.id.datePicker))
				.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		screen.findViewById(R.id.saveButton).performClick();
		// Idles the main looper so that work posted by Save has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a provider the broadcast that the system sends it (APPWIDGET_UPDATE, APPWIDGET_DELETED).
	 * Robolectric hands an explicit broadcast to every receiver whose filter matches too; a data URI
	 * that no filter names keeps it to the one provider, as the system does.
	 */
	static void broadcast(String action, Class<?> provider, int... appWidgetIds) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(action).setClass(app, provider).setData(Uri.parse("widget:" + provider.getName()))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts that a widget's view shows, in layout order. */
	static String texts(View view) {
		// A hidden view and everything inside it add no text.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// Each text ends with " | " as the separator.
			return ((TextView) view).getText() + " | ";
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	@Test
	public void run() throws Exception {
		Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
		// Defaults are "Holiday" and a date ten days from today, given as yyyy-MM-dd.
		String description = System.getProperty("description", "Holiday");
		LocalDate date = LocalDate.parse(System.getProperty("date", LocalDate.now().plusDays(10).toString()));
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		for (int i = 0; i < PROVIDERS.length; i++) {
			// Widget ids start at 1.
			int appWidgetId = i + 1;
			AppWidgetProviderInfo info = addWidget(PROVIDERS[i], appWidgetId);
			save(configure(info, appWidgetId), description, date);
			// Redraws after saving, as the system's update broadcast would.
			broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE, PROVIDERS[i], appWidgetId);
			System.out.println(PROVIDERS[i].getSimpleName() + ": " + texts(manager.getViewFor(appWidgetId)));
		}
	}
}
