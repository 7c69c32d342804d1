/*
 * Binds a phone number to the account, either to change an existing binding or to finish a
 * third-party login, chosen by the optional "flagdsf" intent extra. Requesting a code checks the
 * number, then starts a 60-second countdown on a Timer and posts a request for a verification
 * code; while the countdown runs, `flag` blocks further requests. Submitting posts the number, the
 * code and the device token; on success it saves login credentials to shared preferences and
 * either opens the main screen or returns the number to the caller with result code 109.
 */
package com.quadaren.luoyeclient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.BindTelInfo;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VerifyPhoneActivity extends BaseActivity {

	private EditText et_verifyphone_telnum;
	private EditText et_verifyphone_captcha;
	private RelativeLayout rl_verifyphone_get_captcha;
	private RelativeLayout rl_verifyphone_submit;
	
	/**
	 * Shows the remaining seconds during the countdown and the re-request label once it ends.
	 */
	private TextView tv_verifyphone_reget;   //重新获取
	
	private String userPhone;
	/**
	 * Set by checkPhone from the input field; both the code request and the bind request send this
	 * value.
	 */
	private String tel;   //点击获取验证码填写的电话号码
	private String captcha;
	
	private Handler hd;
	private Timer timer;
	private TimerTask timerTask;
	private int count = 60;
	/**
	 * True while a new code may be requested; cleared when the countdown starts and set again when
	 * it reaches zero.
	 */
	private boolean flag = true;
	
	private String id;
	/**
	 * Name of an extra request parameter for a third-party login; empty means the number is being
	 * bound from the user's profile.
	 */
	private String flagdsf = "";
	private String value;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_verifyphone);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if(v==rl_verifyphone_get_captcha){
			//获取验证码
			if(checkPhone()){
				// A click during the countdown is ignored, so only one code request runs per
				// 60-second window.
				if(flag){
					flag = false;
					count = 60;
					startCount();
					getCaptcha();
				}
				
			};	
		}else if(v==rl_verifyphone_submit){
			if(checkInput())
			submitVerify();
		}
	}
	
	private void getCaptcha(){
		Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();
		String url = URLS.URL_SENDVERIFYCODE;
		String token = MD5Method.MD5(URLS.key+timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp",timestamp);
		map.put("token",token);
		map.put("tel",tel);
		GsonRequest<CommonInfo> request = new GsonRequest<CommonInfo>(Method.POST,
				url, CommonInfo.class, null, map,
				new Response.Listener<CommonInfo>() {
					@Override
					public void onResponse(CommonInfo response) {
						// Success gives no feedback here; only server error messages are shown.
						if (!response.getCode().equals("0")) {
							Out.Toast(VerifyPhoneActivity.this, response.getMessage());
						}
					}
				}, errorListener());
		executeRequest(request);
	}
	
	private void submitVerify(){
		Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();
		String url = URLS.URL_BINDTEL;
		String token = MD5Method.MD5(URLS.key+timestamp);
		String deviceToken = MySharedPrefrence.getToken();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp",timestamp);
		map.put("token",token);
		map.put("tel",tel);
		// The third-party key/value pair is sent only when the screen was opened with a
		// third-party type.
		if(!flagdsf.equals("")){
			map.put(flagdsf,value);
		}
		map.put("deviceTokens",deviceToken);
		map.put("checkCode",et_verifyphone_captcha.getText().toString());
		progressDialog = CommonTool.showProgressDialog(progressDialog, this);
		GsonRequest<BindTelInfo> request = new GsonRequest<BindTelInfo>(Method.POST,
				url, BindTelInfo.class, null, map,
				new Response.Listener<BindTelInfo>() {
					@Override
					public void onResponse(BindTelInfo response) {
						if (progressDialog != null)
							progressDialog.cancel();
						if (response.getCode().equals("0")) {
							SharedPreferences sp = getSharedPreferences(LuoyeApplication.LOGIN_INFO, Context.MODE_PRIVATE);  
				            SharedPreferences.Editor editor = sp.edit();
				            String phone = et_verifyphone_telnum.getText().toString();
				            // The stored password is the MD5 of characters 6 to 11 of the number,
				            // which for an 11-digit number are its last six digits.
				            String psw = phone.substring(5, 11);
				            editor.putString("username", phone);  
				            editor.putString("password", MD5Method.MD5(psw));
				            editor.apply();
				            if (!flagdsf.equals("")) {
								JumpActivityUtils.jump(VerifyPhoneActivity.this, MainActivity.class);
								finish();
							}else{
								Intent it = new Intent();
								it.putExtra("tel", tel);
								// Result code 109 carries the new number back to the screen that
								// started this one.
								setResult(109, it);
								finish();
							}
						} else {
							Out.Toast(VerifyPhoneActivity.this, response.getMessage());
						}
					}
				}, errorListener());
		executeRequest(request);
	}
	
	private boolean checkInput(){
		captcha = et_verifyphone_captcha.getText().toString();

		// The phone check runs again so that `tel` matches what is in the field at submit time.
		if(!checkPhone())
			return false;
		if(TextUtils.isEmpty(captcha)){
			Out.Toast(this, "验证码不能为空");
			return false;
		}
		
		return true;
	}
	
	private boolean checkPhone(){
		tel = et_verifyphone_telnum.getText().toString();
		if(!Utils.isPhoneNumberValid(tel)){
			Out.Toast(this, "请输入正确的电话格式");
			return false;
		}
		
		// userPhone is "" when no login info was found, so this check then passes for any valid
		// number.
		if(userPhone.equals(tel)){
			Out.Toast(this, "该号码和已绑定的号码相同哟");
			return false;
		}
		
		return true;
	}
	
	@SuppressLint("ResourceAsColor")
    public void startCount() {
		rl_verifyphone_get_captcha.setBackgroundResource(R.drawable.radia_bg_gray);

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void run() {
                // After each tick count is decreased, so the reset branch runs about sixty seconds
                // after start.
                if (count > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_verifyphone_reget.setText(count + "");

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_verifyphone_reget.setText("重新获取");
                            rl_verifyphone_get_captcha.setBackgroundResource(R.drawable.radia_bg_gray_oranble);
                            flag = true;
                            // Cancelling the timer here stops the ticks; a new Timer is created on
                            // the next request.
                            timer.cancel();
                        }
                    });
                }
                count--;
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

	@Override
	protected void onDestroy() {
		// Stops the countdown so ticks cannot touch this activity's views after it is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
	    mTopBar.setTopBarClickListener(this);
		et_verifyphone_telnum = findViewById(R.id.et_verifyphone_telnum);
		et_verifyphone_captcha = findViewById(R.id.et_verifyphone_captcha);
		
		rl_verifyphone_get_captcha = findViewById(R.id.rl_verifyphone_get_captcha);
		rl_verifyphone_get_captcha.setOnClickListener(this);
		rl_verifyphone_submit = findViewById(R.id.rl_verifyphone_submit);
		rl_verifyphone_submit.setOnClickListener(this);
		
		tv_verifyphone_reget = findViewById(R.id.tv_verifyphone_reget);

	}

	@Override
	protected void loadData() {
		// A current bound number means a change of binding; without login info, userPhone falls
		// back to "" instead of failing.
		try {    //当前绑定的换绑，否则是手机登陆绑定（传个TAG）
			userPhone = LuoyeApplication.getLoginInfo().getData().getTel();
		} catch (Exception e) {  //当系统回收而APP没有完全清除时会Null
			userPhone = "";
		}
		
		// Without this extra, flagdsf keeps its default of "", which selects the return-to-caller
		// path.
		if (getIntent().hasExtra("flagdsf"))// 个人资料里绑定时没有第三方类型
			flagdsf = getIntent().getStringExtra("flagdsf");
		value = getIntent().getStringExtra("value");
	}
  

}
