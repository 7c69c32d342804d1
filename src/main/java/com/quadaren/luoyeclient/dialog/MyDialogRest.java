/*
 * Shows the dialog_resttime layout with a positive button and a close image in a Dialog styled
 * with R.style.MyDialog. The constructor inflates the layout and finds both controls. The
 * setPositiveButton and setNegativeButton overloads only store listeners. show() gives each
 * control its listener, or hides it when none was set, before displaying the view. A dismiss()
 * that passes its guard releases the Dialog, so the instance cannot be shown again.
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

public class MyDialogRest {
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

	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;

	private View view = null;

	public MyDialogRest(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		view = getDefaultView();
		initView(view);
	}

	public void initView(View v) {
		// Looks up views in the field view rather than v; setView assigns the field before calling
		// this.
		positive_btn = view.findViewById(R.id.positive_btn);
		negative_btn = view.findViewById(R.id.im_close);
	}

	public View getDefaultView() {

		// Inflated without a parent, so the root's layout attributes apply only once
		// setContentView attaches it.
		return LayoutInflater.from(context).inflate(R.layout.dialog_resttime,
				null);
	}

	/**
	 * Must precede show(), which wires the buttons found here and installs this view as content.
	 */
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

		if (!isActivityFinished(context) && null != dialog) {
			// Buttons are wired at show time, so listeners must be set before this call.
			checkPositiveBtn();
			checkNegativeBtn();
			dialog.setContentView(view);
			dialog.show();
		}

	}

	public void dismiss() {
		if (!isActivityFinished(context) && null != dialog) {
			dialog.dismiss();
			// After this, show() and dismiss() skip their blocks and getDialog() returns null.
			dialog = null;
		}

	}

	public void checkPositiveBtn() {

		if (positive_btn != null) {

			if (positiveListener != null) {
				positive_btn.setOnClickListener(positiveListener);

			} else {
				// A null positive listener hides the button and removes its space from the layout.
				positive_btn.setVisibility(View.GONE);

			}

		}
	}

	public void checkNegativeBtn() {
		if (negative_btn != null) {

			if (negativeListener != null) {
				negative_btn.setOnClickListener(negativeListener);
			} else {
				// With no negative listener the close image is hidden too.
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
