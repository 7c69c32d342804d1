/*
 * Lets the user pick a product to share. getData requests the product list, and the response
 * builds one page per product: name, description, current price, struck-through market price, a
 * details link and a QR code of the product address with the user's id as share_id. The pages are
 * collected in listV and shown in a ViewPager with one dot per page. Tapping share calls
 * getShareData, whose response passes the share picture URL, description, name and the same share
 * link to Utils.getBitmapAndShare.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.google.zxing.WriterException;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.ShareDataInfo;
import com.quadaren.luoyeclient.bean.ShareListInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.ShareList;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.EncodingHandler;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享产品
 */
public class ShareProductActivity extends BaseActivity {

	private ViewPager vp;
	private LinearLayout dot_ll;
	private ArrayList<ShareList> list;
	private PagerAdapter padapter;
	/**
	 * Page views in product order. The list is created empty in loadData before the request,
	 * filled by the list response, and read by the pager adapter and refreshDot.
	 */
	private List<View> listV;
	/**
	 * One indicator per page, at the same index as its page in listV.
	 */
	private ArrayList<ImageView> listDot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share_product);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		vp = getView(R.id.viewpager);
		dot_ll = getView(R.id.dot_ll);
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("选择产品");

		// listV must exist before getData, because the response adds pages to it.
		listV = new ArrayList<View>();
		getData();
	}

	@Override
	public void onClick(View v) {
	}

	/** 获取数据 */
	private void getData() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		// The product list request sends no parameters.
		GsonRequest<ShareListInfo> request = new GsonRequest<ShareListInfo>(
				Method.POST, URLS.URL_GET_SHARE_LIST, ShareListInfo.class,
				null, null, getDataResponseListener(), errorListener());
		executeRequest(request);
	}

	Response.Listener<ShareListInfo> getDataResponseListener() {
		return new Response.Listener<ShareListInfo>() {

			@Override
			public void onResponse(ShareListInfo response) {
				closeProgressDialog();
				if (Utils.stringToInt(response.getCode()) == 0) {
					list = response.getData();
					// Each product gets a freshly inflated page; the holder only keeps the
					// looked-up views for this pass of the loop.
					for (int i = 0; i < list.size(); i++) {
						View v = null;
						ViewHolder holder = null;
						if (v == null) {
							v = LayoutInflater.from(context).inflate(
									R.layout.item_share_product, null);
							holder = new ViewHolder();
							holder.name_tv = v
									.findViewById(R.id.name_tv);
							holder.introduce_tv = v
									.findViewById(R.id.introduce_tv);
							holder.price_tv = v
									.findViewById(R.id.price_tv);
							holder.market_price_tv = v
									.findViewById(R.id.market_price_tv);
							holder.details_tv = v
									.findViewById(R.id.details_tv);
							holder.share_tv = v
									.findViewById(R.id.share_tv);
							holder.two_dimension_iv = v
									.findViewById(R.id.two_dimension_iv);
							v.setTag(holder);
						} else {
							holder = (ViewHolder) v.getTag();
						}
						ShareList sl = list.get(i);
						holder.name_tv.setText(sl.getName());
						holder.introduce_tv.setText(sl.getDescription());
						holder.price_tv.setText("现价" + sl.getPrice() + "元");
						holder.market_price_tv
								.setText("市场价" + sl.getsPrice() + "元");
						// setFlags replaces the paint's flags with the strike-through flag alone.
						holder.market_price_tv.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
						holder.details_tv.setText(Html
								.fromHtml(getResources().getString(
										R.string.share_details)));
						// Each listener keeps its own product, so every page's buttons act on that
						// page's item.
						holder.details_tv
								.setOnClickListener(new DetailsOncliclListener(
										sl));
						holder.share_tv
								.setOnClickListener(new ShareOncliclListener(
										sl));

						try {
							// Encodes the product address with "&share_id=" and the logged-in id
							// appended, at size 400; the same link is sent when sharing. On a
							// WriterException the page is still added, without a QR image.
							Bitmap bitmap = EncodingHandler
									.createQRCode(sl.getAddress()
											+ "&share_id="
											+ LuoyeApplication.getLoginInfo()
													.getData().getId(), 400,
											context);
							holder.two_dimension_iv.setImageBitmap(bitmap);
						} catch (WriterException e) {
							e.printStackTrace();
						}

						listV.add(v);
					}

					padapter = new MyPagerAdapter();
					vp.setAdapter(padapter);
					vp.setOnPageChangeListener(new MyOnPageChangedListener());

					// Adds one 10dp dot per page. Every dot after the first gets a 10dp left
					// margin, and all dots start gray.
					listDot = new ArrayList<ImageView>();
					// 0.初始化
					for (int i = 0; i < listV.size(); i++) {
						ImageView iv = new ImageView(context);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								Utils.dip2px(context, 10),
								Utils.dip2px(context, 10));
						if (i > 0) {
							params.leftMargin = Utils.dip2px(context, 10);
						}
						iv.setLayoutParams(params);
						iv.setBackgroundResource(R.drawable.radia_bg_gray_circle);
						listDot.add(iv);
						dot_ll.addView(iv);
					}
					// With no products, refreshDot(0) would fail on get(0); otherwise the first
					// dot is set white.
					if (!listDot.isEmpty()) {
						refreshDot(0);
					}
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

	/**
	 * Serves the prebuilt views from listV. instantiateItem adds the view and returns the view
	 * itself as the key, so isViewFromObject compares by identity and destroyItem removes that
	 * same view.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listV.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(listV.get(position), 0);
			return listV.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// listV is null until loadData runs, so the count is 0 until then.
			if (listV != null) {
				return listV.size();
			} else {
				return 0;
			}
		}

	}

	private class MyOnPageChangedListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			refreshDot(position);
		}
	}

	/** 刷新点 */
	private void refreshDot(int position) {
		// Whitens the selected dot and grays only its neighbours, relying on the page changing by
		// one at a time. For example, moving from page 2 to page 3 whitens dot 3 and grays dots 2
		// and 4. With a single dot the whole row is hidden.
		listDot.get(position).setBackgroundResource(R.drawable.radia_bg_white);
		if (listDot.size() == 1) {
			dot_ll.setVisibility(View.GONE);
		} else {
			// Position 0 has no left neighbour and the last position has no right one, so each
			// branch touches only dots that exist.
			if (position == 0) {
				listDot.get(position + 1).setBackgroundResource(
						R.drawable.radia_bg_gray_circle);
			} else if (position == listV.size() - 1) {
				listDot.get(position - 1).setBackgroundResource(
						R.drawable.radia_bg_gray_circle);
			} else {
				listDot.get(position + 1).setBackgroundResource(
						R.drawable.radia_bg_gray_circle);
				listDot.get(position - 1).setBackgroundResource(
						R.drawable.radia_bg_gray_circle);
			}
		}
	}

	private class ViewHolder {
		// 名称
		private TextView name_tv;
		// 简介
		private TextView introduce_tv;
		// 价格
		private TextView price_tv;
		// 市价
		private TextView market_price_tv;
		// 详情：点击了
		private TextView details_tv;
		// 分享：点击了
		private TextView share_tv;
		// 二维码
		private ImageView two_dimension_iv;
	}

	/** 获取分享数据 */
	private void getShareData(ShareList sl) {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		// Only the product id is sent; the share link is built from the product in the response
		// listener.
		map.put("confirmServiceProductId", sl.getId());

		GsonRequest<ShareDataInfo> request = new GsonRequest<ShareDataInfo>(
				Method.POST, URLS.URL_GET_SHARE_DATA, ShareDataInfo.class,
				null, map, getShareDataResponseListener(sl), errorListener());
		executeRequest(request);
	}

	Response.Listener<ShareDataInfo> getShareDataResponseListener(
			final ShareList sl) {
		return new Response.Listener<ShareDataInfo>() {

			@Override
			public void onResponse(ShareDataInfo response) {
				closeProgressDialog();
				if (Utils.stringToInt(response.getCode()) == 0) {
					// The share picture path is appended to URLS.IMGHEAD, and the link is the
					// product address plus the same share_id used in the QR code.
					Utils.getBitmapAndShare(
							URLS.IMGHEAD + response.getData().getSharePic(),
							ShareProductActivity.this, response.getData()
									.getDescription(), response.getData()
									.getName(), sl.getAddress()
									+ "&share_id="
									+ LuoyeApplication.getLoginInfo().getData()
											.getId());
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

	/** 分享点击了 */
	private class ShareOncliclListener implements View.OnClickListener {
		/**
		 * The product that this share button fetches share data for.
		 */
		ShareList sl;

		public ShareOncliclListener(ShareList sl) {
			super();
			this.sl = sl;
		}

		@Override
		public void onClick(View v) {
			getShareData(sl);
		}
	}

	/** 详情点击了 */
	private class DetailsOncliclListener implements View.OnClickListener {
		ShareList sl;

		public DetailsOncliclListener(ShareList sl) {
			super();
			this.sl = sl;
		}

		@Override
		public void onClick(View v) {
			// Opens the same strategy page for every product; sl is not used here.
			Intent intent = new Intent(context, WebViewBlackTitleActivity.class);
			intent.putExtra("title", "奖金攻略");
			intent.putExtra("url", CommonTool.URL_SHARE);
			startActivity(intent);
		}
	}
}
