/*
 * Shows the paged list of published cases, fetched 20 at a time by POST and extended as the user
 * pulls up to load more. getData sends the current page. dataResponseListener either replaces the
 * list and builds the adapter on page 1 or appends to the existing list on later pages, and it
 * switches load-more on or off by page size. MyGetViewAdapter binds each case to a row. Tapping a
 * row opens CaseProgressActivity with a type flag that depends on whether the signed-in user owns
 * the case, while the top-bar right action opens the how-to screen and the entrust button opens
 * login or service choice.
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
public class CaseListActivity extends BaseActivity {

	/**
	 * Button that starts a new entrustment; its clicks are handled in onClick.
	 */
	private RelativeLayout entrust_rlt;

	private XListView my_lv;
	private TextView no_data_tv;

	/**
	 * Next page to request, counted from 1; it is raised before each load-more and lowered again
	 * if the server refuses that page.
	 */
	private int page = 1;
	/**
	 * Page size sent as rows and also the threshold for deciding whether another page may exist;
	 * CaseListMyActivity reuses it.
	 */
	public static final int ROW = 20;

	/**
	 * Rows shown by the adapter; replaced on page 1, appended to on later pages, and read by the
	 * click handler and the row binder.
	 */
	private ArrayList<CaseList> list;
	private MyListViewAdapter<CaseList> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate so that the layout is in place for the
		// view lookups in initView.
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
	protected void loadData() {
		mTopBar.setCenterText("招标委托");
		mTopBar.setRightText("如何招标");

		// Only the first page is fetched here; later pages come from onLoadMore.
		getData();

		// Pull-to-refresh is turned off, which is why onRefresh below is empty; only pull-up
		// loading is used.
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

	/**
	 * Opens the progress screen for the tapped case; the size check ignores taps on positions past
	 * the data, such as the list footer.
	 */
	private class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			if (list.size() > position) {
				Intent intent = new Intent(context,
						CaseProgressActivity.class);
				intent.putExtra("id", list.get(position).getId());
				// type is 0 only when a signed-in user's id equals the case's customerId, and a
				// guest or any other user gets 1; e.g. user id "12" tapping a case with customerId
				// "12" sends 0.
				if (LuoyeApplication.getLoginInfo().getData() == null) {
					intent.putExtra("type", 1);
				} else {
					if (LuoyeApplication.getLoginInfo().getData().getId()
							.equals(list.get(position).getCustomerId())) {
						intent.putExtra("type", 0);
					} else {
						intent.putExtra("type", 1);
					}
				}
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
			// A guest is sent to login first; a signed-in user goes straight to choosing a
			// service.
			if (LuoyeApplication.getLoginInfo().getData() == null) {
				JumpActivityUtils.jump(context, LoginActivity.class);

			} else {
				JumpActivityUtils.jump(context, CaseServiceChooseActivity.class);
			}
		}
	}

	private void getData() {
		// The blocking progress dialog appears only for the first page; later pages rely on the
		// list's load-more footer, which stopLoadMore closes.
		if (page == 1) {
			progressDialog = CommonTool.showProgressDialog(progressDialog,
					context);
		}
		String url = URLS.URL_GET_CASE_LIST;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		// This screen always sends customerId "0", while CaseListMyActivity sends the signed-in
		// user's id.
		map.put("customerId", "0");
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

				// The dialog is closed on every reply, whether it succeeds or not.
				closeProgressDialog();
				// Only a code of 0 counts as success; any other code shows the server's message.
				if (Utils.stringToInt(response.getCode()) == 0) {
					// a short page means there is nothing more to load
					if (response.getData() == null || response.getData().size() < CaseListActivity.ROW) {
						// E.g. 20 rows returned keep load-more on; 7 rows or no data turn it off.
						my_lv.setPullLoadEnable(false);
					} else {
						my_lv.setPullLoadEnable(true);
					}

					if (page == 1) {
						// The response list itself becomes the backing list, so later pages add to
						// that same object through addAll.
						list = response.getData();
						if (list == null || list.size() == 0) {
							no_data_tv.setVisibility(View.VISIBLE);
							my_lv.setVisibility(View.GONE);
						} else {
							adapter = new MyListViewAdapter<CaseList>(list,
									new MyGetViewAdapter());
							my_lv.setAdapter(adapter);
						}
					} else {
						if (response.getData() != null) {
							// Appending to the list the adapter already holds and then notifying
							// shows the new rows without building a new adapter.
							list.addAll(response.getData());
						}
						adapter.notifyDataSetChanged();
						my_lv.stopLoadMore();
					}
				} else {
					// A refused next page is asked for again.
					if (page > 1) {
						// E.g. a refused page 3 sets page back to 2, so the next load-more
						// requests page 3 again; a refused page 1 leaves page unchanged.
						page--;
						my_lv.stopLoadMore();
					}
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

	/**
	 * Builds and fills rows for MyListViewAdapter. The shared holder field is set by loadLayout
	 * for a new row or by getHolder for a reused one, and doView writes into whichever holder was
	 * set last, so one of those two calls must run for a row before doView.
	 */
	private class MyGetViewAdapter implements GetViewAdapter {

		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			// The row is inflated with no parent, and the holder caches its five text views so
			// that binding does not search the layout again.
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
			// Positions beyond the list get a null view instead of a bound row.
			if (position >= list.size()) {
				convertView = null;
			} else {
				CaseList cl = list.get(position);
				holder.title_tv.setText(cl.getTitle());
				// Province and city are joined with two spaces.
				holder.city_tv.setText(cl.getProvinceName()+"  "+cl.getCityName());
				holder.basic_service_tv.setText(cl.getBasicServiceName());
				holder.num_tv.setText("报名律师：" + cl.getEnrolNum());

				// Status 1 shows the open label on the main color and status 2 the ended label on
				// a light color; any other value leaves the label as it was.
				if (cl.getStatus() == 1) {
					holder.state_tv.setText("招标中");
					holder.state_tv.setBackgroundColor(getResources().getColor(
							R.color.main_color));
				} else if (cl.getStatus() == 2) {
					holder.state_tv.setText("已结束");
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
