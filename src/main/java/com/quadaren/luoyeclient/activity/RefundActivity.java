/*
 * Lets the customer apply for a refund on an order or edit a refund already applied for; the
 * intent's "flag" extra (default true) picks the mode. loadData fills the form from the OrderList
 * in the intent. The button runs inputOk and, if it passes, doRefund, which posts to the apply or
 * update URL. On success it messages the order's lawyer, returns result 1 and closes.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.SendMessageByOpenfire;
import com.quadaren.luoyeclient.util.Utils;

import java.util.HashMap;

public class RefundActivity extends BaseActivity {

	private Button btn_refund_refend;
	private TextView tv_refund_orderid;
	private TextView tv_refund_name;
	private TextView tv_refund_max;
	private EditText et_refund_refundmoney;
	private EditText et_refund_reason;
	private OrderList orderList;
	private String orderid;
	/**
	 * true means a new application keyed by orderId; false means editing the refund whose id is in
	 * the order's refund record.
	 */
	private boolean flag;
	private String strReason;
	/**
	 * Written by inputOk and read by doRefund, so it always holds the amount from the most recent
	 * validation that reached it.
	 */
	private int refundAmount;

	private TextView tv_refund_apply;
	/**
	 * Upper limit for the refund: the order's pay amount as an int, also shown as the maximum.
	 */
	private int fw_money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_refund);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if(v==btn_refund_refend)
		{
			if(inputOk())
			{
				doRefund();
			}
			
		}
	}

	private void doRefund() {
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		map.put("refundReason", strReason);
		map.put("refundAmount", refundAmount+"");
		String url = URLS.URL_CUSTOMERAPPLYREFUND;
		// flag false: edit an existing refund instead of applying for a new one
		if(!flag)
		{
			url=URLS.URL_CUSTOMERUPDATEREFUND;
			map.put("id", orderList.getCustomerRefundOrderVO().getRefundId());
		}else
		{
			map.put("orderId", orderid);
		}
		

		GsonRequest<CommonInfo> gr = new GsonRequest<CommonInfo>(Method.POST,
				url, CommonInfo.class, null, map
				,
				new Response.Listener<CommonInfo>() {

					@Override
					public void onResponse(CommonInfo response) {
						if (response.getCode().equals("0")) {
							// Builds the body "@_@orderStatus@_@2" and sends it to the order's
							// lawyer user id before the result is set.
							String body = "@_@orderStatus@_@"+2;
							new SendMessageByOpenfire().send(body, orderList.getLawyerUserBaseId());
							
							// Result code 1 tells the calling screen the refund request went
							// through.
							setResult(1);
							finish();
						}else
						{
							Out.Toast(RefundActivity.this, response.getMessage());
						}
					}
				}
				, errorListener());
		executeRequest(gr);
	}

	private boolean inputOk() {
		// Checks run in a fixed order: amount empty, below 1, above fw_money, then reason empty.
		// The first one that fails shows its toast, and the method returns false. Example: with a
		// pay amount of 100, entering 150 is rejected, while 50 with a reason passes.
		boolean isOk = false;
		strReason = et_refund_reason.getText().toString();
		String refundMoney = et_refund_refundmoney.getText().toString();
		if(TextUtils.isEmpty(refundMoney))
		{
			Out.Toast(this, "请输入退款金额");
		}else if(Integer.parseInt(refundMoney)<1)
		{
			Out.Toast(this, "退款金额不能低于1元！");
		}else
		{
			// refundAmount is set only after the text has passed the minimum check.
			refundAmount = Utils.stringToInt(refundMoney);
			if(refundAmount>fw_money)
			{
				Out.Toast(this, "退款金额不能超过服务最大金额");
			}else if(TextUtils.isEmpty(strReason))
			{
				Out.Toast(this, "请输入退款原因");
			}else
			{
				isOk = true;
			}
		}
		return isOk;
	}

	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);
		tv_refund_orderid = findViewById(R.id.tv_refund_orderid);
		tv_refund_name = findViewById(R.id.tv_refund_name);
		et_refund_refundmoney = findViewById(R.id.et_refund_refundmoney);
		tv_refund_max = findViewById(R.id.tv_refund_max);
		et_refund_reason = findViewById(R.id.et_refund_reason);
		btn_refund_refend = findViewById(R.id.btn_refund_refend);
		btn_refund_refend.setOnClickListener(this);
		tv_refund_apply = findViewById(R.id.tv_refund_apply);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the order only when loadData has not already set it.
		if(orderList==null)
		{
			orderList = (OrderList) savedInstanceState.getSerializable("orderList");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(orderList!=null)
		{
			outState.putSerializable("orderList", orderList);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void loadData() {
		Intent intent = getIntent();
		flag = intent.getBooleanExtra("flag", true);
		orderList = (OrderList) intent.getSerializableExtra("data");
		if(flag)
		{
			mTopBar.setCenterText("申请退款");
			tv_refund_apply.setVisibility(View.VISIBLE);
			// A new application starts with the full pay amount as the refund.
			et_refund_refundmoney.setText(orderList.getPayAmount());
		}else
		{
			mTopBar.setCenterText("修改退款");
			tv_refund_apply.setVisibility(View.GONE);
			// Edit mode starts with the previously submitted amount and reason.
			et_refund_refundmoney.setText(orderList.getCustomerRefundOrderVO().getRefundAmount());
			et_refund_reason.setText(orderList.getCustomerRefundOrderVO().getRefundReason());
		}
		// orderid is set in both modes, but doRefund only sends it for a new application.
		orderid = orderList.getId();
		tv_refund_orderid.setText(orderList.getOrderNumber());
		tv_refund_name.setText(orderList.getServiceProductName());
		fw_money = Utils.stringToInt(orderList.getPayAmount());
		tv_refund_max.setText(fw_money+"");
		
	}
}
