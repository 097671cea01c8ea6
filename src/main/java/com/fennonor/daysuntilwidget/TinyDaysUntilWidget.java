/*
 * Tiny variant; it declares nothing and inherits everything from AbstractDaysUntilWidget.
 */
package com.fennonor.daysuntilwidget;

public class TinyDaysUntilWidget extends AbstractDaysUntilWidget {}
