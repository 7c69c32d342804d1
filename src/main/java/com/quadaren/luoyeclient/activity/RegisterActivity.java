/*
 * Drives phone-number sign-up. A tap on the code button first asks the server whether the number
 * exists, and only a free number triggers the SMS request and a 60-second countdown on the button.
 * Submitting registers with the typed number, hashed password and code, then on success logs
 * straight in with the same fields, stores the login data in shared preferences and leaves the
 * screen. Each request carries a seconds timestamp and a token hashed from URLS.key plus that
 * timestamp, and all of them share one error listener. The fields count and flag are shared
 * between the countdown timer and the existence-check callback.
 */
package com.quadaren.luoyeclient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.ExistInfo;
import com.quadaren.luoyeclient.bean.LoginInfo;
import com.quadaren.luoyeclient.bean.RegisterInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {
    /**
     * Sent as the "type" parameter of the register request; it is static, so whatever value it
     * holds when doRegister runs is shared by every instance.
     */
    public static String TYPE;


    private EditText ed_username, ed_psw;
    private TextView agreement_tv;
    private EditText ed_yzm;

    private RelativeLayout rl_rigester;
    private RelativeLayout rl_hqyzm;
    private TextView tx_huoqu;

    /**
     * 1 while the phone field holds exactly 11 characters, 0 otherwise; the text watcher in
     * initView keeps it current, and it is checked before any existence lookup.
     */
    private int phoneComplete = 0;
    Handler hd;
    /**
     * Seconds left on the code-button countdown; reset to 60 before each start and decremented
     * once per timer tick.
     */
    int count = 60;
    /**
     * 1 while a countdown is running, which stops a second SMS from being sent; it goes back to 0
     * when the countdown reaches zero.
     */
    int flag = 0;
    private String phonenum = "";

    private Timer timer;
    private TimerTask timerTask;

    private int type;//判断从哪个地方跳转过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it is already in place for whatever the base
        // class does during creation.
        setContentView(R.layout.activity_rigester);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The code button does nothing until the field holds 11 characters. The format check then
        // rejects numbers Utils.isPhoneNumberValid refuses, and only valid ones reach the server
        // lookup.
        if (v == rl_hqyzm) {
            if (phoneComplete == 1) {
                phonenum = ed_username.getText().toString();
                if (!Utils.isPhoneNumberValid(phonenum)) {
                    Out.Toast(this, "请输入正确的手机号！");
                } else {
                    //判断手机号是否注册过
                    doCheckExist();
                }
            }
        }
        if (v == rl_rigester) {
            if (Utils.isFastDoubleClick()) {
                // Any empty field stops here, and the password length is checked only after all
                // three are filled. For example, a five-character password with an empty code gets
                // the incomplete-info message, not the length one.
                if (ed_psw.getText().toString().equals("") || ed_username.getText().toString().equals("") || ed_yzm.getText().toString().equals("")) {
                    Out.Toast(this, "请输入完整信息！");
                } else {
                    //第二步，密码不少于6位时执行注册
                    if (ed_psw.getText().toString().length() < 6) {
                        Out.Toast(context, "密码不能小于6位");
                    }else{
                        // The button stays disabled until the register response or the shared
                        // error listener turns it back on, so repeated taps cannot send duplicate
                        // registrations.
                        rl_rigester.setEnabled(false);
                        doRegister(ed_username.getText().toString().trim(), ed_psw.getText().toString().trim(),ed_yzm.getText().toString().trim());
                    }

                }
            }
        }

        if (v == agreement_tv) {
            Intent intent = new Intent(context,WebviewActivity.class);
            intent.putExtra("type",1);
            intent.putExtra("url", "http://www.app-host.example/app_web/lawyer_info/user_agreement");
            intent.putExtra("flag",true);
            startActivity(intent);
        }



    }
    /**
     * Asks the server whether phonenum is already registered; existResponseListener receives the
     * answer and decides whether an SMS code is sent.
     */
    private void doCheckExist() {
        // Seconds since the epoch as a decimal string. The same string is both sent and hashed
        // into the token, so both must come from this one value.
        Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();
        String url = URLS.URL_ISEXIST;
        String token = MD5Method.MD5(URLS.key + timestamp);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("timestamp", timestamp);
        map.put("token", token);
        map.put("tel", phonenum);
        GsonRequest<ExistInfo> mg = new GsonRequest<ExistInfo>(
                com.android.volley.Request.Method.POST, url, ExistInfo.class,
                null, map, existResponseListener(0), errorListener());
        executeRequest(mg);
    }

    /**
     * The parameter flag shadows the field of the same name, so the body reaches the field through
     * RegisterActivity.this.flag.
     */
    Response.Listener<ExistInfo> existResponseListener(final int flag) {
        return new Response.Listener<ExistInfo>() {

            @Override
            public void onResponse(ExistInfo response) {

                Out.out("结果 :" + response.getCode());
                if (Integer.parseInt(response.getCode()) == 0) {
                    String data = response.getData().getExist();
                    Out.out("data===" + data);
                    // An exist value of "1" means the number is taken: status "1" and any other
                    // status give different messages, and no code is sent. A value of "0" means
                    // the number is free. Any other value does nothing.
                    if (data.equals("1")) {
                        if (response.getData().getStatus().equals("1")) {
                            Out.Toast(RegisterActivity.this, "该手机号已经是安律账号，请返回直接登录！");
                        } else {
                            Out.Toast(RegisterActivity.this, "该手机号已经注册安律律师！");
                        }
                    } else if (data.equals("0")) {
                        Out.out("1111111111");
                        // While a countdown runs, flag is 1, so a second tap still queries the
                        // server but neither sends another SMS nor starts another timer.
                        if (RegisterActivity.this.flag == 0) {
                            RegisterActivity.this.flag = 1;
                            RegisterActivity.this.count = 60;
                            doSendMsg(phonenum);
                            startCount();
                            Out.out("22222222");
                        }
                    }
                } else {
                    Out.Toast(RegisterActivity.this, response.getMessage());
                }

            }
        };
    }

    /**
     * The password is sent as its MD5 hash. The progress dialog shown here is closed by
     * registerResponseListener or errorListener.
     */
    private void doRegister(String phonenum, String password,String yanzhengma) {
        Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();
        String url = URLS.URL_RIGESTER;
        String token = MD5Method.MD5(URLS.key + timestamp);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("timestamp", timestamp);
        map.put("token", token);
        map.put("tel", phonenum);
        map.put("password", MD5Method.MD5(password));
        map.put("checkCode", yanzhengma);
        map.put("type", TYPE);

        progressDialog = CommonTool.showProgressDialog(progressDialog, this);
        GsonRequest<RegisterInfo> mg = new GsonRequest<RegisterInfo>(
                com.android.volley.Request.Method.POST, url, RegisterInfo.class,
                null, map, registerResponseListener(0), errorListener());
        executeRequest(mg);
    }

    @Override
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rl_rigester.setEnabled(true);
                Out.Toast(context, "网络异常!");
                if (progressDialog != null){
                    progressDialog.cancel();
                }
            }
        };
    }
    /**
     * Re-reads the number and password from the fields instead of taking parameters, so the fields
     * must still hold what was registered. The request also sends the stored device token and the
     * app version name.
     */
    private void doLogin() {
        Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();
        String dtk = MySharedPrefrence.getToken();
        String url = URLS.URL_LOGOIN;
        String token = MD5Method.MD5(URLS.key + timestamp);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("timestamp", timestamp);
        map.put("token", token);
        map.put("tel", ed_username.getText().toString().trim());
        map.put("password", MD5Method.MD5(ed_psw.getText().toString().trim()));
        map.put("deviceTokens", dtk);
        map.put("version", Utils.getAppVersionName(context));
        GsonRequest<LoginInfo> mg = new GsonRequest<LoginInfo>(
                com.android.volley.Request.Method.POST, url, LoginInfo.class,
                null, map, loginResponseListener(1), errorListener());
        executeRequest(mg);
    }

    /**
     * On code 0 this saves the user id and refreshes the main and message-home screens if the
     * application still holds them. It then records the number under "tellogoin", saves the full
     * login data, picks a result and finishes.
     */
    Response.Listener<LoginInfo> loginResponseListener(final int flag) {
        return new Response.Listener<LoginInfo>() {

            @Override
            public void onResponse(LoginInfo response) {

                Out.out("结果 :" + response.getCode());
                if (Integer.parseInt(response.getCode()) == 0) {

                    MySharedPrefrence.saveMyId(response.getData().getId());
                    LuoyeApplication.getInstance().setMyId(context,response.getData().getId());
                    // The application may not hold these activities, so each refresh runs only
                    // when its reference is non-null.
                    Context mainActivity = LuoyeApplication.getInstance().getMainActivity();
                    if (mainActivity != null){
                        ((MainActivity) mainActivity).refreshMsgNum(MySharedPrefrence.getAllMessageNum());
                        ((MainActivity) mainActivity).refreshUnreadMap();
                    }
                    Context messageHomePage = LuoyeApplication.getMessageHomePageActivity();
                    if (messageHomePage != null){
                        ((MessageHomePageActivity) messageHomePage).refreshSecretaryFirstRemind();
                    }
                    SharedPreferences sp = getSharedPreferences(LuoyeApplication.LOGIN_INFO,
                            MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("tellogoin", ed_username.getText().toString().trim());
                    ed.commit();

                    saveLoginInfo(response,ed_psw.getText().toString());
                    // type comes from the launching intent. A value of 1 or 2 means the caller
                    // expects a result, so only RESULT_OK is set. Any other value, including the
                    // default 0, sets result 502 and opens MainActivity before finishing.
                    if (type != 1 && type != 2) {
                        RegisterActivity.this.setResult(502);
                        Intent i = new Intent();
                        i.setClass(RegisterActivity.this, MainActivity.class);
                        startActivity(i);
                    } else {
                        RegisterActivity.this.setResult(RESULT_OK);
                    }
                    finish();
                } else {
                    Out.Toast(RegisterActivity.this, response.getMessage());
                }

            }
        };
    }
    /**
     * Writes the number and the hashed password, stores the user base id under both "userid" and
     * "myuid", and hands the whole response to LuoyeApplication.setUser. apply() writes
     * asynchronously, unlike the commit() calls elsewhere in this class.
     */
    private void saveLoginInfo(LoginInfo user,String psw) {

        SharedPreferences sp = getSharedPreferences(LuoyeApplication.LOGIN_INFO,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", user.getData().getTel());
        editor.putString("password", MD5Method.MD5(psw));// 只存登录接口收到的MD5
        editor.putString("userid", user.getData().getUserBaseId());
        editor.putString("myuid", user.getData().getUserBaseId() + "");
        LuoyeApplication.setUser(user);
        editor.apply();

    }
    /**
     * Requests an SMS code for the given number; sendCodeResponseListener only shows the outcome
     * as a toast.
     */
    private void doSendMsg(String phonenum) {
        Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();
        String url = URLS.URL_SENDVERIFYCODE;
        String token = MD5Method.MD5(URLS.key + timestamp);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("timestamp", timestamp);
        map.put("token", token);
        map.put("tel", phonenum);
        Out.out("url==" + url);

        GsonRequest<CommonInfo> mg = new GsonRequest<CommonInfo>(
                com.android.volley.Request.Method.POST, url, CommonInfo.class,
                null, map, sendCodeResponseListener(0), errorListener());
        executeRequest(mg);
    }


    Response.Listener<RegisterInfo> registerResponseListener(final int flag) {
        return new Response.Listener<RegisterInfo>() {

            @Override
            public void onResponse(RegisterInfo response) {

                // The pending state is undone first so the button and dialog are restored whatever
                // code the server returns.
                rl_rigester.setEnabled(true);
                if (progressDialog != null){
                    progressDialog.cancel();
                }
                Out.out("结果 :" + response.getCode());
                if (Integer.parseInt(response.getCode()) == 0) {
                    Out.Toast(RegisterActivity.this, "注册成功！");
                    //不做处理，有登录接口

                    SharedPreferences sp = getSharedPreferences(LuoyeApplication.LOGIN_INFO,
                            MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("username", ed_username.getText().toString().trim());
                    ed.putString("password", MD5Method.MD5(ed_psw.getText().toString().trim()));
                    // The registered id is stored under "myuid2", separate from the "myuid" that
                    // saveLoginInfo writes after login.
                    ed.putString("myuid2", response.getData().getId());

                    // commit() writes synchronously, so these values are stored before doLogin is
                    // called.
                    ed.commit();

                    // Registration alone does not sign in; the login call fetches the user data
                    // and decides where the screen goes next.
                    doLogin();


                } else {
                    Out.Toast(RegisterActivity.this, response.getMessage());
                }

            }
        };
    }

    Response.Listener<CommonInfo> sendCodeResponseListener(final int flag) {
        return new Response.Listener<CommonInfo>() {

            @Override
            public void onResponse(CommonInfo response) {

                Out.out("结果 :" + response.getCode());
                if (Integer.parseInt(response.getCode()) == 0) {
                    Out.Toast(RegisterActivity.this, "请注意查收您的短信！");
                } else {
                    Out.Toast(RegisterActivity.this, response.getMessage());
                }

            }
        };
    }


    @Override
    protected void initView() {

        mTopBar = findViewById(R.id.topbar);
        mTopBar.setTopBarClickListener(this);

        ed_psw = findViewById(R.id.ed_psw);
        ed_username = findViewById(R.id.phonenum);
        ed_yzm = findViewById(R.id.ed_yzm);

        rl_rigester = findViewById(R.id.rl_rigester);
        rl_rigester.setOnClickListener(this);

        rl_hqyzm = findViewById(R.id.rl_yzm);

        tx_huoqu = findViewById(R.id.tx_hq);
        rl_hqyzm.setOnClickListener(this);
        agreement_tv = findViewById(R.id.tx_yhxy);
        agreement_tv.setOnClickListener(this);

        hd = new Handler();

        ed_username.addTextChangedListener(new TextWatcher() { // 手机号监听

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Only the character count is checked here. Typing the 11th character sets 1 and
                // deleting one sets 0 again; the number's format is checked later in onClick.
                if (arg0.length() == 11) {
                    phoneComplete = 1;
                } else {
                    phoneComplete = 0;
                }

            }
        });



    }

    @Override
    protected void loadData() {

        // Defaults to 0 when the caller passes no "type"; the login callback treats 0 like any
        // value other than 1 or 2.
        type = getIntent().getIntExtra("type", 0);
    }


    /**
     * Greys the code button and ticks once a second, starting immediately. run executes on the
     * timer's own thread, so every view change is posted to hd.
     */
    @SuppressLint("ResourceAsColor")
    public void startCount() {

        tx_huoqu.setTextColor(getResources().getColor(R.color.blank));
        rl_hqyzm.setBackgroundResource(R.drawable.radia_bg_gray);
        timer = new Timer();
        timerTask = new TimerTask() {
            @SuppressLint("ResourceAsColor")
            public void run() {


                // A tick that still has seconds left posts a text update. The tick that finds
                // count at 0 instead restores the button text, colour and background.
                if (count > 0) {
                    hd.post(new Runnable() {

                        @Override
                        public void run() {
                            tx_huoqu.setText(count + "");
                        }
                    });

                } else {
                    hd.post(new Runnable() {

                        @Override
                        public void run() {
                            tx_huoqu.setText("重新获取");
                            tx_huoqu.setTextColor(getResources().getColor(R.color.main_color));
                            rl_hqyzm.setBackgroundResource(R.drawable.radia_bg_gray_oranble);
                            // Clearing flag here, on the UI thread, lets the next tap send a new
                            // code; the timer is cancelled so no further ticks run.
                            flag = 0;
                            timer.cancel();
                        }
                    });


                }
                // Decrements on the timer thread after posting; the posted runnable reads count
                // when it runs, not when it was posted.
                count--;

            }
        };

        // With a delay of 0 and a period of 1000 ms, the first tick runs at once and then one runs
        // each second.
        timer.schedule(timerTask, 0, 1000);


    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so it stops posting view updates once the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
