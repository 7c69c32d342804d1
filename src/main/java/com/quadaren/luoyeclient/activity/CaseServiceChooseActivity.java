/*
 * Lets a signed-in user pick a service type before starting an entrustment. getData posts the
 * user's id once, and the reply's list is bound to a plain ListView through MyGetViewAdapter.
 * Tapping a service name opens CaseCategoryActivity with that service's id and closes this screen.
 * There is no paging; the list comes from a single request.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CaseServiceInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.serviceListS;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter.GetViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

//选择类别
public class CaseServiceChooseActivity extends BaseActivity {

	private ListView my_lv;

	/**
	 * Services from the last successful reply; the row binder and click handlers index into it by
	 * position.
	 */
	private ArrayList<serviceListS> list;
	private MyListViewAdapter<serviceListS> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that initView can find my_lv.
		this.setContentView(R.layout.activity_case_service_choose);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		my_lv = getView(R.id.my_lv);
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("我要招标");
		mTopBar.setRightText("如何招标");

		getData();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void rightClick() {
		JumpActivityUtils.jump(context, CaseListDescriptionActivity.class);
	}

	private void getData() {
		// The dialog covers the single request and is closed in the response listener.
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		// A signed-in user is required; both case list screens open this screen only when login
		// data is present.
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		@SuppressWarnings("static-access")
		GsonRequest<CaseServiceInfo> request = new GsonRequest<CaseServiceInfo>(
				Request.Method.POST, URLS.URL_GET_CASE_SERVICE_LIST,
				CaseServiceInfo.class, null, map, getResponseListener(),
				super.errorListener());
		super.executeRequest(request);
	}

	Response.Listener<CaseServiceInfo> getResponseListener() {
		return new Response.Listener<CaseServiceInfo>() {

			@Override
			public void onResponse(CaseServiceInfo response) {

				closeProgressDialog();
				// Code 0 replaces the list and builds a new adapter; any other code toasts the
				// server's message and leaves the list as it was.
				if (Utils.stringToInt(response.getCode()) == 0) {
					list = response.getData();
					adapter = new MyListViewAdapter<serviceListS>(list,
							new MyGetViewAdapter());
					my_lv.setAdapter(adapter);
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

	/**
	 * holder is set by loadLayout for new rows or by getHolder for reused ones, and doView then
	 * reads it.
	 */
	private class MyGetViewAdapter implements GetViewAdapter {

		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_case_service, null);

			holder = new ViewHolder();

			holder.name_tv = convertView.findViewById(R.id.name_tv);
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
			// Positions past the end of the list return null.
			if (list.size() <= position) {
				convertView = null;
			} else {
				String name = list.get(position).getBasicServiceName();
				holder.name_tv.setText(name);
				// A new listener is attached on each bind, so a reused row's name opens the
				// service at its current position.
				holder.name_tv.setOnClickListener(new MyOnClick(position));
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView name_tv;
		}

		/**
		 * Carries the row position, captured at bind time, into the click.
		 */
		private class MyOnClick implements OnClickListener {
			int position;

			public MyOnClick(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				serviceListS sl = list.get(position);
					Intent intent = new Intent(context,
							CaseCategoryActivity.class);
					// The chosen service id goes out under the key "idS", and finish removes this
					// screen so that back does not return to it.
					intent.putExtra("idS", sl.getBasicServiceId());
					startActivity(intent);
					finish();
				
			}
		}
	}

}
