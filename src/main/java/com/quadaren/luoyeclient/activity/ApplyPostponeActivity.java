/*
 * Lets the user ask for a delay on the order passed in as the "data" extra. A wheel dialog picks 1
 * to 30 days, and a second dialog picks one of two preset reasons or a custom reason typed into a
 * text field. Submitting posts the order id, the day count and the reason to URL_APPLYDEFER. A
 * single onClick handles clicks from the page and from both dialogs. On success the page sets
 * result code 1 and closes.
 */
package com.quadaren.luoyeclient.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;

import java.util.HashMap;

import kankan.wheel.widget.ApplyPostponeWheelAdapter;
import kankan.wheel.widget.WheelViewApplyPostpone;

/**
 * 申请延期：选择延期时间和原因（或自定义原因）后提交
 */
public class ApplyPostponeActivity extends BaseActivity {
	private OrderList data;
	private TextView tv_showtime, tv_showreason;
	private EditText et_reason;
	private View rl_time, rl_reason;
	/**
	 * Holds whichever dialog was opened last; the reason and cancel branches of onClick dismiss
	 * this one.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_applypostpone);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		rl_time = getViewWithClick(R.id.rl_applypostpone_time);
		rl_reason = getViewWithClick(R.id.rl_applypostpone_reason);
		tv_showtime = getView(R.id.tv_applypostpone_showtime);
		tv_showreason = getView(R.id.tv_applypostpone_showreason);
		et_reason = getView(R.id.et_applepostpone_reason);
		getViewWithClick(R.id.btn_applypostpone_postpone);
	}

	@Override
	protected void loadData() {
		data = (OrderList) getIntent().getSerializableExtra("data");
		((TextView) getView(R.id.tv_applypostpone_orderid)).setText(data.getOrderNumber());
		((TextView) getView(R.id.tv_applypostpone_name)).setText(data.getServiceProductName());
	}

	@Override
	public void onClick(View v) {
		if (v == rl_time) {
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog_applypostpone_time);
			final WheelViewApplyPostpone wheel = dialog.findViewById(R.id.wv_alert_applypostpone_dialog_select);
			// Labels run from "1天" to "30天"; apply later strips "天" to get the number, so "7天"
			// becomes 7.
			String[] days = new String[30];
			for (int i = 0; i < days.length; i++) {
				days[i] = (i + 1) + "天";
			}
			wheel.setAdapter(new ApplyPostponeWheelAdapter(days, 1), 6);
			dialog.findViewById(R.id.tv_applypostpone_dialog_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tv_showtime.setText(wheel.getCurrentItemValue());
					dialog.dismiss();
				}
			});
			// Cancel uses the activity as its listener, so it reaches the cancel branch of
			// onClick; OK has its own listener that copies the chosen label.
			dialog.findViewById(R.id.tv_applypostpone_dialog_cancel).setOnClickListener(this);
			dialog.show();
		} else if (v == rl_reason) {
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog_applypostpone_reason);
			for (int id : new int[] { R.id.rl_applypostpone_dialog_bcq, R.id.rl_applypostpone_dialog_fwz,
					R.id.rl_applypostpone_dialog_zdy }) {
				// Each reason row reports to onClick, which casts the row itself to TextView to
				// read its label.
				dialog.findViewById(id).setOnClickListener(this);
			}
			dialog.show();
		} else if (v.getId() == R.id.rl_applypostpone_dialog_zdy) {// 自定义原因
			tv_showreason.setText(((TextView) v).getText());
			et_reason.setVisibility(View.VISIBLE);
			dialog.dismiss();
		} else if (v.getId() == R.id.rl_applypostpone_dialog_bcq || v.getId() == R.id.rl_applypostpone_dialog_fwz) {
			tv_showreason.setText(((TextView) v).getText());
			// A preset reason hides the field, so apply sends the row's label.
			et_reason.setVisibility(View.GONE);
			dialog.dismiss();
		} else if (v.getId() == R.id.tv_applypostpone_dialog_cancel) {
			dialog.dismiss();
		} else {
			// The submit button is the only remaining view registered with this listener, so any
			// other click lands here.
			apply();
		}
	}

	private void apply() {
		String time = tv_showtime.getText().toString();
		// Field visibility decides the source: visible means a custom reason is in use.
		String reason = et_reason.getVisibility() == View.VISIBLE ? et_reason.getText().toString().trim()
				: tv_showreason.getText().toString();
		if (TextUtils.isEmpty(time)) {
			Out.Toast(this, "请选择延期时间");
			return;
		}
		if (TextUtils.isEmpty(reason)) {
			Out.Toast(this, "请填写延期原因");
			return;
		}
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("id", data.getId());
		// Turns the label back into a plain number string, e.g. "12天" becomes "12".
		map.put("deferDays", Utils.stringToInt(time.replace("天", "")) + "");
		map.put("deferReason", reason);
		showProgressDialog();
		executeRequest(new GsonRequest<CommonInfo>(Request.Method.POST, URLS.URL_APPLYDEFER, CommonInfo.class, null,
				map, new Response.Listener<CommonInfo>() {
					@Override
					public void onResponse(CommonInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("0")) {
							Out.Toast(ApplyPostponeActivity.this, "延期申请已提交");
							// Result code 1 tells the calling screen that the request was
							// submitted.
							setResult(1);
							finish();
						} else {
							Out.Toast(ApplyPostponeActivity.this, response.getMessage());
						}
					}
				}, errorListener()));
	}
}
