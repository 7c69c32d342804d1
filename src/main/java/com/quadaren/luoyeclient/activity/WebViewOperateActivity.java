/*
 * Shows a service page in a web view and runs the bottom button according to type. loadData reads
 * type, id and sll from the intent. Type 3 fetches the product by id first, while the other types
 * show sll at once, and show lets a url extra replace the product's own page. onClick then buys by
 * id or by sll's id, or, for type 2, calls SearchLawyerJump.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.SearchLawyerInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.SearchLawyerList;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpBuyVip;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.SearchLawyerJump;
import com.quadaren.luoyeclient.util.Utils;

import java.util.HashMap;

/**
 * 服务详情网页，底部按钮按type操作：1 会员特权专区的服务（extra sll），购买；2 已激活的服务（extra sll），在线咨询律师；
 * 3 只给服务产品的id（extra id），先取产品再显示它的网页，购买
 */
public class WebViewOperateActivity extends BaseActivity {
	public static final int TYPE_SERVICE = 1;
	public static final int TYPE_ACTIVATED = 2;
	public static final int TYPE_ID = 3;

	private WebView webview;
	private View buy_rlt;
	private int type;
	private String id;
	private SearchLawyerList sll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview_operate);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		webview = getView(R.id.webview);
		buy_rlt = getViewWithClick(R.id.buy_rlt);
	}

	@Override
	protected void loadData() {
		String title = getIntent().getStringExtra("title");
		mTopBar.setCenterText(title == null ? "服务详情" : title);
		// A missing type defaults to 1, and any value outside 1 to 3 is handled like 1 both here
		// and in onClick.
		type = getIntent().getIntExtra("type", TYPE_SERVICE);
		id = getIntent().getStringExtra("id");
		sll = (SearchLawyerList) getIntent().getSerializableExtra("sll");
		((TextView) getView(R.id.buy_tv)).setText(type == TYPE_ACTIVATED ? "在线咨询律师" : "立即购买");
		if (type == TYPE_ID) {
			getProduct();
		} else if (sll != null) {
			show(sll);
		}
	}

	private void show(SearchLawyerList product) {
		String url = getIntent().getStringExtra("url");
		// A non-empty url extra wins over the product's wapUrl, also after getProduct has
		// answered.
		webview.loadUrl(TextUtils.isEmpty(url) ? product.getWapUrl() : url);
	}

	private void getProduct() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("serviceProductId", id);
		executeRequest(new GsonRequest<SearchLawyerInfo>(Method.POST, URLS.URL_GET_BANNER_SERVICE,
				SearchLawyerInfo.class, null, map, new Response.Listener<SearchLawyerInfo>() {
					@Override
					public void onResponse(SearchLawyerInfo response) {
						closeProgressDialog();
						// Only code 0 with non-null data is shown; otherwise the server message is
						// toasted.
						if (Utils.stringToInt(response.getCode()) == 0 && response.getData() != null) {
							show(response.getData());
						} else {
							Out.Toast(context, response.getMessage());
						}
					}
				}, errorListener()));
	}

	@Override
	public void onClick(View v) {
		if (v == buy_rlt) {
			if (type == TYPE_ACTIVATED) {
				new SearchLawyerJump().jump(progressDialog, context);
			} else if (type == TYPE_ID) {
				new JumpBuyVip().jump(progressDialog, context, id);
			} else if (sll != null) {
				new JumpBuyVip().jump(progressDialog, context, String.valueOf(sll.getId()));
			}
		}
	}
}
