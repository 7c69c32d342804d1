/*
 * Shows one service product's details and lets a logged-in user order it. loadData reads the
 * product id, subtitle and list price from the launching Intent and posts for the details. The
 * reply fills the views and stores confirmLawyerId and discountPrice, and the buy button needs
 * both a login and a non-empty confirmLawyerId before it opens ConfirmInfoActivity. Three tabs
 * scroll to section offsets measured in onWindowFocusChanged, and onScroll keeps the selected tab
 * in type in step with the scroll position. onScroll also moves the tab strip into top_ll once it
 * scrolls past its own place, so the strip stays pinned.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.WritFreeDetails;
import com.quadaren.luoyeclient.bean.WritFreeDetailsInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.SearchLawyerList;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.MyScrollViewY;

import java.util.HashMap;

public class WritFreeDetailsActivity extends BaseActivity implements MyScrollViewY.OnScrollListener{

	private ImageView pic_iv;
	private TextView title_tv;
	private TextView content_tv;
	private TextView price_tv;
	private TextView price_vip_tv;
	private TextView deadline_tv;
	private TextView area_tv;
	private RelativeLayout call_rlt;
	private RelativeLayout buy_rlt;
	private TextView description_tv,process_tv,explain_tv;
	private View description_v,process_v,explain_v;
	private RelativeLayout description_rlt,process_rlt,explain_rlt;
	private TextView descrip_tv,exp_tv;
	private MyScrollViewY  my_msv;
	private LinearLayout scroll_ll,top_ll;
	private RelativeLayout scroll_rlt;
	private TextView descrip_title_tv,exp_title_tv,process_title_tv;
	
	private String productId;
	private String subHead;
	private String price;
	/**
	 * This field is static, so every instance shares it. A buy click sets it to that screen's
	 * discountPrice; the order reads it only for customer type 2, and WritPayResultActivity shows it.
	 */
	public static String pricePay;
	/**
	 * This screen's discounted price, from its last successful load.
	 */
	private String discountPrice;
	
	/**
	 * Selected tab: 0 is description, 1 is process and 2 is explanation. switchItem restyles the
	 * tabs from this value.
	 */
	private int type=0;
	/**
	 * Empty until a detail load succeeds. The buy click refuses to continue while it is empty.
	 */
	private String confirmLawyerId = "";
	/**
	 * Passed to Utils.getImageRealHeight to set the height of pic_iv.
	 */
	private static float RATE_IMAGE = 0.56266665F;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_writ_free_details);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		pic_iv = getView(R.id.pic_iv);
		title_tv = getView(R.id.title_tv);
		content_tv = getView(R.id.content_tv);
		price_tv = getView(R.id.price_tv);
		price_vip_tv = getView(R.id.price_vip_tv);
		deadline_tv = getView(R.id.deadline_tv);
		area_tv = getView(R.id.area_tv);
		description_tv = getView(R.id.description_tv);
		process_tv = getView(R.id.process_tv);
		explain_tv = getView(R.id.explain_tv);
		description_v = getView(R.id.description_v);
		process_v = getView(R.id.process_v);
		explain_v = getView(R.id.explain_v);
		descrip_tv = getView(R.id.descrip_tv);
		exp_tv = getView(R.id.exp_tv);
		scroll_ll = getView(R.id.scroll_ll);
		top_ll = getView(R.id.top_ll);
		my_msv = getView(R.id.my_msv);
		descrip_title_tv = getView(R.id.descrip_title_tv);
		exp_title_tv = getView(R.id.exp_title_tv);
		process_title_tv = getView(R.id.process_title_tv);
		scroll_rlt = getView(R.id.scroll_rlt);
		call_rlt = getViewWithClick(R.id.call_rlt);
		buy_rlt = getViewWithClick(R.id.buy_rlt);
		description_rlt = getViewWithClick(R.id.description_rlt);
		process_rlt = getViewWithClick(R.id.process_rlt);
		explain_rlt = getViewWithClick(R.id.explain_rlt);
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("青禾法律文书定制");
		my_msv.setOnScrollListener(this);
		Intent intent=getIntent();
		productId = intent.getStringExtra("id");
		subHead = intent.getStringExtra("subHead");
		price = intent.getStringExtra("price");
		getData();
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Saved values are used only when productId is still empty, so values already present are
		// not overwritten.
		if(TextUtils.isEmpty(productId)){
			productId = savedInstanceState.getString("productId");
			subHead = savedInstanceState.getString("subHead");
			price = savedInstanceState.getString("price");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is saved when productId is empty.
		if(!TextUtils.isEmpty(productId)){
			outState.putString("productId", productId);
			outState.putString("subHead", subHead);
			outState.putString("price", price);
		}
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onClick(View v) {
		if(v == call_rlt){
			new Utils().Call(context, CommonTool.NUMBER400);
		}else if(v == buy_rlt){
			// Users without login data are sent to LoginActivity instead.
			if(LuoyeApplication.getLoginInfo().getData() == null){
				JumpActivityUtils.jump(context, LoginActivity.class);
			}else{
				if(TextUtils.isEmpty(confirmLawyerId)){
					Out.Toast(context, "未读取到数据，请重试");
				}else{
					pricePay = discountPrice;
					SearchLawyerList sll = new SearchLawyerList();
					sll.setName(title_tv.getText().toString().trim());
					// Customer type 2 also carries this screen's discounted price. Other types get
					// only the list price.
					if(LuoyeApplication.getLoginInfo().getData().getCustomerType() == 2){
						sll.setPrice(price);
						sll.setPrivilegePrice(pricePay);
					}else{
						sll.setPrice(price);
					}
					// productId is converted to an int for SearchLawyerList, and the Intent also
					// carries type 3 alongside the data.
					sll.setId(Utils.stringToInt(productId));
					sll.setConfirmLawyerId(confirmLawyerId);
					Intent intent = new Intent(context,ConfirmInfoActivity.class);
					intent.putExtra("data", sll);
					intent.putExtra("type", 3);
					startActivity(intent);
				}
			}
		}else if(v == description_rlt){
			// Each tab click is ignored when its tab is already selected. Otherwise the view jumps
			// to that section's offset, and then type and the tab styles are updated.
			if(type != 0){
				scroll(scrollDescrip);
				type = 0;
				switchItem();
			}
		}else if(v == process_rlt){
			if(type != 1){
				scroll(scrollProcess);
				type = 1;
				switchItem();
			}
		}else if(v == explain_rlt){
			if(type != 2){
				scroll(scrollExplain);
				type = 2;
				switchItem();
			}
		}
	}
	
	/**
	 * Jumps with scrollTo, without animation, to an offset set in onWindowFocusChanged or
	 * onScroll. Before either of them runs, every offset is 0.
	 */
	private void scroll(final int scroll){
		my_msv.scrollTo(0, scroll);
	}
	
	private void getData(){
		showProgressDialog();
		String url = URLS.URL_GET_WRIT_FREE_DETAILS;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("serviceProductId", productId);
		GsonRequest<WritFreeDetailsInfo> request = new GsonRequest<WritFreeDetailsInfo>(Method.POST,
				url,WritFreeDetailsInfo.class, null, map,
				new Response.Listener<WritFreeDetailsInfo>() {

					@Override
					public void onResponse(WritFreeDetailsInfo response) {
						closeProgressDialog();
						// Only code "0" fills the screen. The list price and the subtitle shown
						// come from the Intent, not from the reply.
						if(response.getCode().equals("0")){
							WritFreeDetails writ = response.getData();
							CommonTool.getBitmapUtils(context).display(pic_iv,
									writ.getPic());
							title_tv.setText(writ.getName());
							price_tv.setText(price+"元");
							price_vip_tv.setText(writ.getVipPrice()+"折");
							// Deadline value and unit label are joined: a value of "7" with unit
							// code 0 shows "7天". An unknown unit code shows only the number.
							deadline_tv.setText(writ.getDeadlineValue()+getUnits(Utils.stringToInt(writ.getDeadlineUnits())));
							descrip_tv.setText(writ.getContent().replace("\r\n", ""));
							// CRLF pairs are removed, then the first remaining character, if any, is
							// dropped.
							String description = writ.getDescription().replace("\r\n", "");
							exp_tv.setText(description.isEmpty() ? description : description.substring(1));
							confirmLawyerId = writ.getConfirmLawyerId();
							discountPrice = writ.getDiscountPrice();
							content_tv.setText(subHead);
						}else{
							Out.Toast(context, response.getMessage());
						}
					}
				}, errorListener());
		executeRequest(request);
	}
	
	/**
	 * Maps unit codes 0 to 6 to their labels. Any other code yields an empty string.
	 */
	private String getUnits(int unit){
		String temp="";
		switch (unit) {
		case 0:
			temp = "天";
			break;
		case 1:
			temp = "周";
			break;
		case 2:
			temp = "月";
			break;
		case 3:
			temp = "年";
			break;
		case 4:
			temp = "小时";
			break;
		case 5:
			temp = "分";
			break;
		case 6:
			temp = "次";
			break;
		}
		return temp;
	}
	
	/**
	 * Highlights the selected tab in main_color with its underline visible, and grays the other
	 * two with their underlines gone. A type outside 0 to 2 changes nothing.
	 */
	private void switchItem(){
		switch (type) {
		case 0:
			description_tv.setTextColor(getResources().getColor(R.color.main_color));
			description_v.setVisibility(View.VISIBLE);
			process_tv.setTextColor(getResources().getColor(R.color.search_lawyer));
			process_v.setVisibility(View.GONE);
			explain_tv.setTextColor(getResources().getColor(R.color.search_lawyer));
			explain_v.setVisibility(View.GONE);
			break;
		case 1:
			description_tv.setTextColor(getResources().getColor(R.color.search_lawyer));
			description_v.setVisibility(View.GONE);
			process_tv.setTextColor(getResources().getColor(R.color.main_color));
			process_v.setVisibility(View.VISIBLE);
			explain_tv.setTextColor(getResources().getColor(R.color.search_lawyer));
			explain_v.setVisibility(View.GONE);
			break;
		case 2:
			description_tv.setTextColor(getResources().getColor(R.color.search_lawyer));
			description_v.setVisibility(View.GONE);
			process_tv.setTextColor(getResources().getColor(R.color.search_lawyer));
			process_v.setVisibility(View.GONE);
			explain_tv.setTextColor(getResources().getColor(R.color.main_color));
			explain_v.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * Scroll offsets in pixels. scrollTop is where the tab strip sits in the content, and the
	 * other three are section title tops minus 40dp, so a jump leaves room above the title.
	 * scrollYLast holds the latest reported position.
	 */
	private int scrollTop;
	private int scrollDescrip;
	private int scrollProcess;
	private int scrollExplain;
	private int scrollYLast;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Offsets are read only when the window gains focus, after layout, so getTop returns
		// placed positions. pic_iv's height is then set from RATE_IMAGE, after those offsets were
		// taken.
		if(hasFocus){
			//决定最终停顿位置
			scrollTop = scroll_rlt.getTop();
			scrollDescrip = descrip_title_tv.getTop()-Utils.dip2px(context, 40);
			scrollProcess = process_title_tv.getTop()-Utils.dip2px(context, 40);
			scrollExplain = exp_title_tv.getTop()-Utils.dip2px(context, 40);
			//设置其高度为实际图片高度
			ViewGroup.LayoutParams params= pic_iv.getLayoutParams();
			if(params != null){
				Out.outZhe("height:"+Utils.getImageRealHeight(RATE_IMAGE, context));
				params.height = Utils.getImageRealHeight(RATE_IMAGE, context);
				pic_iv.setLayoutParams(params);
			}
		}
	}
	
	@Override
	public void onScroll(int scrollY) {
		// Picks the tab from the position. With scrollProcess 800 and scrollExplain 1500, scrollY
		// 1000 selects process (both bounds inclusive), 500 selects description and 1600 selects
		// explanation. switchItem runs only when type actually changes.
		scrollYLast = scrollY;
		//判断哪个层次
		if (scrollY >= scrollProcess && scrollY <= scrollExplain) {
			// 在流程和说明之间
			if(type != 1){
				type = 1;
				switchItem();
			}
		}else {
			// Above the process section all four offsets are measured again. This lets them follow
			// layout changes since the last measurement, such as the image height set after the
			// focus-time measurement.
			if(scrollY<scrollProcess){
				//重新获取实际底部高度，最准确
				scrollTop = scroll_rlt.getTop();
				scrollDescrip = descrip_title_tv.getTop()-Utils.dip2px(context, 40);
				scrollProcess = process_title_tv.getTop()-Utils.dip2px(context, 40);
				scrollExplain = exp_title_tv.getTop()-Utils.dip2px(context, 40);
				// 在上3个选项和描述之间
				if(type != 0){
					type = 0;
					switchItem();
				}
			}else if(scrollY >scrollExplain){
				// 在说明之后
				if(type != 2){
					type = 2;
					switchItem();
				}
			}
		}
		// Pins the tab strip. Once scrollY reaches scrollTop, scroll_ll moves from scroll_rlt into
		// top_ll with a white background, and it moves back with a transparent background when
		// scrollY is above that point. The parent checks make each move happen once per crossing.
		if (scrollY >= scrollTop) {
			if (scroll_ll.getParent() != top_ll) {
				scroll_rlt.removeView(scroll_ll);
				top_ll.addView(scroll_ll);
				top_ll.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
		} else {
			if (scroll_ll.getParent() != scroll_rlt) {

				top_ll.removeView(scroll_ll);
				scroll_rlt.addView(scroll_ll);
				top_ll.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			}
		}
	}

	
	
}
