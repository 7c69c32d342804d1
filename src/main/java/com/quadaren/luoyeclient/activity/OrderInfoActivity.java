/*
 * Books a lawyer's service product for a visitor who signs in by phone. The lawyer and service
 * arrive as serialized intent extras and are shown by loadData, and taps go through onClick.
 * Asking for a code first checks whether the number already has an account. Only for a new number
 * does it send an SMS code and start a 60-second countdown, driven by a Timer whose ticks are
 * posted to the main-thread Handler. Submitting binds the phone with the code, saves the returned
 * login, then places the order and stores its summary before opening the main screen.
 */
package com.quadaren.luoyeclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.ExistInfo;
import com.quadaren.luoyeclient.bean.LawyerInfo;
import com.quadaren.luoyeclient.bean.LoginInfo;
import com.quadaren.luoyeclient.bean.ServiceInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.CircleImageView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单详细页面
 */

public class OrderInfoActivity extends BaseActivity {

	private TextView tx_agreement;
	Handler hd;

	private LawyerInfo mylaw;
	private ServiceInfo mysv;
	private RelativeLayout rl_yqj, rl_hqyzm, rl_comit;
	private Timer timer;
	private TimerTask timerTask;
	private TextView tx_city, tx_goodat, tx_name, tx_ms, tx_price,
			tx_servicecycle, tx_yqj, tx_lawyername, tx_huoqu;
	private ImageView im_procut;
	private CircleImageView cm_head;
	/**
	 * Set to 1 while the phone field holds exactly 11 characters, else 0; the code button does
	 * nothing on tap while it is 0.
	 */
	private int phoneFilled = 0;
	/**
	 * Seconds left in the code countdown; reset to 60 before each send and decremented on the
	 * timer thread.
	 */
	int count = 60;
	/**
	 * Set to 1 from sending a code until the countdown ends, so repeated taps during the countdown
	 * send nothing.
	 */
	int flag = 0;
	private EditText ed_phone, ed_yzm, ed_name;
	private int flaged = 0;
	private String phonenum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the view tree already exists when the base
		// class's onCreate runs.
		setContentView(R.layout.activity_orderinfo);
		super.onCreate(savedInstanceState);
	}

	private void doCheckExist() {
		// Seconds since the epoch as text; for example 1234567890 ms gives "1234567". Each request
		// sends this same string both as timestamp and inside the MD5 token with URLS.key.
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_ISEXIST;
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		map.put("tel", phonenum);
		GsonRequest<ExistInfo> mg = new GsonRequest<ExistInfo>(Method.POST,
				url, ExistInfo.class, null, map,
				existResponseListener(0), errorListener());
		executeRequest(mg);
	}

	Listener<ExistInfo> existResponseListener(int flag3) {
		return new Listener<ExistInfo>() {
			@Override
			public void onResponse(ExistInfo response) {
				Out.out("结果 :" + response.getCode());
				// Integer.parseInt throws on a non-numeric code. With code 0, exist "1" means the
				// number is already registered and only a toast is shown, while "0" means it is
				// new and a code may be sent.
				if ((Integer.parseInt(response.getCode())) == 0) {

					String data = response.getData().getExist();
					Out.out("data===" + data);

					if (data.equals("1")) {
						Out.Toast(OrderInfoActivity.this, "该手机号已经是律帮账号，请在个人中心直接登录！");
					} else if (data.equals("0")) {
						Out.out("1111111111");
						// The flag check keeps a second lookup response from restarting the
						// countdown or sending another SMS while one is running.
						if (flag == 0) {
							flag = 1;
							count = 60;
							doSendMsg(phonenum);
							startCount();
							Out.out("22222222");
						}
					}
				} else {
					Out.Toast(OrderInfoActivity.this, response.getMessage());
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// The three checks below are independent, and a given v matches at most one of the three
		// views.
		if (v == rl_hqyzm) {
			// Taps count only once the watcher has seen 11 characters; the number's format is then
			// checked by Utils.isPhoneNumberValid.
			if (phoneFilled == 1) {
				phonenum = ed_phone.getText().toString();
				if (Utils.isPhoneNumberValid(phonenum)) {
					doCheckExist();
				} else {
					Out.Toast(OrderInfoActivity.this, "请输入正确的手机号！");
				}

			}
		}
		if (v == rl_comit) {
			// Name and phone are trimmed before the emptiness check but the code is not, so a code
			// made only of spaces passes here.
			if ((ed_name.getText().toString().trim().equals(""))
					|| (ed_phone.getText().toString().trim().equals(""))
					|| (ed_yzm.getText().toString().equals(""))) {
				Out.Toast(OrderInfoActivity.this, "请填写完整信息!");
			} else {
				doComit();
			}
		}
		if (v == tx_agreement) {
			
			// Opens the user agreement in WebviewActivity, passing type 1, the page URL and flag
			// true as extras.
			Intent intent=new Intent(context, WebviewActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("url", "http://www.legalapp.example/app_web/lawyer_info/user_agreement");
			intent.putExtra("flag", true);
			startActivity(intent);
		}
	}

	private void doComit() {
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_BINDTEL;
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		map.put("tel", ed_phone.getText().toString().trim());
		map.put("checkCode", ed_yzm.getText().toString());
		map.put("name", ed_name.getText().toString());
		SharedPreferences dtf = getSharedPreferences("luoye", 0);
		// Device token from the "luoye" preferences; an empty string is sent when none was stored.
		String dtk = dtf.getString("dtk", "");
		map.put("deviceTokens", dtk);

		Out.out("url==" + url);
		progressDialog = CommonTool.showProgressDialog(progressDialog,
				OrderInfoActivity.this);
		GsonRequest<LoginInfo> mg = new GsonRequest<LoginInfo>(Method.POST,
				url, LoginInfo.class, null, map, bindTelResponseListener(0),
				errorListener());
		Out.out("mg===" + mg.getPostBodyContentType());
		executeRequest(mg);
	}

	Listener<LoginInfo> bindTelResponseListener(int flag) {
		return new Listener<LoginInfo>() {
			@Override
			public void onResponse(LoginInfo response) {

				if (OrderInfoActivity.this.progressDialog != null) {
					OrderInfoActivity.this.progressDialog.cancel();
				}
				Out.out("结果 :" + response.getCode());
				// Ordering runs only after the bind succeeds, once the trimmed phone and the login
				// have been saved.
				if ((Utils.stringToInt(response.getCode())) == 0) {

					SharedPreferences sp = getSharedPreferences(
							LuoyeApplication.LOGIN_INFO, 0);
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("tellogoin", ed_phone.getText().toString()
							.trim());
					ed.commit();
					saveLoginInfo(response);

					doAddOrder();

				} else {
					Out.Toast(OrderInfoActivity.this, response.getMessage());
				}
			}
		};
	}

	/**
	 * 保存用户信息
	 */
	private void saveLoginInfo(LoginInfo user) {
		SharedPreferences sp = getSharedPreferences(
				LuoyeApplication.LOGIN_INFO, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("username", ed_phone.getText().toString());
		String num = ed_phone.getText().toString().trim();
		try {
			// The stored password is the MD5 of phone characters 5 to 10; for "13812345678" that
			// is MD5 of "345678". A 10-character number makes substring(5, 11) throw, so the catch
			// uses characters 5 to 9 instead.
			num = num.substring(5, 11);
		} catch (Exception e) {
			num = num.substring(5, 10);
		}
		editor.putString("password", MD5Method.MD5(num));
		editor.putString("userid", user.getData().getUserBaseId());
		editor.putString("myuid", user.getData().getUserBaseId() + "");
		// The login response is also handed to LuoyeApplication, besides the ids written to
		// preferences.
		LuoyeApplication.setUser(user);
		editor.apply();
	}

	private void doAddOrder() {
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_ADDORDER;
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		// The order names the lawyer, the first entry of the service list, and the customer id
		// read from LuoyeApplication.getLoginInfo().
		map.put("lawyerId", mylaw.getData().getLawyerId());
		map.put("confirmServiceProductId", mysv.getData().get(0).getId());
		Out.out("productid==" + mysv.getData().get(0).getId());
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		map.put("confirmLawyerId", mylaw.getData().getId());
		progressDialog = CommonTool.showProgressDialog(progressDialog,
				OrderInfoActivity.this);
		GsonRequest<CommonInfo> mg = new GsonRequest<CommonInfo>(Method.POST,
				url, CommonInfo.class, null, map, addOrderResponseListener(0),
				errorListener());
		Out.out("mg===" + mg.getPostBodyContentType());
		executeRequest(mg);
	}

	Listener<CommonInfo> addOrderResponseListener(int flag) {
		return new Listener<CommonInfo>() {
			@Override
			public void onResponse(CommonInfo response) {

				if (OrderInfoActivity.this.progressDialog != null) {
					OrderInfoActivity.this.progressDialog.cancel();
				}
				Out.out("结果 :" + response.getCode());
				if ((Integer.parseInt(response.getCode())) == 0) {
					Out.Toast(OrderInfoActivity.this, "预约成功！");
					// finish() only marks the activity to close, so the preference writes and the
					// MainActivity launch below still run.
					finish();
					
					SharedPreferences sp = getSharedPreferences(
							LuoyeApplication.LOGIN_INFO, 0);
					SharedPreferences.Editor ed = sp.edit();
					// Order summary saved under LOGIN_INFO: lawyer head image URL, order id from
					// the response data, lawyer id, and the first service's name, price and id.
					ed.putString("oimg", URLS.IMGHEAD
							+ mylaw.getData().getHeadIcon());
					ed.putString("oid", response.getData());

					ed.putString("olid", mylaw.getData().getId());
					ed.putString("name", mysv.getData().get(0).getName());
					ed.putString("price", mysv.getData().get(0).getPrice());
					ed.putString("sid", mysv.getData().get(0).getId());
					ed.commit();

					Intent i = new Intent();
					i.setClass(OrderInfoActivity.this, MainActivity.class);
					startActivity(i);

				} else {
					Out.Toast(OrderInfoActivity.this, response.getMessage());
				}
			}
		};
	}

	// 开启一分钟倒计时
	@SuppressLint("ResourceAsColor")
	public void startCount() {
		// Gray background while counting down; the tick that finds count at 0 or below restores
		// the active background.
		rl_hqyzm.setBackgroundResource(R.drawable.radia_bg_gray);
		timer = new Timer();
		timerTask = new TimerTask() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void run() {
				// This runs on the Timer thread, so view changes are posted to hd, which initView
				// creates on the main thread; startCount therefore depends on initView having run.
				if (count > 0) {

					hd.post(new Runnable() {
						@Override
						public void run() {
							// The runnable reads count when it executes, so the number shown may
							// already be one lower than the value this tick tested.
							tx_huoqu.setText(count + "");
						}
					});

				} else {
					hd.post(new Runnable() {
						@Override
						public void run() {
							tx_huoqu.setText("重新获取");
							rl_hqyzm
									.setBackgroundResource(R.drawable.radia_bg_gray_oranble);
							// Clearing flag lets the next tap send a new code. Starting from 60
							// with one tick per second, this happens after about 60 seconds.
							flag = 0;
							timer.cancel();

						}
					});
				}
				count--;
			}
		};
		// The first tick runs at once, then one every 1000 ms.
		timer.schedule(timerTask, 0, 1000);

	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no further ticks post to this activity's views after it is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void doSendMsg(String phone) {
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_SENDVERIFYCODE;
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		map.put("tel", phone);

		Out.out("url==" + url);
		GsonRequest<CommonInfo> mg = new GsonRequest<CommonInfo>(Method.POST,
				url, CommonInfo.class, null, map, sendCodeResponseListener(0),
				errorListener());
		Out.out("mg===" + mg.getPostBodyContentType());
		executeRequest(mg);
	}

	Listener<CommonInfo> sendCodeResponseListener(int flag) {
		return new Listener<CommonInfo>() {
			@Override
			public void onResponse(CommonInfo response) {

				// Only a toast follows; the caller started the countdown before this response
				// arrived, whatever its result.
				if ((Integer.parseInt(response.getCode())) == 0) {
					Out.Toast(OrderInfoActivity.this, "请注意查收您的短信！");

				} else {
					Out.Toast(OrderInfoActivity.this, response.getMessage());
				}
			}
		};
	}

	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);
		im_procut = findViewById(R.id.im_head);
		cm_head = findViewById(R.id.im_lawyericon);

		tx_city = findViewById(R.id.tx_lawyercity);
		tx_goodat = findViewById(R.id.tx_lawyergoodat);
		tx_lawyername = findViewById(R.id.tx_lawyername);
		tx_ms = findViewById(R.id.tx_ms);
		tx_name = findViewById(R.id.tx_name);
		tx_price = findViewById(R.id.tx_price);
		tx_servicecycle = findViewById(R.id.tx_servicecicly);
		tx_yqj = findViewById(R.id.tx_yhjnum);

		tx_agreement = findViewById(R.id.wb2);
		String st = tx_agreement.getText().toString();
		int size = st.length();
		SpannableStringBuilder builder = new SpannableStringBuilder(tx_agreement.getText()
				.toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.main_color));
		// Colors the seven characters ending just before the last one; for a 20-character text
		// that is indices 12 to 18. Text shorter than 8 characters gives a negative start, and
		// setSpan throws.
		builder.setSpan(redSpan, size - 8, size - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tx_agreement.setText(builder);
		tx_agreement.setOnClickListener(this);
		rl_hqyzm = findViewById(R.id.rl_yzm);
		tx_huoqu = findViewById(R.id.tx_hq);

		rl_hqyzm.setOnClickListener(this);
		hd = new Handler();
		rl_comit = findViewById(R.id.rl_conmit);
		rl_comit.setOnClickListener(this);
		ed_phone = findViewById(R.id.ed_telephone);
		ed_yzm = findViewById(R.id.ed_yzm);
		ed_name = findViewById(R.id.ed_name);
		ed_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an exact length of 11 enables the code button and switches it to the active
				// background; any other length turns it gray and disables it.
				if (s.length() == 11) {
					phoneFilled = 1;
					rl_hqyzm
							.setBackgroundResource(R.drawable.radia_bg_gray_oranble);
				} else {

					phoneFilled = 0;
					rl_hqyzm.setBackgroundResource(R.drawable.radia_bg_gray);
				}
			}
		});

	}

	@Override
	protected void loadData() {
		mylaw = (LawyerInfo) getIntent().getSerializableExtra("lawyer");
		mysv = (ServiceInfo) getIntent().getSerializableExtra("service");
		// A failure while reading province or city is swallowed, leaving whatever text the layout
		// gave the view.
		try {
			tx_city.setText(mylaw.getData().getProvinceName() + " "
					+ mylaw.getData().getCityName());
		} catch (Exception e) {
		}
		// This and the head image load run outside any try, so the lawyer extra and its data must
		// be present.
		tx_lawyername.setText(mylaw.getData().getName());
		CommonTool
				.getBitmapUtils(OrderInfoActivity.this)
				.display(
						cm_head,
						URLS.IMGHEAD
								+ mylaw.getData().getHeadIcon()
								);
		try {
			tx_name.setText(mysv.getData().get(0).getName());
			String ms = mysv.getData().get(0).getDescription();
			// Descriptions longer than 15 characters become the first 14 plus "..."; a
			// 20-character text shows 14 characters and the ellipsis, while a 15-character one is
			// kept whole.
			if (ms.length() > 15) {
				ms = ms.substring(0, 14) + "...";
			}
			tx_ms.setText(ms);
			tx_price.setText("￥" + mysv.getData().get(0).getPrice());
			tx_servicecycle.setText(mysv.getData().get(0).getServiceCycle()
					+ "天");
		} catch (Exception e) {
		}
		// Shows at most the first two first-level classify names, separated by a space; an empty
		// list leaves the text unchanged.
		int size = mylaw.getData().getConfirmLawyerClassifies().size();
		if (size == 1) {
			tx_goodat.setText(mylaw.getData().getConfirmLawyerClassifies()
					.get(0).getConfirmServiceFirstClassifyName());
		} else if (size > 1) {
			tx_goodat.setText(mylaw.getData().getConfirmLawyerClassifies()
					.get(0).getConfirmServiceFirstClassifyName()
					+ " "
					+ mylaw.getData().getConfirmLawyerClassifies().get(1)
							.getConfirmServiceFirstClassifyName());
		}

	}
}
