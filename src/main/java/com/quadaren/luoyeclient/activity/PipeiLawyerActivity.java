/*
 * Shows one matched lawyer's profile card and lets the user flip to the next match or open the
 * full detail page. loadData takes the first lawyer and a classify id from the launching intent,
 * binds the lawyer, and separately asks the server for the user's largest coupon. Each "next" tap
 * rotates the card and posts a request carrying the running counter num. A code-0 reply replaces
 * mlaLawyerInfo and rebinds the views. The detail page receives the current lawyer, the classify
 * id and whatever coupon value has arrived.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.LawyerInfo;
import com.quadaren.luoyeclient.bean.MaxyhqInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.ConfirmLawyerClassifies;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.Out;
import com.yzk.rotatetow.view.TowRotateAnimation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PipeiLawyerActivity extends BaseActivity 
{
	private TextView tx_age,tx_city,tx_goodat,tx_haveyhj,tx_juli,tx_name,tx_price,tx_workyear,tx_yhjjg;
	private ImageView im_head;
	private RatingBar rb;
	/**
	 * Both rotation calls in onClick pass rl_bb as every view argument.
	 */
	TowRotateAnimation animaton;
	private ImageButton im_godetail,im_next;
	/**
	 * Lawyer currently on screen. It is replaced by each successful "next" reply and saved across
	 * instance-state restores.
	 */
	LawyerInfo mlaLawyerInfo;
	private TextView tx_fs,tx_education;
	private LinearLayout rl_bb;
	/**
	 * id is the classify id from the intent, sent as classifyId on every fetch. maxMoney stays
	 * null until a coupon reply with code 0 arrives.
	 */
	private String id,maxMoney ;
	
	/**
	 * Position sent as "number" on the next fetch. The lawyer from the intent is on screen first,
	 * so the first tap asks for 2 and leaves num at 3.
	 */
	int num = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pipeilawyer);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only fills the field when it is still empty, so a lawyer already loaded is kept over the
		// saved copy.
		if(mlaLawyerInfo==null)
		{
			mlaLawyerInfo = (LawyerInfo) savedInstanceState.getSerializable("mlaLawyerInfo");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(mlaLawyerInfo!=null)
		{
			outState.putSerializable("mlaLawyerInfo", mlaLawyerInfo);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		if(v==im_next)
		{
			// The animation starts at once, while the new lawyer's data is bound later, when the
			// response from doLoad arrives.
			animaton.clickFrontViewAnimation(rl_bb, rl_bb, rl_bb);
			animaton.clickBackViewAnimation(rl_bb, rl_bb, rl_bb);
			
			doLoad();
		}
		if(v==im_godetail)
		{
			// If no coupon reply has succeeded yet, maxmoney is passed as null.
			Intent i = new Intent();
			i.setClass(this, LawyerDetailShowActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("lawyer", mlaLawyerInfo);
			i.putExtras(bundle);
			i.putExtra("id", id);
			i.putExtra("maxmoney", maxMoney);
			startActivity(i);
		}
	}

	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);
		tx_age = findViewById(R.id.tx_age);
		tx_city = findViewById(R.id.tx_city);
		tx_goodat = findViewById(R.id.tx_goodat);
		tx_haveyhj = findViewById(R.id.tx_haveyhq);
		tx_juli = findViewById(R.id.tx_juli);
		tx_name = findViewById(R.id.tx_name);
		tx_price = findViewById(R.id.tx_price);
		tx_workyear = findViewById(R.id.tx_workyears);
		tx_yhjjg = findViewById(R.id.tx_yhqjg);
		rb = findViewById(R.id.rab1);
		im_head = findViewById(R.id.im_head);
		im_godetail = findViewById(R.id.btn_godetail);
		im_godetail.setOnClickListener(this);
		im_next = findViewById(R.id.btn_next);
		im_next.setOnClickListener(this);
		tx_fs = findViewById(R.id.tx_fen);
		tx_education = findViewById(R.id.tx_education);
		rl_bb = findViewById(R.id.rty);
		animaton = new TowRotateAnimation();
	}

	@Override
	protected void loadData() {
		
		mlaLawyerInfo = (LawyerInfo) getIntent().getSerializableExtra("lawyer");
		id = getIntent().getStringExtra("id");
		doLoadYhq();
		doBindData();
		
	}
	
	private void doLoadYhq() {
		// The token is the MD5 of the shared key followed by the timestamp in seconds, so the
		// server can check both together.
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_GETMAXYHQ;
		String token = MD5Method
				.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);

		// without a logged-in user there is no coupon to query
		try {
			map.put("customerId", LuoyeApplication.getLoginInfo().getData()
					.getId());
			GsonRequest<MaxyhqInfo> mg;
			mg = new GsonRequest<MaxyhqInfo>(Method.POST, url, MaxyhqInfo.class,
					null, map, maxYhqResponseListener(1), errorListener());
			executeRequest(mg);
		} catch (Exception e) {
			tx_haveyhj.setText("您没有优惠券可抵扣");
			tx_yhjjg.setText("");
		}
		
	}
	
	Listener<MaxyhqInfo> maxYhqResponseListener(
			final int flag) {
		return new Response.Listener<MaxyhqInfo>() {
			@Override
			public void onResponse(MaxyhqInfo response) {
				// The server code is parsed as an integer, and 0 means success.
				if (Integer.parseInt(response.getCode()) == 0) {
					maxMoney = response.getData();
					
					// A value of "0" or an empty string means no coupon. Any other value is shown
					// with a currency prefix, so "20" becomes "￥20".
					if (maxMoney.equals("0")||maxMoney.equals("")) {
						tx_haveyhj.setText("您没有优惠券可抵扣");
						tx_yhjjg.setText("");
					} else {
						tx_haveyhj.setText("您有1张优惠券，价值");
						tx_yhjjg.setText("￥" + maxMoney);
					}

				} else {
					Out.Toast(PipeiLawyerActivity.this,
							response.getMessage());
				}
			}
		};
	}

	private void doBindData()
	{
		tx_education.setText(mlaLawyerInfo.getData().getEducation());
		tx_age.setText(mlaLawyerInfo.getData().getAge()+"岁");
		tx_city.setText(mlaLawyerInfo.getData().getProvinceName()+mlaLawyerInfo.getData().getCityName());
		tx_name.setText(mlaLawyerInfo.getData().getName());
		tx_workyear.setText(mlaLawyerInfo.getData().getWorkYear()+"年执业经验");
		tx_price.setText("￥"+mlaLawyerInfo.getData().getPrice());
		
		// Every field comes from the nested data object, which must be present.
		ArrayList<ConfirmLawyerClassifies> classifies  =mlaLawyerInfo.getData().getConfirmLawyerClassifies();
		
		Out.out("ss=="+classifies.size());
		try {
			// Joins the first two service classify names with "、". With only one classify, get(1)
			// throws and the fallback shows the first name alone. With none, the old text stays.
			tx_goodat.setText(classifies.get(0).getConfirmServiceFirstClassifyName()+"、"+classifies.get(1).getConfirmServiceFirstClassifyName());
			} catch (Exception e) {
				try {
					tx_goodat.setText(classifies.get(0).getConfirmServiceFirstClassifyName());
				} catch (Exception e2) {
				}
			}
		

		String mHead = URLS.IMGHEAD + mlaLawyerInfo.getData().getHeadIcon();
		Out.out("url=="+mHead);
		CommonTool.getBitmapUtils(this).display(im_head,mHead);
		
		String jl = mlaLawyerInfo.getData().getDistance();
		DecimalFormat df = new DecimalFormat("######0.00");
		try {
			// Distance arrives as whole metres: "1234" becomes 1.234, and the format gives "1.23
			// km". A non-integer value leaves the previous distance text in place.
			jl = ((float) Integer.parseInt(jl)/1000.0)+"";
			
			tx_juli.setText(new StringBuilder(df.format(Double.valueOf(jl))).append(" km").toString());
		} catch (Exception e) {
		}
		
		// The grade string drives both the stars and the label, so "4.5" gives 4.5 stars and
		// "4.5分".
		String fs = mlaLawyerInfo.getData().getCustomerGrade();
		
		rb.setRating(Float.parseFloat(fs));
		rb.setNumStars(5);
		tx_fs.setText(fs+"分");
	}
	
	
	private void doLoad()
	{
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		
		SharedPreferences sp = getSharedPreferences("luoye", 0);
		sp.getString("dtk", "");
		SharedPreferences sp2 = getSharedPreferences("share_data", 0);
		sp.edit();
		String cityId = sp2.getString("cityId", "");
		sp2.getString("cityname", "");
		String jd = sp2.getString("jd", "");
		String wd = sp2.getString("wd", "");
		String url = URLS.URL_GETLAWYER;
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		// Coordinates are sent as lng and lat only when both stored strings are non-empty. cityId
		// is sent even when it is empty.
		if(!(jd.equals("")) && !(wd.equals("")) )
		{
			map.put("lng", jd);
			map.put("lat", wd);
		}
		map.put("cityId", cityId);
		map.put("classifyId", id);
		// The current position is sent first and then advanced, so consecutive taps walk through
		// the matches in order.
		map.put("number", num+"");
		num++;
		GsonRequest<LawyerInfo> mg = new GsonRequest<LawyerInfo>(Method.POST, url, LawyerInfo.class, null, map, lawyerResponseListener(1), errorListener());
		executeRequest(mg);
	}
	
	Listener<LawyerInfo> lawyerResponseListener(final int flag)
	{
		return new Response.Listener<LawyerInfo>() 
		{
			@Override
			public void onResponse(LawyerInfo response) 
			{
				if(Integer.parseInt(response.getCode()) == 0)
				{
					mlaLawyerInfo = response;
					doBindData();
				}
				else if(Integer.parseInt(response.getCode()) == 231)
				{
					// no more lawyers: start again from the first one
					num = 1;
					// After the reset, this call sends number 1 and leaves num at 2.
					doLoad();
				}else
				{
					// Any code other than 0 or 231 leaves the current lawyer on screen and only
					// shows the server message.
					Out.Toast(PipeiLawyerActivity.this, response.getMessage());
				}
			}
		};
	}
	
}
