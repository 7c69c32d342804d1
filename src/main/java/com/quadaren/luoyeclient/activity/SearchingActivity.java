/*
 * Shows a searching animation while it fetches a lawyer for a category, then opens
 * LawyerDetailShowActivity. One timer swaps four frame images every 150 ms, and another cycles the
 * dot text every 500 ms. The dot timer also waits until dotIndex passes 4 and a lawyer response is
 * stored in myl, then cancels both timers and calls doLoadYhq. doLoad signs its request with a
 * seconds timestamp and an MD5 token; a success stores myl, code 231 retries from page 1, and
 * anything else ends the screen. doLoadYhq requests the customer's coupon data before opening the
 * detail screen.
 */
package com.quadaren.luoyeclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.LawyerInfo;
import com.quadaren.luoyeclient.bean.MaxyhqInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.SystemBarTintManager;
import com.quadaren.luoyeclient.view.CircleImageView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SearchingActivity extends BaseActivity {
	private ImageView loadingIcon;
	private CircleImageView frameImage;
	private Handler mHadler,mHadler2;
	private Timer timer,timer2;
	private TimerTask timerTask,timerTask2;
	private TextView tipText;
	/**
	 * Stays null until the lawyer request succeeds, which keeps the dot timer from moving on.
	 */
	LawyerInfo myl = null;
	int imageIndex = 0;
	int dotIndex  = 0;
	String classid = "";
	String id = "";
	int page = 0;
	/**
	 * Both arrays have four entries, which is why each index is taken modulo 4.
	 */
	private int[] ims = new int[]{R.drawable.imz1,R.drawable.imz2,R.drawable.imz3,R.drawable.imz4};
	private String[] dots = new String[]{"","." , ".." ,"..."};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setNavigationBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#695091"));
		mTintManager.setNavigationBarTintColor(Color.TRANSPARENT);
	}
	
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initView() {
		tipText = findViewById(R.id.tc);
		loadingIcon = findViewById(R.id.im);
		frameImage = findViewById(R.id.im2);
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		operatingAnim.setInterpolator(new LinearInterpolator());
		loadingIcon.startAnimation(operatingAnim);
		mHadler = new Handler();
		timer = new Timer();
		timerTask = new TimerTask() {
			@SuppressLint("ResourceAsColor") 
			public void run() {
				// TimerTask runs on the timer's own thread, so the view change is posted through
				// the Handler created in initView.
				mHadler.post(new Runnable() { 
					public void run() {
						frameImage.setBackgroundResource(ims[imageIndex%4]);
						imageIndex++;
					}
				});
			}
		};
		timer.schedule(timerTask, 0, 150);
		
		mHadler2 = new Handler();
		timer2 = new Timer();
		timerTask2 = new TimerTask() {
			@SuppressLint("ResourceAsColor") 
			public void run() {
				mHadler2.post(new Runnable() { 
					public void run() {
						// dotIndex starts at 0 and increases once per 500 ms tick, so the earliest
						// tick that sees it above 4 is the sixth, about 2.5 s after start. A
						// slower lawyer response delays the jump further.
						if(dotIndex > 4 && myl != null){
							timer.cancel();
							timer2.cancel();
							//跳转到律师详情页面
							doLoadYhq();
						}
						tipText.setText(dots[dotIndex%4]);
						dotIndex++;
					}
				});
			}
		};
		timer2.schedule(timerTask2, 0, 500);
		
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops both timers from posting view updates after the activity is gone.
		timer.cancel();
		timer2.cancel();
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores only while classid is still empty, matching onSaveInstanceState, which writes
		// both values only when classid is non-empty.
		if (TextUtils.isEmpty(classid)) {
			classid =savedInstanceState.getString("classid");
			page =savedInstanceState.getInt("page");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(!TextUtils.isEmpty(classid)){
			outState.putString("classid", classid);
			outState.putInt("page", page);
			
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		// A missing extra gives -1, which doLoad raises to page 1 before sending.
		page = getIntent().getIntExtra("page", -1);
		doLoad();
	}
	private void doLoadYhq(){
		Long tsLong = System.currentTimeMillis()/1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_GETMAXYHQ;
		// The token is the MD5 of URLS.key followed by the same seconds timestamp sent in the
		// request.
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
 // Any exception while building or sending the coupon request, such as absent login info, falls
 // through to opening the detail screen directly with maxmoney "0".
 try{
		map.put("customerId",LuoyeApplication.getLoginInfo().getData().getId());
		
		GsonRequest<MaxyhqInfo> mg = new GsonRequest<MaxyhqInfo>(Request.Method.POST, url,MaxyhqInfo.class, null,map, maxYhqResponseListener(1), errorListener());
		executeRequest(mg);
 }catch(Exception e){
	 Intent i = new Intent();
		i.setClass(this, LawyerDetailShowActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("lawyer", myl);
		i.putExtras(bundle);
		i.putExtra("id", id);
		i.putExtra("classid", classid);
		i.putExtra("maxmoney", "0");
		i.putExtra("issearch", "1");
		startActivity(i);
		finish();
 }
}

	private void doLoad(){
		// The category id from the intent overwrites both id and classid on every load, including
		// the retry started by code 231.
		id = getIntent().getStringExtra("classid");
		classid = id;
		Long tsLong = System.currentTimeMillis()/1000;
	    String timestamp = tsLong.toString();
	    SharedPreferences sp2 = getSharedPreferences("share_data", Activity.MODE_PRIVATE);
	    String cityId = sp2.getString("cityId", "");
	    String jd = sp2.getString("jd","");
	    String wd = sp2.getString("wd","");
		String url = URLS.URL_GETLAWYER;
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		// Longitude and latitude are sent only when both saved values are non-empty. The city id
		// is sent even when it is empty.
		if(!jd.equals("") && !wd.equals(""))
		{
	    map.put("lng", jd);
	    map.put("lat", wd);
		}
	    map.put("cityId", cityId);
	    Out.out("cid----" + cityId);
		map.put("classifyId", id);
		// Example: page -1 or 0 becomes 1, so "number" is always at least "1".
		if(page<1){
			page = 1;
		}
		map.put("number", page+"");
		GsonRequest<LawyerInfo> mg = new GsonRequest<LawyerInfo>(Request.Method.POST, url,LawyerInfo.class, null,map, lawyerResponseListener(1), errorListener());	
		executeRequest(mg);
	}
	

	Response.Listener<MaxyhqInfo> maxYhqResponseListener(final int flag) {
		return new Response.Listener<MaxyhqInfo>() {
			public void onResponse(MaxyhqInfo response) {
			// On code 0 the detail screen opens with the stored lawyer but without a maxmoney
			// extra. Any other code shows the server message and closes the screen.
			if(Integer.parseInt(response.getCode()) == 0)
			{
				Intent i = new Intent();
				i.setClass(SearchingActivity.this, LawyerDetailShowActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("lawyer", myl);
				i.putExtras(bundle);
				i.putExtra("id", id);
				i.putExtra("classid", classid);
				i.putExtra("issearch", "1");
				startActivity(i);
				finish();
			}else{
				
				Out.Toast(SearchingActivity.this,response.getMessage());
				finish();
				
			}
			}
		};
	}
	
	Response.Listener<LawyerInfo> lawyerResponseListener(final int flag) {
		return new Response.Listener<LawyerInfo>() {
			public void onResponse(LawyerInfo response) {
			if(Integer.parseInt(response.getCode()) == 0)
			{
				myl = response;
			}else if(Integer.parseInt(response.getCode()) == 231){
					page=1;
					doLoad();
					LuoyeApplication.pagelaw = 1;
			}else{
				
				Out.Toast(SearchingActivity.this,response.getMessage());
				finish();
			}
			}
		};
	}
	

}
