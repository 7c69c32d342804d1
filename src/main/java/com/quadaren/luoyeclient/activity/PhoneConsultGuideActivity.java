/*
 * Guide screen shown before a phone consultation. It fetches cities from URLS.URL_GETCUSTOMCITYS
 * and lays them out as tappable labels, five to a row. loadData reads classifyId and titleName
 * from the launching Intent, converts the paddings to pixels, then calls getCity. The Volley
 * response fills list and builds the rows through addParent and addView. Tapping a city saves its
 * name and id to the "share_data" preferences, then opens SearchingActivity or
 * CommpanyLawyerListActivity depending on whether titleName is empty. The phone button opens
 * CommpanyLawyerListActivity with type 1. Both paths finish this screen.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CityInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.City;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 电话咨询引导页
 */
public class PhoneConsultGuideActivity extends BaseActivity {
	private LinearLayout add_ll;
	/**
	 * Horizontal gap in pixels, set from 13dp in loadData. It is static, so every instance shares
	 * it.
	 */
	private static int PADDING;
	/**
	 * Vertical text padding. The 17 here is replaced by 8dp converted to pixels in loadData,
	 * before any label is built.
	 */
	private static int PADDING_TOP = 17;// 文字上下间距
	private TextView phone_consult_tv;
	private ArrayList<City> list;
	/**
	 * Both are overwritten by getStringExtra, which yields null when the extra is absent.
	 */
	private String classifyId = "";
	private String titleName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_phone_consult_guide);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		phone_consult_tv = findViewById(R.id.phone_consult_tv);
		add_ll = findViewById(R.id.add_ll);
		phone_consult_tv.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("罗爷律师分布城市");
		PADDING = Utils.dip2px(context, 13);
		PADDING_TOP = Utils.dip2px(context, 8);
		Intent intent = getIntent();
		classifyId = intent.getStringExtra("classifyId");
		titleName = intent.getStringExtra("titleName");
		getCity();
	}

	@Override
	public void onClick(View v) {
		if (v == phone_consult_tv) {// 电话咨询
			Intent intent = new Intent(context, CommpanyLawyerListActivity.class);
			intent.putExtra("classifyId", classifyId);
			intent.putExtra("titleName", titleName);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Builds one centered horizontal row holding numV cities, starting at list index numP*5, and
	 * appends it to add_ll. The first row gets padding above and below, later rows only below, so
	 * each gap between rows is one PADDING.
	 */
	private void addParent(int numP, int numV) {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		addView(numP, numV, ll);

		if (numP == 0) {
			ll.setPadding(0, PADDING, 0, PADDING);
		} else {
			ll.setPadding(0, 0, 0, PADDING);
		}

		add_ll.addView(ll, params);
	}

	private void addView(int numP, int numV, LinearLayout ll) {
		for (int i = 0; i < numV; i++) {
			TextView tv = new TextView(context);
			tv.setTextColor(getResources().getColor(R.color.content_color));
			tv.setBackgroundResource(R.drawable.border_circle_gray);
			tv.setPadding(PADDING, PADDING_TOP, PADDING, PADDING_TOP);
			// Indexes the flat list by row numP and column i; for example, row 2 column 3 reads
			// list.get(13).
			tv.setText(list.get(numP * 5 + i).getName());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// The fifth label in a row (i == 4) gets no right margin, so the row has no trailing
			// gap when it is centered.
			if (i < 4) {
				params.rightMargin = PADDING;
			}

			ll.addView(tv, params);

			tv.setOnClickListener(new CityClickListener(list.get(numP * 5 + i).getId(), list.get(numP * 5 + i).getName()));
		}
	}

	private class CityClickListener implements View.OnClickListener {
		private String cityId;
		private String name;

		public CityClickListener(String cityId, String name) {
			this.cityId = cityId;
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			// 将选定的城市名称和id存入share_data
			SharedPreferences sp = getSharedPreferences("share_data", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("cityname", name);
			ed.putString("cityId", cityId);
			// commit writes synchronously, so the chosen city is stored before the next screen
			// starts.
			ed.commit();
			MySharedPrefrence.saveIsNeedCheckCity(false);
			// An empty or null titleName selects SearchingActivity, which gets the id under
			// "classid". Otherwise the company list gets both extras.
			if (TextUtils.isEmpty(titleName)) {// 表示是独立律师
				gotoPersonal(classifyId);
			} else {
				gotoEnterprise(classifyId, titleName);
			}
			finish();
		}
	}

	private void gotoEnterprise(String id, String titleName) {
		Intent intent = new Intent(context, CommpanyLawyerListActivity.class);
		intent.putExtra("titleName", titleName);
		intent.putExtra("classifyId", id);
		startActivity(intent);
	}

	private void gotoPersonal(String id) {
		Intent intent = new Intent(context, SearchingActivity.class);
		intent.putExtra("classid", id);
		startActivity(intent);
	}

	/** 获取定制城市 */
	private void getCity() {
		String url = URLS.URL_GETCUSTOMCITYS;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();

		GsonRequest<CityInfo> mg = new GsonRequest(Request.Method.POST, url, CityInfo.class, null, map, cityResponse(),
				errorListener());
		executeRequest(mg);
	}

	Response.Listener<CityInfo> cityResponse() {
		return new Response.Listener<CityInfo>() {
			@Override
			public void onResponse(CityInfo response) {
				Out.out("结果 :" + response.getCode());
				// Only code 0 builds the rows; any other parsed value leaves the container empty.
				if (Utils.stringToInt(response.getCode()) == 0) {
					list = response.getData();
					int size = list.size();
					// Splits the cities into full rows and a remainder. For example, 12 cities
					// give num 2 and more 2: rows 0 and 1 hold five each, and row 2 holds indices
					// 10 and 11.
					int num = size / 5;
					int more = size % 5;
					for (int i = 0; i < num; i++) {
						addParent(i, 5);
					}
					addParent(num, more);// 最后一行单独处理
				}
			}
		};
	}
}
