package com.fennonor.daysuntilwidget.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A horizontal bar of the shades of one colour, from black (left) to the colour itself (right);
 * touching it reports the shade under the finger.
 */
public class BrightnessSlider extends ColorSlider {

	private int mColor = Color.RED;

	public BrightnessSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the shades of a new colour. */
	public void reload(int color) {
		mColor = color;
		invalidate();
	}

	@Override
	protected int colorAt(float position) {
		// Scales each channel by position; red at 0.5 gives (128, 0, 0). The alpha of mColor is
		// dropped, so the result is opaque.
		return Color.rgb(Math.round(Color.red(mColor) * position),
				Math.round(Color.green(mColor) * position),
				Math.round(Color.blue(mColor) * position));
	}
}
