package com.quadaren.luoyeclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.ContacterListInfo;
import com.quadaren.luoyeclient.bean.MessageListInfo;
import com.quadaren.luoyeclient.bean.SecretaryInfo;
import com.quadaren.luoyeclient.database.ChatContent;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.ContactPrompt;
import com.quadaren.luoyeclient.model.Contacter;
import com.quadaren.luoyeclient.model.Secretary;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.StringUtils;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.CircleImageView;
import com.quadaren.luoyeforlawyers.adapter.MyAdapter;
import com.quadaren.luoyeforlawyers.adapter.ViewHolder;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 消息首页界面
 */
public class MessageHomePageActivity extends BaseActivity {

	public static boolean isForground = false;
	
	public static final String SECRETARY = "10000";

	private List<Map<String, Object>> its = new ArrayList<Map<String, Object>>();
	private MyAdapter<String> mAdapter;

	
	private Button msgSystem_btn;
	private Button btn_gocl;
	RelativeLayout rl_system;
	RelativeLayout rl_xiaomishu;
	RelativeLayout rl_no;
	TextView tx_xtxx;
	TextView tx_xtxxtime;
	
	private ListView lst;
	
	private String latestSystemMsg = "";
	//标识通知系统消息
	private boolean isRemindSystemMsg = false;
	
