/*
 * Shows the legal categories for a chosen service product as titled groups of tappable names, then
 * forwards the picked category to the submit screen. loadData reads idS, idB and idProduct from
 * the launching intent and posts idProduct. initList reshapes the response into a list of
 * top-level categories plus a map from each one's list index to its children. MyGetViewAdapterB
 * draws a title and a grid for each group, and MyGetViewAdapterS draws the grid cells.
 * MyOnitemClickListener launches the submit screen and closes this one.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class SearchLawyerAddServiceCategoryActivity extends BaseActivity {

	private ListView my_lv;
	private MyListViewAdapter<Category> adapter;
	/**
	 * Ids received from the previous screen; idS and idB are passed on when a category is picked,
	 * while idProduct only selects which categories are loaded.
	 */
	private String idS = "", idB = "",idProduct="";
	/**
	 * Top-level categories in response order; a group's position here is its key in map.
	 */
	private ArrayList<Category> listB;
	/**
	 * Child categories keyed by their parent's index in listB, not by the parent's id.
	 */
	private Map<Integer, ArrayList<Category>> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_service_category);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取界面控件
	 */
	@Override
	protected void initView() {
		my_lv = getView(R.id.my_lv);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Saved ids are copied back only while idS is still empty, so values already set are not
		// replaced.
		if (TextUtils.isEmpty(idS)) {
			idS = savedInstanceState.getString("idS");
			idB = savedInstanceState.getString("idB");
			idProduct = savedInstanceState.getString("idProduct");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is saved when idS is empty, so a later restore finds no keys.
		if (!TextUtils.isEmpty(idS)) {
			outState.putString("idS", idS);
			outState.putString("idB", idB);
			outState.putString("idProduct", idProduct);
		} 
		super.onSaveInstanceState(outState);
	}

	/**
	 * 设置控件数据
	 */
	@Override
	protected void loadData() {
		mTopBar.setCenterText("提交法律问题");
		Intent intent = getIntent();
		idS = intent.getStringExtra("idS");
		idB = intent.getStringExtra("idB");
		idProduct = intent.getStringExtra("idProduct");
		// Both collections are created here and initList only appends to them, so they are filled
		// once per loadData call.
		listB = new ArrayList<Category>();
		map = new HashMap<Integer, ArrayList<Category>>();
		
		getData();

	}

	@Override
	public void onClick(View v) {
	}

	private void getData() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);

		// 普通请求:
		String url = URLS.URL_GET_CATEGORY_ADD_SERVICE;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("serviceProductId", idProduct);
		GsonRequest<CategoryInfo> request = new GsonRequest<CategoryInfo>(
				Request.Method.POST, url, CategoryInfo.class, null, map,
				getResponseListener(), errorListener());
		executeRequest(request);
	}

	Response.Listener<CategoryInfo> getResponseListener() {
		return new Response.Listener<CategoryInfo>() {

			@Override
			public void onResponse(CategoryInfo response) {
				closeProgressDialog();
				if (Utils.stringToInt(response.getCode()) == 0) {
					ArrayList<CategoryIncludeTitle> list = response.getData();
					// initList must finish before the adapter is built, because doView reads listB
					// and map by position.
					initList(list);
					adapter = new MyListViewAdapter<Category>(listB,
							new MyGetViewAdapterB());
					my_lv.setAdapter(adapter);
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

	/**
	 * Builds the two levels in two passes so that every parent is already in listB when children
	 * are matched, whatever order the server uses.
	 */
	private void initList(ArrayList<CategoryIncludeTitle> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			CategoryIncludeTitle cit = list.get(i);
			// Top-level entries have pid "0"; the one named "全部" is left out, so any children it
			// has find no parent and are dropped.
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
				int parentCount = listB.size();
				for (int j = 0; j < parentCount; j++) {
					int id = listB.get(j).getId();
					Out.outZhe("pid:"+cit.getPid()+"id:"+id);
					// pid is a string and id is an int, so the id is turned into text for the
					// comparison; with parents of ids 5 and 9 at indexes 0 and 1, a child with pid
					// "9" goes under key 1.
					if (cit.getPid().equals(id + "")) {
						Category ca = new Category();
						ca.setCategory(cit.getName());
						ca.setId(cit.getId());
						ArrayList<Category> listS;
						// A parent's first child starts a new list; later children are appended to
						// the stored list.
						if(map.get(j) == null){
							listS = new ArrayList<SearchLawyerAddServiceCategoryActivity.Category>();
						}else{
							listS = map.get(j);
						}
						listS.add(ca);
						map.put(j, listS);
						Out.outZhe("j:"+j+"name:"+cit.getName());
						// Only the first parent with a matching id takes the child.
						break;
					}
				}

			}
		}
	}

	/**
	 * Reduced form of a category entry holding only its name and numeric id, used for both levels.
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

	/** 大类：标题 */
	private class MyGetViewAdapterB implements MyListViewAdapter.GetViewAdapter {
		/**
		 * Set by loadLayout or getHolder for the row being drawn; doView fills whichever holder
		 * was set last.
		 */
		ViewHolder holder;

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_add_service_category, null);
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
			if (listB.size() <= position) {
				convertView = null;
			} else {
				Category c = listB.get(position);
				holder.title_tv.setText(c.getCategory());

				// A group with no children gets a null grid adapter, which clears any grid left on
				// a reused row.
				if (map.get(position) != null) {
					MyListViewAdapter<Category> adapterG = new MyListViewAdapter<Category>(
							map.get(position), new MyGetViewAdapterS(
									map.get(position)));
					holder.my_gv.setAdapter(adapterG);
					holder.my_gv.setOnItemClickListener(new MyOnitemClickListener(map.get(position)));
				} else {
					holder.my_gv.setAdapter(null);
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
	 * 小类：分类名称
	 */
	private class MyGetViewAdapterS implements MyListViewAdapter.GetViewAdapter {
		ViewHolder holder;
		ArrayList<Category> listS;

		public MyGetViewAdapterS(ArrayList<Category> listS) {
			this.listS = listS;
		}

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.griditem_category, null);
			holder = new ViewHolder();
			holder.category_tv = convertView
					.findViewById(R.id.category_tv);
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
				// Names longer than four characters are cut to their first four plus "..", so a
				// six-character name shows four characters and the dots.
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
	
	private class MyOnitemClickListener implements AdapterView.OnItemClickListener {
		ArrayList<Category> listS;

		public MyOnitemClickListener(ArrayList<Category> listS) {
			this.listS = listS;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The bounds check ignores taps on positions outside the group's list.
			if(listS.size()>position){
				String category = listS.get(position).getCategory();
				Intent intent = new Intent(context,SearchLawyerAddServiceSubmitActivity.class);
				intent.putExtra("category", category);
				// The int id is sent as a string, and idProduct is not passed on; finish() closes
				// this screen so that going back skips it.
				intent.putExtra("idC", listS.get(position).getId()+"");
				intent.putExtra("idS", idS);
				intent.putExtra("idB", idB);
				startActivity(intent);
				finish();
			}
		}
		
	}
}
