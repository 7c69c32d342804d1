/*
 * Confirms a completed lawyer query using the phone and product passed in the starting intent. It
 * also chooses what the single action button does. The button reads "login now" when nobody is
 * logged in or the logged-in phone differs. When the logged-in phone matches, it offers to submit
 * a legal question. onClick picks the action by comparing the button's current text, and either
 * branch closes this screen.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.SearchLawyerJump;

/**
 * 查询成功页面
 */
public class SearchLawyerPaySuccessActivity extends BaseActivity {
    private TextView phone_tv;
    private TextView product_tv;
    private TextView login_tv;
    
    private String phone;
    private String product;

    /* (non-Javadoc)
     * @see com.quadaren.luoyeclient.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_pay_success);
        super.onCreate(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see com.quadaren.luoyeclient.activity.BaseActivity#initView()
     */
    @Override
    protected void initView() {
        phone_tv=findViewById(R.id.phone_tv);
        product_tv=findViewById(R.id.product_tv);
        login_tv=findViewById(R.id.login_tv);
        login_tv.setOnClickListener(this);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Saved values are restored only when phone is still empty, so values already read from
        // the intent are kept.
        if(TextUtils.isEmpty(phone)){
            phone=savedInstanceState.getString("phone");
            product=savedInstanceState.getString("product");
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The state is saved only when a phone exists, and product is saved together with it.
        if(!TextUtils.isEmpty(phone)){
            outState.putString("phone", phone);
            outState.putString("product", product);
        }
        super.onSaveInstanceState(outState);
    }

    /* (non-Javadoc)
     * @see com.quadaren.luoyeclient.activity.BaseActivity#loadData()
     */
    @Override
    protected void loadData() {
        mTopBar.setCenterText("信息");
        
        Intent intent=getIntent();
        phone=intent.getStringExtra("phone");
        product=intent.getStringExtra("product");
        
        if(!TextUtils.isEmpty(phone)){
            phone_tv.setText(phone);
            product_tv.setText(product);
        }
        
        // With no login data the user is asked to log in. Otherwise the label depends on whether
        // the logged-in phone equals the one passed in; TextUtils.equals also handles a null
        // phone.
        if(LuoyeApplication.getLoginInfo().getData()==null){
            login_tv.setText("现在登录");
        }else{
            if(TextUtils.equals(phone,LuoyeApplication.getLoginInfo().getData().getTel())){
                login_tv.setText("提交法律问题");
            }else{
                login_tv.setText("现在登录");
            }
        }
        
    }

    /* (non-Javadoc)
     * @see com.quadaren.luoyeclient.activity.BaseActivity#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if(v==login_tv){
            // The action is chosen by the label text, so these strings must stay identical to the
            // ones set in loadData, or a tap does nothing.
            if(login_tv.getText().toString().equals("现在登录")){
                JumpActivityUtils.jump(context, LoginActivity.class);
                finish();
            }else if(login_tv.getText().toString().equals("提交法律问题")){
                new SearchLawyerJump().jump(progressDialog, context);
                finish();
            }
        }
    }

}
