/*
 * Receives WeChat SDK callbacks through the Umeng WeChat callback activity. Each request and
 * response has its openId and transaction logged before being passed on to the parent class.
 */
package com.quadaren.luoyeclient.wxapi;

import android.os.Bundle;

import com.quadaren.luoyeclient.util.Out;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity  {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Logging comes before the super call, so the parent class still sees every response
        // unchanged.
        Out.out("openId=="+resp.openId);
        Out.out("ozs=="+resp.transaction);
        super.onResp(resp);
    }

    @Override
    public void onReq(BaseReq req) {
        Out.out("openId2=="+req.openId);
        Out.out("ozs2=="+req.transaction);
        super.onReq(req);

    }

}
