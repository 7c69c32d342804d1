/*
 * Lets the user bind a payout account and withdraw money to it. getAccount loads the account and
 * showAccount fills the page, while onClick ignores taps until the account has arrived. Binding
 * checks the typed name and account, sends a code to the logged-in user's phone, and opens
 * BindAliPayMsgActivity with both values. Withdrawing runs check, posts the amount, and redraws
 * the page from the new balance in the answer.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.AccountZfbInfo;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.WithdrawResultInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.AccountZfb;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 提现：未绑定支付宝时先填写姓名和账号去绑定，绑定后把不超过可提现金额的钱提到支付宝
 */
public class WithDrawActivity extends BaseActivity {
	/** 绑定或解绑支付宝后置为true，回到本页时重新获取账户 */
	public static boolean IS_REFRESH;

	private TextView money_tv, money_all_tv, bind_tv, next_tv;
	private EditText money_et, name_et, account_et;
	private AccountZfb account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdraw);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		money_tv = getView(R.id.money_tv);
		money_et = getView(R.id.money_et);
		name_et = getView(R.id.name_et);
		account_et = getView(R.id.account_et);
		money_all_tv = getViewWithClick(R.id.money_all_tv);
		bind_tv = getViewWithClick(R.id.bind_tv);
		next_tv = getViewWithClick(R.id.next_tv);
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("提现");
		mTopBar.setRightText("提现明细");
		// getAccount runs just below, so a true left from an earlier visit is cleared to keep
		// onResume from fetching a second time.
		IS_REFRESH = false;
		getAccount();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (IS_REFRESH) {
			// Cleared before fetching, so each time the flag is set gives exactly one reload.
			IS_REFRESH = false;
			getAccount();
		}
	}

	@Override
	public void rightClick() {
		JumpActivityUtils.jump(context, WithDrawListActivity.class);
	}

	@Override
	public void onClick(View v) {
		// account is null until getAccount succeeds, and every button needs it, so taps before
		// then do nothing.
		if (account == null) {
			return;
		}
		if (v == money_all_tv) {
			// Fills in the whole withdrawable amount exactly as the server sent it.
			money_et.setText(account.getNoWithdrawalAmount());
		} else if (v == bind_tv) {
			// Once bound, the button leads to BindAliPaySuccessActivity; the typed name and
			// account are only checked while not yet bound.
			if (!TextUtils.isEmpty(account.getAlipayNumber())) {
				JumpActivityUtils.jump(context, BindAliPaySuccessActivity.class);
			} else if (TextUtils.isEmpty(name_et.getText().toString().trim())) {
				Out.Toast(context, "请输入支付宝姓名");
			} else if (TextUtils.isEmpty(account_et.getText().toString().trim())) {
				Out.Toast(context, "请输入支付宝账号");
			} else {
				sendCode();
			}
		} else if (v == next_tv && check()) {
			withdraw();
		}
	}

	/** 已绑定支付宝，且金额大于0、不超过可提现金额 */
	private boolean check() {
		String money = money_et.getText().toString().trim();
		if (TextUtils.isEmpty(account.getAlipayNumber())) {
			Out.Toast(context, "请先绑定支付宝");
		} else if (TextUtils.isEmpty(money)) {
			Out.Toast(context, "请输入提现金额");
		} else if (!money.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(money).signum() <= 0) {
			Out.Toast(context, "请输入正确的提现金额");
		} else if (new BigDecimal(money).compareTo(new BigDecimal(account.getNoWithdrawalAmount())) > 0) {
			Out.Toast(context, "提现金额不能大于可提现金额");
		} else {
			return true;
		}
		return false;
	}

	private void getAccount() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		executeRequest(new GsonRequest<AccountZfbInfo>(Method.POST, URLS.URL_GET_ACCOUNT_ZFB, AccountZfbInfo.class,
				null, map, new Response.Listener<AccountZfbInfo>() {
					@Override
					public void onResponse(AccountZfbInfo response) {
						closeProgressDialog();
						// On failure, account keeps its old value, which may still be null.
						if (Utils.stringToInt(response.getCode()) == 0) {
							account = response.getData();
							showAccount();
						} else {
							Out.Toast(context, response.getMessage());
						}
					}
				}, errorListener()));
	}

	private void showAccount() {
		money_tv.setText("可提现金额" + account.getNoWithdrawalAmount() + "元");
		// A non-empty account number counts as bound. The fields then show the stored name and
		// number and are locked; otherwise they are cleared and editable.
		boolean bound = !TextUtils.isEmpty(account.getAlipayNumber());
		name_et.setText(bound ? account.getAlipayName() : "");
		account_et.setText(bound ? account.getAlipayNumber() : "");
		name_et.setEnabled(!bound);
		account_et.setEnabled(!bound);
		bind_tv.setText(bound ? "已绑定，解绑" : "绑定支付宝");
	}

	/** 绑定前先把验证码发到本人手机，验证码页面一打开就开始倒计时 */
	private void sendCode() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("tel", LuoyeApplication.getLoginInfo().getData().getTel());
		executeRequest(new GsonRequest<CommonInfo>(Method.POST, URLS.URL_SENDVERIFYCODE, CommonInfo.class, null, map,
				new Response.Listener<CommonInfo>() {
					@Override
					public void onResponse(CommonInfo response) {
						closeProgressDialog();
						if (Utils.stringToInt(response.getCode()) == 0) {
							Intent intent = new Intent(context, BindAliPayMsgActivity.class);
							intent.putExtra("name", name_et.getText().toString().trim());
							intent.putExtra("account", account_et.getText().toString().trim());
							startActivity(intent);
						} else {
							Out.Toast(context, response.getMessage());
						}
					}
				}, errorListener()));
	}

	private void withdraw() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		map.put("withdrawalAmount", money_et.getText().toString().trim());
		executeRequest(new GsonRequest<WithdrawResultInfo>(Method.POST, URLS.URL_WITHDRAW, WithdrawResultInfo.class,
				null, map, new Response.Listener<WithdrawResultInfo>() {
					@Override
					public void onResponse(WithdrawResultInfo response) {
						closeProgressDialog();
						// The server message is shown whether or not the withdrawal succeeded.
						Out.Toast(context, response.getMessage());
						if (Utils.stringToInt(response.getCode()) == 0) {
							// The new balance is taken from the answer rather than subtracted
							// here. showAccount then redraws the page, and ShareDetailsActivity's
							// flag is set.
							account.setNoWithdrawalAmount(response.getNoWithdrawalAmount());
							money_et.setText("");
							showAccount();
							ShareDetailsActivity.IS_REFRESH = true;
						}
					}
				}, errorListener()));
	}
}
