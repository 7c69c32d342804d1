/*
 * Screen with two text links and no data loading: one opens the reward strategy page in a web
 * view, the other opens the product-sharing screen.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;

/**
 * 分享详情-没钱
 */
public class ShareDetailsNoMoneyActivity extends BaseActivity {

	// 查看攻略
	private TextView check_tv;
	// 分享产品
	private TextView share_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share_details_no_money);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		check_tv = getViewWithClick(R.id.check_tv);
		share_tv = getViewWithClick(R.id.share_tv);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("分享有奖");
	}

	@Override
	public void onClick(View v) {
		// Uses the same title and URL_SHARE as the strategy link on the details screen, but shows
		// them in WebViewDescriptionActivity.
		if (v == check_tv) {
			Intent intent = new Intent(context,
					WebViewDescriptionActivity.class);
			intent.putExtra("title", "奖金攻略");
			intent.putExtra("url", CommonTool.URL_SHARE);
			startActivity(intent);
		} else if (v == share_tv) {
			JumpActivityUtils.jump(context, ShareProductActivity.class);
		}
	}
}
