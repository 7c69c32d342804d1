/*
 * Shows a single message, built from three string extras: the content ("nr"), a numeric type code
 * ("type") and a time. The type code picks the heading shown in the page and the top bar, and
 * decides whether the link to the order list stays visible. The three strings are also written to
 * and read from the saved-state bundle. The user's name comes from the login info, with a fixed
 * fallback.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;

public class MessageDetailActivity extends BaseActivity {
	private TextView tx_time;
	private TextView tx_title;
	private TextView tx_nr;
	private TextView tx_go;
	private TextView tx_name;
	
	private String type;
	private String time;
	private String nr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_messagedetail);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The tx_go link leads to the order list; it stays visible only for type codes that are not
	 * hidden in loadData.
	 */
	@Override
	public void onClick(View v) {
		if (v == tx_go) {
			Intent i = new Intent(this, OrderListActivity.class);
			startActivity(i);
		}
	}

	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);

		tx_nr = findViewById(R.id.tx_content);
		tx_name  = findViewById(R.id.tx_name);
		tx_time = findViewById(R.id.tx_time);
		tx_title = findViewById(R.id.tx_title);
		tx_go = findViewById(R.id.tx_go);
		
		tx_go.setOnClickListener(this);
	}
	/**
	 * Only fills a field that is still null, so values already set are not overwritten by the
	 * bundle.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (nr == null) {
			nr = (String) savedInstanceState.getSerializable("nr");
		}
		if (type == null) {
			type = (String) savedInstanceState.getSerializable("type");
		}
		if (time == null) {
			time = (String) savedInstanceState.getSerializable("time");
		}
	}

	/**
	 * Null fields are skipped, so the bundle may lack any of the three keys.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (nr != null) {
			outState.putSerializable("nr", nr);
		}
		if (type != null) {
			outState.putSerializable("type", type);
		}
		if (time != null) {
			outState.putSerializable("time", time);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		nr    = getIntent().getStringExtra("nr");
		type  = getIntent().getStringExtra("type");
		time  = getIntent().getStringExtra("time");
		// The "type" extra must be present, because equals is called on it directly. A code that
		// matches no branch leaves the layout's default heading and top bar text, and keeps the
		// link visible.
		if(type.equals("1")){
			tx_title.setText("您有一条预约消息");
			mTopBar.setCenterText("预约消息");
		}
		if(type.equals("2")){
			tx_title.setText("您有一条延期消息");
			mTopBar.setCenterText("延期消息");
		}
		if(type.equals("3")){
			tx_title.setText("您有一条退款消息");
			mTopBar.setCenterText("退款消息");
		}
		// Codes 4, 6, 7, 8 and 9 all count as system messages; these and code 5 hide the
		// order-list link, since they do not concern an order.
		if(type.equals("4")||type.equals("9")||type.equals("6")||type.equals("7")||type.equals("8")){
			tx_title.setText("您有一条系统消息");
			mTopBar.setCenterText("系统消息");
			tx_go.setVisibility(View.INVISIBLE);
		}
		if(type.equals("5")){
			tx_title.setText("您有一条活动消息");
			mTopBar.setCenterText("活动消息");
			tx_go.setVisibility(View.INVISIBLE);
		}
		try{
			tx_name.setText(LuoyeApplication.getLoginInfo().getData().getName());
		}catch (Exception e){
			tx_name.setText("罗爷用户");
		}

		tx_time.setText(time);
		tx_nr.setText(nr);
	}
}
