package com.quadaren.luoyeclient.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.LoginInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.manager.RequestManager;
import com.quadaren.luoyeclient.model.ContactPrompt;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.ReconnectUtils;
import com.quadaren.luoyeclient.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	private static final String ACTIVITY_VIP = "vip";
	private static final String ACTIVITY_TOUTIAO = "toutiao";
	private static final String ACTIVITY_MY = "personalcenter";
	private static final String ACTIVITY_FIND = "find";
	private static final String ACTIVITY_MESSAGE = "message";

	private RadioButton r_find, r_message,r_vip,r_toutiao, r_wo;
	private LinearLayout container = null;
	private RadioGroup mBottomGroup;
	private Button msgRemind_btn;
	private LocalActivityManager mLocalActivityManager;
	private boolean isExit;
	public static final int TYPE_CHAT_JUMP=1;
	public static final int TYPE_GO_PERSONAL=3;
	public static final int TYPE_GO_VIP=4;
	private int type;
	public static HashMap<String,ContactPrompt> unreadMap;
	public Context context;
	public static Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_group);
		context=this;
		initLocalLoginData();
		MobclickAgent.updateOnlineConfig(this);
		LuoyeApplication.getInstance().setMainActivity(this);
		JumpActivityUtils.jumpService(context,MessageService.class);
		refreshUnreadMap();
		if(LuoyeApplication.isLogin()){
			doLogin(MySharedPrefrence.getUserName(),MySharedPrefrence.getPassword());
		}
		
		initPush();
		initCouponsDialog();
		isExit =false;
		handler=new Handler();
		init();
		firstStart();
	}

	/**
	 * 从本地恢复已保存的登录信息
	 */
	private void initLocalLoginData(){
		if(MySharedPrefrence.getLoginInfo()!=null){
			LuoyeApplication.getInstance().setMyId(context, MySharedPrefrence.getMyId());
			LuoyeApplication.setUser(MySharedPrefrence.getLoginInfo());
		}
	}
	
	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		setIntent(intent);
		int type=intent.getIntExtra("type", 0);
		if(type==TYPE_CHAT_JUMP){
			clickMessage();
			r_find.setChecked(false);
			r_message.setChecked(true);
			r_vip.setChecked(false);
			r_toutiao.setChecked(false);
		}else if(type==2){
			finish();
		}else if(type==TYPE_GO_PERSONAL){
			setContainerView(ACTIVITY_MY, PersonalCenterActivity.class);
			r_wo.setChecked(true);
			r_find.setChecked(false);
		}else if(type==TYPE_GO_VIP){
			setContainerView(ACTIVITY_VIP, HomeVipActivity.class);
			r_vip.setChecked(true);
			r_find.setChecked(false);
			r_message.setChecked(false);
			r_wo.setChecked(false);
			r_toutiao.setChecked(false);
		}
	}
	
	private void initCouponsDialog(){
	}
	
	public void refreshUnreadMap(){
		unreadMap=MySharedPrefrence.getContactUnreadMap();
	}
	
	public void initPush(){
		ReconnectUtils.initPush(context);
	}
	
	public void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	public void doLogin(String account,String psw) {
		Long longt = System.currentTimeMillis() / 1000;
		String time = longt.toString();
		String url = URLS.URL_LOGOIN;
		String token = MD5Method.MD5(URLS.key + time);
		HashMap<String, String> params = new HashMap<String, String>();
		String deviceTokens=MySharedPrefrence.getToken();
		params.put("timestamp", time);
		params.put("token", token);
		params.put("tel", account);
		params.put("password", psw);// psw为保存的密码MD5
		params.put("deviceTokens", deviceTokens);
		params.put("version", Utils.getAppVersionName(context));
		GsonRequest<LoginInfo> myReq = new GsonRequest<LoginInfo>(Request.Method.POST,
				url, LoginInfo.class, null, params, loginResponseListener(account,psw),
				errorListener());
		executeRequest(myReq);
	}
	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		};
	}
	Response.Listener<LoginInfo> loginResponseListener(final String account, final String psw) {
		return new Response.Listener<LoginInfo>() {
			@Override
			public void onResponse(LoginInfo response) {
				if (Utils.stringToInt(response.getCode()) == 0) {
					SharedPreferences sp;
					sp = getSharedPreferences(LuoyeApplication.LOGIN_INFO, 0);
					SharedPreferences.Editor spE =sp.edit();
					spE.putString("tellogoin", account);
					spE.commit();
					SharedPreferences.Editor e = sp.edit();
					e.putString("userid", response.getData().getUserBaseId());
					e.putString("myuid", response.getData().getUserBaseId()+"");
					LuoyeApplication.setUser(response);
					e.apply();
					MySharedPrefrence.saveLoginInfo(response);
				} else {
					Out.Toast(MainActivity.this, response.getMessage());
				}

			}

		};

	}
	
	private void init() {
		container = this.findViewById(R.id.containerBody);
		r_find = findViewById(R.id.r_find);
		r_message= findViewById(R.id.r_message);
		r_vip=findViewById(R.id.r_vip);
		r_toutiao=findViewById(R.id.r_toutiao);
		r_wo=findViewById(R.id.r_wo);
		mBottomGroup = findViewById(R.id.selection_bar);
		mBottomGroup.setOnCheckedChangeListener(this);
		msgRemind_btn=findViewById(R.id.nums);
		int allMsgNum=MySharedPrefrence.getAllMessageNum();
		Out.outZhe("allMsgNum:"+allMsgNum);
		LuoyeApplication.getInstance().setAllMsgNum(allMsgNum);
		refreshMsgNum(allMsgNum);
	}
	
	
	
	public void refreshMsgNum(int allMsgNum){
			if(allMsgNum>0){
				msgRemind_btn.setVisibility(View.VISIBLE);
			}else{
				msgRemind_btn.setVisibility(View.GONE);
			}
	}
	
	private void firstStart() {
		r_find.setChecked(true);
		setContainerView(ACTIVITY_FIND, HomePageActivity.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			if (LuoyeApplication.backPressesToExit == 2) {
				Out.Toast(MainActivity.this, "再按一次退出应用！");
				LuoyeApplication.backPressesToExit = 1;
			} else {
				LuoyeApplication.ishome = 1;
				try {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addCategory(Intent.CATEGORY_HOME);
					startActivity(i);
				} catch (Exception e) {
					moveTaskToBack(true);
				}

			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	public static void OpenLeftMenu(View v) {

	}

	public static void finishActivityOf(View v) {
		((Activity) v.getContext()).finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.r_find:
			setContainerView(ACTIVITY_FIND, HomePageActivity.class);

			break;
		case R.id.r_toutiao:
			setContainerView(ACTIVITY_TOUTIAO, SquareActivity.class);
			break;
			
		case R.id.r_vip:
			setContainerView(ACTIVITY_VIP, HomeVipActivity.class);
			break;
		case R.id.r_message:
			clickMessage();
			break;
		case R.id.r_wo:
			setContainerView(ACTIVITY_MY, PersonalCenterActivity.class);
			break;
		default:
			break;

		}
	}
	
	public void clickMessage(){
		MySharedPrefrence.saveAllMessageNum(0);
		LuoyeApplication.getInstance().setAllMsgNum(0);
		refreshMsgNum(0);
		setContainerView(ACTIVITY_MESSAGE, MessageHomePageActivity.class);
	}

	protected void setContainerView(String activityName,Class<?> activityClassTye) {
		if (mLocalActivityManager == null) {
			mLocalActivityManager = getLocalActivityManager();
		}
		container.removeAllViews();
		try {
			Window subActivity = mLocalActivityManager.startActivity(activityName,
					initIntent(activityClassTye));
			container.addView(subActivity.getDecorView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Intent initIntent(Class<?> cls) {
		Intent intent =
				new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

}
