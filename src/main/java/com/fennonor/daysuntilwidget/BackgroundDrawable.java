/*
 * Declares an empty class with no fields or methods.
 */
package com.fennonor.daysuntilwidget;

public class BackgroundDrawable {
}
