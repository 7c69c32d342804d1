/*
 * Signs a user in either with phone number and password or through QQ, Weibo or WeChat
 * authorization, then stores the session. Password login runs onClick → doLogin →
 * loginResponseListener; third-party login runs onClick → login → getUserInfo → doThird →
 * thirdLoginResponseListener. Both requests send a timestamp and an MD5 token of URLS.key plus
 * that timestamp. On code "0" both pass the response to saveLoginInfo, which writes the LOGIN_INFO
 * preferences that getLoginInfo reads back into the form next time. The flagdsf field links the
 * tapped platform to the server field and to the extra sent when no phone is bound, while the type
 * extra picks where a successful password login leads.
 */
package com.quadaren.luoyeclient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.LoginInfo;
import com.quadaren.luoyeclient.bean.SecretaryInfo;
import com.quadaren.luoyeclient.database.ChatContent;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.Secretary;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.ReconnectUtils;
import com.quadaren.luoyeclient.util.Utils;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Uses mTopBar, progressDialog, context, executeRequest and errorListener from BaseActivity; this
 * activity is the click listener of every clickable view, dispatched in onClick.
 */
@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity {

	private ImageView im_qq, im_weixin, im_weibo;

	private TextView tx_register, tx_wjmm;
	private RelativeLayout rl_login;
	private EditText ed_username, ed_psw;
	/**
	 * One UMSocialService, looked up by "com.umeng.login", is shared: configPlatforms registers
	 * SSO handlers on it, and login and getUserInfo run authorization and the profile fetch
	 * through it.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    /**
     * Values of the type extra; after a password login 1 opens lawyer details and every other
     * value finishes.
     */
    public static final int TYPE_LAWYER_DETAIL_SERVICE_PACKAGE_ORDER = 1;//律师—服务包下单
    public static final int TYPE_BUY_SEARCH_LAWYER = 2;//购买搜索律師
    public static final int TYPE_FINISH = 3;//finish
	private int type;// 0默认 finish，1服务包下单，2购买搜索律师

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so views exist for any lookup during the base
		// class's setup; configPlatforms registers the SSO handlers before any icon can be tapped.
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		configPlatforms();
	}

	/**
	 * Wires every clickable view to onClick, then prefills the form, so ed_username and ed_psw
	 * must be bound before getLoginInfo runs.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initView() {

		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);

		ed_psw = findViewById(R.id.ed_psw);
		ed_username = findViewById(R.id.phonenum);

		tx_register = findViewById(R.id.tx_register);
		tx_register.setOnClickListener(this);

		rl_login = findViewById(R.id.rl_login);
		rl_login.setOnClickListener(this);

		tx_wjmm = findViewById(R.id.tf);
		tx_wjmm.setOnClickListener(this);

		im_qq = findViewById(R.id.qq);
		im_qq.setOnClickListener(this);

		im_weixin = findViewById(R.id.weixin);
		im_weixin.setOnClickListener(this);

		im_weibo = findViewById(R.id.weibo);
		im_weibo.setOnClickListener(this);

        getLoginInfo();
	}

    @Override
    protected void loadData() {
        // A missing extra gives 0, which behaves like TYPE_FINISH after password login.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A child returning 502 closes this screen too; on RESULT_OK (the register screen is
		// started for a result with the same type) 1 opens lawyer details, 2 finishes and other
		// values keep this screen open.
		if (resultCode == 502) {
			finish();
        } else if (resultCode == RESULT_OK) {
            if (type == TYPE_LAWYER_DETAIL_SERVICE_PACKAGE_ORDER) {
                //服务包下单
                jumpToLawyerDetails();
            } else if (type == TYPE_BUY_SEARCH_LAWYER) {
                //购买搜索律师
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

	// 腾讯
	public static String mAppid;
	public static QQAuth mQQAuth;
	/**
	 * Only LoginQQ assigns mTencent; the Umeng flow in login does not use it.
	 */
	private Tencent mTencent; // qq

	// qq登录
	public void LoginQQ() {
		mAppid = "YOUR_QQ_APP_ID";
		// Tencent SDK login with scope "all"; BaseUiListener only logs the result, so this path
		// stores no session.
		mTencent = Tencent.createInstance(mAppid, getApplicationContext());
		mTencent.login(this, "all", new BaseUiListener());
	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object result) {
			Out.out("返回信息：" + result.toString());

		}

		@Override
		public void onError(UiError e) {
			Out.out("返回信息Error：" + e.errorMessage);

		}

	}

	/**
	 * 微信平台的信息
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this,appId,appSecret);
		// Registers the WeChat handler with the social SDK so SHARE_MEDIA.WEIXIN can be authorized
		// in login.
		wxHandler.addToSocialSDK();

	}

	private void configPlatforms() {

		// Sina gets an SSO handler on this controller's config, while the WeChat and QQ handlers
		// register themselves through addToSocialSDK.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		addWXPlatform();
		addQQQZonePlatform();

	}

	/**
	 * @功能描述 : QQ和QQ空间平台
	 */
	private void addQQQZonePlatform() {

		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();

	}

	private void login(final SHARE_MEDIA platform) {
		// On success the bundle's uid is kept in thirdUid and the profile is fetched; an empty
		// uid, an error or a cancel only shows a toast.
		mController.doOauthVerify(LoginActivity.this, platform, new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						Out.out("onError2222");
						Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
						Out.out("onComplete:22222");

						String uid = bundle.getString("uid");
						thirdUid = uid;
						Out.out("第三方uid==" + uid);
						if (!TextUtils.isEmpty(uid)) {
							getUserInfo(platform);

							Out.out("登录成功！");
						} else {
							Toast.makeText(LoginActivity.this, "授权失败...", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void getUserInfo(final SHARE_MEDIA platform) {
		mController.getPlatformInfo(LoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// A null info map ends the flow silently; otherwise the profile map goes
						// to doThird, which reads only its uid entry.
						if (info != null) {

							Out.out("登录成功：");
							doThird(info);

						}
					}
				});
	}

	public static String nicknameString;
	public static String openidString;
	/**
	 * Platform of the last icon tap: 0 QQ, 1 Weibo, 2 WeChat. Any other value is sent as wechat by
	 * doThird but starts no activity in thirdLoginResponseListener.
	 */
	int flagdsf = 0;
	/**
	 * The uid from the OAuth bundle, passed as the value extra to VerifyPhoneActivity; doThird
	 * sends the uid from the profile map instead.
	 */
	String thirdUid = "";

	// 第三方登录
	private void doThird(Map<String, Object> listmap) {

		// The timestamp is Unix time in whole seconds, e.g. 5123 ms gives "5", and is sent next to
		// the token so both halves of the signed string travel together.
		Long tsLong = System.currentTimeMillis() / 1000;
		final String timestamp = tsLong.toString();
		String url = URLS.URL_THREIDLOGIN;
		final String sign = URLS.key + timestamp;
		String token = MD5Method.MD5(sign);
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("timestamp", timestamp);
		map.put("token", token);

		String dtk = MySharedPrefrence.getToken();

		map.put("deviceTokens", dtk);

		// Exactly one of qq, microblog or wechat carries the platform uid, chosen by flagdsf.
		if (flagdsf == 0) {
			map.put("qq", listmap.get("uid").toString());

		}

		else if (flagdsf == 1) {
			map.put("microblog", listmap.get("uid").toString());
		} else {

			map.put("wechat", listmap.get("uid").toString());
		}

		GsonRequest<LoginInfo> mg = new GsonRequest<LoginInfo>(Method.POST,
				url, LoginInfo.class, null, map, thirdLoginResponseListener(0),
				errorListener());

		executeRequest(mg);
	}

	Response.Listener<LoginInfo> thirdLoginResponseListener(final int flag) {
		return new Response.Listener<LoginInfo>() {
			@Override
			public void onResponse(LoginInfo response) {

				Out.out("结果 :" + response.getCode());

				// Code "0" means success; any other code shows the server message and saves
				// nothing.
				if (Integer.parseInt(response.getCode()) == 0) {

					String telephone = response.getData().getTel();
					String psw = "";
					try {
						// Takes characters at indices 5 to 10 of the phone, e.g. "abcdefghijk"
						// gives "fghijk"; a phone shorter than 11 characters throws, which is
						// swallowed so psw stays empty.
						psw = telephone.substring(5, 11);
					} catch (Exception e) {
					}
					// Saved before the phone check, so the session is stored even when
					// VerifyPhoneActivity still has to collect a number.
					saveLoginInfo(response, psw);
					// An empty tel sends the platform name and thirdUid to VerifyPhoneActivity,
					// and this screen stays open.
					if (telephone.equals("")) {// 号码为空。
						Intent i = new Intent();
						if (flagdsf == 0) {
							i.putExtra("flagdsf", "qq");// 类型QQ
							i.putExtra("value", thirdUid);
							i.setClass(LoginActivity.this,
									VerifyPhoneActivity.class);
							startActivity(i);
						}

						if (flagdsf == 1) {
							i.putExtra("flagdsf", "microblog");// 类型微博
							i.putExtra("value", thirdUid);
							i.setClass(LoginActivity.this,
									VerifyPhoneActivity.class);
							startActivity(i);
						}

						if (flagdsf == 2) {
							i.putExtra("flagdsf", "wechat");// 类型微信
							i.putExtra("value", thirdUid);
							i.setClass(LoginActivity.this,
									VerifyPhoneActivity.class);
							startActivity(i);
						}

					} else {
						// With a phone bound, the message service is started; this branch neither
						// finishes this activity nor calls getSecretary.
						MainActivity.finishActivityOf(rl_login);
						JumpActivityUtils.jumpService(context,
                                MessageService.class);
					}

					
				} else {
					Out.Toast(LoginActivity.this, response.getMessage());
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Each check is a separate if, so one tap is tested against every view; register forwards
		// type and waits for a result under request code 100.
		if (v == tx_register) {
            Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
            i.putExtra("type", type);
            startActivityForResult(i, 100);
		}

		if (v == tx_wjmm) {
			Intent i = new Intent(LoginActivity.this,
					ForgetPasswordActivity.class);
			startActivity(i);
		}

		if (v == rl_login) {
			// Only exact emptiness is rejected, so a field of spaces passes here and is trimmed in
			// doLogin.
			if (ed_username.getText().toString().equals("")) {
				Out.Toast(this, "请填写完整账号");
				return;
			} else if (ed_psw.getText().toString().equals("")) {
				Out.Toast(this, "请填写密码");
				return;
			}
			doLogin();
		}

		// flagdsf is assigned right after login starts the SDK flow and must still match the
		// platform when doThird runs.
		if (v == im_qq) {
			login(SHARE_MEDIA.QQ);
			flagdsf = 0;
		}
		
		if (v == im_weibo) {
			login(SHARE_MEDIA.SINA);
			flagdsf = 1;
		}
		if (v == im_weixin) {
			login(SHARE_MEDIA.WEIXIN);
			flagdsf = 2;
		}
	}

	/**
	 * 登录接口
	 */
	private void doLogin() {

		// Shows the dialog that loginResponseListener closes first thing on a reply.
		progressDialog = CommonTool
				.showProgressDialog(progressDialog, context);
		Long tsLong = System.currentTimeMillis() / 1000;
		final String timestamp = tsLong.toString();

		String dtk = MySharedPrefrence.getToken();

		String url = URLS.URL_LOGOIN;

		final String sign = URLS.key + timestamp;
		String token = MD5Method.MD5(sign);

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("timestamp", timestamp);
		map.put("token", token);
		map.put("tel", ed_username.getText().toString().trim());
		String psw = ed_psw.getText().toString().trim();// 框里仍是getLoginInfo填入的密码MD5时原样发送
		// E.g. if MySharedPrefrence.getPassword() returns hash H and the field still shows H, H is
		// sent; if the user typed "abc", MD5("abc") is sent.
		map.put("password", psw.equals(MySharedPrefrence.getPassword()) ? psw : MD5Method.MD5(psw));
		map.put("deviceTokens", dtk);
		// The app version name is sent only by password login, not by doThird.
		map.put("version",Utils.getAppVersionName(context));

		GsonRequest<LoginInfo> mg = new GsonRequest<LoginInfo>(Method.POST,
				url, LoginInfo.class, null, map, loginResponseListener(1),
				errorListener());

		executeRequest(mg);
	}

	Response.Listener<LoginInfo> loginResponseListener(final int flag) {
		return new Response.Listener<LoginInfo>() {
			@Override
			public void onResponse(final LoginInfo response) {
				// Closed before the code is checked, so it goes away on success and failure
				// replies alike.
				closeProgressDialog();

				Out.out("结果 :" + response.getCode());

				if (Integer.parseInt(response.getCode()) == 0) {

					// The session goes to MySharedPrefrence and the application singleton, then
					// each open screen is refreshed only if its reference is not null.
					MySharedPrefrence.saveLoginInfo(response);
					MySharedPrefrence.saveMyId(response.getData().getId());

					LuoyeApplication.getInstance().setMyId(context,
							response.getData().getId());

					// 主界面刷新未读消息数量
					Context mainActivity = LuoyeApplication.getInstance()
							.getMainActivity();
					if (mainActivity != null) {
						((MainActivity) mainActivity)
								.refreshMsgNum(MySharedPrefrence
										.getAllMessageNum());
						((MainActivity) mainActivity).refreshUnreadMap();
					}

					// 消息首页
					Context messageHomePageActivity = LuoyeApplication
							.getMessageHomePageActivity();
					if (messageHomePageActivity != null) {
						((MessageHomePageActivity) messageHomePageActivity)
								.refreshSecretaryFirstRemind();
					}

					// 初始化推送
					ReconnectUtils.initPush(context);

					// The phone is also kept under tellogoin; commit writes synchronously, unlike
					// the apply in saveLoginInfo.
					SharedPreferences sp = getSharedPreferences(
							LuoyeApplication.LOGIN_INFO, Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("tellogoin", ed_username.getText().toString()
							.trim());// 保存登录手机号
					ed.commit();

					// Raw field text is passed; saveLoginInfo hashes it unless it already equals
					// the stored password, so a prefilled hash is not hashed twice.
					saveLoginInfo(response, ed_psw.getText().toString());
					MainActivity.finishActivityOf(rl_login);

					// The Openfire thread is started only if the service instance already exists.
					if (LuoyeApplication.getService() != null) {
						((MessageService) LuoyeApplication.getService())
								.startOpenfireThread();// 登陆成功
					}

					// 获取秘书消息
					getSecretary();

                    if (LuoyeApplication.vipActivity != null){
                        ((HomeVipActivity)LuoyeApplication.vipActivity).refreshHeadAndName();
                    }

					// Only type 1 leads elsewhere; 2, 3 and the default all just finish.
					if (type == TYPE_LAWYER_DETAIL_SERVICE_PACKAGE_ORDER) {//服务包下单
						jumpToLawyerDetails();
                    } else if (type == TYPE_BUY_SEARCH_LAWYER) { //购买搜索律师
						finish();
                    } else if (type == TYPE_FINISH) {
						finish();
					} else {
						finish();
					}

				} else {
					Out.Toast(LoginActivity.this, response.getMessage());
				}
			}
		};
	}

	/**
	 * 获取秘书信息
	 */
	private void getSecretary() {

		// No request without stored login data, since each saved message needs the user base id.
		if (LuoyeApplication.getLoginInfo().getData() != null) {
			HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
			GsonRequest<SecretaryInfo> request = new GsonRequest<SecretaryInfo>(
					Method.POST, URLS.URL_GET_SECRETARY, SecretaryInfo.class,
					null, map, new Response.Listener<SecretaryInfo>() {

						@Override
						public void onResponse(SecretaryInfo response) {
							// Secretary messages are replaced, not merged: rows from SECRETARY are
							// deleted, then each item is saved unread with time 0 and type 1. The
							// latest-message preference is rewritten in the loop, so the last item
							// wins; an empty list clears the rows and leaves it unchanged.
							if (response.getCode().equals("0")) {
								ArrayList<Secretary> list = response.getData();
								FinalDb fdb = FinalDb.create(context);
								fdb.deleteByWhere(ChatContent.class,
										"fromid=" + MessageHomePageActivity.SECRETARY);
								for (int i = 0; i < list.size(); i++) {
									ChatContent cc = new ChatContent();
									cc.setFromid(MessageHomePageActivity.SECRETARY);
									cc.setMsg(list.get(i).getContent());
									cc.setUsername(LuoyeApplication
											.getLoginInfo().getData()
											.getUserBaseId());
									cc.setTime(0L);
									cc.setType(1);
									cc.setSjcid("");
									cc.setSfyd("" + 0);
									fdb.save(cc);
									MySharedPrefrence.saveSecretaryLatest(list
											.get(i).getContent());
								}
							} else {
								Out.Toast(context, response.getMessage());
							}
						}
					}, errorListener());
			executeRequest(request);
		}
	}

	/**
	 * 跳转至律师详情页面
	 */
	private void jumpToLawyerDetails() {//服务包下单

		Intent intent = new Intent(context, LawyerDetailShowActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing LawyerDetailShowActivity in the task and
		// drops the activities above it; this screen then finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 获取本地存储的登录信息
	 */
	private void getLoginInfo() {
		// The password field receives the stored value, which saveLoginInfo keeps hashed; doLogin
		// recognises it by comparing with MySharedPrefrence.getPassword().
		SharedPreferences sp = getSharedPreferences(LuoyeApplication.LOGIN_INFO,
				Context.MODE_PRIVATE);
		ed_username.setText(sp.getString("username", ""));
		ed_psw.setText(sp.getString("password", ""));
	}

	/**
	 * 保存登录信息
	 * @param user
	 * @param psw
	 */
	private void saveLoginInfo(LoginInfo user, String psw) {
		SharedPreferences sp = getSharedPreferences(LuoyeApplication.LOGIN_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("username", user.getData().getTel());
		// E.g. stored H and psw H keeps H, while psw "123" stores MD5("123"); an empty psw with
		// nothing stored stays empty.
		editor.putString("password", psw.equals(sp.getString("password", "")) ? psw : MD5Method.MD5(psw));// 只存MD5
		editor.putString("userid", user.getData().getUserBaseId());
		editor.putString("myuid", user.getData().getUserBaseId() + "");// 存储账户id

		// The application keeps the whole LoginInfo as well; apply then writes the preferences
		// asynchronously.
		LuoyeApplication.setUser(user);

		editor.apply();
	}
}
