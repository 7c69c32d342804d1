/*
 * Shows the user's share-reward summary (total, withdrawable amount and counts) and a paged list
 * of records for one of two tabs: successful shares or promoted users. loadData fetches the
 * summary with getMoney and runs switchType, which highlights the chosen tab, picks that tab's url
 * and calls getData. The response replaces the list on page 1 and appends on later pages. Tab
 * clicks reset page to 1 before switchType, and the list's load-more callback increments page
 * before getData. The row adapter reads the shared type field, so rows are drawn in the style of
 * the current tab.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.AccountZfbInfo;
import com.quadaren.luoyeclient.bean.ShareDetailsInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.ShareDetails;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.XListView;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享详情
 */
public class ShareDetailsActivity extends BaseActivity {

	private XListView my_lv;
	// 有奖攻略详情：点击了
	private RelativeLayout strategy_rlt;
	// 分享有奖:点击了
	private RelativeLayout share_rlt;
	// 成功金额:点击
	private LinearLayout success_ll;
	// 拓广金额:点击
	private LinearLayout expand_ll;
	// 钱数
	private TextView money_tv;
	// 可提现：点击了
	private TextView money_withdraw_tv;
	// 一共分享成功次数
	private TextView num_tv;
	// 分享成功
	private TextView success_tv;

	// 成功底部线
	private View success_v;
	// 拓广底部线
	private View expand_v;
	// 分享推广
	private TextView expand_tv;
	// 共推广了n个用户
	private TextView num_user_tv;

	/**
	 * Rows of the current tab. Page 1 replaces this field with the response's list and later pages
	 * are added to it in place, so it stays the list the adapter was built with.
	 */
	private ArrayList<ShareDetails> list;
	private MyListViewAdapter<ShareDetails> adapter;

