/*
 * Dialog styled by R.style.MyDialog whose only content is a new LoadView; touching outside does
 * not dismiss it.
 */
package com.quadaren.luoyeclient.view;

import android.app.Dialog;
import android.content.Context;

import com.quadaren.luoyeclient.R;

/**
 * 加载中对话框：居中显示旋转的加载图标
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(new LoadView(context));
		setCanceledOnTouchOutside(false);
	}
}
