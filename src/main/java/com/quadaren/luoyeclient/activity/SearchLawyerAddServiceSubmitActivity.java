/*
 * Collects a legal question, a city and pictures (counted out of ten on screen), then creates a
 * service order on the server, uploads the pictures to it one at a time and opens the order's
 * details. Pictures from the camera or the album are copied as JPEGs into the app's own folder and
 * shrunk when over a megabyte. Each picture is tracked twice under the same index: in list for
 * display and in fileArray for upload, with picNum as the count. The city is picked on two wheels
 * in a dialog; provinces are fetched once, and cities are fetched again each time the province
 * wheel stops. Submitting runs submit, submitResponseListener, uploadPic, updateBasic and
 * uploadPicFile in turn, and isSubmit records that the order already exists so a later tap does
 * not create it again.
 */
package com.quadaren.luoyeclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CasePicUrl;
import com.quadaren.luoyeclient.bean.CitysInfo;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.ServiceSubmitInfo;
import com.quadaren.luoyeclient.dialog.MyDialogUnity;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.City;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.FileOpen;
import com.quadaren.luoyeclient.util.GetBitmapUsingOptions;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MultipartRequest;
import com.quadaren.luoyeclient.util.NetStatus;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.MyGridView;
import com.quadaren.luoyeforlawyers.adapter.AddOneAdapter;
import com.quadaren.luoyeforlawyers.adapter.AddOneAdapter.GetViewAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import kankan.wheel.widget.ApplyPostponeWheelAdapterCity;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelAdapterCity;
import kankan.wheel.widget.WheelViewApplyPostponeCity;

/**搜索律师，立即获取律师服务——》提交内容
 */

