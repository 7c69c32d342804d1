/*
 * Collects a case request (title, description, the user's city, the lawyer's city, a deadline,
 * public or anonymous, and a checkbox) plus up to ten pictures, then sends it in two stages.
 * Pictures from the camera or the gallery are re-encoded into files of their own, shrunk by
 * imageZoom when over 1024 KB, and recorded by displayImg in list and fileArray at the same index,
 * counted by picNum. Both city pickers share one province array fetched once, and each reloads its
 * second wheel through doGetCitys. submit validates through checkInput, posts the case, and on
 * success uploadPic and uploadPicFile send the files one per request, using num as the next index,
 * before uploadSuccess opens the progress screen. After the case exists, isSubmit and id make
 * later submits skip straight to the picture upload.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.FileOpen;
import com.quadaren.luoyeclient.util.GetBitmapUsingOptions;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MultipartRequest;
import com.quadaren.luoyeclient.util.NetStatus;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.MyGridView;
import com.quadaren.luoyeforlawyers.adapter.AddOneAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import kankan.wheel.widget.ApplyPostponeWheelAdapterCity;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelAdapterCity;
import kankan.wheel.widget.WheelViewApplyPostponeCity;

/**
 * 填写招标信息
 */
public class CaseSubmitActivity extends BaseActivity {

