/*
 * Home screen that shows an auto-scrolling advert banner, shortcut tiles to other screens and a
 * nested list of the latest cases, and checks for a newer app version on start. onCreate records
 * the activity in a static field and starts the version request. Each onResume re-requests the
 * case list, and the adverts until one request has succeeded. The case list is kept in the field
 * list, which the row builder and the item click handler both read. getChannelType relies on ct
 * having been set by onCreate.
 */
package com.quadaren.luoyeclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.AdvertiseInfo;
import com.quadaren.luoyeclient.bean.CaseList;
import com.quadaren.luoyeclient.bean.CaseListInfo;
import com.quadaren.luoyeclient.bean.MyOrderInfo;
import com.quadaren.luoyeclient.bean.VersionInfo;
import com.quadaren.luoyeclient.dialog.MyDialog;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.Advertise;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.NetStatus;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.SearchLawyerJump;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.TextViewForScrollViewNestedListView;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;
import com.quadaren.luoyeforlawyers.adapter.MyPageAdapter;
import com.yzk.rotatetow.view.TowRotateAnimation2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
* @Description 首页
 */
public class HomePageActivity extends BaseActivity {
	private RelativeLayout debt_rlt; // 討債通知
	private RelativeLayout privilege_rlt; // 找律師
	private RelativeLayout case_rlt; // 打官司流程
	private RelativeLayout writ_rlt; // 律師函
	private RelativeLayout case_list_rlt; // 案件列表
	private AutoScrollViewPager asvp_square;
	private ListView my_lv;
	private LinearLayout ll_square_diandian;
	private ScrollView scroll;
	/**
	 * Sent as the "rows" parameter, so the home list asks for at most this many cases from page 1.
	 */
	private static final int HOME_CASE_NUM = 10;
	public static boolean isNeedCheckCity = true;

	private ArrayList<CaseList> list;
	private MyListViewAdapter<CaseList> adapter;

	MyOrderInfo moi;
	TowRotateAnimation2 animaton;
	MyDialog myDialog2;

	// 是否已成功获取广告
	private boolean isGetAdSuccess = false;
	// 是否已首次获取案件数据
	private boolean isGetCaseFirst = false;

