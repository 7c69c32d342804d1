/*
 * Pages through system messages from URL_GETMESSAGE: page 1 on load, then each load-more raises
 * page and requests PAGE_SIZE more rows. Each response is turned into maps holding content, type
 * and formatted time, appended to its, and the adapter is notified. An empty page turns load-more
 * off. Clicking an item opens MessageDetailActivity with those three values.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.MessageListInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.XListView;
import com.quadaren.luoyeclient.view.XListView.IXListViewListener;
import com.quadaren.luoyeforlawyers.adapter.MyAdapter;
import com.quadaren.luoyeforlawyers.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息列表，点击一条打开消息详情
 */
public class MessageSystemActivity extends BaseActivity {
	private XListView mList;
	/**
	 * Backs the adapter; it only grows page by page and is never cleared here.
	 */
	private List<Map<String, Object>> its = new ArrayList<Map<String, Object>>();
	private MyAdapter<String> mAdapter;
	/**
	 * One-based page number, raised before each load-more request.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_messagesystem);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mList = getView(R.id.list);
		// Pull-to-refresh is off, which matches the empty onRefresh below.
		mList.setPullRefreshEnable(false);
		mAdapter = new MyAdapter<String>(this, its, R.layout.llistitem_systemmessage) {
			@Override
			public void convert(ViewHolder helper, Map<String, Object> map) {
				helper.setText(R.id.tv_content_systemmessages, (String) map.get("nr"));
				helper.setText(R.id.tv_time_systemmessages, (String) map.get("time"));
			}
		};
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头占第0行
				if (position < 1 || position > its.size()) {
					return;
				}
				Map<String, Object> map = its.get(position - 1);
				Intent i = new Intent(context, MessageDetailActivity.class);
				i.putExtra("nr", (String) map.get("nr"));
				i.putExtra("type", (String) map.get("type"));
				i.putExtra("time", (String) map.get("time"));
				startActivity(i);
			}
		});
		mList.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				page++;
				getMessages();
			}
		});
	}

	@Override
	protected void loadData() {
		getMessages();
	}

	@Override
	public void onClick(View v) {
	}

	private void getMessages() {
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("userBaseId", LuoyeApplication.getLoginInfo().getData().getUserBaseId());
		map.put("page", page + "");
		map.put("rows", LuoyeApplication.PAGE_SIZE + "");
		showProgressDialog();
		executeRequest(new GsonRequest<MessageListInfo>(Request.Method.POST, URLS.URL_GETMESSAGE,
				MessageListInfo.class, null, map, new Response.Listener<MessageListInfo>() {
					@Override
					public void onResponse(MessageListInfo response) {
						closeProgressDialog();
						// Stops the load-more indicator whatever the result code is.
						mList.stopLoadMore();
						if (Utils.stringToInt(response.getCode()) != 0) {
							Out.Toast(context, response.getMessage());
							return;
						}
						ArrayList<MessageListInfo.Message> data = response.getData();
						// An empty page turns off load-more; the message depends on whether it was
						// the first page.
						if (data.size() == 0) {
							mList.setPullLoadEnable(false);
							Out.Toast(context, page == 1 ? "暂无消息" : "已加载完所有消息");
						}
						for (MessageListInfo.Message m : data) {
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("nr", m.getContent());
							item.put("type", m.getType());
							// sendTime is seconds as text and is multiplied by 1000, e.g. "100"
							// becomes 100000 ms.
							item.put("time", DateToUnixTimestamp.getTime24(Utils.stringToLong(m.getSendTime()) * 1000));
							its.add(item);
						}
						mAdapter.notifyDataSetChanged();
					}
				}, errorListener()));
	}
}
