/*
 * Shows the debt-collection consultation screen with three buttons. One button opens the
 * requirement registration screen, and the other two dial the same service number through
 * Utils.Call.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.Utils;

public class DebtCollectionActivity extends BaseActivity {
	private Button consult_btn;
	private Button register_btn;
	private Button evaluate_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_debt_collection);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		register_btn = findViewById(R.id.register_btn);
		consult_btn = findViewById(R.id.consult_btn);
		evaluate_btn = findViewById(R.id.evaluate_btn);
		register_btn.setOnClickListener(this);
		consult_btn.setOnClickListener(this);
		evaluate_btn.setOnClickListener(this);
	}
	@Override
	protected void loadData() {
		setTopBarCenterText("追债收款问题咨询");
	}
	@Override
	public void onClick(View v) {
		if(v == register_btn){
			Intent intent = new Intent(context, RegisterRequirementActivity.class);
			// The extra type 2 tells RegisterRequirementActivity which kind of requirement is
			// being registered from this screen.
			intent.putExtra("type", 2);
			startActivity(intent);
		}else if(v == consult_btn){
			new Utils().Call(context, CommonTool.NUMBER400);
		}else if(v == evaluate_btn){
			// The evaluate button dials the same number as the consult button.
			new Utils().Call(context, CommonTool.NUMBER400);
		}
	}

}
