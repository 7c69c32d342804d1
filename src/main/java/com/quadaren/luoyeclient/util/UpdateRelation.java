/*
 * Posts to URLS.URL_CHANGCE to relate a customer and a lawyer by their user base ids, signing the
 * request with a timestamp and an MD5 token. On a successful response it asks the open message
 * home page to reload its contact list. A request is sent only while the application holds login
 * data, and it runs through the calling activity's executeRequest.
 */
package com.quadaren.luoyeclient.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.activity.BaseActivity;
import com.quadaren.luoyeclient.activity.MessageHomePageActivity;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class UpdateRelation {
	
	public UpdateRelation(){}
	
	
	public  void execute(Context context ,String customerUserBaseId,String lawyerUserBaseId ) {
		// With no login data nothing is sent and nothing is reported. context must be a
		// BaseActivity, because it is cast to one to queue the request.
		if(LuoyeApplication.getLoginInfo().getData() != null ){
		// Seconds, not milliseconds; the same string is sent as "timestamp" and appended to the
		// key for the token, so both must use this one value.
		Long tsLong = System.currentTimeMillis()/1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_CHANGCE;
		String token = MD5Method.MD5(URLS.key+timestamp);
		Map<String, String> params = new HashMap<String, String>();
		params.put("timestamp", timestamp);
		params.put("token",token);
		
		params.put("lawyerUserBaseId", lawyerUserBaseId);
		
		params.put("customerUserBaseId", customerUserBaseId);
		
		

		
		GsonRequest<CommonInfo> gr = new GsonRequest<CommonInfo>(
				Request.Method.POST, url, CommonInfo.class, null,
				params, relationResponseListener(), errorListener());
		((BaseActivity) context).executeRequest(gr);
	}
	}

	
	/**
	 * 更新关系的返回数据处理
	 * */

	private Response.Listener<CommonInfo> relationResponseListener() {
		return new Response.Listener<CommonInfo>() {
			@Override
			public void onResponse(CommonInfo response) {
			
				
				// The refresh only happens when the application holds a message home page, and
				// that object is cast to MessageHomePageActivity.
				if(LuoyeApplication.getMessageHomePageActivity()!=null){
					((MessageHomePageActivity) LuoyeApplication.getMessageHomePageActivity()).reGetContactList();
				}

			}
		};
	}

	/**
	 * 错误处理
	 * */
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors are only logged; there is no retry and no message to the user.
				error.printStackTrace();

			}
		};
	}
}
