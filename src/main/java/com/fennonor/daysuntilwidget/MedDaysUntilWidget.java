/*
 * Medium variant; it declares nothing and inherits everything from AbstractDaysUntilWidget.
 */
package com.fennonor.daysuntilwidget;

public class MedDaysUntilWidget extends AbstractDaysUntilWidget {}
