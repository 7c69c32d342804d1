/*
 * Shows a single button that places a call to CommonTool.NUMBER400 through Utils.Call.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.Utils;

/**
 * 呼叫罗小二的页面
 *
 */
public class CallLuoXiaoerActivity extends BaseActivity {
	private TextView call_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_callxiaoer);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		call_tv = findViewById(R.id.call_tv);
		call_tv.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("呼叫罗小二");
	}

	@Override
	public void onClick(View v) {
		if (v == call_tv) {
			// A new Utils instance is made just to reach the instance method Call, with this
			// activity's context.
			new Utils().Call(context, CommonTool.NUMBER400);
		}
	}

}
