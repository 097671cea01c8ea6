package com.fennonor.daysuntilwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The coloured title header: a rounded rectangle in one colour, as a drawable for the settings
 * screen or as a bitmap for the widgets' title_color image.
 */
public class HeaderDrawable {

	private final int color;
	/**
	 * alpha runs from 0 (clear) to 255 (opaque), as GradientDrawable.setAlpha takes it.
	 */
	private final int alpha;
	private final float radius;

	public HeaderDrawable(int color, int alpha, float radius) {
		this.color = color;
		this.alpha = alpha;
		this.radius = radius;
	}

	public Drawable getDrawable() {
		// A new drawable on every call, so one caller setting its bounds does not change
		// another's.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setAlpha(alpha);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	/** Width and height are in dp. */
	public Bitmap getBitmap(Context context, int width, int height) {
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels: 120 × 16 dp at density 2 gives a 240 × 32 pixel bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.round(width * density), Math.round(height * density), Bitmap.Config.ARGB_8888);
		Drawable drawable = getDrawable();
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
