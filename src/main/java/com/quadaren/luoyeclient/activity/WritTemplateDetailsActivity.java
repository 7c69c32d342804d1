/*
 * Shows one document template held in the static field writ: its name, subhead, price and a
 * swipeable gallery of images parsed from its HTML content, plus a row of hot templates fetched
 * from the server. loadData takes writ from the "data" extra, requests the hot templates and then
 * builds the gallery. Images are downloaded into the disk cache under names derived from their
 * URLs, so the preview screen can open the local files. On each resume the bottom bar switches
 * between a pay area and an add button, depending on login, customer type and writ's type. Other
 * screens read and change writ directly, and opening a hot template replaces it.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.WritList;
import com.quadaren.luoyeclient.bean.WritListInfo;
import com.quadaren.luoyeclient.dialog.MyDialog;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.SearchLawyerList;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.FlowLayout;
import com.quadaren.luoyeforlawyers.adapter.ViewPagerAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WritTemplateDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private TextView title_tv;
	private TextView price_tv;
	private TextView content_tv;
	private ViewPager my_vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private FlowLayout hot_fl;
	private LinearLayout dot_ll;
	private ImageView[] dots;
	private int size;
	private int currentIndex;
	private String[] picAddress;
	/**
	 * Write cursor into picAddress, advanced by the ImageGetter callbacks in initUi.
	 */
	private int num = 0;
	private RelativeLayout buy_rlt;
	private RelativeLayout call_rlt;
	/**
	 * Static so that other activities can read it. Each loadData overwrites it with the intent's
	 * item.
	 */
	public static WritList writ;
	private ArrayList<WritList> list;
	private ArrayList<String> pathArray;
	private LinearLayout pay_ll;
	private View pay_v;
	private TextView add_tv;
	private MyDialog dialogAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_writ_template_details);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title_tv = getView(R.id.title_tv);
		price_tv = getView(R.id.price_tv);
		content_tv = getView(R.id.content_tv);
		my_vp = getView(R.id.my_vp);
		hot_fl = getView(R.id.hot_fl);
		dot_ll = getView(R.id.dot_ll);
		pay_ll = getView(R.id.pay_ll);
		pay_v = getView(R.id.pay_v);
		call_rlt = getViewWithClick(R.id.call_rlt);
		buy_rlt = getViewWithClick(R.id.buy_rlt);
		add_tv = getViewWithClick(R.id.add_tv);
	}

	@Override
	public void onResume() {
		super.onResume();
		initBottom();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The static value usually survives recreation. The saved copy is used only when it was
		// lost, for example after the process restarted.
		if (writ == null) {
			writ = (WritList) savedInstanceState.getSerializable("writ");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (writ != null) {
			outState.putSerializable("writ", writ);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("罗爷法律文书服务");
		writ = (WritList) getIntent().getSerializableExtra("data");
		getHotTemplates();
		initUi();
	}

	@Override
	public void onClick(View v) {
		if (v == call_rlt) {
			new Utils().Call(context, CommonTool.NUMBER400);
		} else if (v == buy_rlt) {
			// Null login data means the user is not signed in.
			if (LuoyeApplication.getLoginInfo().getData() == null) {
				JumpActivityUtils.jump(context, LoginActivity.class);
			} else {
				SearchLawyerList sll = new SearchLawyerList();
				sll.setName(writ.getName());
				sll.setPrice(writ.getPrice());
				// The writ's string id is converted to int for SearchLawyerList. Type 4 is the
				// same value that WritPayResultActivity handles as a template purchase.
				sll.setId(Utils.stringToInt(writ.getId()));
				sll.setConfirmLawyerId(writ.getConfirmLawyerId());
				Intent intent = new Intent(context, ConfirmInfoActivity.class);
				intent.putExtra("data", sll);
				intent.putExtra("type", 4);
				startActivity(intent);
			}
		} else if (v == add_tv) {
			add();
		}
	}

	private void initUi() {
		title_tv.setText(writ.getName());
		content_tv.setText(writ.getSubhead());
		price_tv.setText("￥" + writ.getPrice() + "/份");
		String pic = writ.getContent();
		if (!TextUtils.isEmpty(pic)) {
			// The content holds a list of <img/> tags; collect their sources
			String[] picArray = pic.substring(3, pic.length() - 4).split("/>");
			picAddress = new String[picArray.length];
			for (int i = 0; i < picArray.length; i++) {
				String p = picArray[i] + "/>";
				Html.fromHtml(p, new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						// Returning null shows no image; only the source string is needed, and num
						// fills the slots in parse order.
						picAddress[num++] = source;
						return null;
					}
				}, null);
			}
			downloadPics();
			views = new ArrayList<View>();
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// size is at least 1 here because split returns one or more pieces, so dots[0] exists
			// in initDots.
			size = picAddress.length;
			for (int i = 0; i < size; i++) {
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(mParams);
				CommonTool.getBitmapUtils(context).display(iv, picAddress[i]);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Built once, on the first tap. It uses the same file-name rule as
						// downloadPics, so the preview opens the files that method wrote.
						if (pathArray == null) {
							pathArray = new ArrayList<String>();
							for (int i = 0; i < picAddress.length; i++) {
								pathArray.add(LuoyeApplication.getDiskPath(LuoyeApplication.PATH_CACHE) + "/" + picAddress[i].replace("/", "").replace(".", "").replace(":", "") + ".jpg");
							}
						}
						Intent intent = new Intent(context, ImagePreviewActivity.class);
						intent.putExtra("path", pathArray);
						// Starts the preview at currentIndex, the page that the dot row tracks.
						intent.putExtra("currentIndex", currentIndex);
						startActivity(intent);
					}
				});
				views.add(iv);
			}
			vpAdapter = new ViewPagerAdapter(views);
			my_vp.setAdapter(vpAdapter);
			my_vp.setOnPageChangeListener(this);
			initDots();
		}
	}

	private void downloadPics() {
		final HttpUtils http = new HttpUtils();
		for (int i = 0; i < picAddress.length; i++) {
			String path = LuoyeApplication.getDiskPath(LuoyeApplication.PATH_CACHE) + "/" + picAddress[i].replace("/", "").replace(".", "").replace(":", "") + ".jpg";
			final File file = new File(path);
			// Files already in the cache are not downloaded again.
			if (!file.exists()) {
				http.download(picAddress[i], path, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> file) {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Deletes any partial file, so the exists() check retries the download
						// next time.
						file.delete();
					}
				});
			}
		}
	}

	private void initBottom() {
		// Customer type 2, or a writ with a non-null type (WritPayResultActivity sets it to "1"
		// after a payment), shows the add button and hides the pay area. Everyone else, including
		// signed-out users, sees the pay area. add_tv is shown only to signed-in users, which
		// add() relies on when it reads the login id.
		if (LuoyeApplication.getLoginInfo().getData() != null) {
			if (LuoyeApplication.getLoginInfo().getData().getCustomerType() == 2) {
				pay_ll.setVisibility(View.INVISIBLE);
				pay_v.setVisibility(View.VISIBLE);
				add_tv.setVisibility(View.VISIBLE);
			} else {
				if (writ != null && writ.getType() != null) {
					pay_ll.setVisibility(View.INVISIBLE);
					pay_v.setVisibility(View.VISIBLE);
					add_tv.setVisibility(View.VISIBLE);
				} else {
					pay_ll.setVisibility(View.VISIBLE);
					pay_v.setVisibility(View.VISIBLE);
					add_tv.setVisibility(View.GONE);
				}
			}
		} else {
			pay_ll.setVisibility(View.VISIBLE);
			pay_v.setVisibility(View.VISIBLE);
			add_tv.setVisibility(View.GONE);
		}
	}

	private void initDots() {
		dots = new ImageView[size];
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.leftMargin = Utils.dip2px(context, 8);
		mParams.rightMargin = Utils.dip2px(context, 8);
		for (int i = 0; i < size; i++) {
			dots[i] = new ImageView(context);
			dots[i].setLayoutParams(mParams);
			dots[i].setBackgroundResource(R.drawable.dot_selector);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag set below holds the dot's index. Moving the pager also fires
					// onPageSelected, so one of the two setCurDot calls returns early because
					// currentIndex already matches.
					int position = (Integer) v.getTag();
					setCurView(position);
					setCurDot(position);
				}
			});
			dots[i].setTag(i);
			dot_ll.addView(dots[i]);
		}
		currentIndex = 0;
		// The current page's dot is the one left disabled.
		dots[currentIndex].setEnabled(false);
	}

	private void setCurView(int position) {
		if (position < 0 || position >= size) {
			return;
		}
		my_vp.setCurrentItem(position);
	}

	/**
	 * Ignores out-of-range or unchanged positions. Example: with size 3 and current 0, position 2
	 * disables dot 2, re-enables dot 0 and sets currentIndex to 2.
	 */
	private void setCurDot(int positon) {
		if (positon < 0 || positon > size - 1 || currentIndex == positon) {
			return;
		}
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		setCurDot(arg0);
	}

	private void add() {
		showProgressDialog();
		String url = URLS.URL_GET_WRIT_ADD;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		// Sends the signed-in customer's id with the writ's docId, and the writ's id as
		// serviceProductId.
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		map.put("docId", writ.getDocId());
		map.put("serviceProductId", writ.getId());
		GsonRequest<CommonInfo> request = new GsonRequest<CommonInfo>(Request.Method.POST, url, CommonInfo.class, null, map, new Response.Listener<CommonInfo>() {
			@Override
			public void onResponse(CommonInfo response) {
				closeProgressDialog();
				if (response.getCode().equals("0")) {
					// On code "0" the dialog is built once and reused on later successes. Its
					// first button reopens WritActivity with clear-top and closes this screen.
					WritActivity.isGetMySuccess = false;
					if (dialogAdd == null) {
						dialogAdd = new MyDialog(context);
						dialogAdd.setContent("已添加成功，在“我的文书”可查阅获得的文书内容");
						dialogAdd.setPositiveButton("我的文书", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialogAdd.dismiss();
								JumpActivityUtils.jumpClearTop(context, WritActivity.class);
								finish();
							}
						});
						dialogAdd.setNegativeButton("我已知道", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialogAdd.dismiss();
							}
						});
						dialogAdd.show();
					} else {
						dialogAdd.show();
					}
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		}, errorListener());
		executeRequest(request);
	}

	private void getHotTemplates() {
		showProgressDialog();
		String url = URLS.URL_GET_WRIT_HOT_TEMPLATE;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		if (LuoyeApplication.getLoginInfo().getData() != null) {
			// customerId is sent only when the user is signed in.
			map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		}
		GsonRequest<WritListInfo> request = new GsonRequest<WritListInfo>(Request.Method.POST, url, WritListInfo.class, null, map, new Response.Listener<WritListInfo>() {
			@Override
			public void onResponse(WritListInfo response) {
				closeProgressDialog();
				if (response.getCode().equals("0")) {
					list = response.getData();
					for (int i = 0; i < list.size(); i++) {
						TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv_writ_template_details, hot_fl, false);
						tv.setText(list.get(i).getName());
						tv.setOnClickListener(new MyOnClickListener(i));
						hot_fl.addView(tv);
					}
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		}, errorListener());
		executeRequest(request);
	}

	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Index into list from the hot-template response.
		 */
		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// Opens a new instance of this screen for the chosen template, whose loadData replaces
			// the static writ, and finishes this one.
			Intent intent = new Intent(context, WritTemplateDetailsActivity.class);
			intent.putExtra("data", list.get(position));
			startActivity(intent);
			finish();
		}
	}
}
