/*
 * Shows the logged-in enterprise customer's profile: company name, contact name, position, phone,
 * avatar, business-license image and up to six legal demands. loadData, and onResume when the
 * static isNeedRefresh flag is set, disable the edit entry and call getDetails, which posts the
 * customer id. The response listener stores the returned EnterpriseCustomer, re-enables the entry
 * and passes the customer to refreshUI. The edit entry forwards the stored customer's fields to
 * ApplyCommpanyUserActivity as extras. The upload screen sets isNeedRefresh after a successful
 * upload, so this screen reloads when it is resumed.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.EnterpriseCustomerDetailsInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.EnterpriseCustomer;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.CircleImageView;

import java.util.HashMap;

/**
 * 企业的资料界面
 * 
 */
public class EnterpriseDataActivity extends BaseActivity {
	private TextView company_tv, modify_company_name_tv, contact_name_tv,
			contact_duty_tv, contact_phone_tv, law_requirement_tv;
	/**
	 * Holds the last successful detail response. It stays null until the first one arrives, which
	 * is why the edit entry is kept disabled until then.
	 */
	private EnterpriseCustomer customerResponse;
	private ImageView business_license_iv; // 营业执照
	private CircleImageView head_civ; // 头像
	private String lawRequirement = "";// 法律需求
	/**
	 * Counts the non-empty demands appended so far in the current render; displayLawRequirement
	 * uses it to choose the separator.
	 */
	private int nums = 0;
	/**
	 * Static so another activity can ask for a reload; onResume clears it before reloading, so
	 * each request is handled once.
	 */
	public static boolean isNeedRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_enterprise_data);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		company_tv = findViewById(R.id.company_tv);
		modify_company_name_tv = findViewById(R.id.modify_company_name_tv);
		contact_name_tv = findViewById(R.id.contact_name_tv);
		contact_duty_tv = findViewById(R.id.contact_duty_tv);
		contact_phone_tv = findViewById(R.id.contact_phone_tv);
		law_requirement_tv = findViewById(R.id.law_requirement_tv);
		head_civ = findViewById(R.id.head_civ);
		business_license_iv = findViewById(R.id.business_license_iv);
		modify_company_name_tv.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 资料更新后进行刷新
		if (isNeedRefresh) {
			isNeedRefresh = false;
			// Disabled again until the new response arrives, so a click cannot open the editor
			// with a customer that is about to be replaced.
			modify_company_name_tv.setEnabled(false);
			lawRequirement = "";
			getDetails();
		}
	}

	@Override
	public void rightClick() {

	}

	@Override
	protected void loadData() {
		modify_company_name_tv.setEnabled(false);
		getDetails();
	}

	@Override
	public void onClick(View v) {
		if (v == modify_company_name_tv) {
			// 进入修改公司名称界面
			Intent intent = new Intent(context, ApplyCommpanyUserActivity.class);
			intent.putExtra("type", 1);
			// customerResponse is non-null here because the entry is enabled only in the success
			// branch of the response listener.
			intent.putExtra("companyName", customerResponse.getCompanyName());
			intent.putExtra("companyPosition",
					customerResponse.getCompanyPosition());
			intent.putExtra("name", customerResponse.getName());
			intent.putExtra("headicon", customerResponse.getHeadIcon());
			intent.putExtra("contactNumber",
					customerResponse.getContactNumber());
			intent.putExtra("lawyerDemand1", customerResponse.getLawyerDemand1());
			intent.putExtra("lawyerDemand2", customerResponse.getLawyerDemand2());
			intent.putExtra("lawyerDemand3", customerResponse.getLawyerDemand3());
			intent.putExtra("lawyerDemand4", customerResponse.getLawyerDemand4());
			intent.putExtra("lawyerDemand5", customerResponse.getLawyerDemand5());
			intent.putExtra("lawyerDemand6", customerResponse.getLawyerDemand6());
			intent.putExtra("businessUploadUrl", customerResponse.getBusinessLicense());
			startActivity(intent);
		}
	}

	/**
	 * 获取客户详情
	 */
	private void getDetails() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		// The base map from BaseHashMapUtils is extended with the customer id taken from the
		// stored login info.
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		GsonRequest<EnterpriseCustomerDetailsInfo> request = new GsonRequest<EnterpriseCustomerDetailsInfo>(
				Method.POST, URLS.URL_GET_CUSTOMER_DETAILS_ENTERPRISE,
				EnterpriseCustomerDetailsInfo.class, null, map,
				GetDetailsResponseListener(), errorListener());
		executeRequest(request);
	}

	/**
	 * 刷新UI
	 */
	private void refreshUI(EnterpriseCustomer customerResponse) {
		// Images are loaded only when a path is present, with the server path appended to
		// URLS.IMGHEAD; an empty path leaves the view as it was.
		if (!TextUtils.isEmpty(customerResponse.getBusinessLicense()))
			CommonTool
					.getBitmapUtils(context)
					.display(business_license_iv,
							URLS.IMGHEAD + customerResponse.getBusinessLicense());
		if (!TextUtils.isEmpty(customerResponse.getHeadIcon()))
			CommonTool.getBitmapUtils(context).display(head_civ,
					URLS.IMGHEAD + customerResponse.getHeadIcon());
		company_tv.setText(customerResponse.getCompanyName());
		contact_name_tv.setText(customerResponse.getName());
		contact_duty_tv.setText(customerResponse.getCompanyPosition());
		contact_phone_tv.setText(customerResponse.getContactNumber());
		// The counter and the text restart for each render, so a second answer does not append
		// its demands to the first's.
		nums = 0;
		lawRequirement = "";
		displayLawRequirement(customerResponse.getLawyerDemand1());
		displayLawRequirement(customerResponse.getLawyerDemand2());
		displayLawRequirement(customerResponse.getLawyerDemand3());
		displayLawRequirement(customerResponse.getLawyerDemand4());
		displayLawRequirement(customerResponse.getLawyerDemand5());
		displayLawRequirement(customerResponse.getLawyerDemand6());
		law_requirement_tv.setText(lawRequirement);
	}

	/**
	 * 法律需求显示
	 */
	private void displayLawRequirement(String str) {
		// Empty demands are skipped and not counted. The first demand starts the text, the third
		// and fifth start new lines, and the rest follow after four spaces, giving two per line:
		// demands A, empty, B, C yield "A    B\nC".
		if (!TextUtils.isEmpty(str)) {
			nums = nums + 1;
			if (nums == 1) {
				lawRequirement = lawRequirement + str;
			} else if (nums == 3) {
				lawRequirement = lawRequirement + "\n" + str;
			} else if (nums == 5) {
				lawRequirement = lawRequirement + "\n" + str;
			} else {
				lawRequirement = lawRequirement + "    " + str;
			}
		}

	}

	/**
	 * 获取客户资料
	 */
	Response.Listener<EnterpriseCustomerDetailsInfo> GetDetailsResponseListener() {
		return new Response.Listener<EnterpriseCustomerDetailsInfo>() {

			@Override
			public void onResponse(EnterpriseCustomerDetailsInfo response) {
				closeProgressDialog();
				// A code that parses to 0 means success. Any other code shows the server message
				// and leaves the entry disabled and the old data on screen.
				if (Utils.stringToInt(response.getCode()) == 0) {
					customerResponse = response.getData();
					modify_company_name_tv.setEnabled(true);
					refreshUI(customerResponse);
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

}
