/*
 * Shows an order's details and lets the user rate it with a star bar and text, or, for a finished
 * case request, shows the earlier review read-only. loadData reads the OrderList from the intent
 * extra "user" and uses its type to pick the icon and mode; type 101 disables input and fetches
 * the saved review. Submitting checks the input, then doComment posts to the case-review endpoint
 * for type 100 or to the general review endpoint with a timestamp token. Both response listeners
 * close the progress dialog, and a response code of 0 counts as success.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.bean.ReviewCaseInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.CircleImageView;

import java.util.HashMap;

public class AddCommentActivity extends BaseActivity {
	private TextView tx_name, tx_ordernum, tx_time,tx_typename,tx_type,title_tv;
	private ImageView icon;
	private EditText ed_content;
	private CircleImageView cm;
	private RatingBar rb;
	private OrderList mOrderList;
	private RelativeLayout product_rlt;
	private Button btn_comit;
	private String id2 = "";
	public static final int TYPE_CASE = 100; //案件申请的评论
	public static final int TYPE_CASE_CHECK = 101; //案件申请的查看评论信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addcomment);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);
		product_rlt =  getView(R.id.product_rlt);
		tx_name =  findViewById(R.id.tx_name);
		tx_ordernum =  findViewById(R.id.tx_odernum);
		tx_time =  findViewById(R.id.tx_date);
		btn_comit = findViewById(R.id.btn_commit);
		btn_comit.setOnClickListener(this);

		ed_content = findViewById(R.id.ed_content);
		rb = findViewById(R.id.rab1);
		cm = findViewById(R.id.m_head);
		tx_type = findViewById(R.id.tx_type);
		icon = findViewById(R.id.m_bq);
		title_tv =  getView(R.id.title_tv);
	}

	@Override
	protected void loadData() {

		// The order must be passed under the key "user"; the code below uses it without a null
		// check.
		mOrderList = (OrderList) getIntent().getSerializableExtra("user");
		// 1：律所套餐、2：私人律师套餐、3：电话咨询、4：单次私人律师、100：发起案件申请，101：案件申请结束后的评论信息
		if(mOrderList.getType()!=null){
			if(mOrderList.getType().equals("1")||mOrderList.getType().equals("2")){
				icon.setImageResource(R.drawable.service_package);
			}else if(mOrderList.getType().equals("3")||mOrderList.getType().equals("4")){
				icon.setImageResource(R.drawable.phone_consult);
			}else if(mOrderList.getType().equals(TYPE_CASE+"")){
				product_rlt.setVisibility(View.GONE);
			}else if(mOrderList.getType().equals(TYPE_CASE_CHECK+"")){
				product_rlt.setVisibility(View.GONE);
				btn_comit.setVisibility(View.GONE);
				// Read-only mode locks the rating bar and text field and hides submit, so
				// doComment cannot run for type 101.
				rb.setIsIndicator(true);
				ed_content.setEnabled(false);
				title_tv.setText("您的评价星级");
				getEvaluateData();
			}
		}
		tx_type.setText(mOrderList.getServiceProductName());
		tx_name.setText(mOrderList.getConfirmLawyerName());
		tx_ordernum.setText("订单号：" + mOrderList.getOrderNumber());
		tx_time.setText(DateToUnixTimestamp.TimeStamp2Date(mOrderList.getCreateTime()));
		if (!TextUtils.isEmpty(mOrderList.getConfirmLawyerHeadIcon())) {
			// The head icon value is appended to URLS.IMGHEAD to form the image address; an empty
			// value shows the default drawable.
			CommonTool.getBitmapUtils(this).display(cm, URLS.IMGHEAD+mOrderList.getConfirmLawyerHeadIcon());
		}else{
			cm.setImageResource(R.drawable.fangheadicon);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_comit) {
			Out.out("内容==="+ed_content.getText().toString().trim());
			// The trimmed text must not be empty and the rating must be at least one star, so a
			// rating of 0.5 is rejected.
			if(ed_content.getText().toString().trim().equals("")||rb.getRating()<1){
				Out.Toast(this, "请填写评价内容和打分！");
			}else{
				doComment();
			}
		}
	}


	private void getEvaluateData(){
		String url = URLS.URL_GET_REVIEW_CASE;
		HashMap<String,String> map = new BaseHashMapUtils().getHashMap();
		// The review is looked up by order number, sent as delegateNum, the same key doComment
		// uses for case reviews.
		map.put("delegateNum",mOrderList.getOrderNumber());
		progressDialog = CommonTool.showProgressDialog(progressDialog, this);
		GsonRequest<ReviewCaseInfo> mg = new GsonRequest<ReviewCaseInfo>(Request.Method.POST,url,ReviewCaseInfo.class,null,map,getReviewResponseListener(),errorListener());
		executeRequest(mg);
	}

	Response.Listener<ReviewCaseInfo> getReviewResponseListener(){
		return new Response.Listener<ReviewCaseInfo>() {
			@Override
			public void onResponse(ReviewCaseInfo response) {
				if(progressDialog!=null){
					progressDialog.cancel();
				}

				// The response code is a string converted by Utils.stringToInt; only 0 fills the
				// text and stars, and any other code shows the server message.
				if(Utils.stringToInt(response.getCode())==0){
					ed_content.setText(response.getData().getEvaluateContent());
					rb.setRating(Utils.stringToFloat(response.getData().getEvaluateLevel()));
				}else{
					Out.Toast(AddCommentActivity.this,response.getMessage());
				}
			}
		};
	}


	private void doComment() {
		// A case request (type 100) is reviewed through the case endpoint; every other type uses
		// the general review endpoint with its own token.
		if(mOrderList.getType().equals(TYPE_CASE+"")){
			String url = URLS.URL_EVALUATE_CASE;
			HashMap<String,String> map = new BaseHashMapUtils().getHashMap();

			map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
			// The float rating is truncated to an int, so 3.5 stars is sent as "3".
			map.put("evaluateLevel",(int)rb.getRating()+"");
			map.put("evaluateContent",ed_content.getText().toString().trim());
			// The case review always sends type "0" and identifies the case by the order number
			// and the confirmed lawyer id.
			map.put("type",0+"");
			map.put("delegateNum",mOrderList.getOrderNumber());
			map.put("lawyerId",mOrderList.getConfirmLawyerId());
			progressDialog = CommonTool.showProgressDialog(progressDialog, this);
			GsonRequest mg = new GsonRequest<CommonInfo>(Request.Method.POST,url,CommonInfo.class,null,map,commentResponseListener(),errorListener());
			executeRequest(mg);
		}else{
			// Seconds since the epoch: 5,999 ms gives "5", and the same string is used for the
			// timestamp parameter and for the token input.
			Long tsLong = System.currentTimeMillis()/1000;
			String timestamp = tsLong.toString();
			String url = URLS.URL_ADDCOMMENT;
			// The token is the MD5 of URLS.key followed by the timestamp, so the server can check
			// it using the same timestamp it receives.
			String token = MD5Method.MD5(URLS.key+timestamp);
			// This branch builds a plain HashMap instead of using BaseHashMapUtils, and sends the
			// review id from the order's CustomerReviewOrderVO in place of order fields.
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("timestamp",timestamp);
			map.put("token",token);
			map.put("id",mOrderList.getCustomerReviewOrderVO().getReviewId());
			map.put("evaluateLevel",(int)rb.getRating()+"");
			map.put("evaluateContent",ed_content.getText().toString().trim());

			progressDialog = CommonTool.showProgressDialog(progressDialog, this);
			GsonRequest mg = new GsonRequest<CommonInfo>(Request.Method.POST,url,CommonInfo.class,null,map,commentResponseListener(),errorListener());
			executeRequest(mg);
		}
	}

	Response.Listener<CommonInfo> commentResponseListener(){
		return new Response.Listener<CommonInfo>() {
			@Override
			public void onResponse(CommonInfo response) {
				Out.out("结果 :"+response.getCode());
				if(progressDialog!=null){
					progressDialog.cancel();
				}
				if(Utils.stringToInt(response.getCode())==0){
					Out.Toast(AddCommentActivity.this,"评论成功！");
					// The result code 1 tells the caller a review was stored, and the screen then
					// closes.
					setResult(1);
					finish();
				}else{
					Out.Toast(AddCommentActivity.this, response.getMessage());
				}
			}
		};
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores only when the field is empty, keeping an order already loaded from the intent.
		if(mOrderList==null){
			mOrderList = (OrderList) savedInstanceState.getSerializable("mOrderList");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(mOrderList!=null){
			// The order is saved under "mOrderList", the key read back in onRestoreInstanceState.
			outState.putSerializable("mOrderList", mOrderList);
		}
		super.onSaveInstanceState(outState);
	}
}
