/*
 * Shows the dialog_nodata layout with a positive button, a go button and a close image. The
 * constructor builds the Dialog with R.style.MyDialog, inflates the layout and finds the three
 * controls. The button setters only store listeners. show() attaches them through checkPositiveBtn
 * and checkNegativeBtn, then sets the view as content and shows the Dialog. A dismiss() that
 * passes its guard releases the Dialog, after which show() does nothing.
 */
package com.quadaren.luoyeclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quadaren.luoyeclient.R;

public class MyDialogNoData {
	private Context context;
	private Dialog dialog;
	private String positiveText = null;
	private String negativeText = null;
	private String title = "";
	private String content = "";
	private int titleId = 0;
	private int contentId = 0;
	private int positiveTextId = 0;
	private int negativeTextId = 0;
	private Spanned contentSpanned;

	private Button positive_btn;
	private ImageView negative_btn;
	private Button positive_goxms;

	private View.OnClickListener positiveListener, goxmsListener;
	private View.OnClickListener negativeListener;

	private View view = null;

	public MyDialogNoData(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		view = getDefaultView();
		initView(view);
	}

	public void initView(View v) {
		// Reads the field view, not v; setView assigns the field first so these lookups come from
		// the replacement view.
		positive_btn = view.findViewById(R.id.positive_btn);
		negative_btn = view.findViewById(R.id.im_close);
		positive_goxms = view.findViewById(R.id.btn_goxms);
	}

	public View getDefaultView() {
		
		return LayoutInflater.from(context).inflate(R.layout.dialog_nodata,
				null);
	}

	public void setView(View view) {
		this.view = view;
		initView(view);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(int titleId) {
		this.titleId = titleId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContent(int contentId) {
		this.contentId = contentId;
	}

	public void setContent(Spanned contentSpanned) {
		this.contentSpanned = contentSpanned;
	}

	public void setPositiveButton(int textId,
			View.OnClickListener positiveListener) {
		this.positiveTextId = textId;
		this.positiveListener = positiveListener;
	}

	public void setNegativeButton(int textId,
			View.OnClickListener negativeListener) {
		this.negativeTextId = textId;
		this.negativeListener = negativeListener;
	}

	public void setGoButton(int textId, View.OnClickListener listener) {
		// Only the listener matters for display here; it reaches btn_goxms solely through
		// checkPositiveBtn.
		this.negativeTextId = textId;
		this.goxmsListener = listener;
	}

	public void setPositiveButton(String text,
			View.OnClickListener positiveListener) {
		this.positiveText = text;
		this.positiveListener = positiveListener;
	}

	public void setNegativeButton(String text,
			View.OnClickListener negativeListener) {
		this.negativeText = text;
		this.negativeListener = negativeListener;
	}

	public void show() {
		// A finishing Activity or a dismissed instance skips the whole block, so no listeners are
		// wired either.
		if (!isActivityFinished(context) && null != dialog) {
			checkPositiveBtn();
			checkNegativeBtn();
			// setContentView runs on each show(), so a view passed to setView between shows
			// becomes the new content.
			dialog.setContentView(view);
			dialog.show();
		}

	}

	public void dismiss() {
		if (!isActivityFinished(context) && null != dialog) {
			dialog.dismiss();
			// Clearing the reference makes later show() and dismiss() calls no-ops and getDialog()
			// return null.
			dialog = null;
		}

	}

	public void checkPositiveBtn() {
		if (positive_btn != null) {
			if (positiveListener != null) {
				positive_btn.setOnClickListener(positiveListener);
				// The go listener is attached only alongside a positive listener; when
				// positiveListener is null, btn_goxms receives none from this class.
				positive_goxms.setOnClickListener(goxmsListener);
			} else {
				positive_btn.setVisibility(View.GONE);
			}
		}
	}

	public void checkNegativeBtn() {
		if (negative_btn != null) {
			if (negativeListener != null) {
				negative_btn.setOnClickListener(negativeListener);
			} else {
				// GONE hides the close image and frees its space, so the dialog can then be closed
				// only by a touch outside or another control.
				negative_btn.setVisibility(View.GONE);
			}
		}
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * 设置点击对话框以外的地方时对话框是否退出
	 */
	public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
	}

	public void setCanceled(boolean isCancleable) {
		dialog.setCancelable(isCancleable);
	}

	public static boolean isActivityFinished(Context context) {
		// The cast to Activity throws ClassCastException for any other Context.
		return ((Activity) context).isFinishing();
	}
}
