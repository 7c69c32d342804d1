/*
 * Shows the logged-in user's profile (name, sex, address, phone, head image) from the
 * application's cached login data and lets the user edit each field. Name, sex and address edits
 * post a seconds timestamp plus an MD5 token; on response code "0" they update both the view and
 * the cached login data. The address picker is a two-wheel dialog: the province list is fetched
 * once and cached, and the city list is refetched whenever the province wheel stops scrolling. A
 * head image goes from a chooser dialog to the camera or album, then to a crop activity, and is
 * finally written to a file and uploaded.
 */
package com.quadaren.luoyeclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CitysInfo;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.dialog.MyDialogEdity;
import com.quadaren.luoyeclient.dialog.MyDialogSex;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.City;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MultipartRequest;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import kankan.wheel.widget.ApplyPostponeWheelAdapterCity;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelAdapterCity;
import kankan.wheel.widget.WheelViewApplyPostponeCity;

public class UserInfoActivity extends BaseActivity implements View.OnFocusChangeListener ,View.OnTouchListener {
	/**
	 * Request codes for onActivityResult; a camera or album result starts a crop, and the crop
	 * result comes back under IMAGE_TAILOR.
	 */
	private static final int IMAGE_FROM_CAMERA = 51;
	private static final int IMAGE_FROM_ALBUM = 52;
	private static final int IMAGE_TAILOR = 53;

	private LinearLayout ll_userinfo_all;

	private RelativeLayout rl_userinfo_changeicon, rl_userinfo_changename,rl_userinfo_changetel,rl_userinfo_changeaddress,rl_userinfo_changesex;
	private ImageView iv_userinfo_headicon;
	private TextView tv_userinfo_name,tv_userinfo_name1,tv_userinfo_tel,tv_userinfo_address,tv_userinfo_sex;
	private Dialog dialog;
	private TextView pz, xc, cancel,tv_dialog_addressok,tv_dialog_addresscancel;
	private Uri uri;
	private Button btn_userinfo_exit;
	/**
	 * Value of the "type" extra; when it matches, the head-image row is hidden and a successful
	 * name change is also sent to the enterprise-data endpoint.
	 */
	public static final int TYPE_SEARCH_LAWYER = 1;

	/**
	 * Directory for camera output files; TAILOR_HEAD_FILE_NAME is where the cropped bitmap is
	 * written before upload.
	 */
	private String HEAD_FILE_NAME = LuoyeApplication.LUOYE_FILE_NAME + File.separator + "headPic";
	private String TAILOR_HEAD_FILE_NAME = LuoyeApplication.LUOYE_FILE_NAME + File.separator + "tailorHeadPic";
	
	/**
	 * 0 means no type was given; onRestoreInstanceState fills it only while it is still 0.
	 */
	private int type = 0 ;
	
	private String userName, userPhone,userHeadIcon,address ,sex ;
	private Dialog addressDialog;

	/**
	 * Cached after the first successful province fetch; null makes getProvince request it,
	 * non-null makes it show the dialog directly.
	 */
	private City[] province;

	private WheelViewApplyPostponeCity wv_alert_applypostpone_dialog_select;

	private WheelViewApplyPostponeCity wv_alert_applypostpone_dialog_select2;

	/**
	 * Province wheel index plus one, passed as provinceId when scrolling ends; it stays 0 until
	 * the wheel first changes.
	 */
	private int numWheel;

	/**
	 * Set false when the province wheel starts scrolling and true only after a city list loads, so
	 * the OK button is ignored while the city wheel may not match the province.
	 */
	private boolean isCanSure = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup the base class runs during
		// its onCreate already finds these views.
		setContentView(R.layout.activity_userinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);

		rl_userinfo_changeicon = findViewById(R.id.rl_userinfo_changeicon);
		rl_userinfo_changeicon.setOnClickListener(this);

		iv_userinfo_headicon = findViewById(R.id.iv_userinfo_headicon);

		// Both fields look up the same id, so they refer to one view and the later setText on
		// either one wins.
		tv_userinfo_name = findViewById(R.id.tv_userinfo_myname);
		tv_userinfo_name1= findViewById(R.id.tv_userinfo_myname);
		tv_userinfo_name1.setOnClickListener(this);
		
