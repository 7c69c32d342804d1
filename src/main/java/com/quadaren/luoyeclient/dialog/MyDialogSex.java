/*
 * Shows the dialog_sex layout with three tappable rows. The positive listener goes to ll_man, the
 * negative listener to ll_woman and the go listener to ll_cancle. The setters only store
 * listeners; show() attaches them through checkPositiveBtn and checkNegativeBtn and then displays
 * the view. The man and woman rows are hidden when their listener is missing. A dismiss() that
 * passes its guard releases the Dialog, after which show() does nothing.
 */
package com.quadaren.luoyeclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quadaren.luoyeclient.R;

public class MyDialogSex {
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

	private LinearLayout l_man;
	private LinearLayout l_woman;
	private LinearLayout l_cancle;

	private View.OnClickListener positiveListener, goxmsListener;
	private View.OnClickListener negativeListener;

	private View view = null;

	public MyDialogSex(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		view = getDefaultView();
		initView(view);
	}

	public void initView(View v) {
		// Reads the field view, not v; setView assigns the field before calling this so the rows
		// come from the new view.
		l_man = view.findViewById(R.id.ll_man);
		l_woman = view.findViewById(R.id.ll_woman);
		l_cancle = view.findViewById(R.id.ll_cancle);
	}

	public View getDefaultView() {

		return LayoutInflater.from(context).inflate(R.layout.dialog_sex, null);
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
		// The listener stored here reaches ll_cancle only through checkPositiveBtn, and only when
		// a positive listener is also set.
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
		// A finishing Activity or a dismissed instance skips wiring and display entirely.
		if (!isActivityFinished(context) && null != dialog) {

			checkPositiveBtn();
			checkNegativeBtn();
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
		if (l_man != null) {
			if (positiveListener != null) {
				l_man.setOnClickListener(positiveListener);
				// ll_cancle is wired only in this branch and is never hidden by this class; a null
				// goxmsListener leaves it with no click listener.
				l_cancle.setOnClickListener(goxmsListener);
			} else {
				// Without a positive listener the man row is hidden and its space removed.
				l_man.setVisibility(View.GONE);
			}
		}
	}

	public void checkNegativeBtn() {
		if (l_woman != null) {
			// The woman row gets the negative listener, or is hidden when none was set.
			if (negativeListener != null) {
				l_woman.setOnClickListener(negativeListener);
			} else {
				l_woman.setVisibility(View.GONE);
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
