/*
 * Shows the logged-in customer's withdrawal records in a list. loadData sends one POST for page 1
 * with up to ROW records. The response listener then either shows no_tv when the returned list is
 * empty, or builds a MyListViewAdapter over it, with MyGetViewAdapter inflating, caching and
 * binding each row. The list field is shared: the listener assigns it and the row binder reads it
 * by position.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.WithDrawInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.WithDraw;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;

import java.util.HashMap;
import java.util.List;

public class WithDrawListActivity extends BaseActivity {

	private TextView no_tv;
	private ListView my_lv;

	private MyListViewAdapter<WithDraw> adapter;
	private List<WithDraw> list;
	
	/**
	 * Page size sent as "rows". Only page 1 is ever requested, so at most this many records are
	 * asked for.
	 */
	public static final int ROW = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdraw_list);
		super.onCreate(savedInstanceState);
		no_tv = getView(R.id.no_tv);
		my_lv = getView(R.id.my_lv);
	}

	@Override
	protected void initView() {
		mTopBar.setCenterText("提现明细");
	}

	@Override
	protected void loadData() {
		getData();
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Shows the progress dialog, then posts the login customer's id with page "1" and rows "100".
	 * The reply goes to getDataResponseListener and failures go to errorListener.
	 */
	private void getData(){
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		map.put("page", "1");
		map.put("rows", ROW+"");
		GsonRequest<WithDrawInfo> request = new GsonRequest<WithDrawInfo>(Method.POST,
				URLS.URL_GET_WITHDRAW_LIST, WithDrawInfo.class, null, map,
				getDataResponseListener(), errorListener());
		executeRequest(request);
	}

	Response.Listener<WithDrawInfo> getDataResponseListener() {
		return new Response.Listener<WithDrawInfo>() {

			@Override
			public void onResponse(WithDrawInfo response) {
				closeProgressDialog();
				// A code that parses to 0 means success. Any other code toasts the server message
				// and leaves the views as they were. A null data list on success also changes
				// nothing.
				if (Utils.stringToInt(response.getCode()) == 0) {
					list = response.getData();
					if (list != null) {
						// An empty list hides the ListView and shows no_tv. A list of, say, 3
						// records does the reverse and gets a fresh adapter each time.
						if (list.size() == 0) {
							no_tv.setVisibility(View.VISIBLE);
							my_lv.setVisibility(View.GONE);
						} else {
							no_tv.setVisibility(View.GONE);
							my_lv.setVisibility(View.VISIBLE);
							adapter = new MyListViewAdapter<WithDraw>(list,
									new MyGetViewAdapter());
							my_lv.setAdapter(adapter);
						}
					}
				} else {
					Out.Toast(context, response.getMessage());
				}
			}

		};
	}

	/**
	 * Row callbacks for MyListViewAdapter. loadLayout inflates a new row and stores a ViewHolder
	 * in its tag, and getHolder takes the holder back from a reused row. Both assign the shared
	 * holder field, which doView then binds, so one of them must run for a row before doView does.
	 */
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter{

		ViewHolder holder;
		
		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_withdraw_list, null);
			holder = new ViewHolder();
			holder.bg_rlt = convertView.findViewById(R.id.bg_rlt);
			holder.money_tv = convertView.findViewById(R.id.money_tv);
			holder.name_tv = convertView.findViewById(R.id.name_tv);
			holder.time_tv = convertView.findViewById(R.id.time_tv);
			holder.state_tv = convertView.findViewById(R.id.state_tv);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(int position, View convertView) {
			// Positions past the end of list yield null instead of a row.
			if(position < list.size()){
				WithDraw wd = list.get(position);
				holder.name_tv.setText(wd.getDescription());
				// The amount is shown as a debit: an amount of "50" is displayed as "-50".
				holder.money_tv.setText("-"+wd.getWithdrawalAmount());
				holder.time_tv.setText(DateToUnixTimestamp.TimeStamp2Date(wd.getWithdrawalApplyTime()));
				buttonType(Utils.stringToInt(wd.getStatus()),holder.money_tv,holder.state_tv);
				// Even positions get a white background and odd ones bg_color_home, so rows
				// alternate.
				if (position % 2 == 0) {
					holder.bg_rlt.setBackgroundColor(getResources().getColor(
							R.color.white));
				} else {
					holder.bg_rlt.setBackgroundColor(getResources().getColor(
							R.color.bg_color_home));
				}
			}else{
				return null;
			}
			return convertView;
		}
		
		/**
		 * Colors the amount and the status text by status code, each code with its own label: 0
		 * uses main_color, 1 uses gray and 2 uses red. Status values outside 0 to 2 fall through
		 * without touching either view.
		 */
		private void buttonType(int state,TextView money_tv,TextView state_tv){
			switch (state) {
			case 0:
				money_tv.setTextColor(getResources().getColor(R.color.main_color));
				state_tv.setText("处理中");
				state_tv.setTextColor(getResources().getColor(R.color.main_color));
				break;
			case 1:
				money_tv.setTextColor(getResources().getColor(R.color.gray));
				state_tv.setText("已打款");
				state_tv.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 2:
				money_tv.setTextColor(getResources().getColor(R.color.red));
				state_tv.setText("提现失败");
				state_tv.setTextColor(getResources().getColor(R.color.red));
				break;
			}
		}
		
		private class ViewHolder {
			private RelativeLayout bg_rlt;
			private TextView money_tv;
			private TextView name_tv;
			private TextView time_tv;
			private TextView state_tv;
		}
	}
	

}
