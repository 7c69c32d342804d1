/*
 * Shows the details of one of the user's documents (writs), lets the user preview it, download it
 * and open it, and lets the user request changes to a custom document or accept it. loadData reads
 * the document id, subtitle and name from the intent, then getData and getProgress post that id to
 * the server: the first fills the header and chooses which controls show, the second fills the
 * trace list. onClick drives every button, and the button's own label tells it whether to download
 * or open. A background thread streams the file into the writ directory, while the shared volatile
 * threadDownload field serves as both the busy flag and the cancel signal. Once a download
 * finishes, the server's update time is saved, so later visits can tell whether the local copy is
 * current.
 */
package com.quadaren.luoyeclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.SearchLawyerProgress;
import com.quadaren.luoyeclient.bean.SearchLawyerProgressInfo;
import com.quadaren.luoyeclient.bean.WritMyInfo;
import com.quadaren.luoyeclient.bean.WritMyList;
import com.quadaren.luoyeclient.dialog.MyDialogEdity;
import com.quadaren.luoyeclient.dialog.MyDialogUnity;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.FileOpen;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class WritMyDetailsActivity extends BaseActivity {
	private String subHead;
	private TextView title_tv;
	private TextView type_tv;
	private TextView descrip_tv;
	private String name;
	private EditText modify_et;
	
	private ProgressBar progressDownload;
	private TextView download_tv;
	private LinearLayout confirm_ll;
	private RelativeLayout modify_rlt;
	private RelativeLayout confirm_rlt;
	private Dialog dialogDownload;
	private View confirm_v;
	private TextView name_tv;
	private TextView remind_tv;
	/**
	 * 文书图标
	 */
	private ImageView icon_iv;
	private TextView writ_progress_tv;
	private ListView my_lv;
	/**
	 * 在线预览
	 */
	private TextView preview_tv;
	/**
	 * Upper bound, in characters, that checkInput applies to the trimmed change request.
	 */
	public static final int MAX_MODIFY = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_writ_my_details);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		remind_tv = getView(R.id.remind_tv);
		name_tv = getView(R.id.name_tv);
		icon_iv = getView(R.id.icon_iv);
		title_tv = getView(R.id.title_tv);
		type_tv = getView(R.id.type_tv);
		writ_progress_tv = getView(R.id.writ_progress_tv);
		descrip_tv = getView(R.id.descrip_tv);
		confirm_ll = getView(R.id.confirm_ll);
		confirm_v = getView(R.id.confirm_v);
		my_lv = getView(R.id.my_lv);
		preview_tv = getViewWithClick(R.id.preview_tv);
		download_tv = getViewWithClick(R.id.download_tv);
		modify_rlt = getViewWithClick(R.id.modify_rlt);
		confirm_rlt = getViewWithClick(R.id.confirm_rlt);
	}

	@Override
	protected void loadData() {
		// The "id" extra becomes writId, which every request sends as docId and which keys the
		// saved update time. Both requests start at once, and each one closes the progress dialog
		// when it answers.
		mTopBar.setCenterText("文书详情");
		Intent intent = getIntent();
		writId = intent.getStringExtra("id");
		subHead = intent.getStringExtra("subHead");
		name = intent.getStringExtra("name");
		getData();
		getProgress();
	}

	private String writId = "";

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Saved values come back only while writId is null, so values already read from the intent
		// are not overwritten.
		if (writId == null) {
			writId = savedInstanceState.getString("writId");
			subHead = savedInstanceState.getString("subHead");
			name = savedInstanceState.getString("name");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves nothing when writId is null, which matches the null check in
		// onRestoreInstanceState.
		if (writId != null) {
			outState.putString("writId", writId);
			outState.putString("subHead", subHead);
			outState.putString("name", name);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		// Preview uses downloadUrl, which is set only in the getData branches that also call
		// initDownload. Otherwise it is still empty and the user gets a toast.
		if (v == preview_tv) {
			if (TextUtils.isEmpty(downloadUrl)) {
				Out.Toast(context, "未获取到预览地址，请返回后重试");
			} else {
				Out.outZhe("downloadUrl" + downloadUrl);
				Intent intent = new Intent(context,
						WebViewBlackTitleActivity.class);
				intent.putExtra("title", "在线预览");
				intent.putExtra("url", downloadUrl);
				startActivity(intent);
			}
		} else if (v == download_tv) {
			// The label serves as the state: initDownload or a finished download sets "打开文书"
			// (open), and anything else means download.
			if (download_tv.getText().toString().equals("打开文书")) {
				File writFile = new File(LuoyeApplication.getDiskPath(LuoyeApplication.PATH_WRIT), pathPostfix);
				if (!isInWritDir(writFile)) {
					Out.Toast(context, "读取数据出错，请返回后重试");
				} else if (pathPostfix.substring(pathPostfix.length() - 3).equals("pdf")) {
					startActivity(FileOpen.getPdfFileIntent(writFile));
				} else {
					startActivity(FileOpen.getWordFileIntent(writFile));
				}
			} else {
				if (TextUtils.isEmpty(downloadName) || TextUtils.isEmpty(downloadUrl)) {
					Out.Toast(context, "读取数据出错，请返回后重试");
				} else {
					/*
					 * 判断文件是否存在，且文件是否是最新的。
					 * 若不是，则重新下载。
					 */
					if (Utils.isFileExist(LuoyeApplication.getDiskPath(LuoyeApplication.PATH_WRIT), pathPostfix) && !TextUtils.isEmpty(MySharedPrefrence.getWritLastUpdateTime(writId)) && MySharedPrefrence.getWritLastUpdateTime(writId).equals(lastUpdateTime)) {
						// The file is present and its saved update time matches the server's, so
						// the label simply switches to open and the next tap opens the file
						// without downloading again.
						download_tv.setText("打开文书");
					} else {
						download();
					}
				}
			}
		} else if (v == download_cancel_tv) {
			// Clearing threadDownload ends the worker's do-while loop after its current write. It
			// also lets download() start a new thread later.
			threadDownload = null;
			if (dialogDownload != null) {
				dialogDownload.dismiss();
			}
			/* 不完整文件删除 */
			File file = new File(LuoyeApplication.getDiskPath(LuoyeApplication.PATH_WRIT), pathPostfix);
			// The partial file is removed only if its canonical path lies inside the writ
			// directory.
			if (file.exists() && isInWritDir(file)) {
				file.delete();
			}
			
		} else if (v == modify_rlt) {
			// modify_et points at this dialog's field, so checkInput and modify read its text
			// after the dialog is dismissed.
			final MyDialogEdity dialog = new MyDialogEdity(context);
			dialog.setTitle("填写修改说明");
			modify_et = dialog.getEditText();
			dialog.setGoButton(1, new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					if (checkInput()) {
						modify();
					}
				}
			});
			dialog.setPositiveButton("取消", new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();

				}
			});
			dialog.setContentHeight(160);
			dialog.show();
		} else if (v == confirm_rlt) {
			// Acceptance runs only after the user confirms in this dialog.
			final MyDialogUnity dialog = new MyDialogUnity(context);
			dialog.setContent("已阅读文书内容，确认无需调整");
			dialog.setPositiveButton("确定", new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					confirm();
				}
			});
			dialog.setNegativeButton("取消", new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});	
			dialog.show();
		}
	}

	private String downloadUrl = "";
	private String downloadName = "";
	private String pathPostfix = "";
	private String lastUpdateTime = "";
	private String previewUrl = "";
	private TextView download_cancel_tv;
	private TextView download_content_tv;

	private void initDownload() {
		// The local file name is the id, an underscore, then the server name: for example, id "12"
		// and name "合同.pdf" give "12_合同.pdf".
		pathPostfix = writId + "_" + downloadName;
		Out.outZhe("pathPostfix" + pathPostfix + "time:"
				+ MySharedPrefrence.getWritLastUpdateTime(writId)
				+ "lastUpdateTime:" + lastUpdateTime);
		// A file on disk alone is not enough; the update time stored when it was downloaded must
		// equal the one just received, or the label offers a fresh download.
		if (Utils.isFileExist(LuoyeApplication.getDiskPath(LuoyeApplication.PATH_WRIT), pathPostfix)
				&& !TextUtils.isEmpty(MySharedPrefrence
						.getWritLastUpdateTime(writId))
				&& MySharedPrefrence.getWritLastUpdateTime(writId).equals(
						lastUpdateTime)) {
			download_tv.setText("打开文书");
		} else {
			download_tv.setText("下载文书");
		}
	}

	/**
	 * Compares canonical paths, so ".." parts and links are resolved first. For example, with base
	 * /d/writ, the file /d/writ/../x becomes /d/x and is rejected. The added separator also stops
	 * /d/writ2/x from matching. If resolving a path fails, the answer is false.
	 */
	private boolean isInWritDir(File file) {
		try {
			String base = new File(LuoyeApplication.getDiskPath(LuoyeApplication.PATH_WRIT)).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Accepts a trimmed text of 1 to MAX_MODIFY characters. Empty text or 201 characters shows a
	 * toast and returns false.
	 */
	private boolean checkInput() {
		if (TextUtils.isEmpty(modify_et.getText().toString().trim())) {
			Out.Toast(context, "修改要求内容不能为空");
		} else if (modify_et.getText().toString().trim().length() > MAX_MODIFY) {
			Out.Toast(context, "修改要求内容不能超过" + MAX_MODIFY + "个字");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Posts the document id. On code "0", the response type and status decide which views show and
	 * whether the download fields are filled. Any other code shows the server message.
	 */
	private void getData() {
		showProgressDialog();
		String url = URLS.URL_GET_WRIT_MY_DETAILS;

		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("docId", writId);

		GsonRequest<WritMyInfo> request = new GsonRequest<WritMyInfo>(
				Method.POST, url, WritMyInfo.class, null, map,
				new Listener<WritMyInfo>() {

					@Override
					public void onResponse(WritMyInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("0")) {
							WritMyList writ = response.getData();
							// Preview is hidden again on every response, so no branch below shows
							// it.
							preview_tv.setVisibility(View.GONE);
							title_tv.setText(name);
							descrip_tv.setText(subHead);
							lastUpdateTime = writ.getUpdateTime();
							previewUrl = writ.getPreviewPath();
							// With no update time from the server, the current millis are used
							// instead. Each reload then gets a new value that never matches the
							// saved one, so the file is offered for download again.
							if (TextUtils.isEmpty(lastUpdateTime)) {
								lastUpdateTime = System.currentTimeMillis() + "";
							}
							// Type "0" is a general template: download only, with no confirm row,
							// trace list or progress text.
							if (writ.getType().equals("0")) {
								remind_tv.setVisibility(View.GONE);
								icon_iv.setImageResource(R.drawable.writ_my_details);
								name_tv.setText(getDownloadName(writ));
								type_tv.setText("通用模板");
								confirm_ll.setVisibility(View.GONE);
								confirm_v.setVisibility(View.GONE);
								my_lv.setVisibility(View.GONE);
								writ_progress_tv.setVisibility(View.GONE);
								downloadUrl = URLS.IMGHEAD + writ.getPath();
								downloadName = getDownloadName(writ);
								initDownload();
							} else if (writ.getType().equals("1")) {
								my_lv.setVisibility(View.VISIBLE);
								switch (Utils.stringToInt(writ.getStatus())) {
								case 0:
									remind_tv.setVisibility(View.GONE);
									icon_iv.setImageResource(R.drawable.writ_my_details_writing);
									name_tv.setText("律师正在奋笔疾书，请耐心等待");
									preview_tv.setVisibility(View.GONE);
									download_tv.setVisibility(View.GONE);
									type_tv.setText("在线定制");
									confirm_ll.setVisibility(View.GONE);
									confirm_v.setVisibility(View.GONE);
									break;
								case 1:
									remind_tv.setVisibility(View.VISIBLE);
									icon_iv.setImageResource(R.drawable.writ_my_details);
									name_tv.setText(writ.getName());
									type_tv.setText("在线定制");
									confirm_ll.setVisibility(View.VISIBLE);
									confirm_v.setVisibility(View.VISIBLE);
									downloadUrl = URLS.IMGHEAD + writ.getPath();
									downloadName = getDownloadName(writ);
									initDownload();
									break;
								case 2:
									remind_tv.setVisibility(View.GONE);
									icon_iv.setImageResource(R.drawable.writ_my_details_writing);
									name_tv.setText("律师正在奋笔疾书，请耐心等待");
									preview_tv.setVisibility(View.GONE);
									download_tv.setVisibility(View.GONE);
									type_tv.setText("在线定制");
									confirm_ll.setVisibility(View.GONE);
									confirm_v.setVisibility(View.GONE);
									break;
								case 3:
									remind_tv.setVisibility(View.GONE);
									icon_iv.setImageResource(R.drawable.writ_my_details);
									name_tv.setText(getDownloadName(writ));
									type_tv.setText("在线定制");
									confirm_ll.setVisibility(View.GONE);
									confirm_v.setVisibility(View.GONE);
									downloadUrl = URLS.IMGHEAD + writ.getPath();
									downloadName = getDownloadName(writ);
									initDownload();
									break;
								// Unknown statuses leave every view as it was.
								default:
									break;
								}
							}
						} else {
							Out.Toast(context, response.getMessage());
						}
					}

				}, errorListener());
		executeRequest(request);
	}

	private String getDownloadName(WritMyList writ) {
		return writ.getName();
	}

	private MyListViewAdapter<SearchLawyerProgress> adapter;
	private ArrayList<SearchLawyerProgress> list;

	/**
	 * Loads the trace for this document into list and adapter, which MyGetViewAdapter reads when
	 * rows are drawn.
	 */
	private void getProgress() {
		showProgressDialog();
		String url = URLS.URL_GET_WRIT_MY_TRACE;

		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("docId", writId);

		GsonRequest<SearchLawyerProgressInfo> request = new GsonRequest<SearchLawyerProgressInfo>(
				Method.POST, url, SearchLawyerProgressInfo.class, null, map,
				new Listener<SearchLawyerProgressInfo>() {

					@Override
					public void onResponse(SearchLawyerProgressInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("0")) {
							// If the data is null, the current list and adapter stay in place.
							if (response.getData() != null) {
								list = response.getData();
								adapter = new MyListViewAdapter<SearchLawyerProgress>(
										list, new MyGetViewAdapter());
								my_lv.setAdapter(adapter);
								CommonTool.setListViewHeightBasedOnChildren(my_lv);
							}
						} else {
							Out.Toast(context, response.getMessage());
						}
					}

				}, errorListener());
		executeRequest(request);
	}

	/**
	 * Row builder for the trace list. loadLayout inflates a row and tags it with a holder, and
	 * getHolder takes the holder back from a reused row. Both store it in the holder field, which
	 * doView then fills, so one of them must run before doView for the same row.
	 */
	private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter {
		ViewHolder	holder;

		@Override
		public View loadLayout(View convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_search_lawyer_details, null);
			holder = new ViewHolder();
			holder.time_tv = convertView.findViewById(R.id.time_tv);
			holder.info_tv = convertView.findViewById(R.id.info_tv);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}

		@Override
		public View doView(int position, View convertView) {
			// Positions past the end of list return a null row.
			if (position >= list.size()) {
				convertView = null;
			} else {
				SearchLawyerProgress slp = list.get(position);
				holder.time_tv.setText(DateToUnixTimestamp.getYMDHM(slp
						.getTime()));
				holder.info_tv.setText(slp.getContent());
				// The first row is drawn dark and all later rows gray.
				if (position == 0) {
					holder.time_tv.setTextColor(getResources().getColor(
							R.color.black_deep));
					holder.info_tv.setTextColor(getResources().getColor(
							R.color.black_deep));
				} else {
					holder.time_tv.setTextColor(getResources().getColor(
							R.color.gray));
					holder.info_tv.setTextColor(getResources().getColor(
							R.color.gray));
				}
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView time_tv;
			private TextView info_tv;
		}
	}

	/**
	 * Written on the UI thread (cancel, finish, failure) and read by the worker loop. volatile
	 * makes each write visible to the loop condition.
	 */
	private volatile Thread threadDownload;

	/**
	 * The dialog is built once and reused. Building it also sets download_cancel_tv, whose clicks
	 * come back to onClick, and download_content_tv, which download() writes to next.
	 */
	private void showProgress() {
		if (dialogDownload == null) {
			dialogDownload = new Dialog(context, R.style.MyDialog);
			dialogDownload.setCanceledOnTouchOutside(false);
			View v = LayoutInflater.from(context).inflate(
					R.layout.dialog_upload, null);
			download_cancel_tv = v.findViewById(R.id.cancel_tv);
			download_content_tv = v.findViewById(R.id.content_tv);
			TextView title_tv = v.findViewById(R.id.title_tv);
			progressDownload = v.findViewById(R.id.my_pb);
			title_tv.setText("正在下载");
			download_cancel_tv.setOnClickListener(this);
			dialogDownload.setContentView(v);
			dialogDownload.show();
			setDialogHalfWidth(dialogDownload);
		} else {
			dialogDownload.show();
		}
	}

	// 下载模块
	private int count;
	/**
	 * Together with count, this is written by the worker and read by UI runnables when they run,
	 * so each runnable shows whatever value the thread has reached by then.
	 */
	private int progress;

	/**
	 * A non-null threadDownload means a download is running, so further taps are ignored until it
	 * ends.
	 */
	private void download() {
		if (threadDownload == null) {
			showProgress();
			download_content_tv.setText("正在连接...");
			threadDownload = new downloadDocThread();
			threadDownload.start();
		}
	}

	private class downloadDocThread extends Thread {

		@Override
		public void run() {
			try {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
				} else {
					String path = LuoyeApplication.getDiskPath(LuoyeApplication.PATH_WRIT);
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// Only HTTP 200 reads the body. Any other code shows a toast and clears
					// threadDownload.
					if (conn.getResponseCode() == 200) {
						// The content length becomes the progress bar's maximum, so the bar is set
						// with raw byte counts.
						final int length = conn.getContentLength();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressDownload.setMax(length);
								progressDownload.setProgress(0);
								download_content_tv.setText("下载进度：" + 0
										+ "%");
							}
						});
						InputStream is = conn.getInputStream();
						File file = new File(path);
						if (!file.exists())
							file.mkdir();
						File docFile = new File(path, pathPostfix);
						// The target is checked before the output stream opens, so nothing is
						// written outside the writ directory. The thrown IOException ends in the
						// catch below.
						if (!isInWritDir(docFile)) {
							is.close();
							throw new IOException("Invalid file name: " + pathPostfix);
						}
						FileOutputStream fos = new FileOutputStream(docFile);
						count = 0;
						byte[] buf = new byte[1024];
						do {
							int numread = is.read(buf);
							count += numread;
							// The percentage comes from the bytes read so far: 1024 of 4096 gives
							// 0.25 × 100 = 25.
							progress = (int) (((float) count / length) * 100);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									progressDownload.setProgress(count);
									download_content_tv.setText("下载进度："
											+ progress + "%");
								}
							});

							// End of stream breaks out of the loop before any write. The finish
							// runnable saves the update time, which is what lets initDownload and
							// onClick treat the file as current later.
							if (numread <= 0) {
								// 下载完成
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// Clearing the field here allows another download and
										// keeps a late cancel tap from finding a running thread.
										threadDownload = null;
										if (dialogDownload != null) {
											dialogDownload.dismiss();
											download_content_tv
													.setText("下载完成");
											MySharedPrefrence
													.saveWritLastUpdateTime(
															writId,
															lastUpdateTime);
											
											download_tv.setText("打开文书");
											
											final MyDialogUnity dialog = new MyDialogUnity(
													context);
											dialog.setTitle("");
											dialog.setContent("文档已下载至" + LuoyeApplication.getDiskPath(LuoyeApplication.PATH_WRIT) + "/"
													+ pathPostfix);
											dialog.setPositiveButton("我已知晓",
													new OnClickListener() {

														@Override
														public void onClick(
																View arg0) {
															dialog.dismiss();
														}
													});
											dialog.setCanceled(false);
											dialog.show();
										}
									}
								});
								break;
							}
							fos.write(buf, 0, numread);
						} while (threadDownload != null);
						fos.close();
						is.close();
					} else {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Out.Toast(context, "下载失败，请重试");
								threadDownload = null;
							}
						});
					}

				}
			} catch (Exception e) {
				// Any failure here, including a bad URL, an IO error or a rejected path, shows a
				// toast, clears threadDownload and closes the download dialog.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Out.Toast(context, "下载失败，请重试");
						threadDownload = null;
						if (dialogDownload != null) {
							dialogDownload.dismiss();
						}
					}
				});
			}
		}
	}

	/**
	 * Sends the trimmed change request with the document id. On success, both the details and the
	 * trace are reloaded, so the status and list reflect the request.
	 */
	private void modify() {
		showProgressDialog();
		String url = URLS.URL_GET_WRIT_MY_MODIFY;

		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("content", modify_et.getText().toString().trim());
		map.put("docId", writId);

		GsonRequest<SearchLawyerProgressInfo> request = new GsonRequest<SearchLawyerProgressInfo>(
				Method.POST, url, SearchLawyerProgressInfo.class, null, map,
				new Listener<SearchLawyerProgressInfo>() {

					@Override
					public void onResponse(SearchLawyerProgressInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("0")) {
							Out.Toast(context, "修改要求成功");
							getData();
							getProgress();
						} else {
							Out.Toast(context, response.getMessage());
						}
					}

				}, errorListener());
		executeRequest(request);
	}
	
	/**
	 * Marks the document as accepted on the server, then reloads the details and the trace on
	 * success, as modify does.
	 */
	private void confirm() {
		showProgressDialog();
		String url = URLS.URL_GET_WRIT_MY_CONFIRM;

		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("docId", writId);

		GsonRequest<CommonInfo> request = new GsonRequest<CommonInfo>(
				Method.POST, url, CommonInfo.class, null, map,
				new Listener<CommonInfo>() {

					@Override
					public void onResponse(CommonInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("0")) {
							Out.Toast(context, "验收成功");
							getData();
							getProgress();
						} else {
							Out.Toast(context, response.getMessage());
						}
					}

				}, errorListener());
		executeRequest(request);
	}
}
