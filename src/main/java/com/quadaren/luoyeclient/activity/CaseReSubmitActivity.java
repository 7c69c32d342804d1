/*
 * Lets a client edit and resend a delegation that was sent back. loadData fills the form from the
 * intent extras and posts a lock request; leaving through back() posts a release, and the screen
 * finishes once that request answers or fails. Submitting runs checkInput, posts the edited
 * fields, and on a zero code uploads the pictures added here, one at a time, before opening
 * CaseProgressActivity. Pictures live in list: server ones have no bitmap, while local ones have a
 * bitmap and their files in fileArray[0..picNum-1], and num counts uploads already accepted.
 * Province and city come from two wheel dialogs that share one province array and fetch cities
 * when the province wheel stops.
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
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CasePicUrl;
import com.quadaren.luoyeclient.bean.CitysInfo;
import com.quadaren.luoyeclient.bean.CommonInfo;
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
 * 退回委托再次提交
 */
public class CaseReSubmitActivity extends BaseActivity {

    /**
     * Grid adapter created from list; a new one is made whenever list is replaced, in loadData and
     * on restore.
     */
    private AddOneAdapter<CasePicUrl> adapter;
    private EditText title_et, problem_et;
    private RelativeLayout city_rlt, private_rlt, date_rlt, city_lawyer_rlt;
    private TextView submit_tv, num_tv, city_tv, date_tv, private_tv,
            city_lawyer_tv;
    /**
     * Grid contents. Pictures already on the server come from the intent's pic extra; pictures
     * added on this screen are appended after them with a bitmap and a local path. A non-null
     * bitmap is how the adapter and the delete listener tell the two kinds apart.
     */
    private ArrayList<CasePicUrl> list;

    /**
     * Camera/album/cancel sheet, built the first time the add cell is tapped and reused after
     * that.
     */
    private Dialog dialog;

    /**
     * Chooser for public or anonymous bidding. The label it writes into private_tv is the only
     * record of the choice, and submit reads that label back.
     */
    private Dialog dialogPrivate;

    /**
     * Upload progress dialog, built by showProgress. It is dismissed on success, on a failure code
     * and in errorListener.
     */
    private Dialog uploadDialog;

    private MyGridView my_gv;
    private TextView camera_tv, album_tv, cancle_tv, upload_cancel_tv,
            upload_content_tv;
    private CheckBox select_cb;
    private ProgressBar my_pb;
    private LinearLayout public_ll, nick_ll;

    /**
     * Request codes for the three activities started for a result; onActivityResult branches on
     * them, so they must stay distinct.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_DATE = 3;

    /**
     * The camera writes FILE_TEMP_NAME plus picNum. Every accepted picture is then copied under
     * PIC_NAME, and that copy is the file that gets uploaded.
     */
    private static final String PIC_NAME = "submit_pic";
    private static final String FILE_TEMP_NAME = "temp_pic";

    /**
     * Holds both the camera's temp files and the copies; each write path creates it first if it is
     * missing.
     */
    private static final String DIRECTOR_NAME = LuoyeApplication.LUOYE_FILE_NAME
            + File.separator + "add_service";


    /**
     * Two dialogs built from the same dialog_address layout, one for the client's city and one for
     * the lawyer's city. Each keeps its own wheels and buttons in the fields below, so onClick can
     * tell their buttons apart.
     */
    private Dialog addressDialog;
    private Dialog addressLawyerDialog;
    private WheelViewApplyPostponeCity wv_alert_applypostpone_dialog_select;
    private WheelViewApplyPostponeCity wv_alert_applypostpone_dialog_select2;
    private TextView tv_dialog_addressok;
    private TextView tv_dialog_addresscancel;
    private WheelViewApplyPostponeCity wv_alert_applypostpone_dialog_lawyer_select;
    private WheelViewApplyPostponeCity wv_alert_applypostpone_dialog_lawyer_select2;
    private TextView tv_dialog_lawyer_addressok;
    private TextView tv_dialog_lawyer_addresscancel;
    /**
     * Null until the first successful province fetch. Both dialog builders make their first wheel
     * from it, so it must be set before either dialog is created.
     */
    private City[] province;
    /**
     * Cleared when the matching province wheel starts scrolling, and set again (both flags at
     * once) when a city list arrives in doGetCitys. While it is false the dialog's OK does
     * nothing, so a province cannot be saved with the previous province's cities still on the
     * second wheel. If the city request fails, OK stays disabled until another list arrives.
     */
    private boolean isCanSure = true;
    private boolean isCanSureLawyer = true;
    /**
     * Values sent by submit, loaded from the intent or from saved state; the ids are replaced when
     * an address dialog's OK is accepted. The two name fields are only shown by loadData and
     * carried through saved state.
     */
    private String provinceId, cityId, provinceLawyerId, cityLawyerId,
            cityLawyerName, cityName;

    /**
     * 照片基数
     */
    private int picNum = 0;

    /**
     * 上传成功图片基数
     */
    private int num = 0;

    /**
     * 文件数组集合
     */
    private File[] fileArray;
    /**
     * Both hold the province wheel's position plus one and are set on every change event; they
     * stay 0 until the first change.
     */
    private int numWheelLawyer; // 选中的省份ID
    private int numWheel; // 选中的省份ID
    /**
     * Expiry in seconds since the epoch, as a string, which loadData shows as a day in date_tv.
     * The date picker and submit work on date_tv's text, not on this field.
     */
    private String date;
    /**
     * Intent values "0" or "1". loadData turns them into the private_tv label and the checkbox,
     * and submit derives fresh values from those views.
     */
    private String privacy;
    private String isAmend;
    /**
     * Delegation id: the lock key, the record updated by submit and the owner of uploaded
     * pictures. State is saved and restored only when it is non-empty.
     */
    private String id;
    /**
     * submit sends idS as basicServiceId, and idC as businessType only when idC is non-empty.
     */
    private String idC;
    private String idS;
    private String title;
    private String content;

