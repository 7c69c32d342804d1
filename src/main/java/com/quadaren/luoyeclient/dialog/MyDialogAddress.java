/*
 * Wraps an Android Dialog built from the dialog_nodata layout with a positive button, a second
 * action button and a close icon. The setters only store listeners in fields; show() wires them
 * onto the views and then displays the dialog, unless the hosting Activity is finishing. dismiss()
 * also drops the Dialog, so the object cannot be shown again afterwards.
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

public class MyDialogAddress {

	private Context context;

	private Dialog dialog;

	private View view;

	private Button positive_btn;
	private Button positive_goxms;

	private ImageView negative_btn;

	private String positiveText = null;

	private String negativeText = null;

	private View.OnClickListener positiveListener;

	private View.OnClickListener goxmsListener;

	private View.OnClickListener negativeListener;

	private String title = "";

	private String content = "";

	private Spanned contentSpanned;

	private int titleId, contentId, positiveTextId = 0, negativeTextId = 0;

	public MyDialogAddress(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);

		view = getDefaultView();
		initView(view);

	}

	public void initView(View v) {
		this.positive_btn = view.findViewById(R.id.positive_btn);
		this.negative_btn = view.findViewById(R.id.im_close);
		this.positive_goxms = view.findViewById(R.id.btn_goxms);

	}

	public View getDefaultView() {
		return LayoutInflater.from(context).inflate(R.layout.dialog_nodata, null);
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
			View.OnClickListener listener) {
		this.positiveTextId = textId;
		this.positiveListener = listener;
	}

	public void setNegativeButton(int textId,
			View.OnClickListener listener) {
		this.negativeTextId = textId;
		this.negativeListener = listener;
	}

	/**
	 * Stores the listener for the second action button, which show() attaches only when a positive
	 * listener is also set.
	 */
	public void setGoButton(int textId,
			View.OnClickListener listener) {
		this.negativeTextId = textId;
		this.goxmsListener = listener;
	}
	public void setPositiveButton(String text, View.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
	}

	public void show() {
		if (isActivityFinished(context)) {
			return;
		}
		if (dialog == null)
			return;
		checkPositiveBtn();
		checkNegativeBtn();

		dialog.setContentView(view);
		dialog.show();

	}

	public void dismiss() {
		if (isActivityFinished(context)) {
			return;
		}
		if (dialog != null) {
			dialog.dismiss();
			// After this, later show() calls return early and getDialog() returns null.
			dialog = null;
		}
	}

	/**
	 * goxmsListener is attached only inside the branch that has a positive listener; without one,
	 * the positive button is hidden and the second button gets no click handler from here.
	 */
	public void checkPositiveBtn() {
		if (positive_btn != null) {
			if (positiveListener != null) {
				positive_btn.setOnClickListener(positiveListener);
				// Requires the layout to contain btn_goxms, because only positive_btn is checked
				// for null before this call.
				positive_goxms.setOnClickListener(goxmsListener);
			} else {
				positive_btn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The close icon is hidden unless a negative listener is set, so such a dialog closes only by
	 * other means, such as the outside touch that the constructor enables.
	 */
	public void checkNegativeBtn() {
		if (negative_btn != null) {
			if (negativeListener != null) {
				negative_btn.setOnClickListener(negativeListener);
			} else {
				negative_btn.setVisibility(View.GONE);
			}
		}

	}

	public Dialog getDialog() {
		return dialog;

	}

	public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
	}

	public void setCanceled(boolean isCancleable) {
		dialog.setCancelable(isCancleable);
	}

	/**
	 * 判断Activity是否正在结束
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isActivityFinished(Context mContext) {
		// Throws ClassCastException if the context is not an Activity.
		return ((Activity) mContext).isFinishing();
	}

}