	/**
	 * Static handle to the current instance; the static getChannelType uses it to reach the
	 * package manager, so it only works once onCreate has run.
	 */
	public static Context ct;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_homepage);
		// Assigned before the superclass onCreate, so ct is already set for anything the
		// superclass triggers.
		ct = this;
		// A toast shows the server base address whenever it differs from this one, making a
		// non-default environment visible on launch.
		if (!URLS.HEAD.equals("http://203.0.113.1:8090")) {
			Out.Toast(this, "版本环境：" + URLS.HEAD);
		}

		super.onCreate(savedInstanceState);

		// 查看版本更新信息
		getVersion();
		LuoyeApplication.setHomePageActivity(this);
	}

	@Override
	protected void onResume() {

		// Reset to 1 on every return to this screen.
		LuoyeApplication.pagelaw = 1;

		// 如果没有获取广告数据则再次请求
		if (!isGetAdSuccess) {
			getAdvertiseData();
		}
		getCaseData();
		super.onResume();
	}

	@Override
	protected void initView() {
		// Checks connectivity before the views are looked up, so the offline dialog can show while
		// the layout is being bound.
		checkNet();
		debt_rlt = getViewWithClick(R.id.debt_rlt);
		privilege_rlt = getViewWithClick(R.id.privilege_rlt);
		case_rlt = getViewWithClick(R.id.case_rlt);
		writ_rlt = getViewWithClick(R.id.writ_rlt);
		case_list_rlt = getViewWithClick(R.id.case_list_rlt);

		my_lv = getView(R.id.my_lv);
		scroll = getView(R.id.scroll);

		/* 广告轮播图 */
		asvp_square = findViewById(R.id.asvp_square);
		RelativeLayout rlLayout = (RelativeLayout) asvp_square.getParent();
		// Banner height keeps a 320:150 ratio to screen width using integer division, e.g. width
		// 1080 gives 1080 / 320 = 3, then 3 * 150 = 450 pixels.
		rlLayout.getLayoutParams().height = Utils.getScreenWidth(this) / 320 * 150;
		ll_square_diandian = findViewById(R.id.ll_square_diandian);
		asvp_square.startAutoScroll();
		// The banner advances every 3000 ms.
		asvp_square.setInterval(3000);
		asvp_square.setStopScrollWhenTouch(true); // 手触滑动是否停止自动播放

		animaton = new TowRotateAnimation2();
	}

	@Override
	protected void loadData() {
		// 记录当前渠道类型
		RegisterActivity.TYPE = getChannelType() + "";
	}

	/**
	 * Maps the channel label read from the application's meta-data to a numeric code by exact
	 * string comparison. Labels that match no branch, and the final branch, keep the default 19.
	 */
	public static int getChannelType() {
		int TYPE = 19;
		ApplicationInfo info = null;
		try {
			info = ct.getPackageManager().getApplicationInfo(
					ct.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String channel = info.metaData.getString("UMENG_CHANNEL");
		if (channel.equals("应用宝")) {
			TYPE = 6;
		} else if (channel.equals("华为")) {
			TYPE = 3;
		} else if (channel.equals("小米")) {
			TYPE = 2;
		} else if (channel.equals("豌豆荚")) {
			TYPE = 7;
		} else if (channel.equals("91市场")) {
			TYPE = 11;
		} else if (channel.equals("Android市场")) {
			TYPE = 12;
		} else if (channel.equals("魅族市场")) {
			TYPE = 13;
		} else if (channel.equals("联想")) {
			TYPE = 8;
		} else if (channel.equals("金立")) {
			TYPE = 5;
		} else if (channel.equals("淘宝手机助手")) {
			TYPE = 14;
		} else if (channel.equals("搜狗手机助手")) {
			TYPE = 15;
		} else if (channel.equals("其他渠道")) {
			TYPE = 42;
		} else if (channel.equals("二线三方")) {
			TYPE = 22;
		} else if (channel.equals("二线渠道")) {
			TYPE = 20;
		} else if (channel.equals("百度")) {
			TYPE = 9;
		} else if (channel.equals("360市场")) {
			TYPE = 10;
		} else if (channel.equals("罗爷官网")) {
		}
		return TYPE;
	}

	@Override
	public void onClick(View v) {
		if (v == debt_rlt) {
			if (LuoyeApplication.getLoginInfo().getData() == null) {
				JumpActivityUtils.jump(this.context, LoginActivity.class);
			} else {
				JumpActivityUtils.jump(this.context, DebtActivity.class);
			}
		} else if (v == case_rlt) {
			if (LuoyeApplication.getLoginInfo().getData() == null) {
				JumpActivityUtils.jump(this.context, LoginActivity.class);
			} else {
				JumpActivityUtils.jump(this.context,
						CaseServiceChooseActivity.class);
			}
		} else if (v == privilege_rlt) {

			if (LuoyeApplication.getLoginInfo().getData() != null) {
				new SearchLawyerJump().jump(progressDialog, context);
			} else {
				Intent i = new Intent(context, LoginActivity.class);
				startActivity(i);
			}

		} else if (v == writ_rlt) {
			JumpActivityUtils.jump(this.context, WritActivity.class);
		} else if (v == case_list_rlt) {
			JumpActivityUtils.jump(this.context, CaseListActivity.class);
		}

	}

	/**
	 * 请求案件接口
	 */
	private void getCaseData() {
		String url = URLS.URL_GET_CASE_LIST;
		// Starts from the base parameter map from BaseHashMapUtils and adds paging: customerId
		// "0", page "1", rows "10".
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();

		map.put("customerId", "0");
		map.put("page", "1");
		map.put("rows", HOME_CASE_NUM + "");

		GsonRequest<CaseListInfo> request = new GsonRequest<CaseListInfo>(
				Method.POST, url, CaseListInfo.class, null, map,
				dataResponseListener(), caseErrorListener());
		executeRequest(request);
	}

	Response.Listener<CaseListInfo> dataResponseListener() {
		return new Response.Listener<CaseListInfo>() {
			@Override
			public void onResponse(CaseListInfo response) {
				closeProgressDialog();
				if (Utils.stringToInt(response.getCode()) == 0) {
					// Replaces the shared list that doView and the click handler read.
					list = response.getData();
					// The adapter is built only on the first successful load. Later loads just
					// call notifyDataSetChanged on it.
					if (!isGetCaseFirst) {
						// Scrolls the outer ScrollView back to the top.
						scroll.smoothScrollTo(0, 0);
						isGetCaseFirst = true;
						adapter = new MyListViewAdapter<CaseList>(list,
								new MyGetViewAdapter());
						my_lv.setAdapter(adapter);
						// Called after setting the adapter so the ListView inside the ScrollView
						// is sized from its rows.
						CommonTool.setListViewHeightBasedOnChildren(my_lv);
						my_lv.setOnItemClickListener(new MyOnItemClickListener());
						// Leaves focus off the list.
						my_lv.setFocusable(false);
					} else {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					Out.Toast(context, response.getMessage());
				}

			}

		};
	}

	/* 案件请求的错误回调 */
	public Response.ErrorListener caseErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only the dialog is cancelled; nothing is shown to the user and the list keeps
				// its previous data.
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				error.printStackTrace();
			}
		};

	}

	/**
	 * Row builder used by MyListViewAdapter in three steps: loadLayout inflates a new row and
	 * stores a ViewHolder in its tag, getHolder restores the holder from a recycled row, and
	 * doView fills the row. The holder field is shared between these calls, so doView writes into
	 * whichever row loadLayout or getHolder handled last.
	 */
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter {
		private class ViewHolder {

			private TextViewForScrollViewNestedListView title_tv; // 标题
			private TextViewForScrollViewNestedListView basic_service_tv; // 基础服务
			private TextViewForScrollViewNestedListView num_tv; // 报名律师
			private TextViewForScrollViewNestedListView city_tv; // 城市
			private TextViewForScrollViewNestedListView state_tv; // 案件状态
		}

		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			// 加载item布局
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_case_list_nested, null);
			holder = new ViewHolder();

			holder.title_tv = convertView
					.findViewById(R.id.title_tv);
			holder.basic_service_tv = convertView
					.findViewById(R.id.basic_service_tv);
			holder.num_tv = convertView
					.findViewById(R.id.num_tv);
			holder.city_tv = convertView
					.findViewById(R.id.city_tv);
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
			// A position past the end of list returns null instead of a row.
			if (position >= list.size()) {
				convertView = null;
			} else {
				CaseList cl = list.get(position);

				holder.title_tv.setText(cl.getTitle());
				holder.city_tv.setText(cl.getProvinceName() + "  "
						+ cl.getCityName());
				holder.basic_service_tv.setText(cl.getBasicServiceName());

				holder.num_tv.setText("报名律师：" + cl.getEnrolNum());

				// Status 1 shows "招标中" on the main colour and status 2 "已结束" on a light colour;
				// any other status leaves the label and background as they were.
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
	}

	private class MyOnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			Out.outZhe("size:" + list.size() + "p:" + position);
			// Clicks beyond the current list size are ignored.
			if (list.size() > position) {
				Intent intent = new Intent(context, CaseProgressActivity.class);
				intent.putExtra("id", list.get(position).getId());
				// The "type" extra is 0 only when the logged-in user's id equals the case's
				// customerId; with no login data or another owner it is 1.
				if (LuoyeApplication.getLoginInfo().getData() == null) {
					intent.putExtra("type", 1);// 不是自己发的案
				} else {
					if (LuoyeApplication.getLoginInfo().getData().getId()
							.equals(list.get(position).getCustomerId())) {
						intent.putExtra("type", 0);// 是自己发的案
					} else {
						intent.putExtra("type", 1);// 不是自己发的案
					}
				}

				HomePageActivity.this.startActivity(intent);
			}
		}
	}

	public void checkNet() {
		// Does nothing when a network is connected; otherwise shows the error dialog only while
		// the activity is not finishing.
		if (NetStatus.isNetworkConnected(context) == false) {
			if (context != null && !((Activity) context).isFinishing()) {
				final MyDialog dialog = new MyDialog(context);
				View view = LayoutInflater.from(context).inflate(
						R.layout.dialog_network_error, null);
				dialog.setView(view);
				dialog.setTitle("耽误您的时间，我们深感抱歉");
				dialog.setContent("连接出现问题 请稍等片刻");
				dialog.setPositiveButton("请重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (context != null
								&& !((Activity) context).isFinishing()) {
							// SDK versions above 10 open the general settings screen; older ones
							// open the wireless settings screen.
							if (android.os.Build.VERSION.SDK_INT > 10) {
								context.startActivity(new Intent(
										android.provider.Settings.ACTION_SETTINGS));
							} else {
								context.startActivity(new Intent(
										android.provider.Settings.ACTION_WIRELESS_SETTINGS));
							}
						}
					}
				});
				dialog.setNegativeButton("或退出", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null)
							dialog.dismiss();
						// The negative button dismisses the dialog and then exits through
						// Utils.exit.
						new Utils().exit(context);
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * 获取更新版本
	 */
	private void getVersion() {
		// 1.时间戳转换
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		// 2.接口地址
		String url = URLS.URL_GETVERSION;
		// 3.token
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		// 4.timestamp token
		map.put("timestamp", timestamp);
		map.put("token", token);
		// type
		map.put("type", "0");
		GsonRequest<VersionInfo> gr = new GsonRequest<VersionInfo>(Method.POST,
				url, VersionInfo.class, null, map,
				new Response.Listener<VersionInfo>() {

					@Override
					public void onResponse(final VersionInfo response) {
						if (response.getCode().equals("0")) {
							String bbh = response.getData().getVersion();
							int versinCode = response.getData()
									.getVersionCode();
							// First check: if the local version code is positive and lower than
							// the server's, a dialog that cannot be cancelled appears. Both
							// buttons finish this activity, and confirm first opens the returned
							// download URL with ACTION_VIEW.
							if (Utils.getAppVersionCode(context) > 0
									&& Utils.getAppVersionCode(context) < versinCode) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										HomePageActivity.this);
								builder.setMessage("罗爷现在已有新版本，请立即下载更新");
								builder.setTitle("提示");
								builder.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												String url = response.getData()
														.getUrl();
												Intent intent = new Intent(
														Intent.ACTION_VIEW);
												intent.setData(Uri.parse(url));
												startActivity(intent);
												finish();
											}
										});
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
											}
										});
								builder.setCancelable(false);
								builder.create().show();
							} else {
								// Fallback comparison of dotted version names, segment by segment
								// as integers. Example: local "1.2.3" against server "1.3" updates
								// at i = 1 since 3 > 2; local "1.2" against server "1.2.1" matches
								// both segments, then updates because the server name has more
								// segments.
								boolean isUpdate = false;
								String[] varray = Utils.getAppVersionName(
										context).split("\\.");

								String[] barray = bbh.split("\\.");
								for (int i = 0; i < varray.length; i++) {
									// 后台版本该位的值比当前版本大，则需要更新
									if (barray.length > i
											&& Utils.stringToInt(barray[i]) > Utils
													.stringToInt(varray[i])) {
										isUpdate = true;
										break;
									} else if (barray.length > i // 后台版本该位较小时无需更新
											&& Utils.stringToInt(barray[i]) < Utils
													.stringToInt(varray[i])) {
										// A smaller server segment at the first difference means
										// no update, and the loop stops.
										break;
									} else if (i == varray.length - 1 // 后台版本段数多于当前版本时也需要更新
											&& barray.length > varray.length) {
										isUpdate = true;
									}
								}
								// This dialog can be cancelled and neither button finishes the
								// activity, unlike the version-code dialog.
								if (isUpdate) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											HomePageActivity.this);
									builder.setMessage("罗爷现在已有新版本，请立即下载更新");
									builder.setTitle("提示");
									builder.setPositiveButton("确认",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													String url = response
															.getData()
															.getUrl();
													Intent intent = new Intent(
															Intent.ACTION_VIEW);
													intent.setData(Uri
															.parse(url));
													startActivity(intent);
												}
											});
									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									builder.create().show();
								}
							}

						}
					}
				}, errorListener());

		executeRequest(gr);
	}

	/**
	 * 请求广告接口
	 */
	private void getAdvertiseData() {
		// 1.时间戳转换
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		// 2.接口地址
		String url = URLS.URL_ADVERTISEMENTS;
		// 3.token
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		// 4.timestamp token
		map.put("timestamp", timestamp);
		map.put("token", token);
		// status
		map.put("status", "0");

		GsonRequest<AdvertiseInfo> gr = new GsonRequest<AdvertiseInfo>(
				Method.POST, url, AdvertiseInfo.class, null, map,
				new Response.Listener<AdvertiseInfo>() {
					@Override
					public void onResponse(AdvertiseInfo response) {
						if (response.getCode().equals("0")) {
							isGetAdSuccess = true;
							bindAdvertise(response.getData());
						} else {
							Out.Toast(HomePageActivity.this,
									response.getMessage());
						}
					}
				}, errorListener());
		executeRequest(gr);
	}

	/**
	 * A new MyPageAdapter is built on each call. It is passed the dot indicator container and also
	 * registered as the page change listener, so it receives the banner's page changes.
	 */
	protected void bindAdvertise(List<Advertise> data) {
		MyPageAdapter adapter = new MyPageAdapter(this, data,
				ll_square_diandian, null);
		asvp_square.setAdapter(adapter);
		asvp_square.setOnPageChangeListener(adapter);

	}

}
