/*
 * Lets an enterprise user pick a business-license photo from the camera (request code 1) or the
 * gallery (request code 2). The photo is re-encoded as a JPEG at a fixed path under the image
 * folder, shrunk when it exceeds 1024 KB, and uploaded with the customer id as a multipart
 * request. onActivityResult drives both paths in this order: decode, rewrite to the fixed file,
 * imageZoom, then uploadBusinessLicense. On a successful reply the button becomes a disabled "审核中"
 * label and EnterpriseDataActivity.isNeedRefresh is set so the profile screen reloads. The company
 * name and the existing license path arrive as intent extras.
 */
package com.quadaren.luoyeclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.GetBitmapUsingOptions;
import com.quadaren.luoyeclient.util.MultipartRequest;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 企业的上传营业执照界面
 * 
 */
public class EnterpriseUploadBusinessLicenseActivity extends BaseActivity {
	private TextView company_name_tv;
	private Button upload_btn;
	private ImageView business_license_iv;
	/**
	 * The camera output and the re-encoded copy share this name, so each pick overwrites the same
	 * file: the image root path followed by businessLicense.jpg.
	 */
	private String picName = "businessLicense";// 开启相机时，照片默认得名字
	private String companyName = ""; // 公司名称
	private String businessLicensePic = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_enterprise_upload_business_license);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		upload_btn = findViewById(R.id.upload_btn);
		business_license_iv = findViewById(R.id.business_license_iv);
		company_name_tv = findViewById(R.id.company_name_tv);
		upload_btn.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		companyName = getIntent().getStringExtra("companyName"); // 公司名称
		businessLicensePic = getIntent().getStringExtra("businessLicensePic"); // 图片路径
		company_name_tv.setText(companyName);
		// Only a non-empty existing path is loaded, prefixed with URLS.IMGHEAD.
		if (!TextUtils.isEmpty(businessLicensePic))
			CommonTool.getBitmapUtils(context).display(business_license_iv,
					URLS.IMGHEAD + businessLicensePic);
	}

	@Override
	public void onClick(View v) {
		if (v == upload_btn) {
			selectPic();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restored values are used only when companyName is still empty, so a name that is already
		// present is not replaced.
		if (TextUtils.isEmpty(companyName)) {
			companyName = savedInstanceState.getString("companyName");
			businessLicensePic = savedInstanceState
					.getString("businessLicensePic");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both values are saved together, and only when a company name exists.
		if (!TextUtils.isEmpty(companyName)) {
			outState.putString("companyName", companyName);
			outState.putString("businessLicensePic", businessLicensePic);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {// 用户选择拍照
			if (resultCode == RESULT_OK) {
				// The camera wrote to external storage, so the picture is read only when that
				// storage is mounted.
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Out.Toast(context, "sd卡不可用");
				} else {
					// 拍照保存得图片
					Bitmap bmp = GetBitmapUsingOptions.execute(Utils
							.getImgRootPath()
							+ picName + ".jpg");
					if (bmp != null) {
						FileOutputStream b = null;
						File file = new File(Utils.getImgRootPath());
						if (!file.exists()) {
							file.mkdirs();// 创建文件夹
						}
						String fileName = Utils.getImgRootPath() + picName
								+ ".jpg";
						File picFile = new File(fileName);
						// The decoded bitmap is already in memory, so the camera's file can be
						// deleted and rewritten as a quality-100 JPEG at the same path.
						if (picFile.exists()) {
							picFile.delete();// 若存在，删除，防止文件重复
						}
						try {
							b = new FileOutputStream(fileName);
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							try {
								if (b != null) {
									b.flush();
									b.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// 以上的是用来存储图片得
						File picture = new File(fileName);
						// The file is scaled in place before it is sent, and the bitmap is passed
						// on only for the preview after success.
						imageZoom(picture, bmp, fileName); // 压缩图片
						uploadBusinessLicense(picture, bmp);
					} else {
						Out.Toast(context, "图片为空，请重试");
					}
				}
			}

		} else if (requestCode == 2) {// 用户从系统中选择图片
			if (resultCode == RESULT_OK) {
				// A cancelled or empty pick returns no data and is ignored.
				if (data == null) {
					return;
				}
				Uri picture = data.getData();
				// The decoder takes a path, so the picked URI is resolved to a filesystem path
				// through the media provider's DATA column.
				String[] proj = { ImageColumns.DATA };
				// managedQuery 已弃用
				Cursor cursor = managedQuery(picture, proj, null, null, null);
				if (cursor == null) {
					Out.Toast(context, "出现错误,请重试");
					return;
				}
				int column_index = cursor
						.getColumnIndexOrThrow(ImageColumns.DATA);
				// Only the first row is read, since the URI names a single image.
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				Bitmap bmp = GetBitmapUsingOptions.execute(path);
				// Unlike the camera path, a null bitmap here ends without a message.
				if (bmp != null) {
					FileOutputStream b = null;
					File file = new File(Utils.getImgRootPath());
					if (!file.exists()) {
						file.mkdirs();// 创建文件夹
					}
					String fileName = Utils.getImgRootPath() + picName + ".jpg";
					File picFile = new File(fileName);
					if (picFile.exists()) {
						picFile.delete();// 若存在，删除，防止文件重复
					}
					try {
						b = new FileOutputStream(picFile);
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if (b != null) {
								b.flush();
								b.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// 以上的是用来存储图片得
					File pictureNew = new File(fileName);
					imageZoom(pictureNew, bmp, fileName); // 压缩图片
					uploadBusinessLicense(pictureNew, bmp);
				}
			}
		}
	}

	/**
	 * 上传营业执照
	 */
	private void uploadBusinessLicense(File picture, Bitmap bmp) {
		// Only a null File is rejected. The request is built from the file on disk and the
		// customer id from the login info, and the reply is parsed as CommonInfo.
		if (picture == null) {
			Out.Toast(context, "出现错误，请重试");
		} else {
			progressDialog = CommonTool
					.showProgressDialog(progressDialog, context);
			HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
			map.put("customerId", LuoyeApplication.getLoginInfo().getData()
					.getId());
			MultipartRequest<CommonInfo> request = new MultipartRequest<CommonInfo>(
					URLS.URL_UPLOAD_BUSINESS_LICENSE, errorListener(),
					uploadResponseListener(bmp), picture, map, CommonInfo.class);
			executeRequest(request);
		}
	}

	/**
	 * 压缩图片
	 */
	private void imageZoom(File picture, Bitmap bitMap, String path) {
		double mid = 1024.0; // 文件大小上限，单位为kb
		// Sizes are in KB. picture.length() / 1024 is long division, so 1,100,000 bytes gives 1074
		// and any remainder is dropped before the comparison.
		double filesize = picture.length() / 1024; // 获得图片文件的大小，长度除以1024得到文件的单位为kb的大小
		if (filesize > mid) {// 图片大小大于最高设置值得大小才进行压缩
			// Both sides are divided by the square root of the size ratio, so the pixel count
			// drops by the ratio itself. For example, a 4096 KB picture of 3000x2000 gives i = 4
			// and sqrt 2, for a 1500x1000 target with about a quarter of the pixels.
			double i = filesize / mid;
			double width = bitMap.getWidth() / Math.sqrt(i);
			double high = bitMap.getHeight() / Math.sqrt(i);
			Bitmap bitmap = zoomImage(bitMap, width, high);
			FileOutputStream b = null;
			try {
				// The scaled bitmap overwrites the same path that is uploaded next; files at or
				// below 1024 KB stay as written.
				b = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (b != null) {
						b.flush();
						b.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 按照给出的尺寸参数，对bitmap进行按比例压缩
	 * 
	 * @param bgimage
	 *            需压缩的bitmap对象
	 * @param newWidth
	 *            压缩后的位图宽度
	 * @param newHeight
	 *            压缩后的位图高度
	 * @return 根据尺寸参数压缩后的bitmap对象
	 * */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	/**
	 * 选择照片
	 */
	public void selectPic() {
		// Builds a custom dialog with two entries. The camera entry starts the system camera with
		// request code 1, and the other entry opens getimage; each entry dismisses the dialog
		// after starting its flow.
		final Dialog dialog;
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_pic, null);
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		TextView title_tv = v.findViewById(R.id.title_tv);
		title_tv.setText("请选择");
		LinearLayout ll_camera = v.findViewById(R.id.camera_ll);
		((TextView) v.findViewById(R.id.camera_tv)).setText("拍照");
		LinearLayout ll_pic = v.findViewById(R.id.pic_ll);
		ll_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定开启系统相机的Action
				i.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Utils.getImgRootPath() + picName
								+ ".jpg")));
				startActivityForResult(i, 1); // 打开系统照相机之后点击“完成”返回数据，并把用户选择的照片放在该文件夹下
				dialog.dismiss();
			}
		});
		ll_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getimage();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 从相册获取照片
	 */
	public void getimage() {

		// Shows a second chooser with a single album item. Picking it starts ACTION_PICK for
		// images with request code 2, which onActivityResult handles.
		final CharSequence[] items = { "相册" };
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("选择图片来源")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// 这里item是根据选择的方式
						Intent i = new Intent(Intent.ACTION_PICK);
						i.setType("image/*");
						startActivityForResult(
								Intent.createChooser(i, "选择图片"), 2);
					}
				}).create();
		dlg.show();
	}

	/**
	 * 上传营业执照成功返回
	 */
	Response.Listener<CommonInfo> uploadResponseListener(final Bitmap bmp) {
		return new Response.Listener<CommonInfo>() {

			@Override
			public void onResponse(CommonInfo response) {
				closeProgressDialog();
				// A code that parses to 0 means success; otherwise the server message is shown and
				// the button stays active for another try.
				if (Utils.stringToInt(response.getCode()) == 0) {
					Out.Toast(context, "上传成功");
					// The preview shows the decoded bitmap, not the scaled file that was sent.
					business_license_iv.setImageBitmap(bmp);
					upload_btn.setText("审核中");
					upload_btn.setEnabled(false);
					upload_btn.setBackgroundColor(getResources().getColor(
							R.color.texthuise_color));
					// EnterpriseDataActivity.onResume reads this flag, clears it and reloads the
					// details.
					EnterpriseDataActivity.isNeedRefresh = true;
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

}
