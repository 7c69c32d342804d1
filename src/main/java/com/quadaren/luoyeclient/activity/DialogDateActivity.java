/*
 * Shows a bottom-anchored picker over the 60 days after today on a single non-cyclic wheel.
 * Confirming returns the selected date text in the "date" extra with RESULT_OK, while cancelling
 * finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;

import kankan.wheel.widget.ApplyPostponeWheelAdapter;
import kankan.wheel.widget.WheelViewApplyPostpone;

public class DialogDateActivity extends BaseActivity {

	private TextView txcancel;
	private TextView tx_ok;
	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.passw_layout);
		super.onCreate(savedInstanceState);

		txcancel = findViewById(R.id.tx_cancle_date);
		txcancel.setOnClickListener(this);
		tx_ok = findViewById(R.id.tx_okdate);
		tx_ok.setOnClickListener(this);
		
		// Entry i is today's time plus (i+1) days, so date[0] is tomorrow and date[59] is 60 days
		// ahead; 1000*60*60*24 = 86,400,000 still fits in an int.
		String[] date = new String[60];
		long t = System.currentTimeMillis();
		for(int i =0;i< date.length;i++){
			t = t + 1000*60*60*24;
			date[i]=DateToUnixTimestamp.getDateToDay(t);
		}
		
		// The same flag value 1 goes to both the adapter and setAdapter.
		initWheel(R.id.passw_1, date, 1);
		initView();

		WindowManager.LayoutParams p = getWindow().getAttributes();
		// A zero dim amount leaves the screen behind undarkened while the window sits at the
		// bottom.
		p.dimAmount = 0.0f;
		p.alpha = 1.0f;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.BOTTOM);

	}

	/**
	 * Gets wheel value
	 * 
	 * @param id
	 *            the wheel widget Id return the wheel value
	 */
	private String getWheelValue(int id) {
		return getWheel(id).getCurrentItemValue();
	}

	/**
	 * Gets wheel widget by Id
	 * 
	 * @param id
	 *            the widget Id return the wheel with passed Id
	 */
	private WheelViewApplyPostpone getWheel(int id) {
		return findViewById(id);
	}

	/**
	 * Initializes wheel
	 * 
	 * @param id
	 *            the wheel widget Id
	 */
	private void initWheel(int id, String[] strContents, int flag) {
		WheelViewApplyPostpone wheel = getWheel(id);
		wheel.setAdapter(new ApplyPostponeWheelAdapter(strContents, flag),flag);
		// Starts on index 6, the date seven days ahead; being non-cyclic, the wheel stops at the
		// first and last days instead of wrapping around.
		wheel.setCurrentItem(6);
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	@Override
	public void finish() {
		super.finish();
	}
	

	@Override
	protected void initView() {
		
	}

	@Override
	public void onClick(View v) {
		if(v == txcancel){
			finish();
		}
		if (v == tx_ok) {
			// Returns the text of the wheel's current item, formatted by
			// DateToUnixTimestamp.getDateToDay.
			String date = getWheelValue(R.id.passw_1);
			Intent resultIntent = new Intent();
			resultIntent.putExtra("date", date);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}

	@Override
	protected void loadData() {
		
	}

}
