/*
 * Extends LawyerBaseInfoShowActivity with a review list. It swaps in a layout that has the list
 * and a counter, finds those views after the parent's, and then posts to URL_GETLAWYERDETAIL. A
 * successful response replaces myLawyer, runs the parent's bindData again and fills the counter
 * and list from the reviews.
 */
package com.quadaren.luoyeclient.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.LawyerInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeforlawyers.adapter.LawyerCommentAdapter;

import java.util.HashMap;

/**
 * 律师详情：LawyerBaseInfoShowActivity的资料加上用户评价。资料先取自"lawyer"附加数据（若有），
 * 再按律师id或"id"/"userBaseId"附加数据从URL_GETLAWYERDETAIL取最新资料和评价。
 */
public class LawyerDetailShowActivity extends LawyerBaseInfoShowActivity {

	private ListView listview;
	private TextView tx_commentsnum;

	/** LawyerBaseInfoShowActivity设置的布局换成带评价列表的布局，控件id相同 */
	@Override
	public void setContentView(int layoutResID) {
		// Ignores the id it is given, so the parent's setContentView call always loads this
		// layout.
		super.setContentView(R.layout.activity_lawyerdetailshow);
	}

	@Override
	protected void initView() {
		// The parent finds the shared profile views first; this class only adds the two review
		// views.
		super.initView();
		listview = findViewById(R.id.listview);
		tx_commentsnum = findViewById(R.id.tx_commentsnum);
	}

	@Override
	protected void loadData() {
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		String userBaseId = getIntent().getStringExtra("userBaseId");
		if (getIntent().getSerializableExtra("lawyer") != null) {
			// super.loadData shows the lawyer passed in right away, and that lawyer's id drives
			// the refresh.
			super.loadData();
			map.put("id", myLawyer.getData().getId());
		} else if (userBaseId != null) {
			map.put("userBaseId", userBaseId);
		} else {
			// String.valueOf turns a missing "id" extra into the text "null".
			map.put("id", String.valueOf(getIntent().getStringExtra("id")));
		}
		showProgressDialog();
		executeRequest(new GsonRequest<LawyerInfo>(Request.Method.POST, URLS.URL_GETLAWYERDETAIL,
				LawyerInfo.class, null, map, new Response.Listener<LawyerInfo>() {
					@Override
					public void onResponse(LawyerInfo response) {
						closeProgressDialog();
						if (Utils.stringToInt(response.getCode()) == 0) {
							myLawyer = response;
							bindData();
							// Three reviews show "用户评价（3）".
							tx_commentsnum.setText("用户评价（" + response.getData().getReviews().size() + "）");
							listview.setAdapter(new LawyerCommentAdapter(context,
									response.getData().getReviews(), R.layout.listitem_comments));
						} else {
							Out.Toast(context, response.getMessage());
						}
					}
				}, errorListener()));
	}
}
