/*
 * Lets the user pick a gallery picture or take a photo, stores it as a file under PIC_DIR, and
 * posts it with the user's id to URL_UPLOAD_PIC_CHAT. onClick starts the picker or camera.
 * onActivityResult puts the file in place and calls upload. On success, upload's callback hands
 * the server address back to the caller and closes the screen. The pic field carries the file
 * between these steps.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.DownLoad;
import com.quadaren.luoyeclient.util.Out;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 聊天发图片：从相册选或拍照，上传到服务器，地址放进ChatActivity.img_url，以结果码22回到聊天页
 */
public class UploadPicActivity extends BaseActivity {

	/** ChatActivity.onActivityResult按这个结果码发送图片 */
	public static final int RESULT_PIC = 22;
	private static final int IMAGE_FROM_ALBUM = 1;
	private static final int IMAGE_FROM_CAMERA = 2;
	private static final String PIC_DIR = LuoyeApplication.LUOYE_FILE_NAME + File.separator + "chatPic";

	private View photo;
	private View camera;
	/**
	 * Set before the camera starts, because its result intent is never read; onActivityResult
	 * uploads whatever this field holds.
	 */
	private File pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.camera_dialog);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		photo = getViewWithClick(R.id.photo);
		camera = getViewWithClick(R.id.camera);
		getViewWithClick(R.id.cancel);
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
		// cancel is not kept in a field, so a click on it, like a click on any other view, ends in
		// finish.
		if (v == photo) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, IMAGE_FROM_ALBUM);
		} else if (v == camera) {
			if (DownLoad.hasSdcard()) {
				pic = newPic();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pic));
				startActivityForResult(intent, IMAGE_FROM_CAMERA);
			} else {
				Out.Toast(this, "存储卡不可用");
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera leaves the screen open and uploads nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			if (requestCode == IMAGE_FROM_ALBUM) {
				// 相册给的是content地址，先存成文件再上传
				pic = newPic();
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(pic);
				byte[] buf = new byte[8192];
				// read gives -1 at the end of the stream, which ends the loop; only the n bytes
				// just read are written.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
			}
			// Errors from the copy or from starting the upload fall into the catch and only show a
			// toast.
			upload(pic);
		} catch (Exception e) {
			Out.Toast(this, "读取图片失败");
		}
	}

	private File newPic() {
		File dir = new File(PIC_DIR);
		// Names carry the current milliseconds, so files from separate calls do not overwrite each
		// other unless both are made in the same millisecond.
		dir.mkdirs();
		return new File(dir, "chat_" + System.currentTimeMillis() + ".jpg");
	}

	private void upload(File file) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		// The shared BaseHashMapUtils parameters go in first, then the user id, then the file
		// part.
		for (Map.Entry<String, String> e : new BaseHashMapUtils().getHashMap().entrySet()) {
			params.addBodyParameter(e.getKey(), e.getValue());
		}
		params.addBodyParameter("userBaseId", LuoyeApplication.getLoginInfo().getData().getUserBaseId());
		params.addBodyParameter("file", file);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, URLS.URL_UPLOAD_PIC_CHAT, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						closeProgressDialog();
						CommonInfo answer = new Gson().fromJson(info.result, CommonInfo.class);
						// Success means the exact string 0. img_url is set before setResult and
						// finish so that it is in place when the caller receives RESULT_PIC.
						if ("0".equals(answer.getCode())) {
							ChatActivity.img_url = answer.getData();
							setResult(RESULT_PIC);
							finish();
						} else {
							Out.Toast(context, answer.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeProgressDialog();
						Out.Toast(context, "图片上传失败");
					}
				});
	}
}
