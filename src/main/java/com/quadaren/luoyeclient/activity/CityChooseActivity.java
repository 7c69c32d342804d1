/*
 * Shows a city list fetched from the server and saves the city the user taps. initView reads the
 * current city name from the "share_data" preferences and shows it in the label and the top bar.
 * loadData then requests the list with a timestamp and token. The response listener builds the
 * rows, sets the adapter and installs the tap handler. A tap writes the chosen city's name and id
 * back to the same preferences, clears the check-city flag, sets result code 2 and closes the
 * screen.
 */
package com.quadaren.luoyeclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CityInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.City;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeforlawyers.adapter.MyAdapter;
import com.quadaren.luoyeforlawyers.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityChooseActivity extends BaseActivity {
	Handler handler;
	private ListView mCityLit;

	/**
	 * Each row map holds "name" and "id" for one city. Rows are only ever appended, never cleared.
	 */
	private List<Map<String, Object>> its = new ArrayList<Map<String, Object>>();
	private MyAdapter<String> mAdapter;
	private CityInfo mCityInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_citychoose);
		super.onCreate(savedInstanceState);
	}

	TextView tx_currentaddress;

	@Override
	public void onClick(View arg0) {
	}

	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);
		tx_currentaddress = findViewById(R.id.tx_currentaddress);
		SharedPreferences sp = getSharedPreferences("share_data", MODE_PRIVATE);
		// Falls back to "" when no city has been saved yet, so both labels show only the prefix.
		String caddress = sp.getString("cityname", "");
		tx_currentaddress.setText("当前城市：" + caddress);
		mTopBar.setCenterText("当前城市：" + caddress);
		mCityLit = findViewById(R.id.list);
	}

	@Override
	protected void loadData() {
		getCity();
	}

	/**
	 * 获取城市列表
	 */
	private void getCity() {
		// Same signing as the other requests: seconds timestamp plus MD5 of key followed by
		// timestamp.
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_GETCUSTOMCITYS;
		String token = MD5Method
				.MD5(new StringBuilder(String.valueOf(URLS.key)).append(timestamp)
						.toString());

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);

		// The flag value 0 is passed in, but the listener never reads it.
		GsonRequest<CityInfo> mg = new GsonRequest<CityInfo>(Request.Method.POST, url,
				CityInfo.class, null, map, cityListResponseListener(0),
				errorListener());
		executeRequest(mg);
	}

	Response.Listener<CityInfo> cityListResponseListener(final int flag) {
		return new Response.Listener<CityInfo>() {
			@Override
			public void onResponse(CityInfo response) {
				Out.out("结果 :" + response.getCode());
				// The code is parsed as an int, so a non-numeric code throws here instead of
				// reaching the toast branch.
				if (Integer.parseInt(response.getCode()) == 0) {
					// The full response is kept so the tap handler can look up the chosen city's
					// name and id by position.
					mCityInfo = response;
					List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
					ArrayList<City> citys = response.getData();
					for (int i = 0; i < citys.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						City city = citys.get(i);
						// If reading a value throws, the row is still added with whatever keys
						// were already set.
						try {

							map.put("name", city.getName());
							map.put("id", city.getId());
						} catch (Exception e) {
						}
						its.add(map);
					}

					mAdapter = new MyAdapter<String>(CityChooseActivity.this, its,
							R.layout.list_item_city) {

						@Override
						public void convert(ViewHolder helper,
								Map<String, Object> map) {
							try {

								// A row without "name" throws here; the exception is swallowed and
								// the row's text is left unset.
								String name = map.get("name").toString();
								TextView cityView = helper
										.getView(R.id.tx_city);
								cityView.setText(name);
							} catch (Exception e) {
							}
						}
					};

					mCityLit.setAdapter(mAdapter);
					mCityLit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							SharedPreferences sp = getSharedPreferences(
									"share_data", MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							// The list position indexes straight into the response data, which
							// lines up with rows built from it in the same order.
							ed.putString("cityname", mCityInfo.getData().get(position)
									.getName());
							ed.putString("cityId", mCityInfo.getData().get(position)
									.getId());
							// commit() writes synchronously, so the values are stored before the
							// activity finishes.
							ed.commit();
							MySharedPrefrence.saveIsNeedCheckCity(false);
							// Result code 2 is the only result this screen sets, and only after a
							// city has been saved.
							setResult(2);
							finish();

						}
					});
				} else {
					Out.Toast(CityChooseActivity.this, response.getMessage());
				}

			}
		};
	}

}
