/*
 * Shows one order's details and offers the actions allowed in its current state. The order arrives
 * in the launching intent as a serialized OrderList under "data". loadData picks one of three
 * binders from the intent's "flag" extra (1, 2 or 4); each binder fills the shared price, time,
 * lawyer and progress-dot views and wires the three bottom buttons to inner listener classes. The
 * server actions (confirm, delete, cancel or agree to a postponement) share one
 * AlertDialog.Builder and post a timestamp, token and id. On code "0", like a result of 1 from the
 * refund or postpone screens, they set result 1 and finish.
 */
package com.quadaren.luoyeclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.dialog.MyDialog;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.ReviewOrder;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.view.CircleImageView;

import java.util.HashMap;

public class IndentInfoActivity extends BaseActivity {
	private TextView tv_indentinfo_yqz;
	private LinearLayout ll_indentinfo_review;
	private RatingBar rb_indentinfo_star;
	private TextView tv_indentinfo_star_txt;
	private TextView tv_indentinfo_myreview;
	private RelativeLayout rl_indentinfo_reply;
	private TextView tv_indentinfo_reply_txt;
	private ImageView iv_indentinfo_fwz;
	private ImageView iv_indentinfo_wc;
	private ImageView iv_indentinfo_pj;
	private TextView tv_indentinfo_fw_name;
	 
	/**
	 * Shared by every confirmation dialog: each action overwrites its message and positive button
	 * before show(), while the title and the do-nothing cancel button are set once in initView.
	 */
	private AlertDialog.Builder builder;
	/**
	 * The order being shown, read from the intent in loadData and used by every binder and action
	 * listener.
	 */
	private OrderList orderData;
	private TextView tv_indentinfo_yh_money;
	private TextView tv_indentinfo_zf_money;
	private TextView tv_indentinfo_fw_money;
	private TextView tv_indentinfo_zfment;
	private TextView tv_indentinfo_time;
	private TextView tv_indentinfo_endtime;
	private TextView tv_indentinfo_createtime;
	private TextView tv_indentinfo_indentid;
	private CircleImageView iv_indentinfo_headicon;
	private TextView tv_indentinfo_name;
	private ImageView iv_indentinfo_phone;
	/**
	 * Set only by the three bind methods; the dial dialog appends it to "tel:".
	 */
	private String lawyerTel;
	private ImageView iv_indentinfo_chat;
	private TextView btn_indentinfo_1;
	private TextView btn_indentinfo_2;
	private TextView btn_indentinfo_3;
	private LinearLayout ll_indentinfo_yh;
	private LinearLayout ll_indentinfo_zf;
	private TextView tx_tms;
	/**
	 * Pay amount as text, copied in each binder and compared to the exact string "0" to decide
	 * whether a refund button is offered; a value such as "0.00" does not match.
	 */
	private String lastmoney = "";
	/**
	 * Reused by the refund, postpone and payment listeners for the screen each one opens.
	 */
	private Intent intent;
	private ImageView iv_orderlist_fw_icon;//订单列表服务项目类型图标
	private TextView description_service_content_tv;//服务描述
	private LinearLayout service_package_ll;//服务包整个布局
	private TextView description_service_tv;//服务描述
	private RelativeLayout description_rlt;
	private TextView tv_indentinfo_review_detele;
	private RelativeLayout cycle_rlt;
	private RelativeLayout end_time_rlt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置布局
		setContentView(R.layout.activity_indentinfo);
		// The layout is set before the superclass call so that any view lookup run from within it
		// finds these views.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

