/*
 * setMText wraps each '*' in its own replacement span that keeps the character's normal width but
 * draws it lower by a quarter of the font height; other characters are untouched.
 */
package com.quadaren.luoyeclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示打星号的文字（如138****5678）：星号下移到与文字居中的位置
 */
public class StartCustomTextView extends TextView {

	public StartCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMText(String text) {
		SpannableString s = new SpannableString(text);
		// Finds each star by searching from just past the previous one; "138****5678" gets spans
		// at 3, 4, 5 and 6.
		for (int i = text.indexOf('*'); i >= 0; i = text.indexOf('*', i + 1)) {
			s.setSpan(new StarSpan(), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(s);
	}

	private static class StarSpan extends ReplacementSpan {

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			// Returns the normal drawn width so layout is unchanged; fm is left as it is, so line
			// height does not change either.
			return Math.round(paint.measureText(text, start, end));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
				int bottom, Paint paint) {
			// y is the baseline; adding (descent - ascent) / 4 moves the star down, so ascent -28
			// and descent 8 give 36 / 4 = 9 px lower.
			canvas.drawText(text, start, end, x, y + (paint.descent() - paint.ascent()) / 4, paint);
		}
	}
}
