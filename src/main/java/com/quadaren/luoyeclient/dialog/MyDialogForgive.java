/*
 * Shows the dialog_forgive layout with a text view, two buttons and a close image. The constructor
 * builds the styled Dialog, inflates the layout and finds the four views. setContent(String),
 * setjxBtn and setExitBtn write text straight into those views, so they take effect at once. The
 * listener setters only store values. show() attaches the positive and go listeners to the two
 * buttons and the negative listener to the close image, then sets the view as content and shows
 * the Dialog.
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
import android.widget.TextView;

import com.quadaren.luoyeclient.R;

public class MyDialogForgive {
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

	private TextView tx_content;

	private View.OnClickListener positiveListener, goxmsListener;
	private View.OnClickListener negativeListener;

	private View view = null;

	public MyDialogForgive(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		view = getDefaultView();
		initView(view);
	}

	public void initView(View v) {
		// Reads the field view, not v; setView assigns the field before calling this, so the
		// lookups hit the new view.
		tx_content = view.findViewById(R.id.content_tv);
		positive_btn = view.findViewById(R.id.positive_btn);
		negative_btn = view.findViewById(R.id.im_close);
		positive_goxms = view.findViewById(R.id.btn_goxms);
	}

	public View getDefaultView() {

		return LayoutInflater.from(context).inflate(R.layout.dialog_forgive,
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
		// Writes into the current TextView immediately, so the text shows whether this is called
		// before or after show().
		tx_content.setText(content);
	}
	public void setjxBtn(String content) {
		// Besides labelling positive_btn, this overwrites the stored content field with the button
		// text.
		this.content = content;
		positive_btn.setText(content);
	}
	public void setExitBtn(String content) {
		
		// Labels btn_goxms, the button whose click listener comes from setGoButton.
		positive_goxms.setText(content);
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
		// The listener stored here is attached only inside checkPositiveBtn, so it takes effect
		// only when a positive listener is set as well.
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
		if (!isActivityFinished(context) && null != dialog) {

			checkPositiveBtn();
			checkNegativeBtn();
			dialog.setContentView(view);
			dialog.show();
		}

	}

	public void dismiss() {
		// Same guard as show(): a finishing Activity or an already dismissed instance makes this a
		// no-op.
		if (!isActivityFinished(context) && null != dialog) {
			dialog.dismiss();
			dialog = null;
		}

	}

	public void checkPositiveBtn() {
		if (positive_btn != null) {
			if (positiveListener != null) {
				positive_btn.setOnClickListener(positiveListener);
				// btn_goxms is wired only in this branch; a null goxmsListener simply leaves it
				// with no click listener. Without a positive listener, positive_btn is hidden and
				// btn_goxms gets nothing here.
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
