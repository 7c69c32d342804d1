/*
 * Loads the service products that the logged-in customer can use to search for a lawyer, then
 * either leaves the screen or shows them as a two-level list. getData posts the customer id, and
 * the response listener picks one of three outcomes from the returned list. Outer rows come from
 * MyGetViewAdapterB, which nests a MyGetViewAdapterS list of each product's basic services. A tap
 * on a service, or the single-service shortcut, goes through jump, which hands three ids to the
 * category screen and closes this one.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.ServiceListInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.serviceListB;
import com.quadaren.luoyeclient.model.serviceListS;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.MyListView;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchLawyerAddServiceActivity extends BaseActivity {

	private ListView my_lv;
	private MyListViewAdapter<serviceListB> adapter;

	/**
	 * Products from the last successful response; the adapters read it by position, so it must be
	 * set before my_lv gets an adapter.
	 */
	private ArrayList<serviceListB> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_lawyer_add_service);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取界面控件
	 */
	@Override
	protected void initView() {
		my_lv = getView(R.id.my_lv);
	}

	/**
	 * 设置控件数据
	 */
	@Override
	protected void loadData() {
		mTopBar.setCenterText("提交法律问题");
		getData();

	}

	@Override
	public void onClick(View v) {
	}

	private void getData() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);

		// 普通请求:
		String url = URLS.URL_GET_SERVICE_LIST_SEARCH_LAWYER;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		// The customer id comes from the stored login data, so this screen expects a logged-in
		// user.
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		GsonRequest<ServiceListInfo> request = new GsonRequest<ServiceListInfo>(
				Request.Method.POST, url, ServiceListInfo.class, null, map,
				getResponseListener(), errorListener());
		executeRequest(request);
	}

	Response.Listener<ServiceListInfo> getResponseListener() {
		return new Response.Listener<ServiceListInfo>() {

			@Override
			public void onResponse(ServiceListInfo response) {
				closeProgressDialog();
				// A code that converts to 0 means success; any other code only shows the server's
				// message and leaves the list empty.
				if (Utils.stringToInt(response.getCode()) == 0) {
					list = response.getData();
					// With no products, the user is sent to the plain lawyer list with a
					// membership prompt, and this screen closes.
					if (list.size() == 0) {
						JumpActivityUtils.jump(context, SearchLawyerListActivity.class);
						Out.ToastLong(context, "开通会员特权，财产风险事先预防");
						finish();
					}else if(list.size() == 1 && list.get(0).getBasicServiceProducts().size() == 1){
						jump(list.get(0).getBasicServiceProducts().get(0).getBasicServiceId(), list.get(0).getId(), list.get(0).getProductId());
					} else {
						adapter = new MyListViewAdapter<serviceListB>(list,
								new MyGetViewAdapterB());
						my_lv.setAdapter(adapter);
					}
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

	/**
	 * idS is the basic service id, idB the product row id and idProduct the product id; finish()
	 * removes this screen so that going back does not return to the chooser.
	 */
	private void jump(String idS,String idB,String idProduct){
		Out.outZhe("idS:"+idS);
		Intent intent = new Intent(context,
				SearchLawyerAddServiceCategoryActivity.class);
		intent.putExtra("idS", idS);
		intent.putExtra("idB", idB);
		intent.putExtra("idProduct", idProduct);
		startActivity(intent);
		finish();
	}

	/** 大类：标题 */
	private class MyGetViewAdapterB implements MyListViewAdapter.GetViewAdapter {
		/**
		 * Shared by the three callbacks: loadLayout or getHolder sets it for the row about to be
		 * drawn, and doView fills whichever holder was set last.
		 */
		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_service, null);
			holder = new ViewHolder();
			holder.title_tv = convertView
					.findViewById(R.id.title_tv);
			holder.my_lv2 = convertView
					.findViewById(R.id.my_lv2);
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
			// Positions past the end of list give a null view instead of throwing.
			if (list.size() <= position) {
				convertView = null;
			} else {
				serviceListB s = list.get(position);
				holder.title_tv.setText(s.getProductName());
				// Each outer row gets a new inner adapter over that product's services, carrying
				// the product's row id and product id so that a tap can pass them on.
				MyListViewAdapter<serviceListS> adapterS = new MyListViewAdapter<serviceListS>(
						s.getBasicServiceProducts(), new MyGetViewAdapterS(
								s.getBasicServiceProducts(), s.getId(),s.getProductId()));
				holder.my_lv2.setAdapter(adapterS);
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView title_tv;
			private MyListView my_lv2;
		}
	}
	
	/** 小类 */
	private class MyGetViewAdapterS implements MyListViewAdapter.GetViewAdapter {
		ViewHolder holder;
		ArrayList<serviceListS> listS;
		/**
		 * Ids of the product that owns listS, copied into every click listener this adapter
		 * creates.
		 */
		String idB,idProduct;

		public MyGetViewAdapterS(ArrayList<serviceListS> listS, String idB,String idProduct) {
			this.listS = listS;
			this.idB = idB;
			this.idProduct = idProduct;
		}

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_service_small, null);
			holder = new ViewHolder();
			holder.name_tv = convertView
					.findViewById(R.id.name_tv);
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
			if (listS.size() <= position) {
				convertView = null;
			} else {
				String name = listS.get(position).getBasicServiceName();
				 holder.name_tv.setText(name);
				 // The listener is rebuilt on every bind, so a reused row view always carries the
				 // ids of the service it now shows.
				 holder.name_tv.setOnClickListener(new MyOnClick(listS.get(position).getBasicServiceId(), idB,idProduct));
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView name_tv;
		}
		
		private class MyOnClick implements View.OnClickListener {
			String idS , idB, idProduct;

			public MyOnClick(String idS, String idB,String idProduct) {
				this.idS = idS;
				this.idB = idB;
				this.idProduct = idProduct;
			}

			@Override
			public void onClick(View v) {
				jump(idS, idB,idProduct);
			}
		}
	}

}
