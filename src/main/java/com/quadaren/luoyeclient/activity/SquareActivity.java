/*
 * Shows a square screen with an auto-scrolling advertisement pager above a paged article list
 * inside a scroll view. onResume fetches ads, and fetches articles only while the list is empty;
 * both requests are signed with an MD5 token built from a shared key and the current Unix time in
 * seconds. Dragging the scroll view to its bottom raises the page number and fetches the next
 * page. The shared `its` list backs the adapter, the click handler and refreshPraise, and `page`
 * is rolled back whenever a load-more request fails.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.AdvertiseInfo;
import com.quadaren.luoyeclient.bean.ArtuclesInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.Advertise;
import com.quadaren.luoyeclient.model.ArticlePics;
import com.quadaren.luoyeclient.model.ArticleTags;
import com.quadaren.luoyeclient.model.Artucles;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.LoadView;
import com.quadaren.luoyeclient.view.XListView;
import com.quadaren.luoyeforlawyers.adapter.MyAdapter;
import com.quadaren.luoyeforlawyers.adapter.MyPageAdapter;
import com.quadaren.luoyeforlawyers.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SquareActivity extends BaseActivity{
	
	private LoadView loadview;
	private AutoScrollViewPager asvp_square;
	private TextView tv_vp_square;
	private LinearLayout ll_square_diandian;
	private MyPageAdapter adapterp;
	private ScrollView scrollview;
	
	private XListView xView;
	/**
	 * Each entry is a map with one key, "data", holding an Artucles; the adapter, the item click
	 * handler and refreshPraise all read articles by list position from here.
	 */
	private List<Map<String,Object>> its = new ArrayList<Map<String,Object>>();
	private MyAdapter<String> adapter;
	
	/**
	 * One-based page index sent to the server; raised by the touch listener before a load-more
	 * request and lowered again if that request fails.
	 */
	private int page = 1;
	private String rows = "6";
	private RelativeLayout rl_square_nodata;
	
	/**
	 * Stays true until an advertisement response succeeds, so each onResume keeps retrying the
	 * fetch until then.
	 */
	public boolean isGetSquareData = true;
	/**
	 * Guards against overlapping load-more requests; set by the touch listener and cleared when a
	 * page is bound or a request fails.
	 */
	public boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square);
		// Registers this instance with the application object, which keeps a reference to it.
		LuoyeApplication.getInstance().setSquareActivity(this);
		initViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isGetSquareData){
			getData();
		}
	}
	
	private void getData(){
		try {
			getAdvertiseData();
			// Articles are requested only while the list is empty, so returning to the screen
			// after a page has loaded does not reload or duplicate it.
			if (its.isEmpty()) {
				getArtuclesData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void loadData() {

	}
	
	private void getArtuclesData(){
		Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();
		String url = URLS.URL_ARTICLES;
		String token = MD5Method.MD5(URLS.key+timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp",timestamp);
		map.put("token",token);
		map.put("page",page+"");
		map.put("rows",rows);
		GsonRequest<ArtuclesInfo> gr = new GsonRequest<ArtuclesInfo>(
				Method.POST, url, ArtuclesInfo.class, null, map,
				new Response.Listener<ArtuclesInfo>() {
					@Override
					public void onResponse(ArtuclesInfo response) {
						if (response.getCode().equals("0")) {
							bindArtucles(response.getData());
						} else {
							// Only a load-more request raised the page number, so only then is it
							// stepped back, letting the next scroll to the bottom ask for the same
							// page again.
							if (isLoading) {
								page--;
							}
							isLoading = false;
							Out.Toast(SquareActivity.this, response.getMessage());
						}
					}
				},errorArtuclesListener());

		executeRequest(gr);
	}
	
	public Response.ErrorListener errorArtuclesListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isLoading) {
					page--;
				}
				isLoading = false;
				Out.Toast(context, "网络异常!");
				if (progressDialog != null)
					progressDialog.cancel();
				error.printStackTrace();
			}
		};
	}
	
	protected void bindArtucles(List<Artucles> data) {
		loadview.setVisibility(View.GONE); 		//可以隐藏
		if (progressDialog != null) {
            progressDialog.cancel();
        }
		// An empty page either means the first request found nothing or that paging ran past the
		// last article; only the second case shows "no more".
		if(data.size()!=0){
			
			// A first-page result replaces the list instead of appending to it.
			if (page == 1) {
				its.clear();
			}
			for (int i = 0; i < data.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("data",data.get(i));
				
				its.add(map);

			}
			
			// The adapter wraps `its` itself and is built once, so later pages only need a change
			// notification.
			if (adapter == null) {
				adapter = new MyAdapter<String>(context, its,R.layout.listitem_square) {
					@Override
					public void convert(ViewHolder helper,
							Map<String, Object> map) {
						// Both picture areas are made visible first so that a reused row does not
						// keep the visibility left by a previous item.
						helper.getView(R.id.iv_squareitem_one).setVisibility(View.VISIBLE);
						helper.getView(R.id.ll_square_all_pic).setVisibility(View.VISIBLE);
						Artucles data = (Artucles) map.get("data");
						helper.setText(R.id.tv_squareitem_name, data.getTitle());
						
						ArticleTags tag = (data.getAppArticleTags().size()==0)?null:data.getAppArticleTags().get(0);
						helper.setText(R.id.tv_squareitem_class, (tag==null)?"":(tag.getApp_article_tag_name()==null)?"":tag.getApp_article_tag_name());
						// The formatted creation time is shown without its first five characters.
						helper.setText(R.id.tv_squareitem_time, DateToUnixTimestamp.TimeStamp2Date5(data.getCreatedTime()).substring(5));
						helper.setText(R.id.tv_squareitem_sum, data.getPraiseCount());
						
						ArrayList<ArticlePics> pics = data.getAppArticlePics();
						int picsum = pics.size();
						// 0 pictures hides both areas; 3 or more fills the three-thumbnail group
						// from the first three and hides the single image; 1 or 2 shows only the
						// first picture in the single image and hides the group.
						if(picsum==0){
							helper.getView(R.id.ll_square_all_pic).setVisibility(View.GONE);
							helper.getView(R.id.iv_squareitem_one).setVisibility(View.GONE);
						}else if(picsum>=3){
							helper.getView(R.id.iv_squareitem_one).setVisibility(View.GONE);
							helper.setImageByUrl(mContext, R.id.iv_squareitem_two,
							URLS.IMGHEAD + pics.get(0).getApp_article_pic());
							helper.setImageByUrl(mContext, R.id.iv_squareitem_three,
									URLS.IMGHEAD + pics.get(1).getApp_article_pic());
							helper.setImageByUrl(mContext, R.id.iv_squareitem_four,
									URLS.IMGHEAD + pics.get(2).getApp_article_pic());
							
						}else{
							helper.getView(R.id.ll_square_all_pic).setVisibility(View.GONE);
							helper.setImageByUrl(mContext, R.id.iv_squareitem_one,
									URLS.IMGHEAD + pics.get(0).getApp_article_pic());
						}
						
						
						
						if(data.getIsHot().equals("0")){
							helper.getView(R.id.iv_squareitem_hot).setVisibility(View.GONE);
						}else{
							helper.getView(R.id.iv_squareitem_hot).setVisibility(View.VISIBLE);
						}
					}

				};
			}

			if (page == 1) {
				xView.setAdapter(adapter);
			} else {
				xView.stopLoadMore();
				adapter.notifyDataSetChanged();
			}
			// On the first page the list height is recalculated after a 10 ms delay and then
			// posted back to the UI thread, because Timer tasks run on a background thread and
			// views may only be touched on the UI thread.
			if (page == 1) {
		        //异步
		        new Timer().schedule(new TimerTask() {
		            public void run() {
		                    runOnUiThread(new Runnable() { // UI thread
		                        @Override
		                        public void run() {
		                            CommonTool.setListViewHeightBasedOnChildren(xView);
		                        }
		                    });
		            }
		        }, 10);
			}else{
				CommonTool.setListViewHeightBasedOnChildren(xView);   //（最新才改变需要重新计算高度）
			}
			isLoading = false;
		}else{
			// isLoading and page are left as they are here, so while isLoading stays true the
			// touch listener starts no further requests.
			if(its.size()!=0){
				Out.Toast(this, "没有更多了");
				xView.stopLoadMore();
			}
		}
	}
	
	private void getAdvertiseData(){
		Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();
		String url = URLS.URL_ADVERTISEMENTS;
		String token = MD5Method.MD5(URLS.key+timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp",timestamp);
		map.put("token",token);
		map.put("status","1");
		GsonRequest<AdvertiseInfo> gr = new GsonRequest<AdvertiseInfo>(
				Method.POST, url, AdvertiseInfo.class, null, map,
				new Response.Listener<AdvertiseInfo>() {
					@Override
					public void onResponse(AdvertiseInfo response) {
						if (response.getCode().equals("0")) {
							// Once ads arrive, later onResume calls skip the whole fetch,
							// including articles.
							isGetSquareData = false;
							bindAdvertise(response.getData());
						} else {
							Out.Toast(SquareActivity.this, response.getMessage());
						}
					}
				},errorListener());
		executeRequest(gr);
	}
	
	protected void bindAdvertise(List<Advertise> data) {
		if (progressDialog != null) {
            progressDialog.cancel();
        }
		// Indicator dots are cleared first because the new page adapter is handed this container
		// to fill again.
		ll_square_diandian.removeAllViews();
		adapterp = new MyPageAdapter(this, data, ll_square_diandian,tv_vp_square);
		asvp_square.setAdapter(adapterp);
		asvp_square.setOnPageChangeListener(adapterp);
		asvp_square.setVisibility(View.VISIBLE);
		rl_square_nodata.setVisibility(View.GONE);
	}
	
	/**
	 * Detects when the outer scroll view has been dragged to the very bottom and starts the next
	 * article page.
	 */
	private class MyTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 获取事件
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				
				// 获取scrollview的滚动距离
				int scrollY = v.getScrollY();
				// 获取scrollview显示出来的高度
				int height = v.getHeight();
				// 获取scrollview内容的高度
				int scrollViewMeasuredHeight = scrollview.getChildAt(0)
						.getMeasuredHeight();
				// Bottom reached when the scroll offset plus the visible height equals the content
				// height, for example 1200 + 800 = 2000.
				if ((scrollY + height) == scrollViewMeasuredHeight) {
					
					if (isLoading == false) {
						isLoading = true;
						xView.startLoadMore();
						page++;
						getArtuclesData();
					}
				}
				break;
			}
			// Returning false leaves the event unconsumed so the scroll view still scrolls.
			return false;
		}
	}

	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		asvp_square = findViewById(R.id.asvp_square);
		RelativeLayout rlLayout = (RelativeLayout) asvp_square.getParent(); 
		// Integer division gives a stepped 320:150 ratio: a 1080 px wide screen gives 1080/320 =
		// 3, so 450 px; a 720 px screen gives 2, so 300 px.
		rlLayout.getLayoutParams().height = (Utils.getScreenWidth(this)/320)*150;
		ll_square_diandian = findViewById(R.id.ll_square_diandian);
		tv_vp_square = findViewById(R.id.tv_vp_square);
		
		scrollview = getView(R.id.scrollview);
		xView = findViewById(R.id.sreach_list);
		xView.setPullLoadEnable(true);
		// The list runs inside a scroll view with pull-to-refresh hidden; loading more is driven
		// by MyTouchListener, not by the list.
		xView.setHeaderGone();
		scrollview.setOnTouchListener(new MyTouchListener());
		xView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent(SquareActivity.this,WebviewActivity.class);
				it.putExtra("flag", false);
				it.putExtra("title", ((Artucles)its.get(arg2).get("data")).getTitle());
				// The article id is passed under the "url" key, along with the list position so a
				// praise count can be written back to this row.
				it.putExtra("url", ((Artucles)its.get(arg2).get("data")).getId());
				String content = ((Artucles)its.get(arg2).get("data")).getContent();
				// Content longer than 20 characters is cut to its first 20 plus "...", for example
				// a 50-character text becomes 23 characters.
				if(content.length()>20){
					it.putExtra("content", content.substring(0, 20)+"...");
				}else{
					it.putExtra("content", content);
				}
				it.putExtra("praisecount", ((Artucles)its.get(arg2).get("data")).getPraiseCount());
				it.putExtra("position", arg2);
				
				startActivity(it);
			}
		});
		
		asvp_square.startAutoScroll();
		// Pages advance every 3000 ms, and auto-scroll stops while the user touches the pager.
		asvp_square.setInterval(3000);
		asvp_square.setStopScrollWhenTouch(true);
		loadview = findViewById(R.id.loadview) ; 
		rl_square_nodata = findViewById(R.id.rl_square_nodata); 
	}
	
	/**
	 * Writes a new praise count into the article at the given list position and redraws the list;
	 * the adapter must already exist.
	 */
	public void refreshPraise(String text,int position){
		((Artucles)its.get(position).get("data")).setPraiseCount(text);
		adapter.notifyDataSetChanged();
	}
	
	public void refreshPraiseForAd(String text,int position){
		// Failures are caught and printed, which covers the case where no ads have loaded yet and
		// adapterp is still null, or where the position is out of range.
		try {
			List<Advertise> mAdvertises = adapterp.getmAdvertises();
			mAdvertises.get(position).setPraiseCount(text);
			adapterp.setmAdvertises(mAdvertises);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
}
