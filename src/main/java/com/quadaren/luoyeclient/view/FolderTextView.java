/*
 * Keeps the caller's text in mFullText and on each measure decides what to display: the full text,
 * a truncated prefix ending in the unfold marker, or the full text followed by the fold marker.
 * The chosen text goes through setText with mInner set, so the override does not treat it as new
 * caller text. Clicks flip mUnfolded and request a layout, which recomputes the displayed text.
 */
package com.quadaren.luoyeclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;

/**
 * 可折叠的TextView：超过foldline行时只显示前foldline行并以“…展开”结尾，点击展开全文，再点击收起
 */
public class FolderTextView extends TextView implements View.OnClickListener {

	private static final String UNFOLD = "…展开", FOLD = "  收起";
	private final int mFoldLine;
	private CharSequence mFullText;
	private boolean mUnfolded, mInner;

	public FolderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FolderTextView);
		mFoldLine = a.getInt(R.styleable.FolderTextView_foldline, 3);
		a.recycle();
		setOnClickListener(this);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Caller text resets the view to folded; text set from onMeasure leaves mFullText and
		// mUnfolded alone.
		if (!mInner) {
			// null is stored as an empty string so onMeasure always has text to lay out.
			mFullText = text == null ? "" : text;
			mUnfolded = false;
		}
		super.setText(text, type);
	}

	@Override
	public void onClick(View v) {
		mUnfolded = !mUnfolded;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Text width inside padding and compound drawables; it is 0 or less before the view has a
		// width, and nothing changes then.
		int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (width <= 0 || mFullText == null) {
			return;
		}
		CharSequence shown = mFullText;
		// Built from mFullText rather than the displayed text, so the line count reflects the
		// whole content.
		StaticLayout full = build(mFullText, width);
		if (full.getLineCount() > mFoldLine) {
			if (mUnfolded) {
				shown = mFullText + FOLD;
			} else {
				// Character offset where the last allowed line ends; with foldline 3 this is the
				// end of line index 2.
				int end = full.getLineEnd(mFoldLine - 1);
				// Each pass trims trailing whitespace, appends the marker and drops one more
				// character for the next pass, until the result fits in mFoldLine lines or no text
				// is left.
				do {
					while (end > 0 && Character.isWhitespace(mFullText.charAt(end - 1))) {
						end--;
					}
					shown = mFullText.subSequence(0, end--) + UNFOLD;
				} while (end > 0 && build(shown, width).getLineCount() > mFoldLine);
			}
		}
		// Only differing text is set and measured again; the next pass then finds equal text,
		// which ends the setText, requestLayout, onMeasure cycle.
		if (!TextUtils.equals(shown, getText())) {
			mInner = true;
			setText(shown);
			mInner = false;
			// Measured again because the height was computed for the previous text.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private StaticLayout build(CharSequence text, int width) {
		// Uses the view's own paint, spacing and font padding so line counts match what the
		// TextView draws.
		return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width)
				.setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
				.setIncludePad(getIncludeFontPadding()).build();
	}
}
