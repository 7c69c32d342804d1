/*
 * Every screen registers with the application on create and removes itself on destroy. Requests go
 * through RequestManager together with the activity. A shared progress dialog is shown before
 * requests and closed by the error listener, by success callbacks and in onDestroy.
 */
package com.quadaren.luoyeclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.manager.RequestManager;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.view.MyProgressDialog;
import com.quadaren.luoyeclient.view.TopBar;

/**
 * 所有页面的基类。子类在super.onCreate之前setContentView，这里依次调用initView和loadData。
 * 布局里有R.id.topbar时，mTopBar指向它，左键默认关闭页面。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener,
		TopBar.ITopBarClickListener {

	/**
	 * Set to this in onCreate, so callbacks and subclasses can use it from initView onward.
	 */
	protected Context context;
	protected MyProgressDialog progressDialog;
	protected TopBar mTopBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		LuoyeApplication.getInstance().addActivity(this);
		mTopBar = findViewById(R.id.topbar);
		if (mTopBar != null) {
			mTopBar.setTopBarClickListener(this);
		}
		// The order matters: loadData in subclasses fills views that initView has just found.
		initView();
		loadData();
	}

	@Override
	protected void onDestroy() {
		LuoyeApplication.getInstance().remove(this);
		// Closes any progress dialog still showing before the activity goes away.
		closeProgressDialog();
		super.onDestroy();
	}

	/** 查找控件 */
	protected abstract void initView();

	/** 填充数据、发起请求 */
	protected abstract void loadData();

	@Override
	public void leftClick() {
		finish();
	}

	@Override
	public void rightClick() {
	}

	public <T extends View> T getView(int id) {
		return findViewById(id);
	}

	/** 查找控件并把本页面设为它的点击监听 */
	public <T extends View> T getViewWithClick(int id) {
		T v = getView(id);
		// Every view wired this way sends its clicks to the subclass's single onClick, which must
		// tell the sources apart.
		v.setOnClickListener(this);
		return v;
	}

	public void setTopBarCenterText(String text) {
		// Requires the layout to include R.id.topbar; otherwise mTopBar is null.
		mTopBar.setCenterText(text);
	}

	public void executeRequest(Request<?> request) {
		// Passes this activity along with the request to RequestManager.
		RequestManager.addRequest(request, this);
	}

	/** 请求失败：关闭等待框并提示 */
	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Hides the progress dialog first, so a failed request does not leave it on
				// screen.
				closeProgressDialog();
				Out.Toast(context, "网络异常!");
			}
		};
	}

	public void showProgressDialog() {
		// Passes in the current dialog and stores the one returned, so closeProgressDialog cancels
		// the one that is showing.
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
	}

	public void closeProgressDialog() {
		// The dialog is null until showProgressDialog is first called.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/** 对话框宽度设为屏幕宽度的一半 */
	public void setDialogHalfWidth(Dialog dialog) {
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// A screen 1080 pixels wide gives a dialog 540 pixels wide.
		lp.width = getResources().getDisplayMetrics().widthPixels / 2;
		dialog.getWindow().setAttributes(lp);
	}
}