public class SearchLawyerAddServiceSubmitActivity extends BaseActivity{
	/**
	 * The dialog views stay null until their dialog is first built; onClick compares the clicked
	 * view with each of them, and a comparison with a null field never matches.
	 */
	private TextView submit_tv,num_tv,city_tv,camera_tv,album_tv,cancle_tv,tv_dialog_addressok,tv_dialog_addresscancel,upload_cancel_tv,upload_content_tv;
	private RelativeLayout city_rlt;
	private MyGridView my_gv;
	private EditText problem_et;
	/**
	 * title, idC, idS and idB come from the launching intent; provinceId and cityId are set by the
	 * address dialog's OK button, and checkInput requires a non-empty cityId.
	 */
	private String title,content,provinceId,cityId,idC,idB,idS,orderNum;
	/**
	 * submit compares idC with this value to choose what it sends as "froms".
	 */
	public static final String DEBT_CATEGORY_ID="48";
	private AddOneAdapter<CasePicUrl> adapter;
	private ProgressBar my_pb;
	/**
	 * Turns false while the province wheel scrolls and true again only when that province's cities
	 * have arrived; the OK button does nothing while it is false, so a province is never paired
	 * with a city from the list of the previous province.
	 */
	private boolean isCanSure=true;
	/**
	 * picNum is the number of pictures held and also the next free slot in fileArray; num counts
	 * pictures already uploaded; numWheel is the province wheel's index plus one.
	 */
	private int picNum=0,num=0,numWheel;
	/** Number of the last picture file written; it never goes back, so no picture overwrites another's file. */
	private int fileNum=0;
	private ArrayList<CasePicUrl> list;
	private Dialog dialog,addressDialog,uploadDialog;
	private static final String FILE_TEMP_NAME="temp_pic";
    private static final String PIC_NAME="submit_pic";
	private static final int REQUEST_CAMERA=1;	
	private static final int REQUEST_ALBUM=2;	
    private static final String DIRECTOR_NAME=LuoyeApplication.LUOYE_FILE_NAME+File.separator+"add_service";//存储的文件夹
    private WheelViewApplyPostponeCity wv_alert_applypostpone_dialog_select,wv_alert_applypostpone_dialog_select2;
    private City[] province;
    private String id;
    /**
     * Set as soon as the order request is sent and cleared again on a failed response or a network
     * error; while it is true, submit only moves on to the pictures.
     */
    private boolean isSubmit=false;
	/**
	 * Ten slots, filled in the same order as list, because uploadPicFile reads the file to send by
	 * index.
	 */
	private File[] fileArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setting the layout first means its views exist before super.onCreate runs.
		setContentView(R.layout.activity_search_lawyer_submit);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		city_rlt=getViewWithClick(R.id.city_rlt);
		submit_tv=getViewWithClick(R.id.submit_tv);
		num_tv=getView(R.id.num_tv);
		city_tv=getView(R.id.city_tv);
		problem_et=getView(R.id.problem_et);
		my_gv=getView(R.id.my_gv);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// loadData has already filled the screen from the intent; the saved values, pictures
		// included, replace them.
		if(!TextUtils.isEmpty(savedInstanceState.getString("title"))){
			title = savedInstanceState.getString("title");
			idC = savedInstanceState.getString("idC");
			idB = savedInstanceState.getString("idB");
			idS = savedInstanceState.getString("idS");
			picNum = savedInstanceState.getInt("picNum", 0);
    	    list=savedInstanceState.getParcelableArrayList("list");
    	    num=savedInstanceState.getInt("num",0);
    	    fileNum=savedInstanceState.getInt("fileNum",0);
    	    fileArray=(File[]) savedInstanceState.getSerializable("fileArray");
			// The bitmaps are not saved: they are read again from the pictures' files.
			for(int i=0;i<picNum;i++){
				list.get(i).setBitmap(GetBitmapUsingOptions.execute(fileArray[i].getPath()));
			}
			adapter=new AddOneAdapter<CasePicUrl>(list,new MyGetViewAdapter());
			my_gv.setAdapter(adapter);
			num_tv.setText(picNum+"/10");
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only saved when a title is present, with the same keys that onRestoreInstanceState reads
		// after it has checked the title.
		if(!TextUtils.isEmpty(title)){
			outState.putString("title", title);
			outState.putString("idC", idC);
			outState.putString("idB", idB);
			outState.putString("idS", idS);
			outState.putInt("picNum", picNum);
    	    outState.putParcelableArrayList("list", list);
			outState.putInt("num",num);
			outState.putInt("fileNum",fileNum);
    	    outState.putSerializable("fileArray", fileArray);
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void loadData() {
		mTopBar.setCenterText("提交法律问题");
		list=new ArrayList<CasePicUrl>();
		adapter=new AddOneAdapter<CasePicUrl>(list,new MyGetViewAdapter());
		my_gv.setAdapter(adapter);
		fileArray=new File[10];
		Intent intent=getIntent();
		title=intent.getStringExtra("category");
		idC=intent.getStringExtra("idC");
		idS=intent.getStringExtra("idS");
		idB=intent.getStringExtra("idB");
		city_tv.setText("所在城市");
	}
	@Override
	public void onClick(View v) {
		if(v==city_rlt){
			getProvince();
		}else if(v==tv_dialog_addresscancel){
			addressDialog.dismiss();
		}else if(v==tv_dialog_addressok){
            // Both wheels must have a current item, and the city wheel must hold the cities of the
            // chosen province.
            if (isCanSure
                    && wv_alert_applypostpone_dialog_select.getCurrentItemValue() != null
                    && wv_alert_applypostpone_dialog_select2
                            .getCurrentItemValue() != null) {
                String province = wv_alert_applypostpone_dialog_select.getCurrentItemValue().getName();
                String city = wv_alert_applypostpone_dialog_select2.getCurrentItemValue().getName();
                   
                // These ids come from the wheel items and replace the provinceId that doGetCitys
                // set from the wheel index.
                provinceId=wv_alert_applypostpone_dialog_select.getCurrentItemValue().getId();
                cityId=wv_alert_applypostpone_dialog_select2.getCurrentItemValue().getId();
                city_tv.setText(province+"-"+city);
                addressDialog.dismiss();
            }         
		}else if(v==submit_tv){
			// The submit goes ahead only when Utils.isFastDoubleClickLong() returns true.
			if(Utils.isFastDoubleClickLong()){
				// checkInput also stores the trimmed text in content, which submit sends, so the
				// check must run first.
				if(checkInput()){
					submit();
				}
			}
		}else if(v==camera_tv){
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file=new File(DIRECTOR_NAME);
				if(!file.exists()){
					file.mkdirs();
				}		
				Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The temp file name uses the next file number, and onActivityResult rebuilds the
				// same name to read the photo back. fileNum must therefore not change between
				// launching the camera and getting the result.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(file,FILE_TEMP_NAME+(fileNum+1)+".jpg")));
				startActivityForResult(intent, REQUEST_CAMERA);
				dialog.dismiss();
			}else{
				Out.Toast(this, "存储卡不可用");
				dialog.dismiss();
			}
		}else if(v==album_tv){		
			// Any image type can be picked; the result is handled under REQUEST_ALBUM.
			Intent intent=new Intent(Intent.ACTION_PICK);			
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_ALBUM);
			dialog.dismiss();
		}else if(v==cancle_tv){
			dialog.dismiss();
		}else if(v==upload_cancel_tv){
			uploadDialog.dismiss();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CAMERA:
			if(resultCode==RESULT_OK){
				// Example: with fileNum at 3 the camera wrote temp_pic4.jpg; the copy below is
				// named submit_pic4.jpg, fileNum becomes 4, and displayImg is given temp_pic4.jpg
				// again as the path to open.
				Bitmap bitmap=GetBitmapUsingOptions.execute(DIRECTOR_NAME+"/"+FILE_TEMP_NAME+(fileNum+1)+".jpg");
				if(bitmap!=null){
					OutputStream outStream = null;
					File fileD=new File(DIRECTOR_NAME);
					if(!fileD.exists()){
						fileD.mkdirs();
					}					
					// The copy takes the temp file's number under its own name. A deleted
					// picture's number is not used again, so no kept file is overwritten.
					String fileName=PIC_NAME+(++fileNum)+".jpg";
					File file=new File(DIRECTOR_NAME,fileName);
					if(file.exists()){
						file.delete();//删除缩略图
					}				    
					try {
						outStream = new FileOutputStream(file);
						// Written at full JPEG quality; imageZoom then checks this file's size and
						// may write a smaller version over it.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (outStream != null) {
							try {
								outStream.flush();
								outStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					imageZoom(file,bitmap,DIRECTOR_NAME+"/"+fileName);
					// A tap on the thumbnail opens the camera's temp file, while the upload sends
					// the copy held in fileArray.
					displayImg(bitmap, file, DIRECTOR_NAME+"/"+FILE_TEMP_NAME+fileNum+".jpg");
				}else{
					Out.Toast(context, "图片为空，请重试");
				}			
			}
			break;
		case REQUEST_ALBUM:
			if(resultCode==RESULT_OK){			
				if(data!=null){
					Uri uri=data.getData();
					// The picked file itself is left untouched; only its copy in the app folder is
					// resized and uploaded.
					String path=Utils.getPathByUri(context, uri);
					Bitmap bmp=GetBitmapUsingOptions.execute(path);
					if(bmp!=null){
						OutputStream outStream = null;
						File fileD=new File(DIRECTOR_NAME);
						if(!fileD.exists()){
							fileD.mkdirs();
						}		
						String fileName=PIC_NAME+(++fileNum)+".jpg";
						File file=new File(DIRECTOR_NAME,fileName);
						if(file.exists()){
							file.delete();//删除缩略图
						}				    
						try {
							outStream = new FileOutputStream(file);
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (outStream != null) {
								try {
									outStream.flush();
									outStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						imageZoom(file,bmp,DIRECTOR_NAME+"/"+fileName);
						// Here the display path is the album file's own path.
						displayImg(bmp, file,path);
					}
				}			
			}
			break;
		}
	}
	/**
	 * Stores the file in fileArray at slot picNum, adds the bitmap and path to list and then
	 * advances picNum, so both structures grow by one at the same index.
	 */
	private void displayImg(Bitmap bitmap,File file,String path) {
		fileArray[picNum]=file;
		CasePicUrl up=new CasePicUrl();
		up.setBitmap(bitmap);
		up.setPath(path);
		list.add(up);
		adapter.notifyDataSetChanged();
		// Shows the new count before picNum is incremented, e.g. "3/10" when the third picture is
		// added.
		num_tv.setText((picNum+1)+"/10");
		picNum++;		
	}
	private void submit() {
		// The order was already created by an earlier tap, so only the picture step runs, using
		// the id and orderNum saved from that response.
		if(isSubmit){
			uploadPic(id,orderNum); 
		}else{
			progressDialog=CommonTool.showProgressDialog(progressDialog, context);
			// The customer's name, id, sex and phone come from the stored login info; an empty sex
			// or address is sent as "".
			HashMap<String, String> map=new BaseHashMapUtils().getHashMap();
			map.put("name", LuoyeApplication.getLoginInfo().getData().getName());
			map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
			String sex=LuoyeApplication.getLoginInfo().getData().getSex();
			String address=city_tv.getText().toString().trim();
			sex=TextUtils.isEmpty(sex)?"":sex;
			address=TextUtils.isEmpty(address)?"":address;
			map.put("gender",sex);
			map.put("tel", LuoyeApplication.getLoginInfo().getData().getTel());
			map.put("address", address);
			map.put("title", title);//标题
			map.put("demand", content);//内容
			// The "froms" value is "2" for every category except DEBT_CATEGORY_ID, which sends
			// "27".
			String from="2";
			if(idC.equals(DEBT_CATEGORY_ID)){
				from="27";
			}
			map.put("froms", from);//类型
			map.put("businessClassificationId", idC);
			map.put("customerBasicServiceId", idS);//案件（基础服务产品）id
			map.put("provinceId",provinceId);//省id
			map.put("cityId",cityId);//市id
			GsonRequest<ServiceSubmitInfo> request=new GsonRequest<ServiceSubmitInfo>(Method.POST, URLS.URL_ADD_SERVICE_SEARCH_LAWYER, ServiceSubmitInfo.class, null, map, submitResponseListener(), errorSubmitListener());
			executeRequest(request);
			// Set before any response arrives so that a second tap made while the request is in
			// flight does not send another order.
			isSubmit=true;
		}
	}
	private void uploadPic(final String id,final String orderNumber) { 
		// With no pictures, the flow goes straight through updateBasic to the details screen.
		if(picNum>0){
			// Off wifi the user must confirm the upload; choosing cancel still completes the order
			// but skips the pictures.
			if(!NetStatus.isWifiConnected(context)){
				final MyDialogUnity d=new MyDialogUnity(context);
				d.setTitle("提示");
				d.setContent("当前网络为非wifi环境下，确定上传图片？");
				d.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showProgress();
						updateBasic(id,orderNumber,1);
						d.dismiss();
					}
				});
				d.setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						updateBasic(id,orderNumber,2);
						d.dismiss();
					}
				});
				d.show();
				setDialogHalfWidth(d.getDialog());
			}else{
				showProgress();
				updateBasic(id,orderNumber,1);
			}
		}else{
			updateBasic(id,orderNumber,2);
		}		
	}
	/**
	 * type 1 continues by uploading the pictures; type 2 finishes without them.
	 */
	private void updateBasic(final String id,final String orderNumber,final int type) { 
		// With no idB there is no basic service to update, so the next step runs at once.
		if(TextUtils.isEmpty(idB)){
			isSubmit=true;
			if(type==1){
				uploadPicFile(id,orderNumber); 
			}else if(type==2){
				uploadSuccess(orderNumber);
			}
		}else{
			progressDialog=CommonTool.showProgressDialog(progressDialog, context);
			HashMap<String, String> map=new BaseHashMapUtils().getHashMap();		
			map.put("basicServiceId",idS);
			map.put("customerServiceProductId",idB);
			
			GsonRequest<CommonInfo> request=new GsonRequest<CommonInfo>(Method.POST, URLS.URL_UPDATE_BASIC_SERVICE, CommonInfo.class, null, map, new Listener<CommonInfo>() {

				@Override
				public void onResponse(CommonInfo response) {
					closeProgressDialog();
					// Only code 0 lets the flow continue; any other code shows the server message
					// and leaves the user on this screen.
					if (Utils.stringToInt(response.getCode())==0) {
						isSubmit=true;
						if(type==1){
							uploadPicFile(id,orderNumber); 
						}else if(type==2){
							uploadSuccess(orderNumber);
						}
					} else {
						Out.Toast(context, response.getMessage());
					}
				}
			}, errorListener());
			executeRequest(request);
		}			
	}
	/**
	 * Uploads one file per request and calls itself from the response until all are sent. Example
	 * with picNum 3: fileArray[0] is sent and num becomes 1 ("1/3"), then fileArray[1] and
	 * fileArray[2]; when num reaches 3, uploadSuccess opens the details.
	 */
	private void uploadPicFile(final String id,final String orderNumber) {
		String url=URLS.URL_UPLOAD_SERVICE_PIC;
		HashMap<String, String> map=new BaseHashMapUtils().getHashMap();
		map.put("demandWorksheetsId", id);//需求工单id 
		MultipartRequest<CommonInfo> request=new MultipartRequest<CommonInfo>(url, errorUploadListener(), new Listener<CommonInfo>() {

			@Override
			public void onResponse(CommonInfo response) {
				if(response.getCode().equals("0")){
					num++;
					upload_content_tv.setText("正上传"+num+"/"+picNum+"张图片");
					my_pb.setProgress(num);
					if(num<picNum){
						uploadPicFile(id,orderNumber);
					}else{
						uploadSuccess(orderNumber);
					}					
				}else{
					// A refused picture ends the upload, but the order already exists, so the
					// details screen is still opened.
					uploadDialog.dismiss();
					Out.Toast(context, response.getMessage());
					uploadSuccess(orderNumber);
				}
			}
		}, fileArray[num], map, CommonInfo.class);
		executeRequest(request);
	}
	/**
	 * Dismisses the upload dialog if it exists, marks the service list for refresh, opens the
	 * order's details and closes this screen.
	 */
	private void uploadSuccess(String orderNumber){
		if(uploadDialog!=null){
			uploadDialog.dismiss();
		}	
		// A static flag on the list screen, so it is set without holding any reference to that
		// screen.
		SearchLawyerServiceListActivity.isNeedRefresh=true;
		Intent intent=new Intent(context,SearchLawyerServiceDetailsActivity.class);
		intent.putExtra("orderNumber", orderNumber);
		startActivity(intent);
		finish();
	}
	@Override
	public ErrorListener errorListener() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Out.Toast(context, "网络异常!");
				if (uploadDialog!=null) {
					uploadDialog.dismiss();
				}
				if (progressDialog!=null) {
					progressDialog.cancel();
				}
				error.printStackTrace();
			}
		};
	}
	public ErrorListener errorSubmitListener() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Out.Toast(context, "网络异常!");
				// Clearing the flag makes the next submit try to create the order again instead of
				// uploading to an order that does not exist.
				isSubmit=false;
				if (uploadDialog!=null) {
					uploadDialog.dismiss();
				}
				if (progressDialog!=null) {
					progressDialog.cancel();
				}
				error.printStackTrace();
			}
		};
	}
	public ErrorListener errorUploadListener() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed picture request still goes to the details screen, using the order
				// number saved in submitResponseListener.
				uploadSuccess(orderNum);
				Out.Toast(context, "上传图片异常");
				if (uploadDialog!=null) {
					uploadDialog.dismiss();
				}
				if (progressDialog!=null) {
					progressDialog.cancel();
				}
				error.printStackTrace();
			}
		};
	}
	/**
	 * The dialog is built once and reused; its counter text and progress bar are reset to 0 of
	 * picNum each time it is shown.
	 */
	private void showProgress() {
		if(uploadDialog==null){		
			uploadDialog=new Dialog(context,R.style.MyDialog);
			uploadDialog.setCanceledOnTouchOutside(false);
			View v=LayoutInflater.from(context).inflate(R.layout.dialog_upload, null);
			upload_cancel_tv=v.findViewById(R.id.cancel_tv);
			upload_content_tv=v.findViewById(R.id.content_tv);
			my_pb=v.findViewById(R.id.my_pb);
			upload_cancel_tv.setOnClickListener(this);
			uploadDialog.setContentView(v);
			uploadDialog.show();
			setDialogHalfWidth(uploadDialog);
		}else{
			uploadDialog.show();
		}
		upload_content_tv.setText("正上传0/"+picNum+"张图片");
		my_pb.setMax(picNum);
		my_pb.setProgress(0);
	}
	/**
	 * Attached to the add cell of the grid; the camera or album dialog is built on first use and
	 * then reused.
	 */
	private class AddOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(dialog==null){
				createDialog();
			}
			dialog.show();
		}		
	}
	private void createDialog() {
		dialog=new Dialog(this,R.style.Dialog);
		dialog.setContentView(R.layout.dialog_userinfo_changehead);
		initDialog();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Makes the dialog as wide as the screen in pixels.
		params.width=outMetrics.widthPixels;
		dialogWindow.setAttributes(params);
	} 
	private void initDialog() {
		camera_tv=dialog.findViewById(R.id.tv_userinfo_dialog_pz);
		album_tv=dialog.findViewById(R.id.tv_userinfo_dialog_xc);
		cancle_tv=dialog.findViewById(R.id.tv_userinfo_dialog_cancel);
		camera_tv.setOnClickListener(this);
		album_tv.setOnClickListener(this);
		cancle_tv.setOnClickListener(this);
	}
	private void createAddressDialog() {
		addressDialog=new Dialog(this,R.style.Dialog);
		addressDialog.setContentView(R.layout.dialog_address_search_lawyer);
		Window dialogWindow=addressDialog.getWindow();
		WindowManager.LayoutParams params=dialogWindow.getAttributes();
		DisplayMetrics outMetrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		params.width=outMetrics.widthPixels;
		dialogWindow.setAttributes(params);
		initAddressDialog();
	}
	/**
	 * Provinces are requested only while province is null; after that the cached array feeds the
	 * dialog.
	 */
	private void getProvince(){
		if(province==null){
			String url=URLS.URL_PROVINCE;
			HashMap<String, String> map=new BaseHashMapUtils().getHashMap();
			GsonRequest<CitysInfo> gr=new GsonRequest<CitysInfo>(Method.POST, url, CitysInfo.class, null, map, new Listener<CitysInfo>() {

				@Override
				public void onResponse(CitysInfo response) {
					if(response.getCode().equals("0")){
						ArrayList<City> list=response.getData();
						province=list.toArray(new City[list.size()]);
						// The dialog is built only after province is filled, because
						// initAddressDialog gives that array to the province wheel.
						if(addressDialog==null){
							createAddressDialog();
						}
						addressDialog.show();
					}else{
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
	private void doGetCitys(int n) {
		// The wheel index plus one is used directly as the province id for this request.
		provinceId=n+"";
		// This request builds its own parameters: a timestamp in seconds and an MD5 of URLS.key
		// followed by that timestamp.
		Long tsLong=System.currentTimeMillis()/1000;
        String timestamp=tsLong.toString();
		String url=URLS.URL_CITY;
		String token=MD5Method.MD5(URLS.key+timestamp);
		HashMap<String,String> params=new HashMap<String,String>();
    	params.put("timestamp", timestamp);
    	params.put("token", token);
		params.put("provinceId",provinceId);
		Out.outZhe("params:"+params.toString());
		GsonRequest<CitysInfo> gr=new GsonRequest<CitysInfo>(Method.POST, url, CitysInfo.class, null, params, new Listener<CitysInfo>() {

			@Override
			public void onResponse(CitysInfo response) {
				if(response.getCode().equals("0")){
					try {
						// Entries named "市辖区" are dropped. Example: five cities with matches at
						// indexes 1 and 3 give an array of three; m counts the matches skipped so
						// far, so index 2 goes to slot 1 and index 4 to slot 2.
						int nums=response.getData().size();
						int n=0;
						for (int i = 0; i < nums; i++) {
							if(response.getData().get(i).getName().equals("市辖区")){
								n++;
							}							
						}
						int m=0;//减几次
						City[] citys=new City[nums-n];
						for (int i = 0; i < nums; i++) {
							if(response.getData().get(i).getName().equals("市辖区")){
								m++;
							}else{
								citys[i-m]=response.getData().get(i);
							}							
						}
						isCanSure=true;
						// The city wheel gets a new adapter positioned at its first city; if any
						// step above throws, the wheel and isCanSure stay as they were.
						WheelAdapterCity adapter = new ApplyPostponeWheelAdapterCity(citys,0);
						wv_alert_applypostpone_dialog_select2.setAdapter(adapter, 0);
					} catch (Exception e) {
					}					
				}else{
					Out.Toast(context, response.getMessage());
				}
			}
		}, errorListener());
		executeRequest(gr);
	}
	private void initAddressDialog() {
		tv_dialog_addressok=addressDialog.findViewById(R.id.tv_applypostpone_dialog_ok);
		tv_dialog_addresscancel=addressDialog.findViewById(R.id.tv_applypostpone_dialog_cancel);
		tv_dialog_addressok.setOnClickListener(this);
		tv_dialog_addresscancel.setOnClickListener(this);
		wv_alert_applypostpone_dialog_select = addressDialog.findViewById(R.id.wv_alert_applypostpone_dialog_select);
		wv_alert_applypostpone_dialog_select2 = addressDialog.findViewById(R.id.wv_alert_applypostpone_dialog_select2);
        // The city wheel starts with the province list until the doGetCitys(1) call below replaces
        // it.
        WheelAdapterCity adapter = new ApplyPostponeWheelAdapterCity(province,0);
        wv_alert_applypostpone_dialog_select.setAdapter(adapter, 0);   
        wv_alert_applypostpone_dialog_select.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(View wheel, int oldValue, int newValue) {
				// Stores the index plus one, which onScrollingFinished passes to doGetCitys.
				numWheel=newValue+1;
			}
		});
        wv_alert_applypostpone_dialog_select.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(View wheel) {
				// Blocks the OK button until cities for the province the wheel stops on have
				// arrived.
				isCanSure=false;
			}
			
			@Override
			public void onScrollingFinished(View wheel) {
				doGetCitys(numWheel);
			}
		});
        wv_alert_applypostpone_dialog_select2.setAdapter(adapter, 0);
        // Loads the cities for the first province so the second wheel starts with real cities.
        doGetCitys(1);
	}
	Listener<ServiceSubmitInfo> submitResponseListener() {
		return new Listener<ServiceSubmitInfo>() {

			@Override
			public void onResponse(ServiceSubmitInfo response) {
				closeProgressDialog();
				// Keeps the order id and number for retries and for errorUploadListener, then
				// moves on to the pictures.
				if (Utils.stringToInt(response.getCode())==0) {
					id=response.getData().getId();
					orderNum=response.getData().getOddNum();
					uploadPic(response.getData().getId(),response.getData().getOddNum());
				} else {
					Out.Toast(context, response.getMessage());
					isSubmit=false;
				}
			}
		};
	}
	 /**
	  * One holder is shared by all cells; doView uses whichever holder loadLayout or getHolder set
	  * last, so one of them must run for the same view first.
	  */
	 private class MyGetViewAdapter implements GetViewAdapter {
	     ViewHolder holder;
	     private class ViewHolder{
		   	  private ImageView pic_iv;  	   
	     }

		@Override
		public View loadLayout(View convertView) {
			 convertView=LayoutInflater.from(context).inflate(R.layout.griditem_pic, null);
			 holder = new ViewHolder();	
			 holder.pic_iv = convertView.findViewById(R.id.pic_iv);	 
			 convertView.setTag(holder);
			return convertView;
		}

		@Override
		public View getHolder(View convertView) {
			holder = (ViewHolder) convertView.getTag();
			return convertView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View doView(int position, View convertView) {
			// The cell at position 10 has its image hidden.
			if(position==10){
				holder.pic_iv.setVisibility(View.GONE);
			}else{
				holder.pic_iv.setVisibility(View.VISIBLE);
			}
			// Cells past the end of list show the add icon and open the picture source dialog;
			// cells inside list show the picture, open it on tap and offer to delete it on long
			// press.
			if(position<list.size()){
				CasePicUrl up=list.get(position);
				holder.pic_iv.setImageBitmap(up.getBitmap());
				holder.pic_iv.setOnClickListener(new PicOnClickListener(up.getPath()));
				holder.pic_iv.setOnLongClickListener(new PicOnLongClickListener(position));
			}else{
				holder.pic_iv.setImageResource(R.drawable.add_white);
				holder.pic_iv.setOnClickListener(new AddOnClickListener());
				holder.pic_iv.setOnLongClickListener(null);
			}
			
			return convertView;
		}
	 }
	 private class PicOnClickListener implements OnClickListener{
		  private String path;
		  public PicOnClickListener(String s){
			  path=s;
		  }
		@Override
		public void onClick(View v) {
			FileOpen.open(path,context);
		}
		  
	  }
	 /**
	  * Deletes the picture at the position captured when the cell was bound.
	  */
	 private class PicOnLongClickListener implements OnLongClickListener{
		 int position;
		public PicOnLongClickListener(int i){
			position=i;
		}
		@Override
		public boolean onLongClick(View v) {
			final MyDialogUnity dialog=new MyDialogUnity(context);
			dialog.setTitle("提示");
			dialog.setContent("确定删除这张图片？");
			dialog.setPositiveButton("删除", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The bitmap is recycled before its entry leaves list, so its memory is freed
					// at once.
					if(list.get(position).getBitmap()!=null){
						list.get(position).getBitmap().recycle();
					}			
					list.remove(position);
					adapter.notifyDataSetChanged();
					// fileArray is handed the same position so that it stays indexed like list for
					// the upload loop.
					Utils.ArrayDelete(fileArray, position);
					picNum=picNum-1;
					num_tv.setText(picNum+"/10");
				}
			});
			dialog.setNegativeButton("取消", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			// Returns false, so the long press is not reported as consumed.
			return false;
		}

	 }
	 /**
	  * Requires non-empty trimmed text of at most 500 characters and a chosen city; each failed
	  * check shows its own toast.
	  */
	 private boolean checkInput(){
		    boolean isOk=false;
			content=problem_et.getText().toString().trim();
			if(content.equals("")){
				Out.Toast(context, "内容不能为空");
			}else if (content.length()>500) {
				Out.Toast(context, "内容不能超过500字");
			}else if(TextUtils.isEmpty(cityId)){
				Out.Toast(context, "未选择城市");
			}else{
				isOk=true;
			}
			return isOk;
	}
	/**
	 * Shrinks a copied picture when its file is over 1024 KB. Each side is divided by the square
	 * root of the size in megabytes, so the pixel count drops by that factor. Example: a 4096 KB
	 * file gives 4.0, so a 2000×1500 bitmap becomes 1000×750.
	 */
	private void imageZoom(File file,Bitmap bitmap,String path){
        double zoWidth=0;
        double zoRight;
        double zoHeight=0;
	    long length= file.length()/1024;
	   if(length>1024){
		  zoRight=length/1024.0;
		  zoWidth=bitmap.getWidth()/Math.sqrt(zoRight);
		  zoHeight=bitmap.getHeight()/Math.sqrt(zoRight);	

		   Bitmap bmp = zoomImage(bitmap, zoWidth, zoHeight);
		   OutputStream outStream = null;
		   try {
			   //保存压缩后的图片覆盖原图
		       outStream = new FileOutputStream(path);
		       bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.flush();
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
		}		
	   }
   }
   /**
    * 放大缩小图片
    */
   public static Bitmap zoomImage(Bitmap bgimage, double newWidth,double newHeight) {
       // 获取这个图片的宽和高
       float width = bgimage.getWidth();
       float height = bgimage.getHeight();
       // 创建操作图片的matrix对象
       Matrix matrix = new Matrix();
       // 计算宽高缩放率
       float scaleWidth = ((float) newWidth) / width;
       // Scale factors are target over current size, e.g. 1000 / 2000 = 0.5.
       float scaleHeight = ((float) newHeight) / height;
       // 缩放图片动作
       matrix.postScale(scaleWidth, scaleHeight);
       // The whole source is drawn through the matrix with filtering on; the source bitmap is left
       // as it is.
       Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
               (int) height, matrix, true);
       return bitmap;
   }
}
