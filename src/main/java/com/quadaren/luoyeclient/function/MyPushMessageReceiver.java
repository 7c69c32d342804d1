/*
 * Turns incoming push text messages into a system notification with a sound. onTextMessage parses
 * the optional custom content as JSON and hands it, with the message text, to dealMessage.
 * dealMessage plays a sound and posts a notification whose tap opens the activity that getIntent
 * picks from that JSON. Of the other push callbacks, only unregistration does anything, and that
 * is just logging.
 */
package com.quadaren.luoyeclient.function;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.activity.CaseProgressActivity;
import com.quadaren.luoyeclient.activity.MainActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerServiceDetailsActivity;
import com.quadaren.luoyeclient.util.Out;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends XGPushBaseReceiver{
	/**
	 * Non-null only while the reminder sound is playing. The completion callback clears it.
	 */
	private MediaPlayer mediaPlayer;

	
	public void dealMessage(String message, Context context, JSONObject jsonJump) {
		// A null or empty message posts nothing and plays no sound.
		if (!TextUtils.isEmpty(message)) {
			Out.outZheP("收到推送："+message);
			voiceRemind(context);
			NotificationManager objNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			int icon = R.drawable.logo;
			CharSequence tickerText = message;
			long when = System.currentTimeMillis();
			Notification objNotification = new Notification(icon, tickerText,
					when);
			// Removes the notification once the user taps it.
			objNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent intent=getIntent(jsonJump,context);
			// Request code 0 with FLAG_CANCEL_CURRENT cancels the previous pending intent, so a
			// tap always carries the extras of the latest message.
			PendingIntent objPendingIntent = PendingIntent.getActivity(context,
					0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			objNotification.setLatestEventInfo(context, "您有一条来自罗爷的消息", message,
					objPendingIntent);
			// Every notification uses id 0, so a new push replaces the one already shown instead
			// of adding another.
			objNotificationManager.notify(0, objNotification);
		}
	}
	
	private void voiceRemind(Context context) {
		// While a sound is still playing, further pushes skip the sound rather than start a second
		// player.
		if (mediaPlayer==null) {
			mediaPlayer = MediaPlayer.create(context, R.raw.lawyeruser);
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releasing and clearing the player lets the next push create a fresh one.
					mediaPlayer.release();
					mediaPlayer = null;
				}
			});
		}
	}
	
	/**
	 * The tag, click, shown and registration callbacks are empty. Only text messages and
	 * unregistration are handled.
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		
	}
	
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
		
	}
	
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
		
	}
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
		
	}
	
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		
	}
	@Override
	public void onTextMessage(Context context, XGPushTextMessage XGmessage) {
		Out.outZheP("收到推送:"+XGmessage);
		if (XGmessage != null) {
			// Stays null when the custom content is empty or is not valid JSON. getIntent then
			// falls back to MainActivity.
			JSONObject json = null;
			if (!TextUtils.isEmpty(XGmessage.getCustomContent())) {
				try {
					json = new JSONObject(XGmessage.getCustomContent());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			dealMessage(XGmessage.getContent(), context, json);
		}
	}
		
	/**
	 * Type 1 opens CaseProgressActivity and type 2 opens SearchLawyerServiceDetailsActivity, both
	 * with the redirectId as "id". Any other type, an empty redirectId, a missing key or a null
	 * json opens MainActivity.
	 */
	private Intent getIntent(JSONObject json,Context context){
		Intent intent=new Intent(context,MainActivity.class);
		
		try {
			switch (json.getInt("type")) {
			case 1:
				if (!TextUtils.isEmpty(json.getString("redirectId"))) {
					intent=new Intent(context,CaseProgressActivity.class);
					intent.putExtra("id",json.getString("redirectId"));
					// CaseProgressActivity also receives an int extra "type" of 0. The type 2
					// branch does not set this extra.
					intent.putExtra("type", 0);
				}
				break;
			case 2:
				Out.outZhe("工单");
				if (!TextUtils.isEmpty(json.getString("redirectId"))) {
					Out.outZhe("工单1");
					intent=new Intent(context,SearchLawyerServiceDetailsActivity.class);
					intent.putExtra("id",json.getString("redirectId"));
					Out.outZhe("工单2");
				}
				break;
			default:
				intent=new Intent(context,MainActivity.class);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		// An error code of 0 is logged as success; any other value is logged as failure.
		if (errorCode == 0) {
			Out.outZheP("反注册成功:"+errorCode);
		} else {
			Out.outZheP("反注册失败:"+errorCode);
		}
	}
	
}