	/**
	 * Read in onResume: when true it is cleared and the balance summary is fetched again. Being
	 * public and static, it can be set from any class before this screen resumes; this class only
	 * clears it.
	 */
	public static boolean IS_REFRESH = false;
	/** 分页 */
	private int page = 1;
	/** 每页行数 */
	public static final int ROW = 100;
	/** 成功类型 */
	public static final int TYPE_SUCCESS = 0;
	/** 拓广 */
	public static final int TYPE_EXPAND = 1;
	/** 类型 */
	private int type = TYPE_SUCCESS;
	/** 数据url */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share_details);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		money_tv = getView(R.id.money_tv);
		money_withdraw_tv = getViewWithClick(R.id.money_withdraw_tv);
		success_tv = getView(R.id.success_tv);
		num_tv = getView(R.id.num_tv);
		expand_tv = getView(R.id.expand_tv);
		num_user_tv = getView(R.id.num_user_tv);

		strategy_rlt = getViewWithClick(R.id.strategy_rlt);
		share_rlt = getViewWithClick(R.id.share_rlt);
		success_ll = getViewWithClick(R.id.success_ll);
		expand_ll = getViewWithClick(R.id.expand_ll);

		success_v = getView(R.id.success_v);
		expand_v = getView(R.id.expand_v);

		my_lv = getView(R.id.my_lv);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag before the request gives one refresh for each time it is set.
		if (IS_REFRESH) {
			IS_REFRESH = false;
			getMoney();
		}
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("分享有奖");

		getMoney();
		switchType();

		// Only load-more paging is used; pull-to-refresh is off and its callback is empty.
		my_lv.setPullRefreshEnable(false);
		my_lv.setHeaderGone();
		my_lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Requests the next page from the same url; because page is no longer 1, the
				// response appends to the list.
				page++;
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == strategy_rlt) {
			Intent intent = new Intent(context, WebViewBlackTitleActivity.class);
			intent.putExtra("title", "奖金攻略");
			intent.putExtra("url", CommonTool.URL_SHARE);
			startActivity(intent);
		} else if (v == money_withdraw_tv) {
			// 可提现
			JumpActivityUtils.jump(context, WithDrawActivity.class);
		} else if (v == share_rlt) {
			// 分享产品
			JumpActivityUtils.jump(context, ShareProductActivity.class);
		} else if (v == success_ll) {
			// 成功
			if (type != TYPE_SUCCESS) {
				// page is reset before switchType so the new tab's first response replaces the old
				// tab's rows instead of appending to them. Clicking the tab already selected does
				// nothing.
				page = 1;
				type = TYPE_SUCCESS;
				switchType();
			}
		} else if (v == expand_ll) {
			// 拓广
			if (type != TYPE_EXPAND) {
				page = 1;
				type = TYPE_EXPAND;
				switchType();
			}
		}
	}

	/** 获取钱数 */
	private void getMoney() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);

		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());

		GsonRequest<AccountZfbInfo> request = new GsonRequest<AccountZfbInfo>(
				Method.POST, URLS.URL_GET_ACCOUNT_ZFB, AccountZfbInfo.class,
				null, map, getAccountResponseListener(), errorListener());
		executeRequest(request);
	}

	Response.Listener<AccountZfbInfo> getAccountResponseListener() {
		return new Response.Listener<AccountZfbInfo>() {

			@Override
			public void onResponse(AccountZfbInfo response) {
				closeProgressDialog();
				// Code 0 is the success case; any other code shows the server message and leaves
				// the old texts in place.
				if (Utils.stringToInt(response.getCode()) == 0) {
					// A null total is shown as ￥0 instead of being concatenated as "null".
					if (response.getData().getTotalAmount() == null) {
						money_tv.setText("￥0");
					} else {
						money_tv.setText("￥"
								+ response.getData().getTotalAmount());
					}
					money_withdraw_tv.setText(response.getData()
							.getNoWithdrawalAmount() + "元可提现");
					num_tv.setText(response.getData().getDealNum());
					num_user_tv.setText(response.getData().getExtensionNum());
				} else {
					Out.Toast(context, response.getMessage());
				}
			}

		};
	}

	/** 切换类型 */
	private void switchType() {
		// Each case darkens its own title and count, grays the other tab's, shows only its own
		// underline and sets url; getData must come after, since it reads url.
		switch (type) {
		case TYPE_SUCCESS:
			// 成功
			success_v.setVisibility(View.VISIBLE);
			expand_v.setVisibility(View.GONE);
			
			success_tv.setTextColor(getResources().getColor(R.color.black_deep));
			num_tv.setTextColor(getResources().getColor(R.color.black_deep));
			expand_tv.setTextColor(getResources().getColor(R.color.gray_light));
			num_user_tv.setTextColor(getResources().getColor(R.color.gray_light));
			
			url = URLS.URL_GET_DEAL_SHARE;
			break;
		case TYPE_EXPAND:
			// 拓广
			success_v.setVisibility(View.GONE);
			expand_v.setVisibility(View.VISIBLE);
			
			expand_tv.setTextColor(getResources().getColor(R.color.black_deep));
			num_user_tv.setTextColor(getResources().getColor(R.color.black_deep));
			success_tv.setTextColor(getResources().getColor(R.color.gray_light));
			num_tv.setTextColor(getResources().getColor(R.color.gray_light));
			
			url = URLS.URL_GET_EXPAND;
			break;
		}
		getData();
	}

	/** 获取数据 */
	private void getData() {
		// Only the first page shows the blocking dialog; later pages end with stopLoadMore in the
		// response.
		if (page == 1) {
			progressDialog = CommonTool.showProgressDialog(progressDialog,
					context);
		}

		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		map.put("page", page + "");
		map.put("rows", ROW + "");

		GsonRequest<ShareDetailsInfo> request = new GsonRequest<ShareDetailsInfo>(
				Method.POST, url, ShareDetailsInfo.class, null, map,
				dataResponseListener(), errorListener());
		executeRequest(request);
	}

	Response.Listener<ShareDetailsInfo> dataResponseListener() {
		return new Response.Listener<ShareDetailsInfo>() {

			@Override
			public void onResponse(ShareDetailsInfo response) {
				closeProgressDialog();
				if (Utils.stringToInt(response.getCode()) == 0) {
					// A short page means no more data: a response of 37 rows turns load-more off,
					// and a full 100 keeps it on. An exact multiple of 100 leaves it on until a
					// shorter page arrives.
					if (response.getData().size() < ROW) {
						my_lv.setPullLoadEnable(false);
					} else {
						my_lv.setPullLoadEnable(true);
					}
					// Page 1 builds a new adapter over the response's list; later pages add to the
					// same list and notify the adapter.
					if (page == 1) {
						list = response.getData();
						adapter = new MyListViewAdapter<ShareDetails>(list,
								new MyGetViewAdapter());
						my_lv.setAdapter(adapter);
					} else {
						list.addAll(response.getData());
						adapter.notifyDataSetChanged();
						my_lv.stopLoadMore();
					}
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

	/**
	 * Row callbacks for MyListViewAdapter: loadLayout inflates a row and stores a new ViewHolder
	 * in its tag, and getHolder takes the holder from an existing row. doView fills the row using
	 * whichever holder was set last, so one of the first two must run for the row before doView.
	 */
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter {

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_share_details, null);

			holder = new ViewHolder();

			holder.bg_rlt = convertView
					.findViewById(R.id.bg_rlt);
			holder.time_tv = convertView.findViewById(R.id.time_tv);
			holder.details_tv = convertView
					.findViewById(R.id.details_tv);
			holder.money_tv = convertView
					.findViewById(R.id.money_tv);
			holder.state_tv = convertView
					.findViewById(R.id.state_tv);

			convertView.setTag(holder);
			return convertView;
		}

		ViewHolder holder;

		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(int position, View convertView) {
			// Positions past the end of the list return a null view instead of reading past it.
			if (position >= list.size()) {
				convertView = null;
			} else {
				ShareDetails share = list.get(position);
				holder.time_tv.setText(DateToUnixTimestamp
						.TimeStamp2Date(share.getCreateTime()));
				// The details text is the phone value, then two spaces and the product name when
				// one is present.
				String details = share.getTel();
				if (!TextUtils.isEmpty(share.getProductName())) {
					details += "  "+share.getProductName();
				}
				holder.details_tv.setText(details);
				// Uses the activity's current type, so after a tab change, rows are drawn in the
				// new tab's style.
				if (type == TYPE_SUCCESS) {
					holder.money_tv.setText("+" + share.getCashback());
					holder.state_tv.setText(returnType(Utils.stringToInt(share
							.getStatus())));
				} else {
					// 拓广
					holder.money_tv.setText("");
					holder.state_tv.setText("");
				}

				// Alternates row backgrounds: even positions are white and odd positions use
				// bg_color_home.
				if (position % 2 == 0) {
					holder.bg_rlt.setBackgroundColor(getResources().getColor(
							R.color.white));
				} else {
					holder.bg_rlt.setBackgroundColor(getResources().getColor(
							R.color.bg_color_home));
				}
			}
			return convertView;
		}

		/**
		 * Status 1 gives 待入账, 2 gives 已入账, and any other value gives an empty string.
		 */
		private String returnType(int type) {
			String str = "";
			switch (type) {
			case 1:
				// 待入账
				str = "待入账";
				break;
			case 2:
				// 已入帐
				str = "已入账";
				break;
			}
			return str;
		}

		private class ViewHolder {
			private RelativeLayout bg_rlt;
			// 时间
			private TextView time_tv;
			// 详情
			private TextView details_tv;
			// 金额
			private TextView money_tv;
			// 状态
			private TextView state_tv;
		}
	}
}
