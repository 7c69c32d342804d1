/*
 * Decides where a quick lawyer request leads. With no logged-in user it opens the login screen.
 * Otherwise it shows a progress dialog and posts the customer id to the service-list endpoint, and
 * the response callback picks the next screen from the returned list. The dialog and context are
 * kept in fields so the callbacks can dismiss the dialog and start activities.
 */
package com.quadaren.luoyeclient.util;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.activity.BaseActivity;
import com.quadaren.luoyeclient.activity.LoginActivity;
import com.quadaren.luoyeclient.activity.MainActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerAddServiceActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerAddServiceCategoryActivity;
import com.quadaren.luoyeclient.bean.ServiceListInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.view.MyProgressDialog;

import java.util.HashMap;

/**
 * 快速申请律师点击跳转
 * 
 */
public class SearchLawyerJump {

	private MyProgressDialog progressDialog;
	private Context context;

	/**
	 * The context must be a BaseActivity, because the request is queued through its
	 * executeRequest.
	 */
	public void jump(MyProgressDialog progressDialog, Context context) {
		if (LuoyeApplication.getLoginInfo().getData() == null) {
			JumpActivityUtils.jump(context, LoginActivity.class);
		} else {
			// 显示等待框
			MyProgressDialog dialog = CommonTool.showProgressDialog(progressDialog, context);
			HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
			map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
			GsonRequest<ServiceListInfo> request = new GsonRequest<ServiceListInfo>(Request.Method.POST,
					URLS.URL_GET_SERVICE_LIST_SEARCH_LAWYER, ServiceListInfo.class, null, map, getResponseListener(),
					errorListener());
			((BaseActivity) context).executeRequest(request);
			
			// Assigned after the request is queued; the listeners read these fields when a
			// response arrives, not when the listeners are created.
			this.context = context;
			this.progressDialog = dialog;
			
		}
	}

	Response.Listener<ServiceListInfo> getResponseListener() {
		return new Response.Listener<ServiceListInfo>() {

			@Override
			public void onResponse(ServiceListInfo response) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				// A code of 0 counts as success; any other code shows the server's message as a
				// toast.
				if (Utils.stringToInt(response.getCode()) == 0) {
					// With no services, it opens the main screen in its VIP mode and shows a long
					// toast. If the first service has exactly one basic product, it goes straight
					// to the category screen with that product's basic service id, the service id
					// and the product id. Otherwise it opens the service selection screen.
					if (response.getData().size() == 0) {
						Intent intent = new Intent(context, MainActivity.class);
						intent.putExtra("type", MainActivity.TYPE_GO_VIP);
						context.startActivity(intent);
						Out.ToastLong(context, "开通会员特权，财产风险事先预防");
					} else if (response.getData().get(0).getBasicServiceProducts().size() == 1) {
						Intent intent = new Intent(context, SearchLawyerAddServiceCategoryActivity.class);

						intent.putExtra("idS", response.getData().get(0).getBasicServiceProducts().get(0)
								.getBasicServiceId());

						intent.putExtra("idB", response.getData().get(0).getId());

						intent.putExtra("idProduct", response.getData().get(0).getProductId());
						context.startActivity(intent);
					} else {
						JumpActivityUtils.jump(context, SearchLawyerAddServiceActivity.class);
					}
				} else {
					// 只要出错了吐司显示错误信息就行了
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

	public Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure it shows a toast, then dismisses the dialog if one was
				// shown.
				Out.Toast(context, "网络异常!");
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				error.printStackTrace();

			}
		};
	}

}
