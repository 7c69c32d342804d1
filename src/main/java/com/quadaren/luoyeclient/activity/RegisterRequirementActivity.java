/*
 * Collects a free-text requirement and a phone number and posts them, with a type and the user's
 * name, to the debt-requirement endpoint. The type arrives in the launching intent and survives
 * recreation through the saved-state bundle. The phone field is filled from the login data and
 * locked. Input is validated before the request, and a successful reply returns to MainActivity
 * with the activities above it cleared.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;

import java.util.HashMap;

/**
 * 登记需求Activity
 *
 */
public class RegisterRequirementActivity extends BaseActivity {

    /**
     * Values expected in the intent's "type" extra; they are sent to the server as decimal
     * strings.
     */
    public static final int TYPE_DEBT = 1;
    public static final int TYPE_DEBT_COLLECTION = 2;

    private EditText content_et;
    private EditText phone_et;
    private Button confirm_btn;

    /**
     * -1 marks that no type has been supplied yet, both when restoring and when saving state.
     */
    private int type = -1;//类型
    private String content = "";
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_requirement);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        content_et = findViewById(R.id.content_et);
        phone_et = findViewById(R.id.phone_et);
        confirm_btn = findViewById(R.id.confirm_btn);
        TextView remind_tv = findViewById(R.id.remind_tv);
        String str = "温馨提示：\n" +
                "您的需求提交成功后，我们的客服人员会通过" +
                CommonTool.NUMBER400 + "或" + CommonTool.NUMBER180 + "电话及时回复您。";
        str = Utils.StringFilter(str);
        remind_tv.setText(str);
        confirm_btn.setOnClickListener(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A type already read from the intent is kept. A Bundle lacking the key returns 0.
        if (type == -1){
            type = savedInstanceState.getInt("type");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only a real type, so an unset -1 is never written to the bundle.
        if (type != -1){
            outState.putInt("type", type);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void loadData() {
        setTopBarCenterText("登记需求");
        type = getIntent().getIntExtra("type", -1);
        // The field is filled from the login data and disabled, so the number sent is the
        // account's number, not one the user types.
        phone_et.setText(LuoyeApplication.getLoginInfo().getData().getTel());
        phone_et.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v == confirm_btn){
            if (checkInput()) {
                // The base map comes from BaseHashMapUtils, and demand, tel and type are added to
                // it. content and phone hold the trimmed values that checkInput has just
                // validated.
                progressDialog = CommonTool.showProgressDialog(progressDialog, context);
                HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
                map.put("demand", content);
                map.put("tel", phone);
                map.put("type", "" + type);
                // Without a login the name is still sent, as an empty string.
                if (LuoyeApplication.isLogin()){
                    Out.outZhe("name:"+LuoyeApplication.getLoginInfo().getData().getName());
                    map.put("name", LuoyeApplication.getLoginInfo().getData().getName());
                } else {
                    map.put("name", "");
                }
                GsonRequest<CommonInfo> request = new GsonRequest<CommonInfo>(com.android.volley.Request.Method.POST,
                        URLS.URL_SUBMIT_DEBT_REQUIREMENT, CommonInfo.class,
                        null, map, ConfirmResponseListener(), errorListener());
                executeRequest(request);
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty content, content over 100
     * characters, empty phone, then a phone that is not exactly 11 characters. For example,
     * 101-character content fails the second check before the phone is read. On success it returns
     * true and leaves content and phone set for the request.
     */
    private boolean checkInput() {
        content = content_et.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            Out.Toast(context, "未填写需求内容");
            return false;
        } else if (content.length() > 100) {
            Out.Toast(context, "需求内容必须在100字以内");
            return false;
        }
        phone = phone_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            Out.Toast(context, "未填写联系方式");
            return false;
        } else if (phone.length() != 11) {
            Out.Toast(context, "联系方式位数错误");
            return false;
        }
        return true;
    }

    Response.Listener<CommonInfo> ConfirmResponseListener() {
        return new Response.Listener<CommonInfo>() {
            @Override
            public void onResponse(final CommonInfo response) {
                closeProgressDialog();
                // Utils.stringToInt converts the code. 0 means success; any other value shows the
                // server's message and keeps the screen open.
                if (Utils.stringToInt(response.getCode()) == 0){
                    Out.Toast(context, "登记需求成功");
                    JumpActivityUtils.jumpClearTop(context, MainActivity.class);
                    RegisterRequirementActivity.this.finish();
                } else {
                    Out.Toast(context, response.getMessage());
                }
            }
        };
    }
}
