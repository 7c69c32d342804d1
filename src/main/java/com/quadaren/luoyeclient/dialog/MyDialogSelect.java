/*
 * Presents an array of strings as a list in a Dialog. By default the list is full width at the
 * bottom of the screen and opens with an animation. The constructor wraps each string in a map,
 * binds the maps through a SimpleAdapter and sets a ListView as the Dialog content. A listener
 * from setOnItemClickListener is attached in show(). Calling setPositionCenter() before show()
 * skips the bottom gravity and animation.
 */
package com.quadaren.luoyeclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDialogSelect {
	Context context;
	Dialog dialog;
	String[] str;
	AdapterView.OnItemClickListener listener;
	ListView listView;
	boolean isBottom = true;

	public MyDialogSelect(Context context, String[] str) {
		this.context = context;
		this.str = str;
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		initDefaultView(str);
	}

	public void initDefaultView(String[] str) {
		// Each string is stored under the single key "key", which the adapter maps to R.id.tv in
		// the dialog_select row; {"A", "B"} gives two rows, and an empty array gives an empty
		// list.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0, size = str.length; i < size; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("key", str[i]);
			list.add(map);

		}
		SimpleAdapter adapter = new SimpleAdapter(context, list,
				R.layout.dialog_select, new String[] { "key" },
				new int[] { R.id.tv });
		listView = new ListView(context);
		listView.setBackgroundColor(Utils.getResourceColor(context,R.color.white));
		// A one-pixel gray line separates the rows.
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);
		listView.setAdapter(adapter);
		dialog.setContentView(listView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (!MyDialog.isActivityFinished(context) && dialog != null) {
			// The item listener is attached here, so setOnItemClickListener must come before
			// show() to take effect on this display.
			initListener();

			dialog.show();
			// When setPositionCenter() was called first, this block is skipped and the window
			// keeps its default gravity with no animation.
			if (isBottom) {
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
				window.setWindowAnimations(R.style.dialogAnimation); // 添加动画
			}
			WindowManager windowManager = ((Activity) context).getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// Full display width, e.g. 1080 pixels on a 1080-pixel-wide display, set after show()
			// so the window exists.
			lp.width = display.getWidth(); // 设置宽度
			dialog.getWindow().setAttributes(lp);
		}
	}

	public void dismiss() {
		if (!MyDialog.isActivityFinished(context) && dialog != null) {
			// The Dialog reference is kept here, so the same instance can be shown again.
			dialog.dismiss();
		}
	}

	public void initListener() {
		if (listener != null && dialog != null) {
			listView.setOnItemClickListener(listener);
		}

	}

	public void setCancledOutSide(boolean isCancled) {
		dialog.setCanceledOnTouchOutside(isCancled);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setPositionCenter() {
		// Only read in show(), so it must be called before show() to matter.
		isBottom = false;

	}
}
