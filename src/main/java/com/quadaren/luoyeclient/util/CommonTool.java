/*
 * Static helpers shared by screens: contact and page constants, the image loader and cache path
 * taken from LuoyeApplication, a reusable progress dialog, and a ListView height fix.
 */
package com.quadaren.luoyeclient.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lidroid.xutils.BitmapUtils;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.view.MyProgressDialog;

/**
 * 公用常量与小工具
 */
public class CommonTool {

	/** 客服电话 */
	public static final String NUMBER400 = "4000000000";
	/** 客服手机 */
	public static final String NUMBER180 = "18000000000";
	/** 奖金攻略页面 */
	public static final String URL_SHARE = URLS.IMGHEAD + "share_strategy.html";
	/** 企业律师列表每页条数 */
	public static final String ENTERPRISE_ROWS = "10";

	public static BitmapUtils getBitmapUtils(Context context) {
		return LuoyeApplication.createBitmapUtils(context);
	}

	/** 图片缓存目录 */
	public static String getDiskPath() {
		return LuoyeApplication.getDiskPath(LuoyeApplication.PATH_CACHE);
	}

	/** 显示等待框，没有时先创建；返回显示着的等待框 */
	public static MyProgressDialog showProgressDialog(MyProgressDialog dialog, Context context) {
		// The caller must keep the returned dialog, since passing null makes a new one, e.g.
		// dialog = CommonTool.showProgressDialog(dialog, this).
		if (dialog == null) {
			dialog = new MyProgressDialog(context);
		}
		// Checking isShowing makes repeated calls harmless.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	/** 嵌在ScrollView里的ListView按全部子项的高度撑开 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each item reports its own natural height;
			// each item view is built fresh with a null convertView.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 items of 100 px with a 2 px divider give 300 + 2 × 2 = 304; Math.max keeps an
		// empty adapter at 0 rather than minus one divider.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
