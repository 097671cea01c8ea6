package com.fennonor.daysuntilwidget.widgets;

import android.view.View;

/**
 * Told of the colour that the user touched on a slider.
 */
public interface OnColorChangedListener {
	/**
	 * view is the slider touched; from these sliders newColor is always opaque.
	 */
	void onColorChanged(View view, int newColor);
}
