/*
 * Shows the logged-in customer's favourite lawyers in a swipe-delete list and opens a lawyer's
 * detail screen on tap. loadData() calls doLoad(), whose response handler copies each Favor into a
 * key-value map in its and builds a MyAdapter over those maps. myFavorListInfo keeps the raw
 * response so that click and delete positions can be turned back into a Favor's ids. Deleting
 * posts the favourite's id and, on success, empties the adapter and reloads the whole list.
 * Tapping a row or an avatar posts the lawyer id to the detail endpoint, and that response is
 * forwarded to LawyerDetailShowActivity; every request is signed with the current time in seconds
 * and an MD5 token built from it.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.LawyerInfo;
import com.quadaren.luoyeclient.manager.FavorListInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.Favor;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.StringUtils;
import com.quadaren.luoyeclient.view.CircleImageView;
import com.quadaren.luoyeclient.view.QQListView;
import com.quadaren.luoyeforlawyers.adapter.MyAdapter;
import com.quadaren.luoyeforlawyers.adapter.ViewHolder;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏列表的Activity
 */
public class MyCollectionsListActivity extends BaseActivity {

	/**
	 * Built only once a load returns at least one favourite, so it is still null before then; the
	 * delete handler calls CleanList() on it.
	 */
	private MyAdapter<String> mAdapter;
	private QQListView mListview;
	/**
	 * Last successful list response; row positions from clicks and delete buttons index its
	 * getData() list directly, which matches because the maps in its are added in the same order.
	 */
	FavorListInfo myFavorListInfo;
	/**
	 * One map per favourite row, with keys head, pid, pname, city, price, px and bq; a load
	 * appends to it rather than replacing it, and the delete handler calls mAdapter.CleanList()
	 * before reloading.
	 */
	private List<Map<String, Object>> its = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mycollectionslist);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);
		mListview = findViewById(R.id.lv_collectionslist2);
		mListview.setDivider(null);
		// The delete button on a row reports that row's position, which doDelete turns into a
		// favourite id.
		mListview.setDelButtonClickListener(new QQListView.DelButtonClickListener() {
			@Override
			public void clickHappend(int position) {
				doDelete(position);
			}
		});
		// Before the first load myFavorListInfo is null; after each successful load this listener
		// is replaced by the one set in favorsResponseListener.
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				doLoadLawyer(myFavorListInfo.getData().get(arg2)
						.getConfirmLawyerId());
			}
		});
	}

	@Override
	protected void loadData() {
		// Only exceptions thrown while building the request land here, such as a missing logged-in
		// user from getLoginInfo(). They send the user to login and close this screen. Network
		// failures go to errorListener() instead.
		try {
			doLoad();
		} catch (Exception e) {
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
		}
	}

	private void doDelete(int position) {

		// Whole seconds since the epoch, e.g. 1234567 ms gives "1234"; the token is the MD5 of
		// URLS.key followed by this same string, so both are sent together.
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		SharedPreferences sp1 = MyCollectionsListActivity.this
				.getSharedPreferences("luoye", 0);
		String dtk = sp1.getString("dtk", "");

		String url = URLS.URL_DELETEFAVOR;
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		// If reading the entry at position throws, nothing is deleted.
		try {
			// The position comes straight from the list row; an index outside getData(), or a null
			// myFavorListInfo, throws, and the method returns before any dialog is shown.
			map.put("id", myFavorListInfo.getData().get(position).getId());
		} catch (Exception e) {
			return;
		}
		Out.out("token==" + token);
		// deleteResponseListener cancels this dialog when a response arrives.
		progressDialog = CommonTool.showProgressDialog(progressDialog, this);
		GsonRequest<CommonInfo> mg = new GsonRequest<CommonInfo>(Request.Method.POST,
				url, CommonInfo.class, null, map,// header
				deleteResponseListener(1), // ok
				errorListener()); // fail
		executeRequest(mg);

	}

	/**
	 * Unlike doDelete, shows no progress dialog; besides the signed time fields it sends the
	 * logged-in customer id and the "dtk" value stored in the "luoye" preferences, or an empty
	 * string if none is stored.
	 */
	private void doLoad() {
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		SharedPreferences sp1 = MyCollectionsListActivity.this
				.getSharedPreferences("luoye", 0);
		String dtk = sp1.getString("dtk", "");

		String url = URLS.URL_MYCOLLECTIONS;
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		map.put("deviceTokens", dtk);
		Out.out("token==" + token);

		GsonRequest<FavorListInfo> mg = new GsonRequest<FavorListInfo>(
				Request.Method.POST, url, FavorListInfo.class, null, map,// header
				favorsResponseListener(1), // ok
				errorListener()); // fail
		executeRequest(mg);

	}




	// 收藏列表加载结果
	Response.Listener<FavorListInfo> favorsResponseListener(
			final int flag) {
		return new Response.Listener<FavorListInfo>() {
			@Override
			public void onResponse(FavorListInfo response) {
				// Only code 0 counts as success; any other code shows the server's message and
				// leaves the list as it was.
				if (Integer.parseInt(response.getCode()) == 0) {
					myFavorListInfo = response;
					ArrayList<Favor> favors = response
							.getData();
					// An empty result hides the list and builds no adapter.
					if (favors.size() == 0) {
						mListview.setVisibility(View.GONE);
					}
					Out.out("结果 :" + favors.size());
					if (favors.size() > 0) {
						// 将查询到的各种产品饭如数组其中
						for (int i = 0; i < favors.size(); i++) {

							Map<String, Object> map = new HashMap<String, Object>();
							Favor favor = favors.get(i);

							// 设置图片
							try {
								map.put("head", favor.getHeadIcon());
								map.put("pid", favor.getConfirmLawyerId());
							} catch (Exception e) {

							}
							// 设置名字
							try {
								map.put("pname", favor.getName());
							} catch (Exception e) {

							}

							try {
								// Province and city names are joined with no separator.
								map.put("city", favor.getProvinceName()
										+ favor.getCityName());
							} catch (Exception e) {

							}

							try {
								map.put("price",favor.getPrice());
							} catch (Exception e) {

							}

							try {
								map.put("px", favor.getCustomerGrade());
							} catch (Exception e) {

							}

							try {
								// Only one or two classification names are kept, joined with "@":
								// ["Civil", "Labor"] becomes "Civil@Labor"; with none or more than
								// two, bq is not set.
								int num = favor.getConfirmLawyerClassifies().size();
								Out.out("num==" + num);
								if (num == 1) {
									map.put("bq", favor.getConfirmLawyerClassifies().get(0).getConfirmServiceFirstClassifyName());
								} else if (num == 2) {
									map.put("bq", favor.getConfirmLawyerClassifies().get(0).getConfirmServiceFirstClassifyName()
													+ "@"+ favor.getConfirmLawyerClassifies().get(1).getConfirmServiceFirstClassifyName());
								}
							} catch (Exception e) {

							}

							its.add(map);
							Out.out("jjj==");
						}

						// convert() fills each row's views from that row's map.
						mAdapter = new MyAdapter<String>(MyCollectionsListActivity.this, its, R.layout.listitem_mycollections) {

							public void convert(ViewHolder helper,final Map<String, Object> map) {
								 CircleImageView cm = helper.getView(R.id.m_head);

								// A favourite may come without "head", "px" or "price"; "pid" is
								// always there.
								final String imgurl = (String) map.get("head");
								// 设置图片
								if (!TextUtils.isEmpty(imgurl)) {
									// A new BitmapUtils is made for each row, caching to
									// CommonTool.getDiskPath(); a failed load falls back to the
									// default head icon, as an empty url does.
									BitmapUtils bu = new BitmapUtils(context,
											CommonTool.getDiskPath());
									bu.configDefaultLoadFailedImage(R.drawable.fangheadicon);
									bu.display(cm, URLS.IMGHEAD + imgurl);
								}
								else {
									cm.setImageResource(R.drawable.fangheadicon);
								}

								// The avatar click opens the same lawyer detail as a row click.
								final String id = map.get("pid").toString();
								cm.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										doLoadLawyer(id);
									}

								});

								RatingBar rb = helper.getView(R.id.rab1);
								String pf = (String) map.get("px");
								// px is parsed as a float for the rating, so "4.5" gives a rating
								// of 4.5; an empty or absent value gives 0.
								if (!StringUtils.isEmpty(pf)) {

									rb.setRating(Float.parseFloat(pf));

								} else {
									rb.setRating(0);
								}

								// 设置名字
								TextView serviceName = helper.getView(R.id.tx_name);
								String serviceNameStr = (String) map.get("pname");
								// An empty or missing name leaves whatever text the view already
								// holds.
								if ((serviceNameStr != null)
										&& !(serviceNameStr.equals(""))) {
									serviceName.setText(serviceNameStr);
								}
								Out.out("wangying222222222222");

								// 设置地区city
								TextView city = helper.getView(R.id.tx_address);
								// A missing city makes toString() throw on null; this is caught
								// and the text is left unchanged.
								try {
									city.setText(map.get("city").toString());
								} catch (Exception e) {
								}

								// 设置 价格
								TextView money = helper.getView(R.id.tx_price);
								String moneyStr = (String) map.get("price");
								if ((moneyStr != null) && !(moneyStr.equals(""))) {
									money.setText("￥" + moneyStr);
								}

								// 设置 标签
								TextView tbq1 = helper.getView(R.id.tx_bq1);
								TextView tbq2 = helper.getView(R.id.tx_bq2);
								try {
									// bq is split back on "@": one part shows the first tag and
									// hides the second while keeping its space, two parts show
									// both, and a missing bq throws so both tags stay as they
									// were.
									String bqs = map.get("bq").toString();
									String[] bs = bqs.split("@");
									if (bs.length == 1) {
										tbq2.setVisibility(View.INVISIBLE);
										tbq1.setVisibility(View.VISIBLE);
										tbq1.setText(bs[0]);
									} else if (bs.length == 2) {
										tbq2.setVisibility(View.VISIBLE);
										tbq1.setVisibility(View.VISIBLE);
										tbq1.setText(bs[0]);
										tbq2.setText(bs[1]);
									}
								} catch (Exception e) {
								}
							
								Out.out("wangying33333333333");
							}
						};
						// Made visible again here because an earlier empty load may have hidden
						// the list.
						mListview.setVisibility(View.VISIBLE);
						mListview.setAdapter(mAdapter);
						
						mAdapter.notifyDataSetChanged();
						// Replaces the listener set in initView with one that also logs the
						// position.
						mListview
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										Out.out("arg2===" + arg2);
										doLoadLawyer(myFavorListInfo.getData()
												.get(arg2).getConfirmLawyerId());
									}
								});
					}

				} else {
					Out.Toast(MyCollectionsListActivity.this,
							response.getMessage());
				}
			}
		};
	}

	/**
	 * Posts the lawyer id to the detail endpoint; the screen is opened only from
	 * lawyerDetailResponseListener, once the details arrive.
	 */
	private void doLoadLawyer(String id) {

		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();

		SharedPreferences sp1 = MyCollectionsListActivity.this
				.getSharedPreferences("luoye", 0);
		String url = URLS.URL_GETLAWYERDETAIL;
		String token = MD5Method.MD5(URLS.key + timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		map.put("id", id);
		Out.out("id==" + id);

		GsonRequest<LawyerInfo> mg = new GsonRequest<LawyerInfo>(Request.Method.POST,
				url, LawyerInfo.class, null, map,// header
				lawyerDetailResponseListener(1), // ok
				errorListener()); // fail
		executeRequest(mg);

	}

	// 律师详情加载结果
	Response.Listener<LawyerInfo> lawyerDetailResponseListener(final int flag) {
		return new Response.Listener<LawyerInfo>() {
			@Override
			public void onResponse(LawyerInfo response) {

				if (Integer.parseInt(response.getCode()) == 0) {

					LawyerInfo myLawyer = response;
					Intent i = new Intent();
					i.setClass(MyCollectionsListActivity.this,
							LawyerDetailShowActivity.class);
					// 通过Bundle来传递值，Bundle相当于一个容器容器
					Bundle bundle = new Bundle();
					// The whole LawyerInfo response is passed on as a Serializable extra, and id,
					// classid and issearch are all passed as "0".
					bundle.putSerializable("lawyer", myLawyer);
					i.putExtras(bundle);
					i.putExtra("id", "0");
					i.putExtra("classid", "0");
					i.putExtra("issearch", "0");// issearch 表示是否为搜索
					MyCollectionsListActivity.this.startActivity(i);
				} else {
					Out.Toast(MyCollectionsListActivity.this,
							response.getMessage());
				}
			}
		};
	}

	// 删除
	Response.Listener<CommonInfo> deleteResponseListener(
			final int flag) {
		return new Response.Listener<CommonInfo>() {
			@Override
			public void onResponse(CommonInfo response) {
				// Cancels the dialog shown by doDelete before the code is checked, so it also
				// closes when the server reports a failure.
				if (progressDialog != null) {
					progressDialog.cancel();
				}

				if (Integer.parseInt(response.getCode()) == 0) {
					// On success the adapter is emptied and the full list is fetched again instead
					// of one row being removed; the toast appears without waiting for the reload.
					mAdapter.CleanList();
					doLoad();
					Out.Toast(MyCollectionsListActivity.this, "删除成功！");

				} else {
					Out.Toast(MyCollectionsListActivity.this,
							response.getMessage());
				}

			}
		};
	}

}
