/*
 * Handles WeChat Pay results by registering this activity with the SDK in onCreate and again in
 * onNewIntent. onResp routes on the static type field, which the calling screen sets before
 * payment. Each branch opens a result screen from a context held statically by the originating
 * activity, finishes that activity, and for types 1 and 2 re-runs login through doLogin. After any
 * success it clears two login-info preferences, sets the application flag to 1, resets type and
 * finishes. A failure sets the flag to 2 and finishes.
 */
package com.quadaren.luoyeclient.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.activity.ActivateCardActivity;
import com.quadaren.luoyeclient.activity.ActivateCardSuccessActivity;
import com.quadaren.luoyeclient.activity.BaseActivity;
import com.quadaren.luoyeclient.activity.ConfirmInfoActivity;
import com.quadaren.luoyeclient.activity.OrderSuccessActivity;
import com.quadaren.luoyeclient.activity.PayMentActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerPaySuccessActivity;
import com.quadaren.luoyeclient.activity.WritPayResultActivity;
import com.quadaren.luoyeclient.bean.LoginInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.SendMessageByOpenfire;
import com.quadaren.luoyeclient.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final int TYPE_SEARCH_LAWYER = 1;//搜索律师服务
    public static final int TYPE_ACTIVATE_CARD = 2;//激活名片
    /**
     * Shared static routing state: 3 means postage and 4 means cloud letter purchase. 0 or any
     * other unlisted value takes the order-payment branch. It is reset only after a successful
     * payment, so after a failure it keeps its value.
     */
    public static int type = 0;//1:搜索律师服务   2:激活名片
    
    private IWXAPI api;
	
    	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//购买
		setContentView(R.layout.pay_result);
		// The launching intent is handed to the SDK right away, so onResp can fire with this
		// activity as the handler.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the activity receives a new intent, it replaces getIntent() and is passed to the
		// SDK so the new result is also dispatched to onResp.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override // 微信发送的请求将回调到onReq方法
	public void onReq(BaseReq req) {
		Out.out("req=="+req.openId);
	}

	@Override // 用户结束activity的时候将回调到onResp方法
	public void onResp(BaseResp resp) {
		Out.out("onPayFinish, errCode = " + resp.errCode);
        // Only response type 5 is handled; for any other type nothing happens and the activity
        // stays open.
        if (resp.getType() == 5) {//5: 微信支付结果
        	
        	String msg = "";
			// Comparing the string form with "0" is the same as errCode == 0; any nonzero code
			// goes to the failure branch.
			if (String.valueOf(resp.errCode).equals("0")) {
				
				//搜索律师服务
				if(type == TYPE_SEARCH_LAWYER){
					// If the confirmation screen's context is null, this branch does nothing, but
					// the common success steps below still run.
					if(ConfirmInfoActivity.context != null){
						Intent intent = new Intent(ConfirmInfoActivity.context,SearchLawyerPaySuccessActivity.class);
						//跳转
						intent.putExtra("phone", ConfirmInfoActivity.phone);
						intent.putExtra("product", ConfirmInfoActivity.product);
						ConfirmInfoActivity.context.startActivity(intent);
						
						//销毁
						ConfirmInfoActivity con = (ConfirmInfoActivity)ConfirmInfoActivity.context;
						if(con != null){
							con.finish();
						}
						
						//自动登录
						doLogin(ConfirmInfoActivity.context);
					}
				}else if(type == TYPE_ACTIVATE_CARD){//激活名片
					// The card number and the name are read from ActivateCardActivity's statics;
					// the name travels under the "product" extra.
					Intent intent = new Intent(ActivateCardActivity.context,ActivateCardSuccessActivity.class);
					//跳转
					intent.putExtra("phone", ActivateCardActivity.phone);
					intent.putExtra("number", ActivateCardActivity.number);
					intent.putExtra("product",  ActivateCardActivity.name);
					ActivateCardActivity.context.startActivity(intent);
					
					//销毁
					ActivateCardActivity con = (ActivateCardActivity)ActivateCardActivity.context;
					if(con != null){
						con.finish();
					}
					
					//自动登录
					doLogin(ActivateCardActivity.context);
				}else if (type == 3) {
					//购买邮费
					Intent intent = new Intent(ConfirmInfoActivity.context, WritPayResultActivity.class);
					// Types 3 and 4 both open WritPayResultActivity and differ only in the "type"
					// extra, which lets the result screen tell the purchases apart; neither
					// re-runs login.
					intent.putExtra("type", 3);
					ConfirmInfoActivity.context.startActivity(intent);
					ConfirmInfoActivity con = (ConfirmInfoActivity)ConfirmInfoActivity.context;
					if(con != null){
						con.finish();
					}
				} else  if(type == 4){//云函购买
					Intent intent = new Intent(ConfirmInfoActivity.context, WritPayResultActivity.class);
					intent.putExtra("type", 4);
					ConfirmInfoActivity.context.startActivity(intent);
					ConfirmInfoActivity con = (ConfirmInfoActivity)ConfirmInfoActivity.context;
					if(con != null){
						con.finish();
					}
				}else{
					// Order-payment branch: it opens the order success screen when a
					// PayMentActivity context exists, then always sends the status message.
					if (PayMentActivity.context != null) {
						JumpActivityUtils.jump(PayMentActivity.context,OrderSuccessActivity.class);
		            }
					
					//通知律师端更新订单状态
					String mesOrder = "@_@orderStatus@_@0";
        			SendMessageByOpenfire sendMess = new SendMessageByOpenfire();
        			// The recipient is the lawyer id the application stored for the current order.
        			sendMess.send(mesOrder, LuoyeApplication.orderLawyerUserBaseId);
                    setResult(3);
				}
				
				// Mode 0 is MODE_PRIVATE. The "img" and "oid" entries are blanked with a
				// synchronous commit before the activity finishes.
				SharedPreferences sp = this.getSharedPreferences(LuoyeApplication.LOGIN_INFO, 0);
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("img", "");
				ed.putString("oid", "");
				ed.commit();
				
				LuoyeApplication.flagwxjg =1;
				// The next payment must set type again, or it will fall into the order-payment
				// branch.
				type = 0;//销毁
				finish();
				
				msg = "支付成功!";
				Out.Toast(this, msg);
	       }else {
	    	    // Unlike success, this path leaves type unchanged and does not touch preferences.
	    	    Out.outZhe("weixin 支付失败");
	    	    finish();
	    	    LuoyeApplication.flagwxjg =2;
	    	    msg = "支付失败!";
	    	    Out.Toast(this, msg);
	       }
		    
        }
	}
	
	 /**自动登录
	 * @param context
	 */
	public void doLogin(Context context){
   	    	
			// Builds the login form and sends it as a POST. The timestamp is in whole seconds, for
			// example 1234567 ms becomes "1234". The token is MD5(URLS.key + timestamp), and the
			// stored phone, password, device token and app version are added. The cast requires
			// context to be a BaseActivity, whose executeRequest sends the request.
			Long tsLong = System.currentTimeMillis()/1000;
	    	String timestamp = tsLong.toString();
	    	String dt = MySharedPrefrence.getToken();
	    	String url = URLS.URL_LOGOIN;
	    	
	    	String token = MD5Method.MD5(URLS.key + timestamp);
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("timestamp", timestamp);
			map.put("token", token);
			map.put("tel", MySharedPrefrence.getUserName());
			map.put("password", MySharedPrefrence.getPassword());
			map.put("deviceTokens", dt);
			map.put("version",Utils.getAppVersionName(context));
			
			((BaseActivity) context).executeRequest(new GsonRequest<LoginInfo>(
					Request.Method.POST,
					url,LoginInfo.class, null, map,
					loginResponseListener(context), errorListeners()));
    }
	 
	 /**
	  * Errors are only printed; the user gets no message and the stored login is left as it was.
	  */
	 public Response.ErrorListener errorListeners(){
			return 	new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
				}
			};
		}
   	
	    /**
	     * A code of 0 stores the returned user both in the application and in shared preferences.
	     * Any other code shows the server's message as a toast on the given context.
	     */
	    Response.Listener<LoginInfo> loginResponseListener(final Context context) {
			return new Response.Listener<LoginInfo>() {
				@Override
				public void onResponse(final LoginInfo response) {
					if(Utils.stringToInt(response.getCode())==0){
						LuoyeApplication.setUser(response);
						MySharedPrefrence.saveLoginInfo(response);
					}else{
						Out.Toast(context, response.getMessage());
					}
				  } 
		     };
	    }
}
