/*
 * A custom view that paints one one-pixel column per x position in the colour that colorAt gives.
 * On touch it maps the finger's x to a fraction clamped to 0..1 and reports colorAt of that
 * fraction to the listener. Drawing and touching share colorAt, so a subclass changes the whole
 * scale by overriding that one method.
 */
package com.fennonor.daysuntilwidget.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar of all hues; touching it reports the colour under the finger.
 */
public class ColorSlider extends View {

	private final Paint mPaint = new Paint();
	private OnColorChangedListener mListener;

	public ColorSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	/** The colour at a position from 0 (left) to 1 (right). */
	protected int colorAt(float position) {
		// Uses full saturation and value with hue from 0 to 360 degrees. For example, 1/3 gives
		// green (120), 2/3 gives blue (240), and both ends give red.
		return Color.HSVToColor(new float[] { 360f * position, 1f, 1f });
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		for (int x = 0; x < width; x++) {
			mPaint.setColor(colorAt((float) x / width));
			canvas.drawRect(x, 0, x + 1, getHeight(), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clamping keeps touches past either edge on the end colours. For example, x = -150 on a
		// bar 300 wide gives 0, which is red.
		float position = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
		if (mListener != null) {
			mListener.onColorChanged(this, colorAt(position));
		}
		// Returns true for every event, so the view keeps getting the rest of the gesture after
		// ACTION_DOWN.
		return true;
	}
}
