/*
 * Asks the server for a service product's details and, on success, opens the confirmation screen
 * with them. jump shows the progress dialog, posts the token map plus serviceProductId through the
 * hosting activity, and saves the context and dialog in fields; the two listeners read those
 * fields only when a reply arrives, by which point the saves after executeRequest are in place.
 * The context must be a BaseActivity or the cast throws.
 */
package com.quadaren.luoyeclient.util;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.activity.BaseActivity;
import com.quadaren.luoyeclient.activity.ConfirmInfoActivity;
import com.quadaren.luoyeclient.bean.SearchLawyerInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.view.MyProgressDialog;

import java.util.HashMap;

public class JumpBuyVip {
	private Context context;
	private MyProgressDialog progressDialog;

	public void jump(MyProgressDialog progressDialog, Context context,
			String serviceProductId) {
		// The returned dialog, not the argument, is the one kept for the listeners to cancel.
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();

		map.put("serviceProductId", serviceProductId);

		GsonRequest<SearchLawyerInfo> gsonRequest = new GsonRequest<SearchLawyerInfo>(
				Request.Method.POST, URLS.URL_GET_BANNER_SERVICE,
				SearchLawyerInfo.class, null, map,
				getDataResponseListener(), errorListener());

		((BaseActivity) context).executeRequest(gsonRequest);
		this.context = context;
		this.progressDialog = progressDialog;
	}

	Response.Listener<SearchLawyerInfo> getDataResponseListener() {

		return new Response.Listener<SearchLawyerInfo>() {

			@Override
			public void onResponse(SearchLawyerInfo response) {

				if (progressDialog != null) {
					progressDialog.cancel();
				}

				// Code 0 means success; a success with null data only closes the dialog.
				if (Utils.stringToInt(response.getCode()) == 0) {

					if (response.getData() != null) {
						Intent intent = new Intent(context,
								ConfirmInfoActivity.class);
						intent.putExtra("data", response.getData());
						context.startActivity(intent);
					}

				} else {

					Out.Toast(context, response.getMessage());

				}

			}
		};
	}

	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Out.Toast(context, "网络异常!");
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				error.printStackTrace();
			}
		};
	}
}
