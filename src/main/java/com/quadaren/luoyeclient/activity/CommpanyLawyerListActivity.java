/*
 * Shows a paged list of lawyers for one classification and city, fetched by POST from the
 * phone-consult endpoint when type is TYPE_PHONE_CONSULT and from the enterprise endpoint
 * otherwise. loadData reads the intent extras, builds the adapter and requests the first page;
 * each successful response turns every CompanyLawyer into a row map in its and keeps the model at
 * the same index in list, and adapterConvert binds a row from those map keys. The city comes from
 * the "share_data" preferences, read at start and again after CityChooseActivity returns, which
 * restarts at page 1 and replaces the rows. The field page is shared by load-more, both listeners
 * and the city reload.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.MyCompanyLawyerInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.Category;
import com.quadaren.luoyeclient.model.CompanyLawyer;
import com.quadaren.luoyeclient.model.ServiceStruct;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.CircleImageView;
import com.quadaren.luoyeclient.view.XListView;
import com.quadaren.luoyeclient.view.XListView.IXListViewListener;
import com.quadaren.luoyeforlawyers.adapter.MyAdapter;
import com.quadaren.luoyeforlawyers.adapter.ViewHolder;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommpanyLawyerListActivity extends BaseActivity  {
	RelativeLayout back_rlt;
	XListView mList;
	/**
	 * Row maps read by the adapter, one per lawyer, always added and cleared together with list so
	 * both stay in the same order.
	 */
	private List<Map<String, Object>> its = new ArrayList<Map<String, Object>>();
	RelativeLayout rl_nodata;
	private MyAdapter<String> mAdapter;
	/**
	 * Models matching its index for index; item clicks look up the lawyer here to get its id.
	 */
	private ArrayList<CompanyLawyer> list = new ArrayList<CompanyLawyer>();
	public static final int REQUEST_CODE_CITY = 1;
	private String cityId = "";
	private String cityName;
	private String classifyId = "";
	private String titleName = "";
	/**
	 * 1-based page number sent to the server; onLoadMore raises it before requesting and both
	 * failure paths lower it again, never below 1.
	 */
	private int page = 1;
	/**
	 * TYPE_PHONE_CONSULT (1) selects the phone endpoint, detail type 4 and the single
	 * service-product label; any other value, including the intent default 0, takes the enterprise
	 * path.
	 */
	private int type;//获取企业律师与电话律师
	private MyCompanyLawyerInfo myCompanyLawyerInfo;
	public static final int TYPE_PHONE_CONSULT = 1;

	TextView search_tv;
	private TextView title_name;
	TextView city_switch_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_commpanylawyerlist);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		back_rlt = findViewById(R.id.back_rlt);
		back_rlt.setOnClickListener(this);
		mList = findViewById(R.id.list_commpanylawyers);
		rl_nodata = findViewById(R.id.rl_nodata);
		search_tv = findViewById(R.id.search_tv);
		city_switch_tv = findViewById(R.id.city_switch_tv);
		title_name = findViewById(R.id.title_name);
		city_switch_tv.setOnClickListener(this);
		// Loads the last chosen city so the first request is already filtered by it.
		initCity();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Fills the fields only when classifyId is still empty or null; when nothing was saved
		// getString yields null and getInt yields 0.
		if (TextUtils.isEmpty(classifyId)) {
			classifyId = savedInstanceState.getString("classifyId");
			titleName = savedInstanceState.getString("titleName");
			type = savedInstanceState.getInt("type");
		}
	}

	/*
	 * 保存状态，用于恢复被异常关闭的Activity
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is written only when a classification is known, so an empty classifyId leaves
		// nothing to restore.
		if (!TextUtils.isEmpty(classifyId)) {
			outState.putString("classifyId", classifyId);
			outState.putString("titleName", titleName);
			outState.putInt("type", type);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		classifyId = intent.getStringExtra("classifyId");
		titleName = intent.getStringExtra("titleName");
		type = intent.getIntExtra("type", 0);
		// The header shows titleName with each "问题" replaced by "律师"; a null titleName keeps the
		// layout's own title.
		if (titleName != null && titleName.replace("问题", "律师") != null) {
			title_name.setText(titleName.replace("问题", "律师"));
		}
		initDifferent();
		initAdapter();
		// State 0 appends, which here fills the still-empty lists with page 1.
		getLawyerList(0);
	}

	@Override
	public void onClick(View v) {
		if(v == back_rlt){
			finish();
		}
		else if(v == city_switch_tv){
			Intent intent = new Intent(context, CityChooseActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CITY);
		}
	}

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Only result code 2 triggers a reload; any other code, such as a cancelled picker, leaves
		// the current list and city as they are.
		if (resultCode == 2) {
			switch (requestCode) {
			case REQUEST_CODE_CITY://城市
				// The page goes back to 1 and the request uses state 1, so the response clears the
				// old city's rows instead of appending to them.
				page =1;
				SharedPreferences sp = getSharedPreferences("share_data", MODE_PRIVATE);
				cityId = sp.getString("cityId", "");
				cityName = sp.getString("cityname", "");
				Out.outZhe("cityId:"+cityId);
				getLawyerList(1);
				break;
			default:
				break;
			}
		}
	}
	
	private void initDifferent(){
		// Only phone consult relabels the city button; other types keep the layout's text.
		if(type == TYPE_PHONE_CONSULT){          //== 电话咨询
			city_switch_tv.setText("选择城市");
		}
		
	}
	


	private void initCity() {
		// 取出城市数据
		SharedPreferences sp = getSharedPreferences("share_data", MODE_PRIVATE);
		cityId = sp.getString("cityId", "");
		cityName = sp.getString("cityname", "");

	}

	private void initAdapter() {
		// Pull-to-refresh is off, so paging is driven only by load-more at the bottom.
		mList.setPullRefreshEnable(false);
		mList.setPullLoadEnable(true);
		mAdapter = new MyAdapter<String>(CommpanyLawyerListActivity.this, its, R.layout.listitem_companylawyer) {
			@Override
			public void convert(ViewHolder helper, Map<String, Object> map) {
				adapterConvert(helper, map);
			}
		};
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position p opens list entry p-1, and nothing opens until a successful response
				// has been stored.
				if (myCompanyLawyerInfo != null && position-1 < list.size()) {
					Intent i = new Intent();
					CompanyLawyer cl = list.get(position-1);
					if(type == TYPE_PHONE_CONSULT){
						// The detail screen receives 4 for phone consult and 3 otherwise, together
						// with the lawyer id, this classification and issearch "0".
						i.putExtra("type", 4);
					}else{
						i.putExtra("type", 3);
					}
					i.putExtra("id", cl.getId());
					i.putExtra("classid", classifyId);
					i.putExtra("issearch", "0");
					i.setClass(CommpanyLawyerListActivity.this,
							LawyerDetailShowActivity.class);
					startActivity(i);
				}

			}
		});
		mList.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
					// The page is advanced first; if the request fails, the listeners step it back
					// so the next load-more asks for the same page again.
					page++;
					getLawyerList(0);
			}
		});
	}

	/**
	 * Requests the current page; state 0 appends the result to the rows and state 1 replaces them.
	 * A null classifyId is sent as "", and the progress dialog shown here is closed by whichever
	 * listener runs.
	 */
	private void getLawyerList(int state) {
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		String url;
		if(type == TYPE_PHONE_CONSULT){
			url = URLS.URL_GET_PHONE_LAWYER;
		}else{
			url = URLS.URL_GET_ENTERPRISE_LAWYER;
		}
		map.put("page", page + "");
		map.put("cityId", cityId);
		map.put("classifyId", classifyId == null ? "" : classifyId);
		map.put("rows", CommonTool.ENTERPRISE_ROWS);
		Out.outZhe("params:"+map.toString()+"url:"+url);
		progressDialog = CommonTool.showProgressDialog(progressDialog, this);
		
		GsonRequest<MyCompanyLawyerInfo> mg = new GsonRequest<MyCompanyLawyerInfo>(
				Request.Method.POST, url, MyCompanyLawyerInfo.class, null,
				map, lawyerListResponseListener(state), errorListener());
		executeRequest(mg);
	}

	@Override
	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Out.Toast(context, "网络异常!");
				// Undoes the increment from onLoadMore so a retry fetches the page that failed;
				// page 1 is left alone.
				if (page > 1) {
					page--;
				}
				// The load-more footer is reset on failure as well as on success.
				mList.stopLoadMore();
				closeProgressDialog();
				error.printStackTrace();
			}
		};
	}

	
	// 创建请求成功的侦听器
	Response.Listener<MyCompanyLawyerInfo> lawyerListResponseListener(
			final int state) {
		return new Response.Listener<MyCompanyLawyerInfo>() {
			@Override
			public void onResponse(MyCompanyLawyerInfo response) {
				closeProgressDialog();
				mList.stopLoadMore();
				// Only a code that converts to 0 counts as success; any other code shows the
				// server message.
				if (Utils.stringToInt(response.getCode()) == 0) {
					myCompanyLawyerInfo = response;
					// The top text shows the city name last read from preferences.
					search_tv.setText(cityName);
					int size = myCompanyLawyerInfo.getData().size();
					// A replacing load clears both collections before the new rows are added.
					if (state == 1) {
						its.clear();
						list.clear();
					}

					// An empty first page hides the list; an empty later page means the data ran
					// out, so load-more is switched off.
					if (size == 0) {
						if (page == 1) {
							Out.Toast(context, "未找到符合条件的律师");
							mList.setVisibility(View.GONE);
						} else if (page >= 2) {
							Out.Toast(context, "已加载完所有律师");
							mList.setPullLoadEnable(false);
						} else {
							mList.setPullLoadEnable(true);
						}
					} else {
						// A non-empty page turns load-more back on and shows the list again, which
						// an earlier empty first page may have hidden, for example after switching
						// city.
						mList.setPullLoadEnable(true);
						mList.setVisibility(View.VISIBLE);
					}

					// Each lawyer becomes a map whose keys adapterConvert reads back; the same
					// lawyer goes into list at the same index.
					for (int i = 0; i < size; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						CompanyLawyer companLawyer = myCompanyLawyerInfo
								.getData().get(i);
						map.put("headicon", companLawyer.getHeadIcon());
						map.put("name", companLawyer.getName());
						map.put("pingfen", companLawyer.getCustomerGrade());
						map.put("workyear", companLawyer.getWorkYear());
						map.put("lssws", companLawyer.getLawOfficeName());
						map.put("tel", companLawyer.getServiceTel());
						map.put("category", companLawyer.getConfirmLawyerClassifies());
						map.put("service", companLawyer.getConfirmLawyerServiceproducts());
						map.put("servicePhone", companLawyer.getServiceProductName());
						its.add(map);
						list.add(companLawyer);
					}
					// An appending load only refreshes the adapter, while a replacing load sets
					// the adapter on the list again.
					if (state == 0) {
						mAdapter.notifyDataSetChanged();
					} else if (state == 1) {
						mList.setAdapter(mAdapter); 
					}
				} else {
					Out.Toast(CommpanyLawyerListActivity.this,
							response.getMessage());
					// A failure code rolls back the page like a network error does.
					if (page > 1) {
						page--;
					}
				}
			}
		};
	}

	
	/**
	 * Binds one row from a map built in the response listener. The "lssws" and "workyear" values
	 * must be non-null because toString is called on them, and "category" and "service" must be
	 * non-null lists.
	 */
	private void adapterConvert(ViewHolder helper,
			Map<String, Object> map) {
		CircleImageView cm = helper.getView(R.id.m_head);
		String imgurl = (String) map.get("headicon");
		// A non-empty icon path is appended to URLS.IMGHEAD and loaded through a new BitmapUtils
		// that caches on the disk path; an empty path, or a failed load, shows the default head
		// image.
		if (!TextUtils.isEmpty(imgurl)) {
			BitmapUtils utils = new BitmapUtils(context,
					CommonTool.getDiskPath());
			utils.configDefaultLoadFailedImage(R.drawable.fangheadicon); // 图片加载失败后，就显示默认的一张图片。
			utils.display(cm, URLS.IMGHEAD + "" + imgurl);
		} else {
			cm.setImageResource(R.drawable.fangheadicon);
		}
		RatingBar rb = helper.getView(R.id.rab1);
		rb.setIsIndicator(true);
		// The score string is parsed as a float, so "4.5" gives 4.5 stars and the label "4.5分"; an
		// empty score shows 0, and non-numeric text throws NumberFormatException.
		String pf = (String) map.get("pingfen");
		if (!TextUtils.isEmpty(pf)) {
			float rating = Float.parseFloat(pf);
			rb.setRating(rating);
			helper.setText(R.id.rab_num_tv, pf + "分");
		} else {
			helper.setText(R.id.rab_num_tv, "0分");
			rb.setRating(0);
		}

		TextView tvlawyerNmae = helper.getView(R.id.tx_name);
		String lawyerNmae = (String) map.get("name");
		if (lawyerNmae != null && !lawyerNmae.equals("")) {
			tvlawyerNmae.setText(lawyerNmae);
		} else {
			tvlawyerNmae.setText("");
		}

		TextView tvLawOfficeName = helper.getView(R.id.tx_lsswsname);
		String lawOfficeName = map.get("lssws").toString();
		tvLawOfficeName.setText(lawOfficeName);

		TextView tv_zynx = helper.getView(R.id.tx_zynx);
		// For example, "8" becomes "执业8年"; an empty value clears the text.
		String workYear = map.get("workyear").toString();
		if (workYear != null && !workYear.equals("")) {
			tv_zynx.setText("执业" + workYear + "年");
		} else {
			tv_zynx.setText("");
		}
		
		LinearLayout category_ll = helper.getView(R.id.category_ll);
		
		ArrayList<Category> categoryList = (ArrayList<Category>) map.get("category");
		int size = categoryList.size();
		// Existing tags are removed first so that a row view bound before does not keep its
		// earlier tags; one tag is then added per category.
		category_ll.removeAllViews();
		if(size> 0){
			for(int i = 0;i< size;i++){
				addTextView(category_ll,categoryList.get(i).getConfirmServiceFirstClassifyName());
			}
		}
		
		TextView service1_tv = helper.getView(R.id.service1_tv);
		
		// Phone consult shows only the product name in the first slot, and slots 2 to 5 are not
		// touched on this path.
		if(type == TYPE_PHONE_CONSULT){
			service1_tv.setVisibility(View.VISIBLE);
			service1_tv.setText((String)map.get("servicePhone"));
		}
		else{
			//服务
			TextView service2_tv = helper.getView(R.id.service2_tv);
			ArrayList<ServiceStruct> serviceList = (ArrayList<ServiceStruct>) map.get("service");
			int serviceSize = serviceList.size();
			service1_tv.setVisibility(View.VISIBLE);
			// Slots 2 to 5 are hidden first and then shown only as needed: 0 services hides slot 1
			// too, 1 to 4 services fill that many slots, and 5 or more show only the first five;
			// for example, 3 services leave slots 1 to 3 visible.
			for (int id : new int[] { R.id.service2_tv, R.id.service3_tv, R.id.service4_tv, R.id.service5_tv }) {
				helper.getView(id).setVisibility(View.GONE);
			}
			if(serviceSize== 0){
				service1_tv.setVisibility(View.GONE);
			}else if(serviceSize==1){
				service1_tv.setText(serviceList.get(0).getConfirmServiceProductName());
				service2_tv.setVisibility(View.GONE);
			}else if(serviceSize==2){
				service1_tv.setText(serviceList.get(0).getConfirmServiceProductName());
				service2_tv.setText(serviceList.get(1).getConfirmServiceProductName());
				service2_tv.setVisibility(View.VISIBLE);
			}else if(serviceSize==3){
				TextView service3_tv = helper.getView(R.id.service3_tv);
				service1_tv.setText(serviceList.get(0).getConfirmServiceProductName());
				service2_tv.setText(serviceList.get(1).getConfirmServiceProductName());
				service3_tv.setText(serviceList.get(2).getConfirmServiceProductName());
				service2_tv.setVisibility(View.VISIBLE);
				service3_tv.setVisibility(View.VISIBLE);
			}else if(serviceSize==4){
				TextView service3_tv = helper.getView(R.id.service3_tv);
				TextView service4_tv = helper.getView(R.id.service4_tv);
				service1_tv.setText(serviceList.get(0).getConfirmServiceProductName());
				service2_tv.setText(serviceList.get(1).getConfirmServiceProductName());
				service3_tv.setText(serviceList.get(2).getConfirmServiceProductName());
				service4_tv.setText(serviceList.get(3).getConfirmServiceProductName());
				service2_tv.setVisibility(View.VISIBLE);
				service3_tv.setVisibility(View.VISIBLE);
				service4_tv.setVisibility(View.VISIBLE);
			}
			else{
				TextView service3_tv = helper.getView(R.id.service3_tv);
				TextView service4_tv = helper.getView(R.id.service4_tv);
				TextView service5_tv = helper.getView(R.id.service5_tv);
				service1_tv.setText(serviceList.get(0).getConfirmServiceProductName());
				service2_tv.setText(serviceList.get(1).getConfirmServiceProductName());
				service3_tv.setText(serviceList.get(2).getConfirmServiceProductName());
				service4_tv.setText(serviceList.get(3).getConfirmServiceProductName());
				service5_tv.setText(serviceList.get(4).getConfirmServiceProductName());
				service2_tv.setVisibility(View.VISIBLE);
				service3_tv.setVisibility(View.VISIBLE);
				service4_tv.setVisibility(View.VISIBLE);
				service5_tv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * 向分类布局添加标签
	 * @param category_ll
	 * @param str
	 */
	private void addTextView(LinearLayout category_ll,String str){
		// Builds one bordered tag: wrap-content size, a 30 px left margin, 16 sp text and 15/2 px
		// padding, appended after any existing tags.
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 30;
		tv.setTextColor(Utils.getResourceColor(context,R.color.main_color));
		tv.setTextSize(16);
		tv.setPadding(15, 2, 15, 2);
		tv.setBackgroundResource(R.drawable.border_circle_main_color);
		tv.setText(str);
		category_ll.addView(tv,params);
	}


}
