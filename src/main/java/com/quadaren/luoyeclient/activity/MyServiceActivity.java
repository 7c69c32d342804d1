/*
 * Lists the services the logged-in customer has activated and links each one to its web detail
 * page. The list is fetched again in every onResume(), so it is refreshed whenever the screen
 * comes back into view. The response either shows the empty-state text or builds a
 * MyListViewAdapter whose row logic lives in MyGetViewAdapter. The bottom button always opens the
 * lawyer search screen; only its label depends on whether any service exists.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.MyServiceInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.MyService;
import com.quadaren.luoyeclient.model.SearchLawyerList;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的会员特权--暂时是我的服务
 * 
 * @ClassName MyServiceActivity
 */
public class MyServiceActivity extends BaseActivity {
	private ListView my_lv;
	private TextView no_service_tv, activate_tv;
	private ScrollView my_sv;

	private ArrayList<MyService> list;
	private MyListViewAdapter<MyService> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myservice);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

		my_lv = findViewById(R.id.my_lv);
		no_service_tv = findViewById(R.id.no_service_tv);
		activate_tv = findViewById(R.id.activate_tv);
		
		my_sv = findViewById(R.id.my_sv);
		my_sv.smoothScrollTo(0, 0);

		activate_tv.setOnClickListener(this);

	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("已获得会员特权");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//查看是否已开通
		getMyService();
	}
	@Override
	public void onClick(View v) {
		if (v == activate_tv) {
			JumpActivityUtils.jump(context, SearchLawyerListActivity.class);// 去找律师
		}
	}

	/**
	 * 获取我已经开通的服务
	 */
	private void  getMyService(){
		// The dialog shown here is closed first thing in getMyServiceResponseListener's handler.
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		// BaseHashMapUtils supplies the shared request fields, and only customerId is added;
		// getLoginInfo() must return a logged-in user for this line to succeed.
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();// 统一的参数
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		GsonRequest<MyServiceInfo> request = new GsonRequest<MyServiceInfo>(Request.Method.POST,
				URLS.URL_GET_ACTIVATED_SERVICE, MyServiceInfo.class, null,
				map,// header
				getMyServiceResponseListener(), // ok
				errorListener()); // fail
		executeRequest(request);
	}
	Response.Listener<MyServiceInfo> getMyServiceResponseListener() {
		return new Response.Listener<MyServiceInfo>() {
			@Override
			public void onResponse(MyServiceInfo response) {
				MyServiceActivity.this.closeProgressDialog();
				// Utils.stringToInt converts the code; only 0 counts as success, and any other
				// code shows the server's message and leaves the views untouched.
				if (Utils.stringToInt(response.getCode()) == 0) {
					if(response.getData().size()==0){
						//显示文字无特权，并需要添加“去开通”按钮--直接跳转到搜索律师界面
						my_lv.setVisibility(View.GONE);
						no_service_tv.setVisibility(View.VISIBLE);
						activate_tv.setText("我要加入罗爷汇");//没有是显示这句话
					}else{
						my_lv.setVisibility(View.VISIBLE);
						no_service_tv.setVisibility(View.GONE);
						// Kept in the field list, which doView reads by position.
						list = response.getData();
						adapter = new MyListViewAdapter<MyService>(list, new MyGetViewAdapter());
						my_lv.setAdapter(adapter);
						CommonTool.setListViewHeightBasedOnChildren(my_lv);
						activate_tv.setText("我要选购服务");
					}
				} else {
					Out.Toast(context, response.getMessage());
				}

			}
		};
	}
	/**
	 * Opens WebViewOperateActivity with type 2 and a SearchLawyerList that carries only the
	 * service's wapUrl, with url passed as an empty string.
	 */
	private class ItemClickListener implements View.OnClickListener {
		private MyService ms;

		public ItemClickListener(MyService ms) {
			this.ms = ms;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, WebViewOperateActivity.class);
			SearchLawyerList sll = new SearchLawyerList();
			sll.setWapUrl(ms.getWapUrl());
			intent.putExtra("type", 2);
			intent.putExtra("sll", sll);
			intent.putExtra("title", "服务详情");
			intent.putExtra("url", "");
			startActivity(intent);
		}

	}

	/**
	 * 对ListView进行操作
	 */
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter {
		/**
		 * Shared by all three callbacks: loadLayout() or getHolder() sets it for a row view and
		 * doView() then fills that same holder, so doView must follow one of them for the same
		 * convertView.
		 */
		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_myservice, null);
			holder = new ViewHolder();
			holder.icon_iv = convertView.findViewById(R.id.icon_iv);
			holder.title_tv = convertView.findViewById(R.id.title_tv);
			holder.time_tv = convertView.findViewById(R.id.time_tv);
			holder.click_rlt = convertView.findViewById(R.id.click_rlt);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(int position,View convertView) {
			// A position past the end of list yields a null view instead of an index error.
			if (list.size() <= position) {
				return convertView = null;
			}
			MyService ms = list.get(position);
			
			// The icon address is URLS.IMGHEAD followed by the service's pic path.
			CommonTool.getBitmapUtils(context).display(holder.icon_iv, URLS.IMGHEAD + ms.getPic());
			holder.title_tv.setText(ms.getName());
			// The click is attached to click_rlt rather than the whole row, and each bind sets a
			// new listener holding this row's MyService.
			holder.click_rlt.setOnClickListener(new ItemClickListener(ms));
			return convertView;
		}

		private class ViewHolder {
			private ImageView icon_iv;
			private TextView title_tv, time_tv;
			private RelativeLayout click_rlt;
		}

	}

}
