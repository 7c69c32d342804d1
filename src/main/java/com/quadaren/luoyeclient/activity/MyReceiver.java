/*
 * Reacts to a connectivity broadcast: when no network is active and the app is in the foreground,
 * it shows a dialog on the latest activity that offers Wi-Fi settings or leaving the app. When a
 * network is active, nothing is shown.
 */
package com.quadaren.luoyeclient.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;

import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.dialog.MyDialog;
import com.quadaren.luoyeclient.util.Utils;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo info = manager.getActiveNetworkInfo();

		boolean isWifiConn = false;
		// getActiveNetworkInfo() returning null means no network is active at all.
		if (info == null) {
			final Context c = LuoyeApplication.getInstance().getLatestActivity();
			
			
			// The latest activity is cast to Activity, and the dialog is built only if it is not
			// finishing; it also serves as the dialog's context.
			if (c != null && !((Activity) c).isFinishing()) {  
				boolean isRunning = Utils.isAppRunningForeground(c);
				if (isRunning) {
				// 提醒连接网络
				final MyDialog dialog = new MyDialog(c);
				View view = LayoutInflater.from(c).inflate(
						R.layout.dialog_network_error, null);

				dialog.setView(view);
				dialog.setTitle("耽误您的时间，我们深感抱歉");
				dialog.setContent("连接出现问题 请稍等片刻");
				
				dialog.setPositiveButton("请重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Checked again at click time, since the activity may have started
						// finishing while the dialog was open.
						if (c != null && !((Activity) c).isFinishing()) {  
							// 打开WLAN设置
							 Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
							 c.startActivity(intent);
						}
					}
				});

				dialog.setNegativeButton("或退出", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if (dialog != null) {
							dialog.dismiss();
						}
						 // 退出本App
						new Utils().exit(c);
					}
				});

				dialog.show();
				
			}
			}
		}else{
			isWifiConn = wifi.isConnected();
		}
		

	}

}
