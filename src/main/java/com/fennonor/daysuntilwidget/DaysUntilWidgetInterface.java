/*
 * Shared constants: layout resource ids for four widget variants, and width and height pairs for
 * three of them. Implementers such as the stylish provider read the ids unqualified.
 */
package com.fennonor.daysuntilwidget;

public interface DaysUntilWidgetInterface {
    
    public static final int LAYOUT_TINY = R.layout.daysuntilwidget_tiny;
    public static final int LAYOUT_MED = R.layout.daysuntilwidget_med;
    public static final int LAYOUT_HUGE = R.layout.daysuntilwidget_huge;
	public static final int LAYOUT_STYLISH = R.layout.daysuntilwidget_stylish;
    
	/**
	 * The width and height pairs are not read by any code in this document.
	 */
	public static final int WIDTH_TINY = 60;
	public static final int HEIGHT_TINY = 16;
    public static final int WIDTH_MED = 120;
    public static final int HEIGHT_MED = 16;
    public static final int WIDTH_HUGE = 120;
    public static final int HEIGHT_HUGE = 32;
}
