/*
 * Shows the dialog_firstyouhui layout in a Dialog styled with R.style.MyDialog. The layout has a
 * positive button and a close image. The constructor creates the Dialog, inflates the layout and
 * looks up both controls. The setPositiveButton and setNegativeButton overloads only record a
 * listener. show() then either wires each control to its listener or hides it before displaying
 * the view. A dismiss() that passes its guard drops the Dialog, and from then on the instance can
 * no longer be shown.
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

public class MyDialogFistYouhui {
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

	/**
	 * The context must be an Activity, because show() and dismiss() cast it to one.
	 */
	public MyDialogFistYouhui(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		view = getDefaultView();
		initView(view);
	}

	public void initView(View v) {
		// Looks up the controls in the field view, not in v, which is why setView assigns the
		// field before calling this.
		positive_btn = view.findViewById(R.id.positive_btn);
		negative_btn = view.findViewById(R.id.im_close);
	}

	public View getDefaultView() {
		
		// Inflating with a null parent leaves the root without parent LayoutParams until
		// setContentView attaches it to the Dialog.
		return LayoutInflater.from(context).inflate(
				R.layout.dialog_firstyouhui, null);
	}

	/**
	 * Call before show(), because show() wires the buttons found here and sets this view as the
	 * Dialog content.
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
			
			// Listeners are applied only here, so the button setters must be called before show();
			// a control whose listener is null is hidden instead.
			checkPositiveBtn();
			checkNegativeBtn();
			dialog.setContentView(view);
			dialog.show();
		}

	}
	

	public void dismiss() {
		// This guard checks isDestroyed() where show() checks isFinishing(); when it fails, the
		// Dialog is neither dismissed nor cleared.
		if (!((Activity) context).isDestroyed() && null != dialog) {
			dialog.dismiss();
			// With the reference cleared, later show() and dismiss() calls skip their blocks and
			// getDialog() returns null.
			dialog = null;
		}

	}

	public void checkPositiveBtn() {

		if (positive_btn != null) {
			
			if (positiveListener != null) {
				positive_btn.setOnClickListener(positiveListener);
			} else {
				// GONE also removes the button's space from the layout, so the remaining controls
				// close up.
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
	
	public void setCanceled(boolean isCancleable){
		dialog.setCancelable(isCancleable);
	}
	public static boolean isActivityFinished(Context context){
		// The cast to Activity throws ClassCastException for any other Context.
		return ((Activity) context).isFinishing();
	}
}