		rl_userinfo_changename = findViewById(R.id.rl_userinfo_changename11);
		rl_userinfo_changename.setOnClickListener(this);
		rl_userinfo_changeaddress  = findViewById(R.id.rl_userinfo_changeaddress);
		rl_userinfo_changeaddress.setOnClickListener(this);
		rl_userinfo_changesex =  findViewById(R.id.rl_userinfo_changesex);
		rl_userinfo_changesex.setOnClickListener(this);
		tv_userinfo_tel = findViewById(R.id.tv_userinfo_tel);
		tv_userinfo_tel.setOnClickListener(this);
		btn_userinfo_exit = findViewById(R.id.btn_userinfo_exit);
		btn_userinfo_exit.setOnClickListener(this);
		tv_userinfo_address = findViewById(R.id.tv_userinfo_address);
		tv_userinfo_address.setOnClickListener(this);
		tv_userinfo_sex = findViewById(R.id.tv_userinfo_sex);
		tv_userinfo_sex.setOnClickListener(this);
		ll_userinfo_all= findViewById(R.id.ll_userinfo_all);
		// Touching the empty area of the root layout pulls focus onto it (see onTouch).
		ll_userinfo_all.setOnTouchListener(this);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads 0 from the bundle when onSaveInstanceState stored nothing, because only a positive
		// type is saved.
		if(type==0)
			type = savedInstanceState.getInt("type");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(type>0)
			outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void loadData() {
		// A missing extra gives 0, the ordinary profile mode.
		type = getIntent().getIntExtra("type", 0);
		if(type == TYPE_SEARCH_LAWYER){
			//搜索律师时进来
			rl_userinfo_changeicon.setVisibility(View.GONE);
		}
		// Any exception while reading the cached login data, such as a null login object, sends
		// the user to LoginActivity and closes this screen.
		try {
			userName = LuoyeApplication.getLoginInfo().getData().getName();// 用户名
			sex = LuoyeApplication.getLoginInfo().getData().getSex();// 性别
			address = LuoyeApplication.getLoginInfo().getData().getAddress();//所在地
			if (TextUtils.isEmpty(userName)) {
				tv_userinfo_name.setText("昵称修改");
				// Because name and name1 are one view, this placeholder replaces the one set just
				// above.
				tv_userinfo_name1.setText("请点击修改");
			} else {
				tv_userinfo_name.setText(userName);
				tv_userinfo_name1.setText(userName);
			}
			if (TextUtils.isEmpty(sex)) {
				tv_userinfo_sex.setText("请点击修改性别");
			} else {
				tv_userinfo_sex.setText(sex);
			}
			if (TextUtils.isEmpty(address)) {
				tv_userinfo_address.setText("请点击修改所在地");
			} else {
				tv_userinfo_address.setText(address);
			}
			userHeadIcon = LuoyeApplication.getLoginInfo().getData().getHeadIcon();// 用户头像地址
			// The image URL is the IMGHEAD prefix followed by the stored relative icon path.
			CommonTool.getBitmapUtils(UserInfoActivity.this).display(
					iv_userinfo_headicon,
					URLS.IMGHEAD + userHeadIcon);
			userPhone = LuoyeApplication.getLoginInfo().getData().getTel();// 用户电话
			tv_userinfo_tel.setText(userPhone);
		} catch (Exception e) {
			Intent i = new Intent(UserInfoActivity.this, LoginActivity.class);
			startActivity(i);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		// The address-dialog buttons are checked with separate ifs before the main chain; they
		// match none of the later branches, so falling through is harmless.
		if(v ==tv_dialog_addresscancel){
			addressDialog.dismiss();
		}
		if(v ==tv_dialog_addressok){
			if (isCanSure) {
				// OK works only when both wheels have a current item; the dialog stays open until
				// doUpdateAddress gets a success code.
				if (wv_alert_applypostpone_dialog_select.getCurrentItemValue() != null&&wv_alert_applypostpone_dialog_select2.getCurrentItemValue() != null) {
					
					final String province = wv_alert_applypostpone_dialog_select.getCurrentItemValue().getName();
					final String city = wv_alert_applypostpone_dialog_select2.getCurrentItemValue().getName();
					doUpdateAddress(province,city);
				}
			}
		}
		if (v == rl_userinfo_changeicon) {

			// The image-source dialog is built once, on first use, and reused after that.
			if (dialog == null) {
				createDialog();
			}
			dialog.show();

		} else if (v == rl_userinfo_changeaddress||v==tv_userinfo_address) {
			getProvince();
		} else if (v == tv_userinfo_name1||v==rl_userinfo_changename) {
			// A new edit dialog is built on every click, so no text from an earlier attempt
			// remains.
			final MyDialogEdity ms = new MyDialogEdity(UserInfoActivity.this);
			View view =LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
			ms.setView(view);
			ms.setGoButton(0, new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					final String newName = ms.getEditText().getText().toString();
					// An empty name only shows a toast; a name is sent only when checkInputIsMax
					// returns false for the limit 12, and the dialog closes before the request
					// starts.
					if(newName.equals("")){
						Out.Toast(UserInfoActivity.this, "请填写新的用户名！");
					}else if(!Utils.checkInputIsMax(12, newName, context)){
						ms.dismiss();
						doChangeName(newName);// 修改用户名
					}
				}
			});
			ms.setPositiveButton(0, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ms.dismiss();
				}
			});
			// The negative button only clears the input and leaves the dialog open.
			ms.setNegativeButton("", new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ms.getEditText().setText("");
				}
			});
			ms.show();
		}else if (v == tv_userinfo_tel||v==rl_userinfo_changetel) {
			// A phone number can be bound only while the cached tel is empty; the verify screen's
			// result comes back through the resultCode 109 branch of onActivityResult.
			if(LuoyeApplication.getLoginInfo().getData().getTel().equals("")){
				Intent intent = new Intent(UserInfoActivity.this, VerifyPhoneActivity.class);
				startActivityForResult(intent, 521);
			}else{
				
				Out.Toast(this, "您已经绑定了手机号！");
			}
		}else if (v == tv_userinfo_sex||v==rl_userinfo_changesex) {
			//修改性别
			final MyDialogSex ms = new MyDialogSex(UserInfoActivity.this);
			// In the sex dialog, the go button only closes it, the positive button sends "男" and
			// the negative button sends "女".
			ms.setGoButton(0, new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ms.dismiss();
				}
			});
			ms.setPositiveButton(0, new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					doChangeSex("男");
					ms.dismiss();
				}
			});
			ms.setNegativeButton("", new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					doChangeSex("女");
					ms.dismiss();
				}
			});
			ms.show();
		}else if (v == btn_userinfo_exit) {
			// Opens the login screen for a result without finishing this activity.
			Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
			startActivityForResult(intent, 521);
		} else if (v == pz) {
			// The camera is used only when external storage is mounted; otherwise a toast is shown
			// and the chooser dialog stays open.
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(HEAD_FILE_NAME);
		        if(!file.exists()) {
		            file.mkdirs();
		        }
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file name is the current epoch milliseconds, so each capture gets a new
				// file; its uri is kept in the field because the camera result brings no data to
				// read it from.
				File picFile = new File(file, new Date().getTime() + ".jpg");
				uri = Uri.fromFile(picFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, IMAGE_FROM_CAMERA);
				dialog.dismiss();
			} else {

				Out.Toast(UserInfoActivity.this, "存储卡不可用");
			}

		} else if (v == xc) {
			// The album result's uri replaces the field before cropping.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			startActivityForResult(intent, IMAGE_FROM_ALBUM);
			dialog.dismiss();
		}else if(v == cancel) {
			dialog.dismiss();
		}
	}
	/**
	 * Builds the address dialog at full screen width; province must already be set, because
	 * initAddressDialog builds the province adapter from it, and both callers ensure this.
	 */
	private void createAddressDialog(){
		 addressDialog = new Dialog(UserInfoActivity.this, R.style.Dialog);  
		 addressDialog.setContentView(R.layout.dialog_address_userinfo);  
		 Window dialogWindow = addressDialog.getWindow();   
		 WindowManager.LayoutParams params = dialogWindow.getAttributes();   
		 //=============================设置dialog的大小
		 DisplayMetrics outMetrics = new DisplayMetrics(); 
		 getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
		 params.width = outMetrics.widthPixels; 
		 dialogWindow.setAttributes(params);
		 initAddressDialog();
		 
	}
	private void getProvince() {
		//获取省list
		
		if(province==null){
			String url = URLS.URL_PROVINCE;
			Class<CitysInfo> c = CitysInfo.class;
			HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
			GsonRequest<CitysInfo> gr = new GsonRequest<CitysInfo>(Method.POST,url, c, null, map, new Response.Listener<CitysInfo>() {
				
				@Override
				public void onResponse(CitysInfo response) {
					
					if (response.getCode().equals("0")) {
						ArrayList<City> list = response.getData();
						province = list.toArray(new City[list.size()]);
						if(addressDialog==null){
							createAddressDialog();
						}
						addressDialog.show();
					} else {
						Out.Toast(context, response.getMessage());
					}
				}
			}, errorListener());
			executeRequest(gr);
		}else{
			if(addressDialog==null){
				createAddressDialog();
			}
			addressDialog.show();
		}
		
	}
	private void doGetCitys(int i) {
		// Timestamp in whole seconds, e.g. 1234567 ms gives "1234"; the token is the MD5 of the
		// key followed by that string.
		Long tsLong = System.currentTimeMillis()/1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_CITY;
		String token = MD5Method.MD5(URLS.key+timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		// provinceId is the 1-based wheel position computed in the change listener.
		map.put("provinceId", i+"");
		Out.outZhe("params:"+map.toString());
		GsonRequest<CitysInfo> gr = new GsonRequest<CitysInfo>(Method.POST,url, CitysInfo.class, null, map, new Listener<CitysInfo>() {

			@Override
			public void onResponse(
					com.quadaren.luoyeclient.bean.CitysInfo response) {
				if (response.getCode().equals("0")) {
					City[] citys;
						// Two passes drop entries named "市辖区". For example, names [A, 市辖区, B] give
						// n=1 and an array of 2; A goes to citys[0], the skip raises m to 1, and B
						// goes to citys[2-1].
						int nums = response.getData().size();
						int n = 0;
						int m = 0;
					// Any exception while building the list is swallowed, which leaves the old
					// city wheel in place and isCanSure unchanged.
					try {
						for(int j = 0;j<nums;j++){
							if(response.getData().get(j).getName().equals("市辖区"))
								n++;
						}
						citys = new City[nums-n];
						for(int j = 0;j<nums;j++){
							if(response.getData().get(j).getName().equals("市辖区")){
								m++;
							}else{
								citys[j-m]=response.getData().get(j);
							}
						}
						isCanSure = true;
						WheelAdapterCity adapter = new ApplyPostponeWheelAdapterCity(citys,0);
						wv_alert_applypostpone_dialog_select2.setAdapter(adapter, 0);
					} catch (Exception e) {
					} 
					
				} else {
					Out.Toast(UserInfoActivity.this, response.getMessage());
				}
				// Re-enabled after any answer from the server, whether success or failure.
				tv_userinfo_address.setClickable(true);
			}
		}, errorListener());
		executeRequest(gr);
	}
	/**
	 * Wires the OK and cancel buttons to this activity's onClick and fills the province wheel; the
	 * city wheel briefly shows provinces until doGetCitys(1) replaces its adapter.
	 */
	private void initAddressDialog() {
		
		tv_dialog_addressok= addressDialog.findViewById(R.id.tv_applypostpone_dialog_ok);
		tv_dialog_addresscancel= addressDialog.findViewById(R.id.tv_applypostpone_dialog_cancel);
		tv_dialog_addressok.setOnClickListener(UserInfoActivity.this);
		tv_dialog_addresscancel.setOnClickListener(UserInfoActivity.this);
		wv_alert_applypostpone_dialog_select = addressDialog.findViewById(R.id.wv_alert_applypostpone_dialog_select);
		wv_alert_applypostpone_dialog_select2 = addressDialog
				.findViewById(R.id.wv_alert_applypostpone_dialog_select2);
		WheelAdapterCity adapter = new ApplyPostponeWheelAdapterCity(province,0);
		Out.outZhe("开始！");
		wv_alert_applypostpone_dialog_select.setAdapter(adapter, 0);
		OnWheelChangedListener wcl = new OnWheelChangedListener() {
			@Override
			public void onChanged(View wheel, int oldValue, int newValue) {
				// Example: choosing the third province (index 2) sets numWheel to 3.
				numWheel = newValue + 1;
			}
		};
		wv_alert_applypostpone_dialog_select.addChangingListener(wcl);
		wv_alert_applypostpone_dialog_select.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(View wheel) {
				// Only the end of a scroll triggers a city fetch, so a fling loads cities once
				// instead of on every index change.
				isCanSure = false;
			}

			@Override
			public void onScrollingFinished(View wheel) {
				doGetCitys(numWheel);
			}

		});
		wv_alert_applypostpone_dialog_select2.setAdapter(adapter, 0);
		//第一个选择的市默认为第一个省的下面的市
		doGetCitys(1);
	}
	private void doUpdateAddress(final String province,final String city) {
		
		// The address row stays unclickable until the response or the shared error listener
		// re-enables it.
		tv_userinfo_address.setClickable(false);
		Long tsLong = System.currentTimeMillis()/1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_CUSTOMERUPDATEADDRESS;
		String token = MD5Method.MD5(URLS.key+timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		map.put("id", LuoyeApplication.getLoginInfo().getData().getId());
		// Stored as "province-city", e.g. "P" and "C" give "P-C"; the same string is cached and
		// displayed on success.
		map.put("address", province+"-"+city);
		Class<CommonInfo> c = CommonInfo.class;
		final String newAddress = province+"-"+city;
		GsonRequest<CommonInfo> gr = new GsonRequest<CommonInfo>(Method.POST, url, c, null,map, new Listener<CommonInfo>() {

			@Override
			public void onResponse(CommonInfo response) {
				if (response.getCode().equals("0")) {
					addressDialog.dismiss();
					Out.Toast(UserInfoActivity.this, "修改成功！");
					tv_userinfo_address.setText(newAddress);
					LuoyeApplication.getLoginInfo().getData().setAddress(newAddress);
				} else {
					Out.Toast(UserInfoActivity.this, response.getMessage());
				}
				tv_userinfo_address.setClickable(true);
			}
		}, errorListener());
		executeRequest(gr);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == IMAGE_FROM_CAMERA) {
			// 0 is Activity.RESULT_CANCELED; any other code crops the file the uri field points
			// to.
			if (resultCode != 0) {
				startPhotoZoom(uri);
			}

		} else if (requestCode == IMAGE_FROM_ALBUM) {
			// A null intent means the album pick was cancelled.
			if (data != null) {
				uri = data.getData();
				startPhotoZoom(uri);
			}

		} else if (requestCode == IMAGE_TAILOR) {
			if (data != null) {
				// The crop intent asks for return-data, so the cropped bitmap arrives in the
				// "data" extra.
				Bitmap photo = data.getParcelableExtra("data");
				updateHeadIcon(photo);
			}

		}else if (resultCode == 109) {
			String newTel = data.getStringExtra("tel");
			tv_userinfo_tel.setText(newTel.substring(0, 3)+"****"+newTel.substring(7));
		}

		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * Disables the sex view until the response or the shared error listener re-enables it; on code
	 * "0" the chosen value is shown and cached.
	 */
	private void doChangeSex(final String sex) {
		
		tv_userinfo_sex.setClickable(false);
		Long tsLong = System.currentTimeMillis()/1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_CUSTOMERUPDATESEX;
		String token = MD5Method.MD5(URLS.key+timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		map.put("id", LuoyeApplication.getLoginInfo().getData().getId());
		map.put("sex", sex);
		Class<CommonInfo> c = CommonInfo.class;
		GsonRequest<CommonInfo> gr = new GsonRequest<CommonInfo>(Method.POST, url, c, null,
				map, new Listener<CommonInfo>() {
			
			@Override
			public void onResponse(CommonInfo response) {
				if (response.getCode().equals("0")) {
					Out.Toast(UserInfoActivity.this, "修改成功！");
					tv_userinfo_sex.setText(sex);
					LuoyeApplication.getLoginInfo().getData().setSex(sex);
				} else {
					Out.Toast(UserInfoActivity.this, response.getMessage());
				}
				tv_userinfo_sex.setClickable(true);
			}
		}, errorListener());
		executeRequest(gr);
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to a timestamped file, then uploads that file with
	 * userBaseId and id. If writing fails, the stack trace is printed and the upload still goes
	 * ahead.
	 */
	private void updateHeadIcon(final Bitmap photo) {

		File file = new File(TAILOR_HEAD_FILE_NAME);
        if(!file.exists()) {
            file.mkdirs();
        }
        File picFile = new File(file, new Date().getTime() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(picFile)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] buffer = bos.toByteArray();
			fos.write(buffer);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        String url = URLS.URL_CUSTOMERUPLOADHEAD;
        HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
        map.put("userBaseId", LuoyeApplication.getLoginInfo().getData().getUserBaseId());
        map.put("id", LuoyeApplication.getLoginInfo().getData().getId());
        // This upload uses its own error listener, so a failure here re-enables no views.
        MultipartRequest<CommonInfo> request = new MultipartRequest<CommonInfo>(url, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
				Out.Toast(UserInfoActivity.this, "网络异常");
			}
		}, new Listener<CommonInfo>() {

			@Override
			public void onResponse(CommonInfo response) {
				
				// On success the server's returned path is cached as the head icon; the server
				// message is shown as a toast in every case.
				if(response.getCode().equals("0")){
                    iv_userinfo_headicon.setImageBitmap(photo);
                    LuoyeApplication.getLoginInfo().getData().setHeadIcon(response.getData());
                }
               Out.Toast(UserInfoActivity.this,response.getMessage());
				
			}
		}, picFile, map,CommonInfo.class);
        executeRequest(request);
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 320x320 and returned inside
	 * the result intent.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_TAILOR);
	}

	private void createDialog() {

		dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_userinfo_changehead);

		// The dialog buttons are wired before the window is widened to the full screen width.
		initDialog();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// =============================设置dialog的大小
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		params.width = outMetrics.widthPixels;
		dialogWindow.setAttributes(params);

	}

	private void initDialog() {

		pz = dialog.findViewById(R.id.tv_userinfo_dialog_pz);
		xc = dialog.findViewById(R.id.tv_userinfo_dialog_xc);
		cancel = dialog.findViewById(R.id.tv_userinfo_dialog_cancel);

		pz.setOnClickListener(this);
		xc.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}

	/**
	 * On code "0" the name is shown and cached; in the search-lawyer mode a second request updates
	 * the enterprise name too. The view is re-enabled as soon as the first response arrives,
	 * without waiting for the second.
	 */
	private void doChangeName(final String newName) {
		
		tv_userinfo_name1.setClickable(false);
		Long tsLong = System.currentTimeMillis()/1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_CUSTOMERUPDATENAME;
		String token = MD5Method.MD5(URLS.key+timestamp);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		map.put("id", LuoyeApplication.getLoginInfo().getData().getId());
		map.put("name", newName);
		Class<CommonInfo> c = CommonInfo.class;
		GsonRequest<CommonInfo> gr = new GsonRequest<CommonInfo>(Method.POST, url, c, null,
				map, new Listener<CommonInfo>() {
			
			@Override
			public void onResponse(CommonInfo response) {
				if (response.getCode().equals("0")) {
					Out.Toast(UserInfoActivity.this, "修改成功！");
					tv_userinfo_name1.setText(newName);
					LuoyeApplication.getLoginInfo().getData().setName(newName);
					
					if(type == TYPE_SEARCH_LAWYER){
						//搜索律师进来的，同步修改企业资料中的名称
						String url = URLS.URL_MODIFY_ENTERPRISE_DATA;
						HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
						map.put("name", newName);
						map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
						GsonRequest<CommonInfo> request = new GsonRequest<CommonInfo>(Method.POST, url,
								CommonInfo.class, null, map, ModifyResponseListener(newName), errorListener());
						executeRequest(request);
					}
				} else {
					Out.Toast(UserInfoActivity.this, response.getMessage());
				}
				tv_userinfo_name1.setClickable(true);
			}
		}, errorListener());
		executeRequest(gr);
	}

	@Override
	public ErrorListener errorListener() {
		return new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				tv_userinfo_name1.setClickable(true);
				tv_userinfo_sex.setClickable(true);
				tv_userinfo_address.setClickable(true);
				Out.Toast(UserInfoActivity.this, "网络异常!");
			}
		};
	}
	
	Listener<CommonInfo> ModifyResponseListener(final String newName){
		return new Listener<CommonInfo>() {

			@Override
			public void onResponse(CommonInfo response) {
				// The code is parsed to an int and compared with 0, unlike the string "0"
				// comparison used elsewhere.
				if(Utils.stringToInt(response.getCode()) == 0){
					LuoyeApplication.getLoginInfo().getData().setName(newName);
				}
			}
		};
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// On touch-down the touched view becomes focusable and takes focus, which pulls focus from
		// any other view; returning false leaves the event unconsumed.
		if (arg1.getAction()== MotionEvent.ACTION_DOWN) {
            // 得到输入为焦点，修改对应XML文件根布局焦点属性
            arg0.setFocusable(true);
            //设置触觉焦点为真
            arg0.setFocusableInTouchMode(true);
            //请求得到焦点
            arg0.requestFocus();

        }
		
		return false;
	}
	
}
