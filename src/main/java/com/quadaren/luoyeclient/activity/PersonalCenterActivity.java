/*
 * Personal center screen: shows the user's name and avatar, or a sign-in prompt, and sends taps on
 * its rows to other screens. Every method reads the login record held by LuoyeApplication.
 * onSaveInstanceState and onRestoreInstanceState carry that record in the Bundle under "Login", so
 * it can be put back if the application's copy is null after recreation. Before anything else, a
 * click is checked against that record: with no record, any tap opens LoginActivity. doLoad
 * fetches the avatar from URLS.IMGHEAD plus the user's head icon name.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.manager.Login;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.view.CircleImageView;

public class PersonalCenterActivity extends BaseActivity {
	RelativeLayout my_search_rlt;// 我的实体律师事务所
	RelativeLayout case_rlt;// 我的案件
	RelativeLayout setting_rlt;
	RelativeLayout rl_dd, rl_sc;
	ImageView im_dd, im_sc;
	CircleImageView cm_head;
	RelativeLayout about_rlt;
	RelativeLayout writ_rlt;
	RelativeLayout share_rlt;
	TextView name_tv;
	/**
	 * Text shown in name_tv whenever no login data is held.
	 */
	public static final String NAME_NO_LOGIN = "点击登录";
	public static final String URL_ACTIVATE_CARD = "http://www.appsite.example/wap/service_intro/99?type=1";// 激活会员美工页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my);
		LuoyeApplication.setPersonnalCenterActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		my_search_rlt = findViewById(R.id.my_search_rlt);
		my_search_rlt.setOnClickListener(this);
		about_rlt = findViewById(R.id.about_rlt);
		about_rlt.setOnClickListener(this);
		setting_rlt = findViewById(R.id.setting_rlt);
		setting_rlt.setOnClickListener(this);
		rl_dd = findViewById(R.id.myorder);
		rl_dd.setOnClickListener(this);
		rl_sc = findViewById(R.id.myfavor);
		rl_sc.setOnClickListener(this);
		im_dd = findViewById(R.id.im_dd);
		im_sc = findViewById(R.id.im_sc);
		cm_head = findViewById(R.id.im_my);
		cm_head.setOnClickListener(this);
		// These four fields are compared against v in onClick, so they must be assigned here
		// before any tap can be routed.
		share_rlt = getViewWithClick(R.id.share_rlt);
		writ_rlt = getViewWithClick(R.id.writ_rlt);
		case_rlt = getViewWithClick(R.id.case_rlt);
		name_tv = getViewWithClick(R.id.name_tv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If isLogin is true but the login data is null, the method returns here and leaves the
		// avatar and name as they were. Otherwise the avatar is loaded again on every resume.
		if (LuoyeApplication.isLogin()) {
			if (LuoyeApplication.getLoginInfo().getData() == null) {
				return;
			}
			doLoad();
		}

		// The label depends only on whether login data exists, not on isLogin. With no data the
		// default avatar drawable is also restored.
		if (LuoyeApplication.getLoginInfo().getData() == null) {
			cm_head.setImageResource(R.drawable.lgydl);
			name_tv.setText(NAME_NO_LOGIN);
		} else {
			name_tv.setText(LuoyeApplication.getLoginInfo().getData().getName());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The application's login data is filled only when it is null, so a record already held
		// there is not replaced by the saved copy. If nothing was saved under "Login",
		// getSerializable returns null and the data stays null.
		if (LuoyeApplication.getLoginInfo().getData() == null) {
			LuoyeApplication.getLoginInfo().setData((Login) savedInstanceState.getSerializable("Login"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is stored when there is no login data. The restore path then reads null and
		// leaves the data as it is.
		if (LuoyeApplication.getLoginInfo().getData() != null) {
			outState.putSerializable("Login", LuoyeApplication.getLoginInfo().getData());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		// Sets the label on first load; onResume sets it again each time the screen comes back.
		if (LuoyeApplication.getLoginInfo().getData() != null) {
			name_tv.setText(LuoyeApplication.getLoginInfo().getData().getName());
		} else {
			name_tv.setText(NAME_NO_LOGIN);
		}
		doLoad();
	}

	@Override
	public void onClick(View v) {
		if (v == name_tv) {
			if (LuoyeApplication.getLoginInfo().getData() == null) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				return;
			}
		}
		// Any tap made with no login data opens LoginActivity and stops, whichever view it came
		// from. The branches below can therefore read getData() as non-null.
		if (LuoyeApplication.getLoginInfo().getData() == null) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			return;
		}

		if (v == case_rlt) {// 案件
			JumpActivityUtils.jump(context, CaseListMyActivity.class);
		} else if (v == writ_rlt) {
			Intent intent = new Intent(context, WritActivity.class);
			// Passes type 2 to WritActivity, which reads it on its side.
			intent.putExtra("type", 2);
			startActivity(intent);
		} else if (v == share_rlt) {// 分享信息
			
			JumpActivityUtils.jump(context, ShareDetailsActivity.class);
		} else if (v == about_rlt) {
			JumpActivityUtils.jump(context, SettingAboutActivity.class);
		} else if (v == my_search_rlt) {
			JumpActivityUtils.jump(context, SearchLawyerServiceListActivity.class);
		} else if (v == setting_rlt) {
			// Setting, avatar, orders and favourites also check isLogin, which is a separate test
			// from the login-data check above. When it is false they open LoginActivity.
			if (LuoyeApplication.isLogin()) {
				Intent i = new Intent(this, SettingActivity.class);
				startActivity(i);
				return;
			}

			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			return;
		}
		// This second if chain is reached even after a row branch above has run. It does nothing
		// then, because v cannot also equal cm_head, rl_dd or rl_sc.
		if (v == cm_head) {
			if (LuoyeApplication.isLogin()) {
				Intent i = new Intent(this, UserInfoActivity.class);
				startActivity(i);
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				return;
			}
		} else if (v == rl_dd) {
			if (LuoyeApplication.isLogin()) {
				Intent i = new Intent(this, OrderListActivity.class);
				startActivity(i);
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				return;
			}

		} else if (v == rl_sc) {
			if (LuoyeApplication.isLogin()) {
				Intent i = new Intent(this, MyCollectionsListActivity.class);
				startActivity(i);
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				return;
			}

		}

	}

	private void doLoad() {
		if (LuoyeApplication.isLogin()) {
			try {
				// Builds the avatar URL by appending the head icon name to URLS.IMGHEAD. Any
				// exception from the lookup or the display, such as null login data, is swallowed,
				// and the screen keeps its current image.
				CommonTool.getBitmapUtils(this).display(cm_head,
						URLS.IMGHEAD + LuoyeApplication.getLoginInfo().getData().getHeadIcon());
			} catch (Exception e) {
			}
		}
	}
}
