/*
 * Shows one tender case's progress to either its owner (TYPE_ME) or another viewer (TYPE_OTHER),
 * with the viewer kind and the case id read from the launching intent in onResume. Each resume
 * posts the id to the case-details endpoint and keeps the response in cp and its status in state.
 * refreshState turns that status into a label and icon and, for statuses 1 through 4, requests the
 * list of lawyers who signed up. The lawyer list and the picture grid are drawn through
 * MyListViewAdapter with callback objects that read the shared list, listG, state, type and cp
 * fields, and row buttons open chat, lawyer details, rating or a confirm dialog whose success
 * reloads the whole case.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CaseLawyer;
import com.quadaren.luoyeclient.bean.CaseLawyerListInfo;
import com.quadaren.luoyeclient.bean.CasePicUrl;
import com.quadaren.luoyeclient.bean.CaseProgress;
import com.quadaren.luoyeclient.bean.CaseProgressInfo;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.dialog.MyDialogUnity;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.manager.GsonRequestJsonError;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.FileOpen;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.FolderTextView;
import com.quadaren.luoyeclient.view.MyGridView;
import com.quadaren.luoyeclient.view.MyListView;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CaseProgressActivity extends BaseActivity {
	/**
	 * Viewer kinds compared against type: the case owner gets edit, confirm and rate actions,
	 * while other viewers get fewer rows and buttons.
	 */
	public static final int TYPE_ME=0;
	public static final int TYPE_OTHER=1;
	/**
	 * Named values for status codes 1 and 2, the same codes refreshState handles in its cases 1
	 * and 2; the lawyer row callback compares state against them.
	 */
	private static final int STATE_DOING=1;
	private static final int STATE_FINISH=2;
	
	/**
	 * Set from the intent extra "type" on every resume, defaulting to TYPE_ME (0) when the extra
	 * is absent.
	 */
	private int type;
	private LinearLayout name_ll,private_ll;
	private View name_v,private_v;
	private MyListView my_lv;
	private MyGridView my_gv;
	private TextView order_tv,state_tv,name_tv,city_tv,phone_tv,city_lawyer_tv,private_tv,date_tv,title_tv,
	no_lawyer_tv;
	private FolderTextView content_tv;
	/**
	 * Case id sent as delegateId by every request here and forwarded to the resubmit screen.
	 */
	private String id;
	/**
	 * Lawyers for the case, reordered so a lawyer with status 1 comes first; read by the lawyer
	 * row callback.
	 */
	private ArrayList<CaseLawyer> list;
	/**
	 * Picture records of the case; each path is used both as a remote URL suffix and, with a .jpg
	 * suffix, as a local file name.
	 */
	private ArrayList<CasePicUrl> listG;
	private MyListViewAdapter<CaseLawyer> adapter;
	private MyListViewAdapter<CasePicUrl> adapterG;
	/**
	 * Last loaded case details; null until the first successful details response, yet read by
	 * rightClick, the finished-state rows and the rating listener.
	 */
	private CaseProgress cp;
	/**
	 * Status code of cp, kept so the lawyer rows can choose their buttons.
	 */
	private int state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_case_progress);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		order_tv=getView(R.id.order_tv);
		state_tv=getView(R.id.state_tv);
		name_tv=getView(R.id.name_tv);
		name_ll=getView(R.id.name_ll);
		name_v=getView(R.id.name_v);
		city_tv=getView(R.id.city_tv);
		phone_tv=getView(R.id.phone_tv);
		private_ll=getView(R.id.private_ll);
		private_v=getView(R.id.private_v);
		city_lawyer_tv=getView(R.id.city_lawyer_tv);
		date_tv=getView(R.id.date_tv);
		private_tv=getView(R.id.private_tv);
		title_tv=getView(R.id.title_tv);
		content_tv=getView(R.id.content_tv);
		my_lv=getView(R.id.my_lv);
		my_gv=getView(R.id.my_gv);
		no_lawyer_tv=getView(R.id.no_lawyer_tv);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only fills id while it is still empty; onResume replaces both id and type from the
		// intent afterwards anyway.
		if (TextUtils.isEmpty(id))
			id = savedInstanceState.getString("id");
		type = savedInstanceState.getInt("type");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// id is written only when non-empty, so a restore may find no "id" key.
		if (!TextUtils.isEmpty(id)) {
			outState.putString("id", id);
		}
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onResume() {
		super.onResume();
		Intent intent=getIntent();
		// Re-reading the intent and fetching here, instead of once at creation, makes the screen
		// reload whenever it returns to the front, for example after a chat or rating screen
		// closes.
		type=intent.getIntExtra("type", 0);
		id=intent.getStringExtra("id");
		getData();
	}
	@Override
	protected void loadData() {
		mTopBar.setCenterText("招标进展");
	}
	@Override
	public void rightClick() {
		// Hands every editable case field to the resubmit screen; cp must already hold a
		// successful details response, or the first getter call throws a NullPointerException.
		// Numbers go as strings through +"", and place names are joined as province-city with a
		// hyphen.
		Intent intent=new Intent(context,CaseReSubmitActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("provinceId", cp.getProvinceId());
		intent.putExtra("cityId", cp.getCityId());
		intent.putExtra("provinceLawyerId", cp.getLawyerProvinceId());
		intent.putExtra("cityLawyerId", cp.getLawyerCityId());
		intent.putExtra("idC", cp.getBusinessType());
		intent.putExtra("idS", cp.getBasicServiceId());
		intent.putExtra("title", cp.getTitle());
		intent.putExtra("content", cp.getDescription());
		intent.putExtra("date", cp.getExpirationDate()+"");
		intent.putExtra("privacy", cp.getPrivacy()+"");
		intent.putExtra("isAmend", cp.getIsAmend()+"");
		intent.putExtra("cityName", cp.getProvinceName()+"-"+cp.getCityName());
		intent.putExtra("cityLawyerName", cp.getLawyerProvinceName()+"-"+cp.getLawyerCityName());
		intent.putParcelableArrayListExtra("pic", cp.getPics());
		startActivity(intent);
		// Closing this screen means leaving the resubmit screen does not return to this stale
		// progress view.
		finish();
	}
	@Override
	public void onClick(View v) {
	}

	/**
	 * Maps a status code to a label and icon: 0 pending, 1 in progress, 2 finished, 3 cancelled, 4
	 * expired; any other value leaves the views unchanged. Each case sets the drawable's bounds to
	 * its minimum size first, because setCompoundDrawables draws using the bounds already set.
	 */
	private void refreshState(int state){
		Drawable drawable;
		switch(state){
		// Pending cases make no lawyer request, so the list stays empty and only the submitted
		// notice is set; only the owner gets the top-bar re-edit action.
		case 0:
			state_tv.setText("待处理");
			drawable= getResources().getDrawable(R.drawable.case_dealing);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			state_tv.setCompoundDrawables(drawable, null, null, null);
			state_tv.setCompoundDrawablePadding(5);
			if(type==TYPE_ME){
				mTopBar.setRightText("再次编辑");
			}
			no_lawyer_tv.setText("招标已提交，罗小二会尽快处理");
			break;
		case 1:
			state_tv.setText("招标中");
			drawable= getResources().getDrawable(R.drawable.case_doing);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			state_tv.setCompoundDrawables(drawable, null, null, null);
			state_tv.setCompoundDrawablePadding(5);
			
			if(type==TYPE_ME){
				
			}else if(type==TYPE_OTHER){
				// Other viewers lose the name and privacy rows once bidding has started or
				// finished.
				name_ll.setVisibility(View.GONE);
				name_v.setVisibility(View.GONE);
				private_ll.setVisibility(View.GONE);
				private_v.setVisibility(View.GONE);
			}
			// Loads lawyers for statuses 1 to 4; this opens a new progress dialog while the
			// details response is still filling in fields.
			getLawyer();
			break;
		case 2:
			state_tv.setText("已结束");
			drawable= getResources().getDrawable(R.drawable.case_finish);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			state_tv.setCompoundDrawables(drawable, null, null, null);
			state_tv.setCompoundDrawablePadding(5);
			if(type==TYPE_ME){
				
			}else if(type==TYPE_OTHER){
				name_ll.setVisibility(View.GONE);
				name_v.setVisibility(View.GONE);
				private_ll.setVisibility(View.GONE);
				private_v.setVisibility(View.GONE);
			}
			getLawyer();
			break;
		// Cancelled and expired cases keep the name and privacy rows for every viewer type.
		case 3:
			state_tv.setText("已取消");
			drawable= getResources().getDrawable(R.drawable.case_cancel);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			state_tv.setCompoundDrawables(drawable, null, null, null);
			state_tv.setCompoundDrawablePadding(5);
			getLawyer();
			break;
		case 4:
			state_tv.setText("已过期");
			drawable= getResources().getDrawable(R.drawable.case_dead);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			state_tv.setCompoundDrawables(drawable, null, null, null);
			state_tv.setCompoundDrawablePadding(5);
			getLawyer();
			break;
		}
	}
	
	/**
	 * Posts the case id to the details endpoint; Volley delivers the result on the main thread to
	 * dataResponseListener, and failures to errorListener.
	 */
	private void getData(){
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		String url = URLS.URL_GET_CASE_DETAILS;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("delegateId", id);
		GsonRequestJsonError<CaseProgressInfo> request = new GsonRequestJsonError<CaseProgressInfo>(
				context, Method.POST, url, CaseProgressInfo.class, null, map,
				dataResponseListener(), errorListener());
		executeRequest(request);
	}
	Response.Listener<CaseProgressInfo> dataResponseListener() {
		return new Response.Listener<CaseProgressInfo>() {
			@Override
			public void onResponse(CaseProgressInfo response) {
				closeProgressDialog();
				// The code arrives as a string; 0 means success, and anything else shows the
				// server message.
				if (Utils.stringToInt(response.getCode()) == 0) {
					// A success with no data means the record is gone, so the screen closes.
					if(response.getData()==null){
						Out.Toast(context, "该条记录已被删除");
						finish();
					}else{
						cp=response.getData();
						state=cp.getStatus();
						// refreshState runs before the text fields are filled and may start the
						// lawyer request, whose dialog replaces the one just closed.
						refreshState(state);
						order_tv.setText("单号："+cp.getDelegateNum());
						name_tv.setText(cp.getName());
						city_tv.setText(cp.getProvinceName()+"-"+cp.getCityName());
						final String tel = cp.getTel();
						phone_tv.setText(tel);
						city_lawyer_tv.setText(cp.getLawyerProvinceName()+"-"+cp.getLawyerCityName());
						// The expiration date is in seconds; multiplying by 1000L as a long turns,
						// for example, 1500000000 into 1500000000000 milliseconds with no int
						// overflow.
						date_tv.setText(DateToUnixTimestamp.getDateToDay(cp.getExpirationDate()*1000L));
						// Privacy 0 is shown as public; every other value, not only 1, is shown as
						// anonymous.
						if(cp.getPrivacy()==0){
							private_tv.setText("公开招标");
						}else{
							private_tv.setText("匿名招标");
						}
						title_tv.setText(cp.getTitle());
						String content="描述正文："+cp.getDescription();
						content_tv.setText(content);
						
						//图片
						listG=cp.getPics();
						// A new adapter is built on each load because listG now refers to the new
						// response's list.
						adapterG=new MyListViewAdapter<CasePicUrl>(listG, new MyGetViewAdapterG());
						my_gv.setAdapter(adapterG);
						my_gv.setOnItemClickListener(new MyOnItemClickListener());
						// Starts caching the pictures on disk so that tapping one can open a local
						// file.
						downloadPics();
					}
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}
	@Override
	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				error.printStackTrace();
			}
		};
	}
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The size check stops a tap position beyond the current list from indexing past its
			// end.
			if(listG.size()>position){
				// Opens the same disk path that downloadPics writes to, so a picture whose
				// download has not finished, or has failed, has no file there yet.
				FileOpen.open(LuoyeApplication.getDiskPath(LuoyeApplication.PATH)+listG.get(position).getPath()+".jpg", context);
			}
		}
	}
	
	private class MyGetViewAdapterG implements MyListViewAdapter.GetViewAdapter{
		/**
		 * Holder shared across calls; loadLayout or getHolder must run for a view before doView so
		 * that it points at that view's ImageView.
		 */
		ViewHolderG holder;
		@Override
		public View loadLayout(View convertView) {
			// Inflating with a null parent drops the layout params of the item's root view.
			convertView = LayoutInflater.from(context).inflate(R.layout.griditem_pic, null);
			holder=new ViewHolderG();
			holder.pic_iv=convertView.findViewById(R.id.pic_iv);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolderG) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(final int position, View convertView) {
			// Positions beyond listG return the view unchanged.
			if (position >= listG.size()){
				return convertView;
			}else{
				// Grid cells load from the server URL, not from the disk copy.
				CommonTool.getBitmapUtils(context)
				.display(holder.pic_iv, URLS.IMGHEAD+listG.get(position).getPath());
			}
			return convertView;
		}
		private class ViewHolderG{
			private ImageView pic_iv;
		}
	}
	/**
	 * Starts one background download per missing picture, all through one HttpUtils instance; the
	 * success callback does nothing.
	 */
	private void downloadPics() {
		HttpUtils http = new HttpUtils();
		// Pictures already on disk are skipped, so a failed download is deleted and fetched again
		// next time.
		for (int i = 0; i < listG.size(); i++) {
			String path = LuoyeApplication.getDiskPath(LuoyeApplication.PATH)
					+ listG.get(i).getPath()+".jpg";
			final File file = new File(path);
			if (!file.exists()) {
				http.download(URLS.IMGHEAD+listG.get(i).getPath(), path,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> file) {
							}
							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Removes the partial file so the next existence check does not
								// treat it as complete.
								file.delete();
							}
						});
			}
		}
	}
	
	/**
	 * Posts the case id to the lawyer-list endpoint; called only from refreshState, for statuses 1
	 * to 4.
	 */
	private void getLawyer(){
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		String url = URLS.URL_GET_CASE_DETAILS_LAWYER;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("delegateId", id);
		GsonRequest<CaseLawyerListInfo> request = new GsonRequest<CaseLawyerListInfo>(
				Method.POST, url, CaseLawyerListInfo.class, null, map,
				getLawyerResponseListener(), errorListener());
		executeRequest(request);
	}
	Response.Listener<CaseLawyerListInfo> getLawyerResponseListener() {
		return new Response.Listener<CaseLawyerListInfo>() {
			@Override
			public void onResponse(CaseLawyerListInfo response) {
				closeProgressDialog();
				if (Utils.stringToInt(response.getCode()) == 0) {
					list=response.getData();
					CaseLawyer confirmed=null;
					// Moves only the first lawyer with status 1 to the front; for example [A(0),
					// B(1), C(0)] becomes [A, C] after the removal at index 1, then [B, A, C].
					int size = list.size();
					for(int i=0;i<size;i++){
						CaseLawyer cl = list.get(i);
						if(cl.getStatus()==1){
							confirmed=cl;
							list.remove(i);
							// Breaking right after the removal matters: size was cached, so
							// continuing the loop would read past the end of the shortened list.
							break;
						}
					}
					if(confirmed!=null)
					list.add(0, confirmed);
					adapter=new MyListViewAdapter<CaseLawyer>(list, new MyGetViewAdapter());
					my_lv.setAdapter(adapter);
					// An empty list shows the placeholder; otherwise its text becomes a count, so
					// three entries give a message naming 3 lawyers.
					if(list.size()==0){
						no_lawyer_tv.setVisibility(View.VISIBLE);
					}else{
						no_lawyer_tv.setText("已有"+list.size()+"名律师报名参与竞标");
					}
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter{
		/**
		 * Same holder contract as the picture grid: loadLayout or getHolder sets it before doView.
		 */
		ViewHolder holder;
		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_case_lawyer, null);
			holder=new ViewHolder();
			holder.office_tv=convertView.findViewById(R.id.office_tv);
			holder.introduce_tv=convertView.findViewById(R.id.introduce_tv);
			holder.name_tv=convertView.findViewById(R.id.name_tv);
			holder.state_tv=convertView.findViewById(R.id.state_tv);
			holder.time_tv=convertView.findViewById(R.id.time_tv);
			holder.contact_tv=convertView.findViewById(R.id.contact_tv);
			holder.confirm_tv=convertView.findViewById(R.id.confirm_tv);
			holder.head_iv=convertView.findViewById(R.id.head_iv);
			holder.lawyer_rlt=convertView.findViewById(R.id.lawyer_rlt);
			holder.bottom_ll=convertView.findViewById(R.id.bottom_ll);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(final int position, View convertView) {
			if (position >= list.size()){
				// Returns null rather than the view for positions past the list.
				return null;
			}
			final CaseLawyer cl=list.get(position);
			if(TextUtils.isEmpty(cl.getHeadIcon())){
				holder.head_iv.setImageResource(R.drawable.userinfo_head);
			}else{
				// Any exception thrown while starting the image load falls back to the default
				// head picture.
				try {
					CommonTool.getBitmapUtils(context)
					.display(holder.head_iv, URLS.IMGHEAD+cl.getHeadIcon());
				} catch (Exception e) {
					holder.head_iv.setImageResource(R.drawable.userinfo_head);
				}
			}
			// Listeners are created anew on every bind, so a recycled row acts on the lawyer it
			// now shows.
			holder.lawyer_rlt.setOnClickListener(new LawyerDetailsOnclickListener(cl));
			holder.name_tv.setText(cl.getLawyerName());
			holder.office_tv.setText(cl.getLawOfficeName());
			holder.introduce_tv.setText(cl.getDescription());
			holder.time_tv.setText("报名时间："+DateToUnixTimestamp.getYMDHM(cl.getCreateTime()));
			// While bidding is in progress the owner can confirm any lawyer and other viewers can
			// only make contact; the two get different contact text colours.
			if(state==STATE_DOING){
				if(type==TYPE_ME){
					holder.contact_tv.setOnClickListener(new ContactOnclickListener(cl));
					holder.contact_tv.setTextColor(getResources().getColor(R.color.content_color));
					
					holder.confirm_tv.setVisibility(View.VISIBLE);
					holder.confirm_tv.setOnClickListener(new ConfirmOnclickListener(cl));
				}else if(type==TYPE_OTHER){
					holder.contact_tv.setOnClickListener(new ContactOnclickListener(cl));
					holder.contact_tv.setTextColor(getResources().getColor(R.color.main_color));
					holder.confirm_tv.setVisibility(View.GONE);
				}
				
			}else if(state==STATE_FINISH){
				// In a finished case only the lawyer with status 1 gets the badge, and for the
				// owner also a rate button whose listener is told whether cp already has a review
				// status.
				if(cl.getStatus()==1){
					holder.state_tv.setVisibility(View.VISIBLE);
					if(TextUtils.isEmpty(cp.getReviewStatus())&&type==TYPE_ME){
						holder.confirm_tv.setVisibility(View.VISIBLE);
						holder.confirm_tv.setText("评价律师");
						holder.confirm_tv.setOnClickListener(new EvaluateOnclickListener(cl,false));
					}else if(!TextUtils.isEmpty(cp.getReviewStatus())&&type==TYPE_ME){
						holder.confirm_tv.setVisibility(View.VISIBLE);
						holder.confirm_tv.setText("评价律师");
						holder.confirm_tv.setOnClickListener(new EvaluateOnclickListener(cl,true));
					}else{
						holder.confirm_tv.setVisibility(View.GONE);
					}
				}else{
					holder.state_tv.setVisibility(View.GONE);
					holder.confirm_tv.setVisibility(View.GONE);
				}
				// Every lawyer in a finished case can still be contacted.
				holder.contact_tv.setOnClickListener(new ContactOnclickListener(cl));
				holder.contact_tv.setTextColor(getResources().getColor(R.color.main_color));
			}else if(state==4 || state==3){
				// Cancelled (3) and expired (4) cases hide the whole action row; status 0 never
				// reaches this point because no lawyer request is made for it.
				holder.bottom_ll.setVisibility(View.GONE);
				
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView head_iv;
			private TextView introduce_tv, time_tv, office_tv, name_tv,
					state_tv,contact_tv,confirm_tv;
			private RelativeLayout lawyer_rlt;
			private LinearLayout bottom_ll;
		}
	}
	private class ConfirmOnclickListener implements View.OnClickListener{
		/**
		 * Lawyer captured at bind time, so the request names the row that was tapped.
		 */
		CaseLawyer cl;
		public ConfirmOnclickListener(CaseLawyer cl){
			this.cl=cl;
		}
		@Override
		public void onClick(View v) {
			// Nothing is sent until the positive button is pressed; the negative button only
			// dismisses the dialog.
			final MyDialogUnity dialog = new MyDialogUnity(context);
			dialog.setTitle("提示");
			dialog.setContent("确定委托该律师？");
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					progressDialog = CommonTool.showProgressDialog(progressDialog, context);
					String url = URLS.URL_CONFIRM_CASE;
					HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
					map.put("delegateId", id);
					// Sends the case id and this lawyer's id; on success getData reloads the case,
					// which runs refreshState again and refetches the lawyers so the rows show the
					// new state.
					map.put("lawyerId", cl.getLawyerId());
					GsonRequest<CommonInfo> request = new GsonRequest<CommonInfo>(
							Method.POST, url, CommonInfo.class, null, map,
							new Response.Listener<CommonInfo>() {
								@Override
								public void onResponse(CommonInfo response) {
									closeProgressDialog();
									if (Utils.stringToInt(response.getCode()) == 0) {
										Out.Toast(context, "委托成功");
										getData();
									} else {
										Out.Toast(context, response.getMessage());
									}
								}
							}, errorListener());
					executeRequest(request);
				}
			});
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}	
	}
	Response.Listener<CommonInfo> confirmResponseListener() {
		return new Response.Listener<CommonInfo>() {
			@Override
			public void onResponse(CommonInfo response) {
				closeProgressDialog();
				if (Utils.stringToInt(response.getCode()) == 0) {
					getData();
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}
	/**
	 * Opens the rating screen with an OrderList built from the lawyer and the case number;
	 * isEvaluated chooses type "101" when a review status exists and "100" otherwise.
	 */
	private class EvaluateOnclickListener implements View.OnClickListener{
		CaseLawyer cl;
		boolean isEvaluated;
		public EvaluateOnclickListener(CaseLawyer cl,boolean isEvaluated){
			this.cl=cl;
			this.isEvaluated=isEvaluated;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(context,AddCommentActivity.class);
			OrderList ol=new OrderList();
			ol.setConfirmLawyerName(cl.getLawyerName());
			ol.setConfirmLawyerHeadIcon(cl.getHeadIcon());
			ol.setCreateTime(cl.getCreateTime());
			if(isEvaluated){
				ol.setType("101");
			}else{
				ol.setType("100");
			}
			ol.setConfirmLawyerId(cl.getLawyerId());
			ol.setOrderNumber(cp.getDelegateNum());
			intent.putExtra("user", ol);
			startActivity(intent);
		}
	}
	private class ContactOnclickListener implements View.OnClickListener{
		CaseLawyer cl;
		public ContactOnclickListener(CaseLawyer cl){
			this.cl=cl;
		}
		@Override
		public void onClick(View v) {
			// 登陆
			if (LuoyeApplication.getLoginInfo().getData()==null) {
				// Without login data the tap opens the login screen instead of chat.
				Intent intent = new Intent(context,
						LoginActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			} else {
				// The chat screen receives the lawyer id, user base id, head icon, name and phone
				// as lcid, lid, ohead, oname and otelephone.
				Intent i = new Intent();
				i.setClass(context, ChatActivity.class);
				i.putExtra("lcid", cl.getLawyerId());
				i.putExtra("lid", cl.getUserBaseId());
				i.putExtra("ohead", cl.getHeadIcon());
				i.putExtra("oname", cl.getLawyerName());
				i.putExtra("otelephone", cl.getTel());
				startActivity(i);
			}
		}	
	}
	
	private class LawyerDetailsOnclickListener implements View.OnClickListener{
		CaseLawyer cl;
		public LawyerDetailsOnclickListener(CaseLawyer cl){
			this.cl=cl;
		}
		@Override
		public void onClick(View v) {
			// Details open by the row's confirmed-lawyer id, with type 5, an empty classid and
			// issearch "0".
			Intent intent=new Intent(context,LawyerDetailShowActivity.class);
			intent.putExtra("type", 5);
			intent.putExtra("id", cl.getConfirmLawyerId());
			
			intent.putExtra("classid", "");
			intent.putExtra("issearch", "0");
			startActivity(intent);
		}	
	}
	
	
}
