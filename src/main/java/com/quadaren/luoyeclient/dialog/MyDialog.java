/*
 * Wraps an Android Dialog built from the dialog_commom layout with a title, a content text and two
 * buttons. The setters only record strings, resource ids and listeners in fields, and nothing
 * reaches the views until show(). show() applies them through the check methods, then sets the
 * content view and displays the dialog. Both show() and dismiss() do nothing while the hosting
 * Activity is finishing.
 */
package com.quadaren.luoyeclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;

public class MyDialog {

	private Context context;

	private Dialog dialog;

	private View view;

	private TextView title_tv;

	private TextView content_tv;

	private Button positive_btn;

	private Button negative_btn;

	private String positiveText = null;

	private String negativeText = null;

	private View.OnClickListener positiveListener;

	private View.OnClickListener negativeListener;

	private String title = "";

	private String content = "";

	private Spanned contentSpanned;

	/**
	 * These hold resource ids, where 0 or less means unset, because the check methods use an id
	 * only when it is above 0.
	 */
	private int titleId, contentId, positiveTextId = 0, negativeTextId = 0;

	public MyDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);

		view = getDefaultView();
		initView(view);

	}

	/**
	 * Looks up views in the view field, not in the argument, which is why setView assigns the
	 * field first; an id missing from a custom layout leaves its field null, and the matching
	 * check step is skipped.
	 */
	public void initView(View v) {
		this.title_tv = view.findViewById(R.id.title_tv);
		this.content_tv = view.findViewById(R.id.content_tv);
		this.positive_btn = view.findViewById(R.id.positive_btn);
		this.negative_btn = view.findViewById(R.id.negative_btn);

	}

	public View getDefaultView() {
		return LayoutInflater.from(context).inflate(R.layout.dialog_commom, null);
	}

	public void setView(View view) {
		this.view = view;
		initView(view);

	}

	public void setTitleAndContent(String title, String content) {
		this.title = title;
		this.content = content;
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

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		this.positiveTextId = textId;
		this.positiveListener = listener;
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		this.negativeTextId = textId;
		this.negativeListener = listener;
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
		// Views are filled before the content view is attached. A button with no listener is set
		// to GONE here, so adding a listener later and calling show() again attaches it but leaves
		// the button hidden.
		checkPositiveBtn();
		checkNegativeBtn();
		checkTitle();
		checkContent();

		dialog.setContentView(view);
		dialog.show();

	}

	public void dismiss() {
		if (isActivityFinished(context)) {
			return;
		}
		if (dialog == null) {
			return;
		}
		dialog.dismiss();
	}

	/**
	 * A non-empty title string takes precedence over a resource id; with neither set, the layout's
	 * own text stays.
	 */
	public void checkTitle() {
		if (title_tv != null) {
			if (!TextUtils.isEmpty(title)) {
				title_tv.setText(title);
			} else if (titleId > 0) {
				title_tv.setText(titleId);
			}
		}

	}

	/**
	 * A string beats a resource id, which beats a Spanned: with content "a" and a Spanned both
	 * set, the Spanned is never shown.
	 */
	public void checkContent() {
		if (content_tv != null) {
			if (!TextUtils.isEmpty(content)) {
				content_tv.setText(content);
			} else if (contentId > 0) {
				content_tv.setText(contentId);
			} else if (contentSpanned != null) {
				content_tv.setText(contentSpanned);
			}
		}
	}

	/**
	 * A button is shown only when it has a listener. Its text comes from a non-empty string, else
	 * from a resource id above 0, else from the layout's default.
	 */
	public void checkPositiveBtn() {
		if (positive_btn != null) {
			if (positiveListener != null) {
				if (!TextUtils.isEmpty(positiveText)) {
					positive_btn.setText(positiveText);
				} else if (positiveTextId > 0) {
					positive_btn.setText(positiveTextId);
				}
				positive_btn.setOnClickListener(positiveListener);
			} else {
				positive_btn.setVisibility(View.GONE);
			}
		}
	}

	public void checkNegativeBtn() {
		if (negative_btn != null) {
			if (negativeListener != null) {
				if (!TextUtils.isEmpty(negativeText)) {
					negative_btn.setText(negativeText);
				} else if (negativeTextId > 0) {
					negative_btn.setText(negativeTextId);
				}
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
		// Casts the context to Activity, so every context passed to the constructor must be an
		// Activity, or show() and dismiss() throw ClassCastException.
		return ((Activity) mContext).isFinishing();
	}

}
