// Plain stand-in for the WeChat SDK's BaseReq: a request to WeChat; getType() tells which kind.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String openId;
	public String transaction;

	public abstract int getType();
}
