/*
 * Full-screen explanatory page opened from the case screens' right top-bar action; it loads no
 * data, and a close icon finishes it.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadaren.luoyeclient.R;

public class CaseListDescriptionActivity extends BaseActivity {
	
	private ImageView close_iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_case_list_description);
		super.onCreate(savedInstanceState);
		// The window fills the screen.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void initView() {
		// The close icon is the only view registered for clicks here, and onClick finishes the
		// activity when it is tapped.
		close_iv = getViewWithClick(R.id.close_iv);
	}

	@Override
	protected void loadData() {
		
		
	}

	@Override
	public void onClick(View v) {
		if (v == close_iv) {
			this.finish();
		}
		
	}
	
	

}
