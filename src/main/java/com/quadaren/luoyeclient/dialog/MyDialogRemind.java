/*
 * Shows the fixed dialog_remind layout in a Dialog that is resized to half the screen width. The
 * constructor inflates the view but wires no controls. show() sets the view as content, shows the
 * Dialog and then resizes its window. dismiss() and cancel() close the Dialog and drop the
 * reference.
 */
package com.quadaren.luoyeclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.activity.BaseActivity;

public class MyDialogRemind {
	private Context context;
	private Dialog dialog;

	private View view = null;

	public MyDialogRemind(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		view = getDefaultView();
	}

	public void initView(View v) {
	}

	public View getDefaultView() {

		return LayoutInflater.from(context)
				.inflate(R.layout.dialog_remind, null);
	}

	public void show() {

		if (!isActivityFinished(context) && null != dialog) {
			dialog.setContentView(view);
			dialog.show();

			// 对话框宽度设为屏幕宽度的一半
			Window window = dialog.getWindow();
			// This cast requires context to be a BaseActivity, not just any Activity.
			WindowManager wm = ((BaseActivity) context).getWindowManager();
			Display display = wm.getDefaultDisplay();
			WindowManager.LayoutParams params = window.getAttributes();
			// Applied after show() so the window exists; a 1080-pixel-wide display gives 1080 * 1
			// / 2 = 540, and integer division drops the half pixel on an odd width.
			params.width = display.getWidth() * 1 / 2;
			window.setAttributes(params);
		}

	}

	public void dismiss() {
		if (!isActivityFinished(context) && null != dialog) {
			dialog.dismiss();
			dialog = null;
		}

	}

	public void cancel() {
		if (!isActivityFinished(context) && null != dialog) {
			// Unlike dismiss(), cancel() first notifies any cancel listener registered on the
			// Dialog and then dismisses it.
			dialog.cancel();
			dialog = null;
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
		return ((Activity) context).isFinishing();
	}
}
