/*
 * Shows the logged-in customer's lawyer-search service orders and reloads them from the server on
 * every onResume. getList posts the customer id, and a success code of 0 makes the response data
 * the backing list. A new MyListViewAdapter then binds each row's creation time, title and status
 * label through MyGetViewAdapter. Tapping a row opens the details screen for that order's odd
 * number, and the add button starts a new order through SearchLawyerJump. The "type" extra, kept
 * across state save and restore, decides whether back just finishes or returns to MainActivity.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.SearchLawyerServiceList;
import com.quadaren.luoyeclient.bean.SearchLawyerServiceListInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.SearchLawyerJump;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchLawyerServiceListActivity extends BaseActivity{
	private ListView my_lv;
	private TextView add_tv;
	private ArrayList<SearchLawyerServiceList>list;
	private MyListViewAdapter<SearchLawyerServiceList>adapter;
	/**
	 * Values for the "type" extra; back() only tests for TYPE_RETURN_NORMAL, so TYPE_RETURN_MY and
	 * the default 0 both lead to the home screen.
	 */
	public static final int TYPE_RETURN_MY=1;
	public static final int TYPE_RETURN_NORMAL=2;
	private int type;
	public static boolean isNeedRefresh=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_lawyer_service_list);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than once in loadData refreshes the list each time the screen
		// returns to the front, for example after viewing details or adding an order.
		getList();
	}
	
	@Override
	protected void initView() {
		my_lv=findViewById(R.id.my_lv);
		add_tv=findViewById(R.id.add_tv);
		add_tv.setOnClickListener(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only fills type when it is still 0, so a value already read from the launching intent is
		// kept over the saved one.
		if(type==0){
			type=savedInstanceState.getInt("type");
		}
	}
	
	@Override
	public void leftClick() {
		back();
	}
	@Override
	public void onBackPressed() {
		back();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void loadData() {
		mTopBar.setCenterText("我的服务单");
		// A missing extra gives 0, which back() handles like TYPE_RETURN_MY.
		type=this.getIntent().getIntExtra("type", 0);
		my_lv.setOnItemClickListener(new MyOnItemClickListener());
	}

	@Override
	public void onClick(View v) {
		if(v==add_tv){
			//添加找律师的服务单
			new SearchLawyerJump().jump(progressDialog, context);
		}
	}

	private void back(){
		if(type==TYPE_RETURN_NORMAL){//普通列表过来，返回上一界面
			finish();
		}else{//我页面过来的，返回到首页
			Intent intent=new Intent(context,MainActivity.class);
			// CLEAR_TOP removes the activities stacked above an existing MainActivity, this one
			// included, so the user lands on it; extra type 3 is passed along for MainActivity to
			// read.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", 3);
			startActivity(intent);
		}
	}
	
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores taps on positions the current list does not cover.
			if(list.size()>position){
				Intent intent=new Intent(context,SearchLawyerServiceDetailsActivity.class);
				intent.putExtra("orderNumber",list.get(position).getOddNum());
				startActivity(intent);
			}
		}
	}
	
	
	private void getList(){
		String apiName=URLS.URL_GET_SERVICE_SEARCH_LAWYER;
		HashMap<String,String> map=new BaseHashMapUtils().getHashMap();
		// The customer id from the current login info selects whose orders the server returns.
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		// The response is parsed into SearchLawyerServiceListInfo and delivered to
		// getListResponseListener, or to the inherited errorListener on failure.
		GsonRequest<SearchLawyerServiceListInfo>request=new GsonRequest<SearchLawyerServiceListInfo>(
				Request.Method.POST, apiName, SearchLawyerServiceListInfo.class, null, map
				, getListResponseListener(), errorListener());
		executeRequest(request);
	}
	
	/**
	 * loadLayout builds a new row and stores its holder as the view's tag, and getHolder takes the
	 * holder back from a recycled view. Both assign the shared holder field that doView writes
	 * into, so doView must follow one of them for the same row.
	 */
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter{
		ViewHolder holder;
		@Override
		public View loadLayout(View convertView) {
			convertView=LayoutInflater.from(context).inflate(R.layout.listitem_service_list, null);
			holder=new ViewHolder();
			holder.time_tv=convertView.findViewById(R.id.time_tv);
			holder.title_tv=convertView.findViewById(R.id.title_tv);
			holder.type_tv=convertView.findViewById(R.id.type_tv);
			convertView.setTag(holder);
			return convertView;
		}
		@Override
		public View getHolder(View convertView) {
			holder=(ViewHolder)convertView.getTag();
			return convertView;
		}
		@Override
		public View doView(int position, View convertView) {
			if(position<list.size()){
				SearchLawyerServiceList sl=list.get(position);
				// The stored creation time is turned into display text by
				// DateToUnixTimestamp.TimeStamp2Date.
				holder.time_tv.setText(DateToUnixTimestamp.TimeStamp2Date(sl.getCreateTime()));
				holder.title_tv.setText(sl.getTitle());
				holder.type_tv.setText(getTypeStr(sl.getStatus()));
			}
			return convertView;
		}
		
		private class ViewHolder{
			TextView time_tv;
			TextView title_tv;
			TextView type_tv;
		}
	}
	
	/**
	 * Maps an order status to its label: 0 "pending", 1 "in service", 2 "ended". Any other value
	 * gives an empty label.
	 */
	private String getTypeStr(int type){
		String str="";
		switch(type){
		case 0:
			str="待处理";
			break;
		case 1:
			str="服务中";
			break;
		case 2:
			str="已结束";
			break;
		}
		return str;
	}
	
	Response.Listener<SearchLawyerServiceListInfo> getListResponseListener() {
		return new Response.Listener<SearchLawyerServiceListInfo>() {
			public void onResponse(SearchLawyerServiceListInfo response) {
				// The dialog is closed before the code is checked, so it goes away on both the
				// success and the error branch.
				closeProgressDialog();
				if(Utils.stringToInt(response.getCode())==0){
					list=response.getData();
					// A new adapter is built on every successful load, replacing the previous one
					// along with its list.
					adapter=new MyListViewAdapter<SearchLawyerServiceList>(list, new MyGetViewAdapter());
					my_lv.setAdapter(adapter);
				}else{
					// On a non-zero code the server's message is shown, and the list already on
					// screen stays as it was.
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}
	
}
