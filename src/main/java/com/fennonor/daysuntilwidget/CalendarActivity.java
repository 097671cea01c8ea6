/*
 * Lets the user pick a calendar event instance from now to one year ahead and returns its fields
 * to the caller. onCreate queries the calendar provider's instances, turns each row into a
 * CalendarEvent wrapped in a ListEntry with a date line, and shows them through ListAdapter. A tap
 * sends the event's id, title, begin, end and all-day flag back as a RESULT_OK intent and
 * finishes.
 */
package com.fennonor.daysuntilwidget;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.fennonor.daysuntilwidget.adapters.ListAdapter;
import com.fennonor.daysuntilwidget.adapters.ListEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalendarActivity extends ListActivity {

	@Override
	public void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
		setContentView(R.layout.calendar);
		setTitle(getResources().getString(R.string.calendar_choose));
		
	    Cursor mcEventCursor;
	    ContentResolver crEventResolver = getContentResolver();
	    Uri uri;
	    
	    // Devices newer than API 7 use the com.android.calendar authority; older ones use the bare
	    // calendar authority.
	    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
	    {
	    	uri = Uri.parse("content://com.android.calendar/instances/when");
	    } else {
	    	uri = Uri.parse("content://calendar/instances/when");
	    }

	    // query from now until one year (52 weeks) later
	    long now = new Date().getTime();
	    Uri.Builder builder = uri.buildUpon();
	    // The instances/when path takes begin and end millis as two appended segments in that
	    // order.
	    ContentUris.appendId(builder, now);
	    ContentUris.appendId(builder, now + DateUtils.YEAR_IN_MILLIS);
	    
	    mcEventCursor = crEventResolver.query(builder.build(), 
				       new String[]{"_id","title","begin","end","allDay"}, null, null, "startDay ASC, startMinute ASC");

	    // A null cursor is skipped and leaves the list empty.
	    if(mcEventCursor != null) {
	    	startManagingCursor(mcEventCursor);
	    }

	    ArrayList<ListEntry> source = new ArrayList<ListEntry>();

	    if (mcEventCursor != null) {

	    	// Column indexes are looked up once before the loop; an empty cursor skips the loop
	    	// entirely.
	    	if (mcEventCursor.moveToFirst()) {
	    		final int id                   = mcEventCursor.getColumnIndex("_id");
	    		final int title                = mcEventCursor.getColumnIndex("title");
	    		final int begin                = mcEventCursor.getColumnIndex("begin");
	    		final int end                  = mcEventCursor.getColumnIndex("end");
	    		final int allDay               = mcEventCursor.getColumnIndex("allDay");

	    		do {
	    			// read event data
	    			final int    tId       = mcEventCursor.getInt(id);
	    			final String tTitle    = mcEventCursor.getString(title);
	    			final long   tBegin    = mcEventCursor.getLong(begin);
	    			final long   tEnd      = mcEventCursor.getLong(end);
	    			boolean tAllDay;
	    			// allDay is compared as text: "0" means a timed event and any other value
	    			// means all-day.
	    			if (mcEventCursor.getString(allDay).equals("0")) {
	    				tAllDay = false;
	    			} else {
	    				tAllDay = true;
	    			}
	    			
	    			// build CalendarEvent object
	    			CalendarEvent event = new CalendarEvent();
	    			event.setId(tId);
	    			event.setTitle(tTitle);
	    			event.setBegin(tBegin);
	    			event.setEnd(tEnd);
	    			event.setAllDay(tAllDay);
	    			
	    			// build ListEntry object for ListAdapter
	    			final String dateformat = "dd.MM.yyyy";
	    			SimpleDateFormat df = new SimpleDateFormat(dateformat);
	    			Date start = new Date(tBegin);
	    			Date stop  = new Date(tEnd);
	    			String second_row;
	    			// All-day rows show just the start as dd.MM.yyyy; timed rows show start and
	    			// end joined by a dash.
	    			if (tAllDay) {
	    				// single day event
	    				second_row = df.format(start);
	    			} else {
	    				// normal event
	    				second_row = df.format(start) + " - " + df.format(stop);
	    			}
	    			// The event travels as the entry's payload; onListItemClick casts the
	    			// adapter's item back to CalendarEvent.
	    			ListEntry entry = new ListEntry(event, tTitle, second_row, android.R.drawable.ic_menu_today);
	    			source.add(entry);
	    		} while(mcEventCursor.moveToNext());
	    	}
	    }
	    
		ListAdapter la = new ListAdapter(this);
		la.setSourceIconified(source);
		setListAdapter(la);

	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		ListAdapter la = (ListAdapter) l.getAdapter();
		CalendarEvent event = (CalendarEvent) la.getItem(position); 
		
		Bundle resultBundle = new Bundle();
		// DaysUntilWidgetConfigure reads the title and begin extras from this bundle to fill its
		// description and date.
		resultBundle.putInt("id",      event.getId());
		resultBundle.putString("title",   event.getTitle());
		resultBundle.putLong("begin",  event.getBegin());
		resultBundle.putLong("end",    event.getEnd());
		resultBundle.putBoolean("allday", event.isAllDay());

		Intent resultIntent = new Intent();
		resultIntent.putExtras(resultBundle);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();

	}

}