    /**
     * The lock callbacks read this field when the answer arrives, not when the request was made. A
     * back press while the acquire is still pending therefore makes that acquire's answer finish
     * the screen.
     */
    private int type; // 锁的类型(1.获取、0.释放)


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_case_submit);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        // The rows taken with getViewWithClick are the views onClick compares against; the
        // dialogs' views are wired to onClick when each dialog is built.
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
    public void onBackPressed() {
        // Back does not finish directly: back() posts the lock release, and the lock callbacks
        // finish the screen.
        back();

    }

    @Override
    public void leftClick() {
        // Same path as the system back key.
        back();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // loadData has already filled the screen from the intent; the saved values, pictures
        // included, replace them. The keys mirror those written in onSaveInstanceState.
        if (!TextUtils.isEmpty(savedInstanceState.getString("id"))) {
            id = savedInstanceState.getString("id");
            provinceId = savedInstanceState.getString("provinceId");
            cityId = savedInstanceState.getString("cityId");
            provinceLawyerId = savedInstanceState.getString("provinceLawyerId");
            cityLawyerId = savedInstanceState.getString("cityLawyerId");
            idC = savedInstanceState.getString("idC");
            idS = savedInstanceState.getString("idS");
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
            date = savedInstanceState.getString("date");
            privacy = savedInstanceState.getString("privacy");
            isAmend = savedInstanceState.getString("isAmend");
            cityName = savedInstanceState.getString("cityName");
            cityLawyerName = savedInstanceState.getString("cityLawyerName");
            // picNum, list, num and fileArray are restored together because they describe the same
            // local pictures and how many of them were already uploaded.
            picNum = savedInstanceState.getInt("picNum", 0);
            list = savedInstanceState.getParcelableArrayList("list");
            num = savedInstanceState.getInt("num", 0);
            fileArray = (File[]) savedInstanceState.getSerializable("fileArray");
            // The bitmaps are not saved: the pictures added here, last in the list, are read
            // again from their files.
            for (int i = 0; i < picNum; i++) {
                // Example: with five items and picNum 2, items 3 and 4 get the bitmaps decoded
                // from fileArray[0] and fileArray[1].
                list.get(list.size() - picNum + i).setBitmap(GetBitmapUsingOptions.execute(fileArray[i].getPath()));
            }
            // A new adapter is made because list now refers to the restored ArrayList rather than
            // the one loadData gave the old adapter.
            adapter = new AddOneAdapter<CasePicUrl>(list, new MyGetViewAdapter());
            my_gv.setAdapter(adapter);
            num_tv.setText(list.size() + "/10");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved only when a delegation id is set; onRestoreInstanceState tests the same key, so an
        // empty id skips both sides.
        if (!TextUtils.isEmpty(id)) {
            outState.putString("id", id);
            outState.putString("provinceId", provinceId);
            outState.putString("cityId", cityId);
            outState.putString("provinceLawyerId", provinceLawyerId);
            outState.putString("cityLawyerId", cityLawyerId);
            outState.putString("idC", idC);
            outState.putString("idS", idS);
            outState.putString("title", title);
            outState.putString("content", content);
            outState.putString("date", date);
            outState.putString("privacy", privacy);
            outState.putString("isAmend", isAmend);
            outState.putString("cityName", cityName);
            outState.putString("cityLawyerName", cityLawyerName);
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
        // Ten slots, one per picture the grid can hold; displayImg fills them from index 0 in the
        // order pictures are added.
        fileArray = new File[10];
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        provinceId = intent.getStringExtra("provinceId");
        cityId = intent.getStringExtra("cityId");
        provinceLawyerId = intent.getStringExtra("provinceLawyerId");
        cityLawyerId = intent.getStringExtra("cityLawyerId");
        idC = intent.getStringExtra("idC");
        idS = intent.getStringExtra("idS");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        date = intent.getStringExtra("date");
        privacy = intent.getStringExtra("privacy");
        isAmend = intent.getStringExtra("isAmend");
        cityName = intent.getStringExtra("cityName");
        cityLawyerName = intent.getStringExtra("cityLawyerName");
        // Pictures already attached on the server. A missing extra leaves list null, and it is
        // replaced by an empty list below.
        list = intent.getParcelableArrayListExtra("pic");
        city_tv.setText(cityName);
        city_lawyer_tv.setText(cityLawyerName);
        title_et.setText(title);
        problem_et.setText(content);
        // The intent's date is in seconds; multiplying by 1000 gives milliseconds for
        // getDateToDay, e.g. 86400 becomes 86400000.
        date_tv.setText(DateToUnixTimestamp.getDateToDay(Utils
                .stringToLong(date) * 1000l));
        // Only "0" and "1" set a label. Any other value leaves private_tv with its layout text,
        // and submit then sends "1" unless that text is 公开招标.
        if (privacy.equals("0")) {
            private_tv.setText("公开招标");
        } else if (privacy.equals("1")) {
            private_tv.setText("匿名招标");
        }
        // Any value other than "0", including "1", checks the box.
        if (isAmend.equals("0")) {
            select_cb.setChecked(false);
        } else {
            select_cb.setChecked(true);
        }
        // No pic extra means no server pictures, so start from an empty list and show 0/10.
        if (list == null) {
            Out.outZhe("list null");
            list = new ArrayList<CasePicUrl>();
        }
        num_tv.setText(list.size() + "/10");
        adapter = new AddOneAdapter<CasePicUrl>(list, new MyGetViewAdapter());
        my_gv.setAdapter(adapter);

        // Acquire the delegation's lock (type 1) as the screen opens; the release in back() uses
        // the same request with type 0.
        type = 1;
        lock();
    }

    @Override
    public void onClick(View v) {
        // Taps on the form rows and on the buttons of every dialog land here. The dialog fields
        // are null until their dialog is built and the clicked view is not null, so those branches
        // cannot match earlier.
        if (v == city_rlt) {
            getProvince();
        } else if (v == date_rlt) {
            // The picked day comes back under REQUEST_DATE as a date string that is written
            // straight into date_tv.
            Intent intent = new Intent(context, DialogDateActivity.class);
            startActivityForResult(intent, REQUEST_DATE);
        } else if (v == public_ll) {
            // Only the label changes; submit maps it back to privacy 0 or 1.
            private_tv.setText("公开招标");
            dialogPrivate.dismiss();
        } else if (v == nick_ll) {
            private_tv.setText("匿名招标");
            dialogPrivate.dismiss();
        } else if (v == private_rlt) {
            if (dialogPrivate == null) {
                createPrivateDialog();
            }
            dialogPrivate.show();
        } else if (v == city_lawyer_rlt) {
            getProvinceLawyer();
        } else if (v == tv_dialog_addresscancel) {
            addressDialog.dismiss();
        } else if (v == tv_dialog_addressok) {
            // Ignored while a city list is loading. A null item on either wheel also leaves the
            // dialog open.
            if (isCanSure) {
                if ((null != wv_alert_applypostpone_dialog_select
                        .getCurrentItemValue())
                        && (null != wv_alert_applypostpone_dialog_select2
                        .getCurrentItemValue())) {
                    String province = wv_alert_applypostpone_dialog_select
                            .getCurrentItemValue().getName();
                    provinceId = wv_alert_applypostpone_dialog_select
                            .getCurrentItemValue().getId();
                    String city = wv_alert_applypostpone_dialog_select2
                            .getCurrentItemValue().getName();
                    cityId = wv_alert_applypostpone_dialog_select2
                            .getCurrentItemValue().getId();
                    // Only the label and the two ids change; cityName keeps its loaded value.
                    city_tv.setText(province + "-" + city);
                    addressDialog.dismiss();

                }
            }
        } else if (v == tv_dialog_lawyer_addresscancel) {
            addressLawyerDialog.dismiss();
        } else if (v == tv_dialog_lawyer_addressok) {
            if (isCanSureLawyer) {
                if ((null != wv_alert_applypostpone_dialog_lawyer_select
                        .getCurrentItemValue())
                        && (null != wv_alert_applypostpone_dialog_lawyer_select2
                        .getCurrentItemValue())) {
                    String province = wv_alert_applypostpone_dialog_lawyer_select
                            .getCurrentItemValue().getName();
                    provinceLawyerId = wv_alert_applypostpone_dialog_lawyer_select
                            .getCurrentItemValue().getId();
                    String city = wv_alert_applypostpone_dialog_lawyer_select2
                            .getCurrentItemValue().getName();
                    cityLawyerId = wv_alert_applypostpone_dialog_lawyer_select2
                            .getCurrentItemValue().getId();
                    city_lawyer_tv.setText(province + "-" + city);
                    addressLawyerDialog.dismiss();

                }
            }
        } else if (v == submit_tv) {
            // checkInput also stores the trimmed title and content in the fields that submit
            // sends, so it must run first.
            if (checkInput()) {
                submit();
            }
        } else if (v == camera_tv) {
            // Without mounted external storage the camera is not started, and the sheet closes
            // with a message.
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                File fDir = new File(DIRECTOR_NAME);
                if (!fDir.exists()) {
                    fDir.mkdirs();
                }
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera saves its image to FILE_TEMP_NAME plus picNum plus .jpg.
                // onActivityResult rebuilds this path from picNum, so picNum must not change while
                // the camera is open.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(fDir, FILE_TEMP_NAME
                                + picNum + ".jpg")));
                startActivityForResult(intent, REQUEST_CAMERA);
                dialog.dismiss();
            } else {
                Out.Toast(this, "存储卡不可用");
                dialog.dismiss();
            }
        } else if (v == album_tv) {

            // Picks one image from the media store; the chosen URI comes back under REQUEST_ALBUM.
            Intent pickIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, REQUEST_ALBUM);
            dialog.dismiss();
        } else if (v == cancle_tv) {
            dialog.dismiss();
        } else if (v == upload_cancel_tv) {
            uploadDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode != RESULT_OK) {
                return;
            }
            // Decodes the file the camera wrote for the current picNum; a cancelled capture has
            // already returned above.
            Bitmap bitMap = GetBitmapUsingOptions
                    .execute(DIRECTOR_NAME
                            + "/"
                            + FILE_TEMP_NAME
                            + picNum
                            + ".jpg");
            if (bitMap != null) {
                FileOutputStream fos = null;
                File fDir = new File(DIRECTOR_NAME);
                if (!fDir.exists()) {
                    fDir.mkdirs();
                }
                // With picNum 0 the camera writes temp_pic0.jpg. The copy gets a file name of its
                // own from the monotonic clock, so it never replaces the file of a picture still
                // held.
                String picName = PIC_NAME + System.nanoTime() + ".jpg";
                File fPic = new File(DIRECTOR_NAME, picName);
                if (fPic.exists()) {
                    fPic.delete();
                }
                // The copy is written at JPEG quality 100 from the decoded bitmap. The finally
                // block closes the stream before imageZoom reads the file's length.
                try {
                    fos = new FileOutputStream(fPic);
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 100,
                            fos);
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
                // May overwrite the copy with a downscaled version. The grid still gets the full
                // decoded bitmap, while the upload uses the file.
                imageZoom(fPic, bitMap, DIRECTOR_NAME + "/" + picName);

                // Registers the copy, not the camera's temp file, as the picture to upload.
                displayImg(bitMap, fPic, fPic.getAbsolutePath());
            } else {
                // A null decode adds nothing. picNum is unchanged, so the next capture reuses the
                // same temp name.
                Out.Toast(context, "图片为空，请重试");
            }
        } else if (requestCode == REQUEST_ALBUM) {
            if (resultCode != RESULT_OK) {
                return;
            }
            if (intent != null) {
                Uri uri = intent.getData();
                // Turns the content URI into a file path to decode. The copy, zoom and display
                // steps then match the camera branch.
                String path = Utils.getPathByUri(context, uri);
                Bitmap bmp = GetBitmapUsingOptions.execute(path);
                // Unlike the camera branch, a failed decode here adds nothing and shows no
                // message.
                if (bmp != null) {
                    FileOutputStream fos = null;
                    File fDir = new File(DIRECTOR_NAME);
                    if (!fDir.exists()) {
                        fDir.mkdirs();
                    }
                    String picName = PIC_NAME + System.nanoTime() + ".jpg";
                    File fPic = new File(DIRECTOR_NAME, picName);
                    if (fPic.exists()) {
                        fPic.delete();
                    }
                    try {
                        fos = new FileOutputStream(fPic);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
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
                    imageZoom(fPic, bmp, DIRECTOR_NAME + "/" + picName);

                    displayImg(bmp, fPic, fPic.getAbsolutePath());
                }
            }
        } else if (requestCode == REQUEST_DATE) {
            if (resultCode != RESULT_OK) {
                return;
            }
            // The picker's date string replaces the label; submit converts this label to Unix
            // time.
            date_tv.setText(intent.getStringExtra("date"));
        }
    }

    /**
     * Appends a picture taken or picked here. Its file goes to fileArray[picNum] before picNum
     * advances, so fileArray[0..picNum-1] holds the pictures to upload in the order they were
     * added. Example: with two local pictures, the third file lands in fileArray[2] and picNum
     * becomes 3. The count label shows the whole list size, server pictures included.
     */
    private void displayImg(Bitmap bmp, File file, String path) {
        fileArray[picNum] = file;
        CasePicUrl up = new CasePicUrl();
        up.setBitmap(bmp);
        up.setPath(path);
        list.add(up);
        adapter.notifyDataSetChanged();
        num_tv.setText(list.size() + "/10");
        picNum++;
    }


    /**
     * Sets the lock request to release; the screen closes from its response or error callback, not
     * here.
     */
    private void back() {
        type = 0;
        lock();
    }

    private void lock() { // 若是退出此界面，则无论如何都进行解锁
        // Posts delegateId and type. For a release (type 0) the screen finishes whatever the
        // response code, and errorLockListener also finishes it, so leaving does not depend on the
        // server. For an acquire (type 1) neither outcome changes anything on screen.
        HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
        map.put("delegateId", id);
        map.put("type", type + "");
        GsonRequest<CommonInfo> request = new GsonRequest<CommonInfo>(
                Request.Method.POST, URLS.URL_LOCK_CASE,
                CommonInfo.class, null, map,
                new Response.Listener<CommonInfo>() {

                    @Override
                    public void onResponse(CommonInfo response) {
                        closeProgressDialog();
                        if (Utils.stringToInt(response.getCode()) == 0) {
                            if (type == 0) {
                                finish();
                            }
                        } else {
                            if (type == 0) {
                                finish();
                            }
                        }

                    }
                }, errorLockListener());
        executeRequest(request);
    }

    /**
     * Sends the whole edited delegation in one POST. Title and content must already have been set
     * by checkInput. The address ids come from the intent or the address dialogs, and privacy,
     * isAmend and the expiry are read from the views.
     */
    private void submit() {
        progressDialog = CommonTool.showProgressDialog(progressDialog, context);
        HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
        map.put("id", id);
        // Name, id and phone come from the stored login; a missing gender is sent as an empty
        // string.
        map.put("name", LuoyeApplication.getLoginInfo().getData().getName());
        map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
        String sex = LuoyeApplication.getLoginInfo().getData().getSex();
        if (TextUtils.isEmpty(sex)) {
            sex = "";
        }
        map.put("gender", sex);
        map.put("tel", LuoyeApplication.getLoginInfo().getData().getTel());
        map.put("provinceId", provinceId);
        map.put("cityId", cityId);
        map.put("addressDetail", "");
        map.put("basicServiceId", idS);
        if (!TextUtils.isEmpty(idC)) {
            map.put("businessType", idC);
        }
        map.put("title", title);
        map.put("description", content);
        // The expiry is parsed from date_tv's text. If parsing fails, the key is left out of the
        // request and the rest is still sent.
        try {
            map.put(
                    "expirationDate",
                    DateToUnixTimestamp
                            .getUnixTimeByDateToDay(date_tv.getText().toString()
                                    .trim()) + "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        map.put("lawyerProvinceId", provinceLawyerId);
        map.put("lawyerCityId", cityLawyerId);
        // This local privacy shadows the field, which keeps the intent's value. Only the label
        // 公开招标 gives "0"; any other label gives "1".
        String privacy = "0";
        if (!private_tv.getText().toString().trim().equals("公开招标")) {
            privacy = "1";
        }
        map.put("privacy", privacy);
        map.put("froms", "2");
        // The local isAmend also shadows the field; the checkbox alone decides it.
        String isAmend = "0";
        if (select_cb.isChecked()) {
            isAmend = "1";
        }
        map.put("isAmend", isAmend);
        // On a zero code, submitResponseListener moves on to the picture uploads, so the form
        // update is accepted before any picture is sent.
        GsonRequest<CommonInfo> request = new GsonRequest<CommonInfo>(
                Request.Method.POST, URLS.URL_UPDATE_CASE,
                CommonInfo.class, null, map, submitResponseListener(),
                errorListener());
        executeRequest(request);
    }

    /**
     * Starts the picture uploads after the form update succeeded. With no local pictures the flow
     * ends at once. Otherwise, when not on wifi, a confirmation dialog runs first, and cancelling
     * it leaves the delegation updated but the pictures unsent.
     */
    private void uploadPic(final String id) {
        if (picNum > 0) {
            if (!NetStatus.isWifiConnected(context)) {
                final MyDialogUnity d = new MyDialogUnity(context);
                d.setTitle("提示");
                d.setContent("当前网络为非wifi环境下，确定上传图片？");
                d.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // showProgress must run first: it builds the dialog whose text and
                        // progress bar the upload callbacks update.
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
     * 上传图片
     */
    private void uploadPicFile(final String id) {
        // Uploads the picture at index num, then calls itself from the response for the next one,
        // so only one upload is in flight at a time. num is not reset here, so after a failure a
        // later submit resumes from the first picture not yet accepted. Example: picNum 3 and num
        // 1 sends fileArray[1], then fileArray[2], then ends in uploadSuccess.
        if (num >= picNum) {
            uploadSuccess(id);
        } else {
            String url = URLS.URL_UPLOAD_PIC_CASE;
            HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
            map.put("delegateId", id);
            MultipartRequest<CommonInfo> request = new MultipartRequest<CommonInfo>(
                    url, errorListener(),
                    new Response.Listener<CommonInfo>() {

                        @Override
                        public void onResponse(CommonInfo response) {
                            // Only code "0" advances num. The text and bar show num out of picNum,
                            // e.g. 正上传2/3张图片 after the second of three.
                            if (response.getCode().equals("0")) {
                                num = num + 1;
                                upload_content_tv.setText("正上传" + num + "/"
                                        + picNum + "张图片");
                                my_pb.setProgress(num);
                                if (num < picNum) {
                                    uploadPicFile(id);
                                } else {
                                    uploadSuccess(id);
                                }

                            } else {
                                // A failure code stops the chain with num unchanged, so the
                                // rejected picture is the first one sent next time.
                                uploadDialog.dismiss();
                                Out.Toast(context, response.getMessage());
                            }
                        }
                    }, fileArray[num], map, CommonInfo.class);
            // 30 second timeout, one retry and a backoff multiplier of 1.0, so the retry also
            // waits 30 seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
            executeRequest(request);
        }
    }

    /**
     * Ends the flow: closes any upload dialog, opens CaseProgressActivity for this delegation and
     * finishes this screen.
     */
    private void uploadSuccess(String id) {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        Intent intent = new Intent(context, CaseProgressActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        finish();
    }

    @Override
    public Response.ErrorListener errorListener() {
        // Shared by the submit, upload, province, city and picture-delete requests. It shows a
        // network message and closes whichever of the upload and progress dialogs exist; num is
        // left as it is, so a later submit resumes the uploads.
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
     * Errors on the lock request show nothing. Only a release (type 0) finishes the screen, so a
     * failed acquire leaves the form open.
     */
    public Response.ErrorListener errorLockListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (type == 0) {
                    finish();
                }
            }
        };
    }

    /**
     * Builds the upload dialog on first use and shows it. On every call the text, maximum and bar
     * are reset to 0 of picNum.
     */
    private void showProgress() {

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
        upload_content_tv.setText("正上传0/" + picNum + "张图片");
        my_pb.setMax(picNum);
        my_pb.setProgress(0);
    }

    /**
     * Builds the picture-source sheet once and widens its window to the full display width.
     */
    private void createDialog() {
        dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.dialog_userinfo_changehead);
        initDialog();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        params.width = outMetrics.widthPixels;
        dialogWindow.setAttributes(params);
    }

    /**
     * Sends the three sheet buttons to onClick, which matches them by identity.
     */
    private void initDialog() {
        camera_tv = dialog
                .findViewById(R.id.tv_userinfo_dialog_pz);
        album_tv = dialog
                .findViewById(R.id.tv_userinfo_dialog_xc);
        cancle_tv = dialog
                .findViewById(R.id.tv_userinfo_dialog_cancel);
        camera_tv.setOnClickListener(this);
        album_tv.setOnClickListener(this);
        cancle_tv.setOnClickListener(this);
    }

    /**
     * province must already be filled, because initAddressDialog builds the province wheel from
     * it; that is why only getProvince calls this, after the fetch.
     */
    private void createAddressDialog() {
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

    /**
     * Same as createAddressDialog, but kept in separate fields so the lawyer city is chosen
     * independently of the client's.
     */
    private void createAddressLawyerDialog() {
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
     * Builds the public/anonymous chooser and wires its two rows to onClick; touching outside does
     * not close it.
     */
    private void createPrivateDialog() {
        dialogPrivate = new Dialog(context, R.style.MyDialog);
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
        // Provinces are fetched once and shared with the lawyer-city dialog. The dialog is built
        // only after they arrive, because initAddressDialog makes its wheel adapter from this array.
        if (province == null) {
            String url = URLS.URL_PROVINCE;
            HashMap<String, String> map = new BaseHashMapUtils().getHashMap();

            GsonRequest<CitysInfo> gr = new GsonRequest<CitysInfo>(
                    Request.Method.POST, url, CitysInfo.class, null, map,
                    new Response.Listener<CitysInfo>() {

                        @Override
                        public void onResponse(CitysInfo response) {

                            // Code "0" carries the province list. Other codes only show the
                            // server's message and leave province null, so the next tap fetches
                            // again.
                            if (response.getCode().equals("0")) {
                                ArrayList<City> list = response.getData();
                                province = list.toArray(new City[list.size()]);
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

    /**
     * Mirror of getProvince for the lawyer dialog; because of the null check, a list fetched
     * through either path serves both dialogs.
     */
    private void getProvinceLawyer() {
        if (province == null) {
            String url = URLS.URL_PROVINCE;
            HashMap<String, String> map = new BaseHashMapUtils().getHashMap();

            GsonRequest<CitysInfo> gr = new GsonRequest<CitysInfo>(
                    Request.Method.POST, url, CitysInfo.class, null, map,
                    new Response.Listener<CitysInfo>() {

                        @Override
                        public void onResponse(CitysInfo response) {
                            if (response.getCode().equals("0")) {
                                ArrayList<City> list = response.getData();
                                province = list.toArray(new City[list.size()]);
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
     * Fetches the cities of one province and puts them on the second wheel of the client dialog
     * (type 1) or the lawyer dialog (type 2). Other type values build the list but set no wheel.
     * provinceNum is sent as the province id.
     */
    private void doGetCitys(int provinceNum, final int type) {
        Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();
        String url = URLS.URL_CITY;
        // This request builds its own timestamp and token instead of using BaseHashMapUtils.
        // The token is the MD5 of the key followed by the timestamp in seconds, so both must use
        // the same timestamp string.
        String token = MD5Method.MD5(URLS.key + timestamp);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("timestamp", timestamp);
        map.put("token", token);
        map.put("provinceId", provinceNum + "");
        GsonRequest<CitysInfo> gr = new GsonRequest<CitysInfo>(
                Request.Method.POST, url, CitysInfo.class, null, map,
                new Response.Listener<CitysInfo>() {

                    @Override
                    public void onResponse(CitysInfo response) {
                        if (response.getCode().equals("0")) {
                            int nums = response.getData().size();
                            try {

                                // 过滤掉名为“市辖区”的条目
                                int districtCount = 0;
                                for (int i = 0; i < nums; i++) {
                                    if (response.getData().get(i).getName()
                                            .equals("市辖区")) {
                                        districtCount++;
                                    }
                                }
                                // Two passes: the first counts the 市辖区 entries to size the array,
                                // and the second copies the rest, shifting each one down by the
                                // number skipped so far. Example: names [市辖区, A, B] give a count
                                // of 1 and an array of length 2, with A at c[0] and B at c[1].
                                City[] c = new City[nums - districtCount];
                                districtCount = 0;
                                for (int i = 0; i < nums; i++) {
                                    if (response.getData().get(i).getName()
                                            .equals("市辖区")) {
                                        districtCount++;
                                    } else {
                                        c[i - districtCount] = response
                                                .getData().get(i);
                                    }
                                }
                                // Both flags are reset whichever dialog asked, which re-enables OK
                                // on both.
                                isCanSureLawyer = isCanSure = true;
                                WheelAdapterCity ad = new ApplyPostponeWheelAdapterCity(
                                        c, 0);
                                if (type == 1) {

                                    wv_alert_applypostpone_dialog_select2
                                            .setAdapter(ad, 0);
                                } else if (type == 2) {

                                    wv_alert_applypostpone_dialog_lawyer_select2
                                            .setAdapter(ad, 0);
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
     * Wires the lawyer dialog: its buttons go to onClick, its first wheel gets the shared province
     * list, and a city fetch runs each time that wheel stops.
     */
    private void initAddressLawyerDialog() {
        tv_dialog_lawyer_addressok = addressLawyerDialog
                .findViewById(R.id.tv_applypostpone_dialog_ok);
        tv_dialog_lawyer_addresscancel = addressLawyerDialog
                .findViewById(R.id.tv_applypostpone_dialog_cancel);

        tv_dialog_lawyer_addressok.setOnClickListener(this);
        tv_dialog_lawyer_addresscancel.setOnClickListener(this);

        wv_alert_applypostpone_dialog_lawyer_select = addressLawyerDialog
                .findViewById(R.id.wv_alert_applypostpone_dialog_select);
        wv_alert_applypostpone_dialog_lawyer_select2 = addressLawyerDialog
                .findViewById(R.id.wv_alert_applypostpone_dialog_select2);
        WheelAdapterCity ad = new ApplyPostponeWheelAdapterCity(province, 0);
        wv_alert_applypostpone_dialog_lawyer_select.setAdapter(ad, 0);

        wv_alert_applypostpone_dialog_lawyer_select
                .addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(View wheel, int oldValue,
                                          int newValue) {

                        // The wheel position plus one is used as the province id, so the list
                        // order must match ids counted from 1; e.g. position 2 requests province
                        // 3.
                        numWheelLawyer = newValue + 1;
                    }
                });
        wv_alert_applypostpone_dialog_lawyer_select
                .addScrollingListener(new OnWheelScrollListener() {
                    @Override
                    public void onScrollingStarted(View wheel) {
                        // Disables OK until doGetCitys delivers the new city list.
                        isCanSureLawyer = false;
                    }

                    @Override
                    public void onScrollingFinished(View wheel) {
                        // Fetches when scrolling stops rather than on each change, so one request
                        // is made per scroll.
                        doGetCitys(numWheelLawyer, 2);
                    }
                });

        // The city wheel holds the province adapter only until doGetCitys(1, 2) replaces it with
        // the cities of province 1, the id of the first wheel's first row under the rule above.
        wv_alert_applypostpone_dialog_lawyer_select2.setAdapter(ad, 0);
        doGetCitys(1, 2);
    }

    /**
     * Same wiring as initAddressLawyerDialog for the client's own city, using numWheel, isCanSure
     * and type 1 for doGetCitys.
     */
    private void initAddressDialog() {
        tv_dialog_addressok = addressDialog
                .findViewById(R.id.tv_applypostpone_dialog_ok);
        tv_dialog_addresscancel = addressDialog
                .findViewById(R.id.tv_applypostpone_dialog_cancel);

        tv_dialog_addressok.setOnClickListener(this);
        tv_dialog_addresscancel.setOnClickListener(this);

        wv_alert_applypostpone_dialog_select = addressDialog
                .findViewById(R.id.wv_alert_applypostpone_dialog_select);
        wv_alert_applypostpone_dialog_select2 = addressDialog
                .findViewById(R.id.wv_alert_applypostpone_dialog_select2);
        WheelAdapterCity ad = new ApplyPostponeWheelAdapterCity(province, 0);
        wv_alert_applypostpone_dialog_select.setAdapter(ad, 0);

        wv_alert_applypostpone_dialog_select
                .addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(View wheel, int oldValue,
                                          int newValue) {

                        numWheel = newValue + 1;
                    }
                });
        wv_alert_applypostpone_dialog_select
                .addScrollingListener(new OnWheelScrollListener() {
                    @Override
                    public void onScrollingStarted(View wheel) {
                        isCanSure = false;
                    }

                    @Override
                    public void onScrollingFinished(View wheel) {
                        doGetCitys(numWheel, 1);
                    }
                });

        wv_alert_applypostpone_dialog_select2.setAdapter(ad, 0);
        doGetCitys(1, 1);
    }

    /**
     * After the form update is accepted, moves on to the picture uploads for the same id. On a
     * failure code only the message is shown and nothing is uploaded.
     */
    Response.Listener<CommonInfo> submitResponseListener() {
        return new Response.Listener<CommonInfo>() {
            @Override
            public void onResponse(CommonInfo response) {
                closeProgressDialog();
                if (Utils.stringToInt(response.getCode()) == 0) {
                    uploadPic(id);
                } else {
                    Out.Toast(context, response.getMessage());
                }
            }
        };
    }

    /**
     * Opens the picture-source sheet from the grid's add cell, building it on first use.
     */
    private class AddOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (dialog == null) {
                createDialog();
            }
            dialog.show();
        }
    }

    /**
     * Supplies the grid cells to AddOneAdapter. loadLayout and getHolder both store the cell's
     * ViewHolder in the shared holder field that doView then uses, so one of them must be called
     * for a cell just before doView runs for that same cell.
     */
    private class MyGetViewAdapter implements AddOneAdapter.GetViewAdapter {

        ViewHolder holder = null;

        @Override
        public View loadLayout(View convertView) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.griditem_pic, null);
            holder = new ViewHolder();
            holder.pic_iv = view.findViewById(R.id.pic_iv);
            view.setTag(holder);
            return view;
        }

        @Override
        public View getHolder(View convertView) {
            holder = (ViewHolder) convertView.getTag();
            return convertView;
        }

        @Override
        public View doView(final int position, View convertView) {
            // When ten pictures fill positions 0 to 9, a cell at position 10 is the add cell;
            // hiding it keeps the total at ten, the size of fileArray.
            if (position == 10) {
                holder.pic_iv.setVisibility(View.GONE);
            } else {
                holder.pic_iv.setVisibility(View.VISIBLE);
            }
            if (position < list.size()) {
                final CasePicUrl up = list.get(position);
                // A bitmap means the picture was added here: it is shown directly, and a tap opens
                // its local file. A server picture is loaded from URLS.IMGHEAD plus its path, and
                // no tap listener is set for it here.
                if (up.getBitmap() != null) {
                    holder.pic_iv.setImageBitmap(up.getBitmap());
                    holder.pic_iv.setOnClickListener(new PicOnClickListener(
                            up.getPath()));
                    holder.pic_iv
                            .setOnLongClickListener(new PicOnLongClickListener(
                                    up, position));
                } else {
                    CommonTool
                            .getBitmapUtils(CaseReSubmitActivity.this.context)
                            .display(holder.pic_iv, URLS.IMGHEAD + up.getPath());
                    holder.pic_iv
                            .setOnLongClickListener(new PicOnLongClickListener(
                                    up, position));
                }
            } else {
                // The cell past the last picture is the add cell. Clearing the long-click listener
                // keeps a reused cell from offering deletion.
                holder.pic_iv.setImageResource(R.drawable.add_white);
                holder.pic_iv.setOnClickListener(new AddOnClickListener());
                holder.pic_iv.setOnLongClickListener(null);
            }
            return convertView;
        }

        private class ViewHolder {

            private ImageView pic_iv;

        }

    }

    /**
     * Confirms and deletes one grid picture. The item and position are captured when the cell is
     * bound; each removal notifies the adapter, so the cells are bound again with fresh positions.
     */
    private class PicOnLongClickListener implements View.OnLongClickListener {

        CasePicUrl cpu;
        int position;

        public PicOnLongClickListener(CasePicUrl cpu, int position) {
            this.cpu = cpu;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            final MyDialogUnity dialog = new MyDialogUnity(context);
            dialog.setTitle("提示");
            dialog.setContent("确定删除这张图片？");
            dialog.setPositiveButton("删除", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (cpu.getBitmap() != null) {
                        // Finds the picture's slot in fileArray by comparing the item's path with
                        // each file's absolute path, stopping at the first empty slot; if nothing
                        // matches, p stays 0. Example: with files a, b, c, deleting b gives p = 1.
                        int p = 0;
                        for (int i = 0; i < fileArray.length; i++) {
                            if (fileArray[i] != null) {
                                Out.outZhe("path:" + cpu.getPath() + "fp:"
                                        + fileArray[i].getAbsolutePath());
                                if (cpu.getPath().equals(
                                        fileArray[i].getAbsolutePath())) {
                                    p = i;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        // The bitmap is recycled before removal, so nothing may draw it
                        // afterwards. The list entry is then removed, the fileArray slot p is
                        // handed to Utils.ArrayDelete, and picNum drops by one.
                        cpu.getBitmap().recycle();
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                        Utils.ArrayDelete(fileArray, p);
                        picNum--;
                        num_tv.setText(list.size() + "/10");
                    } else {
                        // A server picture is first deleted on the server by its id; the list
                        // changes only after a zero code.
                        progressDialog = CommonTool.showProgressDialog(progressDialog,
                                CaseReSubmitActivity.this.context);
                        HashMap<String, String> map = new BaseHashMapUtils()
                                .getHashMap();
                        map.put("delegatePicId", cpu.getId());
                        GsonRequest<CommonInfo> request = new GsonRequest<CommonInfo>(
                                Request.Method.POST, URLS.URL_DELETE_CASE,
                                CommonInfo.class, null, map,
                                new Response.Listener<CommonInfo>() {

                                    @Override
                                    public void onResponse(CommonInfo response) {
                                        closeProgressDialog();
                                        if (Utils.stringToInt(response.getCode()) == 0) {
                                            list.remove(position);
                                            adapter.notifyDataSetChanged();
                                            num_tv.setText(list.size() + "/10");
                                        } else {
                                            Out.Toast(context,
                                                    response.getMessage());
                                        }

                                    }
                                }, errorListener());
                        executeRequest(request);
                    }
                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
    }

    /**
     * Opens a local picture's file by its path with FileOpen.
     */
    private class PicOnClickListener implements View.OnClickListener {

        private String path;

        public PicOnClickListener(String path) {
            this.path = path;
        }

        @Override
        public void onClick(View view) {
            Out.outZhe("pat:" + path);
            FileOpen.open(path, context);
        }
    }

    /**
     * Checks, in order, the content, the title, the client's city and the lawyer's city, stopping
     * at the first failure with its message. Content and title are trimmed and stored in the
     * fields that submit sends, even when a later check fails.
     */
    private boolean checkInput() {
        content = problem_et.getText().toString().trim();
        if (content.equals("")) {
            Out.Toast(context, "内容不能为空");
            return false;
        } else if (content.length() > 500) {
            Out.Toast(context, "内容不能超过500字");
            return false;
        }
        title = title_et.getText().toString().trim();
        if (title.equals("")) {
            Out.Toast(context, "标题不能为空");
            return false;
        } else if (title.length() > 20) {
            Out.Toast(context, "标题不能超过20字");
            return false;
        }
        // The city labels stand in for the ids, so a label that loadData filled from the intent
        // passes even if no dialog was used.
        if (TextUtils.isEmpty(city_tv.getText().toString().trim())) {
            Out.Toast(context, "我的所在地不能为空");
            return false;
        }
        if (TextUtils.isEmpty(city_lawyer_tv.getText().toString().trim())) {
            Out.Toast(context, "律师城市不能为空");
            return false;
        }
        return true;
    }

    /**
     * 图片按比例大小压缩方法
     *
     * @param fPic     已保存的图片文件
     * @param image    根据Bitmap图片压缩
     * @param fileName 压缩后写入的文件路径
     */
    private void imageZoom(File fPic, Bitmap image, String fileName) {
        // Measures the file just written in whole kilobytes: length / 1024 is integer division
        // done before the result becomes a double. Example: 1,049,599 bytes give 1024 KB, which is
        // not over the limit, so the file is left as it is.
        long length = fPic.length();
        double maxSize = 1024.00;
        double size = length / 1024;
        if (size > maxSize) {
            // 获取bitmap大小 是允许最大大小的多少倍
            double ratio = size / maxSize;
            // Dividing both sides by the square root keeps the aspect ratio and cuts the pixel
            // count by the ratio. A 4096 KB file gives a ratio of 4, so a 3000x2000 bitmap is scaled
            // by one half to 1500x1000.
            Bitmap bm = zoomImage(image, image.getWidth() / Math.sqrt(ratio), image.getHeight() / Math.sqrt(ratio));
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(fileName);
                // fileName is the same path as fPic, so the scaled JPEG replaces the copy written
                // in onActivityResult.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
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
     * 图片按比例大小压缩方法
     *
     * @param bgimage  根据Bitmap图片压缩
     * @param newWidth 新的宽
     * @param newHeight 新的高
     * @return 缩放后的图片
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // Scale factors for each axis; with a width of 3000 and newWidth 1500, the x factor is
        // 0.5.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // Draws the whole source through the matrix with filtering on, producing a new bitmap at
        // the scaled size.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

}
