/*
 * Wraps an Android Dialog built from the dialog_edit layout, with a title, an editable text field,
 * two action buttons and a close icon. setTitle(String), setEdittextContent and setContentHeight
 * write to the views at once, while the button listeners are attached only in show(). Callers read
 * the typed text through getEditText(). dismiss() drops the Dialog, so later show() calls return
 * early.
 */
package com.quadaren.luoyeclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.Utils;

public class MyDialogEdity {

	private Context context;

	private Dialog dialog;

	private View view;

	private EditText ed_text;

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

	private TextView tx_title;
	private int titleId, contentId, positiveTextId = 0, negativeTextId = 0;

	public MyDialogEdity(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);

		view = getDefaultView();
		initView(view);

	}

	/**
	 * Returns the live view itself, so callers can read or change its current text; it is null if
	 * the layout has no content_tv.
	 */
	public EditText getEditText() {
		return ed_text;
	}

	public void initView(View v) {
		this.ed_text = view.findViewById(R.id.content_tv);
		this.tx_title = view.findViewById(R.id.title_tv);
		this.positive_btn = view.findViewById(R.id.positive_btn);
		this.negative_btn = view.findViewById(R.id.im_close);
		this.positive_goxms = view.findViewById(R.id.btn_goxms);

	}

	public View getDefaultView() {
		return LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
	}

	/**
	 * 内容尺寸
	 * 
	 * @param height
	 */
	public void setContentHeight(int height) {
		// Does nothing when the layout has no content_tv; otherwise the stored height is
		// Utils.dip2px(context, height), not height itself.
		if (ed_text != null) {
			ViewGroup.LayoutParams param = ed_text.getLayoutParams();
			param.height = Utils.dip2px(context, height);
			ed_text.setLayoutParams(param);
		}
	}

	/**
	 * 设置edittext的内容
	 * 
	 * @param str
	 */
	public void setEdittextContent(String str) {
		// Writes straight to the view, so the text is in place even before show() is called.
		ed_text.setText(str);
	}

	public void setView(View view) {
		this.view = view;
		initView(view);

	}

	public void setTitle(String title) {
		this.title = title;
		// Writes the title to the view immediately, so it takes effect whether called before or
		// after show().
		this.tx_title.setText(title);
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

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		this.positiveTextId = textId;
		this.positiveListener = listener;
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		this.negativeTextId = textId;
		this.negativeListener = listener;
	}

	/**
	 * Stores the listener for btn_goxms, which checkPositiveBtn attaches only when a positive
	 * listener is also set.
	 */
	public void setGoButton(int textId, View.OnClickListener listener) {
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
			// After this, show() returns early and getDialog() returns null, so a new
			// MyDialogEdity is needed to show the dialog again.
			dialog = null;
		}
	}

	public void checkPositiveBtn() {
		if (positive_btn != null) {
			if (positiveListener != null) {
				positive_btn.setOnClickListener(positiveListener);
				// Needs btn_goxms in the layout, because only positive_btn is checked for null.
				positive_goxms.setOnClickListener(goxmsListener);
			} else {
				positive_btn.setVisibility(View.GONE);
			}
		}
	}

	public void checkNegativeBtn() {
		if (negative_btn != null) {
			// The close icon gets a listener only if one was set; otherwise it is hidden.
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
		// Throws ClassCastException when the context is not an Activity.
		return ((Activity) mContext).isFinishing();
	}

}
