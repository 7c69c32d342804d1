/*
 * Plain Gallery subclass with only the XML-inflation constructor and no added behavior.
 */
package com.quadaren.luoyeclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 会员卡画廊
 */
@SuppressWarnings("deprecation")
public class GalleryView extends Gallery {

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
