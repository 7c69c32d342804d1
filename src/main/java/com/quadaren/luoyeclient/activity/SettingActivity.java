/*
 * Settings screen offering logout, rating the app in the market, feedback and password change,
 * each handled by a separate branch of onClick. Logout closes the XMPP connection, clears the
 * saved login info and credentials, calls ReconnectUtils.unregXG and clears the application user.
 * It then refreshes the registered HomeVipActivity's header, if any, and opens the login screen.
 * loadData sends the user to login when reading the logged-in name throws.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.ReconnectUtils;
import com.quadaren.luoyeclient.util.XmppTool;

public class SettingActivity extends BaseActivity {
private RelativeLayout rl_gopj,rl_review,rl_updatepassword;
private Button btn_exit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if(v == btn_exit){
			// A failed close is only logged, so logout still clears the stored data.
			try {
				XmppTool.closeConnection();
			} catch (Exception e) {
				e.printStackTrace();
				Out.out("coloseconnection");
			}
			MySharedPrefrence.saveLoginInfo(null);
	    	MySharedPrefrence.saveMyId("");
	    	MySharedPrefrence.saveUserName("");		
	    	MySharedPrefrence.savePassword("");
	    	MySharedPrefrence.saveOpenFireUserName("");
	    	ReconnectUtils.unregXG(context);
			LuoyeApplication.setUser(null);
			// vipActivity is cast to HomeVipActivity so its header and name are redrawn for the
			// logged-out state.
			if(LuoyeApplication.vipActivity != null)
			{
				((HomeVipActivity)LuoyeApplication.vipActivity).refreshHeadAndName();
			}
			Intent i = new Intent();
			i.setClass(this, LoginActivity.class);
			startActivity(i);
			this.finish();
			return;
		}
		if(v == rl_gopj)
		{
			try
			{
			// The market URI uses this app's own package name. The surrounding catch keeps the
			// screen running when no installed app can open it.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return;
		}
		if(v == rl_review)
		{
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			return;
		}
		if(v == rl_updatepassword)
		{
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent);
			return;
		}
	}

	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);
		rl_gopj = findViewById(R.id.rl_gopinj);
		rl_review = findViewById(R.id.rl_yjfk);
		rl_updatepassword = findViewById(R.id.rl_updatepsw);
		rl_gopj.setOnClickListener(this);
		rl_review.setOnClickListener(this);
		rl_updatepassword.setOnClickListener(this);
		btn_exit = findViewById(R.id.btn_change);
		btn_exit.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		try
		{
			// The name is read only as a check: any exception, such as absent login info, sends
			// the user to LoginActivity and closes this screen.
			String n = LuoyeApplication.getLoginInfo().getData().getName();
			Out.out(n);
		}catch(Exception e)
		{
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
		}
		
	}
	

}