	private TextView secretaryContent_tv;
	private TextView secretaryTime_tv;
	private Button secretaryUnread_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_messagehomepage);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		isForground = true;

		LuoyeApplication app = LuoyeApplication.getInstance();
		if (app.getAllMsgNum() > 0) {
			app.setAllMsgNum(0);
			MySharedPrefrence.saveAllMessageNum(0);

			Context context = app.getMainActivity();
			if (context != null) {
				((MainActivity) context).refreshMsgNum(0);
			}
		}

		doLoad();
		reGetContactList();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		isForground = false;
	}
	
	public void reGetContactList() {
		doLoadContaner();
	}

	// 读取联系人
	private void doLoadContaner() {
		if (LuoyeApplication.getLoginInfo().getData()==null) {
			if (its != null) {
				its.clear();
				mAdapter.notifyDataSetChanged();
			}
		} else {
			Long tsLong = System.currentTimeMillis() / 1000;
			String timestamp = tsLong.toString();
			String url = URLS.URL_GETCONTACTER;
			String token = MD5Method.MD5(URLS.key + timestamp);
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("timestamp", timestamp);
			map.put("token", token);
			map.put("customerId", LuoyeApplication.getLoginInfo().getData()
					.getId());
			GsonRequest<ContacterListInfo> mg = new GsonRequest<ContacterListInfo>(
					Request.Method.POST, url, ContacterListInfo.class, null,
					map, contactsResponseListener(), getContactErrorListener());

			executeRequest(mg);
		}
	}

	private void init() {
		btn_gocl = findViewById(R.id.btn_gofindcompanylawyer);
		btn_gocl.setOnClickListener(this);
		rl_no = findViewById(R.id.rl_nocl);
		
		rl_system = findViewById(R.id.rl_systemmessage);
		rl_system.setOnClickListener(this);
		
		rl_xiaomishu = findViewById(R.id.rl_xiaomishu);
		rl_xiaomishu.setOnClickListener(this);
		
		tx_xtxx = findViewById(R.id.tx_systemcontent);
		tx_xtxxtime = findViewById(R.id.tx_systemcontent_time);
		
		lst = findViewById(R.id.list_message);
		
		msgSystem_btn = findViewById(R.id.nums);
		latestSystemMsg = MySharedPrefrence.getLatestSystemMsg();
		
		secretaryContent_tv = findViewById(R.id.tx_xiaomishu);
		secretaryTime_tv = findViewById(R.id.tx_time);
		secretaryUnread_btn = findViewById(R.id.nums_s);
		
	}

	@Override
	public void onClick(View v) {
		if (v == btn_gocl) {
			Intent i = new Intent();
			i.setClass(MessageHomePageActivity.this,
					CommpanyLawyerListActivity.class);
			startActivity(i);
		}

		if (v == rl_system) {
			try {
				if (LuoyeApplication.isLogin()) {
					
					if(isRemindSystemMsg){
						MySharedPrefrence.saveLatestSystemMsg(latestSystemMsg);
						isRemindSystemMsg = false;
						msgSystem_btn.setVisibility(View.GONE);
					}
					
					Intent i = new Intent();
					i.setClass(MessageHomePageActivity.this,
							MessageSystemActivity.class);
					startActivity(i);
				} else {
					Intent i = new Intent();
					i.setClass(MessageHomePageActivity.this,
							LoginActivity.class);
					startActivity(i);
				}
			} catch (Exception e) {
				Out.Toast(MessageHomePageActivity.this, "网络缓慢，请耐心等待..");
			}

		}
		
		//小秘书
		if(v == rl_xiaomishu){
			if (LuoyeApplication.isLogin()) {
				MySharedPrefrence.saveIsSecretaryRemindFirstLogin(false);
				if(MainActivity.unreadMap.containsKey(SECRETARY)){
					ContactPrompt cp = MainActivity.unreadMap.get(SECRETARY);
					cp.setUnreadNum(0);
					MainActivity.unreadMap.put(SECRETARY, cp);
					refreshSecretary();
				}
				refreshSecretaryFirstRemind();
				
				
				Intent i = new Intent();
				i.setClass(MessageHomePageActivity.this,
						ChatActivity.class);
				i.putExtra("lid", SECRETARY);
				i.putExtra("ohead", "");
				i.putExtra("oname", "罗爷小秘书");
				i.putExtra("otelephone", "4000000000");
				startActivity(i);
			} else {
				Intent i = new Intent();
				i.setClass(MessageHomePageActivity.this,
						LoginActivity.class);
				startActivity(i);
			}
		}
	}

	@Override
	protected void initView() {
		init();
		initAdapter();
		LuoyeApplication.setMessageHomePageActivity(this);
	}

	@Override
	protected void loadData() {
		getSecretary();
	}

	// 适配器
	private void initAdapter() {
		if (mAdapter == null) {
			mAdapter = new MyAdapter<String>(this, its,
					R.layout.listitem_mycontacter) {
				@Override
				public void convert(ViewHolder helper, Map<String, Object> map) {
					CircleImageView cm = helper.getView(R.id.m_head);
					String imgurl = (String) map.get("head");
					if (!StringUtils.isEmpty(imgurl)) {
						BitmapUtils mBitmapUtils = CommonTool
								.getBitmapUtils(MessageHomePageActivity.this.context);
						mBitmapUtils.display(cm,
								URLS.IMGHEAD + imgurl);
					} else {
						cm.setImageResource(R.drawable.userinfo_head);
					}

					TextView tx_name = helper.getView(R.id.tx_name);
					String name = map.get("pname").toString();
					if (name != null && !name.equals("")) {
						tx_name.setText(name);
					} else {
						tx_name.setText("");
					}
					
					TextView t_content = helper.getView(R.id.tx_content);
					TextView t_time = helper.getView(R.id.tx_time);
					RelativeLayout remind_rlt = helper.getView(R.id.remind_rlt);
					TextView remind_tv = helper.getView(R.id.remind_tv);
					
					if(MainActivity.unreadMap.containsKey(map.get("userId"))){
						ContactPrompt cp = MainActivity.unreadMap.get(map.get("userId"));
						int unreadNum = cp.getUnreadNum();
						if(unreadNum>0){
							remind_rlt.setVisibility(View.VISIBLE);
							remind_tv.setText(unreadNum+"");
						}else{
							remind_rlt.setVisibility(View.GONE);
						}
						
						t_content.setText(cp.getContent());
						t_time.setText(DateToUnixTimestamp.getTime24(cp.getTime()));
					}else{
						remind_rlt.setVisibility(View.GONE);
						t_content.setText("");
						t_time.setText("");
					}
					
				}
			};
			lst.setAdapter(mAdapter);
		}
	}
	

	/**
	 *  更新联系人
	 */
	public void refreshContacts() {
		lst.requestLayout();
		mAdapter.notifyDataSetChanged();
		CommonTool.setListViewHeightBasedOnChildren(lst);
	}
	
	/**
	 *  更新小秘书
	 */
	public void refreshSecretary(){
		if(MainActivity.unreadMap.containsKey(SECRETARY)){
			ContactPrompt cp = MainActivity.unreadMap.get(SECRETARY);
			int unreadNum = cp.getUnreadNum();
			if(unreadNum>0){
				secretaryUnread_btn.setVisibility(View.VISIBLE);
			}else{
				secretaryUnread_btn.setVisibility(View.GONE);
			}
			secretaryContent_tv.setText(cp.getContent());
			secretaryTime_tv.setText(DateToUnixTimestamp.getTime24(cp.getTime()));
		}
	}
	
	public void refreshSecretaryFirstRemind(){
		if(MySharedPrefrence.getIsSecretaryRemindFirstLogin()){
			secretaryUnread_btn.setVisibility(View.VISIBLE);
		}else{
			secretaryUnread_btn.setVisibility(View.GONE);
		}
	}

	// 最新系统消息
	public void doLoad() {
		if (LuoyeApplication.getLoginInfo().getData() != null) {
			Long tsLong = System.currentTimeMillis() / 1000;
			String timestamp = tsLong.toString();
			String url = URLS.URL_GETMESSAGE;
			String token = MD5Method.MD5(URLS.key + timestamp);
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("timestamp", timestamp);
			map.put("token", token);
			map.put("userBaseId", LuoyeApplication.getLoginInfo().getData()
					.getUserBaseId());
			map.put("page", "1");
			map.put("rows", "1");

			GsonRequest<MessageListInfo> mg = new GsonRequest<MessageListInfo>(
					Request.Method.POST, url, MessageListInfo.class, null, map,
					systemMessageResponseListener(1), errorListener());

			executeRequest(mg);
		}
	}
	
	//获取小秘书
	private void getSecretary(){
		if (LuoyeApplication.getLoginInfo().getData() != null) {
		
			HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
			GsonRequest<SecretaryInfo> request = new GsonRequest<SecretaryInfo>(Request.Method.POST, 
					URLS.URL_GET_SECRETARY, SecretaryInfo.class, null, map, new Listener<SecretaryInfo>(){
				@Override
				public void onResponse(SecretaryInfo response) {
					if(response.getCode().equals("0")){
						ArrayList<Secretary> list = response.getData();
						
						FinalDb fdb = FinalDb.create(context);
						fdb.deleteByWhere(ChatContent.class, "fromid=" + SECRETARY);
						for (int i = 0; i < list.size(); i++) {
							ChatContent cc = new ChatContent();
							cc.setFromid(SECRETARY);
							cc.setMsg(list.get(i).getContent());
							cc.setUsername(LuoyeApplication.getLoginInfo().getData().getUserBaseId());
							cc.setTime(0L);
							cc.setType(1);
							cc.setSjcid("");
							cc.setSfyd("0");
							fdb.save(cc);
							MySharedPrefrence.saveSecretaryLatest(list.get(i).getContent());
						}
					}else{
						Out.Toast(context, response.getMessage());
					}
				}
			}, errorListener());
			executeRequest(request);
			
		}
	}


	public ErrorListener getContactErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Out.Toast(context, "网络异常!");

				if (progressDialog != null) {
					progressDialog.cancel();
				}
				error.printStackTrace();
			}
		};
	}

	// 解析JSON，读取联系人
	Listener<ContacterListInfo> contactsResponseListener() {
		return new Listener<ContacterListInfo>() {

			@Override
			public void onResponse(final ContacterListInfo response) {

				if (Integer.parseInt(response.getCode()) == 0) {

					ArrayList<Contacter> contacters = response
							.getData();

					its.clear();
					mAdapter.notifyDataSetChanged();
					if (contacters.size() > 0) {
						for (int i = 0; i < contacters.size(); i++) {

							Map<String, Object> map = new HashMap<String, Object>();
							Contacter contacter = contacters.get(i);
							try {
								map.put("ubid", contacter.getUserBaseId());
								map.put("pname", contacter.getName());
								map.put("head", contacter.getHeadIcon());
								map.put("userId", contacter.getUserBaseId());
							} catch (Exception e) {

							}

							its.add(map);

						}

						refreshContacts();

						lst.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View v, int p, long arg3) {
								Intent i = new Intent();
								i.setClass(MessageHomePageActivity.this,
										ChatActivity.class);
								i.putExtra("lcid", response.getData().get(p)
										.getConfirmLawyerId());
								i.putExtra("lid", response.getData().get(p)
										.getUserBaseId());
								i.putExtra("ohead", response.getData().get(p)
										.getHeadIcon());
								i.putExtra("oname", response.getData().get(p)
										.getName());
								i.putExtra("otelephone", response.getData()
										.get(p).getLawyerTel());
								startActivity(i);
								
								String fromId = response.getData().get(p).getUserBaseId();
								if(MainActivity.unreadMap.containsKey(fromId)){
									if(MainActivity.unreadMap.get(fromId).getUnreadNum()>0){
										MainActivity.unreadMap.get(fromId).setUnreadNum(0);
										refreshContacts();
										MySharedPrefrence.saveContactUnreadMap(MainActivity.unreadMap);
									}
								}
							}

						});

					}

				}
			}

		};

	}

	// 解析JSON，获取系统消息
	Listener<MessageListInfo> systemMessageResponseListener(final int flag) {
		return new Listener<MessageListInfo>() {

			@Override
			public void onResponse(final MessageListInfo response) {

				if (Integer.parseInt(response.getCode()) == 0) {

					try {
						if (response.getData().size() == 0) {
							tx_xtxx.setText("暂无消息");
						} else {
							String nr = response.getData().get(0).getContent();
							if (nr.length() > 12) {
								nr = nr.substring(0, 10) + "...";
							}
							tx_xtxx.setText(nr);
							
							if (!nr.equals(latestSystemMsg)) {
								isRemindSystemMsg = true;
								msgSystem_btn.setVisibility(View.VISIBLE);
								latestSystemMsg = nr;
							}
							
							String date = DateToUnixTimestamp.getTime24(Utils.stringToLong(response.getData().get(0).getSendTime())*1000);
							
							tx_xtxxtime.setText(date);
							
						}
					} catch (Exception e) {
						tx_xtxx.setText("暂无消息");
					}

				} else {
					Out.Toast(MessageHomePageActivity.this,
							response.getMessage());
				}
			}

		};

	}

}
