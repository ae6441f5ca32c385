package com.melsaria.util;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, one pixel at a time and no smaller than the minimum size,
 * until the text fits the width it is given.
 */
public class AutoResizeTextView extends TextView {

	private float mMinTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The minimum is in scaled pixels (sp), like the sizes set in layouts.
	 */
	public void setMinTextSize(float minTextSize) {
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSize,
				getResources().getDisplayMetrics());
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (width <= 0) {
			return;
		}
		TextPaint paint = new TextPaint(getPaint());
		float size = getTextSize();
		String text = getText().toString();
		while (size > mMinTextSize && paint.measureText(text) > width) {
			size = Math.max(mMinTextSize, size - 1);
			paint.setTextSize(size);
		}
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
