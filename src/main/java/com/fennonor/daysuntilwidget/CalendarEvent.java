/*
 * Holds one calendar event instance: an integer id, a title, begin and end times, and an all-day
 * flag, each with a plain getter and setter. Nothing here checks the values, so end before begin
 * or a null title is stored as given.
 */
package com.fennonor.daysuntilwidget;

/**
 * One instance of a calendar event, as CalendarActivity reads it from the calendar provider.
 */
public class CalendarEvent {
	private int id;
	private String title;
	/**
	 * Begin and end are stored as raw longs; the tests that fill the calendar use epoch
	 * milliseconds for them.
	 */
	private long begin;
	private long end;
	private boolean allDay;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getBegin() {
		return begin;
	}

	public void setBegin(long begin) {
		this.begin = begin;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}
}
