/*
 * Lets a logged-in user apply to become a company user, or edit company data already on file, with
 * the flow chosen by the "type" intent extra that loadData reads. Company name, job title and
 * contact name are typed into edit dialogs opened from onClick. The head icon and business license
 * are taken by camera or album, cropped to 320 by 320 in startPhotoZoom and uploaded at once, and
 * typeDialog tells onActivityResult which upload to run. The isModify flag decides whether saving
 * sends anything in the modify flow and whether leaving asks for confirmation. A successful apply
 * or modify updates the cached login info and finishes the screen.
 */
package com.quadaren.luoyeclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.SkillsListInfo;
import com.quadaren.luoyeclient.dialog.MyDialogEdity;
import com.quadaren.luoyeclient.dialog.MyDialogForgive;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.DownLoad;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.MultipartRequest;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 申请企业用户

/**
 * 1.从认证律师页面跳转过来： TYPE_LAWYERF_DETAILS = 2 -> setResult(-1)
 * 2.修改信息页面跳转过来： TYPE_MODIFY = 1; -> finish()
 * 3.注册成功，点击继续认证跳转过来的: TYPE_REGISTER_SUCCESS = 3 -> 点击保存之后，要跳到首页
 */
public class ApplyCommpanyUserActivity extends BaseActivity {
	RelativeLayout rl_next, rl_lxrname, rl_lxrjob, rl_headicon, rl_companyname;
	TextView btn_back;
	CircleImageView cm_head;
	/**
	 * Positions into the data list of mySkillsListInfo; onClick pairs the entry at position i with
	 * the key lds[i], so it may hold at most six entries.
	 */
	private List<Integer> nums = new ArrayList<Integer>();
	private TextView tx_name, tx_commpanyName, tx_lxdh, tx_lxrjb;
	/**
	 * Filled in onClick with one map per entry in nums, each holding the skill id under its lds
	 * key and again under "valueid".
	 */
	private List<Map<String, Object>> skillMaps = new ArrayList<Map<String, Object>>();
	private SkillsListInfo mySkillsListInfo;
	/**
	 * Set to 0 before the chooser opens from the head icon row and to 1 before it opens from the
	 * license image; when the crop returns, onActivityResult reads it to pick updateHeadIcon or
	 * updateBusinessLicense.
	 */
	private int typeDialog;// 弹出Dialog选择的类型
	private TextView pz, xc, cancel;// 头像选择相关
	private ImageView im_add;
	/**
	 * Becomes true when an edit dialog accepts a value or an image upload succeeds, and can also
	 * be restored as true in the modify flow; ModifyResponseListener clears it after a successful
	 * save. It gates modify() in onClick and the leave confirmation in back().
	 */
	private boolean isModify = false;
	/**
	 * Server path returned by the license upload; it is appended to URLS.IMGHEAD for display and
	 * must be non-empty before doUpload runs in the apply flow.
	 */
	private String businessUploadUrl = "";
	/**
	 * Image source chooser, built by createDialog on the first image tap and reused after that;
	 * its three buttons report to onClick.
	 */
	private Dialog dialog;

	private String companyName = "", companyPosition = "", name = "", headicon = "", contactNumber = "";
	private String lawyerDemand1 = "", lawyerDemand2 = "", lawyerDemand3 = "", lawyerDemand4 = "", lawyerDemand5 = "", lawyerDemand6 = "";
	/**
	 * The array takes the six values when the object is built, so later assignments to the
	 * lawyerDemand fields do not reach it; initDataWhenModify copies them in again by hand.
	 */
	private String[] lds = { lawyerDemand1, lawyerDemand2, lawyerDemand3, lawyerDemand4, lawyerDemand5, lawyerDemand6 };

	public static final int TYPE_MODIFY = 1; // 修改
	public static final int TYPE_LAWYERF_DETAILS = 2; // 从律师详情页面
	public static final int TYPE_REGISTER_SUCCESS = 3; // 注册成功
	/**
	 * A missing extra gives 0, which, like 2, takes the apply path in onClick and back but sets no
	 * result when the apply succeeds.
	 */
	private int type; // 页面来源类型

