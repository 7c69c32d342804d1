/*
 * Forwards straight to CaseSubmitActivity: loadData passes empty category values plus the idS it
 * received, then finishes. The class also holds a two-level category picker. getData posts for
 * case categories, and initList splits the reply into top-level rows (listB) and per-row
 * subcategories (map). MyGetViewAdapterB draws each row with a grid fed by MyGetViewAdapterS, and
 * tapping a grid cell calls jump with that subcategory's name and id.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CategoryInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.CategoryIncludeTitle;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.MyGridView;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择案件类别的界面，加载后直接跳转到案件提交页
 * 
 */
public class CaseCategoryActivity extends BaseActivity {
	private ListView my_lv;
	private RelativeLayout jump_rlt;

	/**
	 * Top-level categories in reply order; a row's index here is also its key in map.
	 */
	private ArrayList<Category> listB;
	/**
	 * Keyed by row index in listB, not by category id; each value is that row's subcategories.
	 */
	private Map<Integer, ArrayList<Category>> map;
	private MyListViewAdapter<Category> adapter;

	/**
	 * Passed through unchanged to CaseSubmitActivity and kept across recreation.
	 */
	private String idS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_case_category);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		my_lv = getView(R.id.my_lv);
		jump_rlt = getViewWithClick(R.id.jump_rlt);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (TextUtils.isEmpty(idS)) {
			idS = savedInstanceState.getString("idS");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (!TextUtils.isEmpty(idS)) {
			outState.putString("idS", idS);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("我要招标");
		idS = getIntent().getStringExtra("idS");
		// Empty category and id make the submit screen open with no category chosen, and this
		// screen finishes right away.
		jump("", "");
	}

	@Override
	public void onClick(View v) {
		if (v == jump_rlt) {
			jump("", "");
		}
	}

	/**
	 * Puts the category name as "category" and its id as "idC", plus idS, into the extras;
	 * finish() keeps this screen off the back stack.
	 */
	private void jump(String category, String id) {
		Out.outZhe("idC:" + id);
		Intent intent = new Intent(context, CaseSubmitActivity.class);
		intent.putExtra("category", category);
		intent.putExtra("idC", id);
		intent.putExtra("idS", idS);
		startActivity(intent);
		finish();
	}

	/**
	 * Row binder for MyListViewAdapter. loadLayout inflates a row and tags it with a holder,
	 * getHolder reads the tag back, and doView fills whichever holder one of them last stored in
	 * the shared holder field.
	 */
	private class MyGetViewAdapterB implements MyListViewAdapter.GetViewAdapter {
		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_add_service_category, null);

			holder = new ViewHolder();
			holder.title_tv = convertView.findViewById(R.id.title_tv);
			holder.my_gv = convertView.findViewById(R.id.my_gv);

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
			// A position past the end of listB yields a null view instead of throwing.
			if (listB.size() <= position) {
				convertView = null;
			} else {
				Category c = listB.get(position);

				holder.title_tv.setText(c.getCategory());
				// Each row with subcategories gets its own grid adapter and click listener built
				// over that row's list.
				if (map.get(position) != null) {
					MyListViewAdapter<Category> adapterG = new MyListViewAdapter<Category>(map.get(position),
							new MyGetViewAdapterS(map.get(position)));
					holder.my_gv.setAdapter(adapterG);
					holder.my_gv.setOnItemClickListener(new MyOnitemClickListener(map.get(position)));
				}
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView title_tv;
			private MyGridView my_gv;
		}

	}

	/**
	 * Cell binder for one row's grid, bound to that row's subcategory list. It uses the same
	 * loadLayout/getHolder/doView holder sharing as the row binder.
	 */
	private class MyGetViewAdapterS implements MyListViewAdapter.GetViewAdapter {
		ViewHolder holder;
		ArrayList<Category> listS;

		public MyGetViewAdapterS(ArrayList<Category> listS) {
			this.listS = listS;
		}

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.griditem_category, null);

			holder = new ViewHolder();
			holder.category_tv = convertView.findViewById(R.id.category_tv);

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
			if (listS.size() <= position) {
				convertView = null;
			} else {
				String category = listS.get(position).getCategory();
				// Names over four characters are cut to their first four plus "..", so a
				// six-character name shows as four characters and "..".
				if (category.length() > 4) {
					category = category.substring(0, 4) + "..";
				}
				holder.category_tv.setText(category);
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView category_tv;
		}

	}

	/**
	 * Bound to one row's subcategory list, so a grid position maps to the right entry; the int id
	 * is turned into a string for jump.
	 */
	private class MyOnitemClickListener implements AdapterView.OnItemClickListener {
		ArrayList<Category> listS;

		public MyOnitemClickListener(ArrayList<Category> listS) {
			this.listS = listS;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (listS.size() > position) {
				String category = listS.get(position).getCategory();
				jump(category, listS.get(position).getId() + "");
			}
		}

	}

	/**
	 * Display name plus numeric id; top-level ids are matched against child pids in initList.
	 */
	private class Category {
		private String category;
		private int id;

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

	}

	/**
	 * Posts only the base parameters from BaseHashMapUtils; the reply is handled by
	 * getResponseListener.
	 */
	private void getData() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> params = new BaseHashMapUtils().getHashMap();

		GsonRequest<CategoryInfo> myReq = new GsonRequest<CategoryInfo>(Request.Method.POST, URLS.URL_GET_CATEGORY_CASE,
				CategoryInfo.class, null, params, getResponseListener(), errorListener());
		executeRequest(myReq);
	}

	Response.Listener<CategoryInfo> getResponseListener() {
		return new Response.Listener<CategoryInfo>() {

			@Override
			public void onResponse(CategoryInfo response) {
				closeProgressDialog();
				if (Utils.stringToInt(response.getCode()) == 0) {
					// initList appends into the existing listB and map, and a new adapter is then
					// built over listB.
					ArrayList<CategoryIncludeTitle> list = response.getData();
					initList(list);
					adapter = new MyListViewAdapter<Category>(listB, new MyGetViewAdapterB());
					my_lv.setAdapter(adapter);
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

	/**
	 * Works in two passes, because the second pass matches against listB and so needs every
	 * top-level entry first. Pass one keeps entries whose pid is "0", skipping the one named "全部".
	 * Pass two files each other entry under the first top-level row whose id, as a string, equals
	 * its pid. For example, {id 1, pid "0"} then {id 5, pid "1"} gives listB [1] and map {0: [5]}.
	 * A child whose pid matches no row is dropped.
	 */
	private void initList(ArrayList<CategoryIncludeTitle> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			CategoryIncludeTitle cit = list.get(i);
			if (cit.getPid().equals("0") && !cit.getName().equals("全部")) {
				Category c = new Category();
				c.setId(cit.getId());
				c.setCategory(cit.getName());
				listB.add(c);
			}
		}

		for (int i = 0; i < size; i++) {
			CategoryIncludeTitle cit = list.get(i);
			if (!cit.getPid().equals("0")) {
				int size2 = listB.size();
				for (int j = 0; j < size2; j++) {
					int id = listB.get(j).getId();
					Out.outZhe("pid:" + cit.getPid() + "id:" + id);
					if (cit.getPid().equals(id + "")) {// 子分类归入对应的一级分类
						Category ca = new Category();
						ca.setCategory(cit.getName());
						ca.setId(cit.getId());
						ArrayList<Category> listS;
						if (map.get(j) == null) {
							listS = new ArrayList<Category>();
						} else {
							listS = map.get(j);
						}
						listS.add(ca);
						map.put(j, listS);
						Out.outZhe("j:" + j + "name:" + cit.getName());
						// Stops at the first matching row, so a child is filed under one row even
						// if ids repeat.
						break;
					}
				}
			}
		}

	}
}
