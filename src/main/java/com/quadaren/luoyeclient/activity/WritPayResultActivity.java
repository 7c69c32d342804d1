/*
 * Shows the outcome of a payment, choosing one of two layouts from the integer "type" extra. Case
 * 3 shows the price from WritFreeDetailsActivity.pricePay and hides the details link. Case 4 shows
 * the price of the static WritTemplateDetailsActivity.writ, marks that writ with type "1" and lets
 * the user open its details. Both cases read static fields that other screens set, not intent
 * data, so those screens must have run first.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.JumpActivityUtils;

public class WritPayResultActivity extends BaseActivity {
	private TextView money_tv;
	private TextView content_tv;
	private TextView return_main_tv;
	private TextView writ_details_tv;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_writ_pay_result);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		money_tv = getView(R.id.money_tv);
		content_tv = getView(R.id.content_tv);
		writ_details_tv = getViewWithClick(R.id.writ_details_tv);
		return_main_tv = getViewWithClick(R.id.return_main_tv);
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("支付结果");
		// A missing extra falls back to 3. The value is saved and restored when the activity is
		// recreated.
		type = getIntent().getIntExtra("type", 3);
		WritActivity.isGetMySuccess = false;
		WritActivity.isGetTemplateSuccess = false;
		switch (type) {
		case 3:
			content_tv.setText("24小时内，工作人员将与你沟通服务详情，请保持电话畅通");
			writ_details_tv.setVisibility(View.INVISIBLE);
			money_tv.setText("支付金额￥" + WritFreeDetailsActivity.pricePay);
			break;
		case 4:
			content_tv.setText("“我的文书”查阅获得文书内容");
			return_main_tv.setTextColor(getResources().getColor(R.color.black_deep));
			return_main_tv.setBackgroundColor(getResources().getColor(R.color.white));
			money_tv.setText("支付金额￥" + WritTemplateDetailsActivity.writ.getPrice());
			// A non-null type makes WritTemplateDetailsActivity.initBottom show the add button
			// instead of the pay area when that screen resumes.
			WritTemplateDetailsActivity.writ.setType("1");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		type = savedInstanceState.getInt("type");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		if (v == writ_details_tv) {
			Intent intent = new Intent(context, WritMyDetailsActivity.class);
			intent.putExtra("id", WritTemplateDetailsActivity.writ.getDocId());
			intent.putExtra("subHead", WritTemplateDetailsActivity.writ.getSubhead());
			intent.putExtra("name", WritTemplateDetailsActivity.writ.getName());
			startActivity(intent);
			// Finishing removes this result screen from the back stack.
			finish();
		} else if (v == return_main_tv) {
			JumpActivityUtils.jumpClearTop(context, MainActivity.class);
		}
	}
}
