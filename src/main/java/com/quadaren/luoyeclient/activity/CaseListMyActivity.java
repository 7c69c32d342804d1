/*
 * Shows the signed-in user's own cases, 20 at a time with pull-up loading, using the same request,
 * paging and row layout as CaseListActivity but sending the user's id as customerId. The first
 * page is fetched in onResume rather than in loadData, so the list is rebuilt from page 1 each
 * time the screen comes back to the front, for example after returning from CaseProgressActivity.
 * dataResponseListener replaces or appends to the list, and MyGetViewAdapter labels five status
 * values. getData reads the login info's user id, so the screen needs a signed-in user.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CaseList;
import com.quadaren.luoyeclient.bean.CaseListInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.XListView;
import com.quadaren.luoyeclient.view.XListView.IXListViewListener;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter.GetViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

//发布委托列表
public class CaseListMyActivity extends BaseActivity {

	private RelativeLayout entrust_rlt;

	private XListView my_lv;
	private TextView no_data_tv;

	/**
	 * Next page to request, counted from 1; onResume resets it to 1 and load-more raises it.
	 */
	private int page = 1;

	/**
	 * Backing list for the adapter; each page-1 reply replaces it and later pages append to it.
	 */
	private ArrayList<CaseList> list;
	private MyListViewAdapter<CaseList> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is shared with CaseListActivity and is set before super.onCreate so that
		// initView can find its views.
		this.setContentView(R.layout.activity_case_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		entrust_rlt = getViewWithClick(R.id.entrust_rlt);
		my_lv = getView(R.id.my_lv);
		no_data_tv = getView(R.id.no_data_tv);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 makes the reply replace the list and build a fresh adapter instead
		// of appending, so rows are not repeated after each return.
		page = 1;
		getData();
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("招标委托");
		mTopBar.setRightText("如何招标");

		// Only pull-up loading is enabled, which is why onRefresh is empty.
		my_lv.setPullRefreshEnable(false);
		my_lv.setHeaderGone();

		my_lv.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				page++;
				getData();
			}

		});

		my_lv.setOnItemClickListener(new MyOnItemClickListener());
	}

	private class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			// Unlike CaseListActivity, only the case id is passed; no type extra is set.
			if (list.size() > position) {
				Intent intent = new Intent(context,
						CaseProgressActivity.class);
				intent.putExtra("id", list.get(position).getId());

				startActivity(intent);
			}
		}

	}

	@Override
	public void rightClick() {
		JumpActivityUtils.jump(context, CaseListDescriptionActivity.class);
	}

	@Override
	public void onClick(View v) {
		if (v == entrust_rlt) {
			// A guest goes to login; a signed-in user goes to service choice.
			if (LuoyeApplication.getLoginInfo().getData() == null) {
				JumpActivityUtils.jump(context, LoginActivity.class);

			} else {
				JumpActivityUtils.jump(context, CaseServiceChooseActivity.class);
			}
		}
	}

	private void getData() {
		// Only page 1 shows the blocking dialog; later pages use the list footer.
		if (page == 1) {
			progressDialog = CommonTool.showProgressDialog(progressDialog,
					context);
		}
		String url = URLS.URL_GET_CASE_LIST;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		// The signed-in user's id is sent as customerId, so login data must be present when this
		// runs.
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		map.put("page", page + "");
		map.put("rows", CaseListActivity.ROW + "");
		@SuppressWarnings("static-access")
		GsonRequest<CaseListInfo> request = new GsonRequest<CaseListInfo>(
				Request.Method.POST, url, CaseListInfo.class, null, map,
				dataResponseListener(), super.errorListener());
		super.executeRequest(request);
	}

	Response.Listener<CaseListInfo> dataResponseListener() {
		return new Response.Listener<CaseListInfo>() {

			@Override
			public void onResponse(CaseListInfo response) {

				// The dialog is closed on every reply, whatever the code.
				closeProgressDialog();
				// Code 0 is success; any other code toasts the server's message.
				if (Utils.stringToInt(response.getCode()) == 0) {
					// a short page means there is nothing more to load
					if (response.getData() == null || response.getData().size() < CaseListActivity.ROW) {
						// E.g. a full page of 20 leaves load-more on; 19 rows or none turn it off.
						my_lv.setPullLoadEnable(false);
					} else {
						my_lv.setPullLoadEnable(true);
					}

					if (page == 1) {
						// The reply's list becomes the backing list itself, and later pages addAll
						// into it.
						list = response.getData();
						// An empty first page shows the no-data text in place of the list, and no
						// adapter is set; a page with cases shows the list again.
						if (list == null || list.size() == 0) {
							no_data_tv.setVisibility(View.VISIBLE);
							my_lv.setVisibility(View.GONE);
						} else {
							// Visibility is restored here because an empty page 1 from an earlier
							// resume may have hidden the list.
							no_data_tv.setVisibility(View.GONE);
							my_lv.setVisibility(View.VISIBLE);
							adapter = new MyListViewAdapter<CaseList>(list,
									new MyGetViewAdapter());
							my_lv.setAdapter(adapter);
						}
					} else {
						if (response.getData() != null) {
							list.addAll(response.getData());
						}
						// The existing adapter already holds list, so notifying is enough to show
						// the appended rows.
						adapter.notifyDataSetChanged();
						my_lv.stopLoadMore();
					}
				} else {
					// A refused next page is asked for again.
					if (page > 1) {
						// E.g. a refused page 4 sets page back to 3, so the next pull-up asks for
						// 4 again; a refused page 1 is not decremented.
						page--;
						my_lv.stopLoadMore();
					}
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

	/**
	 * Same row binding as in CaseListActivity: holder is set by loadLayout or getHolder and then
	 * read by doView, so one of them must run for a row before doView.
	 */
	private class MyGetViewAdapter implements GetViewAdapter {

		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_case_list, null);

			holder = new ViewHolder();

			holder.title_tv = convertView
					.findViewById(R.id.title_tv);
			holder.basic_service_tv = convertView
					.findViewById(R.id.basic_service_tv);
			holder.num_tv = convertView.findViewById(R.id.num_tv);
			holder.city_tv = convertView.findViewById(R.id.city_tv);
			holder.state_tv = convertView
					.findViewById(R.id.state_tv);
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
			if (position >= list.size()) {
				convertView = null;
			} else {
				CaseList cl = list.get(position);
				holder.title_tv.setText(cl.getTitle());
				// Province and city are joined by two spaces.
				holder.city_tv.setText(cl.getProvinceName()+"  "+cl.getCityName());
				holder.basic_service_tv.setText(cl.getBasicServiceName());
				holder.num_tv.setText("报名律师：" + cl.getEnrolNum());

				// Statuses 0 to 4 each get a label: 1 (open) and 0 (pending) use the main color,
				// while 2 (ended), 3 (cancelled) and 4 (expired) use the light color; other values
				// leave the label unchanged.
				if (cl.getStatus() == 1) {
					holder.state_tv.setText("招标中");
					holder.state_tv.setBackgroundColor(getResources().getColor(
							R.color.main_color));
				} else if (cl.getStatus() == 2) {
					holder.state_tv.setText("已结束");
					holder.state_tv.setBackgroundColor(getResources().getColor(
							R.color.blank_light));
				} else if (cl.getStatus() == 0) {
					holder.state_tv.setText("待处理");
					holder.state_tv.setBackgroundColor(getResources().getColor(
							R.color.main_color));
				} else if (cl.getStatus() == 3) {
					holder.state_tv.setText("已取消");
					holder.state_tv.setBackgroundColor(getResources().getColor(
							R.color.blank_light));
				}									
				else if (cl.getStatus() == 4) {
					holder.state_tv.setText("已过期");
					holder.state_tv.setBackgroundColor(getResources().getColor(
							R.color.blank_light));
				}												
			}
			return convertView;
		}

		private class ViewHolder {

			private TextView title_tv;
			private TextView basic_service_tv;
			private TextView num_tv;
			private TextView city_tv;
			private TextView state_tv;
		}
	}

}