		// 初始化头部
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);

		tv_indentinfo_yqz = findViewById(R.id.tv_indentinfo_yqz);
		iv_indentinfo_fwz = findViewById(R.id.iv_indentinfo_fwz);
		iv_indentinfo_wc = findViewById(R.id.iv_indentinfo_wc);
		iv_indentinfo_pj = findViewById(R.id.iv_indentinfo_pj);
		
		tv_indentinfo_fw_name = findViewById(R.id.tv_indentinfo_fw_name);
		tv_indentinfo_yh_money = findViewById(R.id.tv_indentinfo_yh_money);
		tv_indentinfo_zf_money = findViewById(R.id.tv_indentinfo_zf_money);
		tv_indentinfo_fw_money = findViewById(R.id.tv_indentinfo_fw_money);
		tv_indentinfo_zfment = findViewById(R.id.tv_indentinfo_zfment);
		tv_indentinfo_time = findViewById(R.id.tv_indentinfo_time);
		tv_indentinfo_endtime = findViewById(R.id.tv_indentinfo_endtime);
		tv_indentinfo_createtime = findViewById(R.id.tv_indentinfo_createtime);
		tv_indentinfo_indentid = findViewById(R.id.tv_indentinfo_indentid);
		iv_indentinfo_headicon = findViewById(R.id.iv_indentinfo_headicon);
		iv_indentinfo_headicon.setOnClickListener(this);
		tv_indentinfo_name = findViewById(R.id.tv_indentinfo_name);
		iv_indentinfo_phone = findViewById(R.id.iv_indentinfo_phone);
		iv_indentinfo_chat = findViewById(R.id.iv_indentinfo_chat);
		btn_indentinfo_1 = findViewById(R.id.btn_indentinfo_1);
		btn_indentinfo_2 = findViewById(R.id.btn_indentinfo_2);
		btn_indentinfo_3 = findViewById(R.id.btn_indentinfo_3);
		ll_indentinfo_yh = findViewById(R.id.ll_indentinfo_yh);
		ll_indentinfo_zf = findViewById(R.id.ll_indentinfo_zf);
		tx_tms = findViewById(R.id.tx_tms);
		
		iv_indentinfo_phone.setOnClickListener(this);
		iv_indentinfo_chat.setOnClickListener(this);
		iv_orderlist_fw_icon = findViewById(R.id.iv_orderlist_fw_icon);	
		
		ll_indentinfo_review = findViewById(R.id.ll_indentinfo_review);
		rb_indentinfo_star = findViewById(R.id.rb_indentinfo_star);
		tv_indentinfo_star_txt = findViewById(R.id.tv_indentinfo_star_txt);
		tv_indentinfo_myreview = findViewById(R.id.tv_indentinfo_myreview);
		rl_indentinfo_reply = findViewById(R.id.rl_indentinfo_reply);
		tv_indentinfo_reply_txt = findViewById(R.id.tv_indentinfo_reply_txt);
		tv_indentinfo_review_detele = findViewById(R.id.tv_indentinfo_review_detele);
		// INVISIBLE hides the view but keeps its layout space; bindReview also leaves it
		// INVISIBLE.
		tv_indentinfo_review_detele.setVisibility(View.INVISIBLE);
		tv_indentinfo_review_detele.setOnClickListener(new deleteOrder());
		
		description_service_content_tv = findViewById(R.id.description_service_content_tv);
		service_package_ll = findViewById(R.id.service_package_ll);
		description_service_tv = findViewById(R.id.description_service_tv);
		description_rlt = findViewById(R.id.description_rlt);
		cycle_rlt = findViewById(R.id.cycle_rlt);
		end_time_rlt = findViewById(R.id.end_time_rlt);
		
		// Created once and reused by every action; the negative button needs no body because an
		// AlertDialog button dismisses the dialog by itself.
		builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
	}

	@Override
	protected void loadData() {
		// The order arrives as a Serializable under "data"; its type selects the layout variant
		// below.
		orderData = (OrderList) getIntent().getSerializableExtra("data");
		// Types "1" and "2" hide the cycle, end time and plain description rows and show the
		// description in the package block instead. Types "3" and "4" hide cycle and end time and
		// use the phone-consult icon. A null or other type keeps the layout defaults.
		if(orderData.getType() != null){
			if(orderData.getType().equals("1") || orderData.getType().equals("2")){//服务包
				iv_orderlist_fw_icon.setImageResource(R.drawable.service_package);
				cycle_rlt.setVisibility(View.GONE);
				end_time_rlt.setVisibility(View.GONE);
				description_rlt.setVisibility(View.GONE);
				service_package_ll.setVisibility(View.VISIBLE);
				description_service_tv.setVisibility(View.VISIBLE);
				description_service_content_tv.setVisibility(View.VISIBLE);
				description_service_content_tv.setText(orderData.getServiceProductDescription());
			}else if(orderData.getType().equals("3") || orderData.getType().equals("4")){//电话咨询
				cycle_rlt.setVisibility(View.GONE);
				end_time_rlt.setVisibility(View.GONE);
				iv_orderlist_fw_icon.setImageResource(R.drawable.phone_consult);
			}
		}
		
		tx_tms.setText(orderData.getServiceProductDescription());
		// flag defaults to 1 when absent. Only 1, 2 and 4 are handled; any other value, such as 3,
		// leaves the buttons, prices and lawyerTel at their layout and field defaults.
		int flag = getIntent().getIntExtra("flag", 1);
		if (flag == 1) {
			bindService();
		} else if (flag == 2) {
			bindPostpone();
		}
		else if (flag == 4) {
			bindReview();
		}
	}

	@Override
	public void onClick(View v) {
		// The dialer opens only after the user confirms in MyDialog; ACTION_DIAL puts the number
		// into the dialer without placing the call.
		if (v == iv_indentinfo_phone) {// 打电话
			final MyDialog myDialog = new MyDialog(this);
			myDialog.setTitle("提示");
			myDialog.setContent("确认拨打电话吗？");
			myDialog.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					myDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + lawyerTel));
					startActivity(intent);
				}
			});
			myDialog.setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					myDialog.dismiss();
				}
			});
			myDialog.show();
		} else if (v == iv_indentinfo_chat) {// 聊天
			// ChatActivity receives the confirmed lawyer's user id, head icon, name and service
			// phone under the keys lid, ohead, oname and otelephone.
			Intent i = new Intent();
			i.setClass(this, ChatActivity.class);
			i.putExtra("lid", orderData.getLawyerUserBaseId());
			i.putExtra("ohead", orderData.getConfirmLawyerHeadIcon());
			i.putExtra("oname", orderData.getConfirmLawyerName());
			i.putExtra("otelephone", orderData.getConfirmLawyerServiceTel());
			startActivity(i);
		}
	}

	/**
	 * Opens RefundActivity for result with request code 521; onActivityResult reacts only to a
	 * result code of 1, whatever the request code.
	 */
	private class applyRefund implements OnClickListener {
		@Override
		public void onClick(View arg0) {// 申请退款
			intent = new Intent(IndentInfoActivity.this, RefundActivity.class);
			intent.putExtra("flag", true);
			intent.putExtra("data", orderData);
			startActivityForResult(intent, 521);
		}
	}

	/**
	 * Same pattern as applyRefund and the same request code 521, so both results go through one
	 * handler.
	 */
	private class applyPostpone implements OnClickListener {
		@Override
		public void onClick(View arg0) {// 申请延期
			intent = new Intent(IndentInfoActivity.this,
					ApplyPostponeActivity.class);
			intent.putExtra("flag", true);
			intent.putExtra("data", orderData);
			startActivityForResult(intent, 521);
		}
	}

	/**
	 * Asks for confirmation with a warning text, then posts the order id to URL_COMFIRMFINISH.
	 */
	private class confirmFinish implements OnClickListener {

		@Override
		public void onClick(View arg0) {// 确认服务完成
			builder.setMessage(
					"请在律师为您服务后点击“确认”，点击“确认”后视为服务已完成，"
							+ "您的预约款将支付给律师，是否确认律师完成服务？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// The timestamp is in whole seconds. The token is the MD5 of
									// key followed by that exact string, so the "timestamp" value
									// sent must be the same string that was hashed; the key itself
									// is not sent. The order id is not part of the token.
									Long tsLong = System.currentTimeMillis() / 1000;
									String timestamp = tsLong.toString();
									String url = URLS.URL_COMFIRMFINISH;
									String token = MD5Method.MD5(URLS.key
											+ timestamp);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("timestamp", timestamp);
									map.put("token", token);
									// Unlike the defer actions, this sends the order's own id.
									map.put("id", orderData.getId());
									// progressDialog is an inherited field; showProgressDialog is
									// handed the current one and its return value is kept so the
									// response handler can cancel it.
									progressDialog = CommonTool
											.showProgressDialog(progressDialog,
													IndentInfoActivity.this);
									GsonRequest<CommonInfo> gr = new GsonRequest<CommonInfo>(
											Method.POST,
											url,
											CommonInfo.class,
											null,
											map,
											new Listener<CommonInfo>() {
												@Override
												public void onResponse(
														CommonInfo response) {
													if (progressDialog != null) {
														progressDialog.cancel();
													}
													// Code "0" is success: result 1 is passed back and
													// this screen closes. Any other code only shows the
													// server message and leaves the screen open.
													if (response.getCode()
															.equals("0")) {
														setResult(1);
														finish();
													} else {
														Out.Toast(
																IndentInfoActivity.this,
																response.getMessage());
													}
												}
											}, errorListener());
									executeRequest(gr);
								}
							}).show();

		}
	}

	/**
	 * Starts PayMentActivity with the order in a Bundle. It uses startActivity rather than
	 * startActivityForResult, so a payment outcome does not reach onActivityResult here.
	 */
	private class goPayment implements OnClickListener {

		@Override
		public void onClick(View arg0) {// 去付款
			intent = new Intent(IndentInfoActivity.this, PayMentActivity.class);
			Bundle bind = new Bundle();
			bind.putSerializable("data", orderData);
			intent.putExtras(bind);
			Out.out("data==" + orderData.getPaymentMethod());
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns 1 (refund or postpone) makes this screen also return 1 and close,
		// so the result travels one more level up.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	/**
	 * Binds an order in the review stage from getCustomerReviewOrderVO. Status "0" means not yet
	 * reviewed and offers the review button; any other status shows the stored rating and text,
	 * and status "2" also shows the reply.
	 */
	private void bindReview() {
		ReviewOrder order = orderData.getCustomerReviewOrderVO();
		String reviewStatus = order.getReviewStatus();
		if(reviewStatus.equals("0")){//待评价
			tv_indentinfo_yqz.setVisibility(View.INVISIBLE);
			// The three dots mark progress; here the middle one gets the highlighted on_point
			// image.
			iv_indentinfo_fwz
					.setImageResource(R.drawable.out_point_img_default);
			iv_indentinfo_wc
					.setImageResource(R.drawable.on_point_img_default);
			iv_indentinfo_pj
					.setImageResource(R.drawable.out_point_img_default);
			btn_indentinfo_1.setVisibility(View.GONE);
			btn_indentinfo_2.setText("删除订单");
			// Button 2 is labelled and wired for deletion but left INVISIBLE, so only button 3
			// shows.
			btn_indentinfo_2.setVisibility(View.INVISIBLE);
			btn_indentinfo_2.setOnClickListener(new deleteOrder());
			btn_indentinfo_3.setText("我要评价");
			btn_indentinfo_3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(IndentInfoActivity.this, AddCommentActivity.class);
					// AddCommentActivity gets the whole order under "user". It is started without
					// a result, so a review posted there does not close this screen.
					intent.putExtra("user", orderData);
					startActivity(intent);
				}
			});
		}else {
			tv_indentinfo_yqz.setText("已评价");
			iv_indentinfo_fwz.setImageResource(R.drawable.out_point_img_default);
			iv_indentinfo_wc.setImageResource(R.drawable.out_point_img_default);
			iv_indentinfo_pj.setImageResource(R.drawable.on_point_img_default);
			ll_indentinfo_review.setVisibility(View.VISIBLE);
			// evaluateLevel must be a numeric string: "4.5" gives 4.5 stars and the same text
			// beside them, while a non-numeric value throws NumberFormatException.
			rb_indentinfo_star.setRating(Float.parseFloat(order.getEvaluateLevel()));
			tv_indentinfo_star_txt.setText(order.getEvaluateLevel());
			tv_indentinfo_myreview.setText(order.getEvaluateContent());
			if(reviewStatus.equals("2")){
				rl_indentinfo_reply.setVisibility(View.VISIBLE);
				tv_indentinfo_reply_txt.setText(order.getReplyContent());
			}
			btn_indentinfo_1.setVisibility(View.GONE);
			btn_indentinfo_2.setVisibility(View.GONE);
			btn_indentinfo_3.setVisibility(View.GONE);
			tv_indentinfo_review_detele.setVisibility(View.INVISIBLE);
		}
		tx_tms.setText(orderData.getServiceProductDescription());
		tv_indentinfo_fw_name.setText(orderData.getServiceProductName());
		tv_indentinfo_fw_money.setText("￥" + orderData.getServiceProductPrice());
		String couponAmount = orderData.getCouponAmount();//优惠券金额
		// A null coupon amount hides the whole coupon row; any non-null string, even "0", is shown
		// with the ￥ prefix.
		if (couponAmount == null) {
			ll_indentinfo_yh.setVisibility(View.GONE);
		} else {
			tv_indentinfo_yh_money.setText("￥" + couponAmount);
		}
		tv_indentinfo_zf_money.setText("￥" + orderData.getPayAmount());//付款金额
		lastmoney = orderData.getPayAmount();
		String paymentMethod = orderData.getPaymentMethod();//付款方式
		// Payment method "3" hides the method label; other values are turned into text by
		// OrderList.getPaymentStr.
		if (paymentMethod.equals("3")) {
			tv_indentinfo_zfment.setVisibility(View.INVISIBLE);
		} else {
			tv_indentinfo_zfment.setText(OrderList.getPaymentStr(paymentMethod));
		}

		// The service cycle is shown in days; finish and create times go through two different
		// DateToUnixTimestamp formatters.
		tv_indentinfo_time.setText(orderData.getOrderServiceCycle() + "天");//服务时间
		tv_indentinfo_endtime.setText(DateToUnixTimestamp.TimeStamp2Date5(orderData
				.getFinishTime()));//结束时间
		tv_indentinfo_createtime.setText(DateToUnixTimestamp
				.TimeStamp2Date6(orderData.getCreateTime()));
		tv_indentinfo_indentid.setText(orderData.getOrderNumber());//订单编号
		// The head icon URL is URLS.IMGHEAD followed by the stored icon path.
		CommonTool.getBitmapUtils(this).display(iv_indentinfo_headicon, URLS.IMGHEAD
				+ orderData.getConfirmLawyerHeadIcon());//律师头像
		tv_indentinfo_name.setText(orderData.getConfirmLawyerName());//律师名字
		lawyerTel = orderData.getConfirmLawyerServiceTel();
	}

	/** 绑定延期 */
	private void bindPostpone() {
		// Postponed orders keep the first dot highlighted. tv_indentinfo_yqz is left as the layout
		// sets it, unlike bindService, which hides it.
		iv_indentinfo_fwz.setImageResource(R.drawable.on_point_img_default);
		iv_indentinfo_wc.setImageResource(R.drawable.out_point_img_default);
		iv_indentinfo_pj.setImageResource(R.drawable.out_point_img_default);
		tx_tms.setText(orderData.getServiceProductDescription());
		tv_indentinfo_fw_name.setText(orderData.getServiceProductName());
		tv_indentinfo_fw_money.setText("￥" + orderData.getServiceProductPrice());
		String couponAmount = orderData.getCouponAmount();
		if (couponAmount == null) {
			ll_indentinfo_yh.setVisibility(View.GONE);
		} else {
			tv_indentinfo_yh_money.setText("￥" + couponAmount);
		}
		tv_indentinfo_zf_money.setText("￥" + orderData.getPayAmount());
		lastmoney = orderData.getPayAmount();
		String paymentMethod = orderData.getPaymentMethod();
		// The defer source decides which defer action is offered: "1" offers cancelling the
		// postponement, and any other value offers agreeing to it.
		String deferOrderSource = orderData.getCustomerDeferOrderVO()
				.getDeferOrderSource();//延期订单来源
		// With payment method "3", the defer action sits on button 2 and button 3 goes to payment.
		// Otherwise the defer action moves to button 1, button 2 offers a refund unless the pay
		// amount is "0", and button 3 confirms the service.
		if (paymentMethod.equals("3")) {
			tv_indentinfo_zfment.setVisibility(View.INVISIBLE);
			if(deferOrderSource.equals("1")){
				btn_indentinfo_2.setText("撤销延期");
				btn_indentinfo_2.setOnClickListener(new cancelDefer());
			}else{
				btn_indentinfo_2.setText("同意延期");
				btn_indentinfo_2.setOnClickListener(new agreeDefer());
			}
			btn_indentinfo_1.setVisibility(View.GONE);
			btn_indentinfo_3.setText("去付款");
			btn_indentinfo_3.setOnClickListener(new goPayment());
		} else {
			tv_indentinfo_zfment.setText(OrderList.getPaymentStr(paymentMethod));
			if(deferOrderSource.equals("1")){
				btn_indentinfo_1.setText("撤销延期");
				btn_indentinfo_1.setOnClickListener(new cancelDefer());
			}else{
				btn_indentinfo_1.setText("同意延期");
				btn_indentinfo_1.setOnClickListener(new agreeDefer());
			}
			// INVISIBLE rather than GONE keeps the button's layout space.
			if (lastmoney.equals("0")) {
				btn_indentinfo_2.setVisibility(View.INVISIBLE);
			} else {
				btn_indentinfo_2.setText("申请退款");
				btn_indentinfo_2.setOnClickListener(new applyRefund());
			}
			btn_indentinfo_3.setText("确认服务");
			btn_indentinfo_3.setOnClickListener(new confirmFinish());
		}

		
		tv_indentinfo_time.setText(orderData.getOrderServiceCycle() + "天");
		tv_indentinfo_endtime.setText(DateToUnixTimestamp.TimeStamp2Date5(orderData
				.getFinishTime()));
		tv_indentinfo_createtime.setText(DateToUnixTimestamp
				.TimeStamp2Date6(orderData.getCreateTime()));
		tv_indentinfo_indentid.setText(orderData.getOrderNumber());
		CommonTool.getBitmapUtils(this).display(iv_indentinfo_headicon, URLS.IMGHEAD
				+ orderData.getConfirmLawyerHeadIcon());
		tv_indentinfo_name.setText(orderData.getConfirmLawyerName());
		lawyerTel = orderData.getConfirmLawyerServiceTel();
	}

	/** 绑定正常 */
	private void bindService() {
		// In the normal service state, tv_indentinfo_yqz is hidden and the first dot is
		// highlighted.
		tv_indentinfo_yqz.setVisibility(View.INVISIBLE);
		iv_indentinfo_fwz.setImageResource(R.drawable.on_point_img_default);
		iv_indentinfo_wc.setImageResource(R.drawable.out_point_img_default);
		iv_indentinfo_pj.setImageResource(R.drawable.out_point_img_default);
		tv_indentinfo_fw_name.setText(orderData.getServiceProductName());
		tv_indentinfo_fw_money.setText("￥" + orderData.getServiceProductPrice());
		String couponAmount = orderData.getCouponAmount();
		if (couponAmount == null) {
			ll_indentinfo_yh.setVisibility(View.GONE);
		} else {
			tv_indentinfo_yh_money.setText("￥" + couponAmount);
		}
		tv_indentinfo_zf_money.setText("￥" + orderData.getPayAmount());
		lastmoney = orderData.getPayAmount();
		String paymentMethod = orderData.getPaymentMethod();
		// Method "3" offers only the payment button. Otherwise button 1 offers a refund unless the
		// pay amount is exactly "0", and button 3 confirms the service.
		if (paymentMethod.equals("3")) {
			tv_indentinfo_zfment.setVisibility(View.INVISIBLE);
			btn_indentinfo_1.setVisibility(View.GONE);
			btn_indentinfo_3.setText("去付款");
			btn_indentinfo_3.setOnClickListener(new goPayment());
		} else {
			tv_indentinfo_zfment.setText(OrderList.getPaymentStr(paymentMethod));
			if (lastmoney.equals("0")) {
				btn_indentinfo_1.setVisibility(View.INVISIBLE);
			} else {
				btn_indentinfo_1.setText("申请退款");
				btn_indentinfo_1.setOnClickListener(new applyRefund());
			}
			btn_indentinfo_3.setText("确认服务");
			btn_indentinfo_3.setOnClickListener(new confirmFinish());
		}
		// Button 2 gets the postpone label and action but is then made GONE, so in this state only
		// buttons 1 and 3 can show.
		btn_indentinfo_2.setText("申请延期");
		btn_indentinfo_2.setOnClickListener(new applyPostpone());
		btn_indentinfo_2.setVisibility(View.GONE);

		tv_indentinfo_time.setText(orderData.getOrderServiceCycle() + "天");
		tv_indentinfo_endtime.setText(DateToUnixTimestamp.TimeStamp2Date5(orderData
				.getFinishTime()));
		tv_indentinfo_createtime.setText(DateToUnixTimestamp
				.TimeStamp2Date6(orderData.getCreateTime()));
		tv_indentinfo_indentid.setText(orderData.getOrderNumber());
		CommonTool.getBitmapUtils(this).display(iv_indentinfo_headicon, URLS.IMGHEAD
				+ orderData.getConfirmLawyerHeadIcon());
		tv_indentinfo_name.setText(orderData.getConfirmLawyerName());
		lawyerTel = orderData.getConfirmLawyerServiceTel();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate and loadData, so it only fills orderData when the intent gave none,
		// and nothing is rebound to the views from it.
		if(orderData == null){
			orderData = (OrderList) savedInstanceState.getSerializable("data2");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only a non-null order is saved, under the key "data2" that onRestoreInstanceState reads.
		if(orderData != null){
			outState.putSerializable("data2", orderData);
		}
		super.onSaveInstanceState(outState);
	}
	/**
	 * Deletes the order after confirmation by posting its order id to URL_DELETEORDER; success
	 * returns result 1 and closes. It is attached to tv_indentinfo_review_detele and, in
	 * bindReview, to button 2.
	 */
	private class deleteOrder implements OnClickListener{//删除订单
		@Override
		public void onClick(View arg0) {
			builder.setMessage("是否确认删除该订单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Long tsLong = System.currentTimeMillis() / 1000;
					String timestamp = tsLong.toString();
					String url = URLS.URL_DELETEORDER;
					String token = MD5Method.MD5(URLS.key + timestamp);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("timestamp", timestamp);
					map.put("token", token);
					map.put("id", orderData.getId());//订单ID.
					progressDialog = CommonTool.showProgressDialog(
							progressDialog, IndentInfoActivity.this);
					GsonRequest<CommonInfo> gr = new GsonRequest<CommonInfo>(
							Method.POST, url, CommonInfo.class, null, map,
							new Listener<CommonInfo>() {
								@Override
								public void onResponse(CommonInfo response) {
									if (progressDialog != null) {
										progressDialog.cancel();
									}
									if (response.getCode().equals("0")) {
										setResult(1);
										finish();
									} else {
										Out.Toast(IndentInfoActivity.this,
												response.getMessage());
									}
								}
							}, errorListener());
					executeRequest(gr);
				}
			}).show();
		}
		
	}
	/**
	 * Withdraws a postponement after confirmation. The id sent is the defer record's id from
	 * getCustomerDeferOrderVO, not the order id.
	 */
	private class cancelDefer implements OnClickListener{//撤销延期
		@Override
		public void onClick(View arg0) {
			builder.setMessage("是否确认撤销？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Long tsLong = System.currentTimeMillis() / 1000;
					String timestamp = tsLong.toString();
					String url = URLS.URL_CANCELDEFER;
					String token = MD5Method.MD5(URLS.key + timestamp);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("timestamp", timestamp);
					map.put("token", token);
					map.put("id", orderData.getCustomerDeferOrderVO().getDeferId());//延期订单ID.
					progressDialog = CommonTool.showProgressDialog(
							progressDialog, IndentInfoActivity.this);
					GsonRequest<CommonInfo> gr = new GsonRequest<CommonInfo>(
							Method.POST, url, CommonInfo.class, null, map,
							new Listener<CommonInfo>() {
								@Override
								public void onResponse(CommonInfo response) {
									if (progressDialog != null) {
										progressDialog.cancel();
									}
									if (response.getCode().equals("0")) {
										setResult(1);
										finish();
									} else {
										Out.Toast(IndentInfoActivity.this,
												response.getMessage());
									}
								}
							}, errorListener());
					executeRequest(gr);
				}
			}).show();
		}
		
	}
	
	/**
	 * Accepts a postponement with the same request shape as cancelDefer; only URL_AGREEDEFER and
	 * the dialog text differ.
	 */
	private class agreeDefer implements OnClickListener{//同意延期
		@Override
		public void onClick(View arg0) {
			builder.setMessage("是否同意延期？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Long tsLong = System.currentTimeMillis() / 1000;
					String timestamp = tsLong.toString();
					String url = URLS.URL_AGREEDEFER;
					String token = MD5Method.MD5(URLS.key + timestamp);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("timestamp", timestamp);
					map.put("token", token);
					map.put("id", orderData.getCustomerDeferOrderVO().getDeferId());//延期订单ID.
					progressDialog = CommonTool.showProgressDialog(
							progressDialog, IndentInfoActivity.this);
					GsonRequest<CommonInfo> gr = new GsonRequest<CommonInfo>(
							Method.POST, url, CommonInfo.class, null, map,
							new Listener<CommonInfo>() {
								@Override
								public void onResponse(CommonInfo response) {
									if (progressDialog != null) {
										progressDialog.cancel();
									}
									// Same handling as the other actions: code "0" returns 1 and
									// finishes, and anything else shows the server message.
									if (response.getCode().equals("0")) {
										setResult(1);
										finish();
									} else {
										Out.Toast(IndentInfoActivity.this,
												response.getMessage());
									}
								}
							}, errorListener());
					executeRequest(gr);
				}
			}).show();
		}
		
	}

}
