/*
 * After normal measuring, raises the height to fit every laid-out line plus the top and bottom
 * compound padding, unless the height spec is EXACTLY.
 */
package com.quadaren.luoyeclient.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用于嵌在ScrollView里的列表项中的TextView：按折行后的全部行数测量高度，多行文字不被截掉
 */
public class TextViewForScrollViewNestedListView extends TextView {

	public TextViewForScrollViewNestedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Layout layout = getLayout();
		if (layout != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// getLineTop(lineCount) is the bottom of the last line, the full text height; three 40
			// px lines give 120 plus padding.
			int height = layout.getLineTop(layout.getLineCount()) + getCompoundPaddingTop() + getCompoundPaddingBottom();
			// max keeps any larger height the TextView already chose.
			setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), height));
		}
	}
}