	// 图片存放目录
	private String HEAD_FILE_NAME = LuoyeApplication.LUOYE_FILE_NAME + File.separator + "headPic";
	/**
	 * Cropped images are written under this folder before upload, while camera shots go to
	 * HEAD_FILE_NAME; each file is named by the current time in milliseconds.
	 */
	private String TAILOR_HEAD_FILE_NAME = LuoyeApplication.LUOYE_FILE_NAME + File.separator + "tailorHeadPic";

	/**
	 * Source image for cropping: set to the camera output file before capture starts, because the
	 * camera result is read from this field and not from the returned Intent, or set to the URI of
	 * the album pick.
	 */
	private Uri uri;

	// 头像选择的三个
	private static final int IMAGE_FROM_CAMERA = 51;
	/**
	 * The three request codes let onActivityResult tell the camera, album and crop results apart.
	 */
	private static final int IMAGE_FROM_ALBUM = 52;
	private static final int IMAGE_TAILOR = 53;

	/**
	 * Label of the save control; initDataWhenModify changes its text for the modify flow.
	 */
	TextView save_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_applycommpanyuser);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restore only in the modify flow, and only what onSaveInstanceState saved: the edits
		// replace the values loadData took from the intent again, and are shown.
		if (type == TYPE_MODIFY && savedInstanceState.containsKey("companyName")) {
			companyName = savedInstanceState.getString("companyName");
			companyPosition = savedInstanceState.getString("companyPosition");
			name = savedInstanceState.getString("name");
			headicon = savedInstanceState.getString("headicon");
			contactNumber = savedInstanceState.getString("contactNumber");

			lawyerDemand1 = savedInstanceState.getString("lawyerDemand1");
			lawyerDemand2 = savedInstanceState.getString("lawyerDemand2");
			lawyerDemand3 = savedInstanceState.getString("lawyerDemand3");
			lawyerDemand4 = savedInstanceState.getString("lawyerDemand4");
			lawyerDemand5 = savedInstanceState.getString("lawyerDemand5");
			lawyerDemand6 = savedInstanceState.getString("lawyerDemand6");
			businessUploadUrl = savedInstanceState.getString("businessUploadUrl");
			// Restoring isModify keeps the unsaved-changes prompt in back() working after the
			// activity is recreated.
			isModify = savedInstanceState.getBoolean("isModify");
			tx_commpanyName.setText(companyName);
			tx_name.setText(name);
			tx_lxrjb.setText(companyPosition);
			CommonTool.getBitmapUtils(this).display(im_add, URLS.IMGHEAD + businessUploadUrl);
			if (!TextUtils.isEmpty(headicon)) {
				CommonTool.getBitmapUtils(this).display(cm_head, URLS.IMGHEAD + headicon);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Save only in the modify flow, and only once a company name exists.
		if (type == TYPE_MODIFY && !TextUtils.isEmpty(companyName)) {
			outState.putString("companyName", companyName);
			outState.putString("companyPosition", companyPosition);
			outState.putString("name", name);
			outState.putString("headicon", headicon);
			outState.putString("contactNumber", contactNumber);

			outState.putString("lawyerDemand1", lawyerDemand1);
			outState.putString("lawyerDemand2", lawyerDemand2);
			outState.putString("lawyerDemand3", lawyerDemand3);
			outState.putString("lawyerDemand4", lawyerDemand4);
			outState.putString("lawyerDemand5", lawyerDemand5);
			outState.putString("lawyerDemand6", lawyerDemand6);
			outState.putString("businessUploadUrl", businessUploadUrl);
			outState.putBoolean("isModify", isModify);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		 // The flow chosen here drives onClick, back, onSaveInstanceState and the success handling
		 // in doUpload.
		 type = getIntent().getIntExtra("type", 0);
		
		if (type == TYPE_MODIFY) {
			// The modify flow fills every field and view from intent extras.
			initDataWhenModify();
		} else {
			// Apply flows start from the login info; each lookup has its own try, so a failure in
			// one keeps the earlier default and does not stop the other.
			try {
				headicon = LuoyeApplication.getLoginInfo().getData().getHeadIcon();
				CommonTool.getBitmapUtils(this).display(cm_head, URLS.IMGHEAD + headicon);
			} catch (Exception e) {
			}
			try {
				tx_lxdh.setText(LuoyeApplication.getLoginInfo().getData().getTel());
			} catch (Exception e) {
			}
			// The same phone number becomes contactNumber, which doUpload sends; no click handler
			// on this screen changes it.
			contactNumber = LuoyeApplication.getLoginInfo().getData().getTel();
		}
		Out.outZhe("url:" + businessUploadUrl);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onClick(View v) {
		// One handler serves every clickable view, comparing the view by identity; the checks are
		// separate ifs, and each view matches at most one of them.
		if (v == btn_back) {
			back();
		}

		if (v == rl_next) {
			if (type == TYPE_MODIFY) { // 代表是修改资料进来的
				// Only a changed form is sent; with no changes the user gets the success message
				// and no request is made.
				if (isModify) {
					modify();
				} else {
					Out.Toast(context, "修改成功");
				}
			} else { // 非修改介绍进来
				// Before validation, each chosen skill index becomes a map that holds the skill id
				// both under the lds entry at the same position and under "valueid".
				int size = nums.size();
				if (size > 0) {
					for (int i = 0; i < nums.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put(lds[i], mySkillsListInfo.getData().get(nums.get(i)).getId());
						map.put("valueid", mySkillsListInfo.getData().get(nums.get(i)).getId());
						skillMaps.add(map);
					}
				}

				// The three text fields must be non-empty; a null field makes equals throw, and
				// the catch turns that into the same prompt.
				try {
					if (companyName.equals("") || companyPosition.equals("") || name.equals("")) {
						Out.Toast(this, "请填写完整信息！");
						return;
					}
				} catch (Exception e) {
					Out.Toast(this, "请填写完整信息！");
					return;
				}

				// The checks run in order: text fields, then head icon, then license, so the first
				// missing piece is the one reported.
				if (headicon.equals("")) {
					Out.Toast(this, "请上传头像！");
					return;
				}
				if (TextUtils.isEmpty(businessUploadUrl)) {
					Out.Toast(this, "请上传营业执照、公司法人或高管名片！");
					return;
				}
				doUpload();
			}

		}

		if (v == im_add) {

			typeDialog = 1;// 选择营业执照图片
			// The chooser is built lazily; because typeDialog is 1, the cropped result later goes
			// to updateBusinessLicense.
			if (dialog == null) {
				createDialog();
			}
			dialog.show();
		}

		if (v == rl_companyname) {
			// Each text row opens a new edit dialog prefilled with the current value. The go
			// button trims the input and accepts it only when it is non-empty and
			// Utils.checkInputIsMax returns false for a limit of 36 here; accepting updates the
			// label and the field and sets isModify. The positive button only closes the dialog,
			// and the negative one clears the text.
			final MyDialogEdity ms = new MyDialogEdity(ApplyCommpanyUserActivity.this);
			ms.setGoButton(0, new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String sq = ms.getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(sq)) {
						Out.Toast(ApplyCommpanyUserActivity.this, "请填写公司全称！");
					} else {
						if (!Utils.checkInputIsMax(36, sq, context)) {
							tx_commpanyName.setText(sq);
							ms.dismiss();
							companyName = sq;
							isModify = true;
						}
					}
				}
			});
			ms.setPositiveButton(0, new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ms.dismiss();
				}
			});
			ms.setNegativeButton("", new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ms.getEditText().setText("");
				}
			});
			ms.setTitle("填写企业全称");
			ms.setEdittextContent(companyName);
			ms.show();
		}

		if (v == rl_lxrjob) {
			// Same dialog pattern for the job title, with a limit of 10.
			final MyDialogEdity ms = new MyDialogEdity(ApplyCommpanyUserActivity.this);
			ms.setGoButton(0, new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String sq = ms.getEditText().getText().toString().trim();
					if (sq.equals("")) {
						Out.Toast(ApplyCommpanyUserActivity.this, "请填写职位名称！");
					} else {
						if (!Utils.checkInputIsMax(10, sq, context)) {
							tx_lxrjb.setText(sq);
							ms.dismiss();
							companyPosition = sq;
							isModify = true;
						}
					}
				}
			});
			ms.setPositiveButton(0, new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ms.dismiss();
				}
			});
			ms.setNegativeButton("", new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ms.getEditText().setText("");
				}
			});
			ms.setTitle("填写职位名称");
			ms.setEdittextContent(companyPosition);
			ms.show();
		}

		if (v == rl_lxrname) {
			// Same dialog pattern for the contact name, with a limit of 12.
			final MyDialogEdity ms = new MyDialogEdity(ApplyCommpanyUserActivity.this);
			ms.setGoButton(0, new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String sq = ms.getEditText().getText().toString().trim();
					if (sq.equals("")) {
						Out.Toast(ApplyCommpanyUserActivity.this, "请填写联系人姓名！");
					} else {
						if (!Utils.checkInputIsMax(12, sq, context)) {
							ms.dismiss();
							name = sq;
							tx_name.setText(sq);
							isModify = true;
						}
					}
				}
			});
			ms.setPositiveButton(0, new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ms.dismiss();
				}
			});
			ms.setNegativeButton("", new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ms.getEditText().setText("");
				}
			});
			ms.setTitle("填写联系人姓名");
			ms.setEdittextContent(name);
			ms.show();
		}
		if (v == rl_headicon) {
			typeDialog = 0;// 选择头像
			// Shares the chooser with the license image; because typeDialog is 0, the crop goes to
			// updateHeadIcon.
			if (dialog == null) {
				createDialog();
			}
			dialog.show();
		}

		if (v == pz) {
			// Camera capture needs external storage: the photo goes to a new time-named file under
			// HEAD_FILE_NAME, and its URI is kept in uri for onActivityResult. Without storage a
			// message is shown and the chooser stays open.
			if (DownLoad.hasSdcard()) {
				File file = new File(HEAD_FILE_NAME);
				if (!file.exists()) {
					file.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File picFile = new File(file, new Date().getTime() + ".jpg");
				uri = Uri.fromFile(picFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, IMAGE_FROM_CAMERA);
				dialog.dismiss();
			} else {
				Out.Toast(this, "存储卡不可用");
			}
		}

		if (v == xc) {
			// Album pick; the URI of the chosen image comes back in the result Intent.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, IMAGE_FROM_ALBUM);
			dialog.dismiss();
		}

		if (v == cancel) {
			dialog.dismiss();
		}
	}

	/**
	 * Leaving depends on the flow. In the modify flow with unsaved changes, the user is asked
	 * first, and choosing exit sets result code 502, finishes and opens MainActivity. The
	 * register-success flow never asks and goes to MainActivity through
	 * JumpActivityUtils.jumpClearTop. Other flows ask only when something changed.
	 */
	private void back() {
		if (type == TYPE_MODIFY) {// 代表是修改资料进来的
			if (isModify) {
				final MyDialogForgive ms = new MyDialogForgive(ApplyCommpanyUserActivity.this);
				ms.setGoButton(0, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setResult(502);
						ApplyCommpanyUserActivity.this.finish();
						Intent i = new Intent();
						i.setClass(ApplyCommpanyUserActivity.this, MainActivity.class);
						startActivity(i);
						ms.dismiss();
					}
				});
				ms.setPositiveButton(0, new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ms.dismiss();
					}
				});
				ms.setNegativeButton("", new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ms.dismiss();
					}
				});
				ms.setjxBtn("取消退出");
				ms.setTitle("提示");
				ms.setExitBtn("退出");
				ms.setContent("您的资料还未保存，是否确定离开此页？");
				ms.show();
			} else {
				finish();
			}
		} else if (type == TYPE_REGISTER_SUCCESS) {
			JumpActivityUtils.jumpClearTop(context, MainActivity.class);
		} else {
			if (isModify) {
				final MyDialogForgive ms = new MyDialogForgive(ApplyCommpanyUserActivity.this);
				ms.setGoButton(0, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ApplyCommpanyUserActivity.this.finish();
						ms.dismiss();
					}
				});
				ms.setPositiveButton(0, new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ms.dismiss();
					}
				});
				ms.setNegativeButton("", new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ms.dismiss();
					}
				});
				ms.setjxBtn("继续填写");
				ms.setContent("您还未保存资料，退出后将默认为用户账号，无法获得企业权限。");
				ms.show();
			} else {
				finish();
			}
		}
	}

	/**
	 * 修改企业用户名
	 * 
	 * @param name
	 *            传过来的更改后的姓名
	 */
	private void updateName(final String name) {
		// Posts the login id and the new name; it is called only after a successful apply or
		// modify, and its response is only logged.
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("id", LuoyeApplication.getLoginInfo().getData().getId());
		map.put("name", name);

		GsonRequest<CommonInfo> request = new GsonRequest<CommonInfo>(Request.Method.POST, URLS.URL_CUSTOMERUPDATENAME, CommonInfo.class, null, map, updateNameResponseListener(), errorListener());
		request.setTag("头像");
		executeRequest(request);
	}

	/**
	 * 企业用户认证请求
	 */
	private void doUpload() {
		String url = URLS.URL_APPLYCOMPAYUSER;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("companyName", companyName);
		map.put("companyPosition", companyPosition);

		// The customer id comes from the cached login info and falls back to the "myuid2" entry of
		// the login preferences when it is null or empty, or when the check throws.
		String myuid = LuoyeApplication.getLoginInfo().getData().getId();
		try {
			if (myuid == null || myuid.equals("")) {
				SharedPreferences loginPrefs = getSharedPreferences(LuoyeApplication.LOGIN_INFO, MODE_PRIVATE);
				myuid = loginPrefs.getString("myuid2", "");
			}
		} catch (Exception e) {
			SharedPreferences loginPrefs = getSharedPreferences(LuoyeApplication.LOGIN_INFO, MODE_PRIVATE);
			myuid = loginPrefs.getString("myuid2", "");
		}
		map.put("customerId", myuid);

		map.put("name", name);
		map.put("contactNumber", contactNumber);
		map.put("businessLicense", businessUploadUrl);

		Out.outZhe("param:" + map.toString());

		// On code "0" the reply shows a success message, sends the name through updateName, writes
		// company name, position, status 2 and name into the cached login info and saves it with
		// MySharedPrefrence, then finishes. Type 2 first sets RESULT_OK for the caller, and type 3
		// first jumps to MainActivity. Any other code shows the server message and keeps the
		// screen open.
		GsonRequest<CommonInfo> gr = new GsonRequest<CommonInfo>(Method.POST, url, CommonInfo.class, null, map, new Response.Listener<CommonInfo>() {

			@Override
			public void onResponse(CommonInfo response) {
				// The code is compared as the string "0" here, while the other listeners convert
				// it with Utils.stringToInt.
				if (response.getCode().equals("0")) {
					Out.Toast(ApplyCommpanyUserActivity.this, "申请成功");
					updateName(name);
					LuoyeApplication.getLoginInfo().getData().setCompanyName(companyName);
					LuoyeApplication.getLoginInfo().getData().setCompanyPosition(companyPosition);
					LuoyeApplication.getLoginInfo().getData().setCompanyCustomerStatus(2);
					LuoyeApplication.getLoginInfo().getData().setName(name);
					MySharedPrefrence.saveLoginInfo(LuoyeApplication.getLoginInfo());// 保存用户信息到本地
					if (type == TYPE_LAWYERF_DETAILS) {
						setResult(RESULT_OK);
					} else if (type == TYPE_REGISTER_SUCCESS) {
						JumpActivityUtils.jumpClearTop(context, MainActivity.class);
					}
					finish();
				} else {
					Out.Toast(ApplyCommpanyUserActivity.this, response.getMessage());
				}
			}
		}, errorListener());
		executeRequest(gr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results are read from uri because EXTRA_OUTPUT was given; album results carry
		// their URI in data.
		if (requestCode == IMAGE_FROM_CAMERA) {
			// Any result code other than RESULT_CANCELED goes on to cropping the captured file.
			if (resultCode != RESULT_CANCELED) {
				startPhotoZoom(uri);
			}
		} else if (requestCode == IMAGE_FROM_ALBUM) {
			if (data != null) {
				uri = data.getData();
				startPhotoZoom(uri);
			}
		} else if (requestCode == IMAGE_TAILOR) {
			// The crop returns the bitmap itself in the "data" extra because startPhotoZoom asks
			// for return-data; typeDialog picks which upload receives it.
			if (data != null) {

				Bitmap photo = data.getParcelableExtra("data");
				if (typeDialog == 0) {

					updateHeadIcon(photo);
				} else if (typeDialog == 1) {
					updateBusinessLicense(photo);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Saves the cropped license as a full-quality JPEG in a new time-named file under
	 * TAILOR_HEAD_FILE_NAME, then uploads that file with the customer id as a multipart request.
	 * Only on code "0" does it show the bitmap, keep the returned path in businessUploadUrl and
	 * set isModify; any other code shows the server message.
	 */
	private void updateBusinessLicense(final Bitmap photo) {

		// 获取需要上传的图片
		File file = new File(TAILOR_HEAD_FILE_NAME);
		if (!file.exists()) {
			file.mkdirs();
		}
		File picFile = new File(file, new Date().getTime() + ".jpg");
		// Write errors are only printed; the upload below still runs with whatever file exists.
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
		// 地址
		String url = URLS.URL_UPLOADBUSINESSLICENSE;
		// 参数
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());

		// 监听
		Response.Listener<CommonInfo> listener = new Response.Listener<CommonInfo>() {
			@Override
			public void onResponse(CommonInfo response) {
				if (response.getCode().equals("0")) {
					isModify = true;
					im_add.setImageBitmap(photo);
					businessUploadUrl = response.getData();
					Out.outZhe("url:" + businessUploadUrl);
				} else {
					// 发生了异常
					Out.Toast(context, response.getMessage());
				}

			}
		};

		// 创建一个MulitpartRequest对象
		MultipartRequest<CommonInfo> request = new MultipartRequest<CommonInfo>(url, errorListener(), listener, picFile, map, CommonInfo.class);

		// 发送请求
		executeRequest(request);
	}

	/**
	 * 设置头像
	 */
	private void updateHeadIcon(final Bitmap photo) {
		// 获取需要上传的图片
		File file = new File(TAILOR_HEAD_FILE_NAME);
		// Same save-then-upload steps as updateBusinessLicense, but the upload is keyed by the
		// login userBaseId and id.
		if (!file.exists()) {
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
		// 地址
		String url = URLS.URL_CUSTOMERUPLOADHEAD;
		// 参数
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("userBaseId", LuoyeApplication.getLoginInfo().getData().getUserBaseId());
		map.put("id", LuoyeApplication.getLoginInfo().getData().getId());

		// 监听
		Response.Listener<CommonInfo> listener = new Response.Listener<CommonInfo>() {
			@Override
			public void onResponse(CommonInfo response) {
				// On code "0" the new path goes into headicon and into the cached login info, and
				// the cropped bitmap is shown at once; the server message is shown whatever the
				// code.
				if (response.getCode().equals("0")) {
					isModify = true;
					cm_head.setImageBitmap(photo);
					headicon = response.getData();
					LuoyeApplication.getLoginInfo().getData().setHeadIcon(response.getData());
				}
				Out.Toast(ApplyCommpanyUserActivity.this, response.getMessage());
			}
		};

		// 错误
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			// Network errors for this upload use their own listener with a fixed message, not the
			// shared errorListener().
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Out.Toast(ApplyCommpanyUserActivity.this, "网络异常");
			}
		};

		// 创建一个MulitpartRequest对象
		MultipartRequest<CommonInfo> request = new MultipartRequest<CommonInfo>(url, errorListener, listener, picFile, map, CommonInfo.class);

		// 发送请求
		executeRequest(request);
	}

	/**
	 * 调用系统图片剪切功能
	 * 
	 * @param uri
	 *            要裁剪的图片
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks the system crop activity for a 1:1 crop scaled to 320 by 320 and returned inline as
		// a bitmap, so the result arrives under IMAGE_TAILOR with no output file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IMAGE_TAILOR);
	}

	private void createDialog() {
		dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.dialog_userinfo_changehead);

		initDialog(type);
		// Widens the dialog window to the full screen width in pixels, for example 1080 on a
		// display 1080 pixels wide.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		params.width = outMetrics.widthPixels;
		dialogWindow.setAttributes(params);
	}

	private void initDialog(int type) {
		// Binds the chooser buttons to this activity's onClick, which tells them apart through the
		// pz, xc and cancel fields.
		pz = dialog.findViewById(R.id.tv_userinfo_dialog_pz);
		xc = dialog.findViewById(R.id.tv_userinfo_dialog_xc);
		cancel = dialog.findViewById(R.id.tv_userinfo_dialog_cancel);

		pz.setOnClickListener(this);
		xc.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// Finds every view and registers this activity as the click listener for the back button,
		// rl_next, the three text rows, the head icon row and the license image; the phone label
		// and the head image itself get no listener.
		save_tv = findViewById(R.id.save_tv);

		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		rl_next = findViewById(R.id.rl_nex);
		rl_next.setOnClickListener(this);

		tx_commpanyName = findViewById(R.id.tv_company_name);
		tx_lxdh = findViewById(R.id.tv_userinfo_tel);
		tx_lxrjb = findViewById(R.id.tv_lxrjob);
		tx_name = findViewById(R.id.tv_lxrname);

		rl_companyname = findViewById(R.id.rl_userinfo_changelxrname);
		rl_companyname.setOnClickListener(this);

		rl_headicon = findViewById(R.id.rl_lxricon);
		rl_headicon.setOnClickListener(this);

		rl_lxrjob = findViewById(R.id.rl_lxrjob);
		rl_lxrjob.setOnClickListener(this);
		rl_lxrname = findViewById(R.id.rl_lxrname);
		rl_lxrname.setOnClickListener(this);

		cm_head = findViewById(R.id.iv_userinfo_headicon);

		im_add = findViewById(R.id.im_add);
		im_add.setOnClickListener(this);
	}

	/**
	 * 修改资料时才调用的方法
	 */
	private void initDataWhenModify() {
		// Every value comes from the launching intent, so a missing extra leaves that field null;
		// the TextUtils checks in checkInput and onSaveInstanceState treat null like empty.
		Intent intent = getIntent();
		companyName = intent.getStringExtra("companyName");
		companyPosition = intent.getStringExtra("companyPosition");

		name = intent.getStringExtra("name");
		headicon = intent.getStringExtra("headicon");

		contactNumber = intent.getStringExtra("contactNumber");
		lawyerDemand1 = intent.getStringExtra("lawyerDemand1");
		lawyerDemand2 = intent.getStringExtra("lawyerDemand2");
		lawyerDemand3 = intent.getStringExtra("lawyerDemand3");
		lawyerDemand4 = intent.getStringExtra("lawyerDemand4");
		lawyerDemand5 = intent.getStringExtra("lawyerDemand5");
		lawyerDemand6 = intent.getStringExtra("lawyerDemand6");

		businessUploadUrl = intent.getStringExtra("businessUploadUrl");

		CommonTool.getBitmapUtils(this).display(im_add, URLS.IMGHEAD + businessUploadUrl);

		// Refreshes lds, whose slots were filled when the object was built and do not follow the
		// reassigned fields.
		lds[0] = lawyerDemand1;
		lds[1] = lawyerDemand2;
		lds[2] = lawyerDemand3;
		lds[3] = lawyerDemand4;
		lds[4] = lawyerDemand5;
		lds[5] = lawyerDemand6;

		// 界面内容填充
		save_tv.setText("保存修改");
		tx_commpanyName.setText(companyName);
		tx_name.setText(name);
		tx_lxdh.setText(contactNumber);
		tx_lxrjb.setText(companyPosition);
		if (!TextUtils.isEmpty(headicon)) {
			CommonTool.getBitmapUtils(this).display(cm_head, URLS.IMGHEAD + headicon);
		}

	}

	/**
	 * 修改企业资料
	 */
	private void modify() {
		// Nothing is sent unless checkInput passes; the progress dialog shown here is closed by
		// ModifyResponseListener.
		if (checkInput()) {
			progressDialog = CommonTool.showProgressDialog(progressDialog, context);
			HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
			map.put("companyName", companyName);
			map.put("companyPosition", companyPosition);

			map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
			map.put("name", name);
			map.put("contactNumber", contactNumber);
			map.put("businessLicense", businessUploadUrl);

			GsonRequest<CommonInfo> request = new GsonRequest<CommonInfo>(Method.POST, URLS.URL_MODIFY_ENTERPRISE_DATA, CommonInfo.class, null, map, ModifyResponseListener(), errorListener());
			executeRequest(request);
		}
	}

	/**
	 * 检查输入
	 * 
	 * @return 输入是否完整
	 */
	private boolean checkInput() {
		// Reports only the first empty field, checked in the order company name, position, name,
		// and returns true only when all three are set.
		boolean complete = false;
		if (TextUtils.isEmpty(companyName)) {
			Out.Toast(context, "企业全称不能为空");
		} else if (TextUtils.isEmpty(companyPosition)) {
			Out.Toast(context, "职务不能为空");
		} else if (TextUtils.isEmpty(name)) {
			Out.Toast(context, "姓名不能为空");
		} else {
			complete = true;
		}
		return complete;
	}

	/**
	 * 修改企业资料的监听
	 */
	Response.Listener<CommonInfo> ModifyResponseListener() {
		return new Response.Listener<CommonInfo>() {
			@Override
			public void onResponse(CommonInfo response) {
				// The progress dialog is closed before the code is checked, so it also goes away
				// when the server reports failure.
				closeProgressDialog();
				if (Utils.stringToInt(response.getCode()) ==0) {
					Out.Toast(context, "修改成功");
					// On success isModify is cleared so back() no longer asks,
					// EnterpriseDataActivity.isNeedRefresh is raised, and the cached login info
					// takes the new company name, position and name before the screen finishes.
					updateName(name);
					// 修改成功后把 isModify改为false
					isModify = false;
					EnterpriseDataActivity.isNeedRefresh = true;
					LuoyeApplication.getLoginInfo().getData().setCompanyName(companyName);
					LuoyeApplication.getLoginInfo().getData().setCompanyPosition(companyPosition);

					LuoyeApplication.getLoginInfo().getData().setName(name);
					finish();
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

	/**
	 * 更改用户名的监听
	 */
	Response.Listener<CommonInfo> updateNameResponseListener() {
		return new Response.Listener<CommonInfo>() {

			@Override
			public void onResponse(CommonInfo response) {
				// Only a success is logged; a failed name update shows nothing to the user.
				if (Utils.stringToInt(response.getCode()) == 0) {
					Out.outZhe("头像修改成功");
				}
			}
		};
	}
}
