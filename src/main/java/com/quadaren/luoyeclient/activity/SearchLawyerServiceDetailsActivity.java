/*
 * Shows one service order from the search-lawyer flow: its number, status badge, address, request
 * text, attached pictures, assigned lawyer and a progress timeline. loadData reads orderNumber or
 * id from the launching intent and fires two independent POST requests, one for details and one
 * for progress; their listeners fill the views when each reply arrives. Both requests build their
 * parameters the same way, and both share one progress dialog and one error listener. Picture
 * files are downloaded to local disk under a name derived from the picture path, and the grid's
 * click listener rebuilds that same name to open the full image.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.SearchLawyerDetails;
import com.quadaren.luoyeclient.bean.SearchLawyerDetailsInfo;
import com.quadaren.luoyeclient.bean.SearchLawyerPic;
import com.quadaren.luoyeclient.bean.SearchLawyerProgress;
import com.quadaren.luoyeclient.bean.SearchLawyerProgressInfo;
import com.quadaren.luoyeclient.manager.GsonRequestJsonError;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.FileOpen;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.CircleImageView;
import com.quadaren.luoyeclient.view.MyGridView;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索律师我的服务单 详情
 */
public class SearchLawyerServiceDetailsActivity extends BaseActivity {

	private TextView order_number_tv;//服务单号
	private TextView type_tv;//类型
	private TextView name_me_tv;//用户名
	private TextView name_tv;//律师名字
	private TextView office_tv;//律所名字
	private TextView city_tv;//地址
	private TextView content_tv;//内容
	private TextView service_tv;//基础服务
	private TextView category_tv;//业务分类
	private TextView advise_tv;//法律建议
	private CircleImageView head_civ;//用户头像
	private CircleImageView head_lawyer_civ;//律师头像
	private LinearLayout no_lawyer_ll;//没有律师
	private LinearLayout lawyer_ll;//有律师
	private RelativeLayout call_rlt;//打电话
	private RelativeLayout chat_rlt;//聊天
	private MyGridView my_gv;
	private ListView my_lv;
	private TextView no_lawyer_tv;//没有律师时候的提示信息
	private RelativeLayout lawyer_rlt;
	private MyListViewAdapter<SearchLawyerProgress> adapter;
	/**
	 * Progress rows from the progress reply; MyGetViewAdapter reads it by index, so it is only set
	 * once that reply succeeds.
	 */
	private ArrayList<SearchLawyerProgress> list;
	/**
	 * Picture entries from the details reply; downloadPics, the grid adapter and the grid click
	 * listener all index into it.
	 */
	private ArrayList<SearchLawyerPic> listG;
	/**
	 * Exactly one of orderNumber and id decides the request key: a non-empty orderNumber takes
	 * precedence over id.
	 */
	private String orderNumber;
	private String id;
	private MyListViewAdapter<SearchLawyerPic> adapterG;
	private LinearLayout contact_ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup made while the base class
		// creates the screen finds these views.
		setContentView(R.layout.activity_search_lawyer_service_details);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		order_number_tv=findViewById(R.id.order_number_tv);
		type_tv=findViewById(R.id.type_tv);
		name_me_tv=findViewById(R.id.name_me_tv);
		name_tv=findViewById(R.id.name_tv);
		office_tv=findViewById(R.id.office_tv);
		city_tv=findViewById(R.id.city_tv);
		content_tv=findViewById(R.id.content_tv);
		service_tv=findViewById(R.id.service_tv);
		category_tv=findViewById(R.id.category_tv);
		advise_tv=findViewById(R.id.advise_tv);
		no_lawyer_ll=getView(R.id.no_lawyer_ll);
		lawyer_ll=getView(R.id.lawyer_ll);
		call_rlt=getView(R.id.call_rlt);
		chat_rlt=getView(R.id.chat_rlt);
		head_lawyer_civ=getView(R.id.head_lawyer_civ);
		my_gv=getView(R.id.my_gv);
		my_lv=getView(R.id.my_lv);
		no_lawyer_tv=getView(R.id.no_lawyer_tv);
		lawyer_rlt=getView(R.id.lawyer_rlt);
		contact_ll=getView(R.id.contact_ll);
		head_civ=findViewById(R.id.head_civ);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Each field is only filled when still empty, so a value already read from the intent is
		// not overwritten by the saved copy.
		if(TextUtils.isEmpty(orderNumber)){
			orderNumber=savedInstanceState.getString("orderNumber");
		}
		if(TextUtils.isEmpty(id)){
			id=savedInstanceState.getString("id");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Empty values are not saved; on restore getString then returns null for that key and the
		// field stays empty.
		if(!TextUtils.isEmpty(orderNumber)){
			outState.putString("orderNumber", orderNumber);	
		}
		if(!TextUtils.isEmpty(id)){
			outState.putString("id", id);	
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void loadData() {
		mTopBar.setCenterText("我的服务单");
		Intent intent=getIntent();
		// The two requests below run concurrently with no ordering between them, so either
		// listener may run first.
		orderNumber=intent.getStringExtra("orderNumber");
		id=intent.getStringExtra("id");
		getDetails();
		getProgress();
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 请求详情
	 */
	private void getDetails() {
		progressDialog=CommonTool.showProgressDialog(progressDialog, context);
		
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		// Example: orderNumber "" and id "12" sends demandWorksheetsId=12; orderNumber "A1" sends
		// only oddNum=A1 whatever id holds. If both are empty, demandWorksheetsId is put with the
		// null id.
		if(TextUtils.isEmpty(orderNumber)){
			map.put("demandWorksheetsId", id);
		}else{
			map.put("oddNum", orderNumber);
		}

		GsonRequestJsonError<SearchLawyerDetailsInfo> request = new GsonRequestJsonError<SearchLawyerDetailsInfo>(context,
				Request.Method.POST, URLS.URL_GET_SERVICE_DETAILS_SEARCH_LAWYER,
				SearchLawyerDetailsInfo.class, null, map,
				getDetailsResponseListener(), errorListener());
		executeRequest(request);
	}
	
	/**
	 * 请求进度
	 */
	private void getProgress() {
		// The key choice must stay identical to getDetails so both replies describe the same
		// order.
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		if(TextUtils.isEmpty(orderNumber)){
			map.put("demandWorksheetsId", id);
		}else{
			map.put("oddNum", orderNumber);
		}
		
		GsonRequestJsonError<SearchLawyerProgressInfo> request = new GsonRequestJsonError<SearchLawyerProgressInfo>(context,
				Request.Method.POST, URLS.URL_GET_SERVICE_PROGRESS_SEARCH_LAWYER,
				SearchLawyerProgressInfo.class, null, map,
				getProgressResponseListener(), errorListener());
		executeRequest(request);
	}

	/**
	 * 根据类型获取类型对应的资源id
	 * @param type
	 * @return int
	 */
	private int getTypeResId(int type){
		// Status 0, 1 and 2 map to the waiting, serving and finished drawables; any other value
		// returns 0, and setBackgroundResource(0) then leaves the badge with no background.
		int resId=0;
		switch(type){
		case 0:
			resId=R.drawable.search_lawyer_wait;
			break;
		case 1:
			resId=R.drawable.search_lawyer_serving;
			break;
		case 2:
			resId=R.drawable.search_lawyer_finish;
			break;
		default:
			break;
		}
		return resId;
	}
	
	/**
	 * 下载图片
	 */
	private void downloadPics() {
		// Must only run after listG is assigned from the details reply. The local name strips
		// every slash from the picture path and appends ".jpg", e.g. "img/2/a.png" becomes
		// "img2a.png.jpg" under the disk directory; MyOnItemClickListener rebuilds exactly this
		// name, so both must change together.
		HttpUtils http=new HttpUtils();
		for(int i=0;i<listG.size();i++){
			String path=LuoyeApplication.getDiskPath(LuoyeApplication.PATH)+
					listG.get(i).getPic().replace("/", "")+".jpg";
			final File file =new File(path);
			// Files already on disk are not fetched again, so a failed download is deleted. The grid
			// loads its thumbnails from URLS.IMGHEAD on its own, so these files are only used when
			// a picture is tapped.
			if(!file.exists()){
				http.download(URLS.IMGHEAD+listG.get(i).getPic(),
						path ,
						new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						file.delete();
					}
					
		        });
			}
		}
	}

	/**
	 * 获取详情成功回调
	 */
	Response.Listener<SearchLawyerDetailsInfo> getDetailsResponseListener() {
		return new Response.Listener<SearchLawyerDetailsInfo>(){
			@Override
			public void onResponse(SearchLawyerDetailsInfo response) {
				// Closes the shared dialog on arrival, even if the progress request is still
				// running.
				closeProgressDialog();
				// The reply code is parsed with Utils.stringToInt and only 0 counts as success;
				// any other code just shows the server message and leaves the views untouched.
				if(Utils.stringToInt(response.getCode())==0){
						// A successful reply with no data is treated as a deleted record: the user
						// is told so and the screen closes.
						if(response.getData()==null){
							Out.Toast(context, "该条记录已被删除");
							finish();
						}else{
							SearchLawyerDetails data=response.getData();
							//服务单号
							order_number_tv.setText(new StringBuilder().append("服务单号:  ")
									.append(data.getOddNum()).toString());
							//类型
							type_tv.setBackgroundResource(getTypeResId(data.getStatus()));	
							//用户头像
							CommonTool.getBitmapUtils(context).display(head_civ,
									new StringBuilder().append(URLS.IMGHEAD).append(LuoyeApplication.getLoginInfo().getData().getHeadIcon())
									.toString());
							//用户名
							name_me_tv.setText(LuoyeApplication.getLoginInfo().getData().getName());
							//地址
							city_tv.setText(data.getAddress());
							//描述
							content_tv.setText(data.getDemand());
							
							// An empty picture list hides the grid and starts no downloads;
							// otherwise files are fetched first and the grid shows the remote
							// images meanwhile.
							listG=data.getPics();
							if(listG.size()==0){
								my_gv.setVisibility(View.GONE);
							}else{
								downloadPics();
								adapterG = new MyListViewAdapter<SearchLawyerPic>(listG, new MyGetViewAdapterG());
								my_gv.setAdapter(adapterG);
								my_gv.setOnItemClickListener(new MyOnItemClickListener());
							}
							
							//基础服务
							if(!TextUtils.isEmpty(data.getBasicServiceName())){
								service_tv.setText(data.getBasicServiceName());
							}else{
								service_tv.setVisibility(View.GONE);
							}
							//业务分类
							if(!TextUtils.isEmpty(data.getBusinessClassificationName())){
								category_tv.setText(data.getBusinessClassificationName());
							}else{
								category_tv.setVisibility(View.GONE);
							}
							
							//有律师
							if(!TextUtils.isEmpty(data.getLawyerName())){
								lawyer_ll.setVisibility(View.VISIBLE);
								no_lawyer_ll.setVisibility(View.GONE);
								//律师头像
								CommonTool.getBitmapUtils(context).display(head_lawyer_civ,
										new StringBuilder().append(URLS.IMGHEAD).append(data.getHeadIcon())
										.toString());
								//律师姓名
								name_tv.setText(data.getLawyerName());
								//律所
								office_tv.setText(data.getLawOfficeName());
								
								// Without advice text the view keeps whatever its layout defines.
								if(!TextUtils.isEmpty(data.getLegalAdvice())){
									advise_tv.setText(data.getLegalAdvice());
								}
								// Without a lawyer user id the whole contact row is hidden and no
								// call, chat or lawyer-detail listener is attached, so those rows
								// do nothing when tapped.
								if(TextUtils.isEmpty(data.getLawyerUserBaseId())){//不允许问律师
									contact_ll.setVisibility(View.GONE);
								}else{
									call_rlt.setOnClickListener(new CallOnclickListener(data.getLawyerTel()));
									chat_rlt.setOnClickListener(new ChatOnclickListener(data));
									lawyer_rlt.setOnClickListener(new LawyerDetailsOnclickListener(data.getConfirmLawyerId()));
								}
								
							}else{//没律师
								
								// Only statuses 0 and 1 set a hint; any other status leaves the
								// layout's default text.
								if(data.getStatus()==0){
									no_lawyer_tv.setText("问题已提交，罗小二将为您提供法律建议");
								}else if(data.getStatus()==1){
									no_lawyer_tv.setText("罗小二正在服务，结束时提供法律建议");
								}
								
							}
							
						}
				}else{
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}
	
	/**
	 * 打电话点击监听
	 */
	private class CallOnclickListener implements View.OnClickListener{

		/**
		 * The phone number is captured when the details reply is handled, not looked up again at
		 * click time.
		 */
		private String phone;
		
		public CallOnclickListener(String phone){
			this.phone=phone;
		}
		
		@Override
		public void onClick(View v) {
			new Utils().Call(context, phone);
		}
		
	}
	
	/**
	 * 聊天点击监听
	 */
	private class ChatOnclickListener implements View.OnClickListener{

		/**
		 * Keeps the whole details object; the chat extras are read from it on each click.
		 */
		private SearchLawyerDetails details;
		
		public ChatOnclickListener(SearchLawyerDetails details){
			this.details=details;
		}
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(context, ChatActivity.class);
			i.putExtra("lid", details.getLawyerUserBaseId());
			i.putExtra("ohead", details.getHeadIcon());
			i.putExtra("oname", details.getLawyerName());
			i.putExtra("otelephone", details.getLawyerTel());
			startActivity(i);
		}
		
	}
	
	/**
	 * 律师详情点击事件
	 */
	private class LawyerDetailsOnclickListener implements View.OnClickListener{

		private String confirmLawyerId;
		
		public LawyerDetailsOnclickListener(String confirmLawyerId){
			this.confirmLawyerId=confirmLawyerId;
		}
		
		@Override
		public void onClick(View v) {
			// Opens the lawyer profile by confirmLawyerId with fixed type, classid and issearch
			// extras.
			Intent intent=new Intent(context, LawyerDetailShowActivity.class);
			intent.putExtra("type", 5);
			intent.putExtra("id", confirmLawyerId);
			intent.putExtra("classid", "");
			intent.putExtra("issearch", "0");
			startActivity(intent);
		}
		
	}
	
	/**
	 * 进度成功回调
	 */
	Response.Listener<SearchLawyerProgressInfo> getProgressResponseListener() {
		return new Response.Listener<SearchLawyerProgressInfo>() {
			@Override
			public void onResponse(SearchLawyerProgressInfo response) {
				// Also closes the shared dialog, so whichever reply arrives first dismisses it.
				closeProgressDialog();
				if (Utils.stringToInt(response.getCode()) == 0) {
					// A null data list leaves the timeline without an adapter, so it stays empty.
					if(response.getData()!=null){
						list=response.getData();
						adapter = new MyListViewAdapter<SearchLawyerProgress>(list, new MyGetViewAdapter());
						my_lv.setAdapter(adapter);
						// Called after setAdapter so the height is computed from the rows just
						// set.
						CommonTool.setListViewHeightBasedOnChildren(my_lv);
					}
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}
	
	/**
	 * 适配器-图片
	 */
	@SuppressWarnings("rawtypes")
	private class MyGetViewAdapterG implements MyListViewAdapter.GetViewAdapter{
		/**
		 * One holder field is shared by all rows: loadLayout sets it for a new view and getHolder
		 * for a recycled one, and doView draws into whatever was set last, so one of them must run
		 * right before doView for the same view.
		 */
		ViewHolderG holder ;
		private class ViewHolderG {
			private ImageView pic_iv;
		}
		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.griditem_pic, null);
			holder = new ViewHolderG();
			holder.pic_iv=convertView.findViewById(R.id.pic_iv);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder=(ViewHolderG) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(int index, View convertView) {
			// Indexes past the picture list draw nothing; if displaying throws, the image view is
			// hidden instead of left blank.
			if (index < listG.size()){
				try{
					CommonTool.getBitmapUtils(context).display(holder.pic_iv,
							new StringBuilder().append(URLS.IMGHEAD)
							.append(listG.get(index).getPic()).toString());
				}catch (Exception e){
					holder.pic_iv.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * 适配器
	 */
	@SuppressWarnings("rawtypes")
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter{
		/**
		 * Shared across rows in the same way as the picture holder: doView uses the holder from
		 * the latest loadLayout or getHolder call.
		 */
		ViewHolder holder ;
		private class ViewHolder {
			private TextView time_tv;
			private TextView info_tv;
		}
		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_lawyer_details, null);
			holder = new ViewHolder();
			holder.time_tv=convertView.findViewById(R.id.time_tv);
			holder.info_tv=convertView.findViewById(R.id.info_tv);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder=(ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(int index, View convertView) {
			if (index < list.size()){
				SearchLawyerProgress slp=list.get(index);
				// The first row, index 0, is drawn in the deep black colour and every later row in
				// gray.
				if(index==0){
					holder.time_tv.setTextColor(getResources().getColor(R.color.black_deep));
					holder.info_tv.setTextColor(getResources().getColor(R.color.black_deep));
				}else{
					holder.time_tv.setTextColor(getResources().getColor(R.color.gray));
					holder.info_tv.setTextColor(getResources().getColor(R.color.gray));
				}
				// The timestamp is formatted by DateToUnixTimestamp.getYMDHM before display.
				holder.time_tv.setText(DateToUnixTimestamp.getYMDHM(slp.getTime()));
				holder.info_tv.setText(slp.getContent());
			}else{
				// An index beyond the list returns a null view rather than a filled row.
				convertView=null;
			}
			return convertView;
		}
		
	}

	@Override
	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(progressDialog!=null){
					progressDialog.cancel();
				}
				error.printStackTrace();
			}
		};
	}
	
	/**
	 * 进入大图
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is checked against the list, and the path is rebuilt with the same
			// slash-stripping rule as downloadPics so it points at the downloaded file.
			if(listG.size()>position){
				String path=LuoyeApplication.getDiskPath(LuoyeApplication.PATH)+
						listG.get(position).getPic().replace("/", "")+".jpg";
				FileOpen.open(path, context);
			}
		}
		
	}
}
