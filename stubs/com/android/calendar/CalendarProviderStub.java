package com.android.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;
import java.util.TimeZone;

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric
 * does not have. It keeps the events inserted into it (title, begin, end, allDay) in an in-memory
 * database, and answers instances/when/BEGIN/END with the events that overlap that span, in the
 * asked columns and order, with startDay (Julian day) and startMinute to sort on.
 */
public class CalendarProviderStub extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE instances (_id INTEGER PRIMARY KEY, title TEXT, begin INTEGER, end INTEGER,"
				+ " allDay INTEGER, startDay INTEGER, startMinute INTEGER)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long begin = values.getAsLong("begin");
		long local = begin + TimeZone.getDefault().getOffset(begin);
		ContentValues row = new ContentValues(values);
		row.put("startDay", Math.floorDiv(local, 86400000L) + 2440588);
		row.put("startMinute", Math.floorMod(local, 86400000L) / 60000);
		return ContentUris.withAppendedId(uri, db.insert("instances", null, row));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() != 4 || !"instances".equals(segments.get(0)) || !"when".equals(segments.get(1))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// The selection and selectionArgs arguments are ignored here, unlike the real calendar
		// provider, which applies them.
		return db.query("instances", projection, "begin <= ? AND end >= ?",
				new String[] { segments.get(3), segments.get(2) }, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing, unlike the real provider.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