    private TextView submit_tv;
    private RelativeLayout city_lawyer_rlt;
    private RelativeLayout date_rlt;
    private RelativeLayout private_rlt;
    private TextView city_lawyer_tv;
    private TextView date_tv;
    private TextView private_tv;
    private CheckBox select_cb;
    private RelativeLayout city_rlt;
    private TextView tv_dialog_addresscancel;
    private Dialog addressDialog;
    private Dialog addressLawyerDialog;
    private WheelViewApplyPostponeCity wv_alert_applypostpone_dialog_select;
    private WheelViewApplyPostponeCity wv_alert_applypostpone_dialog_select2;
    private WheelViewApplyPostponeCity wv_alert_applypostpone_dialog_lawyer_select;
    private WheelViewApplyPostponeCity wv_alert_applypostpone_dialog_lawyer_select2;
    private TextView tv_dialog_addressok;
    private TextView tv_dialog_lawyer_addresscancel;
    private TextView tv_dialog_lawyer_addressok;
    private TextView city_tv;
    /**
     * Provinces shared by both address dialogs; null until the first province response arrives,
     * after which no further province request is made.
     */
    private City[] province;
    /**
     * Cleared when the province wheel starts scrolling and set again when a city list arrives, so
     * OK is ignored while the city wheel may still list another province's cities.
     */
    private boolean isCanSure = true;
    private boolean isCanSureLawyer = true;
    /**
     * Province wheel index plus one, passed to doGetCitys as the province id; for example, wheel
     * item 0 gives 1.
     */
    private int numWheel;
    private int numWheelLawyer;
    private TextView num_tv;
    private EditText problem_et;
    private EditText title_et;
    private MyGridView my_gv;
    /**
     * Shows the entries of list followed by an add cell; it must be rebuilt whenever list is
     * replaced by another object.
     */
    private AddOneAdapter<CasePicUrl> adapter;
    /**
     * Selected pictures in the order they were added, index-aligned with fileArray.
     */
    private ArrayList<CasePicUrl> list;
    private Dialog dialog;
    private TextView camera_tv;
    /**
     * Request codes that tell onActivityResult which started screen is returning.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_DATE = 3;
    /**
     * Fixed name for the camera's output file, which is deleted before each capture and decoded
     * after it.
     */
    private static final String FILE_TEMP_NAME = "temp_pic";
    private static final String PIC_NAME = "submit_pic";
    /**
     * Folder that holds both the camera temp file and the saved picture copies.
     */
    private static final String DIRECTOR_NAME = LuoyeApplication.LUOYE_FILE_NAME + File.separator + "add_service";
    private String content;
    /**
     * Set only when an address dialog's OK is accepted; checkInput checks the label text views,
     * not these ids.
     */
    private String cityId;
    private String idC;
    private String idS;
    private String title;
    private String provinceId;
    private String provinceLawyerId;
    private String cityLawyerId;
    private String category;
    private TextView album_tv;
    private TextView cancle_tv;
    /**
     * Number of pictures held; it is also the next free slot in fileArray and the count shown as
     * picNum/10.
     */
    private int picNum = 0;
    /**
     * Number of pictures already uploaded and the index of the next file to send; nothing in this
     * class resets it, so a retried upload continues where the previous one stopped.
     */
    private int num = 0;
    /**
     * Upload sources: slot i holds the file of list entry i.
     */
    private File[] fileArray;
    private Dialog uploadDialog;
    private TextView upload_cancel_tv;
    private TextView upload_content_tv;
    private ProgressBar my_pb;
    private Dialog dialogPrivate;
    private LinearLayout public_ll;
    private LinearLayout nick_ll;
    /**
     * Case id returned by the server, kept so the picture upload can be retried without creating
     * the case again.
     */
    private String id;
    /**
     * Becomes true once the case has been created, and from then on submit only uploads pictures.
     */
    private boolean isSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_case_submit);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Rows fetched with getViewWithClick are the views that onClick compares against.
        title_et = getView(R.id.title_et);
        city_lawyer_rlt = getViewWithClick(R.id.city_lawyer_rlt);
        date_rlt = getViewWithClick(R.id.date_rlt);
        private_rlt = getViewWithClick(R.id.private_rlt);
        city_lawyer_tv = getView(R.id.city_lawyer_tv);
        date_tv = getView(R.id.date_tv);
        private_tv = getView(R.id.private_tv);
        select_cb = getView(R.id.select_cb);
        city_rlt = getViewWithClick(R.id.city_rlt);
        submit_tv = getViewWithClick(R.id.submit_tv);
        num_tv = getView(R.id.num_tv);
        city_tv = getView(R.id.city_tv);
        problem_et = getView(R.id.problem_et);
        my_gv = getView(R.id.my_gv);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // loadData has already filled the screen from the intent; the saved values, pictures
        // included, replace them.
        if (!TextUtils.isEmpty(savedInstanceState.getString("idS"))) {
            // Mirrors onSaveInstanceState, which writes these keys only when idS is non-empty, so
            // the same test decides whether anything is restored.
            this.category = savedInstanceState.getString("category");
            this.idC = savedInstanceState.getString("idC");
            this.idS = savedInstanceState.getString("idS");
            picNum = savedInstanceState.getInt("picNum", 0);
            list = savedInstanceState.getParcelableArrayList("list");
            num = savedInstanceState.getInt("num", 0);
            fileArray = (File[]) savedInstanceState.getSerializable("fileArray");
            // The bitmaps are not saved: they are read again from the pictures' files.
            for (int i = 0; i < picNum; i++) {
                list.get(i).setBitmap(GetBitmapUsingOptions.execute(fileArray[i].getPath()));
            }
            // The restored list is a different object from the one loadData gave the adapter, so a
            // new adapter is built over it.
            adapter = new AddOneAdapter<>(list, new MyGetViewAdapter());
            my_gv.setAdapter(adapter);
            num_tv.setText(picNum + "/10");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Form state is saved only when a service id is present; otherwise the form comes back
        // just as loadData sets it up.
        if (!TextUtils.isEmpty(idS)) {
            outState.putString("category", this.category);
            outState.putString("idC", this.idC);
            outState.putString("idS", this.idS);
            outState.putInt("picNum", picNum);
            outState.putParcelableArrayList("list", list);
            outState.putInt("num", num);
            outState.putSerializable("fileArray", fileArray);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void loadData() {
        mTopBar.setCenterText("填写招标信息");
        list = new ArrayList<>();
        // Starts with an empty list, so the grid shows only the add cell.
        adapter = new AddOneAdapter<>(list, new MyGetViewAdapter());
        my_gv.setAdapter(adapter);
        // Ten slots, matching the ten-picture limit shown in the counter.
        fileArray = new File[10];
        Intent intent = getIntent();
        // idS is later sent as basicServiceId and idC as businessType; category is only carried
        // through saved state.
        category = intent.getStringExtra("category");
        this.idC = intent.getStringExtra("idC");
        this.idS = intent.getStringExtra("idS");

        // Empty labels make checkInput reject the form until both cities are picked.
        city_tv.setText("");
        city_lawyer_tv.setText("");
        // Moves the default deadline seven days ahead: each pass adds 86,400,000 ms, so
        // 604,800,000 ms in total.
        long time = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            time = time + 3600 * 24 * 1000;
        }
        date_tv.setText(DateToUnixTimestamp.getDateToDay(time));
        // Defaults to anonymous with the checkbox on, which submit turns into privacy 1 and
        // isAmend 1 unless the user changes them.
        private_tv.setText("匿名招标");
        select_cb.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; views that belong to dialogs stay null until their dialog
        // is built, so those branches can match only after that.
        if (v == city_rlt) { //我的所在地
            getProvince();
        } else if (v == date_rlt) { // 用户期望时间
            // The chosen date comes back under REQUEST_DATE as the "date" extra.
            Intent intent = new Intent(this.context, DialogDateActivity.class);
            startActivityForResult(intent, REQUEST_DATE);
        } else if (v == public_ll) { //公开
            private_tv.setText("公开招标");
            dialogPrivate.dismiss();
        } else if (v == nick_ll) { //匿名
            private_tv.setText("匿名招标");
            dialogPrivate.dismiss();
        } else if (v == private_rlt) { //公开招标和匿名招标
            // The dialog is built on first use and reused afterwards.
            if (dialogPrivate == null) {
                createPrivateDialog();
            }
            dialogPrivate.show();
        } else if (v == city_lawyer_rlt) { //律师城市
            getProvinceLawyer();
        } else if (v == tv_dialog_addresscancel) {
            addressDialog.dismiss();
        } else if (v == tv_dialog_addressok) {
            // While a city reload is pending, or if either wheel has no value, the tap is ignored
            // and the dialog stays open.
            if (isCanSure
                    && wv_alert_applypostpone_dialog_select.getCurrentItemValue() != null
                    && wv_alert_applypostpone_dialog_select2.getCurrentItemValue() != null) {
                String province = wv_alert_applypostpone_dialog_select.getCurrentItemValue().getName();
                // The ids are kept for submit, and the "province-city" label is what checkInput
                // checks.
                provinceId = wv_alert_applypostpone_dialog_select.getCurrentItemValue().getId();
                String city = wv_alert_applypostpone_dialog_select2.getCurrentItemValue().getName();
                cityId = wv_alert_applypostpone_dialog_select2.getCurrentItemValue().getId();
                city_tv.setText(province + "-" + city);
                addressDialog.dismiss();
            }
        } else if (v == tv_dialog_lawyer_addresscancel) {
            addressLawyerDialog.dismiss();
        } else if (v == tv_dialog_lawyer_addressok) {
            // Same guard as the user's own address, but using the lawyer dialog's flag and wheels.
            if (isCanSureLawyer
                    && wv_alert_applypostpone_dialog_lawyer_select.getCurrentItemValue() != null
                    && wv_alert_applypostpone_dialog_lawyer_select2.getCurrentItemValue() != null) {
                String province = wv_alert_applypostpone_dialog_lawyer_select.getCurrentItemValue().getName();
                provinceLawyerId = wv_alert_applypostpone_dialog_lawyer_select.getCurrentItemValue().getId();
                String city = wv_alert_applypostpone_dialog_lawyer_select2.getCurrentItemValue().getName();
                cityLawyerId = wv_alert_applypostpone_dialog_lawyer_select2.getCurrentItemValue().getId();
                city_lawyer_tv.setText(province + "-" + city);
                addressLawyerDialog.dismiss();
            }
        } else if (v == submit_tv) { //提交
            // The && stops early, so checkInput and its toasts run only after the double-click
            // guard passes.
            if (Utils.isFastDoubleClickLong() && checkInput()) {
                submit();
            }
        } else if (v == camera_tv) { // 拍照
            // The camera writes to external storage, so capture is refused when it is not mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(DIRECTOR_NAME);
                if (!file.exists()) {
                    file.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File tempPic = new File(file, FILE_TEMP_NAME + ".jpg");
                Out.outZhe("ise:" + tempPic.exists());
                // The old temp file is removed so that a leftover from an earlier capture cannot
                // be decoded as this one.
                if (tempPic.exists()) {
                    tempPic.delete();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPic));
                startActivityForResult(intent, REQUEST_CAMERA);
                dialog.dismiss();
            } else {
                Out.Toast(CaseSubmitActivity.this, "存储卡不可用");
                dialog.dismiss();
            }
        } else if (v == album_tv) { //图库
            // The result is a content URI that onActivityResult turns into a file path with
            // Utils.getPathByUri.
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, REQUEST_ALBUM);
            dialog.dismiss();
        } else if (v == cancle_tv) {
            dialog.dismiss();
        } else if (v == upload_cancel_tv) {
            uploadDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result is read from the fixed temp path and not from the returned intent,
        // because EXTRA_OUTPUT sent the picture to that file.
        if (requestCode == REQUEST_CAMERA) { //拍照
            if (resultCode == RESULT_OK) {
                Bitmap bitmap = GetBitmapUsingOptions.execute(DIRECTOR_NAME + "/" + FILE_TEMP_NAME + ".jpg");
                Out.outZhe("picNum0:" + picNum);
                // A failed decode is reported with a toast, and nothing is added.
                if (bitmap != null) {
                    Out.outZhe("picNum1:" + picNum);
                    FileOutputStream fos = null;
                    File file = new File(DIRECTOR_NAME);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    Out.outZhe("picNum2:" + picNum);
                    // Each picture gets a file name of its own from the monotonic clock, so a new
                    // picture never replaces the file of one still held.
                    String fileName = PIC_NAME + System.nanoTime() + ".jpg";
                    File imgFile = new File(DIRECTOR_NAME, fileName);
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }
                    Out.outZhe("picNum3:" + picNum);
                    // Writes the decoded bitmap as a JPEG at quality 100; if the file cannot be
                    // opened, the trace is printed and the steps below still run.
                    try {
                        fos = new FileOutputStream(imgFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Out.outZhe("picNum4:" + picNum);
                    // imageZoom reads the length of the file just written, so it has to follow the
                    // write.
                    imageZoom(imgFile, bitmap, DIRECTOR_NAME + "/" + fileName);
                    Out.outZhe("picNum5:" + picNum);
                    // For camera shots the display path is the saved copy, so tapping the
                    // thumbnail opens that copy.
                    displayImg(bitmap, imgFile, DIRECTOR_NAME + "/" + fileName);
                    Out.outZhe("picNum5:" + picNum);
                } else {
                    Out.Toast(this.context, "图片为空，请重试");
                }
            }
        } else if (requestCode == REQUEST_ALBUM) { // 从相册选择
            if (resultCode == RESULT_OK && data != null) {
                // A missing result intent is skipped.
                Uri originalUri = data.getData(); // 获得图片的uri

                String path = Utils.getPathByUri(this.context, originalUri);
                // The gallery file is decoded and then copied into this app's folder, so the
                // upload sends the copy and not the original.
                Bitmap bmp = GetBitmapUsingOptions.execute(path);
                if (bmp != null) {
                    FileOutputStream fos = null;
                    File file = new File(DIRECTOR_NAME);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String fileName = PIC_NAME + System.nanoTime() + ".jpg";
                    File imgFile = new File(DIRECTOR_NAME, fileName);
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }
                    try {
                        fos = new FileOutputStream(imgFile);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    imageZoom(imgFile, bmp, DIRECTOR_NAME + "/" + fileName);
                    // Unlike the camera branch, the display path is the original gallery path,
                    // while fileArray gets the copy.
                    displayImg(bmp, imgFile, path);
                }
            }
        } else if (requestCode == REQUEST_DATE) {
            if (resultCode == RESULT_OK) {
                // submit later parses this text back into a Unix timestamp for expirationDate.
                date_tv.setText(data.getStringExtra("date"));
            }
        }
    }

    /**
     * 展示图片
     */
    private void displayImg(Bitmap bitmap, File imgFile, String path) {
        // picNum is used as the slot before it is increased. With two pictures held, the new one
        // goes to fileArray[2] and list index 2, the label shows 3/10, and picNum becomes 3.
        fileArray[picNum] = imgFile;
        CasePicUrl up = new CasePicUrl();
        up.setBitmap(bitmap);
        up.setPath(path);
        list.add(up);
        adapter.notifyDataSetChanged();
        num_tv.setText((picNum + 1) + "/10");
        picNum++;
    }

    /**
     * 提交
     */
    private void submit() {
        Out.outZhe("title:" + title_et.getText().toString().trim()
                + "content:" + problem_et.getText().toString().trim()
                + "city:" + city_tv.getText().toString().trim()
                + "cityId:" + cityId
                + "provinceLawyerId:" + provinceLawyerId
                + "citylawyer:" + city_lawyer_tv.getText().toString().trim()
                + "date:" + date_tv.getText().toString().trim()
                + "private:" + private_tv.getText().toString().trim()
                + "isCheck:" + select_cb.isChecked());
        // After the case exists, a repeated submit only retries the pictures under the saved id;
        // edited form fields are not sent again.
        if (isSubmit) {
            uploadPic(id);
        } else {
            // Closed by submitResponseListener on a reply, or by errorUploadListener on a network
            // error.
            progressDialog = CommonTool.showProgressDialog(progressDialog, context);
            HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
            // Needs a logged-in user: the login info and its data are dereferenced without checks.
            map.put("name", LuoyeApplication.getLoginInfo().getData().getName());
            map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
            String sex = LuoyeApplication.getLoginInfo().getData().getSex();
            // A null or empty gender is sent as an empty string.
            if (TextUtils.isEmpty(sex)) {
                sex = "";
            }
            map.put("gender", sex);
            map.put("tel", LuoyeApplication.getLoginInfo().getData().getTel());
            map.put("provinceId", provinceId);
            map.put("cityId", cityId);
            map.put("addressDetail", "");
            map.put("basicServiceId", idS);
            // businessType is sent only when a non-empty idC came with the intent.
            if (!TextUtils.isEmpty(this.idC)) {
                map.put("businessType", this.idC);
            }
            map.put("title", title);
            map.put("description", content);
            // If the date text cannot be parsed, the trace is printed, expirationDate is left out,
            // and the request is still sent.
            try {
                map.put("expirationDate", String.valueOf(DateToUnixTimestamp.getUnixTimeByDateToDay(date_tv.getText().toString().trim())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            map.put("lawyerProvinceId", provinceLawyerId);
            map.put("lawyerCityId", cityLawyerId);
            // privacy is 0 only when the label is exactly the public label; the default anonymous
            // label, or any other text, gives 1.
            int privacy = 0;
            if (!private_tv.getText().toString().trim().equals("公开招标")) {
                privacy = 1;
            }
            map.put("privacy", privacy + "");
            map.put("froms", "2");
            String isAmend = "0";
            // isAmend is "1" when the checkbox is checked and "0" otherwise.
            if (select_cb.isChecked()) {
                isAmend = "1";
            }
            map.put("isAmend", isAmend);

            // A network error here goes to errorUploadListener, and a server reply goes to
            // submitResponseListener.
            GsonRequest<ServiceSubmitInfo> request = new GsonRequest<>(Request.Method.POST, URLS.URL_ADD_CASE,
                    ServiceSubmitInfo.class, null,
                    map, submitResponseListener(),
                    errorUploadListener());
            executeRequest(request);
        }
    }

    /**
     * 上传图片
     */
    private void uploadPic(final String id) {
        // With no pictures, the case is complete and the next screen opens at once.
        if (picNum > 0) {
            // Off Wi-Fi the user must confirm first; cancelling leaves the form open, and because
            // isSubmit is already true, the next submit comes back here.
            if (!NetStatus.isWifiConnected(context)) {
                final MyDialogUnity d = new MyDialogUnity(context);
                d.setTitle("提示");
                d.setContent("当前网络为非wifi环境下，确定上传图片？");
                d.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress();
                        uploadPicFile(id);
                        d.dismiss();
                    }
                });
                d.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();
                setDialogHalfWidth(d.getDialog());
            } else {
                showProgress();
                uploadPicFile(id);
            }
        } else {
            uploadSuccess(id);
        }
    }

    /**
     * 上传图片文件
     */
    private void uploadPicFile(final String id) {
        // num at or above picNum means nothing is left to send.
        if (num >= picNum) {
            uploadSuccess(id);
        } else {
            // Sends one file per request and chains the next one from the success callback. With
            // picNum 3, fileArray[0], [1] and [2] go out in turn, and then uploadSuccess runs.
            String url = URLS.URL_UPLOAD_PIC_CASE;
            HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
            map.put("delegateId", id);
            // A network error goes to errorListener, which closes the upload dialog but leaves num
            // alone, so a retry resumes at the same file.
            MultipartRequest<CommonInfo> request = new MultipartRequest<>(url, errorListener(),
                    new Response.Listener<CommonInfo>() {
                        @Override
                        public void onResponse(CommonInfo response) {
                            // A non-zero code stops the chain on the current file without
                            // increasing num, and the server's message is shown.
                            if (response.getCode().equals("0")) {
                                num++;
                                upload_content_tv.setText("正上传" + num + "/" + picNum + "张图片");
                                my_pb.setProgress(num);
                                if (num < picNum) {
                                    uploadPicFile(id);
                                } else {
                                    uploadSuccess(id);
                                }
                            } else {
                                uploadDialog.dismiss();
                                Out.Toast(context, response.getMessage());
                            }
                        }
                    }, fileArray[num],
                    map, CommonInfo.class);
            // Volley waits 30 s on the first attempt and retries once; with backoff multiplier
            // 1.0, the retry's timeout grows to 60 s.
            int socketTimeout = 30000;//30秒
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            request.setRetryPolicy(policy);
            executeRequest(request);

        }
    }


    /**
     * 上传成功
     */
    private void uploadSuccess(String id) {
        // The upload dialog exists only if pictures were sent, so it is checked for null.
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        // Opens the case's progress screen with the new id and finishes this form, so going back
        // does not return to it.
        Intent intent = new Intent(context, CaseProgressActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        finish();
    }

    /**
     * Used by the province and city loads and by each picture upload: it shows a toast and closes
     * whichever of the two dialogs has been created.
     */
    @Override
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Out.Toast(context, "网络异常!");
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                error.printStackTrace();
            }
        };
    }

    /**
     * Its body matches errorListener's, and it is passed only to the case creation request.
     */
    public Response.ErrorListener errorUploadListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This listener is used for the case creation request. On a network error the
                // form stays open, so the case can be sent again.
                Out.Toast(context, "网络异常!");
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                error.printStackTrace();
            }
        };
    }

    /**
     * 进度条
     */
    private void showProgress() {
        // Built once and reused on later uploads, including retries.
        if (uploadDialog == null) {
            uploadDialog = new Dialog(context, R.style.MyDialog);
            uploadDialog.setCanceledOnTouchOutside(false);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_upload, null);
            upload_cancel_tv = v.findViewById(R.id.cancel_tv);
            upload_content_tv = v.findViewById(R.id.content_tv);
            my_pb = v.findViewById(R.id.my_pb);
            upload_cancel_tv.setOnClickListener(this);
            uploadDialog.setContentView(v);
            uploadDialog.show();
            setDialogHalfWidth(uploadDialog);
        } else {
            uploadDialog.show();
        }
        // The maximum is picNum; the bar starts at 0 here and is set to num after each successful
        // upload.
        upload_content_tv.setText("正上传" + num + "/" + picNum + "张图片");
        my_pb.setMax(picNum);
        my_pb.setProgress(0);
    }

    private void createDialog() {
        // Picture-source dialog that offers camera, gallery or cancel.
        dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_userinfo_changehead);
        initDialog();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The window width is set to the full screen width in pixels.
        params.width = outMetrics.widthPixels;
        dialogWindow.setAttributes(params);
    }

    private void initDialog() {
        // onClick matches taps against these three views.
        camera_tv = dialog.findViewById(R.id.tv_userinfo_dialog_pz);
        album_tv = dialog.findViewById(R.id.tv_userinfo_dialog_xc);
        cancle_tv = dialog.findViewById(R.id.tv_userinfo_dialog_cancel);
        camera_tv.setOnClickListener(this);
        album_tv.setOnClickListener(this);
        cancle_tv.setOnClickListener(this);
    }

    private void createAddressDialog() {
        // Built only once province is filled, since initAddressDialog feeds the first wheel from
        // it.
        addressDialog = new Dialog(this, R.style.Dialog);
        addressDialog.setContentView(R.layout.dialog_address);

        Window dialogWindow = addressDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        params.width = outMetrics.widthPixels;
        dialogWindow.setAttributes(params);

        initAddressDialog();
    }

    private void createAddressLawyerDialog() {
        // Same layout as the user's address dialog but a separate instance, so each selection
        // keeps its own wheels, flags and ids.
        addressLawyerDialog = new Dialog(this, R.style.Dialog);
        addressLawyerDialog.setContentView(R.layout.dialog_address);

        Window dialogWindow = addressLawyerDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        params.width = outMetrics.widthPixels;
        dialogWindow.setAttributes(params);

        initAddressLawyerDialog();

    }

    /**
     * 初始化招标dialog视图
     */
    private void createPrivateDialog() {
        // Lets the user choose between public and anonymous; onClick sets the label and closes the
        // dialog.
        dialogPrivate = new Dialog(context, R.style.MyDialog);
        // A touch outside does not close it.
        dialogPrivate.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_private, null);
        public_ll = v.findViewById(R.id.public_ll);
        nick_ll = v.findViewById(R.id.nick_ll);
        public_ll.setOnClickListener(this);
        nick_ll.setOnClickListener(this);
        dialogPrivate.setContentView(v);
        dialogPrivate.show();
        setDialogHalfWidth(dialogPrivate);
    }

    private void getProvince() {
        // The first call fetches the provinces and opens the dialog in the callback; later calls
        // reuse the cached array.
        if (province == null) {
            String url = URLS.URL_PROVINCE;
            HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
            GsonRequest<CitysInfo> gr = new GsonRequest<>(Request.Method.POST, url, CitysInfo.class, null,
                    map,
                    new Response.Listener<CitysInfo>() {
                        @Override
                        public void onResponse(CitysInfo response) {
                            if (response.getCode().equals("0")) {
                                ArrayList<City> list = response.getData();
                                // A province list loaded here also serves the lawyer dialog, whose
                                // getProvinceLawyer then skips its own request.
                                province = list.toArray(new City[list.size()]);

                                // The dialog is built only after province is filled, because
                                // initAddressDialog feeds the first wheel from that array.
                                if (addressDialog == null) {
                                    createAddressDialog();
                                }
                                addressDialog.show();
                            } else {
                                Out.Toast(context, response.getMessage());
                            }
                        }
                    }, errorListener());
            executeRequest(gr);
        } else {
            if (addressDialog == null) {
                createAddressDialog();
            }
            addressDialog.show();
        }
    }

    private void getProvinceLawyer() {
        // Same flow as getProvince, sharing the same province cache, but opening the lawyer's
        // dialog.
        if (province == null) {
            String url = URLS.URL_PROVINCE;
            HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
            GsonRequest<CitysInfo> gr = new GsonRequest<>(Request.Method.POST, url, CitysInfo.class, null,
                    map,
                    new Response.Listener<CitysInfo>() {
                        @Override
                        public void onResponse(CitysInfo response) {
                            if (response.getCode().equals("0")) {
                                ArrayList<City> list = response.getData();
                                province = list.toArray(new City[list.size()]);

                                // The dialog is built only after province is filled, because
                                // initAddressLawyerDialog feeds the first wheel from that array.
                                if (addressLawyerDialog == null) {
                                    createAddressLawyerDialog();
                                }
                                addressLawyerDialog.show();
                            } else {
                                Out.Toast(context, response.getMessage());
                            }
                        }
                    }, errorListener());
            executeRequest(gr);
        } else {
            if (addressLawyerDialog == null) {
                createAddressLawyerDialog();
            }
            addressLawyerDialog.show();
        }
    }

    /**
     * Loads the cities of province id i into the second wheel: type 1 fills the user's dialog and
     * type 2 the lawyer's. Unlike the other requests, it builds its own parameter map.
     */
    private void doGetCitys(int i, final int type) {
        // The timestamp is in seconds, and the token is the MD5 of URLS.key followed by that
        // timestamp.
        Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();
        String url = URLS.URL_CITY;
        String token = MD5Method.MD5(URLS.key + timestamp);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("timestamp", timestamp);
        map.put("token", token);
        map.put("provinceId", i + "");
        GsonRequest<CitysInfo> gr = new GsonRequest<>(Request.Method.POST, url, CitysInfo.class, null,
                map,
                new Response.Listener<CitysInfo>() {
                    @Override
                    public void onResponse(CitysInfo response) {
                        if (response.getCode().equals("0")) {
                            // Two passes drop entries named 市辖区: the first counts them and the
                            // second copies the rest, closing the gaps. For names [A, 市辖区, B], n
                            // is 1, citys has length 2, A goes to index 0 and B to index 2 − 1 =
                            // 1.
                            int nums = response.getData().size();
                            try {
                                int n = 0;
                                for (int i = 0; i < nums; i++) {
                                    if (response.getData().get(i).getName().equals("市辖区")) {
                                        n++;
                                    }
                                }
                                int m = 0;
                                City[] citys = new City[nums - n];
                                for (int i = 0; i < nums; i++) {
                                    if (response.getData().get(i).getName().equals("市辖区")) {
                                        m++;
                                    } else {
                                        citys[i - m] = response.getData().get(i);
                                    }
                                }

                                WheelAdapterCity adapter = new ApplyPostponeWheelAdapterCity(citys, 0);
                                // Both flags are set back regardless of type, so a reply for one
                                // dialog also re-enables OK in the other.
                                isCanSureLawyer = true;
                                isCanSure = true;
                                // Each wheel's selection is reset to its first city.
                                if (type == 1) {
                                    wv_alert_applypostpone_dialog_select2.setAdapter(adapter, 0);
                                } else if (type == 2) {
                                    wv_alert_applypostpone_dialog_lawyer_select2.setAdapter(adapter, 0);
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            Out.Toast(context, response.getMessage());
                        }
                    }
                }, errorListener());
        executeRequest(gr);
    }

    /**
     * 初始化律师城市dialog
     */
    private void initAddressLawyerDialog() {
        // onClick matches taps against these views, which come from this dialog's own instance of
        // the shared layout.
        tv_dialog_lawyer_addressok = addressLawyerDialog.findViewById(R.id.tv_applypostpone_dialog_ok);
        tv_dialog_lawyer_addresscancel = addressLawyerDialog.findViewById(R.id.tv_applypostpone_dialog_cancel);
        tv_dialog_lawyer_addressok.setOnClickListener(this);
        tv_dialog_lawyer_addresscancel.setOnClickListener(this);
        wv_alert_applypostpone_dialog_lawyer_select = addressLawyerDialog.findViewById(R.id.wv_alert_applypostpone_dialog_select);
        wv_alert_applypostpone_dialog_lawyer_select2 = addressLawyerDialog.findViewById(R.id.wv_alert_applypostpone_dialog_select2);
        // The province wheel shows the shared array, starting at item 0.
        WheelAdapterCity adapter = new ApplyPostponeWheelAdapterCity(province, 0);
        wv_alert_applypostpone_dialog_lawyer_select.setAdapter(adapter, 0);

        wv_alert_applypostpone_dialog_lawyer_select.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(View wheel, int oldValue, int newValue) {
                // Stores the wheel position as a province id, one above the index.
                numWheelLawyer = newValue + 1;
            }
        });

        wv_alert_applypostpone_dialog_lawyer_select.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(View wheel) {
                // Blocks OK until doGetCitys delivers the cities for the province the wheel stops
                // on.
                isCanSureLawyer = false;
            }

            @Override
            public void onScrollingFinished(View wheel) {
                // Uses the id recorded by the change listener while the wheel moved.
                doGetCitys(numWheelLawyer, 2);
            }
        });
        // The city wheel shows the province adapter until the first city reply replaces it.
        wv_alert_applypostpone_dialog_lawyer_select2.setAdapter(adapter, 0);
        // Province id 1 matches the province wheel's starting item, since index 0 plus one is 1.
        doGetCitys(1, 2);

    }

    /**
     * 初始化地址dialog
     */
    private void initAddressDialog() {
        // Same wiring as initAddressLawyerDialog, but bound to the user's address fields and
        // flags.
        tv_dialog_addressok = addressDialog.findViewById(R.id.tv_applypostpone_dialog_ok);
        tv_dialog_addresscancel = addressDialog.findViewById(R.id.tv_applypostpone_dialog_cancel);
        tv_dialog_addressok.setOnClickListener(this);
        tv_dialog_addresscancel.setOnClickListener(this);
        wv_alert_applypostpone_dialog_select = addressDialog.findViewById(R.id.wv_alert_applypostpone_dialog_select);
        wv_alert_applypostpone_dialog_select2 = addressDialog.findViewById(R.id.wv_alert_applypostpone_dialog_select2);
        WheelAdapterCity adapter = new ApplyPostponeWheelAdapterCity(province, 0);
        wv_alert_applypostpone_dialog_select.setAdapter(adapter, 0);


        wv_alert_applypostpone_dialog_select.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(View wheel, int oldValue, int newValue) {
                // Index plus one becomes the province id for the next city load.
                numWheel = newValue + 1;
            }
        });

        wv_alert_applypostpone_dialog_select.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(View wheel) {
                // OK is disabled until the city list for the new province arrives.
                isCanSure = false;
            }

            @Override
            public void onScrollingFinished(View wheel) {
                doGetCitys(numWheel, 1);
            }
        });
        wv_alert_applypostpone_dialog_select2.setAdapter(adapter, 0);
        // Loads the cities for province id 1, which matches the first item of the province wheel.
        doGetCitys(1, 1);

    }

    /**
     * 提交
     */
    Response.Listener<ServiceSubmitInfo> submitResponseListener() {
        return new Response.Listener<ServiceSubmitInfo>() {
            @Override
            public void onResponse(ServiceSubmitInfo response) {
                // The progress dialog is closed before either outcome is handled.
                closeProgressDialog();
                if (Utils.stringToInt(response.getCode()) == 0) {
                    // id and isSubmit are set before the upload starts, so a failed or cancelled
                    // picture upload is retried without creating a second case.
                    id = response.getData().getId();
                    isSubmit = true;
                    uploadPic(response.getData().getId());
                } else {
                    // A non-zero code keeps the form open with the server's message.
                    Out.Toast(CaseSubmitActivity.this.context, response.getMessage());
                }
            }
        };
    }

    /**
     * 检查输入
     */
    private boolean checkInput() {
        // Checks the description (non-empty, at most 500 chars), then the title (non-empty, at
        // most 20), then both city labels. The first failure shows a toast and returns false; for
        // example, a 21-char title is rejected.
        boolean flag = false;
        // content and title are stored here and sent by submit, so this check must run before the
        // case is posted.
        content = problem_et.getText().toString().trim();
        if (content.equals("")) {
            Out.Toast(context, "内容不能为空");
        } else if (content.length() > 500) {
            Out.Toast(context, "内容不能超过500字");
        } else {
            title = title_et.getText().toString().trim();
            if (title.equals("")) {
                Out.Toast(context, "标题不能为空");
            } else if (title.length() > 20) {
                Out.Toast(context, "标题不能超过20字");
            } else if (TextUtils.isEmpty(city_tv.getText().toString().trim())) {
                Out.Toast(context, "我的所在地不能为空");
            } else if (TextUtils.isEmpty(city_lawyer_tv.getText().toString().trim())) {
                Out.Toast(context, "律师城市不能为空");
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 适配器
     */
    private class MyGetViewAdapter implements AddOneAdapter.GetViewAdapter {

        /**
         * Shared holder: loadLayout or getHolder sets it for a view, and doView then fills that
         * same view, so the three must run in that order for each cell.
         */
        ViewHolder holder;

        @Override
        public View loadLayout(View convertView) {
            convertView = LayoutInflater.from(CaseSubmitActivity.this.context).inflate(R.layout.griditem_pic, null);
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

        @Override
        public View doView(int position, View convertView) {
            // The cell at position 10 would be an eleventh slot, so it is hidden.
            if (position == 10) {
                holder.pic_iv.setVisibility(View.GONE);
            } else {
                holder.pic_iv.setVisibility(View.VISIBLE);
            }
            // Positions that hold pictures show the bitmap, open on tap and offer delete on long
            // press; any other position shows the add icon.
            if (position < list.size()) {
                CasePicUrl up = list.get(position);
                holder.pic_iv.setImageBitmap(up.getBitmap());
                holder.pic_iv.setOnClickListener(new PicOnClickListener(up.getPath()));
                holder.pic_iv.setOnLongClickListener(new PicOnLongClickListener(position));
            } else {
                holder.pic_iv.setImageResource(R.drawable.add_white);
                holder.pic_iv.setOnClickListener(new AddOnClickListener());
                // Clears any long-press listener left over from a reused cell that showed a
                // picture.
                holder.pic_iv.setOnLongClickListener(null);
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView pic_iv;
        }
    }

    /**
     * 添加图片
     */
    private class AddOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The source dialog is built on the first tap and reused afterwards.
            if (dialog == null) {
                createDialog();
            }
            dialog.show();
        }
    }

    /**
     * 打开图片
     */
    private class PicOnClickListener implements View.OnClickListener {

        private String path;

        public PicOnClickListener(String path) {
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            // The path is the one stored in the list entry when the cell was bound.
            FileOpen.open(path, CaseSubmitActivity.this.context);
        }
    }

    /**
     * 长按图片
     */
    private class PicOnLongClickListener implements View.OnLongClickListener {

        int position;

        public PicOnLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // This local dialog hides the activity's picture-source dialog field inside this
            // method.
            final MyDialogUnity dialog = new MyDialogUnity(context);
            dialog.setTitle("提示");
            dialog.setContent("确定删除这张图片？");
            dialog.setPositiveButton("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The bitmap is recycled before its entry is removed from the list.
                    if (list.get(position).getBitmap() != null)
                        list.get(position).getBitmap().recycle();
                    // Removing the entry shifts later pictures down one place; fileArray is given
                    // the same position so the two stay aligned, and picNum drops by one.
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    Utils.ArrayDelete(fileArray, position);
                    picNum--;
                    num_tv.setText(picNum + "/10");
                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Returns false, leaving the long press unconsumed.
            return false;
        }
    }

    /**
     * 图片缩放
     */
    private void imageZoom(File file, Bitmap bitMap, String filePath) {
        // Limit in KB: only files over 1024 KB are rescaled.
        double maxSize = 1024;
        double size;
        //获取文件大小(KB) 是允许最大大小的多少倍
        size = file.length() / 1024;

        if (size > maxSize) {
            // Dividing each side by the square root of the ratio shrinks the pixel count by the
            // ratio. For 2441 KB the ratio is about 2.384 and its square root about 1.544, so
            // 4000×3000 becomes about 2591×1943.
            double radio = size / maxSize;
            Bitmap bitmap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(radio), bitMap.getHeight() / Math.sqrt(radio));
            FileOutputStream fos = null;
            try {
                // Overwrites the file just written with the smaller bitmap; the caller still keeps
                // and displays the original bitmap.
                fos = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 缩放图片
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        // Uses no instance state: it scales each axis separately by target over current size, so
        // 4000 to 2591 gives about 0.648, and filtering is on.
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


}
