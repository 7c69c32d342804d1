/*
 * Shows the activity_servicedetailinfo layout with a top bar that reports clicks to this activity;
 * loadData and onClick are empty, so no data is loaded or handled.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;

import com.quadaren.luoyeclient.R;

public class ServiceDetaiShowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_servicedetailinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	public void onClick(View arg0) {
		
	}

}
