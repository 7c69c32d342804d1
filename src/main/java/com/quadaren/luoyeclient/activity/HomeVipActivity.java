/*
 * Shows a carousel of VIP service cards with a detail panel for the selected card and a header for
 * the current user. Each onResume calls getData, which posts the card list request, adding
 * customerId when logged in. A response with code "0" stores the list, picks the card at
 * positionCard and fills the panel through setCardContent. It rebuilds the gallery adapter only
 * when the set of card images has changed. Gallery selection then updates positionCard and card,
 * and onClick routes to login, a web page, the buy flow or the lawyer search, depending on login
 * state and whether the selected card is activated.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.VipCardList;
import com.quadaren.luoyeclient.bean.VipCardListInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.JumpBuyVip;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.SearchLawyerJump;
import com.quadaren.luoyeclient.view.CircleImageView;
import com.quadaren.luoyeclient.view.GalleryView;
import com.quadaren.luoyeforlawyers.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeVipActivity extends BaseActivity{
	
	private GalleryView gallery;
	private GalleryAdapter adapter;
	private CircleImageView head_civ;
	private TextView name_tv,activate_tv,card_name_tv,price_tv,price_market_tv,content_tv,buy_tv;
	/**
	 * Selected card shown in the panel. It stays null until the first successful response, so buy
	 * and intro taps do nothing before then.
	 */
	private VipCardList card;
	private LinearLayout card_ll,intro_ll;
	private ArrayList<VipCardList> list;
	/**
	 * Image paths of the cards the gallery was last built from. Only the keys matter: getData
	 * compares them with each new list to tell whether the gallery must be rebuilt.
	 */
	private HashMap<String, String> mapCard;
	/**
	 * When true, the next successful response rebuilds the gallery. It starts true so the first
	 * response always builds it.
	 */
	private boolean isRefresh = true;
	/**
	 * Index into list of the selected card, kept across resumes so a refresh keeps showing the
	 * same card.
	 */
	private int positionCard = 0;
	private TextView activate_state_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_vip);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-fetching on every resume lets the panel pick up a new activation state or login after
		// the user returns from another screen.
		getData();
	}
	
	@Override
	protected void initView() {
		head_civ = getViewWithClick(R.id.head_civ);
		name_tv = getViewWithClick(R.id.name_tv);
		activate_tv = getViewWithClick(R.id.activate_tv);
		card_name_tv = getView(R.id.card_name_tv);
		price_tv = getView(R.id.price_tv);
		price_market_tv = getView(R.id.price_market_tv);
		content_tv = getView(R.id.content_tv);
		buy_tv = getViewWithClick(R.id.buy_tv);
		card_ll = getView(R.id.card_ll);
		intro_ll=getViewWithClick(R.id.intro_ll);
		//创建画廊对象
		gallery = getView(R.id.card_gly);
		activate_state_tv = getView(R.id.activate_state_tv);
	}

	@Override
	protected void loadData() {
		// Stores this activity in a static field of the application class, which makes it
		// reachable from elsewhere.
		LuoyeApplication.vipActivity=context;
		
		mTopBar.setCenterText("VIP会员");
		mTopBar.setLeftGone();
		mapCard = new HashMap<String, String>();
		refreshHeadAndName();
	}

	@Override
	public void onClick(View v) {
		// Tapping the name or avatar opens login only when logged out. When logged in, these taps
		// do nothing.
		if(v==name_tv){
			if(LuoyeApplication.getLoginInfo().getData()==null){
				JumpActivityUtils.jump(context, LoginActivity.class);
			}
		}else if(v==head_civ){
			if(LuoyeApplication.getLoginInfo().getData()==null){
				JumpActivityUtils.jump(context, LoginActivity.class);
			}
		}else if(v==activate_tv){
			Intent intent=new Intent(context,WebViewDescriptionActivity.class);
			intent.putExtra("url", "http://www.vipservice.example/wap/service_intro/99?type=1");
			intent.putExtra("title", "服务卡详情");
			intent.putExtra("type", 1);
			startActivity(intent);
		}else if(v==buy_tv&&card!=null){
			// A null type marks a card the user has not activated, so the button buys it by id. An
			// activated card instead opens the lawyer search, or login first when logged out.
			if(card.getType()==null){
				new JumpBuyVip().jump(progressDialog,context,card.getId());
			}else{
				//在线咨询律师
				if(LuoyeApplication.getLoginInfo().getData()!=null){
					new SearchLawyerJump().jump(progressDialog, context);
				}else{
					JumpActivityUtils.jump(context, LoginActivity.class);
				}
			}
		}else if(v==intro_ll){
			if(card!=null){
				Intent intent=new Intent(context,WebViewOperateActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("id", card.getId());
				intent.putExtra("title", "服务详情");
				intent.putExtra("url", "");
				context.startActivity(intent);
			}
		}
	}
	
	private void setCardContent(){
		card_name_tv.setText(card.getName());
		price_tv.setText(card.getPrice()+"元");
		price_market_tv.setText("市场价"+card.getsPrice()+"元");
		content_tv.setText("服务内容："+card.getSubhead());
		Drawable drawable;
		// Uses the same null-type test as onClick. An unactivated card gets the unactivated label,
		// colour and icon and a buy button. An activated card gets the activated label and a
		// button for submitting a legal question.
		if(card.getType()==null){
			activate_state_tv.setText("未激活");
			activate_state_tv.setTextColor(getResources().getColor(R.color.search_color));
			drawable = getResources().getDrawable( R.drawable.vip_unactivate);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; otherwise the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			activate_state_tv.setCompoundDrawables(drawable, null, null, null);
			buy_tv.setText("在线购买");
		}else{
			activate_state_tv.setText("已激活");
			activate_state_tv.setTextColor(getResources().getColor(R.color.main_color));
			drawable = getResources().getDrawable( R.drawable.vip_activated);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			activate_state_tv.setCompoundDrawables(drawable, null, null, null);
			buy_tv.setText("提交法律问题");
		}
	}
	
	public void refreshHeadAndName(){
		if(LuoyeApplication.getLoginInfo().getData()==null){
			head_civ.setImageResource(R.drawable.userinfo_head);
			name_tv.setText("登录");
		}else{
			CommonTool.getBitmapUtils(context).display(head_civ, URLS.IMGHEAD+LuoyeApplication.getLoginInfo().getData().getHeadIcon());
			name_tv.setText(LuoyeApplication.getLoginInfo().getData().getName());
		}
		// adapter is null until the first successful getData builds the gallery.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	private void getData() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		if(LuoyeApplication.getLoginInfo().getData()!=null){
			map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		}
		GsonRequest<VipCardListInfo> request = new GsonRequest<VipCardListInfo>(Request.Method.POST,
				URLS.URL_GET_CARD_LIST,VipCardListInfo.class, 
				null, map, new Response.Listener<VipCardListInfo>() {

					@Override
					public void onResponse(VipCardListInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("0")) {
							list=response.getData();
							if(list.size()==0){
								card_ll.setVisibility(View.GONE);
							}else{
								card_ll.setVisibility(View.VISIBLE);
								boolean isDelete = false;
								// A shorter list than before means cards were removed. For
								// example, with 3 cards shown, positionCard 2 and a reply of 2
								// cards, 3 > 2, so the gallery is rebuilt and the position is
								// reset to 0. Without the reset, list.get would read past the end.
								if(mapCard.size()>list.size()){
									isRefresh = true;
									isDelete = true;
								}
								// When the count did not drop, the gallery is rebuilt only if some
								// card image is missing from the previous keys. A list that grew
								// triggers a rebuild; an identical list does not.
								if(!isRefresh){
									for(int i=0;i<list.size();i++){
										if(!mapCard.containsKey(list.get(i).getPic())){
											isRefresh = true;
										}
									}
								}
								if(isDelete&&positionCard>0){
									positionCard = 0;
								}
								// The panel is refilled on every successful response, even when
								// the gallery is kept, so a change in activation shows without a
								// rebuild.
								card = list.get(positionCard);
								setCardContent();
								if(isRefresh){
									isRefresh = false;
									mapCard.clear();
									for(int i=0;i<list.size();i++){
										mapCard.put(list.get(i).getPic(), "1");
									}
									intro_ll.setClickable(true);
									String urls[] = new String[list.size()];
									for(int i=0;i<urls.length;i++){
										urls[i] = URLS.IMGHEAD+list.get(i).getPic();
									}
									adapter = new GalleryAdapter(context, urls);
									adapter.loadImages(adapter);
									gallery.setAdapter(adapter);
									gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
											// Checks against the current list field, which a later
											// response may have replaced with a shorter one.
											if(list.size()>position){
												positionCard = position;
												card = list.get(position);
												setCardContent();
												adapter.notifyDataSetChanged();
											}
										}

										@Override
										public void onNothingSelected(AdapterView<?> parent) {}
									});
								}
							}
						} else {
							Out.Toast(context, response.getMessage());
						}
					}
				}, errorListener());
		executeRequest(request);
	}
	
}
